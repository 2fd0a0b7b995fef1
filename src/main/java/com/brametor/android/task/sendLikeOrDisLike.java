/*
 * Posts a rating for the currently selected response and exposes the parsed reply as a
 * ResponseItems model. callApi wraps params[0] as userRating under responseInfo and sends it with
 * userRating, using the request and response ids held in MyApplication's static fields at call
 * time. A 200 reply is parsed into items and reported with result 1, even if parsing fails. items
 * is set before OnApiResult is called, so getResponseItems can read it from inside the callback.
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
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class sendLikeOrDisLike extends ApiCalling {

    public int StatusCode = 0;
    public int responseCode, totalPg;
    /**
     * items is set only by a successful parse in on200. Otherwise it keeps its previous value,
     * which is null on a fresh instance.
     */
    public ResponseItems items;
    private final String DEBUG_TAG = "[RapidAssign/sendLikeOrDisLike]";

    public sendLikeOrDisLike(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(final String... params) {
        // The rating is sent as a string, not a number: "1" gives
        // {"responseInfo":{"userRating":"1"}}. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException to the caller, because this line is outside the try.
        final String like = params[0];

        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject Header = new JSONObject();

            Header.put("userRating", like);

            jsonObjSend.put("responseInfo", Header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));

            TypedInput in = null;
            in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));
            // This is a static call, so the tag is set on ApiServices rather than on this
            // instance.
            ApiServices.setDebugTag(DEBUG_TAG);
            // MyApplication.requestID and selectedResponseID are read at this point, so they must
            // already name the target request and response when callApi runs.
            MyApplication.getApi().userRating(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID , MyApplication.selectedResponseID, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response value, Response response) {
                    super.on200(value, response);
                    try {
                        JSONObject res = ApiServices.getJSON(value);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                        String json = res.getJSONObject("responseInfo").toString();
                        // Only the responseInfo object is mapped. A reply without it throws and
                        // leaves items unchanged.
                        items = JsonUtil.toModel(json,ResponseItems.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is outside the try, so the status is reported with result 1 even when
                    // the body could not be parsed.
                    responseCode = value.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    boolean reported = false;
                    try {
                        JSONObject res = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = error.getResponse().getStatus();
                        // If the error carries no readable JSON body, this throws and the catch
                        // reports the status with no message. The dialog below is still dismissed.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res) );
                    } catch (Exception e) {
                        e.printStackTrace();
                        // reported prevents a second OnApiResult when ErrorMessage or OnApiResult
                        // threw after the status was read. With no response, nothing is reported
                        // here.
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

    /**
     * Returns the model from the latest successful on200 parse, or null if none has happened.
     */
    public ResponseItems getResponseItems(){
        return items;
    }

    public abstract void OnApiResult(int responseCode, int resultCode, String message);


}
