/*
 * Loads share-and-earn account details for the authentication string and uuid and maps the
 * "accountInfo" object onto an AccountInfo model kept in accountInfos. totalPg is filled from the
 * same response by ApiServices.getTotalPage. Each handler sets responseCode to the HTTP status and
 * calls the abstract OnApiResult: 1 after a full parse, 2 for a 204, and -1 for parse errors,
 * failed requests and network errors. callApi reads none of its params.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Promo.AccountInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetShareAndEarnTask extends ApiCalling {

	public int StatusCode, responseCode;

	public AccountInfo accountInfos;

	public int totalPg;
	private final String DEBUG_TAG = "[RapidAssign/GetShareAndEarnTask]";

	public GetShareAndEarnTask(Context context, boolean show){
		super(context, show, context.getString(R.string.profile_loading_message_string));
		// MyApplication.getApplicationData runs with the context at construction, before callApi
		// is ever invoked.
		MyApplication.getApplicationData(context);

	}

	public abstract void OnApiResult(int responseCode, int result_code, String result_message);

	@Override
	public void callApi(String... params) {
		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			// The request is built only from the authentication string and uuid; any params passed
			// in are ignored.
			MyApplication.getApi().getShareAndEarn(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>(){

                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    // Try to get response body
                    try {

                        // This handler reads the body and the status from its second Response
                        // argument, response2, not from the first.
                        JSONObject ja = ApiServices.getJSON(response2);

                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ja.toString(2));

                        JSONObject jsonObjres = ja.getJSONObject("accountInfo");

                        String accountInfoString = jsonObjres.toString();



                        // accountInfos is replaced before totalPg is set; if getTotalPage then
                        // throws, the new model stays, totalPg keeps its old value and -1 is
                        // reported.
                        accountInfos = JsonUtil.toModel(
                                accountInfoString, AccountInfo.class);

                        // ********************** Total Pages ******************** /

                        totalPg = ApiServices.getTotalPage(response2);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        responseCode = response2.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }

                    responseCode = response2.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response o, Response response) {
                    super.on204(o, response);
                    responseCode = o.getStatus();
                    // A 204 reports code 2 with an empty message rather than the reason phrase.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    boolean reported = false;
                    try {
                        JSONObject ja = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e("failure", ja.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // reported is set before the call, so an exception from ErrorMessage or
                        // from OnApiResult does not lead to a second report from the catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ja));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Only an error that carries a response is reported here; one without a
                        // response gets no OnApiResult from this handler.
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    // A network error brings no status, so the last stored responseCode is sent
                    // along with the no-internet title.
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
			// An exception while building or starting the request is only printed; no OnApiResult
			// call follows it.
			ex.printStackTrace();
		}
	}

}
