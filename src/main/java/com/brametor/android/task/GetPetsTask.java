/*
 * Requests the getPets endpoint for one uuid through the shared Retrofit API and hands the outcome
 * to the subclass through OnApiResult. callApi picks the uuid and registers a CallBackHelper. On
 * success the body's "personalItemsInfo" object is parsed into the public personalItemsInfo field,
 * then OnApiResult is called with apiStatus 1. failure and onNetworkError report apiStatus -1,
 * while on401 calls ApiServices.kickUser instead. responseCode is shared between the callbacks and
 * keeps its last value across calls.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetPetsTask  extends ApiCalling
{
	public PersonalItemsInfo_ personalItemsInfo;
	public int StatusCode;
	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetPetsTask]";

	

	public abstract void OnApiResult(int statusCode, int apiStatus, String msg);

	public GetPetsTask(Context context, boolean showProgressDialog)
	{
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
		MyApplication.getApplicationData(context);
	
	}

	/**
	 * params[0] selects the uuid: an empty string falls back to the inherited uuid field, so
	 * callApi("") queries that uuid while callApi("abc") queries "abc". A missing or null first
	 * argument throws inside the try and is only printed, so no callback and no OnApiResult
	 * follow.
	 */
	public void callApi(String... params) {

		try {
			String Xuuid;
			if (params[0].equals("")) {
				Xuuid = uuid;
			} else {
				Xuuid = params[0];
			}

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getPets(ApiServices.getAuthenticationString(), Xuuid, new CallBackHelper<Response>() {

				@Override
				public void success(final Response response, Response response2) 
				{
					// onSuccess runs and the dialog is dismissed before parsing, so no dialog is
					// showing when the subclass sees OnApiResult.
					onSuccess(response,response2);
					if (pdHelp != null)
						pdHelp.onDismiss();

					try{
						JSONObject res = ApiServices.getJSON(response);
						
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						
						String personalItemsInfoString = res.getJSONObject("personalItemsInfo").toString();
						// A missing "personalItemsInfo" key, or a body JsonUtil cannot map, leaves
						// personalItemsInfo at its previous value, yet the result below is still
						// reported with apiStatus 1.
						personalItemsInfo = JsonUtil.toModel(personalItemsInfoString, PersonalItemsInfo_.class);
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					responseCode = response.getStatus();

					// Getting Response Code and body if available
					OnApiResult(responseCode, 1, "");

				}

				@Override
				public void failure(RetrofitError error) {
					onFailure(error);
					
					// If the first OnApiResult call itself throws, reported is already true, so
					// the catch does not send a second report.
					boolean reported = false;
					try
					{
						// A body that fails to parse is reported from the catch with no message (no
						// response: onNetworkError). The dialog below is still dismissed.
						JSONObject res = ApiServices.getJSON(error.getResponse());
						RapidLogger.e("failure", res.toString(2));

						responseCode = error.getResponse().getStatus(); // Getting Response Code and body if available
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						if (!reported && error.getResponse() != null)
						{
							responseCode = error.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if (pdHelp != null)
						pdHelp.onDismiss();

				}
				@Override
				public void onNetworkError(RetrofitError error)
				{
					super.onNetworkError(error);
					// responseCode is not refreshed here, so this reports the status of the
					// previous response, or 0 if none has arrived yet.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}
				@Override
				public void on401(RetrofitError error)
				{
					super.on401(error);
					ApiServices.kickUser(401, ctx);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
