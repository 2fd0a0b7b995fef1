/*
 * Sends a written review and a numeric rating for the task whose id is in the static
 * MyApplication.taskID, and reports the outcome through the abstract OnApiResult. That id must be
 * set before callApi. The body goes to applicantRating with the auth string and uuid from
 * ApiCalling. The 200 handler reports customCode 1 with an empty message. The failure handler
 * reports -1 with ApiServices.ErrorMessage, or null when the body cannot be parsed.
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
import retrofit.mime.TypedInput;

public abstract class ApplicantRatingTask2 extends ApiCalling {

    /**
     * Tag for this task's logs and for ApiServices.setDebugTag.
     */
    private final String DEBUG_TAG = "[RapidAssign/ApplicantRatingTask2]";

    public int StatusCode;


    public ApplicantRatingTask2(Context context, boolean displayProgressDialog) {

        super(context, displayProgressDialog, context.getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int responseCode, int customCode, String msg);
    /**
     * Status from the last 200 or failure reply; it is 0 before any, and onNetworkError reports it
     * unchanged.
     */
    public int responseCode;

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {

        String userReview = params[0];
        // A non-numeric rating throws NumberFormatException here, and fewer than two params throws
        // ArrayIndexOutOfBoundsException. Both happen outside the try, so they reach the caller.
        int userRating = Integer.parseInt(params[1]);


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjSend = new JSONObject();

        try {

            JSONObject header = new JSONObject();

            header.put("applicantReview",userReview);
            // The rating is put as a JSON number. Example: ("Good", "4") gives
            // {"taskInfo":{"applicantReview":"Good","applicantRating":4}}.
            header.put("applicantRating", userRating);
            jsonObjSend.put("taskInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
        TypedInput in = new TypedByteArray("application/json",
                jsonObjSend.toString().getBytes("UTF-8"));

        ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().applicantRating(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, in, new CallBackHelper<Response>() {

            @Override
            public void success(Response response, Response response2) {
                onSuccess(response, response2);
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void on200(Response response, Response response2) {
                super.on200(response, response2);
                JSONObject jsonObjRecv;
                try {
                    // The body is parsed only to log it; a parse exception is printed and the
                    // result is still reported.
                    jsonObjRecv = ApiServices.getJSON(response);
                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObjRecv.toString(2));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                responseCode = response.getStatus();
                OnApiResult(responseCode, 1, "");

            }


            @Override
            public void failure(RetrofitError error) {
                onFailure(error);

                JSONObject jsonObjRecv;
                boolean reported = false;
                try {
                    // Any exception in this block before OnApiResult is reported from the catch,
                    // with no message, if there is a response; the dialog below is still dismissed.
                    jsonObjRecv = ApiServices.getJSON(error.getResponse());
                    RapidLogger.e("failure", jsonObjRecv.toString(2));

                    responseCode = error.getResponse().getStatus();
                    // Set before the call so that an exception from inside OnApiResult does not
                    // trigger a second report from the catch.
                    reported = true;
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObjRecv));

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!reported && error.getResponse() != null) {
                        responseCode = error.getResponse().getStatus();
                        // Unlike the parsed path, this reports a null message.
                        OnApiResult(responseCode, -1, null);
                    }
                }
                if (pdHelp != null)
                    pdHelp.onDismiss();

            }

            @Override
            public void onNetworkError(RetrofitError error) {
                super.onNetworkError(error);
                // Reports the no-internet string with the last stored responseCode.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError error) {
                super.on401(error);
                // After the inherited 401 handling, hands 401 and ctx to ApiServices.kickUser.
                ApiServices.kickUser(401, ctx);
            }
        });


        } catch (Exception e) {
            // Exceptions while building the body are only printed; the request is not sent and
            // OnApiResult is not called.
            e.printStackTrace();
        }


    }


}
