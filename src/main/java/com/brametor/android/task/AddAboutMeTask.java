/*
 * Posts the user's about-me text to the addAboutMe API and reports the outcome through the
 * abstract OnApiResult, which the caller implements to receive (HTTP status, 1 for success or -1
 * for failure, message). callApi wraps params[0] in a JSON body and sends it with the auth string
 * and the uuid held by ApiCalling. The CallBackHelper overrides then route the outcome: on200
 * reports success, failure reports the server's error text, onNetworkError reports the no-internet
 * string and on401 signs the user out. These callbacks share the responseCode field, and each
 * writes it before reporting except onNetworkError.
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

public abstract class AddAboutMeTask extends ApiCalling {

    /**
     * Longer than the 23 characters Android lint allows for a log tag, hence the LongLogTag
     * suppression on callApi; it is also handed to ApiServices.setDebugTag before the request.
     */
    private final String DEBUG_TAG = "[RapidAssign/AddAboutMeTask]";
    /**
     * Status of the last response a callback handled; 0 on a fresh task until one arrives.
     */
    public int responseCode;
    public int StatusCode;

    public AddAboutMeTask(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... params) {

        // params[0] is stored as a plain string, not parsed: {"a":1} ends up as the escaped string
        // value "{\"a\":1}" under aboutMeInfo.aboutMeJson. An empty params array throws here into
        // the outer catch, so nothing is sent and OnApiResult is never called.
        String aboutMeJson = params[0];
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {
            JSONObject aboutmeInfo = new JSONObject();
            aboutmeInfo.put("aboutMeJson", aboutMeJson);

            jsonObjPost.put("aboutMeInfo", aboutmeInfo);

            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addAboutMe(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {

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

                    // The body is read only for the debug log; if it is not JSON the error is
                    // printed and the 200 is still reported as success.
                    try {
                        JSONObject json = ApiServices.getJSON(responseBody);
                        RapidLogger.d(DEBUG_TAG, "Receive: " + "\n" + json.toString(2));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    responseCode = responseBody.getStatus();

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
                        // The inner try keeps an exception thrown by the caller's OnApiResult out
                        // of the outer catch, which would otherwise report the same failure a
                        // second time.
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
                                String message = retrofitError.getMessage();
                                // Falls back to Retrofit's own message, or an empty string when it
                                // has none, so the caller never receives null here.
                                OnApiResult(responseCode, -1, message != null ? message : "");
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

                    // responseCode is not refreshed on this path, so the caller sees the previous
                    // status, or 0 on a fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);

                    // kickUser takes the place of an OnApiResult call, so this method reports no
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
