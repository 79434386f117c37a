// Stand-in for the mupdf demo's AsyncTask (not served): hands on to android.os.AsyncTask.
package com.lm.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
