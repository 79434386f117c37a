/*
 * Asks the server for the latest APK record and compares its version with the installed
 * versionCode; when the server's version is newer, it shows an update dialog the user cannot
 * dismiss. Pressing update downloads the APK into the app save folder behind a progress dialog and
 * then opens the package installer on it. An optional listener hears when the check starts and
 * whether an update exists. If the check fails because the user was removed, a message is shown
 * and the app restarts.
 */
package com.valdavio.littleant.elearning.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.exception.UserIsRemovedException;
import com.valdavio.littleant.modle.Apk;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class ELUpdater {

    /**
     * 检查是否更新
     *
     * @param type 更新类型
     */
    public static void checkForUpdate(final Context context, int type) {
        // Same check with no listener, so only the dialogs report the outcome.
        checkForUpdate(context, type, null);

    }

    /**
     * 检查是否更新
     *
     * @param type 更新类型
     */
    public static void checkForUpdate(final Context context, int type, final UpdaterListner listener) {
        /*************** 判断是否有版本更新 ************************************/
        WebService.getInsance(context).checkForUpdates2(new ObjectRequest<Apk, QXResponse<Apk>>() {
            // Passes the request start to the optional listener; the update type reaches
            // checkForUpdates2 as its decimal string.
            @Override
            public void onRequestStart() {
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void onResponse(QXResponse<Apk> response) {
                // The listener gets true only when a result exists and its version is strictly
                // greater than the installed one; server 12 against installed 11 gives true, and
                // equal versions give false.
                if (listener != null)
                    listener.onResult(response != null && response.getResult() != null && response.getResult().getVersion() > getVersionCode(context));
                // The download dialog is shown under the same condition; a null response or result
                // leads to nothing beyond the listener's false.
                if (response != null && response.getResult() != null) {
                    Apk apk = response.getResult();
                    int version = getVersionCode(context);
                    if (apk.getVersion() > version) {
                        showDownloadNewVersionHostApkDialog(context, apk);
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error counts as no update; only UserIsRemovedException also shows a message,
                // and clicking it restarts the app.
                if (listener != null)
                    listener.onResult(false);
                if (error instanceof UserIsRemovedException) {
                    App.showMessageDialog(context, "此用户已被删除，请用其他账号登录", false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reboot(context);
                        }
                    });
                }
            }
        }, "" + type);
    }

    /**
     * Starts the package again before killing the current process, since nothing in this process
     * runs after killProcess.
     */
    private static void reboot(Context context) {
        App.getInstance(context).runApp(context.getPackageName(), true);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 获取版本号
     */
    private static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails, so any server version above 0 then counts as newer.
        int i = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            i = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private static void showDownloadNewVersionHostApkDialog(final Context context, final Apk apk) {
        // The dialog ignores back presses and outside touches, and its only button starts the
        // download, so once it is shown the user has to update.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.setTitle("客户端更新");
        dialog.setMessage(apk.getDescription());
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // 下载新版本的anroidApk
                        dialog.dismiss();
                        downloadNewApk(context, apk.getWebPath());
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 下载最新的版本
     */
    @SuppressLint({"NewApi", "SdCardPath"})
    private static void downloadNewApk(final Context context, String url) {
        HttpUtils http = new HttpUtils();
        // The file name is fixed, so any earlier copy at that path is removed before the new
        // download writes there.
        final File file = new File(App.getSaveFolder(),"elearning.apk");
        if (file.exists()) {
            file.delete();
        }

        // Downloads with xUtils' auto-resume and auto-rename turned off, and the callbacks below
        // drive the progress dialog.
        http.download(url, file.getAbsolutePath(),
                false, false, new RequestCallBack<File>() {
                    // Created in onStart and used by every later callback, which relies on onStart
                    // running first.
                    AlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = new AlertDialog.Builder(context).create();
                        dialog.setTitle("正在更新");
                        dialog.setMessage("正在更新...");
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                        if (dialog.isShowing()) {
                            // Multiplies before dividing so the integer percentage keeps its
                            // precision; 512 of 2048 bytes shows 25%.
                            dialog.setMessage("已更新" + (current * 100 / total)
                                    + "%");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Closes the progress dialog, then installs from the path the download
                        // reports.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        installApk(context, responseInfo.result.getAbsolutePath());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Leaves the dialog open with a failure message and makes it cancellable
                        // so the user can close it; nothing retries the download.
                        if (dialog.isShowing()) {
                            dialog.setMessage("不知道为什么，下载失败了!");
                            dialog.setCancelable(true);
                        }
                    }
                });
    }

    /**
     * 安装客户端
     */
    private static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Builds a file URI for the saved APK with the package-archive MIME type, so the system
        // opens it in the installer.
        Uri filePath = Uri
                .parse("file://" + path);
        intent.setDataAndType(filePath,
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 更新的回调
     */
    public interface UpdaterListner {
        /**
         * onStart fires when the check request starts; onResult fires once per check, with true
         * only when the server version is newer.
         */
        public void onStart();

        public void onResult(boolean hasUpdate);
    }

}
