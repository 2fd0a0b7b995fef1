/*
 * Signs a user in with a Facebook profile. callApi parses the profile JSON it is given, merges it
 * with the country, push id and device details held in MyApplication, and posts the result as
 * accountInfo through loginFb. The reply arrives on a CallBackHelper. Its on200 copies the
 * returned email, Facebook email and mobile number into public fields, stores the reply through
 * StoreToDB and then calls OnApiResult with 1. failure and onNetworkError call OnApiResult with
 * -1. Subclasses implement OnApiResult and can read those fields from it once on200 has set them.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

public abstract class AccountFBLoginTask2 extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/AccountFBLoginTask]";

	private MyApplication globV;
	/**
	 * Set in on200 from the reply's accountInfo. If parsing fails they keep their previous value,
	 * which is null on a fresh task.
	 */
	public String responseEmail;
    public String responseFbEmail;
    public String mobileNumber;
    /**
     * HTTP status of the last reply on this task, or 0 until one arrives. onNetworkError passes it
     * on as it stands.
     */
    public int responseCode;
	/**
	 * Numeric error code parsed from a failure body. Only failure sets it.
	 */
	public int StatusCode;



	public AccountFBLoginTask2(Context ctx, boolean useProgressDialog) {
		super(ctx, useProgressDialog, ctx.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) ctx.getApplicationContext();
	}

	@SuppressLint("LongLogTag")
	public void callApi(String resultsFacebook) {
        RapidLogger.d(DEBUG_TAG, "json start");

		JSONObject jsonObjPost = new JSONObject();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// When the stored value equals the default given here, which includes an absent key, the
		// id comes from globV.getRegistrationId. Any other stored value sends MyApplication.regid
		// instead, not the stored string itself.
		String myPushId = sharedPrefs.getString("MY_PUSH_ID", "111111111111111111111111111111111111111111111111111111111111111111111111111111");
		if (!myPushId.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {
			myPushId = MyApplication.regid;
		}
		else {
			myPushId = globV.getRegistrationId(ctx);
		}
	
		try {
			JSONObject jsonObjAccountInfo = new JSONObject();
			// Throws JSONException when resultsFacebook is not a JSON object. The outer catch only
			// prints it, so no request is made and OnApiResult is never called. optString yields
			// an empty string for any absent key.
			JSONObject results = new JSONObject(resultsFacebook);
			String fbId = results.optString("id");
			String fbFirstName = results.optString("first_name");
			String fbLastName = results.optString("last_name");
			String fbGender = results.optString("gender");
			String fbLink = results.optString("link");
			String fbLocale = results.optString("locale");
			String fbName = results.optString("name");
			String fbTimezone = results.optString("timezone");
			results.optString("updated_time");
			Boolean fbVerified = results.optBoolean("verified");
			String fbEmail = results.optString("email");

			// The flag is sent as a number. optBoolean gives true for true or "true", so
			// {"verified":true} sends 1, and a missing or false value sends 0.
			int fbVerifiedInt = 0;
			if (fbVerified)
				fbVerifiedInt = 1;
			else
				fbVerifiedInt = 0;
	
			jsonObjAccountInfo.put("mobileCountryId", MyApplication.selectedCountryID);
			jsonObjAccountInfo.put("fbId", fbId);
			jsonObjAccountInfo.put("fbEmail", fbEmail);
			jsonObjAccountInfo.put("fbFirstName", fbFirstName);
			jsonObjAccountInfo.put("fbLastName", fbLastName);
			jsonObjAccountInfo.put("fbName", fbName);
			jsonObjAccountInfo.put("fbGender", fbGender);
			jsonObjAccountInfo.put("fbLink", fbLink);
			jsonObjAccountInfo.put("fbLocale", fbLocale);
			jsonObjAccountInfo.put("fbTimezone", fbTimezone);
			jsonObjAccountInfo.put("fbVerified", fbVerifiedInt);
			jsonObjAccountInfo.put("pushId", myPushId);
			jsonObjAccountInfo.put("vendor", MyApplication.myVendor);
			jsonObjAccountInfo.put("osVersion", MyApplication.myAppVersion);
			jsonObjAccountInfo.put("platform", MyApplication.myPlatform);
			jsonObjAccountInfo.put("model", MyApplication.myModel);
			jsonObjAccountInfo.put("osVersion", MyApplication.myOsVersion);
			jsonObjAccountInfo.put("screenWidth", String.valueOf(MyApplication.width));
			jsonObjAccountInfo.put("screenHeight", String.valueOf(MyApplication.height));
			jsonObjAccountInfo.put("language", MyApplication.myLanguage);
			jsonObjAccountInfo.put("appVersion", MyApplication.myAppVersion);
			jsonObjAccountInfo.put("referrer", MyApplication.SU_referrer);
			jsonObjAccountInfo.put("deviceId", MyApplication.MyDeviceID);

			jsonObjPost.put("accountInfo", jsonObjAccountInfo);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

			// The body is encoded as UTF-8 bytes labelled application/json.
			TypedInput jsonInput = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
			MyApplication.getApi().loginFb(jsonInput, new CallBackHelper<Response>() {
				@Override
				public void success(Response s, Response response) {
					// onSuccess from ApiCalling gets the response first. pdHelp can be null, hence
					// the check before dismissing.
					onSuccess(s, response);
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(Response s, Response response) {
					super.on200(s, response);
					JSONObject json = ApiServices.getJSON(s);

					try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        // The keys are read in order. If email is missing, the exception comes
                        // before fbEmail and mobileNum are read, so those fields keep their old
                        // values, yet the reply is still stored and 1 is still reported.
                        responseEmail = json.getJSONObject("accountInfo").getString("email");
                        responseFbEmail = json.getJSONObject("accountInfo").getString("fbEmail");
                        mobileNumber = json.getJSONObject("accountInfo").getString("mobileNum");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StoreToDB.fb_login_response(json);
                    responseCode = s.getStatus();
					// Runs after StoreToDB.fb_login_response has returned, so the store call is
					// complete when the subclass is told of success.
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					onFailure(retrofitError);

					// Once the try has reached the report, a later exception in it does not cause
					// a second OnApiResult call from the catch.
					boolean reported = false;
					try {
						JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
						RapidLogger.e("failure", json.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
						// A non-JSON body or a non-numeric error code is reported from the catch
						// with no message (no response: onNetworkError).
						StatusCode = Integer.parseInt(ApiServices.ErrorCode(json));
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
						if (!reported && retrofitError.getResponse() != null) {
							responseCode = retrofitError.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}

					// Runs on every failure path, whether or not the error body could be read.
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void onNetworkError(RetrofitError retrofitError) {
					super.onNetworkError(retrofitError);
					// No reply carries a status here, so this passes whatever status the task last
					// recorded, which is 0 on a fresh task.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void OnApiResult(int responseCode, int result, String msg);
    public String getResponseEmail() { return responseEmail; }
    public String getResponseFbEmail() { return responseFbEmail; }

}
