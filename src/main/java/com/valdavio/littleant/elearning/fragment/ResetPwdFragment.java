/*
 * Lets a user set a new password for a phone number, using two password fields, a confirm button
 * and a back logo. The phone number comes in through the constructor and is kept in the arguments
 * Bundle, then read back in onAttach. On confirm, reSetPwd checks that the password is not empty,
 * that both entries match, and that it fits regex, in that order. Only then does it call
 * updatePasswordByPhoneUser with the phone and the password, while a loading dialog spans the
 * request. A true result closes the screen and calls onResetSuccess, an empty hook for subclasses.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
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
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.select.date.Utils.TextUtil;
import com.valdavio.littleant.utils.EXToastUtils;

//重置密码
public class ResetPwdFragment extends ElearningBaseFragment implements View.OnClickListener {

    private EditText et_pwd, et_sure_pwd;
    private ImageView logo;
    private TextView title, text_login;
    private View viewback;
    /**
     * Accepts 8 to 16 ASCII letters or digits, and its two lookaheads reject strings made only of
     * digits or only of letters. "abc12345" passes, "12345678" and "abcdefgh" fail, and "abc_1234"
     * fails on the underscore.
     */
    private String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
    private String phone;
    private static final String PHONE = "phone";

    /**
     * Android uses this public no-argument constructor when it re-creates the fragment; phone is
     * then filled from the arguments in onAttach.
     */
    public ResetPwdFragment() {
    }

    public ResetPwdFragment(String phone) {
        this.phone = phone;
        Bundle bundle = new Bundle();
        bundle.putString(PHONE, phone);
        setArguments(bundle);
    }

    /** The phone travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString(PHONE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.reset_pwd_fragment_layout, container, false);
        viewback = contentView.findViewById(R.id.view);
        // On API level 23 (M) and above the view with id view is made visible; on lower levels it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewback.setVisibility(View.VISIBLE);
        }
        et_pwd = (EditText) contentView.findViewById(R.id.et_pwd);
        et_sure_pwd = (EditText) contentView.findViewById(R.id.et_sure_pwd);
        logo = (ImageView) contentView.findViewById(R.id.logo);
        title = (TextView) contentView.findViewById(R.id.title);
        text_login = (TextView) contentView.findViewById(R.id.text_login);
        text_login.setOnClickListener(this);
        logo.setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        title.setText(getString(R.string.reset_password));
        text_login.setText(getString(R.string.confirm_account));
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == text_login) {
            reSetPwd();
        } else if (v == logo) {
            finish();
        }
    }

    //    进行密码重置
    private void reSetPwd() {
        // Both entries are trimmed, so surrounding spaces neither count toward the 8 to 16 length
        // nor cause a mismatch between the two fields.
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtil.isEmpty(pwd)) {
//           请输入新密码
            EXToastUtils.getInstance(getActivity()).show(getString(R.string.enter_new_password));
        } else {
            String sure_pwd = et_sure_pwd.getText().toString().trim();
            if (!pwd.equals(sure_pwd)) {
//                "两次输入的密码不一致"
                EXToastUtils.getInstance(getActivity()).show(getString(R.string.two_password_input_inconsistent));
            } else {
                if (!pwd.matches(regex)) {
//                    密码必须同时包含数字和字符
                    EXToastUtils.getInstance(getActivity()).show(getString(R.string.password_must_contain_numbers_and_characters));
                } else {
                    ELearningWebService.getInsance(getActivity()).updatePasswordByPhoneUser(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
                        @Override
                        public void onRequestStart() {
                            super.onRequestStart();
                            showLoadingDialog();
                        }

                        @Override
                        public void onResponse(QXResponse<Boolean> response) {
                            super.onResponse(response);
                            dismissLoadingDialog();
                            // Boolean.TRUE.equals treats a null result the same as false, so a
                            // missing result shows the failure toast.
                            if (Boolean.TRUE.equals(response.getResult())) {
                                // The screen finishes first, then the success toast is shown, and
                                // then the onResetSuccess hook runs.
                                finish();
                                EXToastUtils.getInstance(getActivity()).show(getString(R.string.set_successfully));
                                onResetSuccess();
                            } else {
                                EXToastUtils.getInstance(getActivity()).show(getString(R.string.set_failed));
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // A network error only dismisses the dialog and shows no message to
                            // the user.
                            dismissLoadingDialog();
                        }
                    }, phone, pwd);
                }
            }

        }
    }

    /**
     * Empty by default; a caller that creates this fragment as an anonymous subclass can override
     * it to act after a successful reset.
     */
    public void onResetSuccess() {

    }

}
