/*
 * Loads the details of the request whose id is held in MyApplication.requestID and reports the
 * result through the abstract OnApiResult hook. The 200 reply is mapped into a RequestInfo. The
 * same reply's latitude and longitude are copied into static fields on MyApplication, so any code
 * reading them sees the location of the last request loaded. Error replies, network errors and 401
 * replies each go through their own override of the anonymous CallBackHelper. The id must be set
 * on MyApplication before callApi runs, because callApi ignores its arguments.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetRequestTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetRequestTask2]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public String error;
    public int responseCode;
    public int StatusCode;
    /**
     * Holds the last successfully mapped request. It is left unchanged when the 200 reply can't be
     * parsed.
     */
    public RequestInfo info;

    public GetRequestTask2(Context context, boolean showProgressDialog) {

        super(context, showProgressDialog,
                context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // The request id comes from shared application state, not from params, so arguments
            // passed to callApi have no effect.
            MyApplication.getApi().getRequest(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);

                            JSONObject res;
                            String JsonRequestInfo = "";

                            try {
                                res = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                                // Only the "requestInfo" object is mapped; the full reply has
                                // already been logged above.
                                JsonRequestInfo = res.getJSONObject("requestInfo").toString();
                                RequestInfo parsedInfo = JsonUtil.toModel(
                                        JsonRequestInfo, RequestInfo.class);

                                // Everything is parsed before info and the stored coordinates are
                                // assigned, so they are updated together or not at all.
                                double parsedLat = res.getJSONObject("requestInfo").getDouble("latitude");
                                double parsedLong = res.getJSONObject("requestInfo").getDouble("longitude");
                                info = parsedInfo;
                                MyApplication.requestLocation_lat = parsedLat;
                                MyApplication.requestLocation_long = parsedLong;

                            } catch (Exception e) {
                                e.printStackTrace();
                                responseCode = t.getStatus();
                                // A parse failure gives the hook an empty string, while an error
                                // body that can't be parsed gives null.
                                OnApiResult(responseCode,
                                        -1, "");
                                // Without this return, the success report below would also run,
                                // and the hook would be called twice for one reply.
                                return;
                            }
                            // Status 1 is reported only when parsing succeeded.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode,
                                    1, "");

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            JSONObject res;
                            // Set right before the hook runs, so an exception thrown inside
                            // OnApiResult is not followed by a second report from the catch.
                            boolean reported = false;
                            try {
                                res = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", res.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode,
                                        -1,
                                        ApiServices.ErrorMessage(res));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Reached when the error body can't be parsed. The status is still
                                // reported with a null message, but a failure with no HTTP
                                // response is not reported.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if(pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // No new status is available here, so the hook gets the responseCode
                            // left by an earlier reply, or 0 if there was none.
                            OnApiResult(responseCode,
                                    -1,
                                    ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // kickUser receives the status and the context, and no OnApiResult
                            // call follows on this path.
                            ApiServices.kickUser(401, ctx);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Returns the last mapped request, or null before any 200 reply has been parsed.
     */
    public RequestInfo getRequestInfo() {
        return info;
    }

    public abstract void OnApiResult(int code, int status, String errMessage);
}
