/*
 * Shows an account and password generated by AoneQuickRegisterUtils in read-only fields and logs
 * in with them, either when the user taps the button or automatically when a 3-second countdown
 * ends. The countdown ticks every 800 ms and writes the remaining seconds into the button label. A
 * flag set by the button stops the countdown's finish from sending a second login. On success the
 * temporary saved account is replaced by the shown credentials, the login type and result go to
 * AoneLoginManager, and the activity finishes. The edit fields, image views and mContext come from
 * InputUserFragment.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;

public class AoneQuickRegisterFragment extends InputUserFragment implements
		View.OnClickListener {

	public static String TAG = "AoneQuickRegisterFragment";
	private Button mbutnAutoLogin;
	private TextView mTextsaveHint;
	private TextView mTextQRegisterSuc;

	/**
	 * Index 0 holds the generated account, index 1 its password.
	 */
	private String[] account_passwords;
	private TimeCount time;

	private String mBindAccount;
	private String mBindPassword;

	/**
	 * Tick interval in milliseconds; BEGIN_TIME is the total countdown before the automatic login.
	 */
	private static final long STOP_TIIME = 800;
	private static final long BEGIN_TIME = 3000;

	/**
	 * Written by the button click and read by the timer's onFinish; true means a login was already
	 * sent by hand.
	 */
	private boolean timeIsFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AoneUiUtils.setLoginState(5);
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				AoneUiUtils.getResourceId(mContext, "layout",
						"aone_quick_register"), container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		time = new TimeCount(BEGIN_TIME, STOP_TIIME);
		time.start();
		// The override below ignores its argument and turns both inputs into display-only labels.
		setNeedPassword(true);
		
		account_passwords = AoneQuickRegisterUtils.getAccount();
		mBindAccount = account_passwords[0];
		mBindPassword = account_passwords[1];

		mEditText_user.setTextColor(Color.WHITE);
		// The field text is a label plus the account, for display only; login uses mBindAccount,
		// never the field text.
		mEditText_user.setText(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_account")) + mBindAccount);
		
		mEditText_password.setTextColor(Color.WHITE);
		mEditText_password.setText(mContext
						.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_quickregisterpassword"))+ mBindPassword);

		mbutnAutoLogin = (Button) view.findViewById(AoneUiUtils.getResourceId(
				mContext, "id", "button_quickRegister"));
		mTextQRegisterSuc = (TextView) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "text_quickRegisterSuccess"));
		mTextQRegisterSuc.setText(AoneUiUtils.getResourceId(mContext, "string",
				"aone_quickRegisterSuccess"));
		mTextsaveHint = (TextView) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "text_saveHint"));
		mTextsaveHint.setText(AoneUiUtils.getResourceId(mContext, "string",
				"aone_saveHint"));
		mbutnAutoLogin.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void setNeedPassword(boolean need) {
		mEditText_user.setHint(null);
		mEditText_user.setBackground(null);
		mEditText_user.clearFocus();
		mEditText_user.setFocusable(false);
		mEditText_user.setCompoundDrawables(null, null, null, null);
		mEditText_password.setHint(null);
		mEditText_password.setBackground(null);
		mEditText_password.setFocusable(false);
		mEditText_password.setCompoundDrawables(null, null, null, null);

		mEditText_password
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
		mImageSee.setClickable(false);
		mImageSee.setVisibility(View.GONE);
		mImageOpen.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_quickRegister")) {
			// The flag stops the timer's own onFinish from logging in again. The screen stays
			// until the reply: a login finishes it, and after a failure the button tries again.
			timeIsFinish = true;
			login();
		}
	}

	public void login() {
		// If either check fails, no request is sent; after an automatic attempt the timer does not
		// retry, but the button still can.
		if (!AoneUtils.checkUserValid(mContext, mBindAccount)) {
			return;
		}
		if (!AoneUtils.checkPasswordValid(mContext, mBindPassword)) {
			return;
		}
		AoneRequest.create().login2(mBindAccount, mBindPassword,
				new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "receive code:" + code);
						// A failure only shows the error, so the screen and the button stay usable
						// for another attempt.
						if (code != 0) {
							AoneUiUtils.showNetError(mContext, code);
						} else {
							AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
							onLoginSuccess(data.getString("userId"),
									data.getString("token"));
						}
					}
				});
	}

	/**
	 * Used by the reply callback; the type is fixed to the Aone login type.
	 */
	private void onLoginSuccess(String uid, String access_token) {
		onLoginSuccess(uid, access_token, AoneConstants.LOGINTYPE_AONE);
	}

	private void onLoginSuccess(String uid, String access_token, String type) {
		// The temporary account is replaced only when a non-empty generated account exists.
		if (mBindAccount != null && mBindAccount.length() > 0){
			AoneLoginManager.replaceTempAccount(mBindAccount, mBindPassword);
		}
		AoneLoginManager.setLoginType(type);
		AoneLoginManager.onLoginSuccess(mContext, uid, access_token);
		// The success message and finish are skipped when there is no context, while the login
		// itself is still recorded.
		if (mContext != null) {
			AoneUiUtils.showLoginSuccess(mContext, mBindAccount);
			((Activity) mContext).finish();
		}

	}

	/**
	 * Countdown that refreshes the button label on each tick and, at the end, logs in unless the
	 * button was already pressed.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			System.out.println("---------------onFinish-");
			if (!timeIsFinish){
				login();
			}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Integer division truncates, so 2200 ms left shows as "(2s)" before the localized
			// text.
			mbutnAutoLogin.setText("("+ millisUntilFinished / 1000 + "s)"+ mContext.getString(AoneUiUtils.getResourceId(mContext,"string", "aone_togame")));
		}
	}

}
