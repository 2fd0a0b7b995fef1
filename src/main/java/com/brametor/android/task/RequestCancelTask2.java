/*
 * Cancels the request named by MyApplication.requestID and reports the result through OnApiResult.
 * callApi sends no body. cancelRequest gets the authentication string, the inherited uuid and that
 * id, so requestID must be set before the call. Success is handled in on204, which reports without
 * reading a body. Failures report -1 and dismiss the inherited dialog pdHelp.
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

/**
 * Api Call
 * Cancel Request
 */
public abstract class RequestCancelTask2 extends ApiCalling {

    public int StatusCode;
    /**
     * Holds the last HTTP status. A network error reports the value already held.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/RequestCancelTask2]";

    public RequestCancelTask2(Context context, boolean isShowLoading) {
        super(context, isShowLoading, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * params is never read. The target comes only from the static requestID, which is read when
     * the call is made.
     */
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().cancelRequest(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on204(Response response, Response response2) {
                    // Only the status is recorded before reporting 1 with an empty message. No
                    // reply body is read on this path.
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    JSONObject json = null;
                    // This flag is set before the report, so a failure while building or
                    // delivering it does not trigger a second report from the catch.
                    boolean reported = false;
                    try {
                        // A non-JSON body is reported from the catch with no message (no response:
                        // onNetworkError). The dialog is still dismissed.
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This branch handles an error body that is not JSON. The status is
                        // reported with a null message.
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
                    // After the common handling, kickUser gets 401 and the context. OnApiResult is
                    // not called here.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // An exception while starting the call only prints a stack trace. OnApiResult is not
            // called.
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String message);

}
