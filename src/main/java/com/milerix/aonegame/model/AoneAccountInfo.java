/*
 * Holds one saved login account as AoneKeeper reads it back: the name, the stored password or
 * third-party token, whether it is the temp account, and a type tag that is empty when none was
 * stored.
 */
package com.milerix.aonegame.model;

public class AoneAccountInfo {
	public String mAccount;
	public String mPassword;
	public boolean mIsTempAccount;
	public String mType;

	public AoneAccountInfo(String account, String password,
			boolean isTempAccount, String type) {
		this.mAccount = account;
		this.mPassword = password;
		this.mIsTempAccount = isTempAccount;
		this.mType = type;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getPassword() {
		return mPassword;
	}

	public boolean isTempAccount() {
		return mIsTempAccount;
	}

	public String getType() {
		return mType;
	}
};
