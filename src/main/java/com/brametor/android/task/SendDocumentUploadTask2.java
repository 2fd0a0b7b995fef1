/*
 * Sends a document's type and file name as JSON for the user identified by the inherited uuid,
 * then reports the outcome once through the abstract OnApiResult. A 204 reply counts as success.
 * Failures report -1 with an error message read from the response body, or null when it can't be
 * read, and a network error reports the no-internet string. A 401 is handed to
 * ApiServices.kickUser.
 */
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

public abstract class SendDocumentUploadTask2 extends ApiCalling {

    public int StatusCode;
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/SendDocumentUploadTask2]";
    public SendDocumentUploadTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }


    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        String documentType = params[0];
        String fileName = params[1];
        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject jsonObjDocInfo = new JSONObject();
            jsonObjDocInfo.put("documentType",documentType);
            jsonObjDocInfo.put("fileName",fileName);
            // Both values are nested under accountInfo, e.g.
            // {"accountInfo":{"documentType":"id","fileName":"a.jpg"}}.
            jsonObjSend.put("accountInfo", jsonObjDocInfo);

            RapidLogger.d(DEBUG_TAG,
                    "Send: \n"
                            + jsonObjSend.toString(2));

            // The body is the compact JSON encoded as UTF-8. The named-charset getBytes can throw
            // UnsupportedEncodingException, which the outer catch handles.
            TypedInput jsonBody = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi()
                    .sendDocument(ApiServices.getAuthenticationString(), uuid, jsonBody, new CallBackHelper<Response>() {

                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);

                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void on204(Response t, Response response) {
                    // A 204 has no content, so only the status is forwarded with code 1 and an
                    // empty message.
                    super.on204(t, response);
                    responseCode = t.getStatus();
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Prevents a duplicate report if OnApiResult throws after the first report.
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
                        // Example: a 413 whose body is not JSON becomes OnApiResult(413, -1,
                        // null). When there is no response at all, no report is made here.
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
                    // The network-error report reuses the last stored responseCode, 0 on a task
                    // that has not received any status.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }

            });



        } catch (Exception e) {
            // Setup errors are printed only, and the subclass gets no callback.
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
