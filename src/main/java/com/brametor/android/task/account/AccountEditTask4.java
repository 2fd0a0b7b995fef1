/*
 * Sends a full account edit, with username, email and mobile number together, through editUserInfo
 * and reports the outcome via the abstract OnApiResult. callApi takes four positional strings,
 * encodes the username with EmojiUtil, wraps all fields under accountInfo and posts them as UTF-8
 * JSON. On a 200 reply the result is reported with 1, and only then is the body handed to
 * StoreToDB.Edit_Profile_response. Error replies are reported with -1 and the server's message
 * when it is readable.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AccountEditTask4 extends ApiCalling {

    private final String DEBUG_TAG = "[Brametor/AccountEditTask4]";
    public int StatusCode = 0;
    public int responseCode;
    public String error;
    public int itemCount;

    public AccountEditTask4(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.saving));
    }

    @SuppressLint("LongLogTag")
    public void callApi(final String... params) {
        // The argument order is username, email, phone, country id. Fewer than four arguments
        // throws ArrayIndexOutOfBoundsException here, outside the try, so it reaches the caller.
        final String username = params[0];
        final String email = params[1];
        final String phone = params[2];
        final String coutryId = params[3];

        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject Header = new JSONObject();

            // Only the username goes through EmojiUtil.encode; the other fields are sent as given.
            // Example: ("ann", "e", "7700", "44") yields accountInfo with username set to
            // EmojiUtil.encode("ann"), email "e", mobileCountryId "44" and mobileNum "7700".
            Header.put("username", EmojiUtil.encode(username));
            Header.put("email", email);
            Header.put("mobileCountryId", coutryId);
            // Putting a null value removes the key from the JSONObject, so a null argument leaves
            // that field out of the body.
            Header.put("mobileNum", phone);


            jsonObjSend.put("accountInfo", Header);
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
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                        responseCode = value.getStatus();
                        // OnApiResult runs before StoreToDB.Edit_Profile_response, so the callback
                        // executes before the reply body is handed on. An exception from either
                        // call is printed and swallowed.
                        OnApiResult(responseCode, 1, "");

                        StoreToDB.Edit_Profile_response(res);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    String message = "";
                    try {
                        // The status is taken first so that an unparseable body still reports the
                        // real code. With no response this line throws, and the check below then
                        // skips OnApiResult.
                        responseCode = error.getResponse().getStatus();
                        JSONObject res = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        // If the error body is not JSON, this throws. The failure is
                        // then reported with an empty message (no reply: onNetworkError).
                        message = ApiServices.ErrorMessage(res);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (error.getResponse() != null)
                        OnApiResult(responseCode, -1, message);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // This uses whatever responseCode holds, which is 0 on a fresh instance.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // After the base handling, the 401 goes to ApiServices.kickUser with the
                    // inherited ctx. OnApiResult is not called here.
                    ApiServices.kickUser(401, ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int resultCode, String message);

}
