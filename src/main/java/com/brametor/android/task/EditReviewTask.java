/*
 * Edits a review the user wrote for a service. callApi takes the service id, review id, comment
 * and rating from params. It sends
 * {"reviewInfo":{"serviceUserReview":...,"serviceUserRating":...}} to sendEditReview together with
 * both ids. The callback reports the outcome through OnApiResult: 1 after a 200 reply, -1 after a
 * failure or a lost connection. The reply body is logged but not kept.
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

public abstract class EditReviewTask extends ApiCalling {

    public EditReviewTask(Context context, boolean progress) {
        super(context, progress, context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int StatusCode, int resultCode, String errorMsg);

    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/EditReviewTask]";

	public int responseCode;
	
	@SuppressLint("LongLogTag")
    public void callApi(String... params) {

        // Expected order is service id, review id, comment, rating. The ids go into the call, not
        // the body. These reads happen before the try, so fewer than four arguments throw to the
        // caller.
        String serviceId = params[0];
        String reviewId = params[1];
        String comment = params[2];
        String rating = params[3];

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {

            JSONObject header = new JSONObject();

            header.put("serviceUserReview", comment);
            // The rating goes out as the string it was given, so "4" is sent as "4", not as the
            // number 4.
            header.put("serviceUserRating", rating);

            jsonObjPost.put("reviewInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().sendEditReview(ApiServices.getAuthenticationString(), uuid, serviceId, reviewId, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response res, Response response) {
                    onSuccess(res, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response res, Response response) {
                    super.on200(res, response);

                    // The body is only logged; if it cannot be read, the trace is printed and the
                    // call still counts as success.
                    try {
                        JSONObject reponse = ApiServices.getJSON(res);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + reponse.toString(2));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = res.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    boolean reported = false;
                    // A non-JSON body is reported from the catch with no message (no response:
                    // onNetworkError). The dialog below is still dismissed.
                    try {
                        JSONObject reponse = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", reponse.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // The flag is set before the call runs, so an exception thrown from within
                        // this statement is not followed by a second, message-less report from the
                        // catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(reponse));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                   // responseCode is not updated here, so the status passed is left over from an
                   // earlier reply, or 0 on a fresh task.
                   OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError failureError) {
                    super.on401(failureError);
                    ApiServices.kickUser(401, ctx);
                }
            });


        } catch (Exception ex){
            ex.printStackTrace();
        }
	}
}
