/*
 * Posts a task payment to the server as a JSON body wrapped in taskPaymentInfo, and keeps the
 * creditPaymentInfo object of a 200 reply as a TaskPaymentInfo model. A caller subclasses it,
 * implements OnApiResult and calls callApi with five string arguments. The method builds the body,
 * encodes it as UTF-8 and sends it under this task's uuid. The 200 path parses the reply, then
 * reports result 1. Failures and network errors report -1, and a 401 signs the user out. The
 * dialog, context and uuid come from ApiCalling.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.payment.TaskPaymentInfo;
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

public abstract  class PaymentToProviderTask extends ApiCalling {
    private final String DEBUG_TAG = "[Chevage/PaymentToProviderTask]";
    /**
     * statusCode is the HTTP status or stored responseCode, result is 1 or -1, and message is
     * empty, server error text, null or the no-internet string.
     */
    public abstract void OnApiResult( int statusCode,int result,String message);
    public  int StatusCode;
    public int responseCode;
    /**
     * Stays null until a 200 reply with a parsable creditPaymentInfo object arrives; there is no
     * getter, so callers read the field directly.
     */
    public TaskPaymentInfo paymentInfo;

    public PaymentToProviderTask(Context context,boolean isShow) {
        super(context, isShow, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... param){


        // Order is rslId, paymentMethod, amount, countryId, transactionId. These lines are outside
        // the try, so fewer than five elements or a non-integer number throws to the caller.
        final String _rslId=param[0];
        final int _paymentMethod=Integer.parseInt(param[1]);
        // Only whole numbers parse: "50" becomes 50, while "50.00" or "" throws
        // NumberFormatException before any request is built.
        final int _amount=Integer.parseInt(param[2]);
        final int _countryId=Integer.parseInt(param[3]);
        final String _transactionId=param[4];


        RapidLogger.d( DEBUG_TAG, "json start");
            JSONObject objPost = new JSONObject();
            JSONObject jsonObjPost = new JSONObject();
            try {

            objPost.put("rslId", _rslId);
            objPost.put("paymentMethod", _paymentMethod);
            objPost.put("amount", _amount);
            objPost.put("countryId", _countryId);
            objPost.put("transactionId", _transactionId);
            // With rslId "r1", paymentMethod 2, amount 50, countryId 3 and transactionId "t9", the
            // body is
            // {"taskPaymentInfo":{"rslId":"r1","paymentMethod":2,"amount":50,"countryId":3,"transactionId":"t9"}}.
            jsonObjPost.put("taskPaymentInfo", objPost);
            RapidLogger.d( DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));



                // The compact toString, not the indented logging form, is what gets sent; an
                // encoding failure here lands in the outer catch and sends nothing.
                TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

                ApiServices.setDebugTag(DEBUG_TAG);
                MyApplication.getApi().payToProvider(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {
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

                        try {
                            JSONObject jsonObject = ApiServices.getJSON(responseBody);
                            // Kept separate so a failure to format the log does not stop the parse
                            // below.
                            try {
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObject.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The reply is read from creditPaymentInfo, while the request was
                            // wrapped in taskPaymentInfo; a missing key leaves paymentInfo
                            // unchanged.
                            String requestInfoString = jsonObject.getJSONObject("creditPaymentInfo").toString();
                            paymentInfo = JsonUtil.toModel(requestInfoString, TaskPaymentInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Read after the parse so a parse failure still yields a status and a
                        // report with result 1.
                        responseCode = responseBody.getStatus();



                        OnApiResult(responseCode, 1,"");
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        onFailure(retrofitError);
                        // Set just before OnApiResult so an exception from the callback itself is
                        // not reported again by the catch.
                        boolean reported = false;
                        // If anything here throws, the catch reports the status with no message
                        // unless the response is null; the dialog is dismissed anyway.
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
                        // No status comes with a network error, so this repeats the last stored
                        // responseCode, or 0 if none was stored.
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {
                        super.on401(retrofitError);
                        // This override makes no OnApiResult call itself for a 401; kickUser signs
                        // the user out.
                        ApiServices.kickUser(401, ctx);
                    }
                });


        } catch (Exception e) {
            // A failure while building or encoding the body ends up here, so no request is sent
            // and OnApiResult is not called.
            e.printStackTrace();

        }

    }

}
