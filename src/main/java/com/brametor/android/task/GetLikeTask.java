/*
 * Requests like data for params[0] on behalf of uuid, and stores the reply's commentInfo object as
 * a CommentInfo model together with the total page count. The class has no getters, so callers
 * read the public commentInfo and totalPg fields after OnApiResult reports resultCode 1.
 * OnApiResult reports 2 for an empty 204 reply, and -1 for any parse, HTTP or network failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.WallComment.CommentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetLikeTask extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/GetLikeTask]";
	public int StatusCode, totalPg, responseCode;
	public CommentInfo commentInfo;

	public GetLikeTask(Context c, boolean showPD)
	{
		super(c, showPD, c.getString(R.string.profile_loading_message_string));
		MyApplication.getApplicationData(c);
	}

	@Override
	public abstract void OnApiResult(int ResponseCode, int resultCode, String Message);

	@Override
	public void callApi(final String... params)
	{
		try
		{
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getLike(ApiServices.getAuthenticationString(), uuid, params[0], new CallBackHelper<Response>() {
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
						// The body and page count are read from the second Response argument, not
						// from value.
						final JSONObject res = ApiServices.getJSON(response);						
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));		
						// A 200 body without commentInfo throws here and reports -1, leaving
						// commentInfo and totalPg unchanged.
						final String commentInfoString = res.getJSONObject("commentInfo").toString();
						commentInfo = JsonUtil.toModel(commentInfoString, CommentInfo.class);
						// If getTotalPage throws, commentInfo already holds the new model while -1
						// is reported.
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
					// resultCode 1 is sent only when commentInfo was parsed.
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void on204(final Response value, final Response response) {
					super.on204(value, response);
					// On 204 responseCode is set to the status of this reply.
					responseCode = response.getStatus();
					// The 204 message is an empty string, not null, and commentInfo keeps any
					// earlier value.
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
			// Errors raised while starting the call, such as a missing params[0], are only
			// printed, and OnApiResult is not called.
			e.printStackTrace();
		}
	}
}
