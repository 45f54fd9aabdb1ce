/*
 * Bridges share requests to the Facebook SDK and reports each outcome through
 * ShareWrapper.onShareResult. The codes are 0 for success, 1 for failure, 2 for cancellation, and
 * 3 for a network error, which only the invite dialog reports. share posts a ShareTask from the
 * main thread. On a background thread, the task calls AoneKeeper.restore with the connector's
 * Facebook object and then dispatches on the "option" value to share, fetch friends, fetch the
 * user, or invite. All operations read the static facebookConnector, so configDeveloperInfo must
 * run first.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.plugin.FacebookConnector;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAonegame implements InterfaceShare {

	protected static String TAG = "ShareAonegame";

	/**
	 * Cast to Activity in configDeveloperInfo, so it must be an Activity.
	 */
	private static Context mContext = null;
	private static InterfaceShare mAdapter = null;
	private static String requestId = null;
	private static boolean isDebug = false;
	/**
	 * Null until configDeveloperInfo runs; every operation dereferences it.
	 */
	public static FacebookConnector facebookConnector;
	/**
	 * Holds the JSON text of the last successful "me" lookup.
	 */
	private static String userInfo;
	
	
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Only logs after setDebugMode(true).
	 */
	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public ShareAonegame(Context context) {
		mContext = context;
		mAdapter = this;
	}
	
	

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		System.out.print("cpInfo:::" + cpInfo);
		// Reads the "Facebook_AppId" entry and passes an empty permission array.
		facebookConnector = new FacebookConnector(cpInfo.get("Facebook_AppId"), (Activity)mContext, mContext,
				new String[] {});
	}

	@Override
	public void share(final Hashtable<String, String> cpInfo) {
		// Posted to the main thread because an AsyncTask must be created and executed there.
		com.milerix.plugin.PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				new ShareTask().execute(cpInfo);
			}
		});
	}
	
	private class ShareTask extends AsyncTask<Hashtable<String, String>, Void, Void> {
		

		@Override
		protected Void doInBackground(Hashtable<String, String>... params) {

			// The Hashtable values are all strings, so every field, including "option", reaches
			// the task as text.
			JSONObject jsonParams = new JSONObject(params[0]);
			

			// The listener only prints to standard output, so restore's outcome never reaches
			// ShareWrapper.
			AoneKeeper.restore(facebookConnector.getFacebook(),
					new String[] {}, new Facebook.DialogListener() {
						@Override
						public void onCancel() {
							System.out.println("share ------onCancel----------- hhh");
						}

						@Override
						public void onComplete(Bundle values) {
							System.out.println("share -------onComplete---------- hhh");
						}

						@Override
						public void onError(DialogError e) {
							System.out.println("share ------onError----------- hhh");
						}

						@Override
						public void onFacebookError(FacebookError e) {
							System.out.println("share -----onFacebookError------------ hhh");
						}
					});
			// Options are tested independently, and an unknown option reports nothing. A missing
			// "option" throws on the first getString, is only printed, and likewise reports
			// nothing.
			try {
				if(jsonParams.getString("option").equals("share")){
					System.out.println("share ----------------- hhh");
					shareMethod(jsonParams);					
				}
				if(jsonParams.getString("option").equals("obtainFriends")){
					System.out.println("obtainFriends ----------------- hhh");
					getFriendsOfMine();
				}
				if(jsonParams.getString("option").equals("getUserInfo")){
					System.out.println("getUserInfo ----------------- hhh");
					// Runs synchronously here, so its blocking executeAndWait stays off the main
					// thread.
					getUserInfo();
					
				}
				if(jsonParams.getString("option").equals("inviteFriends")){
					System.out.println("inviteFriends ----------------- hhh");
					inviteFriends(jsonParams);				
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	
		
			
			return null;
		}
		
	}
	

	private void inviteFriends(final JSONObject jsonParams){
		
		
		// Checks only for a null session, not whether it is open.
		final Session session = facebookConnector.getFacebook().getSession();
		
		if (session == null) {
			ShareWrapper.onShareResult(ShareAonegame.mAdapter,
					1, "Token is null");
			return;
			}else{			
			com.milerix.plugin.PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Bundle params = new Bundle();
					WebDialog requestsDialog = null;
					
					try {
						Iterator<?> it = jsonParams.keys();
						
						while(it.hasNext()){
							String key = it.next().toString();
							// "option" is internal and is not sent to the dialog. Message and
							// title are then added explicitly, and if either is missing, getString
							// throws: no dialog is shown, and code 1 is reported.
							if(!key.equals("title") && !key.equals("message") && !key.equals("option")){
								params.putString(key, jsonParams.getString(key));
							}
						}
					   	params.putString("message", jsonParams.getString("message"));
					   	params.putString("title", jsonParams.getString("title"));

						
						// The dialog must be built and shown on the main thread, which is why this
						// runs in the posted Runnable.
						requestsDialog = new WebDialog.RequestsDialogBuilder(mContext, session,
								params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										ShareWrapper.onShareResult(ShareAonegame.mAdapter,
												2, "Request cancelled");
									} else {
										ShareWrapper.onShareResult(ShareAonegame.mAdapter,
												3, "Network Error");
									}
								} else {
									// A result with no error but no "request" key is reported as a
									// cancellation.
									final String requestId = values.getString("request");
 									if (requestId != null) {
										
										
										// Collects every key containing "to" into a comma list.
										// For example, keys "to[0]"=111 and "to[1]"=222 give
										// "111,222", in Bundle key order.
										Set<String> keys = values.keySet(); 
										String toIds = "";
										for( String key : keys) {
											if(key.contains("to")){
												if(!toIds.equals("")){
													toIds += ",";
												}
												toIds += values.getString(key);
												
											}
										}
										
										
										Log.i(TAG, "Request toIds: " + toIds);		
										ShareWrapper.onShareResult(ShareAonegame.mAdapter,
												0, toIds);
										
										
										} else {
											ShareWrapper.onShareResult(ShareAonegame.mAdapter,
													2, "Request cancelled");
										}
									}
									
								
							}
							
						}).build();
						requestsDialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
						ShareWrapper.onShareResult(ShareAonegame.mAdapter,
								1, "Request failed");
					}
				
					
				}
			});
		}
		
	}
	
	private void getUserInfo() {


		// Checks only for a null session.
		Session session = facebookConnector.getFacebook().getSession();
		if (session == null) {
			ShareWrapper.onShareResult(mAdapter, 1, "Token is null");
			return;
		} else {
			Request request = Request.newGraphPathRequest(session,"me", null);
			// Blocks until the Graph API answers.
			Response response = Request.executeAndWait(request);
			FacebookRequestError error = response.getError();

			if (error != null) {
				Log.e("UserFacebook", error.getErrorCode() + " "
						+ error.getErrorMessage());
				// The message is the error's toString, not just its error message.
				ShareWrapper.onShareResult(mAdapter, 1, error.toString());
				return;
			}

			GraphObject graphO = response.getGraphObject();
			JSONObject ob = graphO.getInnerJSONObject();
			userInfo = ob.toString();

			
			ShareWrapper.onShareResult(mAdapter, 0, userInfo);

		}
	}
	
	
	
	// 分享
	public void shareMethod(final JSONObject jsonParams) {
		// Only link, name, caption, description and picture are forwarded to the feed dialog;
		// other keys, including "option", are dropped.
		Session session = facebookConnector.getFacebook().getSession();
		
		if (session == null) {
			ShareWrapper.onShareResult(ShareAonegame.mAdapter,
					1, "Token is null");
			return;
		} else {

			com.milerix.plugin.PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Bundle params = new Bundle();
					Iterator<?> it = jsonParams.keys();
					while(it.hasNext()){
						String key = it.next().toString();
						if(key.equals("link") || key.equals("name") || key.equals("caption") || key.equals("description") || key.equals("picture") ){
							try {
								params.putString(key, jsonParams.getString(key));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
					}
														
					// Both SDK error callbacks map to code 1, and a cancel maps to code 2.
					facebookConnector.getFacebook().dialog(mContext, "feed", params,
							new Facebook.DialogListener() {
								@Override
								public void onComplete(Bundle values) {
								

									ShareWrapper.onShareResult(ShareAonegame.mAdapter,
											0,
											"share succeeded");
								}

								@Override
								public void onFacebookError(FacebookError e) {
									ShareWrapper.onShareResult(ShareAonegame.mAdapter,
											1,
											"share failed");
								}

								@Override
								public void onError(DialogError e) {
									ShareWrapper.onShareResult(ShareAonegame.mAdapter,
											1,
											"share failed");
								}

								@Override
								public void onCancel() {
									ShareWrapper.onShareResult(ShareAonegame.mAdapter,
											2,
											"share canceled");
								}
							});
				}
			});
		
		
		}
		
	}
	
	public void getFriendsOfMine() {
		com.milerix.plugin.PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The session must be non-null and opened, which is stricter than the checks in
				// the other operations.
				Session session = facebookConnector.getFacebook().getSession();
				
				if (session == null || !session.isOpened()) {
					ShareWrapper.onShareResult(ShareAonegame.mAdapter,
							1, "Token is null");
					return;
				}else{

					(new Request(
							session,
							"/me/friends",
							null,
							HttpMethod.GET,
							new Request.Callback() {
						        @Override
						        public void onCompleted(Response response) {
						            Log.i(TAG, "Result: " + response.toString());
						            
						            
						    		GraphObject graphObject;
									
									try {
										graphObject = response.getGraphObject();

										// a missing graph object (a failed request) ends in the
										// NullPointerException catch below, which reports code 1
										try {
											JSONObject jsonObject = graphObject.getInnerJSONObject();
											
											Log.d("data", jsonObject.toString(0));
											

											JSONArray array = jsonObject.getJSONArray("data");
											
											
											String friendIds = "";
											
											// Joins friend ids with commas, so an empty "data"
											// array reports code 0 with an empty string.
											for (int i = 0; i < array.length(); i++) {
												
												JSONObject friend = array.getJSONObject(i);
												
												if(!friendIds.equals("")){
													friendIds += ",";
												}
												friendIds += friend.getString("id");
											}
											
											
				
											
											ShareWrapper.onShareResult(ShareAonegame.mAdapter,
													0, friendIds);

										} catch (NullPointerException e) {
											ShareWrapper.onShareResult(ShareAonegame.mAdapter,
													1, "obtainFriends failed");
										}


									} 
									catch (JSONException e) {
										// A JSON parsing failure is only printed and sends no
										// result.
										e.printStackTrace();
									}
						        }
						    })).executeAsync();
				
				}
			}
		});
	}

	

	@Override
	public void setDebugMode(boolean debug) {
		// Only controls LogD output.
		isDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		// A fixed version string returned regardless of the SDK linked.
		return "4.8.1";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}


}
