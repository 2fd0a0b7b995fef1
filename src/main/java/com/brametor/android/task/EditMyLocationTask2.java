/*
 * Sends an edited list of service locations to the server and keeps the returned service details
 * in the public serviceInfo field. callApi wraps the JSON array text in args[0] into a body and
 * calls editMyLocation with the auth string, the inherited uuid and the static
 * MyApplication.userServiceId, which must be set beforehand. On a 200 reply, on200 maps the
 * reply's serviceInfo object into a ServiceInfo model before reporting Result 1. Error replies are
 * reported as Result -1, and responseCode holds the last reported status.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class EditMyLocationTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/EditMyLocationTask2]";
    /**
     * Set from the reply status right before OnApiResult, so the callback sees it; it stays 0
     * until a reply arrives.
     */
    public int responseCode;
    public int StatusCode;
    /**
     * Filled from the serviceInfo object of a 200 reply. It keeps its earlier value, null at
     * first, when that object is missing or fails to map, so callers should check it inside
     * OnApiResult.
     */
    public ServiceInfo serviceInfo;

    public EditMyLocationTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Result is 1 on success and -1 on failure. Message is empty, the server's error text, null
     * when that text can't be read, or the no-internet string.
     */
    public abstract void OnApiResult(int statusCode, int Result, String Message);

    @SuppressLint("LongLogTag")
    public void callApi(String... args) {
        RapidLogger.d("[RapidAssign/EditMyLocationTask2]", "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {
            JSONObject serviceTask = new JSONObject();
            // args[0] must be JSON array text; anything else makes the constructor throw, and the
            // outer catch prints it without calling OnApiResult. Example: "[{\"a\":1}]" gives the
            // body {"serviceInfo":{"serviceLocation":[{"a":1}]}}.
            JSONArray serviceTaskDetails = new JSONArray(args[0]);
            serviceTask.put("serviceLocation", serviceTaskDetails);
            jsonObjPost.put("serviceInfo", serviceTask);
            RapidLogger.d("[RapidAssign/EditMyLocationTask2]", "Send: \n" + jsonObjPost.toString(2));
            TypedByteArray body = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            // MyApplication.userServiceId is read when the request is issued, so it must already
            // hold the intended value before callApi runs.
            MyApplication.getApi().editMyLocation(ApiServices.getAuthenticationString(), uuid, MyApplication.userServiceId, body, new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBase, Response response) {
                    // The inherited onSuccess is called first, then the dialog is dismissed if a
                    // helper exists.
                    onSuccess(responseBase, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    try {
                        JSONObject jsonObj = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObj.toString(2));
                        // getJSONObject throws when the key is absent; the catch then leaves
                        // serviceInfo unchanged, yet the call is still reported as Result 1.
                        String myModelString = jsonObj.getJSONObject("serviceInfo").toString();
                        serviceInfo = JsonUtil.toModel(myModelString, ServiceInfo.class);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // Set just before the callback, so an exception raised by OnApiResult doesn't
                    // trigger a second report from the catch.
                    boolean reported = false;
                    try {
                        // If the error body can't be read, the catch reports the status with no
                        // message (if there is a response); the dialog is still dismissed.
                        JSONObject jsonObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObj.toString(2));
                        responseCode = error.getResponse().getStatus();

                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObj));
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                    // No status is read here; responseCode holds the last assigned value, 0 on a
                    // fresh task.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception ex) {
            // Errors while building the body or issuing the request are only printed; OnApiResult
            // is not called and the dialog is not dismissed here.
            ex.printStackTrace();
        }


    }
}
