/*
 * The main shell opens HomeWebViewFragment at port 8200 of the mobile domain. It keeps
 * ELearningMsgService running while a user is saved: the service is started in onCreate, onRestart
 * and after a RESULT_LOGIN result, and stopped in onDestroy. After a login, a user without a phone
 * number is sent to BindPhoneNumFragment. Otherwise an "isLoginSuccess" broadcast goes out at
 * once; the bind fragment sends the same broadcast when it finishes. A MsgConnection error opens a
 * dialog whose OK clears the users and restarts this activity.
 */
package com.valdavio.littleant.elearning.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.fragment.BindPhoneNumFragment;
import com.valdavio.littleant.elearning.fragment.HomeWebViewFragment;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.utils.ForceRebootUtils;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

public class ElearningMainActivity extends ELearningBaseActivity implements OnWSListener {
    /**
     * Holds the most recent prompt dialog; each showPromptDialog call replaces it.
     */
    private ElDialogUtils exDialogUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A pending force-reboot flag is only cleared here; reaching this screen counts as having
        // rebooted.
        if (ForceRebootUtils.getInstance(this).isForceReboot()) {
            ForceRebootUtils.getInstance(this).setForceReboot(false);
        }
        // The home web view is shown on a fresh start (a restored activity gets its pages back from
        // the saved state). The message service starts only when a user is logged in.
        if (savedInstanceState == null)
            checkLoginUser();
        if (ElApp.getInstance().getLoginUsers() != null) {
            Log.d("zgc6", "\u8fdb\u6765\u4e86");
            Intent intent = new Intent(this, ELearningMsgService.class);
            startService(intent);
        }
        // Registered for the whole activity lifetime and removed in onDestroy; only onError has
        // behaviour.
        MsgConnection.getInstance(this).addWSListener(this);
        initPermission();
    }

    private static final int CAMERA = 33;
    private static final int RECORD_AUDIO = 22;
    private static final int READ_EXTERNAL_STORAGE = 11;
    private static final int ACCESS_FINE_LOCATION = 44;
    private static final int READ_CONTACTS = 55;
    private static final int READ_PHONE_STATE = 66;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is ignored, so any child returning RESULT_LOGIN triggers this, but only
        // while ElApp holds a user.
        if (resultCode == ElearningLoginActivity.RESULT_LOGIN && ElApp.getInstance().getLoginUsers() != null) {
            Intent intentService = new Intent(this, ELearningMsgService.class);
            startService(intentService);
            // A phone number that is null or "" counts as unbound and leads to the bind screen
            // instead of the immediate broadcast.
            if (ElApp.getInstance().getLoginUsers().getPhoneNumber() != null && !ElApp.getInstance().getLoginUsers().getPhoneNumber().equals("")) {
                Intent intent = new Intent("isLoginSuccess");
                intent.putExtra("isSuccess", true);
                sendBroadcast(intent);
            } else {
                startFragment(new BindPhoneNumFragment() {
                    @Override
                    public boolean back() {
                        showPromptDialog(getString(R.string.not_bind_the_phone_number), true, new ElDialogUtils.OnDiaLogClickListener() {
                            @Override
                            public void onLeftButtonClick(AlertDialog dialog) {
                                finish();
                            }

                            @Override
                            public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {

                            }

                            @Override
                            public void onRightButtonClick(AlertDialog dialog) {

                            }

                            @Override
                            public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

                            }
                        });
                        return true;
                    }

                    // The broadcast follows super.finish, so the login is reported as successful
                    // whether the user binds a number or leaves the bind screen.
                    @Override
                    public void finish() {
                        super.finish();
                        Intent intent = new Intent("isLoginSuccess");
                        intent.putExtra("isSuccess", true);
                        ElearningMainActivity.this.sendBroadcast(intent);
                    }
                });
            }
        }
    }


    private void checkLoginUser() {
        if (ElApp.getInstance().getLoginUsers() != null)
            Log.d("zgc6", "\u5f53\u524d\u91cd\u65b0\u767b\u5f55\u4eba" + ElApp.getInstance().getLoginUsers().getUserName());
        startFragment(new HomeWebViewFragment("http://" + ElApp.MOBILE_DOMAIN + ":8200/home"));
    }

    @Override
    public void onConnect(boolean isReconnect) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onMessage(JsonProtocol protocol) {

    }

    @Override
    public void onWarn(String warn) {

    }

    @Override
    public void onError(String error) {
        // Any connection error text reported by MsgConnection is shown as the dialog message.
        showMessageDialog(error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOkClick();
            }
        }, false);
    }

    /**
     * onDestroy of this instance stops the service. The new instance's onCreate starts it again
     * only if a user is still saved after changeUsers.
     */
    public void dialogOkClick() {
        ElApp.getInstance().changeUsers();
        // 销毁当前activity 重新启动
        finish();
        Intent intent = new Intent(ElearningMainActivity.this, ElearningMainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the service when returning to this screen, for example after the login activity
        // saved a user.
        if (ElApp.getInstance().getLoginUsers() != null) {
            Log.d("zgc6", "onRestartMsgService\u8fdb\u6765\u4e86");
            Intent intent = new Intent(this, ELearningMsgService.class);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The message service is stopped first. The WS listener is removed after
        // super.onDestroy.
        Intent intent = new Intent(this, ELearningMsgService.class);
        Log.d("zgc6", "\u505c\u6b62ELearningMsgService");
        stopService(intent);
        super.onDestroy();
        MsgConnection.getInstance(this).removeWSListener(this);
    }

    private void initPermission() {
    }

    protected AlertDialog showPromptDialog(String title, boolean isShowCancel, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        exDialogUtils = new ElDialogUtils(this);
        exDialogUtils.setMessage(title);
        final WindowManager wm = getWindowManager();
        // The dialog is given the full width of the default display.
        final int width = wm.getDefaultDisplay().getWidth();
        exDialogUtils.setDialogAndShow(isShowCancel, width);
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }
}
