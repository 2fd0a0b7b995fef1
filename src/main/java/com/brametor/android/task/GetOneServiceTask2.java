/*
 * Takes the user uuid from params[0], or the own uuid when it is empty, and requests the service
 * held in MyApplication.userServiceId. Results land in public fields that callers read after
 * OnApiResult: myServices, reachable through getServices, and service and reviewInfo, read
 * directly. Every failure path runs ApiCalling.onFailure inside its try, so even an exception
 * there still ends in a report with the status and no message, as long as a response exists. A 401
 * never reaches OnApiResult and goes to ApiServices.kickUser. success and failure dismiss pdHelp
 * themselves.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads one service (MyApplication.userServiceId) of the given user and parses it twice, as
 * MyServices and as Service. The flag is 1 on a parsed 200 and -1 on failure (an unparseable 200
 * included) or no network, and a 401 kicks the user.
 */
public abstract class GetOneServiceTask2 extends ApiCalling {
    /**
     * Set as the ApiServices debug tag before the request and used as the tag when logging the
     * received body.
     */
    private final String DEBUG_TAG = "[RapidAssign/GetOneServiceTask2]";

    private OnTaskCompleted listener;
    private ProgressDialog pd;
    private Context context;

    public int itemCount;
    /**
     * Last stored status, 0 before any. It is passed unchanged by onNetworkError.
     */
    public int responseCode;
    public int StatusCode;
    public String error;
    /**
     * Set only when the body carries a non-null reviewInfo object. Otherwise it keeps the value
     * from an earlier call, null at first.
     */
    public ReviewInfo reviewInfo;
    /**
     * Both this and service come from the same serviceInfo text. If the second mapping throws,
     * myServices is already new while service is not.
     */
    public MyServices myServices;
    public Service service;
    public GetOneServiceTask2(Context activity, boolean flag) {
        super(activity,flag,activity.getString(R.string.profile_loading_message_string));
    }

    /**
     * params[0] is read before the try, so callApi needs at least one argument. An empty array
     * throws to the caller.
     */
    @Override
    public void callApi(String... params) {
        // fall back to the own uuid when no user uuid is given
        String appUUID = params[0];
        if(appUUID == null || appUUID.equals(""))
            appUUID = uuid;
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getOneService(
                    ApiServices.getAuthenticationString(), appUUID, MyApplication.userServiceId,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if (null != pdHelp)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);
                            try {
                                JSONObject result = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n"+ result.toString(2));
                                // json is reused below for the reviewInfo text once the check
                                // passes.
                                String json = result.getJSONObject("serviceInfo").toString();
                                myServices = JsonUtil.toModel(json, MyServices.class);
                                service = JsonUtil.toModel(json, Service.class);

                                // A JSON null reads as JSONObject.NULL, whose text is "null", so
                                // reviewInfo keeps its previous value. A missing key throws and -1
                                // is reported from the catch.
                                if (!result.getJSONObject("serviceInfo").get("reviewInfo").toString().equals("null")) {
                                    // The key was just found to be non-null, but getJSONObject
                                    // still throws if it holds something other than an object,
                                    // such as a string, and that ends in flag -1.
                                    json = result.getJSONObject("serviceInfo").getJSONObject("reviewInfo").toString();
                                    reviewInfo = JsonUtil.toModel(json, ReviewInfo.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The status is taken from t here too, so a caller sees, for
                                // example, 200 with flag -1 when the body could not be mapped.
                                responseCode = t.getStatus();
                                OnApiResult(responseCode, -1, "");
                                return;
                            }
                            // Reached only when every mapping above succeeded.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Becomes true just before OnApiResult, so an exception from that
                            // callback doesn't trigger a second report in the catch.
                            boolean reported = false;
                            try {
                                // onFailure runs in the try here; the catch reports any exception
                                // with the status and no message if there is a response. pdHelp is
                                // dismissed below.
                                onFailure(error);
                                JSONObject result = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", result.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(result));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An error without a response is not reported here.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if (null != pdHelp)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // No status is read from error. The value passed is whatever
                            // responseCode last held.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // A 401 is handled by ApiServices.kickUser instead of OnApiResult.
                            ApiServices.kickUser(401, ctx);
                        }

                    });
        } catch (Exception e) {
        }
    }

    /**
     * Returns only the MyServices mapping. service and reviewInfo are reached through their public
     * fields.
     */
    public MyServices getServices() {
        return myServices;
    }
    /**
     * message is empty after a 200, the server's error text after a failure, null when that body
     * can't be read, and the no_internet_title string offline.
     */
    public abstract void OnApiResult(int responseCode, int flag, String message);
}
