/*
 * Sends a comment to the addComment API and, on a 200, maps the returned commentInfo into the
 * public item field before reporting through the abstract OnApiResult (status, 1 or -1, message).
 * callApi takes the comment text in params[0] and a second value in params[1] that goes to
 * addComment as its own argument. The callbacks share responseCode with the caller. On a 200, item
 * is written before OnApiResult runs, so the caller's implementation can read it there. Error
 * responses, missing connectivity and 401 take the same failure, onNetworkError and on401 paths as
 * the other task classes.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.WallComment.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AddMyCommentTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AddMyCommentTask]";
    public int responseCode;
    public int StatusCode;
    /**
     * Holds the last comment mapped from a 200 body; keeps its previous value, null on a fresh
     * task, when mapping fails.
     */
    public Item item;

    public AddMyCommentTask(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {
            // This local JSONObject named item hides the item field inside callApi, which is why
            // the callback has to write AddMyCommentTask.this.item.
            JSONObject item = new JSONObject();
            item.put("comment", params[0]);
            jsonObjPost.put("commentInfo", item);

            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            // Two parameters are required: with only one, params[1] throws, the outer catch prints
            // it, no request is sent and OnApiResult is never called.
            MyApplication.getApi().addComment(ApiServices.getAuthenticationString(), uuid,
                    params[1], in, new CallBackHelper<Response>() {

                @Override
                public void success(Response responseBody, Response response) {
                    onSuccess(responseBody, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response responseBody, Response response) {
                    super.on200(responseBody, response);

                    try {
                        JSONObject json = ApiServices.getJSON(responseBody);
                        RapidLogger.d(DEBUG_TAG, "Receive: " + "\n" + json.toString(2));

                        // If commentInfo is missing or does not map to Item, -1 is reported
                        // from the catch instead of success.
                        String commentInfoString = json.getJSONObject("commentInfo").toString();
                        AddMyCommentTask.this.item =  JsonUtil.toModel(commentInfoString, Item.class);
                   } catch (Exception e1) {
                        // The status is still taken from the response, so a failed mapping reports
                        // e.g. (200, -1, "").
                        e1.printStackTrace();
                        responseCode = responseBody.getStatus();
                        OnApiResult(responseCode, -1, "");
                        // Returning here stops the success report below, so a 200 yields exactly
                        // one OnApiResult call.
                        return;
                    }

                    responseCode = responseBody.getStatus();

                    // Reached only after item was mapped, so a result of 1 means item holds the
                    // new comment.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // An error body that isn't JSON still reports a failure through OnApiResult in the catch
                    // (no response at all goes to onNetworkError). The dialog is still dismissed after the try.
                    try {
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        // Nested so that an exception from the caller's OnApiResult is printed
                        // here instead of reaching the outer catch and reporting the failure
                        // again.
                        try {
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Response errorResponse = retrofitError.getResponse();
                        if (errorResponse != null) {
                            responseCode = errorResponse.getStatus();
                            try {
                                // The message is null here when the error body is not JSON, so
                                // OnApiResult implementations must accept a null errorMessage.
                                OnApiResult(responseCode, -1, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);

                    // responseCode is not updated on this path; the caller gets the previous
                    // status or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);

                    // Signs the user out instead of calling OnApiResult, so the caller gets no
                    // result for a 401.
                    ApiServices.kickUser(401, ctx);

                }

            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    public abstract void OnApiResult(int responseCode, int result, String errorMessage);

}
