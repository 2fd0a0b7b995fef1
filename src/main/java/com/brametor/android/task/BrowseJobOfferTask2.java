/*
 * Sends an offer on the open task identified by MyApplication.openTaskID and reports the outcome
 * through OnApiResult. callApi wraps the service id, fixed offer values and the preferred currency
 * from DbUtils in an "openTaskInfo" JSON object. It sends that object as a UTF-8 request body. On
 * a 200 the callback stores the returned task id in the static MyApplication.taskID and reports
 * code 1. Error responses and network loss report -1, and a 401 goes to ApiServices.kickUser.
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

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class BrowseJobOfferTask2 extends ApiCalling
{
	
	public int responseCode;
	public int StatusCode;
	
	private final String DEBUG_TAG = "[RapidAssign/BrowseJobOfferTask2]";
	
	public BrowseJobOfferTask2(Context context, boolean showProgressDialog)
	{
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
	}
	
	@Override
	public abstract void OnApiResult(int result_code, int action_code, String msg);
	
	@SuppressLint("LongLogTag")
	@Override
	public void callApi(String... params) {
		
		
		final String serviceId = params[0];
		// Amount, description and acceptance status are the same for every offer sent from here.
		final String offerAmount = "0";
		final String offerDescription = "";
		final String acceptanceStatus = "1";

		RapidLogger.d( DEBUG_TAG,"json start");
		JSONObject json = new JSONObject();
		DbUtils dbUtils = new DbUtils();
		// If this returns null, JSONObject.put removes the key, so offerCurrency is left out of
		// the body.
		String offerCurrency = dbUtils.getPreferredCurrency();

		try
		{
		JSONObject json2 = new JSONObject();
        json2.put("serviceId",serviceId);
        json2.put("offerAmount",offerAmount);
        json2.put("offerDescription",offerDescription);
        json2.put("acceptanceStatus",acceptanceStatus);
        json2.put("offerCurrency",offerCurrency);

        json.put("openTaskInfo",json2);


        RapidLogger.d( DEBUG_TAG,"Send: \n"+ json.toString(2));

		// Kept inside the try because put declares JSONException and getBytes with a charset name
		// declares UnsupportedEncodingException. Either is only printed, and then nothing is sent
		// or reported.
		TypedInput input = new TypedByteArray("application/json",
				json.toString().getBytes("UTF-8"));

		ApiServices.setDebugTag(DEBUG_TAG);
		MyApplication.getApi().putBrowseJobDetails(ApiServices.getAuthenticationString(), MyApplication.openTaskID,input, new CallBackHelper<Response>() {
		 

			@Override
			public void success(Response response, Response response1) {
				onSuccess(response, response1);
				if(pdHelp != null)
				{
					pdHelp.onDismiss();
				}
			}
			
			@Override
			public void on200(Response response, Response response1) {

				super.on200(response, response1);
				try {
					JSONObject json = ApiServices.getJSON(response);
					RapidLogger.d(DEBUG_TAG,"Receive: \n"+json.toString(2));
					// A missing "taskInfo" or "id" is printed and skipped, leaving
					// MyApplication.taskID unchanged; code 1 is still reported below.
					JSONObject json2 = json.getJSONObject("taskInfo");
					MyApplication.taskID = json2.getString("id");


				}catch (Exception e) {
					e.printStackTrace();
				}
				responseCode=response.getStatus();
			    OnApiResult(responseCode, 1, "");
			}
			
			@Override
			public void failure(RetrofitError error) {
				
				onFailure(error);
				boolean reported = false;
				try {
				JSONObject json = ApiServices.getJSON(error.getResponse());
				RapidLogger.e("failure", json.toString(2));
				responseCode=error.getResponse().getStatus();
				reported = true;
				OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
			
				}catch (Exception e) {
					e.printStackTrace();
					if (!reported && error.getResponse() != null) {
						responseCode = error.getResponse().getStatus();
						OnApiResult(responseCode, -1, null);
					}
				}
				if(pdHelp != null)
				{
					pdHelp.onDismiss();
				}
			
			}
			
		    @Override
			public void onNetworkError(RetrofitError retrofitError) {
		         super.onNetworkError(retrofitError);
		         // Reports the last stored responseCode, 0 on a fresh task, with the no-internet
		         // message.
		         OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
		     }
		    
			@Override
			public void on401(RetrofitError retrofitError) {
				super.on401(retrofitError);
				ApiServices.kickUser(401, ctx);
			}
		});
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	

}
