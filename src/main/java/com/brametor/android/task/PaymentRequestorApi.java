/*
 * Sends a payment request for an amount under this task's uuid and keeps the returned pay key and
 * two payment URLs for later reads through the getters. A caller subclasses it, implements
 * OnApiResult and calls callApi with the amount first. The 200 path reports result 1, failures and
 * network errors report -1, and a 401 signs the user out. The dialog, context and uuid come from
 * ApiCalling, and responseCode is shared by the callbacks, so it holds the last status any of them
 * stored.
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

public abstract  class PaymentRequestorApi extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/PaymentRequestorApi]";
    /**
     * statusCode is the HTTP status or stored responseCode, result is 1 or -1, and message is
     * empty, server error text, null or the no-internet string.
     */
    public abstract void OnApiResult( int statusCode,int result,String message);
    public  int StatusCode;
    public int responseCode;

    public String payKey;

    /**
     * Filled from the response key paypal_web_url, not pay_web_url.
     */
    public String pay_web_url;
    public String paypal_mobile_url;

    public PaymentRequestorApi(Context context,boolean isShow) {
        super(context, isShow, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... param){



        // The amount is passed on as the raw string with no parsing; param needs at least one
        // element or this throws outside the try.
        final String _amount=param[0];

        RapidLogger.d(DEBUG_TAG, "json start");
        try {


            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().requestPayment(ApiServices.getAuthenticationString(), uuid, _amount, new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBody, Response response) {
                    onSuccess(responseBody, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on200(Response responseBody, Response response) {
                    super.on200(responseBody, response);
                    responseCode = responseBody.getStatus();
                    JSONObject jsonObject = ApiServices.getJSON(responseBody);

                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObject.toString(2));
                        // getString throws on the first missing key and skips the rest: if
                        // paypal_web_url is absent, payKey is set but both URL fields keep their
                        // old values.
                        payKey = jsonObject.getString("payKey");
                        pay_web_url=jsonObject.getString("paypal_web_url");
                        paypal_mobile_url=jsonObject.getString("paypal_mobile_url");
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }



                    // Reported even when the parse above failed, so a caller should check the
                    // getters for null.
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // Set just before OnApiResult so an exception thrown by the callback itself
                    // does not trigger a second report from the catch.
                    boolean reported = false;
                    // If anything here throws, the catch reports the status with no message unless
                    // the response is null (onNetworkError's case); the dialog is dismissed anyway.
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();

                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
                    }catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }

                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // No status comes with a network error, so this repeats the last stored
                    // responseCode, or 0 if none was stored yet.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // This override makes no OnApiResult call itself for a 401; kickUser signs the
                    // user out instead.
                    ApiServices.kickUser(401, ctx);
                }
            });
        }catch (Exception e) {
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
}
