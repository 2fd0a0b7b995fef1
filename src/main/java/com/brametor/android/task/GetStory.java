/*
 * Fetches an offer chosen by the request and selected response IDs held statically in
 * MyApplication, sending the authentication string and uuid with them. Results reach the abstract
 * OnApiResult, which a caller implements. A 200 is logged and reported with result code 1.
 * Failures report -1 with the HTTP status and, when the error body is JSON, the server's message.
 * This task overrides no 204 handler.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetStory extends ApiCalling {

	public int StatusCode, responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetStory]";

	public GetStory(Context context, boolean show) {
		super(context, show, context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int responseCode, int result_code, String result_message);

	/**
	 * The annotation turns off Lint's log-tag length check for the logging done in this method.
	 */
	@SuppressLint("LongLogTag") @Override
	public void callApi(String... params) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// MyApplication.requestID and MyApplication.selectedResponseID are read when the
			// request is built, so both must be set before callApi runs.
			MyApplication.getApi().getOffer(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, new CallBackHelper<Response>() {

                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // Try to get response body
                    try {

                        // The body comes from the first Response argument; what is parsed from it
                        // is used only for logging and a local string.
                        JSONObject ja = ApiServices.getJSON(response);

                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ja.toString(2));

                        JSONObject jsonObjres = ja.getJSONObject("responseInfo");

                        String reviewInfo = jsonObjres.toString();

                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    boolean reported = false;
                    // An error without a readable JSON body is reported from the catch with no
                    // message, unless it has no response.
                    try {
                        JSONObject ja = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e("failure", ja.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // reported is set before the call, so an exception from ErrorMessage or
                        // from OnApiResult does not lead to a second report from the catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ja));
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    // The progress helper is dismissed whether or not the catch made a report.
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    // A network error brings no status, so the last stored responseCode is sent
                    // with the no-internet title string.
                    super.onNetworkError(error);
                    // There was no internet connection

                    OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 is handed to ApiServices.kickUser with the context; this handler makes
                    // no OnApiResult call.
                    ApiServices.kickUser(401,ctx );
                }
            });

		} catch (Exception ex) {
			// An exception while building or starting the request is only printed; OnApiResult is
			// not called for it.
			ex.printStackTrace();
		}
	}
}
