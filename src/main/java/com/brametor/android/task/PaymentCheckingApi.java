/*
 * Asks the server about the payment account for a given id and keeps the returned payoutInfo
 * object as a PayoutInfo model in info. A caller subclasses it, implements OnApiResult and calls
 * callApi with the id first. Each outcome goes to OnApiResult: result 1 on the 200 path and -1 on
 * failure or network error. The dialog, context and callback hooks come from ApiCalling, and
 * responseCode is shared by all callback methods.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.PayoutInfo.PayoutInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract  class PaymentCheckingApi extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/PaymentCheckingApi]";
    /**
     * Gets the outcome: statusCode is the HTTP status or the stored responseCode, and message is
     * empty, server error text, null or the no-internet string.
     */
    public abstract void OnApiResult( int statusCode,int result,String message);
    public  int StatusCode;
    public int responseCode;

    public PayoutInfo info;

    public PaymentCheckingApi(Context context,boolean isShow) {
        super(context, isShow, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... param){
        // param needs at least one element; this line is outside the try, so an empty call throws
        // ArrayIndexOutOfBoundsException to the caller.
        final String _id=param[0];
        RapidLogger.d(DEBUG_TAG, "json start");
        try {


            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().checkPaymentAccount(ApiServices.getAuthenticationString(),_id, new CallBackHelper<Response>() {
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
                    // Result 1 is reported below even if parsing fails, so callers should check
                    // getInfo for null instead of trusting the result code alone.
                    responseCode = responseBody.getStatus();
                    JSONObject jsonObject = ApiServices.getJSON(responseBody);


                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObject.toString(2));
                        // A missing payoutInfo key throws JSONException here, which skips the
                        // assignment and leaves info at its previous value, null on a fresh
                        // instance.
                        String JsonRequestInfo = jsonObject.getJSONObject("payoutInfo").toString();
                        info = JsonUtil.toModel(JsonRequestInfo, PayoutInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // Set just before OnApiResult so that, if the callback itself throws, the
                    // catch does not report the same failure twice.
                    boolean reported = false;
                    // If anything in this block throws, the catch reports the status with no
                    // message unless the response is null; the dialog is dismissed anyway.
                    try {
                        JSONObject jsonObject = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", jsonObject.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();

                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObject));
                    } catch (Exception e) {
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
                    // A network error carries no status, so this passes whatever an earlier
                    // callback stored, or 0 on a fresh instance.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // This override calls no OnApiResult of its own for a 401; the user is signed
                    // out through kickUser instead.
                    ApiServices.kickUser(401, ctx);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public PayoutInfo getInfo() {
        return info;
    }

}
