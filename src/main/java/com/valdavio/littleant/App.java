/*
 * Application subclass that holds state for the whole process: the server address fields, one
 * xUtils database with the single saved login user, a lazily built VolleyUtils and BitmapUtils,
 * and classroom flags. onCreate stores the static instance and context first, then opens the
 * database, loads the saved user and computes the URLs. Static helpers such as getSaveFolder, and
 * the URL fields, are usable only after onCreate has run. The other static methods are separate
 * helpers for files, dialogs, fragments and launching apps.
 */
package com.valdavio.littleant;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.LoginUser;
import com.valdavio.littleant.utils.VolleyUtils;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 应用基类：服务器地址、数据库、登录用户、请求队列与课堂状态
 */
public class App extends Application {
    public static boolean debug = false;
    public static String DOMAIN = "www.school-portal.example";
    public static String MOBILE_DOMAIN = "m.school-portal.example";

    // 由 changeApiEnvironment() 根据 DOMAIN / MOBILE_DOMAIN 计算
    public static String ELEARNING_PHONE_SERVICE_ROOT;
    public static String PHONE_SERVICE_ROOT;
    public static String ANT_SERVICE_ROOT;
    public static String VALDAVIO_FOR_EDUCATION_ROOT;
    public static String VALDAVIO_PC;
    public static String EL_Recharge_URL;
    public static String REVIEW_OPEN_MATERIAL;
    public static String UPLOAD_URL_NEW;
    public static String WS_URL;
    public static String MESSAGE_WS_URL;

    /**
     * Set in onCreate and null before the Application is created.
     */
    private static App sInstance;
    private static Context sContext;

    protected DbUtils mDatabase;
    protected LoginUser mLoginUser;
    private VolleyUtils mVolleyUtils;
    private BitmapUtils mBitmapUtils;

