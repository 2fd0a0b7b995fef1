/*
 * Sends an acceptance status for the current task to the server's reject endpoint, as a JSON body
 * wrapped in "taskInfo". The request uses the auth string, the inherited uuid and the static
 * MyApplication.taskID, so taskID must be set first. Both the on200 and on204 handlers report
 * resultCode 1. failure reports -1 with the server's message, and onNetworkError reports -1 with
 * the no-internet text. Each result goes through the abstract OnApiResult.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class JobRejectTask2 extends ApiCalling {
	public int responseCode;
	public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/JobRejectTask2]";
	
	public JobRejectTask2 (Context ctx, boolean showProgressDialog) {
		super(ctx, showProgressDialog, ctx.getString(R.string.profile_loading_message_string));
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(Integer... strings) {
		RapidLogger.d(DEBUG_TAG,"json start");
		JSONObject jsonObjSend = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put("acceptanceStatus", strings[0]);
			jsonObjSend.put("taskInfo", header);
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			// The body is sent as UTF-8 bytes; getBytes can throw a checked exception, which is
			// one reason this sits inside the try.
			TypedInput in = new TypedByteArray("application/json",jsonObjSend.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().rejectJob(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, in, 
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
					OnApiResult(responseCode,1, "");
				}
				
				// A 204 reply is treated as success like 200, but no body is read, since none is
				// expected.
				@Override
				public void on204(Response arg0, Response arg1) {
					super.on204(arg0, arg1);
					responseCode = arg0.getStatus();
					OnApiResult(responseCode,1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// reported stops the catch from calling OnApiResult again if the first call
					// throws partway through.
					boolean reported = false;
					try {
						JSONObject res =  ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", res.toString(2));
						responseCode = arg0.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
					} catch (Exception e) {
						// When the error body can't be parsed, the status is reported with no
						// message; the dialog is still dismissed.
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
					// The status reported is whatever responseCode last held, 0 on a fresh task.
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
