/*
 * Sends an email-and-password login as a JSON body under accountInfo, together with device details
 * and a push id, and hands the outcome to the subclass through OnApiResult. callApi builds the
 * body, logs a masked copy and posts it through loginEmail. The anonymous CallBackHelper then
 * fills the public fields responseCode, mobileNum and StatusCode before calling OnApiResult, so a
 * subclass can read them inside that callback. The result argument is 1 on a 200 reply and -1 on
 * every failure path.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * For email and password login
 */
public abstract class AccountLoginTask2 extends ApiCalling
{
	/**
	 * HTTP status of the last reply on this task; it stays 0 until a reply arrives, so the
	 * network-error path passes whatever an earlier reply left, or 0.
	 */
	public int responseCode;
	public String error;
	public String mobileNum;
	private final String DEBUG_TAG = "[RapidAssign/AccountLoginTask2]";
	/**
	 * Numeric error code parsed from a failed reply's body; it keeps its earlier value when
	 * parsing throws.
	 */
	public int StatusCode;
	MyApplication globV;


	/**
	 * The application context is cast to MyApplication, so an app whose Application class is
	 * anything else gets a ClassCastException here.
	 */
	public AccountLoginTask2(Context context, boolean showProgressDialog){
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
		this.globV = (MyApplication) context.getApplicationContext();
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(String Login_email,String Login_pass) {
		RapidLogger.d(DEBUG_TAG, "json start");
		
		JSONObject jsonObjPost = new JSONObject();

		String myPushId;
		// getString returns the long default only when MY_PUSH_ID was never stored. A stored id
		// leads to the static MyApplication.regid, an absent one to globV.getRegistrationId(ctx);
		// the stored preference value itself is never sent.
		String checkPush = PreferenceManager.getDefaultSharedPreferences(ctx).getString("MY_PUSH_ID", "111111111111111111111111111111111111111111111111111111111111111111111111111111");
		if (!checkPush.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {
			myPushId = MyApplication.regid;
		} else {
			myPushId = globV.getRegistrationId(ctx);
		}
		
		try {
			JSONObject header = new JSONObject();
			header.put("email", Login_email);
			header.put("password", Login_pass);

			header.put("pushId", myPushId);
			header.put("vendor", MyApplication.myVendor);
			header.put("osVersion", MyApplication.myOsVersion);
			header.put("platform", MyApplication.myPlatform);
			header.put("model", MyApplication.myModel);
			header.put("screenWidth", String.valueOf(MyApplication.width));
			header.put("screenHeight", String.valueOf(MyApplication.height));
			header.put("language", MyApplication.myLanguage);
			header.put("appVersion", MyApplication.myAppVersion);
			header.put("deviceId", MyApplication.MyDeviceID);

			jsonObjPost.put("accountInfo", header);

			// Log a copy with the password masked
			JSONObject loggedHeader = new JSONObject(header.toString());
			loggedHeader.put("password", "***");
			RapidLogger.d(DEBUG_TAG, "Send: \n" + new JSONObject().put("accountInfo", loggedHeader).toString(2));
			RapidLogger.e("gcm", "my push : "+globV.getRegistrationId(ctx));
			
			// The body is encoded to UTF-8 bytes by hand and wrapped as application/json, so
			// Retrofit sends these bytes as they are.
			TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
			
			MyApplication.getApi().loginEmail(in, new CallBackHelper<Response>() {

				@Override
				public void success(Response response, Response response2) {
					// Passes both responses to ApiCalling.onSuccess, then closes the progress
					// dialog if one was created.
					onSuccess(response, response2);
					if (pdHelp != null) pdHelp.onDismiss();
				}
				
				@Override
				public void on200(Response value, Response response) {
					super.on200(value, response);
					// A JSONException from a missing accountInfo or mobileNum is only printed:
					// mobileNum keeps its earlier value and the call is still reported with result
					// 1.
					JSONObject res = ApiServices.getJSON(value);
					 try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						
						mobileNum = res.getJSONObject("accountInfo").getString("mobileNum");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					RapidLogger.e("WHAT", "yeahhhh");
					responseCode = value.getStatus();
					// OnApiResult runs before StoreToDB.login_response receives the reply.
					OnApiResult(responseCode, 1, "");
					
					StoreToDB.login_response(res);
				}
				
				 @Override
					public void failure(RetrofitError retrofitError) {
					 onFailure(retrofitError);
					 if (pdHelp != null) pdHelp.onDismiss(); 
					 RapidLogger.e("WHAT", "fail laaaa");
					 
						String message = null;
						try {
							// responseCode is read first, so it is set even when the body then
							// fails to parse; message stays null in that case.
							responseCode = retrofitError.getResponse().getStatus();
							JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
							RapidLogger.e("failure", res.toString(2));
							message = ApiServices.ErrorMessage(res);
							// StatusCode is set before OnApiResult so the callback can read it. A
							// null error response, an unparsable body or a non-numeric code throws
							// into the catch below; OnApiResult is still called after it when there is
							// a reply (no reply: onNetworkError).
							StatusCode = Integer.parseInt(ApiServices.ErrorCode(res));

						} catch (Exception e) {
							e.printStackTrace();
						}
						if (retrofitError.getResponse() != null)
							OnApiResult(responseCode, -1, message);

					}
				 
				 @Override
					public void onNetworkError(RetrofitError retrofitError) {
						super.onNetworkError(retrofitError);
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}
				 
				 @Override
					public void onSocketTimeOutError(RetrofitError retrofitError) {
						super.onSocketTimeOutError(retrofitError);
						// A timeout reports status 0 and a null message, unlike the network-error
						// path, which passes the stored responseCode and the no-internet string.
						OnApiResult(0, -1, null);
					}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Receives the HTTP status, 1 for success or -1 for failure, and a message that is empty on
	 * success and may be null on failure.
	 */
	public abstract void OnApiResult(int response,int result,String str);
}
