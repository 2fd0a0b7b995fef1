/*
 * Uploads one bitmap as a multipart file for the current request and turns the server's answer
 * into one call to the abstract OnApiResult, which subclasses implement. callApi writes the bitmap
 * to a file and sends it with the authentication string, the inherited uuid and the shared
 * MyApplication.requestID. The anonymous CallBackHelper then routes the outcome: on200 parses the
 * body into the image field and reports 1, failure and onNetworkError report -1 with a message,
 * and on401 hands off to ApiServices.kickUser. The image field stays null until on200 has run.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class RequestUploadTask2 extends ApiCalling {

    public int StatusCode;
    /**
     * Last HTTP status a callback stored. onNetworkError reports it without refreshing it, so
     * there it can be 0 or an older status.
     */
    public int responseCode;

    private final String DEBUG_TAG = "[RapidAssign/RequestUploadTask2]";
    public RequestUploadTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Written in on200 from the response JSON and read back through getServiceImage.
     */
    public ServiceImage image;

    @SuppressLint("LongLogTag")
    public void callApi(Bitmap... params) {
        RapidLogger.d(DEBUG_TAG,"json start");
        try {
            /* Bitmap to File */
            File file = CameraHelper.getFile(params[0], ctx);

            // The multipart content type labels the file part that the endpoint receives.
            TypedFile typedFile = new TypedFile("multipart/form-data", file);
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi()
                    .requestUploadImage(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, typedFile, new CallBackHelper<Response>() {



                @Override
                public void success(Response t, Response response) {
                    onSuccess(t, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response t, Response response) {
                    super.on200(t, response);
                    JSONObject jsonObject = ApiServices.getJSON(t);
                    try {
                        RapidLogger.d(DEBUG_TAG,
                                "Receive: \n"
                                        + jsonObject.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Parsed from the same JSON that was just logged. It runs before OnApiResult
                    // so the subclass can already read getServiceImage inside its callback.
                    image = JsonUtil.toModel(jsonObject.toString(), ServiceImage.class);
                    responseCode = t.getStatus();
                    // In the second argument, 1 marks success and every failure path passes -1.
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    // Keeps the result from being reported twice. Once this is true, an exception
                    // thrown by OnApiResult itself reaches the catch but is not reported again.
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
                        // Example: a 500 whose body can't be read as JSON ends here as
                        // OnApiResult(500, -1, null). With no response at all, nothing is reported
                        // from this handler.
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
                    // responseCode is not updated here, so it carries whatever an earlier callback
                    // stored, or 0 if none has.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
                }

            });



        } catch (Exception e) {
            // Errors while building the file or request, such as a missing bitmap, are only
            // printed and produce no OnApiResult call.
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String message);

    public ServiceImage getServiceImage() {
        return image;
    }

}
