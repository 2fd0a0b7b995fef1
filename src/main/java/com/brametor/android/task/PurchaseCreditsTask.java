/*
 * Posts a credit purchase to the server as a JSON body wrapped in creditPaymentInfo, and keeps the
 * creditPaymentInfo object of a 201 reply as a CreditPaymentInfo model. A caller subclasses it,
 * implements OnApiResult and calls callApi with six string arguments. The method builds the body,
 * encodes it as UTF-8 and sends it under this task's uuid. The 201 path parses the reply, then
 * reports result 1. Failures and network errors report -1, and a 401 signs the user out. The
 * dialog, context and uuid come from ApiCalling, and responseCode is shared by the callbacks.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract  class PurchaseCreditsTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/PurchaseCreditsTask]";
    /**
     * statusCode is the HTTP status or stored responseCode, result is 1 or -1, and message is
     * empty, server error text, null or the no-internet string.
     */
    public abstract void OnApiResult( int statusCode,int result,String message);
    public  int StatusCode;
    public int responseCode;
    /**
     * Stays null until a 201 reply with a parsable creditPaymentInfo object arrives; a parse
     * failure keeps the previous value.
     */
    public CreditPaymentInfo paymentInfo;

    public PurchaseCreditsTask(Context context,boolean isShow) {
        super(context, isShow, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... param){


        // Order is referrer, paymentMethod, amount, countryId, transactionId, productId. Parsing
        // is outside the try, so fewer than six elements or a non-integer number throws to the
        // caller.
        final String _referrer=param[0];
        final int _paymentMethod=Integer.parseInt(param[1]);
        // Only whole numbers parse: "100" becomes 100, while "9.99" throws NumberFormatException
        // before anything is sent.
        final int _amount=Integer.parseInt(param[2]);
        final int _countryId=Integer.parseInt(param[3]);
        final String _transactionId=param[4];
        final String _productId=param[5];

        RapidLogger.d( DEBUG_TAG, "json start");
            JSONObject objPost = new JSONObject();
            JSONObject jsonObjPost = new JSONObject();
            try {

                objPost.put("referrer", _referrer);
                objPost.put("paymentMethod", _paymentMethod);
                objPost.put("amount", _amount);
                objPost.put("countryId", _countryId);
                objPost.put("transactionId", _transactionId);
                objPost.put("productId", _productId);
                // With referrer "x", paymentMethod 1, amount 100, countryId 3, transactionId "t"
                // and productId "p", the body is
                // {"creditPaymentInfo":{"referrer":"x","paymentMethod":1,"amount":100,"countryId":3,"transactionId":"t","productId":"p"}}.
                jsonObjPost.put("creditPaymentInfo", objPost);
                RapidLogger.d( DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

                // The compact toString is what is sent; an encoding failure goes to the outer
                // catch, so no request is made.
                TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

                ApiServices.setDebugTag(DEBUG_TAG);
                MyApplication.getApi().purchaseCredits(ApiServices.getAuthenticationString(), uuid,in, new CallBackHelper<Response>() {
                    @Override
                    public void success(Response responseBody, Response response) {
                        onSuccess(responseBody, response);
                        if (pdHelp!=null){
                            pdHelp.onDismiss();
                        }

                    }

                    // on201 is the only success-status hook overridden here, so result 1 and the
                    // parse below happen on this path alone.
                    @Override
                    public void on201(Response responseBody, Response response) {
                        super.on201(responseBody, response);
                        try {
                            JSONObject jsonObject = ApiServices.getJSON(responseBody);
                            // Kept separate so a failure to format the log does not stop the model
                            // from being parsed.
                            try {
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObject.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Re-serialising the nested object lets JsonUtil map it to
                            // CreditPaymentInfo; a missing key throws and leaves paymentInfo
                            // unchanged.
                            String requestInfoString = jsonObject.getJSONObject("creditPaymentInfo").toString();
                            paymentInfo = JsonUtil.toModel(requestInfoString, CreditPaymentInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Read after the parse so the status is still reported when parsing threw.
                        responseCode = responseBody.getStatus();

                        OnApiResult(responseCode, 1,"");
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        onFailure(retrofitError);
                        // Set just before OnApiResult so that, if the callback throws, the catch
                        // does not report the failure a second time.
                        boolean reported = false;
                        // If anything here throws, the catch reports the status with no message
                        // unless the response is null; the dialog is dismissed anyway.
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
                        if (pdHelp!=null){
                            pdHelp.onDismiss();
                        }
                    }

                    @Override
                    public void onNetworkError(RetrofitError retrofitError) {
                        super.onNetworkError(retrofitError);
                        // A network error has no status, so this passes the last stored
                        // responseCode, or 0 on a fresh instance.
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {
                        super.on401(retrofitError);
                        // This override makes no OnApiResult call itself for a 401; the user is
                        // signed out through kickUser.
                        ApiServices.kickUser(401, ctx);
                    }
                });


            } catch (Exception e) {
                // A failure while building or encoding the body ends up here, so no request is
                // sent and OnApiResult is not called.
                e.printStackTrace();

            }
    }
    public CreditPaymentInfo getPaymentInfo(){
        return paymentInfo;
    }
}
