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
 * Sends a user report with a comment to the server and reports the outcome once through the
 * abstract OnApiResult. The request carries the authentication string, the inherited uuid, the
 * caller's second parameter and a JSON body holding the comment under reportInfo. on200 logs the
 * reply and reports 1. failure reports -1 with an error message read from the response, or null
 * when it can't be read. onNetworkError reports the no-internet string, and on401 goes to
 * ApiServices.kickUser.
 */
public abstract class SendUserReportTask extends ApiCalling {

    public int StatusCode;
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/SendUserReportTask]";
    public SendUserReportTask(Context context, boolean showProgressDialog) {
        // The progress message is a fixed literal rather than a string resource.
        super(context, showProgressDialog, "Sending Report..");
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {

        RapidLogger.d(DEBUG_TAG,"json start");

        JSONObject jsonObjPost= new JSONObject();
        try {
            JSONObject jsonObjNotice = new JSONObject();
            // params[0] is the comment text, and params[1] is passed unchanged to sendReport after
            // the uuid. Both must be present, or the outer catch swallows the index error and no
            // callback happens.
            jsonObjNotice.put("comment",params[0]);
            jsonObjPost.put("reportInfo",jsonObjNotice);

            RapidLogger.d(DEBUG_TAG,
                    "Send: \n"
                            + jsonObjPost.toString(2));

            // For comment "c" the body is {"reportInfo":{"comment":"c"}}, sent in compact form as
            // UTF-8.
            TypedInput jsonBody = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi()
                    .sendReport(ApiServices.getAuthenticationString(), uuid, params[1], jsonBody, new CallBackHelper<Response>() {

                @Override
                public void success(Response t, Response response) {
                    onSuccess(t,response);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void on200(Response t, Response response) {
                    super.on200(t, response);

                    // The parse and the log sit together in this try, so a body that is not JSON
                    // is only printed and success is still reported below.
                    try {
                        JSONObject jsonObj = ApiServices.getJSON(t);
                        RapidLogger.d(DEBUG_TAG,
                                "Receive: \n"
                                        + jsonObj.toString(2));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The status, for example 200, is forwarded with code 1 and an empty message.
                    responseCode = t.getStatus();
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Ensures at most one report from this handler, even if OnApiResult throws
                    // after the first report.
                    boolean reported = false;
                    // If reading the error response throws, the catch reports the status with no
                    // message (if there is a response); the dialog below is still dismissed.
                    try {
                        JSONObject responseObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure",  responseObj.toString(2));

                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(responseObj));

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Example: a 500 with an unreadable body reports OnApiResult(500, -1,
                        // null). When no response exists, nothing is reported.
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
                    // No HTTP status exists for a network error, so the last stored responseCode
                    // is reused, 0 if none was stored.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }

            });

        } catch (Exception e) {
            // Exceptions before the request is queued are printed only, with no OnApiResult call.
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
