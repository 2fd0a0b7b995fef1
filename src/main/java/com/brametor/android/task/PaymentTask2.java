/*
 * Asks the server to make a payment for this task's uuid and keeps the subscription and expiry
 * dates it returns as strings. A caller subclasses it, implements OnApiResult and calls callApi,
 * whose arguments are not read. The 200 path stores the dates, then reports result 1. Failures and
 * network errors report -1, and a 401 signs the user out. The dialog, context and uuid come from
 * ApiCalling, and responseCode is shared by the callbacks.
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

public abstract  class PaymentTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/PaymentTask2]";
    /**
     * statusCode is the HTTP status or stored responseCode, result is 1 or -1, and message is
     * empty, server error text, null or the no-internet string.
     */
    public abstract void OnApiResult( int statusCode,int result,String message);
    public  int StatusCode;
    public int responseCode;
    /**
     * Both dates are kept as the server's strings with no parsing, and stay null until a 200
     * response carries subscriptionInfo.
     */
    public String subscriptionDate;
    public String expireDate;

    public PaymentTask2(Context context,boolean isShow) {
        super(context, isShow, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... param){


        try {


            ApiServices.setDebugTag(DEBUG_TAG);
            // The request carries only the auth string and uuid; nothing passed to callApi is
            // used.
            MyApplication.getApi().makePayment(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBody, Response response) {
                    onSuccess(responseBody, response);
                    if (pdHelp!=null){
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on200(Response responseBody, Response response) {
                    super.on200(responseBody, response);
                    // Any exception, such as a missing subscriptionInfo key, is swallowed; if
                    // expireDate is missing, subscriptionDate is still set from the line before.
                    try {
                    JSONObject jsonObject = ApiServices.getJSON(responseBody);
                    JSONObject jsonSub = jsonObject.getJSONObject("subscriptionInfo");
                    subscriptionDate=jsonSub.getString("subscriptionDate");
                    expireDate=jsonSub.getString("expireDate");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Read after the parse so the status is stored and reported even when parsing
                    // threw.
                    responseCode = responseBody.getStatus();




                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // Set just before OnApiResult so that if the callback throws, the catch does
                    // not report the failure a second time.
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
                    if (pdHelp!=null){
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // A network error has no status, so this passes the last stored responseCode,
                    // or 0 on a fresh instance.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // This override makes no OnApiResult call itself for a 401; the user is signed
                    // out through kickUser.
                    ApiServices.kickUser(401, ctx);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getExpireDate() {
        return expireDate;
    }
    public String getSubscriptionDate() {
        return subscriptionDate;
    }


}
