/*
 * Fetches a page of open tasks and passes the outcome to the subclass through OnApiResult. callApi
 * builds a query with keywords and one without, then picks the endpoint. With no keywords it
 * always uses the authenticated browse call. With keywords it uses the authenticated keyword call
 * for a logged-in, non-guest user and the unauthenticated one otherwise. The callback maps the
 * "openTasksInfo" object of a 200 into openinfo and the page count into totalPg before reporting
 * 1. A 204 or 404 reports 2, other errors and network loss report -1, and a 401 goes to
 * ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BrowseJobTask2 extends ApiCalling
{	
	/**
	 * Application object whose guest and login flags choose between the authenticated and plain
	 * keyword endpoints.
	 */
	public MyApplication globV;
	private OnTaskCompleted listener;
	private ProgressDialog pd;
	/**
	 * Total page count from the last parsed 200; 0 until one arrives.
	 */
	public int totalPg;
	public String error;
	
	/**
	 * Status of the last handled response; onNetworkError reports whatever it holds, which is 0 on
	 * a fresh task.
	 */
	public int responseCode;
	public int itemCount;
	public int StatusCode;
	
	/**
	 * Task list mapped from the last 200 body; left unchanged when the key is missing or mapping
	 * throws.
	 */
	public OpenTasksInfo openinfo;
	private Context context;
	
	private final String DEBUG_TAG = "[RapidAssign/BrowseJobTask2]";
	
	public BrowseJobTask2(Context context, boolean showProgressDialog)
	{
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
		globV = (MyApplication)context.getApplicationContext(); 
	}
	
	@Override
	public abstract void OnApiResult(int result_code, int action_code, String msg);
	
	@Override
	public void callApi(String... params) 
	{
		new DbUtils();
		final String keywords = params[0];
		final String page = params[1];
		final String lat = params[2];
		final String lng = params[3];
		final String serviceId = params[4];

		HashMap<String, String> query = new HashMap<String, String>();
		query.put("lat",lat);
		query.put("lon", lng);
		query.put("keywords",keywords);
		query.put("page",page);
		query.put("parent_id",serviceId);

		
		// Same query without keywords; it is sent when keywords is the empty string.
		HashMap<String, String> query_noKeywords = new HashMap<String, String>();
		query_noKeywords.put("page",page);
		query_noKeywords.put("lon", lng);
		query_noKeywords.put("lat",lat);
		query_noKeywords.put("parent_id",serviceId);

		try
		{

			ApiServices.setDebugTag(DEBUG_TAG);
			CallBackHelper<Response> callback = new CallBackHelper<Response>() 
			{
				@Override
				public void on200(Response response, Response response1) {
					super.on200(response, response1);
					try {
						JSONObject json = ApiServices.getJSON(response);
						RapidLogger.d(DEBUG_TAG,"Receive: \n"+json.toString(2));

						// A missing "openTasksInfo" key or a mapping error is printed, and
						// code -1 is reported.
						String item = json.getJSONObject("openTasksInfo").toString();
						openinfo = JsonUtil.toModel(item, OpenTasksInfo.class);
						totalPg=ApiServices.getTotalPage(response);
						RapidLogger.e("BrowseJob",totalPg+"total");

						} catch (Exception e) {
						e.printStackTrace();
						responseCode = response.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}
					// Reached only when parsing succeeded, so code 1 means openinfo and totalPg
					// are fresh.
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
					if(pdHelp != null)
					{
						pdHelp.onDismiss();
					}
					boolean reported = false;
					try {
						JSONObject json = ApiServices.getJSON(error.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode=error.getResponse().getStatus();
						reported = true;
						// 404s are not reported here, whether or not their body is JSON. They are
						// left to on404, which reports code 2, so the subclass gets an empty
						// result rather than an error.
						if (responseCode != 404)
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					}catch (Exception e) {
						e.printStackTrace();
						if (!reported && error.getResponse() != null && error.getResponse().getStatus() != 404) {
							responseCode = error.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
				}
				
				@Override
			    public void on404(RetrofitError retrofitError){
			    	super.on404(retrofitError);
					// a 404 is reported as "no content"
					responseCode=retrofitError.getResponse().getStatus();
					OnApiResult(responseCode, 2, "");
			    }
				
				@Override
			     public void onNetworkError(RetrofitError retrofitError) {
			         super.onNetworkError(retrofitError);
			         OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
			     }
			    
				@Override
				public void on401(RetrofitError retrofitError) {
					super.on401(retrofitError);
					ApiServices.kickUser(401, ctx);
				}

				@Override
				public void success(Response response, Response response1) {
					onSuccess(response, response1);
					if(pdHelp != null)
					{
						pdHelp.onDismiss();
					}
				}
			};
		
		 // An empty keyword string always goes to the authenticated endpoint, whatever the login
		 // state. A null keywords throws here and is only printed by the outer catch.
		 if(keywords.equals(""))
		 {
			 MyApplication.getApi().getBrowseJobAuth(ApiServices.getAuthenticationString(), query_noKeywords, callback);
		 }else
		 {
			 if(!globV.getGuestMode() && globV.getLogin())
			 {
				 MyApplication.getApi().getBrowseJobKeywordAuth(ApiServices.getAuthenticationString(), query, callback);
			 }else{
				 MyApplication.getApi().getBrowseJobKeyword(query, callback);
				}
		 }
			 
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	/**
	 * Null until a 200 body has been mapped.
	 */
	public OpenTasksInfo getOpenTasksInfo() {
		return openinfo;
	}
	
	public int getTotalPage(){
		return totalPg;
	}
}
