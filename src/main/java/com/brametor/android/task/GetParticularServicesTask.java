/*
 * Fetches service information for the key in params[0], which is passed without an authentication
 * string or uuid, and maps the "services" object of a 200 into oneServiceInfo for
 * getOneServiceInfo. Outcomes go to the subclass through OnApiResult. Flag 1 follows a mapped 200;
 * -1 follows an unmappable 200, a failed request or no network; 2 follows a 204, with the HTTP
 * reason phrase as message. A 401 goes to ApiServices.kickUser, and success and failure dismiss
 * pdHelp themselves.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.OneServiceInfo.OneServiceInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetParticularServicesTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetParticularServicesTask]";

    private OnTaskCompleted listener;
    private ProgressDialog pd;
    private Context context;


    /**
     * Last stored status, 0 before any. onNetworkError passes it along unchanged.
     */
    public int responseCode;
    public int totalPage;
    public int StatusCode;
    public String serviceJson;
    /**
     * Replaced only when the "services" object maps; it keeps its earlier value otherwise.
     */
    public OneServiceInfo oneServiceInfo;
    public GetParticularServicesTask(Context activity, boolean flag) {
        super(activity,flag,activity.getString(R.string.profile_loading_message_string));
    }


    @Override
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // params[0] is read inside the try, so an empty array ends in the catch below and no
            // result is reported.
            MyApplication.getApi().getParticularServices(params[0],
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response t, Response response) {

                            onSuccess(t, response);
                            if(null !=pdHelp)
                                pdHelp.onDismiss();
                        }
                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);
                            try {
                                JSONObject result = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n"+ result.toString(2));
                                // "services" must be a JSON object. A missing key or an array
                                // throws here and leads to flag -1.
                                String json = result.getJSONObject("services").toString();
                                // On a parse error, flag -1 is reported from the catch.
                                oneServiceInfo = JsonUtil.toModel(json,OneServiceInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseCode = t.getStatus();
                                OnApiResult(responseCode, -1, "");
                                return;
                            }
                            // Reached only after the mapping succeeded. The status comes from t.
                            responseCode = t.getStatus();

                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void on204(Response t, Response response) {
                            super.on204(t, response);
                            responseCode = t.getStatus();
                            // t.getReason() is the reason phrase from the status line, such as "No
                            // Content" for a standard 204.
                            OnApiResult(responseCode, 2, t.getReason());
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            // reported is set just before OnApiResult, so an exception thrown by
                            // that callback isn't reported again by the catch.
                            boolean reported = false;
                            try {
                                JSONObject result = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", result.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(result));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An error with no response attached is not reported here.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if(null !=pdHelp)
                                pdHelp.onDismiss();

                        }
                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // The status passed is left over from an earlier stored response, or
                            // 0.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }
                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // A 401 skips OnApiResult and goes to ApiServices.kickUser.
                            ApiServices.kickUser(401, ctx);
                        }
                    });
        } catch (Exception e) {
        }
    }

    public String getServiceJSON() {
        return serviceJson;
    }

    /**
     * Returns the last successful mapping, or null if none has happened yet.
     */
    public OneServiceInfo getOneServiceInfo() {
        return oneServiceInfo;
    }

    public ReviewInfo info;

    /**
     * message is empty after a 200, the reason phrase after a 204, the server's error text after a
     * failure, null when that body can't be read, and the no_internet_title string offline.
     */
    public abstract void OnApiResult(int responseCode, int flag, String message);
}
