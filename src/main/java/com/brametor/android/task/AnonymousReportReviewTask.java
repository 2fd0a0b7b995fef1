/*
 * Reports a single review by posting its id in a one-element JSON array to sendReportAnonReview,
 * then passes the outcome to the subclass's OnApiResult. ApiCalling's constructor supplies the
 * dialog and uuid used here. The CallBackHelper subclass handles the 204 path with customCode 1
 * and an empty message. The failure path uses -1 and the message from ApiServices.ErrorMessage,
 * while onNetworkError and on401 are separate routes.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AnonymousReportReviewTask extends ApiCalling {

    /**
     * Tag used for this task's log lines and set on ApiServices before the call.
     */
    private final String DEBUG_TAG = "[RapidAssign/AnonymousReportReviewTask]";

    public int StatusCode;


    public AnonymousReportReviewTask(Context context, boolean displayProgressDialog) {

        super(context, displayProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    public abstract void OnApiResult(int responseCode, int customCode, String msg);

    /**
     * Written by the 204 and failure handlers; onNetworkError reads it unchanged, 0 if nothing was
     * stored yet.
     */
    public int responseCode;

    /**
     * The Integer parameter makes this a separate overload; ApiCalling.callApi(String...) is still
     * the empty base method.
     */
    @SuppressLint("LongLogTag")
    public void callApi(Integer... params) {

        // Only params[0] is used. An empty array or a null element throws before the try, so the
        // exception goes to the caller.
        int reviewId = params[0];

        int[] reviewIdArray = {reviewId};

        JSONArray jsonArray = new JSONArray();

            // One pass for the single id. For example, 7 becomes {"reviewInfo":{"id":[7]}}.
            for (int i = 0; i < reviewIdArray.length; i++) {

                jsonArray.put(reviewIdArray[i]);

            }


        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {

            JSONObject header = new JSONObject();
            header.put("id", jsonArray);
            jsonObjPost.put("reviewInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json",
                    jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendReportAnonReview(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {

                @Override
                public void success(Response response, Response response2) {
                    // Delegates to the inherited onSuccess, then dismisses the dialog; pdHelp is
                    // null when the task was built without one.
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    JSONObject jsonObjRecv;
                    try {
                        // Parsing serves only the log line; an unparseable body is printed and
                        // does not stop the report below.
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
                    String errorMsg = null;
                    try {
                        // If the body cannot be read, OnApiResult still runs with no message (no
                        // reply at all goes to onNetworkError).
                        responseCode = error.getResponse().getStatus();
                        jsonObjRecv = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObjRecv.toString(2));

                        errorMsg = ApiServices.ErrorMessage(jsonObjRecv);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (error.getResponse() != null)
                        OnApiResult(responseCode, -1, errorMsg);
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
                    // Runs after super.on401 and hands the fixed 401 plus ctx to
                    // ApiServices.kickUser.
                    ApiServices.kickUser(401, ctx);
                }
            });


        } catch (Exception e) {
            // A failure while building the body is printed and nothing else happens: no request
            // and no OnApiResult.
            e.printStackTrace();
        }


    }


}
