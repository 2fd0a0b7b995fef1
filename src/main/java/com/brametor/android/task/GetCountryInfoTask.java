/*
 * Fetches country information through the second API client and parses the whole JSON reply into a
 * CountryInfoJson2 model, which getJson returns. The subclass's OnApiResult receives the HTTP
 * status, a resultCode and a message: 1 after a parsed reply, and -1 after a parse error, an HTTP
 * failure or a network error. Here the body is parsed in success itself, and the request passes no
 * authentication string and no uuid.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetCountryInfoTask extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/GetCountryInfoTask]";
	public int StatusCode;
	CountryInfoJson2 json;
	public int responseCode;

	public GetCountryInfoTask(Context c, boolean showPD)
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
			MyApplication.getApi2().getCountryInfo(new CallBackHelper<Response>() {
				@Override
				public void success(final Response result, final Response response) {
					onSuccess(result, response);

					// The dialog is dismissed before parsing, so it closes even when parsing
					// throws.
					if (pdHelp != null)
						pdHelp.onDismiss();
					
					try
					{
						final JSONObject res = ApiServices.getJSON(response);						
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						final String countryInfo = res.toString();
						// If parsing throws before this assignment, json keeps its earlier value,
						// or null.
						json = JsonUtil.toModel(countryInfo, CountryInfoJson2.class);
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						responseCode = response.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}
					responseCode = response.getStatus();
					// resultCode 1 marks a parsed reply and -1 a failure, reported from the catch
					// above when parsing throws.
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(final RetrofitError error)
				{
					onFailure(error);
					// reported stops the catch from calling OnApiResult a second time when only
					// the logging after the first call throws.
					boolean reported = false;
					try
					{
						// A failure without a response throws here. reported is then still false,
						// and the catch's null check skips OnApiResult, so the subclass gets no
						// result.
						responseCode = error.getResponse().getStatus();
						reported = true;
						// The message is the HTTP reason phrase of the error response, not text
						// from its body.
						OnApiResult(responseCode, -1, error.getResponse().getReason());
						RapidLogger.e("failure", ApiServices.getJSON(error.getResponse()).toString(2));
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
					// reply on this task, or 0 if none came.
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

	/**
	 * Returns null until a reply has been parsed. A later failed parse leaves the previous model
	 * in place.
	 */
	public CountryInfoJson2 getJson()
	{
		return json;
	}
}
