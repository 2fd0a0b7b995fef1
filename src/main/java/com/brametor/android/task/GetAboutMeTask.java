/*
 * Requests the about-me data through MyApplication's API, using the authentication string and the
 * inherited uuid, and maps the response's "aboutMeInfo" object into an AboutMeInfo model. The
 * anonymous CallBackHelper overrides each turn an outcome into one call of the abstract
 * OnApiResult: result 1 after a 200, 2 after a 204, and -1 on failure or network error. A 401 goes
 * to ApiServices.kickUser instead. Callers subclass, implement OnApiResult and call callApi, then
 * read info and aboutMeInfoString, which are written before OnApiResult runs.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAboutMeTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/GetAboutMeTask]";
	public int StatusCode;
	/**
	 * Raw JSON text of the "aboutMeInfo" object. It is not set when the 200 body lacks that key or
	 * cannot be parsed.
	 */
	public String aboutMeInfoString;
	public AboutMeInfo info;

	public int responseCode;
	public int totalPg;

	public GetAboutMeTask(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog, context
				.getString(R.string.profile_loading_message_string));
		MyApplication.getApplicationData(context);
	}

	/**
	 * Any exception thrown while the call is being issued is caught at the bottom and printed, and
	 * no OnApiResult follows.
	 */
	public void callApi(String... param) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication
					.getApi()
					.getAboutMe(ApiServices.getAuthenticationString(), uuid,
							new CallBackHelper<Response>() {

								@Override
								public void success(Response t, Response response) {
									onSuccess(t, response);

									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void on200(Response t, Response response) {
									super.on200(t, response);

									try {
										JSONObject res = ApiServices
												.getJSON(response);

										RapidLogger.d(DEBUG_TAG, "Receive: \n"
												+ res.toString(2));

										aboutMeInfoString = res.getJSONObject(
												"aboutMeInfo").toString();

										info = JsonUtil.toModel(
												aboutMeInfoString,
												AboutMeInfo.class);

									} catch (Exception e) {
										e.printStackTrace();
									}

									responseCode = response.getStatus();
									OnApiResult(responseCode, 1, "");
								}

								@Override
								public void on204(Response t, Response response) {
									super.on204(t, response);

									responseCode = t.getStatus();
									// Result 2 marks an empty response and carries an empty
									// message.
									OnApiResult(responseCode, 2, "");
								}

								@Override
								public void failure(RetrofitError error) {
									onFailure(error);
									// reported is set just before OnApiResult, so an exception
									// thrown inside it does not make the catch report a second
									// time.
									boolean reported = false;
									// If the error body is not JSON, the catch reports the status
									// with no message; an error with no response is left to
									// onNetworkError. The dialog is still dismissed below.
									try {
										JSONObject res = ApiServices
												.getJSON(error.getResponse());
										RapidLogger.e("failure", res.toString(2));
										responseCode = error.getResponse()
												.getStatus();
										reported = true;
										OnApiResult(responseCode, -1,
												ApiServices.ErrorMessage(res));

									} catch (Exception e) {
										e.printStackTrace();
										if (!reported && error.getResponse() != null) {
											responseCode = error.getResponse().getStatus();
											OnApiResult(responseCode, -1, null);
										}
									}
									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void onNetworkError(RetrofitError error) {
									super.onNetworkError(error);
									// A network error has no response, so responseCode keeps the
									// last status handled, or 0 if there was none.
									OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
								}

								@Override
								public void on401(RetrofitError error) {
									super.on401(error);
									// This override calls no OnApiResult. The status and the
									// context are handed to ApiServices.kickUser.
									ApiServices.kickUser(401, ctx);
								}
							});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result codes are 1 for a 200, 2 for a 204 and -1 for an error. The error text is a server or
	 * no-internet message, or empty or null.
	 */
	public abstract void OnApiResult(int responseCode, int result, String error);

}
