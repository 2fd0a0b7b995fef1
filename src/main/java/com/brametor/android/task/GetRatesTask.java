/*
 * Fetches rate information for a user through the app's API client and passes the outcome to the
 * abstract OnApiResult hook, which a subclass implements. callApi chooses the identifier to send,
 * registers a debug tag and passes an anonymous CallBackHelper. Each override of that helper turns
 * its kind of reply into one OnApiResult call, with status 1 for a parsed body or -1 for any
 * error. The parsed RatesInfo and the last HTTP status stay in public fields, so the subclass can
 * read them from inside that hook.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.editRates.RatesInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetRatesTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetRatesTask]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public int responseCode;
    public int StatusCode;

    /**
     * Holds the model mapped from the "ratesInfo" object of the last 200 reply. It is replaced
     * only when mapping succeeds, so after a failed parse it still holds the earlier value, or
     * null.
     */
    public RatesInfo info;

    public GetRatesTask(Context context, boolean showProgressDialog) {

        super(context, showProgressDialog,
                context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {

        // At least one argument is required. A null or empty first argument falls back to the
        // inherited uuid, so callApi("") sends uuid while callApi("abc") sends "abc".
        String xUUID = params[0];

        if (xUUID == null || xUUID.equals(""))
            xUUID = uuid;

        try
        {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getRates(
                    ApiServices.getAuthenticationString(),
                    xUUID,
                    MyApplication.userServiceId,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            // pdHelp is checked because it may be null, and the dismissal runs
                            // only after onSuccess has handled the reply.
                            if(pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);

                            JSONObject res;

                            String rateStr="";

                            // Starts as success and drops to -1 only in the catch below, so
                            // exactly one OnApiResult call follows whether or not the body parsed.
                            int resultStatus = 1;

                            try {
                                res = ApiServices.getJSON(t);

                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                                // Only the nested "ratesInfo" object is mapped. A body without
                                // that key throws JSONException and takes the -1 path.
                                rateStr = res.getJSONObject("ratesInfo").toString();

                                info = JsonUtil.toModel(rateStr, RatesInfo.class);

                            } catch (Exception e) {
                                e.printStackTrace();
                                resultStatus = -1;
                            }
                            // Status -1 is reported when parsing above failed, so info is only
                            // meaningful with status 1.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode,
                                    resultStatus, "");

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            JSONObject res;
                            // Set just before OnApiResult so that, if the hook itself throws, the
                            // catch below does not report the same failure a second time with a
                            // null message.
                            boolean reported = false;
                            try {
                                // The error body is parsed to get a server message through
                                // ErrorMessage. When the body can't be parsed, the catch still
                                // reports the status with a null message, and when there is no
                                // HTTP response at all, nothing is reported.
                                res = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", res.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(
                                        responseCode,
                                        -1,
                                        ApiServices.ErrorMessage(res));

                            } catch (Exception e) {
                                e.printStackTrace();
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
                            // responseCode is not refreshed here. The hook receives whatever an
                            // earlier reply stored, or 0 if none has, along with the localized
                            // no-internet text.
                            OnApiResult(
                                    responseCode,
                                    -1,
                                    ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // After the helper's own 401 handling, kickUser is given the status
                            // and the context, and this path makes no OnApiResult call.
                            ApiServices.kickUser(401,ctx);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Subclasses receive the HTTP status, a result status of 1 (parsed) or -1 (failed), and a
     * message. The message is empty, a server error, null or the no-internet text, depending on
     * the path.
     */
    public abstract void OnApiResult(int code, int status, String errMessage);
}
