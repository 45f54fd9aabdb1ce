/*
 * Wraps each request the client makes to its server (channel config, account login, registration,
 * binding, third-party login, payment, receipts, order queries and role login records) in a
 * method. Each method fills a typed request message, usually with the auth key and device and
 * version info, and hands it and an empty response to request(). request() runs the exchange on
 * its own RequestThread, which opens an AoneSocket and posts the result back through a Handler to
 * the thread that called request(). Methods taking a RequestCallback2 turn the reply into a
 * (retCode, Bundle) pair, where retCode is the header's cmdResult and -1 means any transport
 * failure; login, quickLogin, regist and bindAccount pass the raw RequestCallback through.
 * queryChannelConfig must succeed first, because it marks the channel initialised, which login2,
 * quickLogin2, quickRegister, regist2, bindAccount2 and oauthLogin require, and it consumes the
 * isShare and isLogin flags set by share and facebookLogin.
 */
package com.milerix.aonegame.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.AoneBindRequest;
import com.milerix.aonegame.message.AoneBindResponse;
import com.milerix.aonegame.message.AoneLoginRequest;
import com.milerix.aonegame.message.AoneLoginResponse;
import com.milerix.aonegame.message.AoneMessage;
import com.milerix.aonegame.message.AoneRegisterRequest;
import com.milerix.aonegame.message.AoneRegisterResponse;
import com.milerix.aonegame.message.CommitReceiptRequest;
import com.milerix.aonegame.message.CommitReceiptResponse;
import com.milerix.aonegame.message.OAuthLoginRequest;
import com.milerix.aonegame.message.OAuthLoginResponse;
import com.milerix.aonegame.message.PayRequest;
import com.milerix.aonegame.message.PayResponse;
import com.milerix.aonegame.message.QueryChannelConfigRequest;
import com.milerix.aonegame.message.QueryChannelConfigResponse;
import com.milerix.aonegame.message.QueryIsEnableLocalPayRequest;
import com.milerix.aonegame.message.QueryIsEnableLocalPayResponse;
import com.milerix.aonegame.message.QueryOrderStatusRequest;
import com.milerix.aonegame.message.QueryOrderStatusResponse;
import com.milerix.aonegame.message.QuickLoginRequest;
import com.milerix.aonegame.message.QuickLoginResponse;
import com.milerix.aonegame.message.QuickRegisterRequest;
import com.milerix.aonegame.message.QuickRegisterResponse;
import com.milerix.aonegame.message.RecordRoleLoginRequest;
import com.milerix.aonegame.message.RecordRoleLoginResponse;
import com.milerix.aonegame.message.XP_QueryOrderStatusRequest;
import com.milerix.aonegame.message.XP_QueryOrderStatusResponse;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneDevice;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneShareResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;

public class AoneRequest {
	
	private static final String TAG = "AoneRequest";
	/**
	 * Set by share() and cleared only by the next successful queryChannelConfig on this same
	 * instance, which then initialises the share plugins; a failed query leaves it set.
	 */
	private boolean isShare = false;
	/**
	 * Set by facebookLogin() and cleared only by the next successful queryChannelConfig on this
	 * instance, which then initialises the user plugins; a failed query leaves it set.
	 */
	private boolean isLogin = false;
	
	/**
	 * Low-level callback used by request(): onResponse gets the same response object the caller
	 * passed to request(), after the socket call, and onError gets a RequestError whose code is
	 * ERROR_NOT_CONNECTED or ERROR_NETWORK. Both run on the thread that called request().
	 */
	public interface RequestCallback{
		public void onResponse(AoneMessage response);
		public void onError(RequestError error);
	} 
	
	/**
	 * Transport failure reported by RequestThread, with code set to one of the constants below. As
	 * a non-static inner class it can only be built where an enclosing AoneRequest exists, as
	 * inside RequestThread.
	 */
	public class RequestError{
		public int code;
		public String message;
		
		public RequestError(int code,String message){
			this.code=code;
			this.message=message;
		}
		
		// ERROR CODE
		public final static int ERROR_NOT_CONNECTED=1;
		/**
		 * Used when the socket connected but sending the request or reading the reply failed;
		 * ERROR_NOT_CONNECTED is used when the socket did not connect at all.
		 */
		public final static int ERROR_NETWORK=2;
		
	}
	
	/**
	 * Result form used by most public methods: retCode is the reply header's cmdResult, with 0
	 * meaning success, or -1 when no reply arrived. The Bundle holds method-specific keys, in most
	 * methods including "message".
	 */
	public interface RequestCallback2{
		public void onResponse(int retCode,Bundle bundle);
	}
	
	/*
	 * 请求回调接口
	 */
	
	
	public static AoneRequest create(){
		// Each call returns a fresh instance, so the isShare and isLogin flags belong only to that
		// instance and are never seen by others.
		return new AoneRequest();
	}
	
	
	
	/**
	 * Concatenates device id and app key with no separator before hashing. For device id "d1" and
	 * app key "k9", make_authkeyA receives "d1k9". The leading empty string makes both + operators
	 * join text, whatever type getDeviceId returns.
	 */
	public String getAuthKey(){
		return AoneUtils.make_authkeyA( ""+AoneDevice.getDeviceId()+AoneGame.getAppInfo().getAppKey());
	}
	
    /*
	 * 计算authkey。由deviceId与appKey拼接后经make_authkeyA得出
	 */
    
	
	
