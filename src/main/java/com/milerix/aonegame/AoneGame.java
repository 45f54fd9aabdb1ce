/*
 * Static entry point that a game calls to set up the SDK, log in, pay, share and report events,
 * with every piece of state kept in static fields shared across calls. The init overloads chain
 * from the Hashtable form, through the appId/appKey form, into the core form. The core form loads
 * plugins, asks the server for channel config, re-checks stored purchase records, and fills the
 * device and version info. Login and pay store their listener in a static field before launching
 * an activity, so later code can reach it through getLoginListener and getPayListener. The
 * lifecycle methods at the end pass each host activity event on to AoneProxy.
 */
package com.milerix.aonegame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.login.AoneLoginActivity;
import com.milerix.aonegame.message.AppVersionInfo;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.model.AoneAppInfo;
import com.milerix.aonegame.model.AoneDevice;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.model.AoneStartKeeper;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.net.AoneRequest.RequestCallback2;
import com.milerix.aonegame.net.AoneSocket;
import com.milerix.aonegame.pay.AoneLocalPayActivity;
import com.milerix.aonegame.pay.AonePayManager;
import com.milerix.aonegame.pay.AoneWebViewPayActivity;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AonePluginManager.AonePluginManagerListener;
import com.milerix.plugin.AoneProxy;
import com.milerix.plugin.AoneShareResultListener;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AoneGame {

	private static final String TAG = "AoneGame";

	/**
	 * Changed only through setChannelInited; isChannelInited reports it, and no init path here
	 * sets it.
	 */
	private static boolean mChannelInited;

	private static String test_deviceId;
	private static AoneAppInfo mAppInfo;
	/**
	 * Created eagerly so getDeviceInfo never returns null, though its fields stay unset until
	 * setDeviceInfo runs inside init.
	 */
	private static DeviceInfo mDeviceInfo = new DeviceInfo();
	/**
	 * Created eagerly as well; app_lang and the version numbers are filled by setVersionInfo, and
	 * setLang and setChannel may overwrite app_lang and channel later.
	 */
	private static AppVersionInfo mVersionInfo = new AppVersionInfo();
	private static Hashtable<String, String> mChannelParams;
	private static AonePayListener mPayListener;

	/** facebook accessToken */
	private static AccessToken facebookAccessToken = null;

	private static AoneLoginListener mLoginListener;
	private static String mToken;
	private static String mUserId;

	/**
	 * Set at the end of the core init and never cleared, so the core init body runs at most once
	 * per process.
	 */
	private static boolean mInited = false;

	/**
	 * Starts as the platform's own login type until setLoginType changes it.
	 */
	private static String mLoginType = AoneConstants.LOGINTYPE_AONE;
	private static String mPayType = null;

	/** 游戏角色ID **/
	private static String cpRoleID = null;
	/** 游戏服务器分区ID **/
	private static String cpGroupID = null;
	/** 游戏角色名称 **/
	private static String cpName = null;
	/** 游戏角色等级 **/
	private static int cpLevel = 0;
	/** 游戏分区名称 **/
	private static String cpGroupName = null;
	/** 游戏角色VIP等级 **/
	private static int cpRoleVip = 0;
	/** 是否是测试模式 **/
	private static boolean isTestMode = false;

	private static boolean isLocalPay = false;

	/**
	 * <strong>初始化</strong>
	 * 
	 * @param context  Android平台下为Activity实例
	 * @param appInfo  AoneAppInfo实例
	 */
	public static void init(final Context context, AoneAppInfo appInfo) {
		// The guard sits inside the core overload, so the wrapper overloads still run their own
		// steps before and after reaching it on a repeat call.
		if (mInited) {
			return;
		}

		// Assigned first, because the login and pay entry points treat a null mAppInfo as not
		// initialised, and setVersionInfo below reads the appId from it.
		mAppInfo = appInfo;

		AoneStartKeeper.init(context);
		AoneDevice.init(context);
		// The listener fires once user plugins are loaded; only then is the channel config
		// queried, so the install event below can reach the analytics plugins.
		AonePluginManager.init(context, new AonePluginManagerListener() {

			@Override
			public void onLoadUserPluginFinished() {
				// 加载用户插件完成后，请求渠道配置
				AoneRequest.create().queryChannelConfig(new RequestCallback2() {
					@Override
					public void onResponse(int errorCode, Bundle data) {
						if (errorCode == 0) {
							// **激活统计
							if (AoneStartKeeper.isFirstStart()) {
								AoneGame.analytics("Install");
								AoneStartKeeper.save(false);
							}

							Log.d(TAG, "get channel congig success");
						} else {
							Log.e(TAG, "get channel congig fail");
						}
					}
				});
			}
		});

		// 检查本地保存的记录，防"漏单"
		List<HashMap<String, String>> list = AoneProductManager.loadAllRecords(context);
		Iterator<HashMap<String, String>> iter = list.iterator();
		while (iter.hasNext()) {
			HashMap<String, String> param = iter.next();
			String receipt = param.get("receipt");
			// For every stored record with a non-empty receipt, one check runs; getAgainstFakePay
			// picks the receipt-based check or the record-based check.
			if (receipt != null && receipt.length() > 0) {
				// 这里采用本地收据防"漏单"
				if (AoneAonesdkManager.getAgainstFakePay()) {
					AoneProductManager.checkUncommitReceipts(context);
				} else {
					// 这里采用订单防"漏单"
					AoneProductManager.checkUncommitRecords(context);
				}
			}
		}

		// Both calls come after AoneDevice.init and the mAppInfo assignment, which they read from.
		setDeviceInfo();
		setVersionInfo();
		mInited = true;
	}

	/**
	 * <strong>初始化</strong>
	 * 
	 * @param context  Android平台下为Activity实例
	 * @param appId    平台appId
	 * @param appKey   appKey
	 */
	public static void init(final Context context, String appId, String appKey) {
		AoneAppInfo appInfo = new AoneAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		// The pay-result query is initialised before the core init, and share plugins are loaded
		// after it, including on a repeat call that the mInited guard stops early.
		AoneQueryPayResult.getInstance().init(context);
		init(context, appInfo);
		AonePluginManager.loadSharePlugins(context);
	}

	/**
	 * <strong>初始化</strong>
	 * 
	 * @param context    Android平台下为Activity实例
	 * @param appId      平台appId
	 * @param appKey     appKey
	 * @param costomInfo 渠道接入方的配置信息
	 */
	public static void init(final Context context, String appId, String appKey, Hashtable<String, String> costomInfo) {
		// costomInfo must not be null, since Api_Host is read from it on the next line; a missing
		// or empty Api_Host leaves the socket host unchanged and only logs an error.
		mChannelParams = costomInfo;

		Log.d(TAG, "AoneGame init begin!!!");

		String apiHost = mChannelParams.get("Api_Host");
		Log.d(TAG, "api host:" + apiHost);
		if (apiHost != null && apiHost.length() > 0) {
			AoneSocket.setHost(apiHost);
		} else {
			Log.e(TAG, "Error! not set the api host!!!");
		}

		init(context, appId, appKey);

		Log.d(TAG, "AoneGame init end!!!");
	}

	/**
	 * <strong>显示统一的登录面板</strong>
	 * <br>
	 * 调用该接口后将显示一个统一风格的登录面板。
	 * 
	 * @param context          Android平台下为Activity实例
	 * @param loginListener    登录监听器
	 */
	public static void login(Context context, AoneLoginListener loginListener) {
		Intent intent = new Intent();
		// Without init the listener gets SDK_NO_INIT straight away and no activity starts;
		// otherwise the listener is kept for onLoginSuccess to call.
		if (mAppInfo == null) {
			AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
			loginListener.onLoginFailed(errorInfo);
		} else {
			mLoginListener = loginListener;
			intent.setClass(context, AoneLoginActivity.class);
			context.startActivity(intent);
		}
	}

	public static AoneAppInfo getAppInfo() {
		return mAppInfo;
	}

	private static void setDeviceInfo() {
		// Each field is copied from AoneDevice once, so a later setDeviceId changes AoneDevice but
		// not mDeviceInfo.device_id.
		mDeviceInfo.device_id = AoneDevice.getDeviceId();
		mDeviceInfo.locale = AoneDevice.getCountry();
		mDeviceInfo.language = AoneDevice.getLanguage();
		mDeviceInfo.model = AoneDevice.getModel();
		mDeviceInfo.os = AoneDevice.getOS();
		mDeviceInfo.imei = AoneDevice.getIMEI();
		mDeviceInfo.ip = AoneDevice.getIp();
		mDeviceInfo.mac = AoneDevice.getMac();
		mDeviceInfo.idfa = AoneDevice.getIdfa();
	}

	public static void setDeviceId(String deviceId) {
		AoneDevice.setDeviceId(deviceId);
	}

	public static DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	private static void setVersionInfo() {
		// The appId must be a decimal integer string; for example "1024" gives app_id 1024, while
		// a non-numeric appId makes Integer.parseInt throw and init stops before mInited is set.
		mVersionInfo.app_id = Integer.parseInt(mAppInfo.getAppId());
		// Defaults the language to zh-cn; setLang replaces it, and pay applies the current value
		// before opening a pay page.
		mVersionInfo.app_lang = "zh-cn";
		mVersionInfo.major_version = 1;
		mVersionInfo.minor_version = 1;
		mVersionInfo.revision_version = 1;
		mVersionInfo.channel = AoneAonesdkManager.getChannel();
		Log.d(TAG, "channel:" + mVersionInfo.channel);
	}

	public static AppVersionInfo getVersionInfo() {
		return mVersionInfo;
	}

	public static String getVersion() {
		return "1.0.0";
	}

	public static void setUserId(String userId) {
		mUserId = userId;
	}

	public static String getUserId() {
		return mUserId;
	}

	public static void setToken(String token) {
		mToken = token;
	}

	public static String getToken() {
		return mToken;
	}

	public static AoneLoginListener getLoginListener() {
		return mLoginListener;
	}

	/**
	 * Stores the user id and token, then reports success with a null argument; login must have set
	 * a listener first, or getLoginListener returns null here.
	 */
	public static void onLoginSuccess(String uid, String token) {
		mUserId = uid;
		mToken = token;

		getLoginListener().onLoginSucceed(null);
	}

	/**
	 * <strong>是否初始化成功</strong>
	 * <br>
	 * 在登录、支付前，开发者可以调用这个接口来判断是否初始化成功，如果初始化失败，则不建议进行后续操作
	 * 
	 * @return 返回true说明初始化成功，false则失败
	 */
	public static boolean isChannelInited() {
		Log.d(TAG, "is inited:" + mChannelInited);
		return mChannelInited;
	}

	public static void setChannelInited(boolean inited) {
		mChannelInited = inited;
	}

	/**
	 * <strong>设置内部订单号</strong> <br>
	 * 在支付前，使用本接口设置内部订单号。
	 * 
	 * @param order    内部订单号
	 */
	public static void setInnerOrder(String order) {
		AoneLocalPayActivity.setInnerOrder(order);
	}

	/**
	 * <strong>提交角色数据</strong>
	 * <br>
	 * 在进入游戏后，开发者需要使用本接口提交角色数据
	 * 
	 * @param roleID         角色ID
	 * @param roleName       角色名称
	 * @param roleLevel      角色等级
	 * @param roleServerID   角色所在服务器ID
	 * @param roleServerName 角色所在服务器名称
	 * @param roleVipLevel   角色VIP等级，为整数
	 */
	public static void submitRoleData(String roleID, String roleName, int roleLevel, String roleServerID,
			String roleServerName, int roleVipLevel) {

		// Unlike setCpInfo, all six role fields are overwritten even when values are null, and the
		// request is sent after they are stored.
		cpRoleID = roleID;

		cpGroupID = roleServerID;
		cpName = roleName;
		cpLevel = roleLevel;
		cpGroupName = roleServerName;
		cpRoleVip = roleVipLevel;

		AoneRequest.create().sendRoleDataLogin(new RequestCallback2() {
			@Override
			public void onResponse(int errorCode, Bundle data) {
				Log.d(TAG, "sendRoleDataLogin---retCode=" + errorCode);
				// Only success is logged; any other code is already logged above and the fields
				// stay updated either way.
				if (errorCode == 0) {
					Log.d(TAG, "submit role data successed");
				}
			}
		});

	}

	/**
	 * <strong>设置角色信息</strong>
	 * <br>
	 * 两个参数都不为null时才会生效。
	 * 
	 * @param roleID   角色ID
	 * @param serverID 角色所在服务器ID
	 */
	public static void setCpInfo(String roleID, String serverID) {
		// Both values must be non-null; if either is null, neither field changes.
		if (roleID != null && serverID != null) {
			cpRoleID = roleID;
			cpGroupID = serverID;
		}
		return;
	}

	public static String getcpRoleID() {
		return cpRoleID;
	}

	public static String getcpGroupID() {
		return cpGroupID;
	}

	public static String getCpName() {
		return cpName;
	}

	public static int getCpLevel() {
		return cpLevel;
	}

	public static String getCpGroupName() {
		return cpGroupName;
	}

	public static int getCpRoleVip() {
		return cpRoleVip;
	}

	/**
	 * <strong>显示统一的支付面板</strong>
	 * <br>
	 * 先查询是否启用本地支付，再打开对应的支付页面。
	 * @param context           Android平台下为Activity实例
	 * @param itemId            内部计费ID
	 * @param order             内部订单号,请保证每次支付请求时订单号的唯一性
	 * @param listener          支付监听器
	 */
	public static void pay(final Context context, String itemId, String order, AonePayListener listener) {
		// The language is applied and the listener stored before the async query, so the pay page
		// can get it from getPayListener once it opens.
		AoneUtils.setLang(context, mVersionInfo.app_lang);

		AoneGame.analytics("Inital P");

		mPayListener = listener;

		Log.d(TAG, "queryIsEnabkeLocalPay begin ~");

		final Intent intent = new Intent();
		AoneRequest.create().queryisEnableLocalPay(new RequestCallback2() {
			@Override
			public void onResponse(int errorCode, Bundle data) {

				// With a successful query, the init check runs inside the callback, and
				// enableLocalPay() picks the page: false opens AoneLocalPayActivity with sdkName
				// googleplay, and true opens AoneWebViewPayActivity.
				if (errorCode == 0) {
					if (mAppInfo == null) {
						AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
						listener.onPayFailed(errorInfo);
					} else {
						// 获取计费通道
						if(!AoneProductManager.enableLocalPay()){
							String sdkName = "googleplay";
							intent.setClass(context, AoneLocalPayActivity.class);
							intent.putExtra("sdkName", sdkName);
						}else{
							intent.setClass(context, AoneWebViewPayActivity.class);
						}

						intent.putExtra("productId", itemId);
						intent.putExtra("order", order);
						context.startActivity(intent); // 启动支付页面
					}

				} else {
					Log.d(TAG, "queryisEnableLocalPay-----retCode=" + errorCode);
					intent.setClass(context, AoneWebViewPayActivity.class);
					intent.putExtra("productId", itemId);
					intent.putExtra("order", order);
					context.startActivity(intent);
				}
			}
		});

	}

	/**
	 * <strong>直接调用具体的支付方式支付</strong>
	 * <br>
	 * 调用该接口后将显示本地支付页面。
	 * @param context    Android平台下为Activity实例
	 * @param payInfo    支付参数项
	 * @param listener   支付监听器
	 */
	public static void pay(final Context context, Hashtable<String, String> payInfo, AonePayListener listener) {
		// The pay parameters come from the item, order and sdkName keys; a missing key puts a null
		// extra on the intent.
		if (mAppInfo == null) {
			AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.SDK_NO_INIT, AoneErrorCode.SDK_NO_INIT_MSG);
			listener.onPayFailed(errorInfo);
		} else {
			AoneUtils.setLang(context, mVersionInfo.app_lang);

			mPayListener = listener;
			// The full payInfo table goes to AonePayManager before the activity starts, so the
			// page can read more keys than the three extras.
			AonePayManager.setPayParams(payInfo);
			Intent intent = new Intent();
			intent.setClass(context, AoneLocalPayActivity.class);
			intent.putExtra("productId", payInfo.get("item"));
			intent.putExtra("order", payInfo.get("order"));
			intent.putExtra("sdkName", payInfo.get("sdkName"));

			context.startActivity(intent); // 启动本地支付页面
		}
	}

	/**
	 * <strong>分享</strong>  <br>
	 * @param info       分享的参数
	 * @param listener   分享的回调
	 */
	public static void share(Hashtable<String, String> info, AoneShareResultListener listener) {
		// A null info table fails at once with code -1; otherwise a fresh AoneRequest sends it and
		// reports through the same listener.
		if (null == info) {
			listener.onFailed(-1, "params must be not null");
		} else {
			AoneRequest request = new AoneRequest();
			request.share(info, listener);
		}
	}

	public static AonePayListener getPayListener() {
		return mPayListener;
	}

	/**
	 * <strong>获得充值商品列表</strong>
	 * 
	 * @return 普通充值商品列表
	 */
	public static List<AoneProductInfo> getProducts() {
		// Returns whatever AoneProductManager holds as normal products, which may depend on the
		// channel config loaded during init.
		return AoneProductManager.getNormalProducts();
	}

	public static String getLang() {
		return mVersionInfo.app_lang;
	}

	public static String getLoginType() {
		return mLoginType;
	}

	public static void setLoginType(String loginType) {
		mLoginType = loginType;
	}

	public static String getPayType() {
		return mPayType;
	}

	public static void setPayType(String payType) {
		mPayType = payType;
	}

	public static Hashtable<String, String> getChannelParams() {
		return mChannelParams;
	}

	/**
	 * <strong>设置当前平台语言</strong>
	 */
	public static void setLang(Context context, String lang) {
		// Updates the stored language used by later pay calls and applies it to the given context
		// at once.
		mVersionInfo.app_lang = lang;
		AoneUtils.setLang(context, lang);
	}

	/**
	 * <strong>启用支付方式</strong>
	 * 
	 * @param payChannels 逗号分隔的的字符串
	 */
	public static void enablePayChannels(String payChannels) {
		// The string is a comma-separated list, for example "a,b", passed on as is; splitting is
		// left to AonePayManager.
		AonePayManager.setEnabledPayChannels(payChannels);
	}

	/**
	 * <strong>如果要个性化HOST地址，使用本接口</strong>
	 */
	public static void setApiHost(String host) {
		AoneSocket.setHost(host);
	}

	public static void setChannel(String channel) {
		mVersionInfo.channel = channel;
	}

	/**
	 * <strong>测试模式</strong>
	 * 
	 * @param itm  是否为测试模式
	 */
	public static void setTestMode(boolean itm) {
		isTestMode = itm;
	}

	/**
	 * <strong>获得当前的是否为测试模式</strong>
	 * 
	 * @return 返回true说明当前为测试模式，否则非测试模式
	 */
	public static boolean getTestMode() {
		return isTestMode;
	}

	public static String getTestDeviceId() {
		// Each call makes a new id from the current time in milliseconds, so a time of 12345 gives
		// "aone_12345", and overwrites the stored value.
		test_deviceId = "aone_" + System.currentTimeMillis();
		return test_deviceId;
	}

	public static void setIsLocalPay(boolean ilp) {
		isLocalPay = ilp;
	}

	/**
	 * <strong>查询是否是Wifi网络环境 </strong>
	 * 
	 * @return 返回true，说明是Wifi网络，false说明不是Wifi网络
	 */
	public static boolean isWifi() {
		String netWorkType = AoneDevice.getNetworkType();
		Log.d(TAG, "netWorkType:" + netWorkType);
		// equalsIgnoreCase matches "wifi" in any case, and a null network type gives false.
		return "wifi".equalsIgnoreCase(netWorkType);
	}

	/**
	 * Callback for enableLocalPay; it gets only the parsed flag, not the error code.
	 */
	public interface QueryLocalpayRequest {
		public void onResponse(boolean isenablepay);
	}

	/**
	 * <strong>查询是否可以显示支付方式 </strong>
	 * 
	 * @param requestCallback
	 * <blockquote>
	 * 
	 * <pre>
	 *   boolean isenable = false ;
	 *   
	 *   public AoneGame.QueryLocalpayRequest localpayRequest = new AoneGame.QueryLocalpayRequest() {
	 *	    @Override
	 *	    public void onResponse(boolean isenablepay) {
	 *		isenable = isenablepay;
	 *	        runOnUiThread(new Runnable() {
	 *		    @Override
	 *		    public void run() {
	 *		    	if(isenable){
	 *		    		Toast.makeText(getApplicationContext(), "可以显示支付方式", Toast.LENGTH_SHORT).show();
	 *		    	}else{
	 *		    		Toast.makeText(getApplicationContext(), "不可以显示支付方式", Toast.LENGTH_SHORT).show();
	 *		    	}
	 *		    }
	 *		});
	 *	     }
     *    };
     *    AoneGame.enableLocalPay(localpayRequest);
	 * </pre>
	 * 
	 * </blockquote>
	 */
	public static void enableLocalPay(final QueryLocalpayRequest requestCallback) {
		AoneRequest.create().queryisEnableLocalPay(new RequestCallback2() {
			@Override
			public void onResponse(int errorCode, Bundle data) {
				// The callback runs only on success; on any error code requestCallback is never
				// called, so callers should not wait for it.
				if (errorCode == 0) {
					String isEnable = data.getString("is_enable");
					// Boolean.parseBoolean gives true only for "true" in any case; a missing
					// is_enable gives null here, which parses to false.
					boolean isenable = Boolean.parseBoolean(isEnable);
					requestCallback.onResponse(isenable);
				}
			}
		});
	}

	/**
	 * <strong>事件统计 </strong> <br>
	 * 将事件发送给所有已加载的统计插件。
	 * 
	 * @param event    事件名称
	 */
	public static void analytics(String event) {

		// Each loaded analytics plugin gets the event with null extra data; with no such plugins
		// nothing is sent.
		ArrayList<String> sdks = AonePluginManager.getAnalyticsSdkNames();
		for (String sdkName : sdks) {
			AonePluginManager.analystics(sdkName, event, null);
		}
	}

	/* Android生命周期代理 ***********************************************************************************************************************************/
	public static void onCreate(Bundle savedInstanceState) {
		// Each method below passes its arguments to the AoneProxy method of the same name, so the
		// host activity should call each one from its matching lifecycle callback.
		AoneProxy.onCreate(savedInstanceState);
	}

	public static void onStart() {
		AoneProxy.onStart();
	}

	public static void onResume() {
		AoneProxy.onResume();
	}

	public static void onRestart() {
		AoneProxy.onRestart();
	}

	public static void onPause() {
		AoneProxy.onPause();
	}

	public static void onStop() {
		AoneProxy.onStop();
	}

	public static void onDestroy() {
		AoneProxy.onDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		AoneProxy.onSaveInstanceState(outState);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passing activity results on lets plugins that start their own activities get their
		// replies.
		AoneProxy.onActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		AoneProxy.onNewIntent(intent);
	}

}
