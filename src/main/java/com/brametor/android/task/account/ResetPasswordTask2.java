/*
 * Requests a password reset for an account identified by an email and a mobile number. callApi
 * wraps the three values in an accountInfo JSON object, logs it and posts it as UTF-8 JSON to
 * passwordReset. A 204 reply reports type 1 with an empty message through the abstract
 * OnApiResult. An error reply reports type -1 with the text from ApiServices.ErrorMessage, and a
 * 401 also sends the user out through ApiServices.kickUser. The status of the latest reply is kept
 * in responseCode.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class ResetPasswordTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/ResetPasswordTask2]";

    public int responseCode;
    public int StatusCode;

    public ResetPasswordTask2(Context context, boolean isDisplayPd) {
        super(context, isDisplayPd, context.getString(R.string.profile_loading_message_string));
    }
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        String email = params[0];
        String mobileCountryId = params[1];
        String mobileNum = params[2];
        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject jsonObjPost = new JSONObject();
        try {
            /* Header */
            JSONObject params_common = new JSONObject();
            // org.json removes a key whose value is null, so a missing email or number simply
            // leaves that field out of accountInfo.
            params_common.put("email", email);
            params_common.put("mobileCountryId", mobileCountryId);
            params_common.put("mobileNum", mobileNum);
            jsonObjPost.put("accountInfo", params_common);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            TypedInput inDataPost = new TypedByteArray("application/json",jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().passwordReset(inDataPost, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    // Any exception while parsing or logging the body is printed and swallowed, so
                    // a 204 is reported as success whatever its body holds.
                    try {
                        JSONObject resObj = ApiServices.getJSON(result);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + resObj.toString(2));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode  = result.getStatus();
                    OnApiResult(responseCode , 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // If the error body cannot be parsed, OnApiResult is called with an empty
                    // message (no reply: onNetworkError), and the progress dialog is still dismissed.
                    String message = "";
                    try {
                        // The status is read before the body is parsed, so the real status is
                        // still reported when parsing fails afterwards.
                        responseCode  = retrofitError.getResponse().getStatus();
                        JSONObject resObj = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", resObj.toString(2));

                        message = ApiServices.ErrorMessage(resObj);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (retrofitError.getResponse() != null)
                        OnApiResult(responseCode , -1, message);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);

                    // No status is read here. responseCode keeps the value of the last reply, or 0
                    // if this task has had none.
                    OnApiResult(responseCode , -1, ctx.getString(R.string.no_internet_title));
                }
                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401,ctx);
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public abstract void OnApiResult(int code, int type, String message);
}
