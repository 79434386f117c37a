/*
 * Hosts a phone-number registration form. The activity holds only the password pattern and a flag
 * that records a sent verification code. Its nested fragment reads the fields, asks the web
 * service to send a code, validates the input and submits the account. A code send must succeed
 * before onRegist lets a submission through, because the fragment reads that flag from its host
 * activity. Both network calls show a loading dialog when they start and dismiss it on reply or
 * error. A registration reply of either outcome closes the activity.
 */
package com.valdavio.littleant.elearning.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.select.date.Utils.TextUtil;
import com.valdavio.littleant.utils.EXToastUtils;

public class RegistPhoneActivity extends ELearningBaseActivity {
    /**
     * Password rule: 8 to 16 characters, ASCII letters and digits only, and the two lookaheads
     * reject strings made only of digits or only of letters. For example, "abcd1234" passes, while
     * "12345678" and "abcdefgh" both fail.
     */
    private String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
    /**
     * Set to true by a successful code-send reply and read by onRegist. It lives on the activity,
     * so the fragment reaches it through getActivity() cast to this class.
     */
    private boolean isSendSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // a restored activity gets its page back from the saved state
        if (savedInstanceState == null)
            startFragment(new LoginPhoneFragment());
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the whole activity, whatever fragment is showing.
        finish();
    }

    /**
     * Registration form fragment. It casts getActivity() to RegistPhoneActivity both for the flag
     * and for the regex, so it must only be hosted by that activity.
     */
    public static class LoginPhoneFragment extends ElearningBaseFragment implements View.OnClickListener {
        private View viewback;
        private TextView tv_login;
        private EditText et_name;
        private EditText et_pwd;
        private EditText et_sure_pwd;
        private EditText et_phone;
        private EditText et_yanzheng;
        private TextView tv_send;
        private ImageView logo;

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.regist_phone_layout, container, false);
            viewback = view.findViewById(R.id.view);
            // The spacer view is made visible only on API 23 and later; on older versions it keeps
            // the visibility set in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewback.setVisibility(View.VISIBLE);
            }
            et_name = (EditText) view.findViewById(R.id.et_name);
            et_pwd = (EditText) view.findViewById(R.id.et_pwd);
            et_sure_pwd = (EditText) view.findViewById(R.id.et_sure_pwd);
            et_phone = (EditText) view.findViewById(R.id.et_phone);
            et_yanzheng = (EditText) view.findViewById(R.id.et_yanzheng);
            tv_send = (TextView) view.findViewById(R.id.tv_send);
            tv_login = (TextView) view.findViewById(R.id.login);
            logo = (ImageView) view.findViewById(R.id.logo);
            tv_send.setOnClickListener(this);
            tv_login.setOnClickListener(this);
            logo.setOnClickListener(this);
            return view;
        }

        @Override
        protected void onActivityPrepared(Bundle savedInstanceState) {
            setTitle(getString(R.string.register));
            // The status-bar style change is posted through the host activity's runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilsStyle.setStatusBarMode(getActivity(), true);

                }
            });

        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        public void onClick(View v) {
            // Clicks are matched by view identity: tv_login submits the registration, tv_send
            // requests a code, and logo closes the host activity.
            if (v == tv_login) {
                onRegist();
            } else if (v == tv_send) {
                send();
            } else if (v == logo) {
                getActivity().finish();
            }
        }

        /**
         * Checks run in a fixed order, and only the first failing one shows a toast. The order is:
         * code sent, all five fields non-empty, name at most 8 characters, passwords equal,
         * password at least 8, then the regex. All values are trimmed first, so " a1b2c3d4 " is
         * checked as "a1b2c3d4". The length check overlaps the regex but gives its own message.
         */
        private void onRegist() {
            String phone = et_phone.getText().toString().trim();
            String yanzheng = et_yanzheng.getText().toString().trim();
            String name = et_name.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            String surePwd = et_sure_pwd.getText().toString().trim();
            if (!((RegistPhoneActivity) getActivity()).isSendSuccess) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.please_send_verification_code));
            } else if (TextUtil.isEmpty(phone) || TextUtil.isEmpty(yanzheng) || TextUtil.isEmpty(pwd) || TextUtil.isEmpty(surePwd) || TextUtil.isEmpty(name)) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.please_your_account_number_or_password));
            } else if (name.length() > 8) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.the_name_must_not_exceed_characters));
            } else if (!pwd.equals(surePwd)) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.two_password_input_is_inconsistent));
            } else if (pwd.length() < 8) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.the_password_can_not_be_less_than));
            } else if (!pwd.matches(((RegistPhoneActivity) getActivity()).regex)) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.password_must_contain_numbers_and_letters));
            } else {
                registAccount(name, phone, pwd, yanzheng);
            }
        }

        private void send() {
            String phone = et_phone.getText().toString().trim();
            // Only an empty phone number is rejected here; no format check is made before the
            // request.
            if (TextUtil.isEmpty(phone)) {
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.please_enter_your_cell_phone_number));
            } else {
                ELearningWebService.getInsance(getActivity()).sendMessagebindPhone(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onResponse(QXResponse<Boolean> response) {
                        super.onResponse(response);
                        dismissLoadingDialog();
                        ((RegistPhoneActivity) getActivity()).isSendSuccess = true;
                        EXToastUtils.getInstance(getActivity()).show(getString(R.string.check_code_has_been_sent_please_check));

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // An error leaves the flag as it was, so registration stays blocked until
                        // some send succeeds.
                        dismissLoadingDialog();
                        EXToastUtils.getInstance(getActivity()).show(error.getMessage());
                    }
                }, phone);
            }

        }

        /**
         * Sends name, phone, password and code in that argument order, using the application
         * context for the service lookup.
         */
        private void registAccount(String name, String phoneNum, String pwd, String yanzhengma) {
            // the screen that asked is the one a reply closes
            final RegistPhoneActivity activity = (RegistPhoneActivity) getActivity();
            ELearningWebService.getInsance(activity.getApplicationContext()).registerPhoneAccount(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showLoadingDialog();
                }

                @Override
                public void onResponse(QXResponse<Boolean> response) {
                    super.onResponse(response);
                    dismissLoadingDialog();

                    // Success and failure differ only in the toast text; both branches finish the
                    // activity.
                    if (response.getResult()) {
                        EXToastUtils.getInstance(getActivity()).show("注册成功");
                        activity.finish();
                    } else {
                        EXToastUtils.getInstance(getActivity()).show("注册失败");
                        activity.finish();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike a reply, a transport error only shows its message and keeps the form
                    // open for another attempt.
                    super.onErrorResponse(error);
                    dismissLoadingDialog();
                    EXToastUtils.getInstance(getActivity()).show(error.getMessage());

                }
            }, name, phoneNum, pwd, yanzhengma);

        }
    }
}
