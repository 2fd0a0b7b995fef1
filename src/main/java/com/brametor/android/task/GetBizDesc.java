/*
 * Requests a business description for the inherited uuid at a given latitude, longitude and
 * language. It maps the whole JSON body into GetBusinessDesc and reports through the abstract
 * OnApiResult. callApi expects the three values in that order in params and sends them as a query
 * map with the authentication string. Parsing happens in success, right after the dialog is
 * dismissed, rather than in an on200 override. Success code 1 means getBusinessDesc was refreshed,
 * and -1 marks parse failures, error responses and network errors.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetBusinessDescription.GetBusinessDesc;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetBizDesc extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetBizDesc]";

    public int responseCode, StatusCode;
    public GetBusinessDesc getBusinessDesc;

    public GetBizDesc(Context context, boolean isShowPd) {
        super(context, isShowPd, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    @Override
    public void callApi(String... params) {
        // params needs at least three entries. These reads sit outside the try, so a shorter array
        // throws to whoever called callApi.
        String lat = params[0];
        String lon = params[1];
        String lang = params[2];


        HashMap<String, String> data = new HashMap<String, String>();
        // String.valueOf returns a String argument unchanged, except that null becomes the text
        // "null".
        data.put("lat", String.valueOf(lat));
        data.put("lon", String.valueOf(lon));
        data.put("lang", String.valueOf(lang));
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getBusinessDescription(ApiServices.getAuthenticationString(), uuid, data, new CallBackHelper<Response>() {

                @Override
                public void success(Response o, Response response) {
                    super.onSuccess(o, response);
                    // The dialog is dismissed before parsing, so it closes even when mapping
                    // fails.
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                    try {
                        JSONObject res = ApiServices.getJSON(response);

                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + res.toString(2));

                        // A mapping error leaves getBusinessDesc unchanged and is reported as -1.
                        getBusinessDesc = JsonUtil.toModel(res.toString(), GetBusinessDesc.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseCode = response.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }

                    // Reached only after the body mapped without an exception.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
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
                    // responseCode is not refreshed here, so the last stored status is passed, 0
                    // on a fresh task.
                    super.onNetworkError(error);
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    // On 401 the user goes to ApiServices.kickUser, and no result is reported from
                    // this override.
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public GetBusinessDesc getGetBusinessDesc() {
        // Null until a response body has mapped.
        return getBusinessDesc;
    }

    public abstract void OnApiResult(int statusCode, int successCode, String errorMsg);
}
