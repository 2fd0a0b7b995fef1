/*
 * Creates a service through the addMyService API and, on a 201, stores the new service's id in
 * MyApplication.userServiceId and maps the returned serviceInfo into the services field. callApi
 * takes the service as JSON text in params[0] and nests it under serviceInfo before sending it
 * with the auth string and uuid. on201 fills both values before calling the abstract OnApiResult
 * (status, 1 or -1, message), so the caller can read them there. Error responses, missing
 * connectivity and 401 follow the failure, onNetworkError and on401 overrides.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AddMyServiceTask3 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AddMyServiceTask3]";
    public int responseCode;
    public int StatusCode;
    /**
     * Last service mapped from a 201 body; null on a fresh task and unchanged when mapping fails.
     */
    public MyServices services;

    public AddMyServiceTask3(Context context, boolean showDialog) {
        super(context, showDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {
            // params[0] must be JSON object text; anything else throws JSONException into the
            // outer catch, so no request is sent and OnApiResult is never called.
            JSONObject serviceInfo = new JSONObject(params[0]);

            jsonObjPost.put("serviceInfo", serviceInfo);

            RapidLogger.d(DEBUG_TAG, "Send: " + "\n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().addMyService(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBody, Response response) {
                    onSuccess(responseBody, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on201(Response responseBody, Response response) {
                    // Success is handled in the 201 override; the state updates below depend on
                    // this handler running.
                    super.on201(responseBody, response);

                    try {
                        JSONObject json = ApiServices.getJSON(responseBody);
                        RapidLogger.d(DEBUG_TAG, "Receive: " + "\n" + json.toString(2));

                        // Written first, so a body with an id but an unmappable serviceInfo still
                        // updates userServiceId, while services keeps its previous value.
                        MyApplication.userServiceId = json.getJSONObject("serviceInfo").getString("id");

                        String serviceInfoString = json.getJSONObject("serviceInfo").toString();
                        services =  JsonUtil.toModel(serviceInfoString, MyServices.class);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    responseCode = responseBody.getStatus();

                    // Reported as result 1 even when the extraction above failed, so callers that
                    // need the new service should check getServices for null.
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
                        // twice.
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
                                // An error body that is not JSON gives an empty message rather
                                // than the server's error text.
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

                    // responseCode is not refreshed on this path; the caller sees the last stored
                    // status or 0.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));

                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);

                    // kickUser signs the user out; no OnApiResult is delivered for a 401 from this
                    // method.
                    ApiServices.kickUser(401, ctx);

                }

            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Returns the service mapped from the most recent 201, or null if none has been mapped yet.
     */
    public MyServices getServices() {
        return services;
    }

    public abstract void OnApiResult(int responseCode, int result, String errorMessage);

}
