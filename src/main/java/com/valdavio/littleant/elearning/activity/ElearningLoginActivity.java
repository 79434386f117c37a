/*
 * A login screen whose fragment signs the user in four ways: account and password, SMS through
 * RegistPhoneActivity, QQ, or WeChat (QQ and WeChat go through ShareSDK). The account path and
 * both third-party paths send requests through ELearningWebService with ObjectRequest callbacks.
 * These callbacks show and dismiss a loading dialog. On success they save the returned user in
 * ElApp, broadcast "elearning_login_success" with that user through WebBroadCastConnection, set
 * result RESULT_LOGIN with extra isFinish=true, and finish. The SMS path only relays the same
 * result and a broadcast without a user. Six taps on the develop view open a password dialog that
 * leads to ApiEnvironmentActivity.
 */
package com.valdavio.littleant.elearning.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.client.WebBroadCastConnection;
import com.valdavio.littleant.elearning.fragment.ForgetPwdFragment;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.select.date.Utils.TextUtil;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.mob.MobSDK;

import java.util.HashMap;

public class ElearningLoginActivity extends ELearningBaseActivity {
    /**
     * Serves as the result code for a successful login and as the request code for the SMS login
     * activity. ElearningMainActivity checks for this result code to restart its message service.
     */
    public static final int RESULT_LOGIN = 33;
    private static final String threeLogin = "https://graph.qq.com/oauth2.0/me?";//第三方互联

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of the login UI lives in LoginFragment. The activity itself only hosts it; a
        // restored activity gets it back from the saved state.
        if (savedInstanceState == null)
            startFragment(new LoginFragment());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Used by the account and third-party paths, which have the saved user in hand, so web
     * listeners receive it along with the success flag.
     */
    private void sendSuccessWebProtocol(ElUser result) {
        JsonProtocol jsonProtocol = new JsonProtocol("elearning_login_success");
        jsonProtocol.put("isSuccess", true);
        jsonProtocol.put("user", result);
        WebBroadCastConnection.getInstance(ElearningLoginActivity.this).sendBroadCast(jsonProtocol);
    }

    /**
     * Used only after the SMS activity returns, where no user object comes back, so the protocol
     * carries just the success flag.
     */
    private void sendSuccessWebProtocol() {
        JsonProtocol jsonProtocol = new JsonProtocol("elearning_login_success");
        jsonProtocol.put("isSuccess", true);
        WebBroadCastConnection.getInstance(ElearningLoginActivity.this).sendBroadCast(jsonProtocol);
    }

