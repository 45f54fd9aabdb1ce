package com.milerix.plugin;

/**
 * Receives share results: onResult carries a code and a message (friends, invites), the other
 * three the outcome of a post.
 */
public interface AoneShareResultListener {
	public void onResult(int ret, String msg);

	public void onSuccessed();

	public void onFailed(int code, String msg);

	public void onCanceled();
}
