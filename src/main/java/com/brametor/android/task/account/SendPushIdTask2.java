/*
 * Registers a push id with the API, together with device details and the SIM country id. The
 * constructor gathers device data through MyApplication and SimCardUtil. callApi builds an
 * accountInfo JSON body from the push id and those values and posts it as UTF-8 JSON to
 * sendPushId. The callback records the HTTP status in responseCode and calls the abstract
 * OnApiResult with type 1 on a 200 reply or -1 on failure, using the server's error message when
 * the body can be read. A 401 also sends the user out through ApiServices.kickUser.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class SendPushIdTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/SendPushIdTask2]";

    public int responseCode;
    public int StatusCode;
    /**
     * Filled once, in the constructor. It stays null if that call, or one before it, throws.
     */
    public String simCountryId;

    public SendPushIdTask2(Context context, boolean isDisplayPd) {
        super(context, isDisplayPd, context.getString(R.string.profile_loading_message_string));
        try {
            // These calls run before any callApi on this task. An exception from one of them is
            // printed and skips the calls after it.
            MyApplication.getApplicationData(context);
            MyApplication.getDeviceID(context);
            simCountryId = SimCardUtil.getMobileCountryID(context);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    // Send PushId on Background
    @SuppressLint("LongLogTag")
    public void callApi(String... params ) {
        // Only the first value is used. An empty params array throws
        // ArrayIndexOutOfBoundsException to the caller, because this read sits outside the try.
        String push_id= params[0];
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjSend = new JSONObject();

        try {
            JSONObject params_common = new JSONObject();
            params_common.put("pushId", push_id );
            params_common.put("vendor", MyApplication.myVendor );
            params_common.put("osVersion", MyApplication.myOsVersion);
            params_common.put("platform", MyApplication.myPlatform);
            params_common.put("model", MyApplication.myModel );
            // The dimensions are sent as strings, so a height of 1920 becomes "1920".
            params_common.put("screenWidth", String.valueOf(MyApplication.width));
            params_common.put("screenHeight", String.valueOf(MyApplication.height));
            params_common.put("language", MyApplication.myLanguage );
            params_common.put("appVersion", MyApplication.myAppVersion);
            params_common.put("deviceId", MyApplication.MyDeviceID);
            // org.json removes a key whose value is null, so a null simCountryId leaves countryId
            // out of the body.
            params_common.put("countryId", simCountryId);

            jsonObjSend.put("accountInfo", params_common);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));

            TypedInput inDataSend = new TypedByteArray("application/json",jsonObjSend.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendPushId(inDataSend, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }
                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);
                    JSONObject resObj = ApiServices.getJSON(result);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + resObj.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    responseCode  = result.getStatus();
                    OnApiResult(responseCode , 1, "");
                }


                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    String message = "";

                    try {

                        // The status is taken before the body is parsed, so an unreadable body
                        // still reports the real status with an empty message. With no reply this
                        // line throws, and the check below skips OnApiResult.
                        responseCode  = retrofitError.getResponse().getStatus();
                        JSONObject resObj = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", resObj.toString(2));

                        message = ApiServices.ErrorMessage(resObj);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (retrofitError.getResponse() != null)
                        OnApiResult(responseCode , -1, message);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }


                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);

                    // No status is read here. responseCode keeps the value of the last reply, or 0
                    // if this task has had none.
                    OnApiResult(responseCode , -1, ctx.getString(R.string.no_internet_title));
                }
                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    ApiServices.kickUser(401,ctx);
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public abstract void OnApiResult(int code, int type, String message);
}
