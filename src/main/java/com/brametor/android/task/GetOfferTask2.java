/*
 * Requests the applicant offer chosen by MyApplication.requestID and
 * MyApplication.selectedResponseID for the current uuid, and passes each outcome to the subclass
 * through OnApiResult(status, flag, message). A 200 maps the "responseInfo" object into items,
 * which getResponseItems returns. Flag 1 follows a 200, 2 a 404, and -1 any other failure or no
 * network, while a 401 goes to ApiServices.kickUser instead. success and failure dismiss pdHelp
 * themselves. responseCode keeps the last stored status between callbacks.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetOfferTask2 extends ApiCalling {
    /**
     * Set as the ApiServices debug tag before the request and used as the tag when logging the
     * received body.
     */
    private final String DEBUG_TAG = "[RapidAssign/GetOfferTask2]";



    /**
     * Replaced on each 200 whose responseInfo maps; otherwise keeps its earlier value, which is
     * null before the first call.
     */
    public ResponseItems items;
    /**
     * Status of the last response stored by a callback; as an int field it is 0 until one is
     * stored.
     */
    public int responseCode;
    public int StatusCode;
    public int totalPg;


    /**
     * Passes flag and the profile_loading_message_string text to ApiCalling as they are.
     */
    public GetOfferTask2(Context activity, boolean flag) {
        super(activity, flag, activity.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... params) {
        // Anything thrown while building or starting the request is only printed, and OnApiResult
        // is not called.
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getOffer(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID,
                    MyApplication.selectedResponseID,
                    new CallBackHelper<Response>() {
                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if(null !=pdHelp)
                                pdHelp.onDismiss();
                        }
                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);
                            try {
                                JSONObject result = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + result.toString(2));
                                // Only the "responseInfo" object reaches the model mapper. A
                                // missing key throws before items is assigned.
                                String json = result.getJSONObject("responseInfo").toString();
                                items = JsonUtil.toModel(json, ResponseItems.class);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The status comes from the raw response t, so it is stored even when
                            // the body could not be mapped.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            // reported turns true just before OnApiResult, so if that callback
                            // itself throws, the catch does not report the same failure a second
                            // time.
                            boolean reported = false;
                            try {
                                // An exception while reading the error body is reported from the
                                // catch, with no message, if there is a response. The dialog is
                                // still dismissed because that step sits outside the try.
                                JSONObject result = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", result.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(result));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An error with no response attached is not reported from here.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if(null !=pdHelp)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on404(RetrofitError error) {
                            super.on404(error);
                            try {
                                JSONObject result = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", result.toString(2));
                                responseCode = error.getResponse().getStatus();
                                // Flag 2 separates not-found from other failures (-1). If the body
                                // can't be read as JSON, the catch skips OnApiResult entirely.
                                OnApiResult(responseCode, 2, ApiServices.ErrorMessage(result));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // No status is read here. responseCode is passed with the value left
                            // by an earlier response, or 0 if none was stored.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // A 401 is not reported through OnApiResult. The user goes to
                            // ApiServices.kickUser with the context held by ApiCalling.
                            ApiServices.kickUser(401, ctx);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResponseItems getResponseItems() {
        return items;
    }

    /**
     * message is empty after a 200 and the server's error text, through ApiServices.ErrorMessage,
     * after a 404 or failure. It is null when the error body can't be read and the
     * no_internet_title string when offline.
     */
    public abstract void OnApiResult(int responseCode, int flag, String message);
}
