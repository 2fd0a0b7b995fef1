/*
 * Reports a share of the given type to the server and passes the outcome to the abstract
 * OnApiResult. callApi wraps args[0] in a JSON body, sets the debug tag and posts it through
 * earnCreditsShareReport with only the auth string; no uuid is sent. Unlike a plain 200 check, the
 * onSuccessOthers override treats status 203 as success and any other status it receives as
 * failure. Error replies are reported as Result -1 with the server's message, and responseCode
 * keeps the status of the last report.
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
import retrofit.mime.TypedByteArray;

public abstract class EarnCreditSharesTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/EarnCreditSharesTask]";
    /**
     * Assigned from the reply status just before each OnApiResult call; it stays 0 until a reply
     * arrives.
     */
    public int responseCode;
    public int StatusCode;


    public EarnCreditSharesTask(Context context, boolean showProgressDialog)
    {
        super(context, showProgressDialog,context.getString(R.string.profile_loading_message_string));

    }

    /**
     * Result is 1 only for status 203 and -1 otherwise. Message is a fixed English text, the
     * server's error text, null, or the no-internet string.
     */
    public abstract void OnApiResult(int statusCode, int Result, String Message);

    @SuppressLint("LongLogTag")
    public void callApi(String... args) {

        // Read before the try, so calling with no arguments throws ArrayIndexOutOfBoundsException
        // to the caller.
        String shareType = args[0];
        RapidLogger.d("[RapidAssign/EarnCreditSharesTask]", "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {
            // Example: args[0] = "email" gives the body {"sharestype":"email"}, sent as compact
            // UTF-8 JSON.
            jsonObjPost.put("sharestype", shareType);

            RapidLogger.d("[RapidAssign/EarnCreditSharesTask]", "Send: \n" + jsonObjPost.toString(2));
            TypedByteArray body = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().earnCreditsShareReport(ApiServices.getAuthenticationString(), body, new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBase, Response response) {
                    // The inherited onSuccess runs before the dialog is dismissed; the null check
                    // covers a missing dialog helper.
                    onSuccess(responseBase, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onSuccessOthers(Response responseBase, Response response) {
                    super.onSuccessOthers(responseBase, response);
                    // The status is taken from responseBase. Only 203 counts as success: for
                    // example, 204 is reported as Result -1 with the message "204 Earn credits
                    // share failed".
                    responseCode = responseBase.getStatus();
                    if (responseCode == 203 )
                        OnApiResult(responseCode, 1, "Earn credits share successfully reported");
                    else
                        OnApiResult(responseCode, -1, responseCode + " Earn credits share failed");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // Set just before the callback, so an exception from OnApiResult itself does
                    // not make the catch report the failure again.
                    boolean reported = false;
                    try {
                        // If the error body can't be read, the catch reports the status with no
                        // message (if there is a response); the dialog is still dismissed.
                        JSONObject jsonObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObj.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObj));


                    } catch (Exception e) {
                        e.printStackTrace();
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
                    // responseCode keeps the last status assigned here, 0 on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
            // A failure while building the body or issuing the request is only printed;
            // OnApiResult is not called.
            e.printStackTrace();
        }


    }
}
