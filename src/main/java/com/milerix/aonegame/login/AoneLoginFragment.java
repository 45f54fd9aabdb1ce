/*
 * Login screen fragment that turns button taps into one of three network flows: password login,
 * third-party (OAuth) login, or guest quick-register. It inflates the login layout and fills a
 * stub with a third-party button chosen by the first configured user SDK name. Each flow sends an
 * AoneRequest. On retCode 0 its callback saves the account through AoneLoginManager, sends
 * analytics events and finishes the hosting Activity. Fields such as mUser, mPassword,
 * mBindAccount and name carry values from the click handler into those callbacks. Plugin login
 * results arrive through onResult, which passes the plugin session to oauthLogin.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.SessionStore;
import com.milerix.plugin.ShareFacebookWrapper;
import com.facebook.android.Facebook;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneLoginFragment extends InputUserFragment
		implements View.OnClickListener, AoneLoginResultListener {
	public static String TAG = "AoneLoginFragment";
	private static final int AONE_WEB_FLAG = 0;
	private Button mButtonLogin;
	private Button mButtonRegister;
	private View mButtonForgetPassword;
	private Button mButtonFacebook;
	private Button mButtonQuckLogin;
	
	private String mUid, mToken;
	private int[] mUserIconIds;
	/**
	 * Read by onResult to pick the SDK type for oauthLogin.
	 */
	private int mCurrentIconId;
	private String mQuickUser;
	/**
	 * True means login() reads the password box; false means it looks up the saved password for
	 * the account.
	 */
	private boolean mNeedPassword = true;

	/**
	 * Static, so shared by every instance. A successful plugin result clears it, and oauthLogin
	 * sets it back to true after saving a facebook session, so that save runs at most once per
	 * plugin result.
	 */
	private static boolean isChangeAccount = true;
	/**
	 * Non-empty after a quick register or quick login; onLoginSuccess then replaces the temporary
	 * account instead of saving a new one.
	 */
	private String mBindAccount;
	private String mBindPassword;
	private ViewStub mViewStubThirdpatyLogin;
	/**
	 * JSON text from the plugin user id; oauthLogin reads its "name" field for facebook logins.
	 */
	String userInfo = "";
	private String name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AoneUiUtils.setLoginState(1);
		// Registers this fragment with the login manager before any view or request exists.
		AoneLoginManager.init(this);
		AoneUtils.setLang(this.mContext, AoneGame.getLang());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AoneUiUtils.getResourceId(mContext, "layout",
				"aone_login"), container, false);
	}

	public void onPause() {
		super.onPause();
	}

	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mButtonLogin = (Button) view.findViewById(AoneUiUtils.getResourceId(
				mContext, "id", "button_login"));
		mButtonRegister = (Button) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "button_regist"));
		mButtonForgetPassword = view.findViewById(AoneUiUtils.getResourceId(
				mContext, "id", "button_forget_password"));
		mButtonQuckLogin = (Button) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "button_quickLogin"));
		mViewStubThirdpatyLogin = (ViewStub) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "viewstub_thirdpatylogin"));
		// Needs at least one user SDK name. "weixin" gets the WeChat button layout; any other
		// value gets the facebook layout.
		if(AoneConfigManager.getUserSdkNames().get(0).equals("weixin")){
			mViewStubThirdpatyLogin.setLayoutResource(AoneUiUtils.getResourceId(mContext, "layout",
					"aone_weixin_button"));
		}else{
			mViewStubThirdpatyLogin.setLayoutResource(AoneUiUtils.getResourceId(mContext, "layout",
					"aone_facebook_button"));
		}
		// The stub must be inflated before button_facebook is looked up, because that button lives
		// in the stub layout. The WeChat layout may not contain it, hence the null check below.
		mViewStubThirdpatyLogin.inflate();
		mButtonFacebook = (Button) view.findViewById(AoneUiUtils.getResourceId(
				mContext, "id", "button_facebook"));
		
		if (mButtonFacebook != null) {
			mButtonFacebook.setText(mContext.getString(AoneUiUtils
					.getResourceId(mContext, "string", "aone_facebook_login")));
			mButtonFacebook.setOnClickListener(this);
		}
		
		mButtonLogin.setOnClickListener(this);
		mButtonRegister.setOnClickListener(this);
		mButtonForgetPassword.setOnClickListener(this);
		view.findViewById(AoneUiUtils.getResourceId(mContext, "id", "button_bind")).setOnClickListener(this);
		// mButtonLoginClose comes from InputUserFragment; it is always shown on this screen.
		mButtonLoginClose.setVisibility(View.VISIBLE);
		mButtonLoginClose.setOnClickListener(this);
		// Both branches attach the click listener. Only when temporary accounts are disabled and
		// no account is saved is the button forced visible here.
		if (AoneLoginManager.isTempAccountEnable()) {
			mButtonQuckLogin.setOnClickListener(this);
			
		} else {
			mButtonQuckLogin.setOnClickListener(this);
			if (AoneKeeper.getAccountCount() <= 0) {
				mButtonQuckLogin.setVisibility(View.VISIBLE);
			}
		}
		// Preselects the most recent account. A known account needs no typed password, and a
		// temporary one switches the screen into temp-account mode.
		mSeclectAccountInfo = AoneLoginManager.getRecentAccount();
		if (mSeclectAccountInfo != null) {
			setNeedPassword(false);
			setUserText(mSeclectAccountInfo);
			setSelectTempAccouont(mSeclectAccountInfo.isTempAccount());
		} else {
			setNeedPassword(true);
		}
		// Keeps the password and temp-account flags in step with edit-box state changes reported
		// by the parent fragment.
		setOnChangeEditTextStateListener(new OnChangeEditTextStateListener() {

			@Override
			public void onEditable(boolean editable) {
				setNeedPassword(editable);
			}

			@Override
			public void onSelectTempAccount(boolean isTemp) {
				setSelectTempAccouont(isTemp);
			}
		});
	}

	@Override
	protected void gotoInputUserView() {
		super.gotoInputUserView();
		mButtonQuckLogin.setVisibility(View.VISIBLE);
		mButtonQuckLogin.setOnClickListener(this);
	}

	private void setSelectTempAccouont(boolean isTemp) {
		mSelectedTempAccount = isTemp;
		if (isTemp) {
			mTextView_warning.setVisibility(View.INVISIBLE);
		} else {
			mTextView_warning.setVisibility(View.INVISIBLE);
			mButtonQuckLogin.setText(mContext.getString(AoneUiUtils
					.getResourceId(mContext, "string", "aone_quicklogin")));
		}
	}

	public void setNeedPassword(boolean need) {
		mNeedPassword = need;
		// The quick-login label is reset unless the password is not needed and the selected
		// account is temporary.
		if (need|| !mSelectedTempAccount) {
			mButtonQuckLogin.setText(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_quicklogin")));
		}
		super.setNeedPassword(need);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_login")) {
			// Each button disables itself to block repeated taps; the request callbacks re-enable
			// it on failure.
			AoneUiUtils.isViewCanClick(mButtonLogin, false);
			if (mSelectedTempAccount) {
				mQuickUser = mEditText_user.getText().toString();
				quickRegister();
			} else {
				// A saved account with a non-empty type other than Aone is third-party. Its stored
				// password field holds the token sent to oauthLogin.
				if ((mSeclectAccountInfo != null)
						&& !"".equals(mSeclectAccountInfo.getType())
						&& !AoneConstants.LOGINTYPE_AONE.equals(mSeclectAccountInfo.getType())) {
					oauthLogin(mSeclectAccountInfo.getType(),
							mSeclectAccountInfo.getPassword());
				} else {
					login();
				}
			}
		} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_quickLogin")) {
			AoneUiUtils.isViewCanClick(mButtonQuckLogin, false);
			if (!mNeedPassword && mSelectedTempAccount) {
				quickRegister();

			} else {
				quickRegister();
			}
		} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_regist")) {
			AoneUiUtils.isViewCanClick(mButtonRegister, false);
			mChangeListener.onChangeFragment(2, 1);

		} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_forget_password")) {
			AoneUiUtils.isViewCanClick(mButtonForgetPassword, false);
			showChangePasswordView();
		} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_facebook")) {
			// The facebook button guards against double taps with a timing check instead of
			// disabling itself.
			if (!AoneUiUtils.isFastDoubleClick()) {
				AoneRequest request = AoneRequest.create();
				request.facebookLogin();
			}
		} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id", "button_bind")) {
			mChangeListener.onChangeFragment(4, 1);
		}else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
				"button_login_close")) {
			// The login listener is told of the cancel before the host Activity closes; mContext
			// must be an Activity.
			AoneGame.getLoginListener().onLoginCanceled();
			((Activity) mContext).finish();
		}
	}
	
	@Override
	public void onResult(int retcode, String msg) {
		// Code 0 starts the server-side OAuth login with the plugin session id. Code 5 is ignored
		// silently, and any other code shows a toast with the code and message.
		switch (retcode) {
		case 0:
			isChangeAccount = false;
			userInfo = AonePluginManager.getUId();
			oauthLogin(AonePluginManager.getSdkTypeByIconId(mCurrentIconId), AonePluginManager.getSessionID());
			break;
		case 5:
			break;
		default:
			AoneUiUtils.showToast(mContext, "login failed! code:" + retcode
					+ ", " + msg);
			break;
		}
	}

	private void oauthLogin(final String loginType, final String token) {
		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().oauthLogin(loginType, token,
				new AoneRequest.RequestCallback2() {

					@Override
					public void onResponse(int retCode, Bundle bundle) {
						Log.d(TAG, "receive code:" + retCode);
						if (retCode != 0) {
							AoneUiUtils.showNetError(mContext, retCode);
							AoneUiUtils.isViewCanClick(mButtonLogin, true);
						} else {
							String account = "";
							// The recent account is read before the new login is saved, so it can
							// be compared with the returned user id below.
							if (AoneLoginManager.getRecentAccount() != null) {
								account = AoneLoginManager.getRecentAccount()
										.getAccount();
							}
							String uID = bundle.getString("userId");
							// For facebook, the display name is parsed from userInfo. A parse
							// error is only printed and leaves name as it was.
							if (loginType.equals("facebook")) {
								if (userInfo != null && userInfo.length() > 0) {
									JSONObject jsonObj;
									try {
										jsonObj = new JSONObject(userInfo);
										AoneLoginFragment.this.name = (String) jsonObj
												.get("name");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// When a nickname is already stored for this user and the new facebook
							// name differs, the facebook session is saved again under the new
							// name.
							if(AoneLoginManager.getNickName(uID) != null){
								String oldName = AoneLoginManager.getNickName(uID);
								if (name != null && name.length() > 0) {

						            if (!oldName.equals(name)) {
						                Facebook fb = (Facebook) AonePluginManager.getFacebookObj();
						                AoneKeeper.save(fb, uID, name);
						                SessionStore.save(fb, mContext);
						                ShareFacebookWrapper.save(fb, uID);
						            }
						        }
							}
							// The session is also saved when a plugin result has just cleared
							// isChangeAccount and the facebook user differs from the recent
							// account. Example: recent account "A", returned uID "B", so it is
							// saved and the flag resets.
							if (loginType.equals("facebook") && !account.equals(uID) && !isChangeAccount ) {
								
								 Facebook fb = (Facebook) AonePluginManager.getFacebookObj();
					                AoneKeeper.save(fb, uID, name);
					                SessionStore.save(fb, mContext);
					                ShareFacebookWrapper.save(fb, uID);
					                isChangeAccount = true;
							}
							AoneGame.setToken(bundle.getString("token"));
							// Passes the token given to oauthLogin on to onLoginSuccess; the
							// server token goes to AoneGame separately.
							onLoginSuccess(uID, token, loginType);
						}
						// Loading is dismissed on both success and failure paths.
						AoneUiUtils.dismissLoading(mContext);
					}
				});
	}

	public void login() {
		mUser = mEditText_user.getText().toString();
		// userInfos maps a displayed user name to a real third-party account, which replaces mUser
		// when present.
		String thirdAccount = userInfos.get(mUser);
		if (thirdAccount != null && thirdAccount.length() > 0)
			mUser = thirdAccount;
		if (mNeedPassword) {
			mPassword = mEditText_password.getText().toString();
		} else {
			mPassword = AoneLoginManager.getPasswordByAccount(mUser);
		}
		// A failed check re-enables the login button and returns without sending a request.
		if (!AoneUtils.checkUserValid(mContext, mUser)) {
			AoneUiUtils.isViewCanClick(mButtonLogin, true);
			return;
		}
		if (!AoneUtils.checkPasswordValid(mContext, mPassword)) {
			AoneUiUtils.isViewCanClick(mButtonLogin, true);
			return;
		}

		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().login2(mUser, mPassword, new AoneRequest.RequestCallback2() {

			@Override
			public void onResponse(int retCode, Bundle bundle) {
				Log.d(TAG, "receive code:" + retCode);
				if (retCode != 0) {
					AoneUiUtils.showNetError(mContext, retCode);
					AoneUiUtils.isViewCanClick(mButtonLogin, true);
				} else {
					AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
					onLoginSuccess(bundle.getString("userId"),
							bundle.getString("token"));
				}
				AoneUiUtils.dismissLoading(mContext);
			}
		});
	}

	public void quickLogin() {
		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().quickLogin2(new AoneRequest.RequestCallback2() {

			@Override
			public void onResponse(int retCode, Bundle bundle) {
				Log.d(TAG, "receive code:" + retCode);
				if (retCode != 0) {
					AoneUiUtils.showNetError(mContext, retCode);
					AoneUiUtils.isViewCanClick(mButtonLogin, true);
					AoneUiUtils.isViewCanClick(mButtonQuckLogin, true);
				} else {
					// The returned account is later saved as the temporary account, with the
					// account string also used as its password.
					mBindAccount = bundle.getString("aoneAccount");
					Log.d(TAG, "quick login aone account:" + mBindAccount);
					Log.d(TAG, "quick login aone userId:" + bundle.getString("userId"));
					onQuickLoginSuccess(bundle.getString("userId"),
							bundle.getString("token"), AoneConstants.LOGINTYPE_AONE);
				}
				AoneUiUtils.dismissLoading(mContext);
			}
		});
	}
	private void onLoginSuccess(String uid, String token){
		onLoginSuccess(uid, token,AoneConstants.LOGINTYPE_AONE);
	}
	private void onLoginSuccess(String uid, String token,String type) {
		// mBindAccount is set by a quick register or quick login in this fragment; a later login
		// replaces that temporary account with the typed credentials.
		if (mBindAccount != null && mBindAccount.length() > 0) {
			AoneLoginManager.replaceTempAccount(mUser, mPassword);
		} else {
			if(type != AoneConstants.LOGINTYPE_AONE) {
				AoneLoginManager.saveThirdpartyAccount(uid, token,type);
				AoneLoginManager.getRecentAccount().getAccount();	
			} else {
				AoneLoginManager.saveAccount(mUser, mPassword);
			}
		}
		AoneLoginManager.setLoginType(type);
		AoneLoginManager.onLoginSuccess(mContext, uid, token);
		// For third-party logins the greeting uses the facebook name, else the stored nickname,
		// else the user id.
		if(type != AoneConstants.LOGINTYPE_AONE){
			mUser = uid;
			String nickName;
			if(name != null && name.length()>0){
				nickName = name;
			}else{
				nickName = AoneLoginManager.getNickName(mUser);
			}
			if(nickName != null && nickName.length()>0){
				mUser = nickName;
			}
		}
    	
    	ArrayList<String> analyticsSdkNames = AonePluginManager.getAnalyticsSdkNames();
        for (String analyticsSdkName : analyticsSdkNames) {
        	// Facebook logins send the "Facebook login" event to every analytics SDK; all other
        	// logins send "login".
        	if("facebook".equals(type)){
        		AonePluginManager.analystics(analyticsSdkName, "Facebook login", null);
        	}else{
        		AonePluginManager.analystics(analyticsSdkName, "login", null);
        	}
        }
		AoneUiUtils.showLoginSuccess(mContext, mUser);

		((Activity) mContext).finish();
	}
	private void onQuickLoginSuccess(String userId, String token, String type){
		
		AoneLoginManager.saveTempAccount(mBindAccount, mBindAccount);
		AoneLoginManager.setLoginType(type);
		AoneLoginManager.onLoginSuccess(mContext, userId, token);
		ArrayList<String> analyticsSdkNames = AonePluginManager.getAnalyticsSdkNames();
        for (String analyticsSdkName : analyticsSdkNames) {
        	AonePluginManager.analystics(analyticsSdkName, "Quick login", null);
        	
        }
        // Greets with the name typed in the user box when there is one, otherwise with the
        // returned account.
        if(mQuickUser != null&&mQuickUser.length()>0)
        	AoneUiUtils.showLoginSuccess(mContext, mQuickUser);
        else{
        	
        	AoneUiUtils.showLoginSuccess(mContext, mBindAccount);
        }
		((Activity) mContext).finish();
	}

	public void quickRegister() {
		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().quickRegister(new AoneRequest.RequestCallback2() {

			@Override
			public void onResponse(int retCode, Bundle bundle) {
				Log.d(TAG, "receive code:" + retCode);
				if (retCode != 0) {
					AoneUiUtils.showNetError(mContext, retCode);
					AoneUiUtils.dismissLoading(mContext);
					AoneUiUtils.isViewCanClick(mButtonLogin, true);
					AoneUiUtils.isViewCanClick(mButtonQuckLogin, true);
				} else {
					mBindAccount = bundle.getString("aoneAccount");
					mBindPassword = bundle.getString("aonePassword");
					// A non-empty password means a new guest account was created. Its credentials
					// are stored and the view moves on. An empty password falls back to
					// quickLogin, which shows its own loading and finishes the login.
					if (mBindPassword != null && mBindPassword.length() > 0) {
						mUid = bundle.getString("userId");
						mToken = bundle.getString("token");
						Log.d(TAG, "quick login aone account:" + mBindAccount);
						AoneGame.setToken(bundle.getString("token"));
						AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
						
						String[] accountAndPassword = new String[] {
								mBindAccount, mBindPassword };
						AoneQuickRegisterUtils.setAccount(accountAndPassword);
						// 保存游客账号到手机中
						AoneQuickRegisterUtils.saveStrsToPhotoAlbum(
								mBindAccount, mBindPassword);
						AoneUiUtils.dismissLoading(mContext);
						// Loading is dismissed before switching fragments so the dialog does not
						// outlive this view.
						mChangeListener.onChangeFragment(5, 1);
					} else {
						quickLogin();
					}
				}

			}
		});
	}

	private void showChangePasswordView() {
		AoneCustomDialog dialog = new AoneCustomDialog(mContext, 0);
		dialog.setTitle(mContext.getString(AoneUiUtils.getResourceId(mContext,
				"string", "aone_find_password_help")));
		String content = mContext.getString(AoneUiUtils.getResourceId(mContext,
				"string", "aone_forget_password_content_FB"));
		dialog.setContentText(content);
		dialog.show();

		// Re-enabled at once, because the dialog only shows help text and starts no request.
		AoneUiUtils.isViewCanClick(mButtonForgetPassword, true);
	}

	public void showAlreadyBindAccount() {
		AoneCustomDialog dialog = new AoneCustomDialog(mContext, -1);
		dialog.setTitle(mContext.getString(AoneUiUtils.getResourceId(mContext,
				"string", "aone_account_rebind")));
		String content = mContext.getString(AoneUiUtils.getResourceId(mContext,
				"string", "aone_already_bind"));
		// The string resource is a format pattern; mBindAccount fills its placeholder.
		content = String.format(content, mBindAccount);
		dialog.setContentText(content);
		dialog.setOnConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On confirm, the screen switches to a normal password login with the bound
				// account filled in, and temporary accounts are disabled.
				AoneLoginFragment.this.setNeedPassword(true);
				AoneLoginFragment.this.mEditText_user.setText(mBindAccount);
				AoneLoginFragment.this.mSelectedTempAccount = false;
				AoneLoginFragment.this.mTextView_warning
						.setVisibility(View.INVISIBLE);
				AoneLoginManager.disableTempAccount();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult, resultCode:" + resultCode);
		// Forwards the result to the plugin manager first, so SDK logins started from this screen
		// get their activity results.
		AonePluginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
