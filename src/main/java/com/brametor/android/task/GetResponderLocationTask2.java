/*
 * Fetches responder locations for the request whose id is held in MyApplication.requestID and
 * passes the outcome to the abstract OnApiResult hook. A 200 reply is mapped as a whole into
 * ResponseLocations. A 204 reply is reported as status 3 with the HTTP reason phrase. Error,
 * network and 401 replies go through their own overrides of the anonymous CallBackHelper. The
 * mapped result stays in a public field, also returned by getResponseLocations.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.ResponderLocation.ResponseLocations;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetResponderLocationTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetResponderLocationTask2]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public int responseCode;
    public int StatusCode;

    /**
     * Replaced only after a successful mapping. A failed 200 parse leaves the earlier value, which
     * is null at first.
     */
    public ResponseLocations responLocations;

    public GetResponderLocationTask2(Context context,
                                     boolean showProgressDialog) {

        super(context, showProgressDialog,
                context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {

        try{
            ApiServices.setDebugTag(DEBUG_TAG);
            // The arguments to callApi are not used; the request id is read from shared
            // application state when the call is made.
            MyApplication.getApi().getResponderLocation(
                    ApiServices.getAuthenticationString(),
                    uuid,
                    MyApplication.requestID,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if(pdHelp != null)
                                pdHelp.onDismiss();

                        }

                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);

                            JSONObject res;

                            try {
                                res = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                                // Unlike the other tasks here, this maps the whole reply body, not
                                // one nested object.
                                responLocations = JsonUtil.toModel(res.toString(),ResponseLocations.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseCode = t.getStatus();
                                OnApiResult(responseCode, -1, "");
                                // Returns so that a failed parse produces only the -1 report and
                                // never the success report below.
                                return;
                            }
                            // Status 1 is reported only if mapping succeeded.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void on204(Response t, Response response) {
                            super.on204(t, response);

                            responseCode = t.getStatus();
                            // Status 3 marks an empty (204) reply. The message is the response's
                            // reason phrase, and responLocations is left as it was.
                            OnApiResult(responseCode, 3, t.getReason());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            JSONObject res;
                            // Marked before the hook is called, so if OnApiResult throws, the
                            // catch does not report the same failure again with a null message.
                            boolean reported = false;
                            try {
                                res = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", res.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(
                                        responseCode,
                                        -1,
                                        ApiServices.ErrorMessage(res) );

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Falls back to reporting only the status when the error body
                                // can't be parsed. With no HTTP response at all, failure reports
                                // nothing.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            // Dismissal comes after the reporting, so the dialog is still showing
                            // while the hook runs.
                            if(pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // No status is read on a network error, so responseCode keeps the
                            // value from an earlier reply, or 0 if there was none.
                            OnApiResult(
                                    responseCode,
                                    -1,
                                    ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // The 401 path ends with kickUser and makes no OnApiResult call.
                            ApiServices.kickUser(401,ctx);
                        }
                    });
        } catch (Exception e) {

        }
    }

    public ResponseLocations getResponseLocations(){
        return responLocations;
    }

    /**
     * The status values sent are 1 for a parsed reply, 3 for an empty one and -1 for any error.
     */
    public abstract void OnApiResult(int code, int status, String errMessage);
}
