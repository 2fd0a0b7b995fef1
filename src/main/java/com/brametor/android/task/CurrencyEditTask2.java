/*
 * Sends a preferred-currency change to the server and reports the outcome through the abstract
 * OnApiResult, which each subclass implements. callApi builds a JSON body from its first argument,
 * sets the debug tag on ApiServices, and issues putCurrencyDetails with the auth string and the
 * inherited uuid. The anonymous CallBackHelper then routes the reply: a 200 reply is stored
 * through StoreToDB and reported with Result 1, and error replies are reported with Result -1. The
 * public responseCode field holds the last status that was reported.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class CurrencyEditTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/CurrencyEditTask2]";
    /**
     * Assigned from a response status just before OnApiResult is called, so the callback can read
     * it; it stays 0 until a reply arrives.
     */
    public int responseCode;
    public int StatusCode;

    public CurrencyEditTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Result is 1 on success and -1 on every failure path. Message is empty on success, the
     * server's error text on an error reply, null when that text can't be read, or the no-internet
     * string on a network error.
     */
    public abstract void OnApiResult(int statusCode, int Result, String Message);

    @SuppressLint("LongLogTag")
    public void callApi(String... args) {

        // Read before the try, so calling with no arguments throws ArrayIndexOutOfBoundsException
        // straight to the caller instead of being caught below.
        String EditCurrency = args[0];
        RapidLogger.d("[RapidAssign/CurrencyEditTask2]", "json start");
        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject accountInfo = new JSONObject();
            accountInfo.put("preferredCurrency", EditCurrency);

            // Example: args[0] = "EUR" gives the body {"accountInfo":{"preferredCurrency":"EUR"}};
            // toString(2) only produces the indented form for the log.
            jsonObjSend.put("accountInfo", accountInfo);
            RapidLogger.d("[RapidAssign/CurrencyEditTask2]", "Send: \n" + jsonObjSend.toString(2));
            // getBytes with a named charset declares a checked exception, so building the body has
            // to sit inside the outer try.
            TypedByteArray body = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().putCurrencyDetails(ApiServices.getAuthenticationString(), uuid, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBase, Response response) {
                    // Hands the reply to the inherited onSuccess first and then dismisses the
                    // progress dialog; the null check covers a task that has no dialog helper.
                    onSuccess(responseBase, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // Parsing and storing are guarded on their own, so a malformed body or a store
                    // error is only printed and the call is still reported as Result 1.
                    try {
                        JSONObject jsonObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObj.toString(2));
                        StoreToDB.Edit_Currency_Response(jsonObj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // Set just before the callback, so that if OnApiResult itself throws, the
                    // catch doesn't report the same failure a second time.
                    boolean reported = false;
                    // If reading the error body throws, the catch still calls OnApiResult with the
                    // status and no message (a missing response is left to onNetworkError). The
                    // dialog is still dismissed because that step comes after the catch.
                    try {
                        JSONObject jsonObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObj.toString(2));
                        responseCode = error.getResponse().getStatus();

                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObj));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode is not updated here; it holds whatever the last assignment
                    // left, which is 0 on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception ex) {
            // Any exception while building the body or issuing the request is only printed:
            // OnApiResult is not called and this method does not dismiss the dialog.
            ex.printStackTrace();
        }


    }
}
