package com.meltatra.ljws.cht;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milerix.aonegame.AoneGame;

import org.cocos2dx.plugin.PluginWrapper;

import indi.cputils.Helper;

/**
 * The game's launcher activity: loads the engine's native library, hands it the assets and the
 * writable paths, sets up the plugin-x plug-ins with this activity and forwards its lifecycle to
 * the SDK.
 */
public class AppActivity extends Activity {

	static {
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Helper.Init(this);
		PluginWrapper.init(this);
		AoneGame.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AoneGame.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AoneGame.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AoneGame.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AoneGame.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AoneGame.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AoneGame.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AoneGame.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AoneGame.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AoneGame.onNewIntent(intent);
	}
}
