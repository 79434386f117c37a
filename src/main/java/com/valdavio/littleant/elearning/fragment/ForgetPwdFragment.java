/*
 * First screen of password recovery, where the user enters a phone number, asks for a verification
 * code and then submits it. tv_send calls sendMessagebindPhone with the trimmed phone, and
 * text_login calls validateForgetMessage with the phone and the code. Both requests show a loading
 * dialog while they run and toast the Volley error message on failure. A true validation result
 * opens ForgetResetPwdFragment, linked back here. The logo finishes the page.
 */
package com.valdavio.littleant.elearning.fragment;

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
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.select.date.Utils.TextUtil;
import com.valdavio.littleant.utils.EXToastUtils;

public class ForgetPwdFragment extends ElearningBaseFragment implements
		View.OnClickListener {
	private EditText et_phone, et_yanzheng;
	private TextView tv_send, title, text_login;
	private View viewback;
	private ImageView logo;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.forget_pwd_fragment_layout,
				container, false);
		viewback = view.findViewById(R.id.view);

		// The view is made visible only on API 23 and later; on older versions it keeps the
		// layout's visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			viewback.setVisibility(View.VISIBLE);
		}
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_yanzheng = (EditText) view.findViewById(R.id.et_yanzheng);
		tv_send = (TextView) view.findViewById(R.id.tv_send);
		logo = (ImageView) view.findViewById(R.id.logo);
		text_login = (TextView) view.findViewById(R.id.text_login);
		title = (TextView)view.findViewById(R.id.title);

		tv_send.setOnClickListener(this);
		logo.setOnClickListener(this);
		text_login.setOnClickListener(this);
		return view;

	}

	@Override
	protected void onActivityPrepared(Bundle data) {
		title.setText(getString(R.string.confirm_account));
		text_login.setText(getString(R.string.next_step));

		// Activity.runOnUiThread runs the block at once when already on the UI thread and
		// otherwise posts it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilsStyle.setStatusBarMode(getActivity(),true);
			}
		});
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_send) {
			// 获取验证码
			String phone = et_phone.getText().toString().trim();
			// Emptiness is checked after trim, so a blank entry gets the prompt instead of a
			// request.
			if (!TextUtil.isEmpty(phone)) {
				sendVerification(phone);
			} else {
				EXToastUtils.getInstance(getActivity()).show(getString(R.string.please_enter_your_cell_phone_number));
			}

		} else if (v == text_login) {
			// 验证验证码
			String yanzheng = et_yanzheng.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			// Both fields must be non-empty. The phone is read again here, so it may differ from
			// the one the code was sent to.
			if (!TextUtil.isEmpty(yanzheng) && !TextUtil.isEmpty(phone)) {
				verification(phone, yanzheng);
			} else {
				EXToastUtils.getInstance(getActivity()).show(getString(R.string.please_input_correctly));
			}
		} else if (v == logo) {
			finish();
		}
	}

	private void sendVerification(String phone) {
		ELearningWebService.getInsance(getActivity()).sendMessagebindPhone(
				new ObjectRequest<Boolean, QXResponse<Boolean>>() {

					@Override
					public void onRequestStart() {
						super.onRequestStart();
						showLoadingDialog();
					}

					@Override
					public void onResponse(QXResponse<Boolean> response) {
						super.onResponse(response);
						dismissLoadingDialog();
						// The sent-code toast shows for any response, because the result value is
						// not read.
						EXToastUtils.getInstance(getActivity()).show(
								getString(R.string.check_code_has_been_sent_please_check));
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						dismissLoadingDialog();
						EXToastUtils.getInstance(getActivity()).show(
								error.getMessage());
					}
				}, phone);
	}

	/**
	 * On reset success the ForgetResetPwdFragment it opens also closes this one, so the user
	 * returns past both screens.
	 */
	private void verification(final String phone, String yanzheng) {
		ELearningWebService.getInsance(getActivity()).validateForgetMessage(
				new ObjectRequest<Boolean, QXResponse<Boolean>>() {

					@Override
					public void onRequestStart() {
						super.onRequestStart();
						showLoadingDialog();
					}

					@Override
					public void onResponse(QXResponse<Boolean> response) {
						super.onResponse(response);
						dismissLoadingDialog();
						// A false or missing result means the code was rejected. The user stays here
						// to try again.
						if (Boolean.TRUE.equals(response.getResult()))
							// 跳到设置密码页面
							startFragment(new ForgetResetPwdFragment(phone, ForgetPwdFragment.this));
						else {
							EXToastUtils.getInstance(getActivity()).show(
									getString(R.string.verification_code_is_incorrect));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						dismissLoadingDialog();
						EXToastUtils.getInstance(getActivity()).show(
								error.getMessage());

					}
				}, phone, yanzheng);
	}

	/**
	 * The reset page opened after the code is checked. This page is its target fragment, which
	 * Android keeps when it re-creates both, and a successful reset closes it too.
	 */
	public static class ForgetResetPwdFragment extends ResetPwdFragment {

		/**
		 * Public no-argument constructor, which Android uses when it re-creates the fragment from
		 * saved state.
		 */
		public ForgetResetPwdFragment() {
		}

		/**
		 * Passes the phone to ResetPwdFragment and records the recovery page as the target, with
		 * request code 0.
		 */
		public ForgetResetPwdFragment(String phone, ForgetPwdFragment forget) {
			super(phone);
			setTargetFragment(forget, 0);
		}

		/**
		 * Casts the target back to ForgetPwdFragment, so the two-argument constructor must have
		 * set the target before a reset succeeds.
		 */
		@Override
		public void onResetSuccess() {
			((ForgetPwdFragment) getTargetFragment()).finish();
		}
	}
}
