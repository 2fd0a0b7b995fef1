/*
 * Sends the chosen status for one response and reports the result through OnApiResult. callApi
 * turns a single integer into acceptance and completion fields and sends the JSON body through
 * putOffer. The call also passes the authentication string, the inherited uuid, and the static
 * MyApplication.requestID and selectedResponseID, which must name the target before callApi runs.
 * The callbacks set responseCode, report 1 or -1, and dismiss the inherited dialog pdHelp.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Api Call
 * Updates the acceptance and completion status of the selected response.
 * Acceptance status: 3, 4 or 5 is sent as given, anything else as 3.
 * Completion status: 1 is sent as given, anything else as 0.
 */
public abstract class PutOfferTask2 extends ApiCalling {

    public int StatusCode;
    /**
     * Holds the HTTP status of the last reply. A network error does not change it, so that report
     * carries the earlier value.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/PutOfferTask2]";

    public PutOfferTask2(Context context, boolean isShowLoading) {
        super(context, isShowLoading, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Only params[0] is read and any further values are ignored. Calling with no arguments throws
     * ArrayIndexOutOfBoundsException before the try.
     */
    @SuppressLint("LongLogTag")
    public void callApi(int... params) {
        int status = params[0];

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject requestInfo = new JSONObject();

            // Either Accept or Reject Offer
            if (status == 3 || status == 4 || status == 5) {
                // Values that pass through are sent as JSON numbers, but the fallbacks are sent as
                // strings. Status 4 gives {"acceptanceStatus":4,"completionStatus":"0"}. Status 1
                // gives {"acceptanceStatus":"3","completionStatus":1}.
                requestInfo.put("acceptanceStatus", status);
            } else {
                requestInfo.put("acceptanceStatus", "3");
            }

            // For Completion of Job
            if (status == 1) {
                requestInfo.put("completionStatus", status);
            } else {
                requestInfo.put("completionStatus", "0");
            }

            jsonObjSend.put("responseInfo", requestInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));

            TypedInput in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            // Both ids are read from the static fields when the call is made. Changing them after
            // callApi does not affect this request.
            MyApplication.getApi().putOffer(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // The reply is only logged and nothing from it is kept.
                    JSONObject json = ApiServices.getJSON(response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    // 1 marks success, with an empty message.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    JSONObject json = null;
                    // This flag is set before the report, so a failure while building or
                    // delivering it does not trigger the second report in the catch.
                    boolean reported = false;
                    try {
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This branch handles an error body that is not JSON. The status is still
                        // reported, with a null message.
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    // Runs after either report, so the dialog closes on both failure paths in this
                    // method.
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The message is the no-internet string.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // After the common 401 handling, kickUser gets the status and the context.
                    // OnApiResult is not called here.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // An exception while building the body only prints a stack trace. No request is sent
            // and OnApiResult is not called.
            e.printStackTrace();
        }
    }

    /**
     * statusCode is 1 on success and -1 on failure. message is empty on success.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
