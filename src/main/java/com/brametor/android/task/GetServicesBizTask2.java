/*
 * Fetches the business services list for a location and language and reports each outcome through
 * the abstract OnApiResult, which a caller implements. callApi turns its three parameters into a
 * query map and sends the request with a callback. The callback's handlers set responseCode to the
 * HTTP status, and on a good 200 they keep the "services" object as JSON text in serviceJson.
 * Result codes are 1 for a parsed 200, 2 for a 204 and -1 for failures, so getServiceJSON is
 * meaningful after a result of 1.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetServicesBizTask2 extends ApiCalling {

	private OnTaskCompleted listener;

	private ProgressDialog pd;

	/**
	 * responseCode is written with the HTTP status just before each OnApiResult call;
	 * onNetworkError passes on whatever value an earlier response left, or 0 if none has been
	 * handled.
	 */
	public int StatusCode, responseCode;

	public int totalPage;


	private Context context;

	public String serviceJson;

	public Services myServices;

	public ReviewInfo info;
	private final String DEBUG_TAG = "[RapidAssign/GetServicesBizTask2]";


	public GetServicesBizTask2(Context context, boolean show){
		super(context, show, context.getString(R.string.profile_loading_message_string));
	}

	/**
	 * Implemented by callers to receive each outcome: the HTTP status, a result code of 1, 2 or
	 * -1, and a message that may be empty, a server error text, a no-internet notice or null.
	 */
	public abstract void OnApiResult(int responseCode, int result_code, String result_message);

	@Override
	public void callApi(String... params) {

		// params needs at least three entries in the order latitude, longitude, language; a
		// shorter array throws here, before the try, and no request is sent. For {"12.5", "77.1",
		// "en"} the map becomes lat=12.5, lon=77.1, lang=en, and a null entry becomes the text
		// "null" through String.valueOf.
		final String lat = params[0];
		final String lon = params[1];
		final String lang = params[2];

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("lat", String.valueOf(lat));
		hashMap.put("lon", String.valueOf(lon));
		hashMap.put("lang", String.valueOf(lang));

		try {
			// The tag is set on ApiServices before the request so that its logging for this call
			// carries this task's name.
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getBizServices(hashMap, new CallBackHelper<Response>(){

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
                        // An exception from reading the body, from the logging or from a missing
                        // "services" key goes to the catch, which reports -1 and leaves
                        // serviceJson as it was.
                        JSONObject ja = ApiServices.getJSON(o);

                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ja.toString(2));

                        JSONObject jsonObjres = ja.getJSONObject("services");

                        serviceJson = jsonObjres.toString();

                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        responseCode = o.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }

                    // Code 1 is reported only if parsing above succeeded.
                    responseCode = o.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response o, Response response) {
                    super.on204(o, response);
                    responseCode = o.getStatus();
                    // A 204 has no body to parse, so serviceJson is untouched and the HTTP reason
                    // phrase is sent as the message with code 2.
                    OnApiResult(responseCode, 2, o.getReason());
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    boolean reported = false;
                    // If the error body is not JSON, the exception is printed and the catch reports
                    // the status with no message (no response: onNetworkError).
                    try {
                        JSONObject ja = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e("failure", ja.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // reported is set before the call, so an exception from building the
                        // message or from OnApiResult itself does not cause a second report from
                        // the catch.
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

                    // The progress helper is dismissed after either branch of the try has run.
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // There was no internet connection

                     OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 is handed to ApiServices.kickUser with the context; this handler makes
                    // no OnApiResult call of its own.
                    ApiServices.kickUser(401,ctx );
                }
            });
		} catch (Exception e) {
		}




	}

	public String getServiceJSON() {
		return this.serviceJson;
	}

	public Services getFindServices() {
		return this.myServices;
	}

}