    /**
     * Base-class hook; here it simply closes the login screen.
     */
    @Override
    protected void postFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static nested fragment, so it reaches the activity's private broadcast methods by casting
     * getActivity() to ElearningLoginActivity.
     */
    public static class LoginFragment extends ElearningBaseFragment implements View.OnClickListener {
        private EditText userName;
        private EditText password;
        private TextView login;//登录按钮
        private ImageView logo;
        private TextView tv_forget;//忘记密码
        private TextView tv_phone_login;//短信登陆
        private ImageView iv_qq_login;
        private ImageView iv_wechat_login;
        /**
         * Hidden view whose taps are counted in count; the sixth tap opens the admin password
         * dialog.
         */
        private View mDevelopMode;
        /**
         * Tap counter for mDevelopMode. It never resets on a timer, only when it reaches six.
         */
        private int count;
        private View viewback;

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.login_layout, container, false);
            viewback = view.findViewById(R.id.view);
            // The spacer view is shown only on Android 6.0 and above; on older versions it keeps
            // the visibility set in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewback.setVisibility(View.VISIBLE);
            }

            tv_phone_login = (TextView) view.findViewById(R.id.tv_phone_login);
            userName = (EditText) view.findViewById(R.id.username);
            password = (EditText) view.findViewById(R.id.password);
            tv_forget = (TextView) view.findViewById(R.id.tv_forget);
            login = (TextView) view.findViewById(R.id.login);
            logo = (ImageView) view.findViewById(R.id.logo);
            mDevelopMode = view.findViewById(R.id.develop);
            tv_phone_login.setOnClickListener(this);
            tv_forget.setOnClickListener(this);
            login.setOnClickListener(this);
            logo.setOnClickListener(this);
            mDevelopMode.setOnClickListener(this);
            iv_qq_login = (ImageView) view.findViewById(R.id.iv_qq);
            iv_wechat_login = (ImageView) view.findViewById(R.id.iv_wechat);
            iv_qq_login.setOnClickListener(this);
            iv_wechat_login.setOnClickListener(this);
            return view;
        }

        @Override
        protected void onActivityPrepared(Bundle savedInstanceState) {
            // Prefills the account field with the saved user's account, so returning users only
            // type a password.
            ElUser loginUsers = ElApp.getInstance().getLoginUsers();
            if (loginUsers != null) {
                userName.setText(loginUsers.getColAccount());
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilsStyle.setStatusBarMode(getActivity(), true);
                }
            });
            // ShareSDK has to be initialised here because qqLogin and weixinLogin call
            // ShareSDK.getPlatform after this point.
            MobSDK.init(getActivity().getApplicationContext());
        }
        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        public void onClick(View v) {
            // Dispatch compares view identity against the fields bound in onCreateContentView;
            // taps on any other view do nothing.
            if (v == login) {
                onLogin();
            } else if (v == tv_phone_login) {
                loginPhone();
            } else if (v == tv_forget) {
                enterReset();
            } else if (v == iv_qq_login) {
                qqLogin();
            } else if (v == iv_wechat_login) {
                weixinLogin();
            } else if (v == logo) {
                getActivity().finish();
            } else if (v == mDevelopMode) {
                // Example: taps one to five only increase count; the sixth sets it back to 0 and
                // shows the dialog, so another six taps are needed to open it again.
                count++;
                if (count >= 6) {
                    count = 0;
                    final ElDialogUtils exCustomDialogUtils = new ElDialogUtils(getActivity());
                    // An editable, non-cancelable dialog; the entered text comes back through the
                    // two-argument left-button callback.
                    exCustomDialogUtils.setEditDialogAndShow(true, InputType.TYPE_CLASS_TEXT);
                    exCustomDialogUtils.setCancelable(false);
                    exCustomDialogUtils.setMessage("\u8bf7\u8f93\u5165\u7ba1\u7406\u5458\u5bc6\u7801");
                    // 设置按钮监听器
                    exCustomDialogUtils.setOnDiaLogClickListener(new ElDialogUtils.OnDiaLogClickListener() {
                        @Override
                        public void onLeftButtonClick(AlertDialog dialog) {
                        }

                        @Override
                        public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {
                            // Only an exact match opens the API environment screen; any other
                            // input shows an error toast, and the dialog stays open in either
                            // case.
                            if (editTextInfo.equals("<ADMIN_PASSWORD>")) {
                                startActivity(new Intent(getActivity(), ApiEnvironmentActivity.class));
                            } else {
                                Toast.makeText(getActivity(), "\u5bc6\u7801\u8f93\u5165\u9519\u8bef", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRightButtonClick(AlertDialog dialog) {
                            // The right button only closes the dialog.
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

                        }
                    });

                }
            }
        }

        /**
         * qq第三方登陆
         */
        private void qqLogin() {
            // The loading dialog shown here is dismissed on error or cancel. On completion,
            // thirdLogin's request shows and dismisses its own.
            showLoadingDialog();
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.isAuthValid();
            qq.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    qqUniLogin(platform);

                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    dismissLoadingDialog();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    dismissLoadingDialog();
                }
            });
            // Passing null starts authorisation and a user-info fetch; the outcome arrives in the
            // listener set above.
            qq.showUser(null);
            // Clears the stored QQ authorisation after the fetch is started, so every QQ login
            // asks the user to authorise again.
            qq.removeAccount(true);

        }

        /**
         * For QQ, the stored "token" value is sent as the identifier, together with the nickname
         * and icon from the platform database; the platform name tells the server the source.
         */
        private void qqUniLogin(Platform platform) {
            String uuid = platform.getDb().get("token");
            String avator = platform.getDb().getUserIcon();
            String userName = platform.getDb().getUserName();
            thirdLogin(userName, avator, uuid, platform.getName());
        }

        /**
         * 微信登录
         */
        private void weixinLogin() {
            showLoadingDialog();

            Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
            //判断微信是否有效
            weChat.isAuthValid();
            weChat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Unlike QQ, the WeChat path takes its identifier from the "unionid" entry in
                    // the returned map rather than from the platform database.
                    dismissLoadingDialog();
                    String avator = platform.getDb().getUserIcon();
                    String userName = platform.getDb().getUserName();
                    Object object = hashMap.get("unionid");
                    String uuid = "";
                    // If "unionid" is missing or not a String, uuid stays "", and thirdLogin is
                    // still called with that empty identifier.
                    if (object != null && object instanceof String) {
                        uuid = (String) object;
                    }
                    Log.d("kk", "id:" + uuid);
                    Log.d("kk", "platform:" + platform + "||" + hashMap.toString());
                    thirdLogin(userName, avator, uuid, platform.getName());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    dismissLoadingDialog();
                    Log.d("kk", "error:" + i);
                    // Every error code shows this same toast, whatever the cause of the failure.
                    EXToastUtils.getInstance(getActivity()).show("\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    dismissLoadingDialog();
                    Log.d("kk", "onCancel:" + i);
                }
            });
            weChat.showUser(null);  //传‘null’ 则可弹起选择登录框。
            weChat.removeAccount(true); //移除授权状态和本地缓存，下次授权会重新授权
        }

        /**
         * 三方登录web请求,
         *
         * @param userName
         * @param avator   图片
         * @param uuid     uid标识
         * @param other    用户来源
         */
        private void thirdLogin(String userName, String avator, String uuid, String other) {

            // Server login with the third-party identity. A null result counts as failure and
            // leaves the screen open. A non-null result is saved, broadcast with the user, and
            // closes the activity.
            // the screen that asked is the one a reply closes
            final ElearningLoginActivity activity = (ElearningLoginActivity) getActivity();
            ELearningWebService.getInsance(getActivity()).thirdLogin(new ObjectRequest<ElUser, QXResponse<ElUser>>() {
                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    // A second loading dialog is shown even if the QQ or WeChat step already
                    // showed one; onResponse and onErrorResponse dismiss it.
                    showLoadingDialog();
                }

                @Override
                public void onResponse(QXResponse<ElUser> response) {
                    super.onResponse(response);
                    dismissLoadingDialog();
                    ElUser result = response.getResult();
                    if (result != null) {
                        EXToastUtils.getInstance(getActivity()).show("\u767b\u5f55\u6210\u529f");
                        ElApp.getInstance().saveLoginUsers(result);
                        activity.sendSuccessWebProtocol(result);
                        activity.setResult(RESULT_LOGIN, new Intent().putExtra("isFinish", true));
                        activity.finish();
                    } else {
                        EXToastUtils.getInstance(getActivity()).show("\u767b\u5f55\u5931\u8d25");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissLoadingDialog();
                    // Network or parse errors show the same generic failure toast as a null
                    // result; the account login path shows the error message instead.
                    EXToastUtils.getInstance(getActivity()).show("\u767b\u5f55\u5931\u8d25");
                }
            }, userName, avator, uuid, other);
        }

        /**
         * 登录
         */
        private void onLogin() {
            // Both fields are trimmed first. An entry made only of spaces counts as empty, so it
            // shows the prompt and sends no request.
            String name = userName.getText().toString().trim();
            String pwd = password.getText().toString().trim();
            if (TextUtil.isEmpty(name) || TextUtil.isEmpty(pwd)) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.please_your_account_number_or_password));
                return;
            }
            login(name, pwd);
        }

        /**
         * 手机号短信登录
         */
        private void loginPhone() {
            Intent intent = new Intent(getActivity(), RegistPhoneActivity.class);
            // The outcome comes back in onActivityResult below, which looks only at the result
            // code.
            startActivityForResult(intent, RESULT_LOGIN);
        }

        /**
         * 跳转修改密码
         */
        private void enterReset() {
            // The reset screen is pushed as a fragment over this one instead of a new activity.
            startFragment(new ForgetPwdFragment());
        }//修改密码

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The SMS activity reports success with RESULT_LOGIN and isFinish=true. If the extra
            // is absent it defaults to false and the login screen stays open.
            if (resultCode == RESULT_LOGIN) {
                boolean isFinish = data.getBooleanExtra("isFinish", false);
                if (isFinish) {
                    ((ElearningLoginActivity) getActivity()).sendSuccessWebProtocol();
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    getActivity().setResult(RESULT_LOGIN, intent);
                    getActivity().finish();
                }
            }
        }

        /**
         * 账号密码登录
         *
         * @param name
         * @param pwd
         */
        private void login(String name, String pwd) {
            // The message service is stopped before the request is made.
            // ElearningMainActivity starts it again on RESULT_LOGIN or in onRestart once a user is
            // saved.
            Intent intent = new Intent(getActivity(), ELearningMsgService.class);
            Log.d("zgc6", "Login\u505c\u6b62ELearningMsgService");

            getActivity().stopService(intent);
            // the screen that asked is the one a reply closes
            final ElearningLoginActivity activity = (ElearningLoginActivity) getActivity();
            // The request is sent with the trimmed account and password from onLogin.
            ELearningWebService.getInsance(getActivity()).AntLogin(new ObjectRequest<ElUser, QXResponse<ElUser>>() {
                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showLoadingDialog();
                }

                @Override
                public void onResponse(QXResponse<ElUser> response) {
                    super.onResponse(response);
                    dismissLoadingDialog();
                    // A reply without a user is a failed login, as in thirdLogin: the screen stays
                    // open and the current user is kept.
                    if (response.getResult() == null) {
                        EXToastUtils.getInstance(getActivity()).show("\u767b\u5f55\u5931\u8d25");
                        return;
                    }
                    // changeUsers is called only after a user has come back, before the new user
                    // is saved.
                    ElApp.getInstance().changeUsers();
                    ElUser result = response.getResult();
                    JSONObject.toJSONString(result);
                    Log.d("zgc6", "\u5f53\u524d\u767b\u5f55\u4eba" + result.getUserName());
                    // The phone number fills in a missing user name. Example: a reply with a null
                    // name and phone number 13800000000 is saved with that number as its name.
                    if (result.getUserName() == null) {
                        result.setUserName(result.getPhoneNumber());
                    }
                    ElApp.getInstance().saveLoginUsers(result);
                    activity.sendSuccessWebProtocol(result);
                    activity.setResult(RESULT_LOGIN, new Intent().putExtra("isFinish", true));
                    activity.finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissLoadingDialog();
                    // The error's message text is shown as it is. Unlike thirdLogin, no fixed
                    // failure text is used.
                    ToastUtils.getInstance(getActivity()).show(error.getMessage());
                }
            }, name, pwd);
        }
    }
}
