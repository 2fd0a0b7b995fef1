/*
 * Sends a purchase request and reports the result through the abstract OnApiResult. callApi builds
 * a nested JSON body from six string arguments and posts it through purchaseRapidPro, with the
 * authentication string and the inherited uuid. The callbacks record the HTTP status in
 * responseCode and report 1 or -1. After a 200 reply, paymentInfo is filled before OnApiResult
 * runs, so getPaymentInfo can be read inside that callback. The inherited dialog pdHelp is
 * dismissed in success and failure.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;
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

/**
 * Api Call
 * Purchase Rapid Pro
 */
public abstract class PurchaseRapidProTask extends ApiCalling {

    /**
     * Assigned only in on200 when the reply parses. If parsing throws, it keeps its previous
     * value, which is null before the first success.
     */
    public RapidproPaymentInfo paymentInfo;
    public int StatusCode;
    /**
     * Holds the last HTTP status received. onNetworkError passes whatever value it holds, which is
     * 0 if this task never got a response.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/PurchaseRapidProTask]";

    public PurchaseRapidProTask(Context context, boolean isShowLoading) {
        super(context, isShowLoading, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Expects six arguments in this order: referrer, paymentMethod, amount, countryId,
     * transactionId, productId. The three numbers are parsed before the try. Fewer than six
     * arguments, or text such as "12a", throws to the caller and nothing is sent.
     */
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        String referrer = params[0];
        int paymentMethod = Integer.parseInt(params[1]);
        int amount = Integer.parseInt(params[2]);
        int countryId = Integer.parseInt(params[3]);
        String transactionId = params[4];
        String productId = params[5];


        RapidLogger.d(DEBUG_TAG, "json start");
        // The body has the shape {"rapidproPaymentInfo":{...six fields...}}. The parsed fields go
        // out as JSON numbers, so "2" is sent as 2.
        JSONObject jsonObjPost = new JSONObject();
        try {

            JSONObject loginRequest = new JSONObject();

            loginRequest.put("referrer", referrer);
            loginRequest.put("paymentMethod", paymentMethod);
            loginRequest.put("amount", amount);
            loginRequest.put("countryId", countryId);
            loginRequest.put("transactionId", transactionId);
            loginRequest.put("productId", productId);

            jsonObjPost.put("rapidproPaymentInfo", loginRequest);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().purchaseRapidPro(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    JSONObject json;
                    try {
                        // A null JSON result or a missing rapidproPaymentInfo key is caught below.
                        // The 200 is still reported as success and paymentInfo is left unchanged.
                        json = ApiServices.getJSON(response);
                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String info = json.getJSONObject("rapidproPaymentInfo").toString();
                        paymentInfo = (RapidproPaymentInfo) JsonUtil.toModel(info, RapidproPaymentInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The status is read after the parse, so it is delivered even when parsing
                    // failed.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    // A non-JSON error body is reported from the catch with no message; an error
                    // with no response is left to onNetworkError. The dialog is still dismissed.
                    onFailure(error);
                    JSONObject json = null;
                    // This flag is set before the report. An exception while building or
                    // delivering that report therefore does not cause a second report from the
                    // catch.
                    boolean reported = false;
                    try {
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The message is the no-internet string. responseCode is not updated here.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // After the common 401 handling, kickUser gets the status and the context.
                    // OnApiResult is not called from this method.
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
     * code is the HTTP status. message is 1 on success and -1 on failure. successMsg is "" on
     * success, the server's error text, null for an unreadable error body, or the no-internet
     * string.
     */
    public abstract void OnApiResult(int code, int message, String successMsg);

    public RapidproPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

}
