/*
 * Wraps android.os.AsyncTask so subclasses override plain methods that take no varargs. Each
 * execute builds a new AsyncTask that forwards its three stages to this object, so one ExAsyncTask
 * can be run more than once.
 */
package com.valdavio.littleant.utils;

import android.os.AsyncTask;

/**
 * A one-result AsyncTask: onPreExecute and onPostExecute on the main thread, doInBackground on a
 * worker.
 */
public abstract class ExAsyncTask<T> {

    public void onPreExecute() {
    }

    public abstract T doInBackground();

    public void onPostExecute(T result) {
    }

    /**
     * As with AsyncTask, this must be called on the main thread. Each call starts a separate
     * background run.
     */
    public void execute() {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected void onPreExecute() {
                ExAsyncTask.this.onPreExecute();
            }

            @Override
            protected T doInBackground(Void... params) {
                return ExAsyncTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(T result) {
                ExAsyncTask.this.onPostExecute(result);
            }
        }.execute();
    }
}
