/*
 * Wraps a Facebook connector as a user-login plugin and reports every outcome through
 * UserWrapper.onActionResult with numeric codes: 0 logged in, 1 failure, 2 cancelled, 3 logged
 * out, 4 request sent, 5 init finished. The constructor must run first, then configDeveloperInfo,
 * which builds the shared static connector; login, logout and the session getters dereference it
 * without a null check. Login completes in two stages: the connector's auth callback, then an
 * asynchronous Graph "me" request whose JSON becomes userInfo. Activity lifecycle callbacks
 * capture request ids from the launching intent and process them on a later resume.
 */
package com.milerix.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFacebook extends AoneInterfaceUser {

	protected static String TAG = "UserFacebook";
	/**
	 * Static and shared by all instances; null until configDeveloperInfo runs. Only the lifecycle
	 * callbacks guard against that null.
	 */
	public static FacebookConnector facebookConnector;
	/**
	 * Holds the most recently constructed instance, which is passed as the source of every
	 * reported result.
	 */
	private static AoneInterfaceUser mAdapter = null;
	private ActivityEventListener mAvtEventListener;
	private static boolean isInited = false;
	/**
	 * Written by the auth and logout listeners, but isLogined answers from the session's validity,
	 * not from this flag.
	 */
	private static boolean mIsLogined = false;
	private static String uid;
	private static String userInfo;
	/**
	 * First id from the launching intent's request_ids parameter; getRequestData uses it on the
	 * next qualifying resume, which then resets it to null.
	 */
	private static String requestId = null;
	private static boolean isFirst = false;
	private static boolean isDebug = false;

	/**
	 * Logs regardless of isDebug, unlike LogD, which prints only after setDebugMode(true).
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
	
	/**
	 * Registers the activity event listener and enables app event logging.
	 * 
	 * @param context
	 *            the hosting activity
	 */
	public UserFacebook(Context context) {
		// The context is later cast to Activity in several places, so it must be an Activity.
		mContext = context;
		mAdapter = UserFacebook.this;
		
		mAvtEventListener = new FBActivityEventListener();
		// Registering with PluginWrapper's dispatcher is what routes create, resume and result
		// callbacks to FBActivityEventListener.
		PluginWrapper.getActivityEventListener().addListener(mAvtEventListener);
		Settings.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		
	}

	/**
	 * Auth Result
	 * 
	 */
	private final class AuthResultListener implements SessionEvents.AuthListener {
		/**
		 * Callback when authenticate is succeed.
		 */
		@Override
		public void onAuthSucceed() {
			// No code 0 is sent here; the success result is reported by requestUserinfo once the
			// "me" request returns.
			mIsLogined = true;
			requestUserinfo();
			SessionStore.save(facebookConnector.getFacebook(), mContext);
		}

		/**
		 * Callback when failed to authenticate Facebook.
		 * 
		 * @param error
		 *            Error message
		 */
		@Override
		public void onAuthFail(String error) {
			System.out.println("The error message is " + error);
			UserWrapper.onActionResult(mAdapter, 1, "login failed:"+error);
		}

		/**
		 * Callback when authentication is cancelled.
		 */
		@Override
		public void onAuthCancel() {
			System.out.println("This is onAuthCancel function!!!");
			UserWrapper.onActionResult(mAdapter, 2, "Login cancelled");
		}
	}

	/**
	 * User events listener
	 * 
	 */
	private final class LogoutResultListener implements SessionEvents.LogoutListener {
		/**
		 * Callback when logout Facebook is finish.
		 */
		@Override
		public void onLogoutFinish() {
			System.out.println("This is onLogoutFinish function!!!");
			mIsLogined = false;
			UserWrapper.onActionResult(mAdapter, 3, "Logout succeeded!");
		}

		@Override
		public void onLogoutBegin() {
			System.out.println("This is onLogoutBegin function!!!");
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.d("isInited", "isInited=" + isInited);
		try {
			System.out.println("UserFacebook  cpInfo=" + cpInfo);
			// Takes the app id from the "Facebook_AppId" entry and an empty permission array. Any
			// exception, including a failed Activity cast, is caught and leaves isInited false.
			facebookConnector = new FacebookConnector(cpInfo.get("Facebook_AppId"), (Activity)mContext, mContext,
			new String[] {});
			
			// The auth and logout listeners are registered once per process through the static
			// isFirst flag.
			if(!isFirst){
				SessionEvents.addAuthListener(new AuthResultListener());
				SessionEvents.addLogoutListener(new LogoutResultListener());
				isFirst = true;
			}
			
			isInited = true;
			
			System.out.println("Init UserFacebook SDK");
		} catch (Exception e) {
			Log.i("FacebookWrapper", "Init sdk has a wrong " + e.getMessage());
			isInited = false;
		}
		// Code 5 is sent in both outcomes, so a failed init shows up only when login later reports
		// code 1 "SDK init failed".
		UserWrapper.onActionResult(mAdapter, 5, "init success");
	}

	@Override
	public void login() {
		// Checks run in order on the main thread: not inited gives code 1, a valid session gives
		// code 0, otherwise the connector's login starts and its outcome arrives through
		// AuthResultListener.
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				try{
				if(!isInited){
					UserWrapper.onActionResult(mAdapter, 1, "SDK init failed");
				}
				else if (isLogined()) {
					UserWrapper.onActionResult(mAdapter, 0, "Already logined!");
				}
				else{
					System.out.println("userfacebook--login");
					facebookConnector.login();
				}
				}catch(Exception e){
					
				}
			}
		});	
	}
	
	@Override
	public void logout() {
	
		System.out.println("This is logout function!!!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				try {
					// With no valid session, code 3 is reported at once; otherwise the connector
					// logs out and onLogoutFinish reports code 3.
					if (!isLogined()) {
						UserWrapper.onActionResult(mAdapter, 3, "Session has been invalid!");
					} else {
						facebookConnector.logout();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean isLogined() {
		// Reads facebookConnector directly, so calling this before configDeveloperInfo throws
		// NullPointerException.
		return facebookConnector.getFacebook().isSessionValid();
	}

	public void restoreLogin() {
		facebookConnector.restoreSession();
	}

	public void storeSession() {
		facebookConnector.storeSession();
	}

	public void clearSavedSession() {
		facebookConnector.clearSession();
	}

	@Override
	public String getSessionID() {
		LogD("getSessionID() invoked!");
		String sessionId;
		LogD("getSessionID() invoked!");
		if (isLogined()) {
			// The access token serves as the session id; an empty string means there is no valid
			// session.
			sessionId = facebookConnector.getFacebook().getAccessToken();
		} else {
			sessionId = "";
		}
		return sessionId;
	}

	@Override
	public Object getFacebookObj() {
		LogD("AccessToken() invoked!");
		Object obj;
		// Returns the connector's Facebook object only while the session is valid, else null.
		if (isLogined()) {
			obj = facebookConnector.getFacebook();
		} else {
			obj = null;
		}
		return obj;
	}

	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}
	
	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		return "2.3.4";
	}


	private void requestUserinfo() {
		// Without a session, no request is made and no result code is sent. On success, the whole
		// "me" object is stored as a JSON string in userInfo.
		Session session = facebookConnector.getFacebook().getSession();
		if (session != null) {
			Request request = Request.newGraphPathRequest(session, "me", new com.facebook.Request.Callback() {
				public void onCompleted(Response response) {

					// handle error case
					FacebookRequestError error = response.getError();
					if (error != null) {
						// A Graph error after a successful auth is still reported to the caller as
						// a login failure (code 1).
						Log.e(TAG, Integer.toString(error.getErrorCode()) + " " + error.getErrorMessage());
						UserWrapper.onActionResult(mAdapter, 1, "Login failed");
						return;
					}

					GraphObject graphO = response.getGraphObject();
					JSONObject ob = graphO.getInnerJSONObject();
					userInfo = ob.toString();
					System.out.println("requestUserinfo---->usrinfo:" +userInfo);
					UserWrapper.onActionResult(mAdapter, 0, "Login succeeded");
					
				}
			});
			request.executeAsync();
		}
	}
	
	@Override
	public ActivityEventListener getActivityEventListener() {
		return mAvtEventListener;
	}

	@SuppressLint("NewApi")
	private final class FBActivityEventListener extends ActivityEventListener {

		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			try {
				// For each signing certificate, prints its SHA digest in Base64, the key hash
				// format the Facebook app settings expect.
				PackageInfo info = ((Activity)mContext).getPackageManager().getPackageInfo(
						mContext.getPackageName(), 
						PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					System.out.println("The KeyHash is "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
					System.out.println("The KeyHash is "+Base64.encodeToString(md.digest(signature.toByteArray()), Base64.DEFAULT));
					System.out.println("The KeyHash is "+Base64.encodeToString(md.digest(signature.toByteArray()), Base64.DEFAULT));
				}
			} catch (PackageManager.NameNotFoundException e) {
			} catch (NoSuchAlgorithmException e) {
			}
			
			// Deep-link example: data with request_ids=111,222 stores "111" in requestId; only the
			// first id is kept.
			Intent invokingIntent = ((Activity)mContext).getIntent();
			Uri intentUri = invokingIntent.getData();
			if (intentUri != null) {
				String requestIdParam = intentUri.getQueryParameter("request_ids");
				if(requestIdParam != null)
				{
					String array[] = requestIdParam.split(",");
					requestId = array[0];
					Log.i(TAG, "Request id: " + requestId);
				}
			}
		}
		
		@Override
		public void onActivityResume() {
			// Resume can occur before configDeveloperInfo, so a missing connector just returns.
			if(facebookConnector == null)
				return;
			if (facebookConnector.getFacebook().isSessionValid()) {
				Session session = facebookConnector.getFacebook().getSession();
				if(session != null) {
					// The pending request is processed only with a valid session; requestId is
					// cleared right after, so each captured id is fetched once.
					if(session.isOpened() || session.isClosed()) {
						if(requestId != null) {
							getRequestData(requestId);
							requestId = null;
						}
					}
				}
			}
		}


		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Forwards activity results to the Facebook object so a login started by the connector
			// can finish.
			if(facebookConnector != null)
				facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
		}

		@Override
		public void onActivityDestroy() {
			super.onActivityDestroy();
		}
		
	}



	/**
	 * Every JSON entry is copied into the dialog parameters as a string. In the dialog callback, a
	 * cancel exception or a missing "request" value gives code 2, any other error gives code 1,
	 * and success gives code 4 with the recipient ids.
	 */
	public void inviteRequest(final JSONObject jsonParams) {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				try {
					Bundle params = new Bundle();
					
					//for bundle params
					String title="";
					String message="";
					Iterator<?> it = jsonParams.keys();
					while(it.hasNext()){
                        String key = it.next().toString();
                        // title and message are skipped here and added after the loop. Missing
                        // either makes getString throw JSONException: no dialog, and code 1.
                        // Example: {"title":"Hi","message":"Join","to":"123"} gives a bundle with
                        // to=123, message=Join and title=Hi.
                        if(key.equals("title") || key.equals("message")){
                            continue;
                        }
                        else {
                            params.putString(key, jsonParams.getString(key));
                        }
                    }
					message = jsonParams.getString("message");
					title = jsonParams.getString("title");
					params.putString("message", message);
					params.putString("title", title);
					
					com.facebook.widget.WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mContext, facebookConnector.getFacebook().getSession(), params))
														.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {

						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								UserWrapper.onActionResult(mAdapter, 2, "Request cancelled");
							} else {
								UserWrapper.onActionResult(mAdapter, 1, "Network Error");
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								Set<String> keySet = values.keySet();
								String toIds = "";
								// Collects every value whose key contains "to", comma-joined in
								// keySet order; for example, keys to[0]=5 and to[1]=7 give "5,7".
								for (String key : keySet) {
									if (key.contains("to")) {
										if (!toIds.equals("")) {
											toIds += ",";
										}
										toIds += values.getString(key);
									}
								}
								Log.i(TAG, "Request toIds: " + toIds);
								UserWrapper.onActionResult(mAdapter, 4, toIds);
								
							} else {
								UserWrapper.onActionResult(mAdapter, 2, "Request cancelled");
							}
						}
					}

				}).build();
				requestsDialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
				UserWrapper.onActionResult(mAdapter, 1, "Request failed");
			}
			}
		});
	
		
	}

	/**
	 * Process the request where the user was referred by another users
	 * 
	 * @param inRequestId
	 *            the request id that contains the additional data
	 */
	private void getRequestData(final String inRequestId) {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// Fetches the request object by id with GET. It is deleted unless the Graph call
				// fails or its "data" cannot be parsed into the badge and karma fields; a response
				// with neither data nor error also leads to deletion.
				Request request = new Request(facebookConnector.getFacebook().getSession(), inRequestId, null,
				HttpMethod.GET, new Request.Callback() {
					public void onCompleted(Response response) {
						GraphObject graphObject = response.getGraphObject();
						FacebookRequestError error = response.getError();
						boolean processError = false;
						if (graphObject != null && graphObject.getProperty("data") != null) {
							try {
								JSONObject dataDictionary = new JSONObject((String) graphObject.getProperty("data"));
								String badge = dataDictionary.getString("badge_of_awesomeness");
								String karma = dataDictionary.getString("social_karma");

								JSONObject userObject = (JSONObject) graphObject.getProperty("from");
								String sender = userObject.getString("name");
								String title = sender + " sent you a gift";
								String message = title + "\n\n" + "Badge: " + badge + " Karma: " + karma;
							} catch (JSONException e) {
								processError = true;
							}
						} else if (error != null) {
							processError = true;
						}
						if (!processError) {
							deleteRequest(inRequestId);
						}
					}
				});
				Request.executeBatchAsync(request);
			}
		});
	}

	/**
	 * Delete the request once it has been processed
	 * 
	 * @param inRequestId
	 *            the request id to delete
	 */
	private void deleteRequest(final String inRequestId) {
		// Issues a DELETE for the request id; the callback only logs and does not inspect the
		// response.
		Request request = new Request(facebookConnector.getFacebook().getSession(), inRequestId, null, HttpMethod.DELETE, new Request.Callback() {
			public void onCompleted(Response response) {
				Log.i("FacebookWrapper", "Request deleted and the request id is " + inRequestId);
			}
		});
		Request.executeBatchAsync(request);
	}

	@Override
	public String getUId() {
		// Returns the JSON of the "me" object, null until the first successful user info request.
		return userInfo;
	}
	/**
	 * Static accessor for the shared connector; null before configDeveloperInfo.
	 */
	public static FacebookConnector getFacebookConne(){
		return facebookConnector;
	}
	

}
