/*
 * Fetches the assign request for one id given as a string and reports a three-way outcome to the
 * subclass's OnApiResult. callApi sends no body, only the auth string, the inherited uuid and
 * params[0]. The callback overrides report flag 1 for a 200 reply, 2 for a 204 or 404, and -1 for
 * an error reply or a network failure, while a 401 calls kickUser with no report. On an error
 * reply, the server's error code is also parsed into StatusCode.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AssignRequestTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AssignRequestTask]";

    public int responseCode;
    public int totalPg = 0;
    /**
     * Holds the server's numeric error code from the last error reply whose code parsed; other
     * paths leave it unchanged.
     */
    public int StatusCode;

    public AssignRequestTask(Context context, boolean showprogressDialog) {
        super(context, showprogressDialog,  context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    public void callApi(String... params) {

        try {

            ApiServices.setDebugTag(DEBUG_TAG);
            // If params is empty, ArrayIndexOutOfBoundsException is thrown inside the try, which
            // prints it, and no request is made.
            MyApplication.getApi().getAssignRequest(ApiServices.getAuthenticationString(), uuid, params[0], new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    super.onSuccess(response, response2);
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);

                    JSONObject jsons;
                    try {

                        // This override reads the second Response argument. Any parse failure is
                        // caught, including a missing accountInfo object, and the status is still
                        // reported with flag 1.
                        jsons = ApiServices.getJSON(response2);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsons.toString(2));

                        JSONObject job = jsons.getJSONObject("accountInfo");
                        job.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response2.getStatus();

                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError error) {
                    super.onFailure(error);
                    boolean reported = false;
                    try {
                        JSONObject errors = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e(DEBUG_TAG, errors.toString(2));

                        // The reply's status goes to responseCode, and the error code string is
                        // parsed into StatusCode next: "1003" becomes 1003, which the subclass
                        // sees only through that field.
                        responseCode = error.getResponse().getStatus();
                        // A non-JSON body or a non-numeric error code is reported from the catch
                        // with no message (no response: onNetworkError).
                        StatusCode = Integer.parseInt(ApiServices.ErrorCode(errors));

                        // This is set before ErrorMessage runs, so the catch won't send a second
                        // report once this line is passed.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(errors));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void on204(Response response, Response response2) {
                    // 204 and 404 both report flag 2 with an empty message, so callers can't tell
                    // them apart. responseCode carries the actual status in both cases.
                    super.on204(response, response2);

                    responseCode = response2.getStatus();

                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void on404(RetrofitError error) {
                    super.on404(error);

                    // A 404 arrives as a RetrofitError, so the status comes from its response
                    // rather than from a Response argument.
                    responseCode = error.getResponse().getStatus();

                    OnApiResult(responseCode, 2, "");

                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);

                    // responseCode is not refreshed here; it carries the last status this instance
                    // stored, or 0.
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

    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
