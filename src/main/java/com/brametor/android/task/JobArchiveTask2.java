/*
 * Archives the current task on the server. callApi sends the auth string, the inherited uuid and
 * the static MyApplication.taskID, so taskID must be set before callApi runs. The on204 handler
 * logs any body and reports resultCode 1. failure reports -1 with the server's error message, and
 * onNetworkError reports -1 with the no-internet text. Each of these results goes through the
 * abstract OnApiResult that subclasses implement.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class JobArchiveTask2 extends ApiCalling {
	public int responseCode;
	public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/GetUserLocationTask2]";
	
	public JobArchiveTask2 (Context ctx, boolean showProgressDialog) {
		super(ctx, showProgressDialog, ctx.getString(R.string.profile_loading_message_string));
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(String... strings) {
		try {
            ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().jobArchive(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, 
					new CallBackHelper<Response>(){

				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if(pdHelp != null){
						pdHelp.onDismiss();
					}
				}
	     
				@Override
				public void on204(Response arg0, Response arg1) {
					super.on204(arg0, arg1);
					
					// A 204 reply normally has no body, so parsing and logging sit in a try that
					// swallows any exception, and success is still reported.
					try {
						JSONObject res = ApiServices.getJSON(arg0);
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
					responseCode = arg0.getStatus();
					OnApiResult(responseCode,1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// reported keeps the catch from calling OnApiResult a second time if the first
					// call itself throws.
					boolean reported = false;
					try {
						JSONObject res = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", res.toString(2));
						responseCode = arg0.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
					} catch (Exception e) {
						// If the error body can't be read, OnApiResult still gets the status with
						// no message (no response: onNetworkError).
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
					// status, or 0 on a new task.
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