    /**
     * Classroom state shared across screens for the life of the process, read and written only
     * through the accessors below.
     */
    private boolean inclass;
    private boolean camera;
    private boolean publishSend;
    private boolean lianMaiState;
    private boolean inVideoClass;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = getApplicationContext();
        // createDataBase must run before getDatabaseUser, because getDatabaseUser reads from
        // mDatabase.
        createDataBase();
        getDatabaseUser();
        initCrashReport();
        // Every URL field is null until this runs. Call it again after changing DOMAIN or
        // MOBILE_DOMAIN to rebuild them.
        changeApiEnvironment();
        initXunfeiSpeech();
        startTaskService();
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * Prefers the App behind the given context, and falls back to the static instance when the
     * context is null or its application is not an App.
     */
    public static App getInstance(Context context) {
        if (context != null && context.getApplicationContext() instanceof App)
            return (App) context.getApplicationContext();
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 根据服务器地址计算各个地址：接口在 DOMAIN:8080，网页在 MOBILE_DOMAIN:8200
     */
    public void changeApiEnvironment() {
        // All the page roots extend web, so PHONE_SERVICE_ROOT is web followed by /phone. The
        // upload URL and the two WebSocket URLs use DOMAIN instead, with the sockets on ports 8887
        // and 8888.
        String web = "http://" + MOBILE_DOMAIN + ":8200";
        ELEARNING_PHONE_SERVICE_ROOT = web;
        PHONE_SERVICE_ROOT = web + "/phone";
        ANT_SERVICE_ROOT = web + "/ant";
        VALDAVIO_FOR_EDUCATION_ROOT = web + "/education";
        VALDAVIO_PC = web + "/pc";
        EL_Recharge_URL = web + "/elearning/";
        REVIEW_OPEN_MATERIAL = web + "/material/open";
        UPLOAD_URL_NEW = "http://" + DOMAIN + ":8080/elearning/upload";
        WS_URL = "ws://" + DOMAIN + ":8887/class";
        MESSAGE_WS_URL = "ws://" + DOMAIN + ":8888/message";
    }

    public void createDataBase() {
        mDatabase = DbUtils.create(this, null, 1, null);
    }

    public DbUtils getDatabaseUtils() {
        return mDatabase;
    }

    protected void getDatabaseUser() {
        try {
            // Takes the first stored LoginUser. mLoginUser stays null when no user is stored or
            // the query throws.
            mLoginUser = mDatabase.findFirst(LoginUser.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public LoginUser getLoginUsers() {
        return mLoginUser;
    }

    /**
     * 登录用户在接口中的标识（colUid）
     */
    public String getIdent() {
        // The colUid is turned into a string, so 42 becomes "42". With no user the result is null.
        return mLoginUser == null ? null : "" + mLoginUser.getColUid();
    }

    /**
     * 保存登录用户，库中只留这一个
     */
    public void saveLoginUsers(ElUser user) {
        try {
            // Dropping the whole table before saving keeps at most one stored user. If save throws
            // after the drop, the table is left empty while mLoginUser keeps its old value.
            mDatabase.dropTable(user.getClass());
            mDatabase.save(user);
            mLoginUser = user;
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void changeUsers() {
        try {
            // mLoginUser is cleared only when the drop succeeds.
            mDatabase.dropTable(LoginUser.class);
            mLoginUser = null;
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * These hooks are called from onCreate and are empty here, so a subclass can override them.
     */
    protected void initCrashReport() {
    }

    protected void initXunfeiSpeech() {
    }

    protected void startTaskService() {
    }

    public VolleyUtils getVolleyUtils() {
        // Built on the first call and reused after that. getBitmapUtils works the same way.
        if (mVolleyUtils == null)
            mVolleyUtils = new VolleyUtils(this);
        return mVolleyUtils;
    }

    public BitmapUtils getBitmapUtils() {
        if (mBitmapUtils == null)
            mBitmapUtils = new BitmapUtils(this);
        return mBitmapUtils;
    }

    public static boolean isTablet(Context context) {
        // The mask isolates the size bits, so both LARGE and XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static File getSaveFolder() {
        // Uses sContext, so onCreate must have run. The result of mkdirs is not checked, and the
        // File is returned either way.
        File folder = new File(sContext.getFilesDir(), "save");
        folder.mkdirs();
        return folder;
    }

    public static File getSaveImagesFolder() {
        File folder = new File(getSaveFolder(), "images");
        folder.mkdirs();
        return folder;
    }

    public static boolean isImageType(String path) {
        if (path == null)
            return false;
        // Lower-casing makes the suffix test case-insensitive, so photo.JPG matches. A name
        // without one of these six endings returns false.
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png")
                || p.endsWith(".gif") || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    /**
     * 通过反射重置FragmentManager的mStateSaved标记
     */
    public static void checkOnsaved(FragmentManager manager) {
        try {
            // getDeclaredField searches only the runtime class of the manager. If the field is not
            // found there, the exception is printed and nothing changes. Setting the flag to false
            // lets later commits pass the library's state-loss check.
            Field mStateSaved = manager.getClass().getDeclaredField("mStateSaved");
            mStateSaved.setAccessible(true);
            mStateSaved.set(manager, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动应用；clearTask 为 true 时清掉原有的任务栈
     */
    public void runApp(String packageName, boolean clearTask) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        // If the package has no launchable activity, nothing happens.
        if (intent == null)
            return;
        // NEW_TASK is required because the Application context is not an Activity. CLEAR_TASK
        // takes effect only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public static void showMessageDialog(Context context, String message, boolean cancelable,
                                         final View.OnClickListener okListener) {
        // The context must be able to show a window, such as an Activity.
        new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // okListener receives a null View, so it must not rely on its argument.
                        if (okListener != null)
                            okListener.onClick(null);
                    }
                }).show();
    }

    public boolean isInclass() {
        return inclass;
    }

    public void setInclass(boolean inclass) {
        this.inclass = inclass;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public boolean isPublishSend() {
        return publishSend;
    }

    public void setPublishSend(boolean publishSend) {
        this.publishSend = publishSend;
    }

    public boolean isLianMaiState() {
        return lianMaiState;
    }

    public boolean isInVideoClass() {
        return inVideoClass;
    }
}
