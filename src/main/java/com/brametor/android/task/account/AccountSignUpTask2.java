/*
 * Registers a new account from sign-up values held in static MyApplication fields, so those must
 * be filled before callApi. It adds the same device details and push id as the login task, posts
 * the JSON through signUpEmail, and on a 201 reply reads accountInfo.mobileNum, reports result 1,
 * then passes the reply to StoreToDB.SignUp_response. Failures report -1, and here even a failure
 * to build the body or to parse an error reply still reaches OnApiResult, with status 0 or the
 * stored responseCode.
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

public abstract class AccountSignUpTask2 extends ApiCalling
{
	public int responseCode;
	public String mobileNum;
	public MyApplication globV;
	private final String DEBUG_TAG = "[RapidAssign/AccountSignUpTask2]";
	public int StatusCode;
	public String error;

    /**
     * The cast requires the Application class to be MyApplication, or construction throws
     * ClassCastException.
     */
    public AccountSignUpTask2(Context context, boolean showProgressDialog){
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
		this.globV = (MyApplication) context.getApplicationContext();
	}
	
	@SuppressLint("LongLogTag")
	public void callApi() {
		
		RapidLogger.d(DEBUG_TAG, "json start");

		RapidLogger.d(DEBUG_TAG, "json start");
		
		String myPushId;
		// A stored MY_PUSH_ID selects MyApplication.regid; only when the key is absent and the
		// default comes back is globV.getRegistrationId(ctx) used.
		String checkPush = PreferenceManager.getDefaultSharedPreferences(ctx).getString("MY_PUSH_ID",
				"111111111111111111111111111111111111111111111111111111111111111111111111111111");
		if (!checkPush.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {
			myPushId = MyApplication.regid;
		} else {
			myPushId = globV.getRegistrationId(ctx);
		}
		
		
		JSONObject jsonObjPost = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put("username", MyApplication.SU_username);
			header.put("email", MyApplication.SU_email);
			header.put("password", MyApplication.SU_password);
			// The country id comes from selectedCountryID, the only value here not taken from an
			// SU_ field or the device details.
			header.put("mobileCountryId", MyApplication.selectedCountryID);
			header.put("mobileNum", MyApplication.SU_phone);

			header.put("pushId", myPushId);
			header.put("vendor", MyApplication.myVendor);
			header.put("osVersion", MyApplication.myOsVersion);
			header.put("platform", MyApplication.myPlatform);
			header.put("model", MyApplication.myModel);
			header.put("screenWidth", String.valueOf(MyApplication.width));
			header.put("screenHeight", String.valueOf(MyApplication.height));
			header.put("language", MyApplication.myLanguage);
			header.put("appVersion", MyApplication.myAppVersion);
			header.put("referrer", MyApplication.SU_referrer);
			header.put("deviceId", MyApplication.MyDeviceID);

			jsonObjPost.put("accountInfo", header);

			// Log a copy with the password masked
			JSONObject loggedHeader = new JSONObject(header.toString());
			loggedHeader.put("password", "***");
			RapidLogger.d(DEBUG_TAG, "Send: \n" + new JSONObject().put("accountInfo", loggedHeader).toString(2));
			// Encoded by hand to UTF-8 and typed application/json, so these exact bytes are the
			// request body.
			TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

			MyApplication.getApi().signUpEmail(in, new CallBackHelper<Response>() {

				@Override
				public void success(Response response, Response response2) {
					onSuccess(response, response2);
					if (pdHelp != null) pdHelp.onDismiss();
				}
				
				@Override
				public void on201(Response value, Response response) {
					super.on201(value, response);
					
					JSONObject res = ApiServices.getJSON(value);
					 try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						
						// responseCode is set before parsing, so the JSONException path below
						// reports the 201 status with -1.
						responseCode = value.getStatus();
						
						mobileNum = res.getJSONObject("accountInfo").getString("mobileNum");
						
						// OnApiResult runs before StoreToDB.SignUp_response gets the reply; a
						// missing mobileNum skips both and reports -1 instead.
						OnApiResult(responseCode, 1, "");
					
						StoreToDB.SignUp_response(res);
					} catch (JSONException e) {
						e.printStackTrace();
						OnApiResult(responseCode, -1, null);
					}
				}
				
				 @Override
					public void failure(RetrofitError retrofitError) {
					 onFailure(retrofitError);
					 // A null response, an unparsable body or a non-numeric error code all fall to
					 // the catch, which reports status 0 and a null message.
					 try {
							JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
							RapidLogger.e("failure", res.toString(2));
							responseCode = retrofitError.getResponse().getStatus();
							// StatusCode is set before OnApiResult, so the callback can read the
							// server's error code.
							StatusCode = Integer.parseInt(ApiServices.ErrorCode(res));
							
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

						} catch (Exception e) {
							e.printStackTrace();
							OnApiResult(0, -1, null);
						}

					 if (pdHelp != null) pdHelp.onDismiss(); 
					}
				 
				 @Override
					public void on401(RetrofitError error) {
						super.on401(error);
						ApiServices.kickUser(401, ctx);
					}
				 
				 @Override
					public void onNetworkError(RetrofitError retrofitError) {
						super.onNetworkError(retrofitError);
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}

					@Override
					public void onHttpError(RetrofitError retrofitError) {
						// Passes the stored responseCode, which is 0 unless an earlier reply on
						// this task set it.
						super.onHttpError(retrofitError);
						OnApiResult(responseCode, -1, null);
					}
				 

			});
		} catch (Exception e) {
			// A failure building or encoding the body still reports -1 with a null message,
			// although no request was sent.
			e.printStackTrace();
			OnApiResult(responseCode, -1, null);
		}
	}
	public abstract void OnApiResult(int response,int result,String str);
}
