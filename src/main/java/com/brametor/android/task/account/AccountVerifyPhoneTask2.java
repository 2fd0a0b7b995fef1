/*
 * Sends a phone verification code for the current account to the API and reports the outcome
 * through the abstract OnApiResult(code, type, message), where type is 1 for success and -1 for
 * failure. callApi passes the authentication string, the inherited uuid and the code to
 * phoneVerify, and the anonymous CallBackHelper records the HTTP status in responseCode before it
 * reports. A 401 also sends the user out through ApiServices.kickUser. The progress dialog held by
 * ApiCalling is dismissed in success and failure.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AccountVerifyPhoneTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/AccountVerifyPhoneTask2]";

    /**
     * HTTP status of the latest reply. It is left unchanged when there is no reply, so it stays 0
     * until a reply has arrived.
     */
    public int responseCode;
    public int StatusCode;

    public AccountVerifyPhoneTask2(Context context, boolean isDisplayPd) {
        super(context, isDisplayPd, context.getString(R.string.profile_loading_message_string));
    }
    @SuppressLint("LongLogTag")
    public void callApi(String code) {
        // An exception thrown while the request is being issued is caught below and only printed,
        // so the caller gets no OnApiResult call in that case.
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().phoneVerify(ApiServices.getAuthenticationString(), uuid, code, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }
                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    // The 204 body is parsed here only for the debug log below. The reported
                    // result is the status alone, with an empty message.
                    JSONObject resObj = ApiServices.getJSON(result);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + resObj.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    responseCode  = result.getStatus();
                    OnApiResult(responseCode , 1, "");

                }


                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // The message passed on is the HTTP reason phrase of the error response, not
                    // text parsed from its body (no reply: onNetworkError).
                    if (retrofitError.getResponse() != null) {
                        responseCode  = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode , -1, retrofitError.getResponse().getReason());
                    }

                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);

                    // No status is read here. responseCode keeps the value of the last reply, or 0
                    // if this task has had none.
                    OnApiResult(responseCode , -1, ctx.getString(R.string.no_internet_title));
                }
                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401,ctx);
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int code, int type, String message);
}
