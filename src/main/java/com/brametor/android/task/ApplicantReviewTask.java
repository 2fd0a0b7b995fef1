/*
 * Posts one applicant rating or review for a job and passes the outcome to the subclass's
 * OnApiResult. callApi builds a small JSON body and sends it with the auth string, the inherited
 * uuid and the job id. The CallBackHelper overrides then report flag 1 for a 200 reply and -1 for
 * an error reply or a network failure, while a 401 calls kickUser without reporting. The success
 * and failure overrides dismiss the inherited progress dialog.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class ApplicantReviewTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/ApplicantReviewTask]";

    public int responseCode;
    public int StatusCode;

    public ApplicantReviewTask(Context context, boolean showprogressDialog) {
        super(context, showprogressDialog,  context.getString(R.string.profile_loading_message_string));
    }
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        // These reads sit outside the try, so fewer than three arguments throw
        // ArrayIndexOutOfBoundsException to the caller rather than being swallowed.
        String jobId = params[0];
        String note = params[1];
        String review = params[2];
        // PREPARE JSON REQUEST
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject jsonChildObjPost = new JSONObject();
            // Only a note of exactly "rating" picks applicantRating: callApi("17", "rating", "4")
            // sends {"taskInfo":{"applicantRating":"4"}}. Any other note uses applicantReview, and
            // a null note throws into the outer catch, so nothing is sent.
            if (note.equals("rating")){
                jsonChildObjPost.put("applicantRating", review);
            }else {
                jsonChildObjPost.put("applicantReview", review);
            }
            jsonObjSend.put("taskInfo", jsonChildObjPost);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));

            TypedInput jsonTypedInput =
                    new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendLikeBusiness(ApiServices.getAuthenticationString(), uuid, jobId, jsonTypedInput, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    super.onSuccess(response, response2);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    JSONObject json = ApiServices.getJSON(response);

                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The status comes from the first Response argument and is stored before the
                    // callback, so a subclass can also read responseCode there.
                    responseCode = response.getStatus();

                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError error) {
                    super.onFailure(error);
                    boolean reported = false;
                    try {
                        JSONObject errors = ApiServices.getJSON(error.getResponse());

                        // If the error body can't be read as JSON, the catch reports the status
                        // with no message. The dialog below is still dismissed.
                        RapidLogger.e("failure", errors.toString(2));

                        responseCode = error.getResponse().getStatus();

                        // This is set before ErrorMessage runs, so once this line is reached the
                        // catch makes no second report, even if the message lookup or the subclass
                        // callback throws.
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

                    // No status is read on this path, so responseCode keeps whatever an earlier
                    // reply left, or 0 on a fresh instance.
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
     * statusCode is the outcome flag, 1 or -1 here, and not the StatusCode field; message is empty
     * on success and null when an error body can't be read.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
