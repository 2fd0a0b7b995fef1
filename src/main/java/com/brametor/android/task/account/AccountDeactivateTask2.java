/*
 * Sends an authenticated deactivate request for the current account through MyApplication.getApi()
 * and turns the asynchronous reply into calls to the abstract OnApiResult, which subclasses
 * implement. callApi only starts the request. The anonymous CallBackHelper then handles each
 * outcome: a 200 reply clears the local account row with id 1, an error reply is reported with the
 * server's parsed message, a network failure is reported with a fixed string resource, and a 401
 * goes to ApiServices.kickUser. The responseCode field is written by on200 and failure and read by
 * onNetworkError.
 */
package com.brametor.android.task.account;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AccountDeactivateTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AccountDeactivateTask]";
    public int StatusCode = 0;
    /**
     * responseCode holds the last HTTP status stored by a callback. It stays 0 until a reply with
     * a status arrives, and onNetworkError passes on whatever it holds.
     */
    public int responseCode, totalPg;
    private Context context;
    private OnTaskCompleted listener;
    private ProgressDialog pd;
    public String error;
    public int itemCount;

    public AccountDeactivateTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * The arguments are never read; the request uses only the authentication string and the
     * inherited uuid. Any exception thrown while starting the call is printed and swallowed, so
     * OnApiResult is then never called.
     */
    public void callApi(String... pms) {
        try {
            MyApplication.getApi().getDeactivate(ApiServices.getAuthenticationString(), uuid,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            onSuccess(response, response2);
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response value, Response response) {
                            super.on200(value, response);

                            // Wipe the locally stored account after deactivation
                            AccountTable tbaccount = AccountTable.getRowById(1L);
                            // This runs before OnApiResult, so the callback fires only after the
                            // local clear. If the lookup or the clear throws, the exception leaves
                            // on200 and OnApiResult is skipped.
                            AccountTable.clearContent(tbaccount);
                            responseCode = value.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);

                            String message = "";
                            try {
                                // The status is read before the body is parsed, so a non-JSON
                                // error still reports its real code. With no response at all this
                                // line throws, and the null check below then skips OnApiResult
                                // entirely.
                                responseCode = error.getResponse().getStatus();
                                JSONObject res = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", res.toString(2));
                                // If the error body is not JSON, this throws and the
                                // failure is reported to OnApiResult with an empty message (no reply:
                                // onNetworkError reports it).
                                message = ApiServices.ErrorMessage(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (error.getResponse() != null)
                                OnApiResult(responseCode, -1, message);

                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // responseCode is not updated on this path, so the reported status is
                            // whatever an earlier callback stored, or 0.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // After the base handling, the 401 goes to ApiServices.kickUser with
                            // the inherited ctx. OnApiResult is not called on this path.
                            ApiServices.kickUser(401, ctx);
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * statusCode is the HTTP status or the last stored value, resultCode is 1 on success and -1 on
     * failure, and message is empty on success.
     */
    public abstract void OnApiResult(int statusCode, int resultCode, String message);


}
