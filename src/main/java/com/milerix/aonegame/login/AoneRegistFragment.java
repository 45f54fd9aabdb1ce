/*
 * A registration screen: the user types a name and password into the fields InputUserFragment
 * provides, and tapping register validates both, shows a loading indicator and sends regist2. On
 * success the token and Aone login type are stored, the account is saved, AoneLoginManager is told
 * of the login and the activity finishes. On failure an error is shown and the button is enabled
 * again. A back button switches fragments through the listener, and a protocol link reads a text
 * asset, chosen by a config flag, into a dialog.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneConfigManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AoneRegistFragment extends InputUserFragment implements
		View.OnClickListener {

	public static String TAG = "AoneRegistFragment";

	/**
	 * Click targets kept so each one can be disabled on tap and re-enabled after a failed attempt.
	 */
	private View mButtonRegister;
	private View mButtonBack;
	private View mTextReadProtol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AoneUiUtils.setLoginState(2);
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				AoneUiUtils.getResourceId(mContext, "layout", "aone_regist"),
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mButtonRegister = view.findViewById(AoneUiUtils.getResourceId(mContext,
				"id", "button_regist"));
		mButtonBack = view.findViewById(AoneUiUtils.getResourceId(mContext,
				"id", "button_back"));
		mTextReadProtol = view.findViewById(AoneUiUtils.getResourceId(mContext,
				"id", "text_read_protol"));

		mEditText_user.setHint(AoneUiUtils.getResourceId(mContext, "string",
				"aone_regist_username_hint"));
		mEditText_password.setHint(AoneUiUtils.getResourceId(mContext,
				"string", "aone_regist_password_hint"));

		mButtonRegister.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mTextReadProtol.setOnClickListener(this);

		// Turns on password entry, then hides the open image with INVISIBLE, which keeps its
		// layout space.
		setNeedPassword(true);
		mImageOpen.setVisibility(View.INVISIBLE);
	}

	/**
	 * onClick disables the register button before calling this; each early return enables it again
	 * so the user can correct the input and retry.
	 */
	public void regist() {
		// Copied into inherited fields because onRegistSuccess saves these same values after the
		// reply.
		mUser = mEditText_user.getText().toString();
		mPassword = mEditText_password.getText().toString();
		if (!AoneUtils.checkUserValid(mContext, mUser)) {
			AoneUiUtils.isViewCanClick(mButtonRegister, true);
			return;
		}
		if (!AoneUtils.checkPasswordValid(mContext, mPassword)) {
			AoneUiUtils.isViewCanClick(mButtonRegister, true);
			return;
		}
		AoneUiUtils.showLoading(mContext);

		AoneRequest.create().regist2(mUser, mPassword,
				new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "receive code:" + code);
						if (code != 0) {
							AoneUiUtils.showNetError(mContext, code);
							AoneUiUtils.isViewCanClick(mButtonRegister, true);
						} else {
							AoneGame.setToken(data.getString("token"));
							AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
							onRegistSuccess(data.getString("userId"),
									data.getString("token"));
						}
						// Runs on both branches, so the loading indicator closes even after a
						// success has already called finish.
						AoneUiUtils.dismissLoading(mContext);
					}
				});
	}

	/**
	 * The account is saved before the login is reported, so the manager already has these
	 * credentials stored when it is notified.
	 */
	private void onRegistSuccess(String userId, String token) {
		AoneLoginManager.saveAccount(mUser, mPassword);
		AoneLoginManager.onLoginSuccess(mContext, userId, token);
		AoneUiUtils.showLoginSuccess(mContext, mUser);
		((Activity) mContext).finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_back")) {
			// Disabled against double taps before switching fragments; it is not enabled again
			// here.
			AoneUiUtils.isViewCanClick(mButtonBack, false);
			mChangeListener.onChangeFragment(1, 2);
		} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_regist")) {
			AoneUiUtils.isViewCanClick(mButtonRegister, false);
			regist();
		} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"text_read_protol")) {
			// The protocol link stays disabled after opening the dialog, so this method does not
			// show it a second time.
			AoneUiUtils.isViewCanClick(mTextReadProtol, false);
			AoneUiUtils.setViewReadProtol(mTextReadProtol);
			showProtocol();
		}
	}

	/**
	 * Builds the text line by line, adding "\n" after each, so lines "A" and "B" give "A\nB\n"; if
	 * the asset cannot be read, the error is printed and no dialog is shown.
	 */
	private void showProtocol() {
		AoneCustomDialog dialog = null;
		InputStreamReader inputReader = null;
		try {
			dialog = new AoneCustomDialog(mContext, -1);
			dialog.setTitle(mContext.getString(AoneUiUtils.getResourceId(
					mContext, "string", "aone_user_protocol")));
			// The config flag picks which English protocol asset is read.
			if (AoneConfigManager.getIsSmartspace())
				inputReader = new InputStreamReader(getResources().getAssets()
						.open("user_protocol_en_smartspace.txt"));
			else
				inputReader = new InputStreamReader(getResources().getAssets()
						.open("user_protocol_en.txt"));

			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
				Result += "\n";
			}
			dialog.setContentText(Result);
			dialog.show();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the InputStreamReader also closes the underlying asset stream; the
			// BufferedReader wrapping it is never closed separately.
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
