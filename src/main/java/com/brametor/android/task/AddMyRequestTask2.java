/*
 * Submits a request object to the addMyRequest API and, on a 201, copies the created request's id
 * and coordinates into static fields of MyApplication and maps its responseInfo into this task.
 * callApi takes the request as JSON text in params[0] and nests it under requestInfo. on201 writes
 * the shared state before calling OnApiResult, so the caller can read MyApplication and
 * getResponseInfo from inside that callback. Failure, network-error and 401 paths match the other
 * task classes and report through the same abstract method.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AddMyRequestTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AddMyRequestTask2]";
    public int responseCode;
    public int StatusCode;
    /**
     * Last responseInfo mapped from a 201 body; null on a fresh task.
     */
    public ResponseInfo responseInfo;

    public AddMyRequestTask2(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... params) {
        Log.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {
            // params[0] must be the text of a JSON object; text such as "[1]" or "" throws
            // JSONException here, which the outer catch prints, so no request is sent.
            JSONObject requestInfo = new JSONObject(params[0]);

            jsonObjPost.put("requestInfo", requestInfo);

            Log.d(DEBUG_TAG, "Send: " + "\n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addMyRequest(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBody, Response response) {
                    onSuccess(responseBody, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on201(Response responseBody, Response response) {
                    // Success is handled in the 201 override, so the created status is what
                    // triggers the state updates below.
                    super.on201(responseBody, response);

                    try {
                        JSONObject json = ApiServices.getJSON(responseBody);

                        // The logging has its own try so that a failure to format the body does
                        // not skip the field extraction that follows.
                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: " + "\n" + json.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // These static fields are read app-wide, and they are written one at a
                        // time in this order. If a key is missing, the steps before it stay
                        // applied. For example, a body without longitude updates requestID and
                        // requestLocation_lat, while requestLocation_long and responseInfo keep
                        // their previous values.
                        MyApplication.requestID = json.getJSONObject("requestInfo").getString("id");

                        // org.json's getDouble also accepts a numeric string such as "12.5" and
                        // throws only when the value cannot be read as a number.
                        MyApplication.requestLocation_lat = json.getJSONObject("requestInfo").getDouble("latitude");
                        MyApplication.requestLocation_long = json.getJSONObject("requestInfo").getDouble("longitude");

                        String info = json.getJSONObject("requestInfo").getJSONObject("responseInfo").toString();
                        responseInfo =  JsonUtil.toModel(info, ResponseInfo.class);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    responseCode = responseBody.getStatus();

                    // Reported as success even when the extraction above failed, so a result of 1
                    // does not prove the static fields were refreshed.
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
                        // Nested so that an exception from the caller's OnApiResult does not fall
                        // into the outer catch and produce a second failure report.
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

                    // responseCode is not updated on this path; the caller gets the previous
                    // status or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);

                    // A 401 signs the user out through kickUser without any OnApiResult call from
                    // this method.
                    ApiServices.kickUser(401, ctx);

                }

            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Returns null until a 201 body's responseInfo has been mapped; after that, the latest mapped
     * value.
     */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public abstract void OnApiResult(int responseCode, int result, String errorMessage);

}
