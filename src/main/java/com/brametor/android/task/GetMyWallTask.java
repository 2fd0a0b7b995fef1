/*
 * Loads one page of a wall: params[0] picks the user and params[1] the page number. The wallInfo
 * object of a 200 reply is parsed twice, once into a WallInfo and once into a WallInfo_, and
 * totalPg holds the page count from the reply. Callers read these public fields after OnApiResult
 * reports 1. A 204 reports 2, and parse, HTTP or network failures report -1.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetMyWall.WallInfo;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMyWallTask extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/GetMyWallTask]";
	public int StatusCode, totalPg, responseCode;
	public WallInfo wallInfo;
	public WallInfo_ wallInfo_;

	public GetMyWallTask(Context c, boolean showPD)
	{
		super(c, showPD, c.getString(R.string.profile_loading_message_string));
		MyApplication.getApplicationData(c);
	}

	@Override
	public abstract void OnApiResult(int ResponseCode, int resultCode, String Message);

	@Override
	public void callApi(final String... params)
	{
		// An empty user id falls back to the current user
		String xUUID = params[0];
		if(xUUID == null || xUUID.equals(""))
		{
			xUUID = uuid;
		}
		// params[1] is read outside the try, so a call with fewer than two params throws to the
		// caller instead of into the catch below.
		final String page = params[1];
		try
		{
			ApiServices.setDebugTag(DEBUG_TAG);
			// The page must be a decimal integer: "3" becomes 3, while "3a" makes parseInt throw
			// inside the try. That error is only printed, and OnApiResult is not called.
			MyApplication.getApi().getMyWall(ApiServices.getAuthenticationString(), xUUID, Integer.parseInt(page), new CallBackHelper<Response>() {
				@Override
				public void success(final Response result, final Response response) {
					onSuccess(result, response);

					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(final Response value, final Response response) {
					super.on200(value, response);
					try
					{
						final JSONObject res = ApiServices.getJSON(response);						
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						final String wallInfoString = res.getJSONObject("wallInfo").toString();
						wallInfo = JsonUtil.toModel(wallInfoString, WallInfo.class);
						// Both models are built from the same wallInfo string. If the second one
						// throws, wallInfo already holds the new model while -1 is reported.
						wallInfo_ = JsonUtil.toModel(wallInfoString, WallInfo_.class);
						// totalPg is updated last, so any earlier throw leaves the previous page
						// count in place.
						totalPg = ApiServices.getTotalPage(response);
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						responseCode = response.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}
					responseCode = response.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void on204(final Response value, final Response response) {
					super.on204(value, response);
					// On 204 wallInfo and wallInfo_ keep earlier values.
					responseCode = value.getStatus();
					OnApiResult(responseCode, 2, "");
				}

				@Override
				public void failure(final RetrofitError error)
				{
					onFailure(error);
					// reported stops the catch from calling OnApiResult again after the first call
					// has already been made.
					boolean reported = false;
					try
					{
						final JSONObject res = ApiServices.getJSON(error.getResponse());						
						RapidLogger.e("failure", res.toString(2));
						responseCode = error.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						// This branch runs only when the error body was not parsed. A failure with
						// no response ends without any result.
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
				public void onNetworkError(RetrofitError e)
				{
					super.onNetworkError(e);
					// responseCode is not refreshed here, so it holds the status of an earlier
					// reply, or 0 if none came.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}
				
				@Override
				public void on401(RetrofitError e)
				{
					super.on401(e);
					ApiServices.kickUser(401, ctx);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
