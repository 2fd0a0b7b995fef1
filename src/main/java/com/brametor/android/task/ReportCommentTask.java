/*
 * Sends a report comment and reports the result through OnApiResult. callApi wraps the comment
 * text in a reportInfo JSON body and sends it through addComment. The call also passes the
 * authentication string, the inherited uuid and the second argument. The callbacks store the HTTP
 * status in responseCode, report 1 or -1, and dismiss the inherited dialog pdHelp.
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

/**
 * Api Call
 * Report Comment
 */
public abstract class ReportCommentTask extends ApiCalling {

    public int StatusCode;
    /**
     * Holds the last HTTP status. onNetworkError reports whatever value it holds.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/ReportCommentTask]";

    public ReportCommentTask(Context context, boolean isShowLoading) {
        super(context, isShowLoading, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Expects the comment text and then a second string for addComment. With only one argument,
     * params[1] throws inside the try after the body is built. In that case nothing is sent and
     * OnApiResult is not called.
     */
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {
            JSONObject requestInfo = new JSONObject();
            requestInfo.put("comment", params[0]);
            // Gives {"reportInfo":{"comment":text}}.
            jsonObjPost.put("reportInfo", requestInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            // The compact UTF-8 bytes are sent. The indented copy is only logged.
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addComment(ApiServices.getAuthenticationString(), uuid, params[1], in, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // Any exception while reading the reply is caught, including a missing
                    // commentInfo object. A 200 is still reported as success.
                    try {
                        JSONObject json = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                        json.getJSONObject("commentInfo").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = response.getStatus();
                    // 1 marks success, with an empty message.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    JSONObject json = null;
                    // This flag is set before the report, so a failure while building or
                    // delivering it does not cause a second report from the catch.
                    boolean reported = false;
                    try {
                        // A non-JSON error body is reported from the catch with no message (no
                        // response: onNetworkError), and the dialog is still dismissed.
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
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
                    // The message is the no-internet string.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // After the common 401 handling, kickUser gets 401 and the context.
                    // OnApiResult is not called here.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * statusCode is 1 or -1. message is "" on success, the server's error text, null, or the
     * no-internet string.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String message);

}
