/*
 * Screen that attaches a phone number to the logged-in user's account. Once the activity is ready,
 * init shows that user's name and avatar. The get-code view asks the server to send a verification
 * code to the typed number, and the bind view submits the number together with the typed code.
 * Both calls go through ELearningWebService with an ObjectRequest whose callbacks show and dismiss
 * a loading dialog and toast the result. After a successful bind the number is stored on the
 * cached login user and saved, the fragment finishes, and the empty onFinish hook runs.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.select.date.Utils.TextUtil;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.widget.CircleImageView;
import com.keyboard.utils.Utils;
import com.utils.ExUploadImageUtils;

/**
 * <p/>
 * 绑定手机号
 */
public class BindPhoneNumFragment extends ElearningBaseFragment implements
        View.OnClickListener {
    private CircleImageView image;
    private TextView tv_userName;
    /**
     * et_phone feeds both send and bind; bindPhone sends the text of et_yanzheng as checkCode.
     */
    private EditText et_phone, et_yanzheng;
    private TextView tv_get_yanzheng, tv_bind;
    private ImageView logo;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.bind_phone_layout, container,
                false);
        image = (CircleImageView) view.findViewById(R.id.im_icon);
        tv_userName = (TextView) view.findViewById(R.id.tv_uName);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_yanzheng = (EditText) view.findViewById(R.id.et_yanzheng);
        tv_get_yanzheng = (TextView) view.findViewById(R.id.get_yzm);
        tv_bind = (TextView) view.findViewById(R.id.tv_bind);
        logo = (ImageView) view.findViewById(R.id.logo);
        // All three views share this fragment as listener, and onClick tells them apart by
        // identity.
        tv_get_yanzheng.setOnClickListener(this);
        tv_bind.setOnClickListener(this);
        logo.setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.bind_mobile_phone_number);
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Requires a logged-in user, because init uses the result of getLoginUsers without a null
        // check.
        init();
    }

    @Override
    public void onClick(View v) {
        if (v == tv_bind) {
            bind();
        } else if (v == tv_get_yanzheng) {
            send();
        } else if (v == logo) {
            finish();
        }

    }

    /**
     * 初始化用户信息
     */
    private void init() {
        ElUser user = ElApp.getInstance().getLoginUsers();
        tv_userName.setText(user.getUserName());
        ExUploadImageUtils.getInstance(getActivity()).display(
                user.getAvatar(), image);
    }

    private void send() {
        ElUser user = ElApp.getInstance().getLoginUsers();
        String source = user.getDataSource();
        // Only the exact string "Phone" blocks the request. Because the call is made on the
        // literal, a null data source takes the else branch and a code is requested.
        if ("Phone".equals(source)) {
            EXToastUtils.getInstance(getActivity()).show(
                    getString(R.string.already_a_cell_phone_user));
        } else {
            String num = et_phone.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty. Beyond that
            // the number is not checked.
            if (!TextUtil.isEmpty(num)) {
                sendNum(num);
            } else {
                EXToastUtils.getInstance(getActivity()).show(
                        getString(R.string.please_enter_your_cell_phone_number));
            }
        }

    }

    private void sendNum(String phone) {
        ELearningWebService service = ELearningWebService
                .getInsance(getActivity());
        // onRequestStart shows the loading dialog, and each of the two outcome callbacks dismisses
        // it.
        ObjectRequest<Boolean, QXResponse<Boolean>> request = new ObjectRequest<Boolean, QXResponse<Boolean>>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<Boolean> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                // A missing result counts as a failure and reaches the failure toast.
                boolean bResult = Boolean.TRUE.equals(response.getResult());
                if (bResult) {
                    EXToastUtils.getInstance(getActivity()).show(
                            getString(R.string.check_code_has_been_sent_please_check));
                } else {
                    EXToastUtils.getInstance(getActivity()).show(
                            getString(R.string.fail_in_send));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                EXToastUtils.getInstance(getActivity())
                        .show(error.getMessage());
            }
        };

        // Only the phone number is sent with this request; the user id goes only with the bind
        // request.
        service.sendMessagebindPhone(request, phone);
    }


    private void bind() {
        String num = et_phone.getText().toString().trim();
        String yanzheng = et_yanzheng.getText().toString().trim();
        // Both trimmed fields must be non-empty. If either is blank, one combined prompt is shown
        // and no request is made.
        if (!TextUtil.isEmpty(num) && !TextUtil.isEmpty(yanzheng)) {
            bindPhone(num, yanzheng);
        } else {
            EXToastUtils.getInstance(getActivity()).show(
                    getString(R.string.output_your_mobile_phone_number_or_verification_code));
        }
    }

    private void bindPhone(final String phone, String checkCode) {
        // Final so that the success callback updates this same user object before saving it.
        final ElUser user = ElApp.getInstance().getLoginUsers();
        ELearningWebService service = ELearningWebService
                .getInsance(getActivity());
        ObjectRequest<Boolean, QXResponse<Boolean>> request = new ObjectRequest<Boolean, QXResponse<Boolean>>() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<Boolean> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                boolean bResult = Boolean.TRUE.equals(response.getResult());
                if (bResult) {
                    EXToastUtils.getInstance(getActivity()).show(
                            getString(R.string.bind_successfully));
                    // The number is set before saveLoginUsers so the saved user includes it.
                    // onFinish runs after finish, once the bind has been stored.
                    user.setPhoneNumber(phone);
                    ElApp.getInstance().saveLoginUsers(user);
                    finish();
                    BindPhoneNumFragment.this.onFinish();
                } else {
                    EXToastUtils.getInstance(getActivity()).show(
                            getString(R.string.binding_failed));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                EXToastUtils.getInstance(getActivity())
                        .show(error.getMessage());
            }
        };

        // Concatenating with "" turns the numeric user id into the string the service expects.
        service.bindUserPhone(request, "" + user.getColUid(), phone, checkCode);
    }

    /**
     * Empty hook called after a successful bind; subclasses override it to react.
     */
    public void onFinish() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The soft keyboard may still be up from the two text fields when the fragment is
        // destroyed.
        Utils.closeSoftKeyboard(this.getActivity());
    }

}
