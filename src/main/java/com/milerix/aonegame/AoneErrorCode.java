/*
 * Integer error codes, with a message for the uninitialized-SDK case.
 */
package com.milerix.aonegame;

public class AoneErrorCode {

	/** 支付失败 */
	public static final int PAY_FAILED = 1;

	/** SDK未初始化 */
	public static final int SDK_NO_INIT = 1001;
	public static final String SDK_NO_INIT_MSG = "SDK not initialized";
}
