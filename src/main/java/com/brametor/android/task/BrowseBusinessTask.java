/*
 * Fetches a page of businesses for a logged-in, non-guest user and passes the outcome to the
 * subclass through OnApiResult. callApi builds two query maps from its positional params. It picks
 * one by whether the keyword string is empty and sends the same callback either way. The
 * callback's hooks store the HTTP status in responseCode and report an action code: 1 once the
 * body has been mapped into openinfo and totalPg, 2 for a 204, and -1 for error responses and
 * network loss. Both fields are set before OnApiResult is called with 1, so the subclass can read
 * them through the getters from inside that call.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BrowseBusinessTask extends ApiCalling
{
	/**
	 * Application object cast from the context's application context; its guest and login flags
	 * decide whether a request is sent.
	 */
	public MyApplication globV;
	private OnTaskCompleted listener;
	private ProgressDialog pd;
	/**
	 * Total page count that ApiServices.getTotalPage returns for a 200 response; stays 0 until one
	 * is parsed.
	 */
	public int totalPg;
	public String error;
	
	/**
	 * Status of the last handled response; onNetworkError and the guest path report whatever value
	 * it holds, which is 0 on a fresh task.
	 */
	public int responseCode;
	public int itemCount;
	public int StatusCode;
	
	/**
	 * Business data mapped from the last 200 body; left unchanged when the key is missing or
	 * mapping throws.
	 */
	public OpenBizInfo openinfo;
	private Context context;
	
	private final String DEBUG_TAG = "[RapidAssign/BrowseBusinessTask]";
	
	public BrowseBusinessTask(Context context, boolean showProgressDialog)
	{
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
		globV = (MyApplication)context.getApplicationContext();
	}
	
	@Override
	public abstract void OnApiResult(int result_code, int action_code, String msg);
	
	@Override
	public void callApi(String... params) 
	{
		final String keywords = params[0];
		final String page = params[1];
		final String lat = params[2];
		final String lng = params[3];
		final String per_page = params[4];
		final String parent_id = params[5];

		HashMap<String, String> query = new HashMap<String, String>();
		query.put("lat",lat);
		query.put("lon", lng);
		query.put("keywords",keywords);
		query.put("page",page);
		query.put("per_page",per_page);
		query.put("parent_id",parent_id);
		
		
		// Same query without the keywords entry; it is sent when keywords is the empty string.
		HashMap<String, String> query_noKeywords = new HashMap<String, String>();
		query_noKeywords.put("page",page);
		query_noKeywords.put("lon", lng);
		query_noKeywords.put("lat",lat);
		query_noKeywords.put("per_page",per_page);
		query_noKeywords.put("parent_id",parent_id);
		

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

						// A missing "openBizInfo" key or a mapping error is printed and reported
						// as -1.
						String item = json.getJSONObject("openBizInfo").toString();
						openinfo = JsonUtil.toModel(item, OpenBizInfo.class);
						totalPg=ApiServices.getTotalPage(response);
						RapidLogger.e("BrowseJob",totalPg+"total");

						} catch (Exception e) {
						e.printStackTrace();
						responseCode=response.getStatus();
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
						// A non-JSON body is reported from the catch with no message (no
						// response: onNetworkError).
						JSONObject json = ApiServices.getJSON(error.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode=error.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					}catch (Exception e) {
						e.printStackTrace();
						if (!reported && error.getResponse() != null) {
							responseCode=error.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
				}
				
				@Override
			    public void on404(RetrofitError retrofitError){
			    	super.on404(retrofitError);
					if(pdHelp != null)
					{
						pdHelp.onDismiss();
					}
					try {
						JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode=retrofitError.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					}catch (Exception e) {
						e.printStackTrace();
					}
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
				public void success(Response response, Response response1) 
				{
					onSuccess(response, response1);
					if(pdHelp != null)
					{
						pdHelp.onDismiss();
					}
				}
			};
		
		 // A request is sent only for a logged-in, non-guest user. Otherwise the progress dialog is
		 // dismissed and OnApiResult reports -1.
		 if(globV.getGuestMode() || !globV.getLogin())
		 {
			 if(pdHelp != null)
			 {
				 pdHelp.onDismiss();
			 }
			 // Reports the current responseCode, 0 on a fresh task; the login checks below also
			 // fail, so no request follows this report.
			 OnApiResult(responseCode, -1, "");
		 }
		 // An empty keyword string sends query_noKeywords to getBrowseBusinessAuth; any other
		 // string sends the full query to the keyword endpoint. A null keywords throws here and is
		 // only printed by the outer catch, with no report.
		 if(keywords.equals(""))
		 {
			 if(!globV.getGuestMode() && globV.getLogin())
			 {
				 MyApplication.getApi().getBrowseBusinessAuth(ApiServices.getAuthenticationString(), query_noKeywords, callback);
			 }

		 }else
		 {
			 if(!globV.getGuestMode() && globV.getLogin())
			 {
				 MyApplication.getApi().getBrowseBusinessKeywordAuth(ApiServices.getAuthenticationString(), query, callback);
			 }
		 }
			 
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	/**
	 * Null until a 200 body has been mapped.
	 */
	public OpenBizInfo getOpenBizInfo() {
		return openinfo;
	}
	
	public int getTotalPage(){
		return totalPg;
	}
}
