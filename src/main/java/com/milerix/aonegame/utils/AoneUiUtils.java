package com.milerix.aonegame.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * What the SDK's screens share: resource ids found by name (the SDK ships no R class of its own),
 * the state of the login screens, toasts and the loading dialog.
 */
public class AoneUiUtils {
	private static final long FAST_CLICK_INTERVAL = 800;

	/** State number of the login screen shown last: 1 login, 2 register, 3 logging in, 5 quick register. */
	private static int sLoginState;
	/** The "user protocol" link that is disabled while its dialog shows. */
	private static View sViewReadProtol;
	private static long sLastClickTime;
	private static ProgressDialog sLoading;

	/** The id of the resource of this type and name in the app's package, 0 when there is none. */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static void setLoginState(int state) {
		sLoginState = state;
	}

	public static int getLoginState() {
		return sLoginState;
	}

	public static void setViewReadProtol(View view) {
		sViewReadProtol = view;
	}

	public static View getViewReadProtol() {
		return sViewReadProtol;
	}

	/** Lets the view be clicked again, or stops it taking clicks while its request runs. */
	public static void isViewCanClick(View view, boolean canClick) {
		view.setClickable(canClick);
		view.setEnabled(canClick);
	}

	/** True when the previous click came less than FAST_CLICK_INTERVAL ms ago. */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - sLastClickTime < FAST_CLICK_INTERVAL;
		sLastClickTime = now;
		return fast;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** A request failed: the server's result code, or -1 when no reply came. */
	public static void showNetError(Context context, int code) {
		showToast(context, context.getString(getResourceId(context, "string", "aone_net_error"), code));
	}

	public static void showNetSuccess(Context context, String text) {
		showToast(context, text);
	}

	public static void showLoginSuccess(Context context, String account) {
		showToast(context, context.getString(getResourceId(context, "string", "aone_login_success"), account));
	}

	/** Shows one loading dialog over the screen while a request runs. */
	public static void showLoading(Context context) {
		dismissLoading(context);
		sLoading = ProgressDialog.show(context, null,
				context.getString(getResourceId(context, "string", "aone_loading")), true, false);
	}

	public static void dismissLoading(Context context) {
		if (sLoading != null && sLoading.isShowing()) {
			sLoading.dismiss();
		}
		sLoading = null;
	}

	/** An image of the drawable resId, its view id resId, that reports clicks to the listener. */
	public static ImageView loadImageViewByResId(Context context, int resId, View.OnClickListener onClickListener) {
		ImageView imageView = new ImageView(context);
		imageView.setId(resId);
		imageView.setImageResource(resId);
		imageView.setOnClickListener(onClickListener);
		return imageView;
	}
}
