/*
 * Retrieves one page of the support inbox using the authentication string and uuid, maps the
 * "supportInbox" object onto a SupportInbox model and records the total page count. The model is
 * kept in inbox and the count in totalPg; getSupportInbox and getTotalPage return them once
 * OnApiResult reports 1. An empty result arrives as a 204 and is reported as 2 with the HTTP
 * reason phrase. Request failures and network errors report -1, and responseCode always carries
 * the status passed to the callback.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveSupportInbox.SupportInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetSupportInboxTask2 extends ApiCalling {

	private OnTaskCompleted listener;

	private ProgressDialog pd;

	/**
	 * responseCode is set to the HTTP status just before each report; onNetworkError passes on the
	 * value an earlier response left.
	 */
	public int StatusCode, responseCode;

	/**
	 * totalPg stays at its default of 0 until a 200 parses as far as getTotalPage.
	 */
	public int totalPg;

	public SupportInbox inbox;

	private Context context;
	private final String DEBUG_TAG = "[RapidAssign/GetSupportInboxTask2]";
	public GetSupportInboxTask2(Context context, boolean show){

		super(context, show, context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int responseCode, int result_code, String result_message);

	@Override
	public void callApi(String... params) {
		// params[0] is forwarded unchanged as the page. A missing value throws here, outside the
		// try.
		final String page = params[0];

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// The page string is forwarded unchanged; the handlers below store the results in
			// inbox and totalPg.
			MyApplication.getApi().getSupportInbox(ApiServices.getAuthenticationString(), uuid, page,new CallBackHelper<Response>(){

                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response o, Response response) {
                    super.on200(o, response);
                    // Try to get response body
                    try {
                        // Both the body and the status are read from the first Response argument.
                        JSONObject ja = ApiServices.getJSON(o);

                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ja.toString(2));

                        JSONObject jsonObjres = ja.getJSONObject("supportInbox");

                        String supportInboxString = jsonObjres.toString();

                        // inbox is assigned before totalPg. If the model mapping throws, neither
                        // changes. If only the page count throws, inbox is new and totalPg is
                        // stale. Either way -1 is reported.
                        inbox = JsonUtil.toModel(
                                supportInboxString, SupportInbox.class);

                        // ********************** Total Pages ******************** /

                        totalPg = ApiServices.getTotalPage(o);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        responseCode = o.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }
                    responseCode = o.getStatus();
                    // 2 - 1 evaluates to 1, the success code used for a parsed 200.
                    OnApiResult(responseCode, 2 - 1, "");
                }

                @Override
                public void on204(Response o, Response response) {
                    super.on204(o, response);

                    // There were no items
                    responseCode = o.getStatus();
                    // A 204 leaves inbox and totalPg from any earlier page in place.
                    OnApiResult(responseCode, 2, o.getReason());

                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    boolean reported = false;
                    try {
                        // If the error has no readable JSON body, the catch reports the status with
                        // no message; the dialog is dismissed either way.
                        JSONObject ja = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e("failure", ja.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // reported is set before the call, so an exception from ErrorMessage or
                        // from OnApiResult does not lead to a second report from the catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ja));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An error with no response gets no OnApiResult from this handler.
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    // A network error has no status, so the last stored responseCode is sent with
                    // the no-internet title.
                    super.onNetworkError(error);
                    // There was no internet connection

                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 is handed to ApiServices.kickUser with the context; no OnApiResult
                    // call is made here.
                    ApiServices.kickUser(401,ctx );
                }
            });
		} catch (Exception ex) {
			// An exception while building or starting the request is only printed; no result is
			// reported for it.
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the count stored by the last 200 that got as far as getTotalPage, or 0 before any
	 * such response.
	 */
	public int getTotalPage() {
		return totalPg;
	}

	/**
	 * Returns null until a 200 has been mapped onto a SupportInbox; after that it keeps the last
	 * mapped page.
	 */
	public SupportInbox getSupportInbox() {
		return this.inbox;
	}

}
