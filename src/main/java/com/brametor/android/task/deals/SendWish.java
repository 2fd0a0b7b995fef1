/*
 * Sends a wish as a new request through the api client and stores the created request's id and
 * coordinates in MyApplication. callApi wraps params[0] under dealRequestInfo and posts it with
 * the authentication string and the inherited uuid. A 201 reply fills MyApplication.requestID,
 * requestLocation_lat and requestLocation_long and reports 1, and error bodies or network failures
 * report -1. This class overrides on201 but not on200, on204 or on404, so those statuses get only
 * CallBackHelper's own handling.
 */
package com.brametor.android.task.deals;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class SendWish extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RequestDeal]";

    /**
     * Status of the last reply handled, 0 until a hook sets it.
     */
    public int responseCode = 0;

    public String error = null;

    public int StatusCode = 0;

    public int itemCount = 0;

    public SendWish(Context pContext, boolean pShowProgressDialog) {
        super(pContext, pShowProgressDialog, pContext.getString(R.string.profile_loading_message_string));
    }

    /**
     * result is 1 after a 201 reply, even when the stored fields could not all be read, and -1 for
     * failures.
     */
    public abstract void OnApiResult(int statusCode, int result, String errorMessage);

    @Override
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject jsonObjPost = new JSONObject();

        try {

            // params[0] must be the text of a JSON object. It is sent under the dealRequestInfo
            // key.
            JSONObject innerdata = new JSONObject(params[0]);

            jsonObjPost.put("dealRequestInfo",innerdata);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            // The request is encoded as UTF-8 bytes labelled application/json.
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            // Unlike the deal tasks, this uses getApi and sends the authentication string and uuid
            // with the body.
            MyApplication.getApi().addMyRequest(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response> () {

                @Override
                public void success(Response response, Response response2) {
                    // pdHelp is dismissed after onSuccess returns.
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on201(Response response, Response response2) {
                    super.on201(response, response2);
                    try {
                        JSONObject res = ApiServices.getJSON(response);

                        // The inner try keeps a logging failure from skipping the field updates
                        // below.
                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The fields are written one by one. If latitude is missing, requestID has
                        // already been replaced while both coordinates keep their old values, and
                        // the result is still 1.
                        MyApplication.requestID = res.getJSONObject("requestInfo").getString("id");
                        MyApplication.requestLocation_lat= res.getJSONObject("requestInfo").getDouble("latitude");
                        MyApplication.requestLocation_long= res.getJSONObject("requestInfo").getDouble("longitude");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Reached after both complete and partial reads of requestInfo.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // reported is set right before OnApiResult, so an exception thrown by the
                    // callback is not followed by a second -1 report.
                    boolean reported = false;
                    try {
                        JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not JSON is reported as -1 with a null message. Without a
                        // response, nothing is reported here.
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // responseCode is whatever the last reply left, 0 on a first call.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // On 401 the session is ended by kickUser, and OnApiResult is not called.
                    ApiServices.kickUser(401,ctx);
                }

            });

        }catch (Exception ex)
        {
        }

    }

}
