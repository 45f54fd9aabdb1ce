/*
 * Routes each share call through a background ShareTask, which first reloads a saved Facebook
 * token when the recent account's type is "facebook". Its onPostExecute then works on the UI
 * thread, opening the feed dialog, sending a /me/friends Graph request or opening a requests
 * dialog. configDeveloperInfo must run before share, since every one of these paths uses
 * facebookConnector. The listener registered in the constructor keeps the first id from an
 * incoming link's request_ids on create. It fetches and deletes that request on resume, and passes
 * activity results to the Facebook authorization callback. The static mAdapter is the instance
 * handed to ShareWrapper with each result.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook share plugin. The "option" value in the share parameters chooses "share",
 * "obtainFriends" or "invite". Share results go to mResultListener, and friends and invite results
 * go to ShareWrapper.onShareResult.
 */
public class ShareFacebook extends AoneInterfaceShare{

	/**
	 * Tag shared by the log helpers and by the Graph callbacks below.
	 */
	protected static String TAG = "ShareFacebook";
	/**
	 * Logs through Log.e and also prints the stack trace to standard error.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}
	/**
	 * Writes only after setDebugMode(true) has set isDebug.
	 */
	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
	/**
	 * Stays null until configDeveloperInfo runs, and the share, invite, request and resume paths
	 * all read it.
	 */
	protected FacebookConnector facebookConnector;
	/**
	 * Static, set by inviteRequest from the connector's Facebook object just before the requests
	 * dialog is built with it.
	 */
	protected static Session facebookSession;
	/**
	 * Static and overwritten by each constructor, so the friends and invite results always carry
	 * the most recently built instance.
	 */
	private static AoneInterfaceShare mAdapter = null;
	private static boolean isDebug = false;
	/**
	 * The context must be an Activity, because configDeveloperInfo and the activity listener cast
	 * it. Registering the listener here lets activity events reach this instance.
	 */
	public ShareFacebook(Context context) {
		this.mContext = context;
		mAdapter = this;
		PluginWrapper.getActivityEventListener().addListener(new FBShareActivityEventListener());
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {						
		// Hashtable.get returns null when the key is absent, and that null is passed on unchanged.
		String appId = cpInfo.get("Facebook_AppId");

		// The context is cast to Activity, and the connector gets an empty permission array.
		facebookConnector = new FacebookConnector(appId, (Activity) mContext, mContext, new String[]{});
	}

	@Override
	public void share(Hashtable<String, String> cpInfo, AoneShareResultListener listener) {
		JSONObject jsonParams = new JSONObject(cpInfo);
		// Replaced on every call, and the feed dialog callbacks read the field when they fire, so
		// they report to whichever listener was set last.
		mResultListener = listener;
		
		// The task does the token restore off the UI thread, then dispatches on the "option" value
		// in onPostExecute.
		new ShareTask().execute(cpInfo);
		
	}
	
	/**
	 * Copies only link, name, caption, description and picture into the dialog parameters, so
	 * "option" and any other key are dropped. getString turns non-string values into text.
	 */
	public void shareMethod(final JSONObject jsonParams) {
		Bundle params = new Bundle();
		Iterator<?> it = jsonParams.keys();
		while (it.hasNext()) {
			String key = it.next().toString();
			if(key.equals("link") || key.equals("name") || key.equals("caption") || key.equals("description") || key.equals("picture")){
				try {
					params.putString(key,  jsonParams.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Each dialog outcome maps onto one listener method, and onFailed receives the error code
		// and message of the failure.
		facebookConnector.getFacebook().dialog(mContext, "feed", params, new Facebook.DialogListener(){

			@Override
			public void onFacebookError(FacebookError e) {
				System.out.println("share failed onFacebookError--->"+ e.getMessage());
				mResultListener.onFailed(e.getErrorCode(), e.getMessage());
			}

			@Override
			public void onError(DialogError e) {
				System.out.println("share failed onError-->" + e.getMessage());
				mResultListener.onFailed(e.getErrorCode(), e.getMessage());
			}

			@Override
			public void onComplete(Bundle values) {
				System.out.println("share succeeded" + values);
				// Every analytics SDK name records an "FB Share" event before success is reported.
				ArrayList<String> list = AonePluginManager.getAnalyticsSdkNames();
				for (String types : list) {
					AonePluginManager.analystics(types, "FB Share", null);
				}
				mResultListener.onSuccessed();
			}

			@Override
			public void onCancel() {
				System.out.println("share canceled");
				mResultListener.onCanceled();
			}
						
		});
	}
	
	/**
	 * Uses Session.getActiveSession rather than the connector's session. If that session is
	 * missing or not opened, it only prints a line and no result reaches ShareWrapper.
	 */
	public void getFriendsOfMine() {
		PluginWrapper.runOnMainThread(new Runnable() {

	        @Override
	        public void run() {
	        	Session session = Session.getActiveSession();
	        	
	        	if(session != null && session.isOpened()){
	        		// Callback runs when the asynchronous GET of /me/friends finishes.
	        		new Request(session, "/me/friends", null, HttpMethod.GET, new Request.Callback(){
        		
		    			@Override 
		    			public void onCompleted (Response response) {
		    				Log.i(TAG, "Result: " + response.toString());
		    				try {
		    					GraphObject graphObject = response.getGraphObject();
		    					// A failed request has no graph object, and the resulting
		    					// NullPointerException is caught here and reported as code 1.
		    					try {
		    						JSONObject jsonObject = graphObject.getInnerJSONObject();
		    						Log.d("data", jsonObject.toString(0));
									JSONArray array = jsonObject.getJSONArray("data");
									// Ids are joined with commas, so data [{"id":"1"},{"id":"2"}]
									// gives "1,2", and an empty array gives "" with code 0.
									String friendIds = "";
								
									for (int i = 0; i < array.length(); i++) {
										JSONObject friend = array.getJSONObject(i);

										if (!friendIds.equals("")) {
											friendIds += ",";
										}
										friendIds += friend.getString("id");
									}
									
									System.out.println("success");
									ShareWrapper.onShareResult(mAdapter, 0, friendIds);
		    					} catch (NullPointerException e) {
		    						System.out.println("failed");
		    						ShareWrapper.onShareResult(mAdapter, 1, "obtainFriends failed");
		    					}
		    					
							} catch (JSONException e) {
								e.printStackTrace();
							}
		    			}
	        	
	        		}).executeAsync();
	        	} else {
	        		System.out.println("getFriendsOfMine --------- session is null");
	        	}
	        }
        });
	}
	
	/**
	 * Static, set from an incoming link in onActivityCreate and cleared once onActivityResume
	 * fetches it.
	 */
	private static String requestId = null;
	/**
	 * Reads the session before posting to the main thread, where the dialog is built from these
	 * parameters.
	 */
	public void inviteRequest(final JSONObject jsonParams) {
		facebookSession = facebookConnector.getFacebook().getSession();
		System.out.println("facebookSession------------");
		System.out.println(facebookSession);
		PluginWrapper.runOnMainThread(new Runnable() {

	        @Override
	        public void run() {
				try {
					Bundle params = new Bundle();
					Iterator<?> it = jsonParams.keys();
					while (it.hasNext()) {
						// Every key except title and message is copied, so option, caption and
						// description also go to the dialog.
						String key = it.next().toString();
						if(!key.equals("title") && !key.equals("message"))
							params.putString(key,  jsonParams.getString(key));
					}
					
					// Title falls back to caption and then to "", so {"caption":"Hi"} yields the
					// title "Hi". Message falls back to description in the same way.
					String title = "";
					if(jsonParams.has("title")) {
						title = jsonParams.getString("title");
					} else if(jsonParams.has("caption")) {
						title = jsonParams.getString("caption");
					}
					String message = "";
					if(jsonParams.has("message")) {
						message = jsonParams.getString("message");
					} else if(jsonParams.has("description")) {
						message = jsonParams.getString("description");
					}
					
					params.putString("message", message);
					params.putString("title", title);
					
					// result codes: 0 success, 1 failed, 2 canceled
					WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mContext, facebookSession, params).setOnCompleteListener(new WebDialog.OnCompleteListener(){
																																   
						@Override			   
						public void onComplete(Bundle values, FacebookException error) {
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									ShareWrapper.onShareResult(mAdapter, 2, "invite cancel");
						        } else {
						        	ShareWrapper.onShareResult(mAdapter, 1, "invite failed");
						        }
							} else {
								// This local shadows the static requestId field.
								final String requestId = values.getString("request");
						        if (requestId != null) {
						        	// Joins every value whose key contains "to", in keySet order,
						        	// so to[0]=5 and to[1]=7 give "5,7". The "request" key itself
						        	// does not match.
						        	Set<String> keys = values.keySet();
						        	String toIds = "";
						        	for(String key:keys) {
						        		if(key.contains("to")) {
						        			if(!toIds.equals("")) {
						        				toIds += ",";					        				
						        			}
						        			toIds += values.getString(key);
					        			}
						        	} 
						        	
						            Log.i(TAG, "Request toIds: " + toIds);

						            ShareWrapper.onShareResult(mAdapter, 0, toIds);
						        } else {
						            // User clicked the Cancel button
						        	ShareWrapper.onShareResult(mAdapter, 2, "invite cancel");
						        }
							}
						}
					})).build();
					// Shown from the main-thread runnable, with its result handled by the listener
					// above.
					requestsDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		});
	}
	

	@Override
	public void setDebugMode(boolean debugMode) {
		// Static, so it switches debug logging for every instance.
		isDebug = debugMode;
	}
	@Override
	public String getSDKVersion() {
		// Fixed strings reported to the plugin framework.
		return "2.3.4";
	}
	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}
	
	@SuppressLint("NewApi")
	private final class FBShareActivityEventListener extends ActivityEventListener {
        @Override
		public void onActivityCreate(Bundle savedInstanceState) {
        	System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    // Prints Base64 SHA digests of each signing certificate. A missing package or digest
		    // algorithm is ignored.
		    try {
		        PackageInfo info = ((Activity) mContext).getPackageManager().getPackageInfo(
		                mContext.getPackageName(), PackageManager.GET_SIGNATURES);
		        for (Signature signature : info.signatures) {
		            MessageDigest md = MessageDigest.getInstance("SHA");
		            md.update(signature.toByteArray());
		            System.out.println("The KeyHash is " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
		            System.out.println("The KeyHash is " + Base64.encodeToString(md.digest(signature.toByteArray()), Base64.DEFAULT));
		            System.out.println("The KeyHash is " + Base64.encodeToString(md.digest(signature.toByteArray()), Base64.DEFAULT));
		        }
		    } catch (PackageManager.NameNotFoundException e) {

		    } catch (NoSuchAlgorithmException e) {

		    }
		    // The launch intent's data is only inspected for request_ids, and of "12,34" only "12"
		    // is kept.
		    Uri data = ((Activity) mContext).getIntent().getData();
		        if (data != null) {
		        String tempRequestId = data.getQueryParameter("request_ids");
		        if (tempRequestId != null) {
		            String[] requestsIds = tempRequestId.split(",");
		            requestId = requestsIds[0];
		            Log.i(TAG,"Request id: " + requestId);
		        }
		    }
		}

		@Override
		public void onActivityResume() {
			// Skips resumes that happen before configDeveloperInfo has created the connector.
			if(facebookConnector != null){
			    // The pending request is fetched only while the Facebook object's session is
			    // valid and its Session is opened or closed. requestId is cleared so each id is
			    // fetched once.
			    if (facebookConnector.getFacebook().isSessionValid()) {
			    	Session session = facebookConnector.getFacebook().getSession();
				    if (session != null && (session.isOpened() || session.isClosed())) {
				    	if (requestId != null) {
			            	getRequestData(requestId);
			            	requestId = null;
			        	}
				    }
			    }
		    }
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	// Results before configDeveloperInfo has created facebookConnector are skipped.
		 	if (facebookConnector != null)
		 		facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
		 }	   
	}
    
    /**
     * Sends a GET for the request id on the connector's session. The callback reads the "data"
     * property as a JSON string with badge_of_awesomeness and social_karma, plus from.name.
     */
    private void getRequestData(final String inRequestId) {
    	PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
            	Request request = new Request(facebookConnector.getFacebook().getSession(), inRequestId, null ,
            			HttpMethod.GET, new Request.Callback() {
 
                    @Override
                    public void onCompleted(Response response) {
                        GraphObject graphObject = response.getGraphObject();
                        FacebookRequestError error = response.getError();
                        // processError stays false when data is absent without an error. The delete
                        // then still runs. It is skipped on a parse failure, or on an error with no
                        // data, such as a failed fetch.
                        boolean processError = false;
                        if (graphObject != null && graphObject.getProperty("data") != null) {
                            try {
                                JSONObject innerData = new JSONObject((String) graphObject.getProperty("data"));
                                String badge = innerData.getString("badge_of_awesomeness");
                                String socialKarma = innerData.getString("social_karma");
                                String sender = ((JSONObject) graphObject.getProperty("from")).getString("name");
                                String senderDialog = sender + " sent you a gift";
                                senderDialog += "\n" + "\n" + "Badge: " + badge + " Karma: " + socialKarma;
                            } catch (JSONException e) {
                                processError = true;
                            }
                        } else if (error != null) {
                            processError = true;
                        }
                       // Only delete the request when its data could be read
                       if (!processError) {
                           deleteRequest(inRequestId);
                       }
                    }
                }
            );
            // The single request is sent through the batch API asynchronously.
            Request.executeBatchAsync(request);
            	        	
            }
        });
    }
    
