/*
 * Requests a token through getPaypalToken with the current uuid and the first three strings in
 * params, and reports the outcome to the subclass through OnApiResult. A 200 logs the body and
 * reports flag 1. A failure reports -1 with the server's error text, no network reports -1 with
 * the no-internet string, and a 401 goes to ApiServices.kickUser. success and failure dismiss
 * pdHelp themselves.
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

public abstract class GetPaymentTokenTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetPaymentTokenTask]";

    /**
     * Last stored status, 0 before any. onNetworkError passes it unchanged.
     */
    public int responseCode;
    public String pay_web_url;
    public String paypal_mobile_url;
    public int StatusCode;
    public String payKey;

    public GetPaymentTokenTask(Context context,boolean flag) {
        super(context, flag, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG,"json start");
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPaypalToken(ApiServices.getAuthenticationString(), uuid,
                    params[0], params[1], params[2],
                    new CallBackHelper<Response>() {
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if (null != pdHelp)
                                pdHelp.onDismiss();
                        }

                        public void on200(Response t, Response response) {
                            super.on200(t, response);
                            // The status is stored before the body is read, so it is set even if
                            // reading fails.
                            responseCode = t.getStatus();
                            JSONObject result = ApiServices.getJSON(t);
                            try {
                                RapidLogger.d(DEBUG_TAG, "Receive: \n"+ result.toString(2));
                                // A missing or non-object expressCheckoutInfo throws
                                // JSONException, which is printed, and flag 1 is still reported
                                // below.
                                String expressCheckoutInfo = result.getJSONObject("expressCheckoutInfo").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            OnApiResult(responseCode, 1, "");
                        }

                        public void failure(RetrofitError error) {
                            onFailure(error);
                            // reported becomes true just before OnApiResult, so an exception from
                            // that callback is not reported a second time by the catch.
                            boolean reported = false;
                            try {
                                JSONObject result = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", result.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(result));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Nothing is reported when the error has no response attached.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }

                            if (null != pdHelp)
                                pdHelp.onDismiss();
                        }

                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // No status is read here, so the last stored responseCode, or 0, is
                            // passed.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // A 401 goes to ApiServices.kickUser without an OnApiResult call.
                            ApiServices.kickUser(401, ctx);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPayKey() {
        return payKey;
    }

    public String getPaypal_mobile_url() {
        return paypal_mobile_url;
    }

    public String getPay_web_url() {
        return pay_web_url;
    }

    /**
     * message is empty after a 200, the server's error text after a failure, null when that body
     * can't be read, and the no_internet_title string offline.
     */
    public abstract void OnApiResult(int responseCode, int flag, String message);
}
