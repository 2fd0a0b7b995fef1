/*
 * Logs the user in by mobile number and email with a password. It posts an accountInfo JSON body
 * that also carries a push id and device details taken from MyApplication's static fields. callApi
 * chooses the push id, builds the body, logs a masked copy and sends it as UTF-8 JSON to
 * mobilePhoneLogin. On a 200 reply the status goes to responseCode, the caller's OnApiResult gets
 * type 1, and the parsed reply is then handed to StoreToDB.login_response. Failures report type -1
 * with the server's error message, and a 401 also sends the user out through ApiServices.kickUser.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StoreToDB;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class MobilePhoneLoginTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/MobilePhoneLoginTask2]";

    public int responseCode;
    public int StatusCode;
    public String error;
    /**
     * The cast fails unless the application context is a MyApplication. The object is used only to
     * fetch the registration id when no push id was stored.
     */
    private MyApplication app;

    public MobilePhoneLoginTask2(Context context, boolean isDisplayPd) {
        super(context, isDisplayPd, context.getString(R.string.profile_loading_message_string));
        app = (MyApplication) context.getApplicationContext();

    }
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        String mobileCountryId = params[0];
        String mobileNum = params[1];
        String email = params[2];
        String password = params[3];
        String push_id;

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String myPushId = prefs.getString("MY_PUSH_ID", "111111111111111111111111111111111111111111111111111111111111111111111111111111");

        // A stored value that differs from the default selects MyApplication.regid; otherwise the
        // id comes from getRegistrationId. The stored value is only compared and is never sent
        // itself.
        if(!myPushId.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {
			push_id = MyApplication.regid;
		} else {
			push_id = app.getRegistrationId(ctx);
		}

        try {
            JSONObject params_common = new JSONObject();
            params_common.put("mobileCountryId", mobileCountryId );
            params_common.put("mobileNum", mobileNum );
            params_common.put("email", email );
            params_common.put("password", password);
            // org.json removes a key whose value is null. A null push id, referrer or device id
            // therefore leaves that field out of the body instead of sending null.
            params_common.put("pushId", push_id);
            params_common.put("vendor", MyApplication.myVendor );
            params_common.put("osVersion", MyApplication.myOsVersion);
            params_common.put("platform", MyApplication.myPlatform );
            params_common.put("model", MyApplication.myModel );
            // The dimensions are sent as strings, so a width of 1080 becomes "1080".
            params_common.put("screenWidth", String.valueOf(MyApplication.width));
            params_common.put("screenHeight", String.valueOf(MyApplication.height));
            params_common.put("language", MyApplication.myLanguage );
            params_common.put("appVersion", MyApplication.myAppVersion );
            params_common.put("referrer", MyApplication.SU_referrer);
            params_common.put("deviceId", MyApplication.MyDeviceID);

            jsonObjPost.put("accountInfo", params_common);
            // Log a copy with the password masked
            JSONObject logCopy = new JSONObject(jsonObjPost.toString());
            logCopy.getJSONObject("accountInfo").put("password", "***");
            RapidLogger.d(DEBUG_TAG, "Send: \n" + logCopy.toString(2));

            // getBytes with a charset name can throw UnsupportedEncodingException. That exception
            // lands in the outer catch, and no request is made.
            TypedInput inDataPost = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            MyApplication.getApi().mobilePhoneLogin(inDataPost, new CallBackHelper<Response>() {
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
                    // The caller's OnApiResult runs before the reply is handed to
                    // StoreToDB.login_response, so work done inside that callback happens before
                    // this call.
                    OnApiResult(responseCode , 1, "");
                    StoreToDB.login_response(resObj);
                }


                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    String message = "";
                    try {

                        // The status is taken before the body is parsed, so an unreadable body
                        // still reports the real status with an empty message. With no reply this
                        // line throws, the catch prints it, and the check below skips OnApiResult.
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