    /**
     * Sends a DELETE for the request id, and the callback only logs, whatever the response holds.
     */
    private void deleteRequest(final String inRequestId) {
    	Request request = new Request(facebookConnector.getFacebook().getSession(), inRequestId, null ,
    			HttpMethod.DELETE, new Request.Callback() {
    		@Override
    		public void onCompleted(Response response) {
    			String toastText = "Request deleted and the request id is " + inRequestId;
    			Log.i("FacebookWrapper", toastText);
    		}

		}
	);
	Request.executeBatchAsync(request);
    
}
    
    /**
     * Takes the share parameters and returns nothing, so its two phases share state through the
     * jsonParams field.
     */
    private class ShareTask extends AsyncTask<Hashtable<String, String>, Void, Void> {

    	/**
    	 * Set in doInBackground and read in onPostExecute, which runs after it.
    	 */
    	JSONObject jsonParams;
    	
		@Override
		protected Void doInBackground(Hashtable<String, String>... params) {
			jsonParams = new JSONObject(params[0]);
			
			// The token is restored only when a recent account is set and its type is exactly
			// "facebook". The restore listener's callbacks only print.
			if(ShareFacebookWrapper.getRecentAccount() != null){
				if("facebook".equals(ShareFacebookWrapper.getRecentAccountType())){
					ShareFacebookWrapper.restore(facebookConnector.getFacebook(), new String[]{}, new Facebook.DialogListener(){

						@Override
						public void onCancel() {
							System.out.println("share ------onCancel----------- ");
						}

						@Override
						public void onComplete(Bundle values) {
							System.out.println("share -------onComplete----------");
						}

						@Override
						public void onError(DialogError e) {
							System.out.println("share ------onError----------- ");
						}

						@Override
						public void onFacebookError(FacebookError e) {
							System.out.println("share -----onFacebookError------------");
						}});
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// A missing "option" throws JSONException, which is only printed. An unknown
				// option matches no branch, so no listener or ShareWrapper callback follows.
				if(jsonParams.getString("option").equals("share")){
					shareMethod(jsonParams);
				}else if(jsonParams.getString("option").equals("obtainFriends")){
					getFriendsOfMine();
				}else if(jsonParams.getString("option").equals("invite")){
					inviteRequest(jsonParams);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	
    }
	
}
