/*
 * Immutable error code and message, handed to the listeners' failure callbacks.
 */
package com.milerix.aonegame;

public class AoneErrorInfo {

	private int code;
	private String msg;

	public AoneErrorInfo(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
