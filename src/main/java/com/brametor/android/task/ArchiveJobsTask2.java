/*
 * Asks the server to archive a set of jobs given as one JSON array and reports the outcome to the
 * subclass's OnApiResult. callApi wraps the array under archiveInfo.id and posts it with the auth
 * string and the inherited uuid. The callback overrides map a 204 reply to flag 1, an error reply
 * or a network failure to -1, and a 401 to kickUser with no report. failure extracts the message
 * inside the try and reports once after it, but only when a response exists.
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

public abstract class ArchiveJobsTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RequestCancelTask2]";

    public int responseCode;
    public int StatusCode;

    public ArchiveJobsTask2(Context context, boolean showprogressDialog) {
        super(context, showprogressDialog,  context.getString(R.string.profile_loading_message_string));
    }
    @SuppressLint("LongLogTag")
    public void callApi(JSONArray... params) {

        try {
            JSONObject jsonObjPost = new JSONObject();
            final JSONObject jsonChildObjPost = new JSONObject();
            // Only the first array is used, and it is nested as is: callApi(new
            // JSONArray("[3,7]")) sends {"archiveInfo":{"id":[3,7]}}. Calling with no arguments
            // throws into the outer catch, and no request goes out.
            jsonChildObjPost.put("id", params[0]);

            jsonObjPost.put("archiveInfo", jsonChildObjPost);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            TypedInput jsonTypedInput =
                    new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().archiveJobs(ApiServices.getAuthenticationString(), uuid, jsonTypedInput, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    super.onSuccess(response, response2);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    // Success is reported only from this 204 override, with the status of the
                    // first Response argument and an empty message.
                    responseCode = response.getStatus();

                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError error) {
                    super.onFailure(error);
                    // This stays null when the body can't be parsed or ErrorMessage throws, and
                    // the subclass then gets a null message.
                    String message = null;
                    try {
                        // An error body that isn't JSON is still reported, with no message (no
                        // reply at all goes to onNetworkError).
                        JSONObject errors = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e("failure", errors.toString(2));

                        message = ApiServices.ErrorMessage(errors);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (error.getResponse() != null) {
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, message);
                    }

                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // responseCode is passed unchanged here, so it holds the status of an earlier
                    // reply on this instance, or 0.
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

    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
