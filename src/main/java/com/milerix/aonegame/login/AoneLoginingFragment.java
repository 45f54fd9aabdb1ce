/*
 * A login-in-progress screen that, once its view exists, signs in the most recently used account.
 * It chooses one of three requests: quick login for a temporary account, oauthLogin for a stored
 * type that is non-empty and not the Aone type (the stored password is sent as the token), or
 * account-and-password login otherwise. Each reply callback does nothing once the cancel flag is
 * set. An error shows a network message and switches fragments through the listener. A success
 * reports an event to every analytics SDK and finishes the activity no sooner than LOGIN_DURATION
 * after the request was sent, using a Handler delay that cancel and onDestroy clear.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneFragmentListener;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AonePluginManager;

import java.util.ArrayList;

public class AoneLoginingFragment extends Fragment implements View.OnClickListener {

	public static String TAG = "AoneLoginingFragment";
	
	protected Context mContext;
	protected AoneFragmentListener mChangeListener;

	protected String account;
	private AoneAccountInfo mAccountInfo;
	
	/**
	 * Time the current request was sent; each reply subtracts it from LOGIN_DURATION to work out
	 * how long this screen should stay up.
	 */
	private long mLoginStartTime;
	
	/**
	 * Set by cancelLoginSuccess; once true, every reply callback returns at once, so a late answer
	 * cannot log in after the user cancelled.
	 */
	private boolean mDissming;
	
	/**
	 * Created lazily, only when a success has to wait; null means nothing was ever posted, which
	 * is why every clear is guarded.
	 */
	private Handler mHandler;
	/**
	 * Minimum time in milliseconds the screen shows before a successful login finishes the
	 * activity.
	 */
	private static long LOGIN_DURATION = 3000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AoneUiUtils.setLoginState(3);
		mContext = getActivity();
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				AoneUiUtils.getResourceId(mContext, "layout", "aone_logining"),
				container, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The host activity must implement AoneFragmentListener, or this cast throws
		// ClassCastException.
		mChangeListener = (AoneFragmentListener) mContext;
		mAccountInfo = AoneLoginManager.getRecentAccount();
		view.findViewById(
				AoneUiUtils.getResourceId(mContext, "id", "button_cancel"))
				.setOnClickListener(this);

		String type = mAccountInfo.getType();
		account = mAccountInfo.getAccount();
		// For a third-party type the login type is set before any request, and a non-empty stored
		// nickname replaces the raw account as the shown name.
		if (!"".equals(type) && !AoneConstants.LOGINTYPE_AONE.equals(type)){
			AoneGame.setLoginType(type);
			String nickName = AoneLoginManager.getNickName(account);
			if (nickName.length() > 0){
				account = nickName;
			}
		}
		TextView name = (TextView) view.findViewById(AoneUiUtils.getResourceId(mContext, "id", "textviewAccount"));
		name.setText(account);
		
		Log.d(TAG, "onViewCreated" + mAccountInfo.isTempAccount());
		// A temporary account takes precedence over the stored type, so it always goes through
		// quick login.
		if (mAccountInfo.isTempAccount()){
			quickLogin();
		} else {
			if (!"".equals(type) && !AoneConstants.LOGINTYPE_AONE.equals(type)) {
				oauthLogin(mAccountInfo.getType(), mAccountInfo.getPassword());
			} else {
				login();
			}
		}
	}
	
	public void login() {
		mLoginStartTime = System.currentTimeMillis();
		AoneRequest.create().login2(mAccountInfo.getAccount(),
				mAccountInfo.getPassword(), new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "login receive code:" + code);
						if (mDissming){
							return;
						}
						if (code != 0) {
							AoneUiUtils.showNetError(mContext, code);
							cancelLoginSuccess();
						} else {
							// Example: a reply after 1200 ms gives leftTime 1800, so success runs
							// 1.8 s later; a reply after 3500 ms gives -500, and success runs at
							// once.
							long time = System.currentTimeMillis() - mLoginStartTime;
							long leftTime = LOGIN_DURATION - time;
							AoneGame.setToken(data.getString("token"));
							AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
							onLoginSuccessWithDelay(data.getString("userId"), data.getString("token"), leftTime);
							// Analytics is reported right away, even when finishing the activity
							// is still delayed.
							ArrayList<String> analyticsList = AonePluginManager.getAnalyticsSdkNames();
							for (String sdk : analyticsList){
								AonePluginManager.analystics(sdk, "login", null);
							}
						}
					}
				});
	}

	private void oauthLogin(final String type, String token){
		mLoginStartTime = System.currentTimeMillis();
		AoneRequest.create().oauthLogin(type, token,
				new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "login receive code:" + code);
						if (mDissming){
							return;
						}
						if (code != 0) {
							AoneUiUtils.showNetError(mContext, code);
							cancelLoginSuccess();
						} else {
							// The login type is set again here, so the type used by this request
							// is stored only after the server accepts it.
							AoneGame.setLoginType(type);
							long time = System.currentTimeMillis() - mLoginStartTime;
							long leftTime = LOGIN_DURATION - time;
							AoneGame.setToken(data.getString("token"));
							onLoginSuccessWithDelay(data.getString("userId"), data.getString("token"), leftTime);
							ArrayList<String> analyticsList = AonePluginManager.getAnalyticsSdkNames();
							for (String sdk : analyticsList){
								AonePluginManager.analystics(sdk, type + " login", null);
							}
						}
					}
				});
	}

	public void quickLogin() {
		mLoginStartTime = System.currentTimeMillis();
		AoneRequest.create().quickLogin2(
				new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "quickLogin receive code:" + code);
						if (mDissming){
							return;
						}
						if (code != 0) {
							AoneUiUtils.showNetError(mContext, code);
							// Unlike the other two paths, a failure switches screens directly
							// without cancelLoginSuccess, so the cancel flag stays false.
							mChangeListener.onChangeFragment(1, 3);
						} else {
							long time = System.currentTimeMillis() - mLoginStartTime;
							long leftTime = LOGIN_DURATION - time;
							// This path forwards only userId and token; it does not call
							// AoneGame.setToken or setLoginType.
							onLoginSuccessWithDelay(data.getString("userId"), data.getString("token"), leftTime);
							ArrayList<String> analyticsList = AonePluginManager.getAnalyticsSdkNames();
							for (String sdk : analyticsList){
								AonePluginManager.analystics(sdk, "Quick login", null);
							}
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == AoneUiUtils.getResourceId(mContext, "id", "button_cancel")) {
			cancelLoginSuccess();
		}
	}
	
	/**
	 * The flag is set first so any reply still in flight is ignored; the pending delayed success
	 * is removed last, so it cannot finish the activity after the switch.
	 */
	private void cancelLoginSuccess(){
		mDissming = true;
		AoneLoginManager.cancelLogin();
		AoneLoginManager.disableTempAccount();
		mChangeListener.onChangeFragment(1, 3);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A delayed success must not finish the activity or report a login once this screen is gone.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Shows the displayed name, which may be the nickname, and finishes the host, so mContext must
	 * be an Activity.
	 */
	private void onLoginSuccess(String userId, String token){
		AoneLoginManager.onLoginSuccess(mContext, userId, token);
		AoneUiUtils.showLoginSuccess(mContext, account);
		((Activity) mContext).finish();
	}
	
	/**
	 * A delay of zero or less runs the success at once on the calling thread; otherwise the
	 * Handler, bound to the Looper of the thread that creates it, runs it later.
	 */
	private void onLoginSuccessWithDelay(String userId, String token, long delay){
		if (delay <= 0){
			onLoginSuccess(userId, token);
		} else {
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					onLoginSuccess(userId, token);
				}
				
			}, delay);
		}
	}
	
}