	public void queryChannelConfig(final RequestCallback2 callback) {

        // Asks the server for this channel's configuration, sending the operator code and a Wi-Fi
        // flag along with the usual auth, device and version fields. On success it stores channel
        // params and products, configures the plugin manager and marks the channel initialised
        // before calling back; on a non-zero cmdResult none of that state is touched.
        QueryChannelConfigRequest req = new QueryChannelConfigRequest();
        req.body().auth_key = this.getAuthKey();
        req.body().device_info = AoneGame.getDeviceInfo();
        req.body().version_info = AoneGame.getVersionInfo();
        req.body().code = AoneDevice.getOpertorCode();
        // Exact, case-sensitive match: only the string "wifi" sets is_wifi to true, while "WIFI"
        // or "mobile" give false.
        String type=AoneDevice.getNetworkType();
        if(type.equals("wifi"))
        	req.body().is_wifi=true;
        else
        	req.body().is_wifi=false;
        
   

        QueryChannelConfigResponse rsp = new QueryChannelConfigResponse();

        // The anonymous callback runs on the thread that called queryChannelConfig, so all the
        // manager updates below happen there, not on the worker thread.
        this.request(req, rsp, new RequestCallback() {

        	@Override
        	public void onResponse(AoneMessage response){

        		QueryChannelConfigResponse msg = (QueryChannelConfigResponse)response;

        		// cmdResult from the reply header is the server's result code; 0 is treated as
        		// success and every other value as failure.
        		int errorCode = msg.header().cmdResult;
        		Log.d(TAG, "receive code:" + errorCode);
        		Bundle re = new Bundle();        		

        		if (errorCode!=0){
        			// getMessage returns the same text for every code, so the message never tells
        			// failures apart; only the retCode passed to the callback does.
        			re.putString("message", getMessage(errorCode));
        		}else{
        			Log.d(TAG, "aone query channel config success:");
        			re.putString("message", "success");
        			
        			// The params are stored first and then read back from AoneChannelManager, so
        			// the plugins receive whatever that manager holds after setChannelParams.
        			Hashtable<String,String> cp=msg.body().channel_params;
        			AoneChannelManager.setChannelParams(cp);
        			
        			Hashtable<String,String> channelParams = AoneChannelManager.getChannelParams();
					AonePluginManager.setConfingInfo(channelParams);
					
					// Analytics plugins are initialised on every successful query; share and user
					// plugins only when share() or facebookLogin() set the matching flag.
					AonePluginManager.initAnalyticsSdksParams(channelParams);
					
					if(isShare) {
						// Cleared before initialising, so one share() call triggers share-plugin
						// setup on at most one successful query.
						isShare = false;
						AonePluginManager.initShareSdksParams(channelParams);
					}
					
					if(isLogin) {
						isLogin = false;
						AoneLoginResultListener loginResultListener = AoneLoginManager.getLoginResultListener();
						// User plugins are initialised here, before the callback at the end of
						// this method, because facebookLogin's callback then calls
						// AonePluginManager.login and relies on that setup already being done.
						AonePluginManager.initUserSdksParams(loginResultListener);
					}
        			
        			AoneProductManager.setProductList(msg.body().channel_products);
        			AoneProductManager.setDisplayLocalpay(msg.body().is_enable);
        			// Set last, after products and the local-pay display value are stored; login2,
        			// quickLogin2, quickRegister, regist2, bindAccount2 and oauthLogin do nothing
        			// until this is true.
        			AoneGame.setChannelInited(true);
        		}
                // callback may be null in this method; the other methods call theirs without a
                // check.
                if (callback!=null){
    				callback.onResponse(errorCode,re);
    			}
                
        	}

        	@Override
        	public void onError(RequestError error) {

        		// Both RequestError codes collapse to -1 here, so callers cannot tell a failed
        		// connection from a failed exchange; the same mapping is repeated in every
        		// RequestCallback2 method.
        		Log.e(TAG, "Error! recive error code:-1");
        		Bundle re=new Bundle();
        		re.putString("message", getMessage(-1));
				if (callback!=null){
					callback.onResponse(-1,re);
				}
        	}

        });

	}
		
	
    /*
	 * 获取渠道配置信息。客户端进行QueryChannelConfigRequest请求，主要作用获取用户登录地渠道配置和商品列表。详情查看AoneChannelManager
	 */
    
    
    
