/*
 * Holds the login type string that identifies platform account logins.
 */
package com.milerix.aonegame;

public class AoneConstants {

	/** 平台账号(账号密码、游客)登录的类型；第三方登录用插件的类型，如"facebook" */
	public static final String LOGINTYPE_AONE = "aone";
}
