/*
 * Hosts the login flow in a single container and swaps fragments by an integer state from 1 to 5,
 * with each fragment tagged by its number as a string. onCreate sets the language, loads plugins
 * and initializes the login, screen and quick-register helpers. It then opens state 3 if an
 * account is saved, or state 1 if not. Fragments move the flow by calling onChangeFragment with
 * the new and old states. Activity results go to the fragment for the current state, and the
 * language is applied again on configuration change, pause and stop.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.AppVersionInfo;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneFragmentListener;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneScreenUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;

public class AoneLoginActivity extends FragmentActivity implements AoneFragmentListener, AoneLoginResultListener {

	public DeviceInfo deviceInfo = new DeviceInfo();
	public AppVersionInfo versionInfo = new AppVersionInfo();
	private Context mContext;
	/**
	 * Holds the current state, which is also the tag onActivityResult uses to find the fragment.
	 */
	private int mframgmentState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AoneUtils.setLang(mContext, AoneGame.getLang());
		AonePluginManager.loadUserPlugins(this);
		
		setContentView(AoneUiUtils.getResourceId(mContext, "layout", "aone_container"));

		// This must run before the hasAccount check below.
		AoneLoginManager.init(mContext);
		
		AoneScreenUtils.init((Activity)mContext);
		AoneQuickRegisterUtils.init(mContext);
		
		// Passing 0 as the old state matches no tag used here, so nothing is removed on the first
		// switch.
		if(AoneLoginManager.hasAccount()){
			changeFragment(3, 0);
		}
		else{
			changeFragment(1, 0);
		}
	}
	
	@Override
	public void onChangeFragment(int newState, int oldState) {
		changeFragment(newState, oldState);
	}
	
	private void changeFragment(int newState, int oldState) {
		mframgmentState = newState;
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		
		// For example, onChangeFragment(1, 4) removes the fragment tagged "4" and then shows the
		// one tagged "1".
		Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(oldState));
		if (oldFragment != null) {
			trans.remove(oldFragment);
		}
		
		Fragment fragment = getSupportFragmentManager().
				findFragmentByTag(getFragmentTag(newState));
		
		// A new fragment is created only when none has this tag; an existing one is reattached
		// instead.
		if (fragment == null) {
			fragment = createFragment(newState);
			trans.add(AoneUiUtils.getResourceId(mContext, "id", "aone_container"),
					fragment, getFragmentTag(newState));
			
		} else {
			trans.attach(fragment);
		}

		// This permits a commit after the activity's state has been saved, at the cost that the
		// change may be lost if that state is later restored.
		trans.commitAllowingStateLoss();
	}

	/**
	 * Numbers outside 1 to 5 return null.
	 */
	private Fragment createFragment(int type) {
		Fragment fragment = null;
		
		switch(type){
		case 1:
			fragment = new AoneLoginFragment();
			break;
		case 2:
			fragment = new AoneRegistFragment();
			break;
		case 3:
			fragment = new AoneLoginingFragment();
			break;
		case 4:
			fragment = new AoneBindAccountFragment();
			break;
		case 5:
			fragment = new AoneQuickRegisterFragment();
			break;
			
		default : break;
		}

		return fragment;
	}

	private String getFragmentTag(int type) {
		// For example, state 3 maps to the tag "3".
		return "" + type;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		
		// The back key is always consumed here because res stays true. It cancels login and
		// finishes only while getLoginState() returns 1; in every other case back does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AoneUiUtils.getLoginState() == 1) {
				AoneGame.getLoginListener().onLoginCanceled();
				finish();
			}
		}
		else {
			res = super.onKeyDown(keyCode, event);
		}
		
		return res;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming a down-touch outside the window keeps it from Activity's default handling,
		// which can finish a dialog-styled activity on an outside touch.
		if(event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			Log.d("AoneLoginActivity", "on touch outside dialog!!");
			return true;
		}
		
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// The window touch slop widens the bounds on every side. With a slop of 16 and a decor
		// width of 720, x = -20 is outside but x = 730 is inside, since it is at most 736.
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Login activity", "onActivityResult, resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fragment for the current state is given the result.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(mframgmentState));
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResult(int err, String msg) {
		switch (err) {
		// Codes 0 and 5 are ignored silently; every other code shows a toast containing the code
		// and the message.
		case 0:
		case 5:
			break;

		default:
			AoneUiUtils.showToast(mContext, "login failed! code:" + err + ", " + msg);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	@Override
	protected void onPause() {
		super.onPause();
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	@Override
	protected void onStop() {
		super.onStop();
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}
}
