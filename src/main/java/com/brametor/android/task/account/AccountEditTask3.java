/*
 * Builds a one-field account edit body from a field selector and a value, sends it with
 * editUserInfo, and reports the outcome through the abstract OnApiResult. callApi takes the JSON
 * key from params[0], wraps it under accountInfo and posts it as UTF-8 JSON. A 200 reply is parsed
 * and passed to StoreToDB.Edit_Profile_response, then reported with result 1. An error reply is
 * reported with -1 and the server's message, or with status 0 and a null message when the body
 * cannot be read.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AccountEditTask3 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AccountEditTask3]";
    public int StatusCode = 0;
    public int responseCode;
    public String error;
    public int itemCount;

    public AccountEditTask3(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(final String... params) {
        // params[0] and params[1] are read outside the try, so fewer than two arguments throws
        // ArrayIndexOutOfBoundsException to the caller instead of being swallowed.
        final String option = params[0];
        final String fieldValue = params[1];

        Log.d(DEBUG_TAG, "json start");

        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject Header = new JSONObject();
            // Example: ("Phone", "44", "7700") sends
            // {"accountInfo":{"mobileCountryId":"44","mobileNum":"7700"}}. Matching is
            // case-sensitive, and an option that matches no case sends an empty accountInfo
            // object. A null option throws NullPointerException, which the outer catch swallows.
            switch (option) {
                case "Email":
                    Header.put("email", fieldValue);
                    break;

                case "Phone":
                    Header.put("mobileCountryId", fieldValue);
                    // Only the Phone case reads a third argument. Without it, the
                    // ArrayIndexOutOfBoundsException is swallowed by the outer catch and no
                    // request is sent.
                    Header.put("mobileNum", params[2]);
                    break;

                case "pushId":
                    Header.put("pushId", fieldValue);
                    break;
                case "Username":
                    Header.put("username", fieldValue);
                    break;
                case "lang":
                    Header.put("language", fieldValue);
                    break;
                case "appVersion":
                    Header.put("appVersion", fieldValue);
                    break;

            }

            jsonObjSend.put("accountInfo", Header);
            // The body is sent as raw bytes with an explicit JSON content type, so non-ASCII
            // values reach the server encoded as UTF-8.
            TypedInput in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));

            MyApplication.getApi().editUserInfo(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response value, Response response) {
                    super.on200(value, response);
                    try {
                        JSONObject res = ApiServices.getJSON(value);
                        RapidLogger.d(DEBUG_TAG, "Send: \n" + res.toString(2));

                        responseCode = value.getStatus();
                        // This runs before OnApiResult. If parsing or storing throws, the catch
                        // swallows the exception and OnApiResult is never called for this reply.
                        StoreToDB.Edit_Profile_response(res);
                        OnApiResult(responseCode, 1, "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    try {
                        JSONObject res = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res) );

                    } catch (Exception e) {
                        e.printStackTrace();
                        // This is reached when the body is not JSON, when there is no response, or
                        // when anything above throws. Status 0 is reported while the responseCode
                        // field keeps its old value.
                        OnApiResult( 0, -1, null);
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // This reports the stored responseCode, which is 0 unless an earlier reply on
                    // this instance set it.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultCode is 1 on success and -1 on failure. message is "" on success and null for an
     * unreadable error.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String message);

}
