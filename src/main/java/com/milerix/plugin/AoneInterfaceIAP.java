/*
 * Defines a purchase plugin base whose request methods do nothing, plus a stored result listener
 * that onResult forwards to. setContext must be called before getIconId, which resolves an icon
 * resource in the context's package.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class AoneInterfaceIAP {
	
	public String mIconName="aone_sdk_icon.png";
	
	/**
	 * 用来获取每个插件SDK所需要的CP配置信息，调用插件SDK接口之前需要调用这个
	 * @param cpInfo 包含关键字-》key-value 配置，具体参加每个插件实现。
	 */
	public void configDeveloperInfo(Hashtable<String, String> cpInfo){}
	/**
	 * 请求购买道具接口
	 * @param payInfo 包含关键字-》key-value 请求参数，参数内容大多都由每个插件SDK自己定
	 */
	public void payForProduct(Hashtable<String, String> payInfo){}
	public void setDebugMode(boolean debug){}
	public String getSDKVersion(){return "";}
	public String getPluginVersion(){return "";}
	public boolean canRequestProducts(){return false;};
	
	private AoneIapResultListener mResultListener;
	protected Context mContext;


	public void setResultListener(AoneIapResultListener listener) {
		this.mResultListener=listener;
	}
	
	public AoneIapResultListener getResultListener(){
		return this.mResultListener;
	}
	
	/**
	 * Results arrive here and are dropped silently when no listener has been set.
	 */
	public void onResult(int ret,String msg){
		if(mResultListener!=null)
			mResultListener.onResult(ret, msg);
	}
	
	public int getIconId(){
		// getIdentifier returns 0 when no drawable matches mIconName, and a null mContext throws
		// NullPointerException.
		return mContext.getResources().getIdentifier(mIconName, "drawable",mContext.getPackageName());
	}

	public String getProductId() {return "";	}
	public String getRecipt() {return "";	}

	/**
	 * 设置Context
	 */
	public void setContext(Context cxt){
		this.mContext = cxt;
	}

	/**
	 * 获取事件监听器
	 */
	public ActivityEventListener getActivityEventListener(){
		// The default has no listener, so callers must handle null.
		return null;
	}
}
