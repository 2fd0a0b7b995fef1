/*
 * Fetches a page of comments for a wall and exposes the mapped CommentInfo and the total page
 * count in public fields. callApi picks the wall id from strings[0], falling back to the inherited
 * uuid when it is empty, and passes strings[1] through as the next request argument. on200 maps
 * commentInfo and the page total, and on204 reports an answer with no body. failure,
 * onNetworkError and on401 cover the errors, all reporting through the abstract OnApiResult.
 * Success codes are 1 for parsed data, 2 for a 204 and -1 for errors.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.WallComment.CommentInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetCommentTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetCommentTask]";

    public int responseCode, StatusCode, totalPg;
    public CommentInfo commentInfo;


    public GetCommentTask(Context context, boolean isShowPd) {
        super(context, isShowPd, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... strings) {
        try {

            // An empty id means the current user's own wall
            String xUUID;
            // Example: strings {"", "3"} uses uuid as the id, while {"abc", "3"} uses "abc". A
            // null strings[0] or a missing strings[1] throws inside this try and is only printed.
            if (strings[0].equals("")) {
                xUUID = uuid;
            } else {
                xUUID = strings[0];
            }


            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getComment(ApiServices.getAuthenticationString(), xUUID, strings[1], new CallBackHelper<Response>() {

                @Override
                public void success(Response o, Response response) {
                    super.onSuccess(o, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);


                    try {
                        // The body is read from response, the second argument.
                        JSONObject res = ApiServices.getJSON(response);

                        RapidLogger.d(DEBUG_TAG,"Receive: \n"+res.toString(2));

                        String commentInfoString = res.getJSONObject("commentInfo").toString();
                        // If "commentInfo" is missing or fails to map, -1 is reported from the
                        // catch.
                        commentInfo = JsonUtil.toModel(commentInfoString, CommentInfo.class);

                        // Runs after commentInfo is mapped, so if this throws, commentInfo is
                        // already replaced even though -1 is reported.
                        totalPg = ApiServices.getTotalPage(response);

                    } catch (Exception e) {
                        e.printStackTrace();
                        responseCode = response.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }

                    // Reached only when both commentInfo and totalPg were set.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void on204(Response result, Response response) {
                    super.on204(result, response);
                    // A 204 has no body, so nothing is parsed.
                    responseCode = result.getStatus();
                    // Code 2 leaves commentInfo and totalPg as they were, so they still hold the
                    // values from the previous page.
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    super.onFailure(e);

                    // Set before OnApiResult, so that if OnApiResult throws, the catch does not
                    // report the same failure again.
                    boolean reported = false;
                    try {
                        // Without a parseable error body this throws, and the catch reports the
                        // status with no message unless there is no response.
                        JSONObject res = ApiServices.getJSON(e.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = e.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (!reported && e.getResponse() != null) {
                            responseCode = e.getResponse().getStatus();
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
                    // responseCode is not refreshed here, so the last stored status is passed, 0
                    // on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // On 401 the user goes to ApiServices.kickUser, and OnApiResult is not called
                    // from this override.
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int successCode, String errorMsg);

}
