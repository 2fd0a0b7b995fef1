/*
 * Uploads one image file and reports the result through OnApiResult. callApi wraps the file at the
 * given path as a multipart TypedFile and sends it through uploadImage, with no authentication
 * string or uuid. On a 200, the whole reply is mapped to a RequestImage and stored in image before
 * OnApiResult runs, so getRequestImage can be read inside that callback. Failures report -1 and
 * dismiss the inherited dialog pdHelp.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RequestImage.RequestImage;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Api Call
 * Upload Service Request Image
 */
public abstract class RequestMultiUploadTask2 extends ApiCalling {

    /**
     * Set only by on200. It stays null until an upload succeeds.
     */
    public RequestImage image;
    public int StatusCode;
    /**
     * Holds the last HTTP status. onNetworkError reports the value already held.
     */
    public int responseCode;
    private final String DEBUG_TAG = "[RapidAssign/RequestUploadTask2]";

    public RequestMultiUploadTask2(Context context, boolean isShowLoading) {
        super(context, isShowLoading, context.getString(R.string.profile_loading_message_string));
    }

    /**
     * params[0] is the file path. new File does not check that the file exists, so a bad path is
     * not detected here.
     */
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {

        RapidLogger.d(DEBUG_TAG, "json start");

        try {
            File imageFile = new File(params[0]);
            TypedFile in = new TypedFile("multipart/form-data", imageFile);

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().uploadImage(in, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // Only the JSONException from the logging step is caught here. The conversion
                    // below runs outside any catch.
                    JSONObject json = ApiServices.getJSON(response);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The entire reply object is mapped to RequestImage, not a nested key.
                    image = JsonUtil.toModel(json.toString(), RequestImage.class);
                    responseCode = response.getStatus();
                    // 1 marks success, with an empty message.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    JSONObject json = null;
                    // This flag is set before the report, so a failure while building or
                    // delivering it is not followed by a second report.
                    boolean reported = false;
                    try {
                        // A non-JSON body is reported from the catch with no message; an error with
                        // no response is left to onNetworkError. The dialog still closes.
                        json = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", json.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This branch handles an error body that is not JSON. The status is still
                        // reported, with a null message.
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
                    // The message is the no-internet string.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // After the common handling, kickUser gets 401 and the context. OnApiResult is
                    // not called here.
                    ApiServices.kickUser(401, ctx);
                }
            });
        } catch (Exception e) {
            // An exception while preparing the upload only prints a stack trace. Nothing is sent
            // and OnApiResult is not called.
            e.printStackTrace();
        }
    }

    public abstract void OnApiResult(int responseCode, int statusCode, String message);

    /**
     * Returns null until an upload reply has been parsed.
     */
    public RequestImage getRequestImage() {
        return image;
    }

}
