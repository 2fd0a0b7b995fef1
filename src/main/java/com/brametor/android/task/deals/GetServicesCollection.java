/*
 * Loads the services collection through the api3 client with no arguments, maps the deals object
 * to a Deals model, and reports the outcome through the abstract OnApiResult. callApi starts the
 * request, and the CallBackHelper hooks set responseCode and choose the result: 1 on a 200 reply,
 * 2 on 204 or 404, and -1 on an error body or a network failure. On a 200 reply, a body that fails
 * to parse is only printed and still reported as 1, so callers that get 1 must check getDetails
 * for null. pdHelp is dismissed after success and failure.
 */
package com.brametor.android.task.deals;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServicesCollection.Deals.Deals;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetServicesCollection extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetServicesCollection]";

    /**
     * Status of the last reply handled. It is 0 until a hook sets it, and it is passed unchanged
     * by onNetworkError.
     */
    public int responseCode = 0;

    public String error = null;

    public int StatusCode = 0;

    public int itemCount = 0;

    /**
     * Parsed deals model. A 200 reply whose body fails to parse leaves it as it was, which is null
     * on a first call.
     */
    public Deals details = null;

    public GetServicesCollection(Context pContext, boolean pShowProgressDialog) {
        super(pContext, pShowProgressDialog, pContext.getString(R.string.profile_loading_message_string));
    }

    /**
     * result is 1 after a 200 reply whether or not parsing worked, 2 for on204 and on404, and -1
     * for failures.
     */
    public abstract void OnApiResult(int statusCode, int result, String errorMessage);

    @Override
    public void callApi(String... params) {

        try {
            // Gives ApiServices this class's tag before the request so that its logs can be told
            // apart.
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi3().RetrieveServicesCollection(new CallBackHelper<Response> () {

                @Override
                public void success(Response response, Response response2) {
                    // The dialog is dismissed only after onSuccess returns.
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    try {
                        JSONObject res = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                        // Only the nested deals object is mapped. If the key is missing,
                        // getJSONObject throws, the catch prints the exception, and control still
                        // reaches the report of 1 below.
                        String dealinfoJson = res.getJSONObject("deals").toString();
                        details = JsonUtil.toModel(dealinfoJson, Deals.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    responseCode = response.getStatus();
                    // Reached after both a good and a failed parse, so 1 here does not mean that
                    // details was filled.
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // A non-JSON error body is reported from the catch with no message (no
                    // response: onNetworkError). The dialog dismissal after the try still runs.
                    boolean reported = false;
                    try {
                        JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        // The status is read only after the body parsed as JSON, so a plain-text
                        // error body leaves this line to the catch.
                        responseCode = retrofitError.getResponse().getStatus();
                        // Marked before the callback, so an exception thrown inside OnApiResult
                        // does not cause a second -1 report.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on404(RetrofitError retrofitError)
                {
                    super.on404(retrofitError);
                    responseCode = retrofitError.getResponse().getStatus();
                    // 404 shares code 2 with an empty 204 and carries the message parsed from the
                    // error body.
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(retrofitError.getResponse())));
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // responseCode is not refreshed here. With no earlier reply it is 0, so the
                    // caller gets (0, -1, no-internet string).
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // A 401 hands the session to kickUser with code 401, and OnApiResult is not
                    // called.
                    ApiServices.kickUser(401,ctx);
                }

            });

        } catch (Exception ex) {
        }
    }

    public Deals getDetails()
    {
        return  details;
    }

}
