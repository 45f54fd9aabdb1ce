package com.milerix.aonegame.utils;

/**
 * Implemented by the activity that hosts the login screens: a screen asks it to replace the
 * screen of oldState by the one of newState.
 */
public interface AoneFragmentListener {
	void onChangeFragment(int newState, int oldState);
}
