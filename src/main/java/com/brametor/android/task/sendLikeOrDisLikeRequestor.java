/*
 * Sends a numeric applicant rating for the task held in MyApplication.taskID and reports the
 * outcome through the abstract OnApiResult. callApi parses params[0] as an int, wraps it as
 * applicantRating under taskInfo and posts it with sendLikeBusiness. A 200 reply is logged and
 * reported with result 1 whatever its body holds. An error reply is reported with -1 and the
 * server's message, or with a null message when the body cannot be read.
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

public abstract class sendLikeOrDisLikeRequestor extends ApiCalling {

    public int StatusCode = 0;
    /**
     * responseCode is the last HTTP status seen. It is 0 until a reply sets it, and onNetworkError
     * reports whatever it holds.
     */
    public int responseCode, totalPg;
    private final String DEBUG_TAG = "[RapidAssign/sendLikeOrDisLikeRequestor]";

    public sendLikeOrDisLikeRequestor(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(final String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");
        // This line is outside the try, so calling with no arguments throws
        // ArrayIndexOutOfBoundsException to the caller.
        final String like = params[0];

        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject Header = new JSONObject();
            // The rating is sent as a JSON number: "3" gives {"taskInfo":{"applicantRating":3}}. A
            // non-numeric or null argument throws NumberFormatException, which the outer catch
            // swallows, so no request is sent and OnApiResult is never called.
            Header.put("applicantRating", Integer.parseInt(like));
            jsonObjSend.put("taskInfo", Header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));

            TypedInput in = null;
            in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            // MyApplication.taskID is read at call time, so it must already name the rated task.
            MyApplication.getApi().sendLikeBusiness(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, in, new CallBackHelper<Response>() {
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

                        // Parsing here only feeds the log. A body without taskInfo throws into the
                        // catch, and the 200 is still reported below.
                        String json = res.getJSONObject("taskInfo").toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = value.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    boolean reported = false;
                    try {
                        JSONObject res = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        // If the error has no readable JSON body, the catch reports the status with
                        // no message.
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res) );
                    } catch (Exception e) {
                        e.printStackTrace();
                        // reported prevents a second call when ErrorMessage or OnApiResult threw
                        // after the status was read. A missing response skips reporting
                        // altogether.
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
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // After the base handling, the 401 goes to ApiServices.kickUser with the
                    // inherited ctx. OnApiResult is not called on this path.
                    ApiServices.kickUser(401, ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * resultCode is 1 on success and -1 on failure. message is "" on success and null for an
     * unreadable error body.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String message);
}
