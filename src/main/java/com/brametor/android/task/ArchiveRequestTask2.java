/*
 * Archives a set of requests on the server and reports the result to the subclass's OnApiResult.
 * callApi posts the first JSON array under archiveInfo.id with the auth string and the inherited
 * uuid. The CallBackHelper overrides then report flag 1 on a 204 reply and -1 on an error reply or
 * a network failure, and they hand a 401 to kickUser with no report.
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

public abstract class ArchiveRequestTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RequestCancelTask2]";

    /**
     * Written from the reply's status just before each report that has a reply, so code inside
     * OnApiResult can read it there.
     */
    public int responseCode;
    public int StatusCode;

    public ArchiveRequestTask2(Context context, boolean showprogressDialog) {
        super(context, showprogressDialog,  context.getString(R.string.profile_loading_message_string));
    }
    @SuppressLint("LongLogTag")
    public void callApi(JSONArray... params) {

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {


            final JSONObject jsonChildObjPost = new JSONObject();
            // The whole array becomes the id value: callApi(new JSONArray("[5]")) sends
            // {"archiveInfo":{"id":[5]}}. Extra arrays are ignored, and an empty argument list
            // throws into the outer catch, so no request is made.
            jsonChildObjPost.put("id", params[0]);

            jsonObjPost.put("archiveInfo", jsonChildObjPost);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            TypedInput jsonTypedInput =
                    new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().archiveRequests(ApiServices.getAuthenticationString(), uuid, jsonTypedInput, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    super.onSuccess(response, response2);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    // Only this override reports success, with an empty message and the status of
                    // the first Response argument.
                    responseCode = response.getStatus();

                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError error) {
                    super.onFailure(error);
                    boolean reported = false;
                    try {
                        // An error body that isn't JSON still reaches OnApiResult, with no
                        // message, and the dialog is still dismissed.
                        JSONObject errors = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e("failure", errors.toString(2));

                        responseCode = error.getResponse().getStatus();

                        // This is marked before the message is computed, so the catch stays silent
                        // once this point is passed, even if ErrorMessage or OnApiResult throws.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(errors));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // responseCode is not updated on this path; it carries an earlier reply's
                    // status, or 0 on a new instance.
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
     * statusCode is the outcome flag, 1 or -1 from this class. message is empty on success, and on
     * failure it is the server's error text, null, or the no-internet string.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
