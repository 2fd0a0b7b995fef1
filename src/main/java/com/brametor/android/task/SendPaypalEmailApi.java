package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Posts a payoutInfo object holding the caller's payment account value and a fixed
 * paymentMethodId, for the user named by the inherited uuid, and reports the outcome once through
 * the abstract OnApiResult. The CallBackHelper overrides map the reply. on200 reports 1 with an
 * empty message, failure reports -1 with an error message read from the body or null,
 * onNetworkError reports the no-internet text, and on401 calls ApiServices.kickUser.
 */
public abstract class SendPaypalEmailApi extends ApiCalling {

    public int StatusCode;
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/SendPaypalEmailApi]";
    public SendPaypalEmailApi(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG,"json start");
        // Create request JSON object
        JSONObject jsonObjPost= new JSONObject();
        try {
            JSONObject jsonPayout = new JSONObject();
            jsonPayout.put("paymentAccountInfo",params[0]); // paypal
            // Sent as the string "2", not a number. The value is fixed here, so callers cannot
            // choose another method.
            jsonPayout.put("paymentMethodId","2");
            jsonObjPost.put("payoutInfo",jsonPayout);

            RapidLogger.d(DEBUG_TAG,
                    "Send: \n"
                            + jsonObjPost.toString(2));

            // Encoded as UTF-8 from the compact JSON, e.g.
            // {"payoutInfo":{"paymentAccountInfo":"v","paymentMethodId":"2"}}.
            TypedInput jsonBody = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi()
                    .sendPaypalEmail(ApiServices.getAuthenticationString(), uuid, jsonBody, new CallBackHelper<Response>() {

                @Override
                public void success(Response t, Response response) {
                    onSuccess(t,response);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void on200(Response t, Response response) {
                    super.on200(t, response);
                    // The 200 body is not read. Only the status is passed on.
                    responseCode = t.getStatus();
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Once true, an exception thrown by OnApiResult is printed but does not lead
                    // to a second report.
                    boolean reported = false;
                    // If reading the error response throws, the catch reports the status with no
                    // message (if there is a response); the dialog below is still dismissed.
                    try {
                        JSONObject responseObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure",  responseObj.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(responseObj));

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Reached when the error body can't be parsed or logged. The status is
                        // still reported, with a null message, if a response exists.
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // responseCode here is whatever was stored before, or 0 if nothing was.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }

            });



        } catch (Exception e) {
            // Failures while building or sending the request are printed and do not reach
            // OnApiResult.
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
