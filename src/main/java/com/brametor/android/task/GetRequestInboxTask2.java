/*
 * Retrieves one page of the request inbox and reports it through the abstract OnApiResult hook.
 * callApi sends the inherited uuid and the caller's first argument along with an anonymous
 * CallBackHelper. A 200 reply is mapped into a RequestInbox and its total page count is read; a
 * 204 reply is reported as status 2, and errors are reported as -1. The results stay in public
 * fields, also returned by getRequestInbox and getTotalPage, which are meaningful only after the
 * hook has been called with status 1.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveRequestInbox.RequestInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetRequestInboxTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetRequestInboxTask2]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public String error;
    public int responseCode;
    public int StatusCode;
    public int itemCount;
    /**
     * Total page count read from the 200 reply by ApiServices.getTotalPage. It keeps its earlier
     * value, 0 at first, when that read or any parsing step before it throws.
     */
    public int totalPg;
    public RequestInbox info;

    public GetRequestInboxTask2(Context context, boolean showProgressDialog) {

        super(context, showProgressDialog,
                context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // params[0] must be present and is passed unchanged as the third argument of
            // getRequestInbox.
            MyApplication.getApi().getRequestInbox(ApiServices.getAuthenticationString(), uuid, params[0],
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
                            String jsonResp = "";

                            try {
                                res = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                                // Only the nested "requestInbox" object is mapped. If it is
                                // missing, JSONException is thrown and the result is status -1.
                                jsonResp = res.getJSONObject("requestInbox").toString();
                                RapidLogger.e("response", jsonResp);
                                info = JsonUtil.toModel(
                                        jsonResp, RequestInbox.class);
                                // OnApiResult reports success only after parsing and the page
                                // count succeed. Any exception above lands in the catch, which
                                // reports an error result.
                                totalPg = ApiServices.getTotalPage(t);
                                responseCode = t.getStatus();

                            } catch (Exception e) {
                                e.printStackTrace();
                                responseCode = t.getStatus();
                                OnApiResult(responseCode, -1, null);
                                // Returning here stops the success report below from also running,
                                // so each 200 reply produces one OnApiResult call.
                                return;
                            }
                            OnApiResult(responseCode,
                                    1, "");
                        }

                        @Override
                        public void on204(Response t, Response response) {
                            super.on204(t, response);

                            responseCode = t.getStatus();
                            // Status 2 marks an empty (204) reply. info and totalPg are left
                            // untouched, so callers must not read them for this status.
                            OnApiResult(responseCode,
                                    2, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Unlike the success path, the dialog is dismissed before onFailure
                            // and before the hook runs, so it is closed even if a later step
                            // throws.
                            if(pdHelp != null)
                                pdHelp.onDismiss();
                            onFailure(error);
                            JSONObject res;
                            boolean reported = false;
                            try {
                                // With no HTTP response there is no status to read, so 0 is
                                // reported with a null message and responseCode itself is not
                                // changed.
                                if (error.getResponse() == null) {
                                    OnApiResult(0, -1,
                                            null);

                                } else {
                                    res = ApiServices.getJSON(error.getResponse());
                                    RapidLogger.e("failure", res.toString(2));
                                    responseCode = error.getResponse().getStatus();
                                    // Marked before the hook is called, so an exception thrown by
                                    // OnApiResult does not make the catch report the failure
                                    // again.
                                    reported = true;
                                    OnApiResult(responseCode,
                                            -1,
                                            ApiServices.ErrorMessage(res));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }

                            }

                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {

                            super.onNetworkError(error);

                            // No status is available on a network error, so the responseCode from
                            // the previous reply is reused, or 0 if there was none.
                            OnApiResult(responseCode,
                                    -1,
                                    ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // The 401 path hands off to kickUser with the context and makes no
                            // OnApiResult call of its own.
                            ApiServices.kickUser(401, ctx);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Returns the page count from the last 200 reply whose parse reached it, or 0 before any.
     */
    public int getTotalPage() {
        return totalPg;
    }

    public RequestInbox getRequestInbox() {
        return info;
    }

    /**
     * Receives the HTTP status, a result status of 1, 2 or -1, and a message that is empty, from
     * the server, null or the no-internet text.
     */
    public abstract void OnApiResult(int code, int status, String errMessage);
}
