/*
 * Creates a wall post through the addPost API and reports the outcome through the abstract
 * OnApiResult (status, 1 or -1, message). callApi builds the post body from three parameters:
 * title, media type and media file name. It sends the body with the auth string and the uuid held
 * by ApiCalling. On a 200 the body is only logged and success is reported. Error responses,
 * missing connectivity and 401 go to the failure, onNetworkError and on401 overrides, which share
 * the responseCode field with the caller.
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

public abstract class AddMyPostTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AddMyPostTask]";
    public int responseCode;
    public int StatusCode;

    public AddMyPostTask(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {
            // The media array always holds exactly one entry built from params[1] and params[2];
            // fewer than three parameters throws and ends in the outer catch with no request and
            // no result.
            JSONArray media = new JSONArray();
            JSONObject medialItem = new JSONObject();
            medialItem.put("type", params[1]);
            medialItem.put("filename", params[2]);
            media.put(medialItem);

            JSONObject item = new JSONObject();
            item.put("title", params[0]);
            // The description is always sent as an empty string; only the title comes from the
            // caller.
            item.put("itemDescription", "");
            item.put("media", media);

            // For params ("Hi", "image", "a.jpg") the body is a wallInfo object with title "Hi",
            // an empty itemDescription and a media array of one object with type "image" and
            // filename "a.jpg".
            jsonObjPost.put("wallInfo", item);

            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addPost(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {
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

                    // Nothing read from the body is stored or passed on; any exception here is
                    // printed and does not change the result.
                    try {
                        JSONObject json = ApiServices.getJSON(responseBody);
                        RapidLogger.d(DEBUG_TAG, "Receive: " + "\n" + json.toString(2));

                        json.getJSONObject("serviceInfo").toString();

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    responseCode = responseBody.getStatus();

                    // Reported as result 1 with an empty message whenever this handler runs,
                    // whatever the body held.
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
                        // here rather than falling into the outer catch and reporting twice.
                        try {
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            try {
                                // An error body that is not JSON gives the caller an empty message
                                // rather than the server's text.
                                OnApiResult(responseCode, -1, "");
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

                    // responseCode is not updated on this path; the caller sees the last stored
                    // status or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);

                    // No OnApiResult follows a 401; the user is signed out through kickUser
                    // instead.
                    ApiServices.kickUser(401, ctx);

                }

            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    public abstract void OnApiResult(int responseCode, int result, String errorMessage);

}
