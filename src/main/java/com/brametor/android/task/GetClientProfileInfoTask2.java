/*
 * Loads the profile of the client whose id is passed as strings[0], maps the userInfo object into
 * a UserInfo, and reports through the abstract OnApiResult. The request carries the authentication
 * string. success only dismisses the dialog, while on200 does the parsing. Success code 1 follows
 * any 200, -1 marks error responses and network errors, and on401 hands the user to
 * ApiServices.kickUser. getUserInfo returns whatever info holds at the moment it is called.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RetrieveUserProfile.UserInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetClientProfileInfoTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetClientProfileInfoTask2]";

    /**
     * responseCode holds the last HTTP status the callbacks stored.
     */
    public int responseCode, StatusCode, totalPg;
    public UserInfo info;

    public GetClientProfileInfoTask2(Context context, boolean isShowPd) {
        super(context, isShowPd, context.getString(R.string.profile_loading_message_string));
    }


    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... strings) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // strings[0] must be present. A missing argument throws inside this try and is only
            // printed, with no OnApiResult.
            MyApplication.getApi().getClientProfileInfo(ApiServices.getAuthenticationString(), strings[0], new CallBackHelper<Response>() {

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

                    // No debug log is written here. A missing userInfo or a mapping error is only
                    // printed, which leaves info at its previous value while code 1 is still
                    // reported.
                    try {
                        JSONObject res = ApiServices.getJSON(result);

                        String responseInfo = res.getJSONObject("userInfo").toString();

                        info = JsonUtil.toModel(responseInfo, UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = result.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    super.onFailure(e);

                    // Network errors carry no response
                    if (e.getResponse() != null) {
                        // Stored first, so that the catch below reports this error's status rather
                        // than an older one.
                        responseCode = e.getResponse().getStatus();
                    }


                    // Set before OnApiResult, so that if OnApiResult throws, the catch does not
                    // report a second time.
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
                    // responseCode still holds the last status stored, 0 on a fresh task, because
                    // a network error carries no response.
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

    public UserInfo getUserInfo() {
        // Null until a 200 with a mappable userInfo has arrived.
        return info;
    }

    public abstract void OnApiResult(int statusCode, int successCode, String errorMsg);

}
