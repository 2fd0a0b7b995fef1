/*
 * Requests the services list for a location and language and reports each outcome through the
 * abstract OnApiResult. On a good 200 it keeps the "services" object as JSON text in serviceJson,
 * which getServiceJSON returns. The handlers set responseCode to the HTTP status and report 1 for
 * a parsed 200, 2 for a 204 and -1 for errors. A failed parse clears serviceJson, so after that -1
 * the getter returns null.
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

public abstract class GetServicesTask2 extends ApiCalling {

	private OnTaskCompleted listener;

	private ProgressDialog pd;

	public int StatusCode, responseCode;

	public int totalPage;


	private Context context;

	public String serviceJson;

	public Services myServices;

	public ReviewInfo info;
	private final String DEBUG_TAG = "[RapidAssign/GetServicesTask2]";

	public GetServicesTask2(Context context, boolean show){
		super(context, show,context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int responseCode, int result_code, String result_message);

	@Override
	public void callApi(String... params) {

		// params needs three entries: latitude, longitude, language. A shorter array throws
		// ArrayIndexOutOfBoundsException before the try, so no request is sent.
		final String lat = params[0];
		final String lon = params[1];
		final String lang = params[2];

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("lat", String.valueOf(lat));
		hashMap.put("lon", String.valueOf(lon));
		hashMap.put("lang", String.valueOf(lang));

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getServices(hashMap, new CallBackHelper<Response>() {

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
						// The body and the status are both read from the first Response argument.
						JSONObject ja = ApiServices.getJSON(response);

						RapidLogger.d(DEBUG_TAG, "Receive: \n" + ja.toString(2));

						// A missing "services" key clears serviceJson and reports code -1.
						JSONObject jsonObjres = ja.getJSONObject("services");

						serviceJson = jsonObjres.toString();

					} catch (Exception ex) {
						ex.printStackTrace();
						serviceJson = null;
						responseCode = response.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}

					responseCode = response.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void on204(Response o, Response response) {
					super.on204(o, response);
					responseCode = o.getStatus();
					// There is no body to parse on a 204; code 2 is sent with the HTTP reason
					// phrase.
					OnApiResult(responseCode, 2, o.getReason());
				}

				@Override
				public void failure(RetrofitError error) {
					onFailure(error);
					try {
						JSONObject ja = ApiServices.getJSON(error.getResponse());

						RapidLogger.e("failure", ja.toString(2));

						responseCode = error.getResponse().getStatus();
						// When the error body parses as JSON, the server's error text from
						// ApiServices.ErrorMessage becomes the message.
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ja));
					} catch (Exception ex) {
						ex.printStackTrace();
						// Every exception in the try ends here and is reported as status 0, code
						// -1 and a null message, whether or not the error had a response.
						OnApiResult(0, -1, null);
					}

					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError error) {
					super.onNetworkError(error);

					// responseCode here holds whatever the previous response left, or 0 if this
					// task has handled none.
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
