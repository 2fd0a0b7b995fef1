/*
 * Fetches the services for uuid using the authentication string and keeps the reply's serviceInfo
 * object as a ServiceInfo model, read through getServiceInfo. The subclass's OnApiResult receives
 * 1 after a parsed 200, 2 on a 204, and -1 on a parse error, an HTTP failure or a network error.
 * For every path except a network error, the first argument is the status of the reply that was
 * just handled.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetMyServiceTask2 extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/GetMyServiceTask2]";
	public ServiceInfo info;
	public int StatusCode, responseCode;

	public GetMyServiceTask2(Context c, boolean showPD)
	{
		super(c, showPD, c.getString(R.string.profile_loading_message_string));
	}

	@Override
	public abstract void OnApiResult(int ResponseCode, int resultCode, String Message);

	@SuppressLint("LongLogTag")
	@Override
	public void callApi(String... params)
	{
		try
		{
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getMyServices(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {
				@Override
				public void success(final Response result, final Response response) {
					onSuccess(result, response);
					if (pdHelp != null)
						pdHelp.onDismiss();

					if (pdHelp != null)
					{
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(final Response value, final Response response) {
					super.on200(value, response);
					try
					{
						// A body that is not JSON throws here, reports -1 and leaves info
						// unchanged.
						final JSONObject res = ApiServices.getJSON(value);						
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						// A 200 body without serviceInfo throws here and reports -1 before info is
						// touched.
						final String serviceInfo = res.getJSONObject("serviceInfo").toString();
						info = JsonUtil.toModel(serviceInfo, ServiceInfo.class);
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						responseCode = value.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}
					responseCode = value.getStatus();
					// resultCode 1 is sent only when parsing succeeded; a parse failure sends -1.
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void on204(final Response value, final Response response) {
					super.on204(value, response);
					// A 204 reports 2 with an empty message and keeps any earlier info.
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
						// If this line or the status read throws before reported is set, the catch
						// reports the status with a null message, but only when a response exists.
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
			// Errors raised while starting the call are only printed, and OnApiResult is not
			// called.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null until a 200 reply has been parsed.
	 */
	public ServiceInfo getServiceInfo()
	{
		return info;
	}
}
