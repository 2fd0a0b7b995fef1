/*
 * Sends an account's email, mobile country id and mobile number as a JSON body to the
 * reset-password endpoint, then reports the result once through the abstract OnApiResult. Only the
 * authentication string and the body go with the request; no uuid is sent. The CallBackHelper
 * overrides split the outcome: on204 reports success with the status, failure pulls an error
 * message from the response body, onNetworkError reports the no-internet text, and on401 goes to
 * ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class ResetPasswordSettingTask2 extends ApiCalling {

    public int StatusCode;
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/ResetPasswordSettingTask2]";
    public ResetPasswordSettingTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        // params must be email, mobile country id and mobile number in that order. With fewer than
        // three, the index error is swallowed by the outer catch and no request or callback
        // happens.
        String email = params[0];
        String mobileCountryId = params[1];
        String mobileNum = params[2];
        RapidLogger.d(DEBUG_TAG,"json start");
        // Create request JSON object
        JSONObject jsonObjPost= new JSONObject();
        try {
            JSONObject jsonObjAccount = new JSONObject();
            jsonObjAccount.put("email",email);
            jsonObjAccount.put("mobileCountryId",mobileCountryId);
            jsonObjAccount.put("mobileNum",mobileNum);
            // For inputs "x", "1", "2" the body is
            // {"accountInfo":{"email":"x","mobileCountryId":"1","mobileNum":"2"}}.
            jsonObjPost.put("accountInfo",jsonObjAccount);

            RapidLogger.d(DEBUG_TAG,
                    "Send: \n"
                            + jsonObjPost.toString(2));

            // The compact form is sent, and the indented toString(2) above is only for the log.
            // getBytes with a charset name can throw UnsupportedEncodingException, which the outer
            // catch handles.
            TypedInput jsonBody = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi()
                    .resetPassword(ApiServices.getAuthenticationString(), jsonBody , new CallBackHelper<Response>() {



                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void on204(Response t, Response response) {
                    super.on204(t, response);

                    responseCode = t.getStatus();
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Set just before the report so that an exception from OnApiResult itself does
                    // not trigger a second, message-less report in the catch.
                    boolean reported = false;
                    // If reading the error response throws, the catch reports the status with no
                    // message (if there is a response); the dialog below is still dismissed.
                    try {
                        JSONObject responseObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure",  responseObj.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(responseObj));

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Reached when the error body can't be read or logged. For example, a 400
                        // with a non-JSON body becomes OnApiResult(400, -1, null).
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
                    // Uses the stored responseCode as it stands, possibly 0, because a network
                    // error has no HTTP status of its own.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }

            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
