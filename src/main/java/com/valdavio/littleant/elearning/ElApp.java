/*
 * Application class for the e-learning build. On start it picks the API hosts from saved
 * preferences, builds the e-learning service URL from them, and then lets the base class finish
 * its own environment setup. It also provides the local database (schema version 34, whose upgrade
 * drops the user tables), loads the logged-in user from that database, and empties the user tables
 * when users are switched. The static instance is assigned in onCreate, so getInstance returns
 * null before the application has been created.
 */
package com.valdavio.littleant.elearning;

import android.text.TextUtils;
import android.util.Log;

import com.valdavio.littleant.App;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.LoginUser;
import com.valdavio.littleant.utils.SharePreferencesUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.bugly.crashreport.CrashReport;

public class ElApp extends App {
    /**
     * Both this value and ELWEBSERVICE_URL are overwritten from DOMAIN in changeApiEnvironment, so
     * these initial values only hold until onCreate runs.
     */
    public static String elDOMAIN = debug? "192.168.50.119": "www.school-portal.example";
    public static String ELWEBSERVICE_URL = "http://" + elDOMAIN + ":8080/elearning/elearningControl/";
    private static ElApp instance;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The hosts are chosen again on every launch from the saved mode, so a choice made on the
        // environment screen also takes effect at the next start.
        changeApiEnvironment();
    }

    // mode "0" uses the debug hosts saved in preferences, mode "1" the release hosts
    @Override
    public void changeApiEnvironment() {
        // The mode is read from preference file "changeMode", key "isDebug", and an empty value
        // means no choice has been saved yet. A value other than "0" or "1" leaves the current
        // hosts untouched, but the URL below is still rebuilt.
        if (!TextUtils.isEmpty(SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeMode","isDebug"))){
            String mode = SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeMode","isDebug");
            if (mode.equals("0")){
                App.debug = true;
                App.DOMAIN = SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeApiUrl","serverip");
                App.MOBILE_DOMAIN = SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeApiUrl","webip");
            } else if (mode.equals("1")){
                App.debug = false;
                App.DOMAIN = "www.school-portal.example";
                App.MOBILE_DOMAIN = "m.school-portal.example";
            }
            Log.d("dev_one","changeApiEnvironment: " + App.debug);
        }else {
            // With no saved choice, the app defaults to the release hosts and writes mode "1" and
            // both hosts back. Later launches and the environment screen then find a stored
            // choice.
            App.debug = false;
            App.DOMAIN = "www.school-portal.example";
            App.MOBILE_DOMAIN = "m.school-portal.example";

            SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).put("changeMode","isDebug","1");
            SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).put("changeApiUrl","serverip",App.DOMAIN);
            SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).put("changeApiUrl","webip",App.MOBILE_DOMAIN);
        }
        elDOMAIN = DOMAIN;
        ELWEBSERVICE_URL = "http://" + elDOMAIN + ":8080/elearning/elearningControl/";
        super.changeApiEnvironment();

    }

    @Override
    public void createDataBase() {
        // Opens the database at version 34. When the stored version is lower, the listener drops
        // only the ElUser and LoginUser tables, which discards the saved login, and a failed drop
        // is only printed.
        mDatabase = DbUtils.create(this, null, 34, new DbUtils.DbUpgradeListener() {

            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                if (newVersion > oldVersion) {
                    try {
                        db.dropTable(ElUser.class);
                        db.dropTable(LoginUser.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void startTaskService() {

    }

    @Override
    protected void initCrashReport() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void initXunfeiSpeech() {

    }


    public static ElApp getInstance() {
        return instance;
    }


    @Override
    public ElUser getLoginUsers(){
        // The cast holds because getDatabaseUser stores an ElUser here. The result is null when no
        // user row was found or after changeUsers.
        return (ElUser) mLoginUser;
    }

    @Override
    protected void getDatabaseUser() {
        try {
            // Takes the first stored ElUser row. If the query throws, mLoginUser keeps its
            // previous value.
            mLoginUser = mDatabase.findFirst(ElUser.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeUsers(){
        try {
            // Both tables are dropped and recreated to empty them, and the cached user is cleared
            // so getLoginUsers returns null. If any step throws, the remaining steps are skipped
            // and mLoginUser keeps its old value.
            mDatabase.dropTable(LoginUser.class);
            mDatabase.dropTable(ElUser.class);
            mDatabase.createTableIfNotExist(ElUser.class);
            mDatabase.createTableIfNotExist(LoginUser.class);
            mLoginUser = null;
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
