/*
 * Asks the backend for the current app version for MyApplication.myVendor and passes the outcome
 * to the abstract OnApiResult that callers implement. callApi sets the debug tag, then sends the
 * request with a CallBackHelper whose overrides run later. on200 reads appVersion into a public
 * field, while failure, onNetworkError and on401 handle errors. Results pair the HTTP status kept
 * in responseCode with a success code: 1 when the version was read, -1 for every error. The
 * inherited pdHelp dialog is dismissed in success and failure.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAppUpdate extends ApiCalling {

    /**
     * Passed to ApiServices.setDebugTag before each request, so that the logs for this call carry
     * this tag.
     */
    private final String DEBUG_TAG = "[RapidAssign/GetAppUpdate]";

    private Context context;
    private OnTaskCompleted listener;
    private ProgressDialog pd;
    public int responseCode, StatusCode;
    public String appVersion;

    /**
     * isShowPd and the profile loading message are handed to ApiCalling. getApplicationData is
     * called here, so it has run before any callApi.
     */
    public GetAppUpdate(Context context, boolean isShowPd) {
        super(context, isShowPd, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... strings) {
        // Any exception while building or sending the request is only printed, and OnApiResult is
        // then not called.
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getAppStoreUpdate(MyApplication.myVendor, new CallBackHelper<Response>() {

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
                        // The body is read from the second argument, response, not from result.
                        JSONObject res = ApiServices.getJSON(response);

                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + res.toString(2));

                        // A missing "appVersion" key throws here and -1 is reported from the
                        // catch, so status 1 means appVersion was read.
                        appVersion = res.getString("appVersion");

                    } catch (Exception e) {
                        e.printStackTrace();
                        responseCode = response.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }

                    // Reached only when appVersion was set, so callers can read appVersion
                    // whenever the success code is 1.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    super.onFailure(e);

                    boolean reported = false;
                    // If the error body is not JSON, this block throws before OnApiResult and the
                    // catch reports the status with no message; an error with no response is left
                    // to onNetworkError. The dialog is still dismissed below.
                    try {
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
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int statusCode, int successCode, String errorMsg);


}
