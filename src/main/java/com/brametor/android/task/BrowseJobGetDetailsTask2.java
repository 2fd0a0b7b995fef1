/*
 * Loads the details of the open task whose id is held in the static MyApplication.openTaskID and
 * passes the outcome to the subclass through OnApiResult. callApi ignores its params and issues
 * one authenticated request. The callback maps the "openTaskInfo" object of a 200 body into items
 * before reporting code 1. It reports 2 for a 204 and -1 for error responses and network loss. A
 * 401 goes to ApiServices.kickUser instead of OnApiResult.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.openTask.OpenTaskInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BrowseJobGetDetailsTask2 extends ApiCalling
{
	
	public int responseCode;
	public int StatusCode;
	
	/**
	 * Task details from the last parsed 200; read them through getItems once OnApiResult reports
	 * 1.
	 */
	public OpenTaskInfo items;
	
	private final String DEBUG_TAG = "[RapidAssign/BrowseJobGetDetailsTask2]";
	
	public BrowseJobGetDetailsTask2(Context context, boolean showProgressDialog)
	{
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
	}
	
	@Override
	public abstract void OnApiResult(int result_code, int action_code, String msg);
	
	@SuppressLint("LongLogTag")
	@Override
	public void callApi(String... params) {
		
		try
		{
		ApiServices.setDebugTag(DEBUG_TAG);
		MyApplication.getApi().getBrowseJobDetails(ApiServices.getAuthenticationString(), MyApplication.openTaskID, new CallBackHelper<Response>() {
		 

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
				
				
				// A missing "openTaskInfo" key or a mapping error reports -1 from the catch.
				String item = json.getJSONObject("openTaskInfo").toString();
				items = JsonUtil.toModel(item, OpenTaskInfo.class);


				}catch (Exception e) {
					e.printStackTrace();
					responseCode=response.getStatus();
					OnApiResult(responseCode, -1, "");
					return;
				}
				// Reached only after items was assigned, so code 1 guarantees fresh details.
				responseCode=response.getStatus();
			    OnApiResult(responseCode, 1, "");
			}

			@Override
			public void on204(Response response, Response response1) {
				super.on204(response, response1);
				responseCode=response.getStatus();
			    OnApiResult(responseCode, 2, "");
			}
			
			@Override
			public void failure(RetrofitError error) {
				
				onFailure(error);
				boolean reported = false;
				try {
				// Without a response this throws and only the dialog dismissal below runs; a body
				// that isn't JSON is reported from the catch, with no message.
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
		         // responseCode is not refreshed here, so the report carries the last stored
		         // status, 0 on a fresh task.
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
	
	/**
	 * Null until a 200 body has been mapped.
	 */
	public OpenTaskInfo getItems() {
		return items;
	}
	

}
