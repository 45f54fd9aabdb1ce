/*
 * Binds a username and password entered by the user to the current account through a server
 * request, using the input fields, context and change listener inherited from InputUserFragment.
 * bindAccount reads and validates the fields, shows a loading indicator and sends bindAccount2. On
 * response code 0 with a non-empty "aoneAccount" value, a dialog names that account. Otherwise the
 * login type is set, the credentials, user id and token are stored, and the activity switches back
 * to state 1.
 */
package com.milerix.aonegame.login;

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

public class AoneBindAccountFragment extends InputUserFragment implements View.OnClickListener  {
	
	public static String TAG = "AoneBindAccountFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(AoneUiUtils.getResourceId(mContext, "layout", "aone_bind_account"), container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // Both buttons are handled by this fragment's onClick.
	    view.findViewById(AoneUiUtils.getResourceId(mContext, "id", "button_bind_account")).setOnClickListener(this);
	    view.findViewById(AoneUiUtils.getResourceId(mContext, "id", "button_back")).setOnClickListener(this);
	    mEditText_user.setHint(AoneUiUtils.getResourceId(mContext, "string", "aone_regist_username_hint"));
		mEditText_password.setHint(AoneUiUtils.getResourceId(mContext, "string", "aone_regist_password_hint"));
		
		setNeedPassword(true);
		mImageOpen.setVisibility(View.INVISIBLE);
    }
	
	@Override
    public void onClick(View view) {
		int id = view.getId();
		if(id == AoneUiUtils.getResourceId(mContext, "id", "button_back")){
			// This asks the host activity to show state 1 and remove the fragment tagged "4",
			// which is this fragment.
			mChangeListener.onChangeFragment(1, 4);
		}
		else if(id == AoneUiUtils.getResourceId(mContext, "id", "button_bind_account")){
			bindAccount();
		}
    }
	
	public void bindAccount() {
		// These are kept in fields because onBindAccountSuccess reads them later from inside the
		// callback.
		mUser = mEditText_user.getText().toString();
		mPassword = mEditText_password.getText().toString();
	    
		// The request is sent only when both checks pass; otherwise nothing further happens here.
		if(AoneUtils.checkUserValid(mContext, mUser) && AoneUtils.checkPasswordValid(mContext, mPassword)){
			AoneUiUtils.showLoading(mContext);
			AoneRequest.create().bindAccount2(mUser, mPassword, new AoneRequest.RequestCallback2() {
				@Override
				public void onResponse(int code, Bundle bundle) {
					Log.d(TAG, "receive code:" + code);
					
					if(code != 0){
						AoneUiUtils.showNetError(mContext, code);
					}
					else{
						String oldAccount = bundle.getString("aoneAccount");
						Log.d(TAG, "quick login aone account:" + oldAccount);
						// A non-empty "aoneAccount" takes the dialog branch, which stores nothing
						// and does not change fragments.
						if(oldAccount != null && oldAccount.length() > 0)
						{
							showAlreadyBindAccount(oldAccount);
						}
						else
						{
							AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
							onBindAccountSuccess(bundle.getString("userId"), bundle.getString("token"));
						}
					}
					
					// The loading indicator is dismissed after every outcome, error or success.
					AoneUiUtils.dismissLoading(mContext);
				}
			});
		}
	}
	
	private void onBindAccountSuccess(String userId, String token){
		// The stored temporary account is replaced with the entered credentials, then the
		// response's userId and token are saved before the success message is shown and the
		// fragment is left.
		AoneLoginManager.replaceTempAccount(mUser, mPassword);
		AoneLoginManager.saveUserId(userId);
		AoneLoginManager.saveToken(token);
		AoneUiUtils.showNetSuccess(mContext, mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_bind_success")));
		mChangeListener.onChangeFragment(1, 4);
	}

	public void showAlreadyBindAccount(String oldAccount){
		// Type -1 falls into the default branch of AoneCustomDialog, so the content text is not
		// linkified.
		AoneCustomDialog dlg = new AoneCustomDialog(mContext, -1);
		dlg.setTitle(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_account_rebind")));
	    String content = mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_already_bind"));
	    // The account string is inserted into the format placeholder of the "aone_already_bind"
	    // resource.
	    content = String.format(content, oldAccount);
	    dlg.setContentText(content);
	    
	    dlg.show();
	}
}
