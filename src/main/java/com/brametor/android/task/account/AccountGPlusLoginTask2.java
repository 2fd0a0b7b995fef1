/*
 * Signs a user in with a Google+ profile. The caller passes the fields as separate strings, and
 * callApi adds the selected country, the push id and the device and app details from MyApplication
 * before posting accountInfo through loginGPlus. On HTTP 200 the reply is logged, OnApiResult
 * receives 1 and then StoreToDB.gplus_login_response stores the reply. failure reports -1 with the
 * server's message, or null when the body cannot be read. A network error reports -1 with the
 * no-internet text, and a 401 goes to ApiServices.kickUser.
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

public abstract class AccountGPlusLoginTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/AccountGPlusLoginTask]";

    MyApplication globV;
	public  String error;
	/**
	 * Status of the last reply on this task, or 0 before any reply.
	 */
	public  int responseCode;
    public int StatusCode;

	public AccountGPlusLoginTask2(Context ctx, boolean useProgressDialog) {
		super(ctx, useProgressDialog, ctx.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) ctx.getApplicationContext();
	}

	@SuppressLint("LongLogTag")
	public void callApi(String gpName, String gpLink, String gpId, String gpEmail, String gpAvatar) {
        RapidLogger.d(DEBUG_TAG, "json start");

		JSONObject jsonObjPost = new JSONObject();
		// A stored value other than this default sends MyApplication.regid. The default, which is
		// also what an absent key yields, makes the id come from globV.getRegistrationId.
		String myPushId = PreferenceManager.getDefaultSharedPreferences(ctx).getString("MY_PUSH_ID", "111111111111111111111111111111111111111111111111111111111111111111111111111111");
		if (!myPushId.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {
			myPushId = MyApplication.regid;
		}
		else {
			myPushId = globV.getRegistrationId(ctx);
		}

		try {

			// The arguments go in unchanged. org.json's put removes a key whose value is null, so
			// a null argument is simply absent from the request.
			JSONObject jsonObjAccountInfo = new JSONObject();
			jsonObjAccountInfo.put("mobileCountryId", MyApplication.selectedCountryID);
			jsonObjAccountInfo.put("gpId", gpId);
			jsonObjAccountInfo.put("gpEmail", gpEmail);
			jsonObjAccountInfo.put("gpAvatar", gpAvatar);
			jsonObjAccountInfo.put("gpName", gpName);
			jsonObjAccountInfo.put("gpLink", gpLink);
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

			// Serialized once more without indentation and sent as UTF-8 JSON bytes.
			TypedInput jsonInput = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
			MyApplication.getApi().loginGPlus(jsonInput, new CallBackHelper<Response>() {
				@Override
				public void success(Response s, Response response) {
					onSuccess(s, response);
					if (pdHelp != null) pdHelp.onDismiss();
				}

				@SuppressLint("LongLogTag")
				@Override
				public void on200(Response gpResponse, Response response) {
					super.on200(gpResponse, response);
					JSONObject json = ApiServices.getJSON(gpResponse);
                    try {
                        // A logging failure is caught here alone, so the report and the store
                        // still follow.
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseCode = gpResponse.getStatus();
					// The subclass is told of success before the reply is stored. An exception
					// thrown from OnApiResult skips the store.
					OnApiResult(responseCode,1,"");
					StoreToDB.gplus_login_response(json);
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					onFailure(retrofitError);
					// Prevents the catch from reporting again once the try has reached the report.
					boolean reported = false;
					try {

						// A non-JSON body is reported from the catch with no message (no response:
						// onNetworkError); the dialog is still dismissed below.
						JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
						RapidLogger.e("failure", json.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode,-1,ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
						if (!reported && retrofitError.getResponse() != null) {
							responseCode = retrofitError.getResponse().getStatus();
							OnApiResult(responseCode,-1,null);
						}
					}
					// Dismisses the dialog on every failure path.
					if (pdHelp != null) pdHelp.onDismiss();
				}

				@Override
				public void onNetworkError(RetrofitError retrofitError) {
					super.onNetworkError(retrofitError);
					// responseCode here is whatever status was last recorded, or 0 on a fresh
					// task.
					OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError retrofitError) {
					super.on401(retrofitError);
					// A 401 is passed to ApiServices.kickUser after the base handling.
					ApiServices.kickUser(401, ctx);
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public abstract void OnApiResult(int responseCode,int result, String msg);
}
