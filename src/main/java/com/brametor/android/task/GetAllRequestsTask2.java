/*
 * Fetches one page of service requests, sending the page number as the "page" option. It maps the
 * response's "requestInfo" object into a RequestInfo and reads the total page count. Outcomes
 * reach the abstract OnApiResult as 1 for a parsed 200, -1 when that 200 fails to parse, and 2 for
 * a 204 or a 404. Other errors give -1 with a server or no-internet message, and a 401 goes to
 * ApiServices.kickUser. getRequestInfo and getTotalPage expose what the last 200 stored.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAllRequestsTask2 extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/GetAllRequestsTask2]";
	public int StatusCode;
	public String error;
	public int totalPg;
	public RequestInfo info;
	public int responseCode;
	public int itemCount;
	
	private ProgressDialog pd;
	private Context context;
	private OnTaskCompleted listener;
	
	
	public GetAllRequestsTask2(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog, context
				.getString(R.string.profile_loading_message_string));
		
	}

	/**
	 * The page comes in as an int, while the other tasks take string varargs. No try surrounds the
	 * call here, so an exception thrown while issuing it reaches the caller.
	 */
	public void callApi(int page) {

		HashMap<String, String> options = new HashMap<String, String>();
		options.put("page", String.valueOf(page));
		
		MyApplication.getApi().getAllRequest(ApiServices.getAuthenticationString(), uuid,
				options, new CallBackHelper<Response>() {
					@Override
			public void success(Response requestResponse, Response response) {
				onSuccess(requestResponse, response);

				if (pdHelp != null)
					pdHelp.onDismiss();

			}

			@Override
			public void on200(Response requestResponse, Response response) {
				super.on200(requestResponse, response);

				// The status is captured before parsing, so the single OnApiResult below has it
				// whatever the parse does.
				responseCode = requestResponse.getStatus();
				// result starts at 1, and only the catch lowers it to -1. Exactly one OnApiResult
				// follows either way.
				int result = 1;
				try {
					JSONObject res = ApiServices.getJSON(requestResponse);

					RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

					String requestInfoString = res.getJSONObject("requestInfo")
							.toString();

					info = JsonUtil.toModel(requestInfoString,
							RequestInfo.class);
                    
						// OnApiResult is called after the try, so a 200 whose body fails to parse
						// reports result -1.
						totalPg = ApiServices.getTotalPage(requestResponse);
					

				} catch (Exception e) {
					e.printStackTrace();
					result = -1;
				}
				OnApiResult(responseCode, result, "");

			}

			@Override
			public void on204(Response requestResponse, Response response) {
				super.on204(requestResponse, response);

				responseCode = requestResponse.getStatus();
				OnApiResult(responseCode, 2, "");

			}

			@Override
			public void failure(RetrofitError error) {
				onFailure(error);
				// If the error body is not JSON, this handler only prints the exception.
				// onHttpError builds its own result from the same response.
				try {
					JSONObject res = ApiServices.getJSON(error.getResponse());

					RapidLogger.e("failure", res.toString(2));
					responseCode = error.getResponse().getStatus();
					OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (pdHelp != null)
					pdHelp.onDismiss();
			}
			
					@Override
					public void onHttpError(RetrofitError error) {
						super.onHttpError(error);
						
						responseCode = error.getResponse().getStatus();
						
					
							// A 404 counts as an empty page, result 2, with the reason phrase as
							// the message, the same code on204 gives.
							if(responseCode == 404)
							{
								OnApiResult(responseCode, 2, error.getResponse().getReason());
								RapidLogger.e("result", "2");
							}
							else
							{
								// A non-JSON error body gives no message.
								JSONObject json = null;
								try { json = ApiServices.getJSON(error.getResponse()); } catch (Exception e) { e.printStackTrace(); }
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
							}
						
						
					}
					
					@Override
					public void onNetworkError(RetrofitError error) {
						super.onNetworkError(error);
						// A network error has no response, so responseCode holds the last status
						// handled.
						OnApiResult(responseCode, -1, ctx
								.getString(R.string.no_internet_title));
					}
					
					@Override
					public void on401(RetrofitError error) {
						super.on401(error);
						ApiServices.kickUser(401, ctx);
					}
				});
	}

	/**
	 * Null until a 200 body has been mapped.
	 */
	public RequestInfo getRequestInfo() {
		return info;
	}
	
	public int getTotalPage() {
		return totalPg;
	}
	

	

	public abstract void OnApiResult(int responseCode, int result, String error);
}
