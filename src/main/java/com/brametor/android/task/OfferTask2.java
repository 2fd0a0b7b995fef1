/*
 * Submits an offer on the current task. callApi builds a JSON "taskInfo" body with amount,
 * description, currency and a fixed acceptance status, then posts it with the auth string,
 * inherited uuid and static MyApplication.taskID. The on200 handler reports resultCode 1. failure
 * stores the server error code in StatusCode and reports -1 with the server message.
 * onNetworkError reports -1 with the no-internet text. Each result goes through the abstract
 * OnApiResult, which subclasses implement.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class OfferTask2 extends ApiCalling {
	
	public int responseCode;
	public int StatusCode = 0;
    private final String DEBUG_TAG = "[RapidAssign/OfferTask2]";
	
	public OfferTask2(Context ctx, boolean showProgressDialog) {
		super(ctx, showProgressDialog, ctx.getString(R.string.profile_loading_message_string));
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(String... strings) {

		String offerAmount = strings[0];
		String offerDescription = strings[1];
		// The acceptance status is always "1" for an offer; it is not taken from the arguments.
		String acceptanceStatus = "1";
		RapidLogger.d(DEBUG_TAG,"json start");
		JSONObject jsonObjSend = new JSONObject();
		DbUtils dbUtils = new DbUtils();
		String offerCurrency = strings[2];
		// An empty currency falls back to the preferred currency from DbUtils; any non-empty
		// value, such as "USD", is sent as given.
		if(offerCurrency.equals("")){
			offerCurrency = dbUtils.getPreferredCurrency();
		}


		try {
			JSONObject header = new JSONObject();

			header.put("offerAmount", offerAmount);
			header.put("offerDescription", offerDescription);
			header.put("acceptanceStatus", acceptanceStatus);
			header.put("offerCurrency", offerCurrency);
			// The resulting body looks like
			// {"taskInfo":{"offerAmount":"25","offerDescription":"...","acceptanceStatus":"1","offerCurrency":"USD"}},
			// with all values as strings.
			jsonObjSend.put("taskInfo", header);
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			TypedInput in = new TypedByteArray("application/json",jsonObjSend.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().giveOffer(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, in,
					new CallBackHelper<Response>(){

				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if(pdHelp != null){
						pdHelp.onDismiss();
					} 
				}
	     
				@Override
				public void on200(Response arg0, Response arg1) {
					super.on200(arg0, arg1);
					JSONObject res = ApiServices.getJSON(arg0);
					try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					responseCode = arg0.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// reported prevents a second OnApiResult call from the catch when the first
					// call has already run and then thrown.
					boolean reported = false;
					try {
						JSONObject res = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", res.toString(2));
						responseCode = arg0.getResponse().getStatus();
						// The server error code is stored before OnApiResult so the callback can
						// read StatusCode. A non-numeric code throws here; the catch then reports
						// with no message, and StatusCode keeps its old value.
						StatusCode = Integer.parseInt(ApiServices.ErrorCode(res));
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
					} catch (Exception e) {
						e.printStackTrace();
						if (!reported && arg0.getResponse() != null) {
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if(pdHelp != null){
						pdHelp.onDismiss();
					} 
				}
	    		
				@Override
				public void onNetworkError(RetrofitError arg0) {
					super.onNetworkError(arg0);
					// responseCode is not refreshed here, so the callback gets the last stored
					// status, or 0 on a new task. StatusCode is left unchanged.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					ApiServices.kickUser(401, ctx);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public abstract void OnApiResult(int responseCode, int resultCode, String errorMessage);
}
