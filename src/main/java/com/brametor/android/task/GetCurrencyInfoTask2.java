/*
 * Retrieves the currency list using the authentication string and keeps it in two forms: the whole
 * reply as a Currencies model, and three parallel arrays of id, code and symbol read from
 * currencies.items. The subclass's OnApiResult receives resultCode 1 once both forms are built,
 * and -1 on a parse error, an HTTP failure or a network error. The getters return the fields
 * themselves, so callers see whatever the last reply left there.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveCurrency.Currencies;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetCurrencyInfoTask2 extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/GetCurrencyInfoTask2]";
	public int StatusCode;
	/**
	 * The three arrays share indexes: curr_code[i] and curr_symbol[i] belong to the currency whose
	 * id is curr_id[i].
	 */
	public String[] curr_id, curr_code, curr_symbol;
	public Currencies myCurrency;
	public int responseCode;

	public GetCurrencyInfoTask2(Context c, boolean showPD)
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
			MyApplication.getApi().getCurrencyInfo(ApiServices.getAuthenticationString(), new CallBackHelper<Response>() {
				@Override
				public void success(final Response result, final Response response) {
					onSuccess(result, response);

					// success only closes the dialog. Parsing and the result report happen in
					// on200.
					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(final Response value, final Response response) {
					// OnApiResult(…, -1) runs instead when parsing throws. The arrays may then be
					// null, keep earlier values, or be only partly filled with null slots.
					super.on200(value, response);
					try
					{
						final JSONObject res = ApiServices.getJSON(value);
						myCurrency = JsonUtil.toModel(res.toString(), Currencies.class);
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						// A reply without currencies or items throws here, after myCurrency has
						// already been replaced.
						final JSONArray currencies = res.getJSONObject("currencies").getJSONArray("items");

						// The arrays are rebuilt at the length of items. A reply with two items
						// gives three arrays of length 2, and an empty items list gives empty
						// arrays rather than null.
						curr_id = new String[currencies.length()];
						curr_code = new String[currencies.length()];
						curr_symbol = new String[currencies.length()];

						for(int i = 0; i < currencies.length(); i++)
						{
							final JSONObject item = currencies.getJSONObject(i);
							curr_id[i] = item.getString("id");
							curr_code[i] = item.getString("currencyCode");
							curr_symbol[i] = item.getString("symbol");
						}
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						responseCode = value.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}
					responseCode = value.getStatus();
					OnApiResult(responseCode, 1, "");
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
						// A failure with no response reports nothing.
						final JSONObject res = ApiServices.getJSON(error.getResponse());						
						RapidLogger.e("failure", res.toString(2));
						responseCode = error.getResponse().getStatus();
						reported = true;
						// The message comes from the parsed error body. A body that is not JSON
						// throws on the line above, and the catch then reports a null message
						// instead.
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
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the array itself, not a copy, so changes made through it change the task's data.
	 */
	public String[] getCurrency_code()
	{
		return curr_code;
	}

	public String[] getCurrency_id()
	{
		return curr_id;
	}

	public String[] getCurrency_symbol()
	{
		return curr_symbol;
	}

	public Currencies getCurrencies()
	{
		return myCurrency;
	}
}