    public void login2(String userid,String password,final RequestCallback2 callback){

	    
	    // Does nothing, and never calls back, unless queryChannelConfig has succeeded earlier.
	    // Account and password are URL-encoded as UTF-8, so "a b@c" is sent as "a+b%40c".
	    if (AoneGame.isChannelInited()){
	    	
	    	
	        AoneLoginRequest req = new AoneLoginRequest();
	        // Java always supports UTF-8, so this catch is not reached in practice; if an encode
	        // did throw, every field set after it, including auth_key, would stay unset.
	        try {
				req.body().account = URLEncoder.encode(userid,"UTF-8");
				req.body().password =URLEncoder.encode(password,"UTF-8");
				req.body().auth_key = this.getAuthKey();
				req.body().device_info = AoneGame.getDeviceInfo();
				req.body().version_info = AoneGame.getVersionInfo();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        


	        AoneLoginResponse rsp = new AoneLoginResponse();

	        this.request(req, rsp, new RequestCallback() {

	        	@Override
	        	public void onResponse(AoneMessage response){

	        		AoneLoginResponse msg = (AoneLoginResponse)response;

	        		int errorCode = msg.header().cmdResult;
	        		Log.d(TAG, "receive code:" + errorCode);
	        		Bundle re = new Bundle();  
	        		// message is put even on success, so callers always find the key, though its
	        		// text is the fixed one from getMessage.
	        		re.putString("message", getMessage(errorCode));
	        		
	        		if (errorCode==0){
		        			// user_id and token are appended to "" so non-string values become
		        			// text; a null token would become the text "null".
		        			re.putString("userId", msg.body().user_id +"");
		        			re.putString("token", msg.body().token + "");
	        				
	        		}
					callback.onResponse(errorCode,re);
	        	}

	        	@Override
	        	public void onError(RequestError error) {
	        		
	        		Log.e(TAG, "Error! recive error code:-1");
					Bundle re=new Bundle();
					re.putString("message", getMessage(-1));
					callback.onResponse(-1,re);

	        	}
	        });
	    }
	}
    
    /*
	 * 登录
	 */
    
    
    
    public void facebookLogin() {
    	// Sets isLogin before the config query so that its success path initialises the user
    	// plugins, then calls AonePluginManager.login(0) only when retCode is 0. On failure
    	// nothing else happens and the flag stays set for the next successful query on this
    	// instance.
    	isLogin = true;
    	queryChannelConfig(new RequestCallback2(){

			@Override
			public void onResponse(int retCode, Bundle bundle) {
				if(retCode == 0) {
					AonePluginManager.login(0);
				}
			}});
    }
    
    
    /*
	 * 数据分析
	 */
    
    public void analystic() {
    }
    
    /*
	 * 分享
	 */
    
    public void share(final Hashtable<String, String> info, final AoneShareResultListener listener) {
    	// Re-queries the channel config with isShare set so the share plugins are initialised from
    	// fresh params, then shares info through the first name returned by getShareSdkNames. If
    	// the query fails, nothing is shared and listener is never called.
    	isShare = true;
    	queryChannelConfig(new RequestCallback2(){

			@Override
			public void onResponse(int retCode, Bundle bundle) {
				if(retCode == 0) {
					AonePluginManager.share(AonePluginManager.getShareSdkNames().get(0), info,listener);
				}
			}});
    }
    
    
	/**
	 * Returns "Net Error" for every code, including 0; success paths that need other text, such as
	 * queryChannelConfig and queryisEnableLocalPay, overwrite the key with "success". Being
	 * protected, it can be overridden by a subclass.
	 */
	protected String getMessage(int errorCode){
		//TODO 根据code 获取错误信息
		return "Net Error";
	}
    
    
    
	/**
	 * Raw variant of login2: no channel-initialised check, and the callback receives the
	 * AoneLoginResponse and any RequestError code unchanged.
	 */
	public void login(String userid,String password,final RequestCallback callback){
		
		 AoneLoginRequest req = new AoneLoginRequest();
	        try {
				req.body().account = URLEncoder.encode(userid,"UTF-8");
				req.body().password =URLEncoder.encode(password,"UTF-8");
				req.body().auth_key = this.getAuthKey();
				req.body().device_info = AoneGame.getDeviceInfo();
				req.body().version_info = AoneGame.getVersionInfo();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        
	        AoneLoginResponse rsp = new AoneLoginResponse();
	        this.request(req, rsp, callback);
	}
	
	
	
	/**
	 * Device-based login that sends no account or password; skipped with no callback unless the
	 * channel is initialised. On success the Bundle also returns the server's aoneAccount
	 * alongside userId and token.
	 */
	public void quickLogin2(final RequestCallback2 callback){
		
		 if (AoneGame.isChannelInited()){
			
			 
			 QuickLoginRequest req = new QuickLoginRequest();
		        req.body().auth_key = this.getAuthKey();
		        req.body().device_info = AoneGame.getDeviceInfo();
		        req.body().version_info = AoneGame.getVersionInfo();
		  
		        final QuickLoginResponse rsp = new QuickLoginResponse();
		        
		        this.request(req, rsp, new RequestCallback() {

		        	@Override
		        	public void onResponse(AoneMessage response){

		        		QuickLoginResponse msg = (QuickLoginResponse)response;

		        		int errorCode = msg.header().cmdResult;
		        		Log.d(TAG, "receive code:" + errorCode);
		        		Bundle re = new Bundle();  
		        		re.putString("message", getMessage(errorCode));
		        		
		        		if (errorCode==0){
			        		re.putString("aoneAccount",msg.body().aone_account +"");
			        		re.putString("userId", msg.body().user_id +"");
			        		re.putString("token", msg.body().token + "");
		        			
		        		}
						callback.onResponse(errorCode,re);
		        	}

		        	@Override
		        	public void onError(RequestError error) {
		        		
		        		Log.e(TAG, "Error! recive error code:-1");
						Bundle re=new Bundle();
						re.putString("message", getMessage(-1));
						callback.onResponse(-1,re);

		        	}
		        });

		 }
       
    }
    
    /*
	 * 快速登录
	 */
	
	public void quickRegister(final RequestCallback2 callback){
		 // Creates an account from the device alone; on success the server's generated account and
		 // password come back under aoneAccount and aonePassword with userId and token. Skipped,
		 // with no callback, until the channel is initialised.
		 if (AoneGame.isChannelInited()){
			 QuickRegisterRequest req = new QuickRegisterRequest();
		        req.body().auth_key = this.getAuthKey();
		        req.body().device_info = AoneGame.getDeviceInfo();
		        req.body().version_info = AoneGame.getVersionInfo();
		        
		        final QuickRegisterResponse rsp = new QuickRegisterResponse();

		        this.request(req, rsp, new RequestCallback() {

		        	@Override
		        	public void onResponse(AoneMessage response){

		        		QuickRegisterResponse msg = (QuickRegisterResponse)response;

		        		int errorCode = msg.header().cmdResult;
		        		Log.d(TAG, "receive code:" + errorCode);
		        		Bundle re = new Bundle();
		        		re.putString("message", getMessage(errorCode));
		        		
		        		
		        		if (errorCode==0){
		        			
		        			re.putString("aoneAccount",  msg.body().aone_account +"");
		        			re.putString("aonePassword", msg.body().aone_password+"");
		        			re.putString("userId", msg.body().user_id +"");
		        			re.putString("token", msg.body().token + "");
		        			
		        		}
						callback.onResponse(errorCode,re);
		        	}

		        	@Override
		        	public void onError(RequestError error) {
		        		
		        		Log.e(TAG, "Error! recive error code:-1");
						Bundle re=new Bundle();
						re.putString("message", getMessage(-1));
						callback.onResponse(-1,re);

		        	}
		        });
		 }
	}
    
    /*
	 * 一键注册(快速注册)
	 */
	
	
	
	
	public void quickLogin(final RequestCallback callback){
		
		 // Raw variant of quickLogin2 with no channel-initialised check; the callback gets the
		 // QuickLoginResponse or RequestError as is.
		 QuickLoginRequest req = new QuickLoginRequest();
	        req.body().auth_key = this.getAuthKey();
	        req.body().device_info = AoneGame.getDeviceInfo();
	        req.body().version_info = AoneGame.getVersionInfo();
	  
	        QuickLoginResponse rsp = new QuickLoginResponse();
	        this.request(req, rsp, callback);
	}
	
	/*
	 * 快速登录
	 */
    
	
	public void regist2(String account,String password,final RequestCallback2 callback){
		// Same gating and URL encoding as login2 but sends a register request; on success only
		// userId and token are added to the Bundle.
		if (AoneGame.isChannelInited()){
			AoneRegisterRequest req = new AoneRegisterRequest();
	        try {
				req.body().account = URLEncoder.encode(account,"UTF-8");
				req.body().password =URLEncoder.encode(password,"UTF-8");
				req.body().auth_key = this.getAuthKey();
				req.body().device_info = AoneGame.getDeviceInfo();
				req.body().version_info = AoneGame.getVersionInfo();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	      
	        AoneRegisterResponse rsp = new AoneRegisterResponse();

	        this.request(req, rsp, new RequestCallback() {

	        	@Override
	        	public void onResponse(AoneMessage response){

	        		AoneRegisterResponse msg = (AoneRegisterResponse)response;

	        		int errorCode = msg.header().cmdResult;
	        		Log.d(TAG, "receive code:" + errorCode);
	        		Bundle re = new Bundle();
	        		re.putString("message", getMessage(errorCode));
	        		
	        		if (errorCode==0){
		        			re.putString("userId", msg.body().user_id +"");
		        			re.putString("token", msg.body().token + "");
	        				
	        		}
					callback.onResponse(errorCode,re);
	        	}

	        	@Override
	        	public void onError(RequestError error) {
	        		
	        		Log.e(TAG, "Error! recive error code:-1");
					Bundle re=new Bundle();
					re.putString("message", getMessage(-1));
					callback.onResponse(-1,re);
	        	}
	        });

		}
		
	}
	
	/*
	 * 注册（向aone服务器注册账户，也叫CPA账户）
	 */
	
	
	public void regist(String account,String password,final RequestCallback callback){
		// Raw variant of regist2: no channel-initialised check, and the callback receives the
		// AoneRegisterResponse or RequestError unchanged.
		AoneRegisterRequest req = new AoneRegisterRequest();
        try {
			req.body().account = URLEncoder.encode(account,"UTF-8");
			req.body().password =URLEncoder.encode(password,"UTF-8");
			req.body().auth_key = this.getAuthKey();
			req.body().device_info = AoneGame.getDeviceInfo();
			req.body().version_info = AoneGame.getVersionInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        
        AoneRegisterResponse rsp = new AoneRegisterResponse();
        this.request(req, rsp, callback);
	}
	
	/*
	 * 注册（向aone服务器注册账户，也叫CPA账户）
	 */
	
	
	public void bindAccount2(String account,String password,final RequestCallback2 callback){
		// Sends the account and password in a bind request, gated on channel initialisation and
		// URL-encoded like login2; success returns userId, aoneAccount and token.
		if (AoneGame.isChannelInited()){
			AoneBindRequest req = new AoneBindRequest();
	        try {
				req.body().account =URLEncoder.encode( account,"UTF-8");
				req.body().password =URLEncoder.encode(password,"UTF-8");
				req.body().auth_key = this.getAuthKey();
				req.body().device_info = AoneGame.getDeviceInfo();
				req.body().version_info = AoneGame.getVersionInfo();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        
	        AoneBindResponse rsp = new AoneBindResponse();

	        this.request(req, rsp, new RequestCallback() {

	        	@Override
	        	public void onResponse(AoneMessage response){

	        		AoneBindResponse msg = (AoneBindResponse)response;

	        		int errorCode = msg.header().cmdResult;
	        		Log.d(TAG, "receive code:" + errorCode);
	        		Bundle re = new Bundle();
	        		re.putString("message", getMessage(errorCode));
	        		
	        		if (errorCode==0){
		        			re.putString("userId", msg.body().user_id +"");
		        			// aone_account is put without the "" + prefix, so a null value is
		        			// stored as null rather than as the text "null", unlike userId and
		        			// token.
		        			re.putString("aoneAccount", msg.body().aone_account);
		        			re.putString("token", msg.body().token + "");
	        				
	        		}
					callback.onResponse(errorCode,re);
	        	}

	        	@Override
	        	public void onError(RequestError error) {
	        		
	        		Log.e(TAG, "Error! recive error code:-1");
					Bundle re=new Bundle();
					re.putString("message", getMessage(-1));
					callback.onResponse(-1,re);
	        	}
	        });

		}
	}

	/*
	 * 绑定
	 */
	
	
	public void bindAccount(String account,String password,final RequestCallback callback){
		  // Raw variant of bindAccount2: no channel-initialised check, and the callback gets the
		  // AoneBindResponse or RequestError unchanged.
		  AoneBindRequest req = new AoneBindRequest();
	        try {
				req.body().account =URLEncoder.encode( account,"UTF-8");
				req.body().password =URLEncoder.encode(password,"UTF-8");
				req.body().auth_key = this.getAuthKey();
				req.body().device_info = AoneGame.getDeviceInfo();
				req.body().version_info = AoneGame.getVersionInfo();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        
	        AoneBindResponse rsp = new AoneBindResponse();
	        this.request(req, rsp, callback);
	}
	
	/*
	 * 绑定
	 */
	
	
	
	public void oauthLogin(String oauthType,String oauthToken,final RequestCallback2 callback){
		
		   // Unlike the credential methods, oauth_type and oauth_token are sent as given, without
		   // URL encoding. Gated on channel initialisation like login2, with userId and token
		   // returned on success.
		   if (AoneGame.isChannelInited()){
			   OAuthLoginRequest req = new OAuthLoginRequest();
		        req.body().oauth_type = oauthType;
		        req.body().oauth_token = oauthToken;
		        req.body().auth_key = this.getAuthKey();

		        req.body().device_info = AoneGame.getDeviceInfo();
		        req.body().version_info = AoneGame.getVersionInfo();
		        

		        OAuthLoginResponse rsp = new OAuthLoginResponse();
		        this.request(req, rsp, new RequestCallback() {

		        	@Override
		        	public void onResponse(AoneMessage response){

		        		OAuthLoginResponse msg = (OAuthLoginResponse)response;

		        		int errorCode = msg.header().cmdResult;
		        		Log.d(TAG, "receive code:" + errorCode);
		        		Bundle re = new Bundle();
		        		re.putString("message", getMessage(errorCode));

		        		if (errorCode==0){
		        			re.putString("userId", msg.body().user_id +"");
		        			re.putString("token", msg.body().token + "");

		        		}
						callback.onResponse(errorCode,re);
		        	}

		        	@Override
		        	public void onError(RequestError error) {
		        		
		        		Log.e(TAG, "Error! recive error code:-1");
						Bundle re=new Bundle();
						re.putString("message", getMessage(-1));
						callback.onResponse(-1,re);
						
		        	}
		        });
		    }
		
	}
	
	/*
	 * 第三方认证
	 */

	
	
	   public void payCommitOrder(Context context,String productId, String loaclOrder, String payChannel, String cpext,String payreceipt,final RequestCallback2 callback) {
			
	    	// Submits a purchase for productId with the local order number, channel, cpext and
	    	// receipt. The stored user id must be a decimal string: "12345" becomes 12345L, but a
	    	// non-numeric or null id makes Long.parseLong throw NumberFormatException on the
	    	// calling thread before anything is sent.
	    	PayRequest req = new PayRequest();
	        req.body().user_id = Long.parseLong(AoneGame.getUserId());
	        req.body().auth_key = this.getAuthKey();
	        req.body().device_info = AoneGame.getDeviceInfo();
	        req.body().version_info = AoneGame.getVersionInfo();
	        
	        req.body().product_id = productId;
	        req.body().pay_no = loaclOrder;
	        req.body().pay_channel = payChannel;  
	        req.body().cp_ext = cpext;
	        req.body().receipt = payreceipt;

	        // The open-pay flag is one-shot: it selects the group and role IDs held by AoneGame
	        // and is then cleared, so the next call takes the cpext path unless it is set again.
	        // Otherwise both IDs come from getCpGroupIDAndCpRoleID, element 0 as group and element
	        // 1 as role.
	        if(AoneProductManager.getIsOpenPay()){   //开放平台
	        req.body().cp_group_id = AoneGame.getcpGroupID();
	        req.body().cp_role_id = AoneGame.getcpRoleID();
	        AoneProductManager.setIsOpenPay(false);
	        }else{   //非开放平台
	        req.body().cp_group_id = AoneProductManager.getCpGroupIDAndCpRoleID(context,cpext)[0]; 
	        req.body().cp_role_id = AoneProductManager.getCpGroupIDAndCpRoleID(context,cpext)[1]; 
	        }
	     
	        Log.d(TAG, "cp_group_id:" +AoneProductManager.getCpGroupIDAndCpRoleID(context,cpext)[0] + "  cp_role_id:" +AoneProductManager.getCpGroupIDAndCpRoleID(context,cpext)[1]  );
	        
	        System.out.println("productId+++++++++++++++===========" + productId);
	        System.out.println("order+++++++++++++++===========" + loaclOrder);
	        System.out.println("payChannel+++++++++++++++===========" + payChannel);
	        System.out.println("cpExt+++++++++++++++===========" + cpext);
	        System.out.println("receipt+++++++++++++++===========" + payreceipt);

	        System.out.println("receipt+++++++++++++++===========" + AoneGame.getcpGroupID());
	        System.out.println("receipt+++++++++++++++===========" + AoneGame.getcpRoleID());
	        PayResponse rsp = new PayResponse();

	        this.request(req, rsp, new RequestCallback() {

	        	@Override
	        	public void onResponse(com.milerix.aonegame.message.AoneMessage response) {

	        	        PayResponse rsp = (PayResponse) response;

	        	        int errorCode = rsp.header().cmdResult;
	        	        Log.d(TAG, "receive code:" + errorCode);
	        	        Bundle re = new Bundle();
	        	        re.putString("message", getMessage(errorCode));
	        	        
	        	        if (errorCode == 0) {
	        	            Log.d(TAG , "payCommitOrder order:" + rsp.body().pay_no );
	        	            // The order number returned to the caller is the pay_no from the
	        	            // server's reply, not the local order number that was sent.
	        	            re.putString("order", rsp.body().pay_no);
	        	            
	        	            // Currency and price come from the product list stored by
	        	            // queryChannelConfig, not from the reply, so productId must be in that
	        	            // list; price is unboxed from Double for putDouble.
	        	            AoneProductInfo product = AoneProductManager.getProductInfoById(productId);
	        				String currency = product.currency;
	        				Double price = product.amount;
	        	            re.putString("currency", currency);
	        	            re.putDouble("price", price);
	        	        }
	                		
						callback.onResponse(errorCode, re);
	        		
	        	}

	        	@Override
	        	public void onError(RequestError error) {
	        		
	        		Log.e(TAG, "Error! recive error code:-1");
					Bundle re=new Bundle();
					re.putString("message", getMessage(-1));
					callback.onResponse(-1,re);
					
	        	}
	        });

		}
	   
	   /*
		 * 支付，提交订单
		 */
	   
	    public void payCommitOrder(HashMap<String,String> map,final RequestCallback2 callback) {
			

	    	// Map-driven variant: fields come from the keys user_id, id, order, channel, cpext,
	    	// receipt, cp_group_id and cp_role_id, with no open-pay check. A missing key leaves
	    	// its field null, except user_id, which must parse as a long or parseLong throws. On
	    	// success only the order number is returned.
	    	PayRequest req = new PayRequest();
	        req.body().user_id = Long.parseLong(map.get("user_id"));
	        req.body().auth_key = this.getAuthKey();
	        req.body().device_info = AoneGame.getDeviceInfo();
	        req.body().version_info = AoneGame.getVersionInfo();
	        
	        req.body().product_id = map.get("id");
	        req.body().pay_no = map.get("order");
	        req.body().pay_channel = map.get("channel");
	        req.body().cp_ext = map.get("cpext");
	        req.body().receipt = map.get("receipt");
	    	
	        
	        req.body().cp_group_id = map.get("cp_group_id");
	        req.body().cp_role_id = map.get("cp_role_id");
	        Log.d(TAG, "cp_group_id:" +map.get("cp_group_id") + "  cp_role_id:" +map.get("cp_role_id") );
	        
	        PayResponse rsp = new PayResponse();

	        this.request(req, rsp, new RequestCallback() {

	        	@Override
	        	public void onResponse(com.milerix.aonegame.message.AoneMessage response) {

	        	        PayResponse rsp = (PayResponse) response;

	        	        int errorCode = rsp.header().cmdResult;
	        	        Log.d(TAG, "receive code:" + errorCode);
	        	        Bundle re = new Bundle();
	        	        re.putString("message", getMessage(errorCode));
	        	        
	        	        if (errorCode == 0) {
	        	            re.putString("order", rsp.body().pay_no);
	        	    
	        	        }
	                		
						callback.onResponse(errorCode, re);
	        		
	        	}

	        	@Override
	        	public void onError(RequestError error) {
	        		
	        		Log.e(TAG, "Error! recive error code:-1");
					Bundle re=new Bundle();
					re.putString("message", getMessage(-1));
					callback.onResponse(-1,re);
					
	        	}
	        });

		}
	    
	    /*
		 * 支付（计费）
		 */ 
	    
	   public void request(AoneMessage request,AoneMessage response,RequestCallback callback){
		
			// Returns at once: each call starts a new RequestThread, and the callback runs later
			// on the calling thread. Because RequestThread builds a Handler in its constructor,
			// request must be called from a thread that has a Looper, such as the main thread.
			new RequestThread(request,response,callback).start();

	   }
	   
	   /*
		 * 请求
		 */ 
   
	   private class RequestThread extends Thread{

			/**
			 * One-shot worker that opens a new AoneSocket for its single request and reports
			 * exactly one of three outcomes to the callback through mHandler.
			 */
			private AoneMessage mRequest;
			
			private AoneMessage mResponse;
			
			/**
			 * Created in the constructor, so it is bound to the thread that called request()
			 * rather than to this worker thread; every callback is posted through it.
			 */
			private Handler mHandler;
			
			private RequestCallback mCallback;
			
			public RequestThread(AoneMessage request,AoneMessage response,RequestCallback callback){
				// Runs on the calling thread, so it logs that thread's id, not the id of this
				// worker.
				Log.d("thread", ""+Thread.currentThread().getId());
				mRequest=request;
				mResponse=response;
				mHandler=new Handler();
				mCallback=callback;
				
			}
			
			public void run(){
				
				AoneSocket connector=new AoneSocket();
				
				// connected is checked before any send; if the connect failed, ERROR_NOT_CONNECTED
				// is reported and call is never attempted.
				if (!connector.connected){
					Log.e(TAG, "Error! connect failed!");
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							mCallback.onError(new RequestError(RequestError.ERROR_NOT_CONNECTED,"connect failed!"));
						}
						
					});
				}else{
					// call returning false means sending or receiving failed and is reported as
					// ERROR_NETWORK; on true, mResponse, the same object the caller passed in, is
					// handed to onResponse.
					if (!connector.call(mRequest, mResponse)){
						Log.e(TAG, "Error! send or response failed!");
						mHandler.post(new Runnable(){

							@Override
							public void run() {
								mCallback.onError(new RequestError(RequestError.ERROR_NETWORK," send or response message failed!"));
							}
							
						});
					}else{
						mHandler.post(new Runnable(){

							@Override
							public void run() {
								mCallback.onResponse(mResponse);
							}
							
						});
					}
				}
			
			}

		}
	   
	   /*
		 * 请求
		 */ 

	



		public void queryOrderStatus(final RequestCallback2 callback){
			
			// Sends user id, device and version info without an auth key; the user id must parse
			// as a long. On success the Bundle holds message, currency and price from the reply;
			// on a non-zero cmdResult it is empty, with no message key.
			XP_QueryOrderStatusRequest req = new XP_QueryOrderStatusRequest();
			Log.d(TAG, "userid="+AoneGame.getUserId());
			Log.d(TAG, "deviceInfo="+AoneGame.getDeviceInfo());
			Log.d(TAG, "versionInfo="+AoneGame.getVersionInfo());
			req.body().user_id = Long.parseLong(AoneGame.getUserId());
			req.body().device_info = AoneGame.getDeviceInfo();
			req.body().version_info = AoneGame.getVersionInfo();
			
			XP_QueryOrderStatusResponse rsp = new XP_QueryOrderStatusResponse();
			this.request(req, rsp, new RequestCallback(){

				@Override
				public void onResponse(AoneMessage response) {
					XP_QueryOrderStatusResponse msg = (XP_QueryOrderStatusResponse)response;

	        		int errorCode = msg.header().cmdResult;
	        		Log.d(TAG, "receive code:" + errorCode);
	        		Bundle re = new Bundle();
	        		
	        		if (errorCode==0){
	        			re.putString("message", getMessage(errorCode));
	        			re.putString("currency", msg.body().currency);
	        			re.putDouble("price", msg.body().amount);
	        			
	        		}
					callback.onResponse(errorCode,re);
				}

				@Override
				public void onError(RequestError error) {
					
						Log.e(TAG, "Error! recive error code:-1");
						Bundle re=new Bundle();
						re.putString("message", getMessage(-1));
						callback.onResponse(-1,re);
				}});
		
	   }
	   
	   /*
		 * 查询订单状态
		 */ 
		
     
     public void sendRoleDataLogin(final RequestCallback2 callback) {


        // Reports the current group and role IDs for the user; the user id must parse as a long.
        // No reply body fields are read, so the Bundle holds only message and the outcome is
        // carried by retCode.
        RecordRoleLoginRequest req = new RecordRoleLoginRequest();
        req.body().device_info = AoneGame.getDeviceInfo();
        req.body().group_id = AoneGame.getcpGroupID();
        req.body().role_id = AoneGame.getcpRoleID();
        req.body().user_id = Long.parseLong(AoneGame.getUserId());
        req.body().version_info = AoneGame.getVersionInfo();

        RecordRoleLoginResponse rsp = new RecordRoleLoginResponse();

        this.request(req, rsp, new RequestCallback() {

        	@Override
        	public void onResponse(AoneMessage response){

        		RecordRoleLoginResponse msg = (RecordRoleLoginResponse)response;

        		int errorCode = msg.header().cmdResult;
        		Bundle re = new Bundle();    
        		
        		re.putString("message", getMessage(errorCode));        			
				callback.onResponse(errorCode,re);
                
        	}

        	@Override
        	public void onError(RequestError error) {

        		Log.e(TAG, "Error! recive error code:-1");
        		Bundle re=new Bundle();
				re.putString("message", getMessage(-1));
				callback.onResponse(-1,re);
        	}

        });

	}
     
     /*
 	 * 发送角色信息登录
 	 */ 
     
     
     public void queryisEnableLocalPay(final RequestCallback2 callback) {
    	 
     	// Asks whether local payment is enabled, sending the same operator code and exact-match
     	// Wi-Fi flag as queryChannelConfig.
     	QueryIsEnableLocalPayRequest req = new QueryIsEnableLocalPayRequest();
         req.body().auth_key = this.getAuthKey();
         
         req.body().code = AoneDevice.getOpertorCode();
         req.body().device_info = AoneGame.getDeviceInfo();
         String type=AoneDevice.getNetworkType();
         if(type.equals("wifi"))
         	req.body().is_wifi=true;
         else
         	req.body().is_wifi=false;
         
         req.body().version_info = AoneGame.getVersionInfo();
         
         QueryIsEnableLocalPayResponse rsp = new QueryIsEnableLocalPayResponse();

         this.request(req, rsp, new RequestCallback() {
        	@Override
        	public void onResponse(AoneMessage response) {

        		QueryIsEnableLocalPayResponse msg = (QueryIsEnableLocalPayResponse)response;

        		int errorCode = msg.header().cmdResult;
        		Bundle re = new Bundle();
        		// Put before the branch and overwritten with "success" on success, so the key is
        		// present either way.
        		re.putString("message", getMessage(errorCode));
        		
        		
	        	if (errorCode!=0){
	        			re.putString("message", getMessage(errorCode));
	        	}else{
	        			Log.d(TAG, "aone query channel config success:");
	        			re.putString("message", "success");
	        			// is_enable is returned as text via String.valueOf and also saved with
	        			// setEnableLocalPay, separately from the setDisplayLocalpay value written
	        			// by queryChannelConfig.
	        			re.putString("is_enable", String.valueOf(msg.body().is_enable));
	        			Log.d(TAG, "is_enable=" + msg.body().is_enable);
	        			AoneProductManager.setEnableLocalPay(msg.body().is_enable);
	        	}
        		Log.d(TAG, "result=" + errorCode);
				callback.onResponse(errorCode,re);
        		
        	}

        	@Override
        	public void onError(RequestError error) {
        		
        		Log.e(TAG, "Error! recive error code:-1");
        		Bundle re=new Bundle();
        		re.putString("message", getMessage(-1));
				callback.onResponse(-1,re);
        	}
        	
     });
         
     }
     /*
 	 * 查询是否开通本地支付
 	 */ 
	   
  public void commitReceipt(String productId, String loaclOrder, String payChannel,
			String cpext, String payreceipt, final RequestCallback2 callback) {

  	
  	// Sends only the order number, channel and receipt with auth, device and version info;
  	// productId is not sent and is used only to look up currency and price for the success Bundle.
  	CommitReceiptRequest req = new CommitReceiptRequest();
      req.body().auth_key = this.getAuthKey();
      req.body().device_info = AoneGame.getDeviceInfo();
      req.body().pay_channel = payChannel;
      req.body().pay_no = loaclOrder;
      req.body().receipt = payreceipt;
      req.body().version_info = AoneGame.getVersionInfo();
      
      CommitReceiptResponse rsp = new CommitReceiptResponse();

      this.request(req, rsp, new RequestCallback() {

      	@Override
      	public void onResponse(com.milerix.aonegame.message.AoneMessage response) {

              CommitReceiptResponse rsp = (CommitReceiptResponse) response;

      	        int errorCode = rsp.header().cmdResult;
      	        Log.d(TAG, "receive code:" + errorCode);
      	        Bundle re = new Bundle();
      	        re.putString("message", getMessage(errorCode));
      	        
      	        if (errorCode == 0) {
      	            // As in payCommitOrder, the product must be in the list stored by
      	            // queryChannelConfig, because its fields are read directly.
      	            AoneProductInfo product = AoneProductManager.getProductInfoById(productId);
      				String currency = product.currency;
      				double price = product.amount;
      	            re.putString("currency", currency);
      	            re.putDouble("price", price);
      	        }
              		
				callback.onResponse(errorCode, re);
      		}

      	@Override
      	public void onError(RequestError error) {
      		
      		Log.e(TAG, "Error! recive error code:-1");
				Bundle re=new Bundle();
				re.putString("message", getMessage(-1));
				callback.onResponse(-1,re);
				
      	}
		
      });
  }
  
  /**
   * Unlike queryOrderStatus, this sends the auth key and never puts a message key on a server
   * reply. A non-zero cmdResult yields currency "" and price 0, so callers can read both keys
   * either way; a transport failure gives only message.
   */
  public void queryOrderStatusAPI(final RequestCallback2 callback) {
		
		QueryOrderStatusRequest req = new QueryOrderStatusRequest();
		req.body().auth_key = this.getAuthKey();
		req.body().device_info = AoneGame.getDeviceInfo();
		req.body().user_id = Long.parseLong(AoneGame.getUserId());
		req.body().version_info = AoneGame.getVersionInfo();
		
		QueryOrderStatusResponse rsp = new QueryOrderStatusResponse();
		this.request(req, rsp, new RequestCallback(){
		
			@Override
			public void onResponse(AoneMessage response) {
				QueryOrderStatusResponse msg = (QueryOrderStatusResponse)response;
			
					int errorCode = msg.header().cmdResult;
					Bundle re = new Bundle();
					
					if (errorCode==0){
						re.putString("currency", msg.body().currency);
						re.putDouble("price", msg.body().amount);
					}else {
						re.putString("currency", "");
						re.putDouble("price", 0);
					
					}
					callback.onResponse(errorCode,re);
				
			}
			
			@Override
			public void onError(RequestError error) {
				Bundle re=new Bundle();
				re.putString("message", getMessage(-1));
				callback.onResponse(-1,re);
			}
	});
	}
  

}
