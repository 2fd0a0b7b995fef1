/*
 * Loads the task inbox for uuid and params[0]. It keeps the reply's ic_inbox object as a
 * TaskInbox, along with the total page count taken from the reply. The subclass's OnApiResult
 * receives 1 after a parsed 200, 2 for a 204, and -1 for a parse error, an HTTP failure or a
 * network error. Callers read the results through getTaskInbox and getTotalPage once OnApiResult
 * has reported 1.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetInboxTask extends ApiCalling
{
	private final String DEBUG_TAG = "[RapidAssign/GetInboxTask]";
	public TaskInbox info;
	public int StatusCode, totalPg, responseCode;
	private ProgressDialog pd;
	private Context context;
	private OnTaskCompleted listener;

	public GetInboxTask(Context c, boolean showPD)
	{
		super(c, showPD, c.getString(R.string.profile_loading_message_string));
	}

	@Override
	public abstract void OnApiResult(int ResponseCode, int resultCode, String Message);

	@Override
	public void callApi(final String... params)
	{
		try
		{
			ApiServices.setDebugTag(DEBUG_TAG);
			// params must hold at least one element. Reading params[0] past the end throws into
			// the empty catch below, and OnApiResult is then never called.
			MyApplication.getApi().getInbox(ApiServices.getAuthenticationString(), uuid, params[0], new CallBackHelper<Response>() {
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
						final JSONObject res = ApiServices.getJSON(value);						
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));				
						// Only the ic_inbox object is modelled. A reply without it goes to the
						// catch and reports -1.
						final String inboxString = res.getJSONObject("ic_inbox").toString();
						info = JsonUtil.toModel(inboxString, TaskInbox.class);
						// totalPg is read after info is set, so a throw here leaves info new but
						// totalPg unchanged.
						totalPg = ApiServices.getTotalPage(value);
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						responseCode = value.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}
					// The status is reported as success only when parsing succeeded.
					responseCode = value.getStatus();
					OnApiResult(responseCode, 1, "");
				}
				
				@Override
				public void on204(final Response value, final Response response) {
					super.on204(value, response);
					responseCode = value.getStatus();
					// A 204 reports 2 with a null message and leaves info and totalPg as they
					// were.
					OnApiResult(responseCode, 2, null);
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
		}
	}

	/**
	 * Returns 0 until a page has been parsed.
	 */
	public int getTotalPage()
	{
		return totalPg;
	}

	public TaskInbox getTaskInbox()
	{
		return info;
	}
}
