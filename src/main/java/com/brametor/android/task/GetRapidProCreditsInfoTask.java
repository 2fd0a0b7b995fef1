/*
 * Requests credits information for the id in params[0] via getRapidProCreditInfo and maps the
 * "creditsInfo" object into the public info field, which getInfo returns. Results reach the
 * subclass through OnApiResult: on200 reports apiStatus 1 after a good parse and -1 otherwise.
 * failure reports -1 with the server's error message or null, and on401 calls ApiServices.kickUser
 * instead. responseCode is shared by the callbacks and, where not refreshed, carries the status of
 * an earlier response.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.RapidProCredit.RapidproCreditsInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetRapidProCreditsInfoTask extends ApiCalling {
	public RapidproCreditsInfo info;
	public int StatusCode;
	public String error;
	private OnTaskCompleted listener;
	private Context context;
	private ProgressDialog pd;

	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetRapidProCreditsInfoTask]";
	public abstract void OnApiResult(int statusCode, int apiStatus, String msg);

	public GetRapidProCreditsInfoTask(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
	}

	/**
	 * params[0] is sent as is with no surrounding try, so an empty params array throws to the
	 * caller before any request is made.
	 */
	public void callApi(String ... params) {

		MyApplication.getApi().getRapidProCreditInfo(ApiServices.getAuthenticationString(), params[0] , new CallBackHelper<Response>() {

			@Override
			public void success(Response response, Response response2)
			{
				onSuccess(response,response2);
				if (pdHelp != null)
					pdHelp.onDismiss();


			}
			@Override
			public void on200(Response response, Response response2) 
			{
				super.on200(response, response2);
				

				// parsed is set only after the status is stored, so an exception thrown by
				// OnApiResult itself is not followed by a second -1 report.
				boolean parsed = false;
				try{
					JSONObject res = ApiServices.getJSON(response);
					
					RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
					
					// OnApiResult is inside the try. If "creditsInfo" is missing or malformed, the
					// catch reports apiStatus -1 and info keeps its previous value.
					String requestInfoString = res.getJSONObject("creditsInfo").toString();
					info = (RapidproCreditsInfo)JsonUtil.toModel(requestInfoString, RapidproCreditsInfo.class);

					responseCode = response.getStatus();
					parsed = true;

					// Getting Response Code and body if available
					OnApiResult(responseCode, 1, "");
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if (!parsed)
					{
						responseCode = response.getStatus();
						OnApiResult(responseCode, -1, null);
					}
				}

			}
			@Override
			public void failure(RetrofitError error) {
				onFailure(error);
				
				try
				{
					// If getJSON throws, responseCode has not been updated yet, so the catch
					// reports -1 with a null message and the status of an earlier response, or 0
					// on a first call.
					JSONObject res = ApiServices.getJSON(error.getResponse());
					RapidLogger.e("failure", res.toString(2));
					
					responseCode = error.getResponse().getStatus(); // Getting Response Code and body if available
					OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
				}
				catch(Exception e)
				{
					e.printStackTrace();
					OnApiResult(responseCode, -1, null);
				}
				// The dialog is dismissed only after OnApiResult has run, so the subclass's
				// handler runs while it is still shown.
				if (pdHelp != null)
					pdHelp.onDismiss();
				
			}
			@Override
			public void onNetworkError(RetrofitError error)
			{
				super.onNetworkError(error);
				// responseCode is not refreshed here, so the previous status is reported.
				OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
			}
			@Override
			public void on401(RetrofitError error)
			{
				super.on401(error);
				ApiServices.kickUser(401, ctx);
			}
		});

	}
	public RapidproCreditsInfo getInfo() {
		return info;
	}


}
