/*
 * Posts a review text and rating for the service whose id is the first parameter, and reports the
 * outcome through the abstract OnApiResult. The service id goes to sendAnonReview as its own
 * argument and is not part of the body. The ApiCalling constructor provides ctx, pdHelp and uuid.
 * The 201 handler reports customCode 1 with an empty message. Failures with a reply report -1 with
 * a parsed message, or "" when the body cannot be parsed.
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

public abstract class AnonymousReviewTask extends ApiCalling {

    /**
     * Log tag for this task, also handed to ApiServices.setDebugTag before sending.
     */
    private final String DEBUG_TAG = "[RapidAssign/AnonymousReviewTask]";

    public int StatusCode;


    public AnonymousReviewTask(Context context, boolean displayProgressDialog) {

        super(context, displayProgressDialog, context.getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int responseCode, int customCode, String msg);
    /**
     * Status from the last 201 or failure reply; onNetworkError reports it as is, 0 before any
     * reply.
     */
    public int responseCode;

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {

        // Needs three params, or ArrayIndexOutOfBoundsException escapes to the caller since this
        // line is outside the try.
        String serviceId = params[0], comment = params[1], rating = params[2];

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {

            JSONObject header = new JSONObject();
            header.put("serviceUserReview", comment);
            // The rating is put as a JSON string, not a number. Example: ("7", "Great", "5") gives
            // {"reviewInfo":{"serviceUserReview":"Great","serviceUserRating":"5"}}, with "7"
            // passed separately as the service id.
            header.put("serviceUserRating", rating);

            jsonObjPost.put("reviewInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json",
                    jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendAnonReview(ApiServices.getAuthenticationString(), uuid, serviceId, in, new CallBackHelper<Response>() {

                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on201(Response response, Response response2) {
                    super.on201(response, response2);
                    JSONObject jsonObjRecv;
                    try {
                        // The body is parsed only for the log; a parse exception is printed and
                        // the 201 result is still reported.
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
                        // A reply body that cannot be parsed still reports the status with an
                        // empty message; the dialog below is dismissed either way.
                        responseCode = error.getResponse().getStatus();
                        // Set to "" only after the status read succeeds. So a reply whose body
                        // will not parse reports "", while no reply leaves null, but the
                        // null-response check below skips the call in that case.
                        errorMsg = "";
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
                    // Sends the no-internet string with whatever responseCode last held.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // Passes 401 and ctx to ApiServices.kickUser after the inherited on401.
                    ApiServices.kickUser(401, ctx);
                }
            });


        } catch (Exception e) {
            // Body-building errors are printed only; the request is not sent and OnApiResult is
            // not called.
            e.printStackTrace();
        }


    }


}
