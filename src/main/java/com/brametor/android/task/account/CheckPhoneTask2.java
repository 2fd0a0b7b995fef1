/*
 * Asks the API about a mobile number, given as a country id and a number, and keeps the
 * mobileNumInfo object of a 200 reply as a MobileNumInfo model. callApi posts both values as a
 * form map to getPhoneCheck. The callback writes the HTTP status to responseCode and the parsed
 * model to info, then calls the abstract OnApiResult with type 1 on success or -1 on failure.
 * Callers read the model through getMobileNumInfo. A 401 also sends the user out through
 * ApiServices.kickUser.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.checkMobilePhone.MobileNumInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class CheckPhoneTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/CheckPhoneTask2]";

    public int responseCode;
    public int StatusCode;
    /**
     * Set only by a 200 reply whose mobileNumInfo converts without error. A later failed check
     * leaves the earlier value in place.
     */
    public MobileNumInfo info;

    public CheckPhoneTask2(Context context, boolean isDisplayPd) {
        super(context, isDisplayPd, context.getString(R.string.profile_loading_message_string));
    }
    @SuppressLint("LongLogTag")
    public void callApi(String mobilecountryid, String mobilenum) {

        try {
            // HashMap accepts nulls, so a null id or number goes into the map as a null value
            // instead of being rejected here.
            HashMap<String,String> phoneCheckPost = new HashMap<String, String>();
            phoneCheckPost.put("mobilecountryid", mobilecountryid);
            phoneCheckPost.put("mobilenum", mobilenum);

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getPhoneCheck(phoneCheckPost, new CallBackHelper<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);
                    // Any exception here, such as a reply without a mobileNumInfo object, is
                    // printed and reported to the caller as a failed result.
                    try {

                        JSONObject resObj = ApiServices.getJSON(result);
                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + resObj.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The local named info shadows the field, so the field is written through
                        // CheckPhoneTask2.this. The nested object is turned back into a string and
                        // handed to JsonUtil.toModel for conversion.
                        String info = resObj.getJSONObject("mobileNumInfo").toString();
                        CheckPhoneTask2.this.info = JsonUtil.toModel(info, MobileNumInfo.class);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        responseCode  = result.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }
                    // This line is reached only when the conversion succeeded, so a type 1 result
                    // here always follows a fresh assignment of info.
                    responseCode  = result.getStatus();
                    OnApiResult(responseCode , 1, "");

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    // If the error body cannot be read or logged, OnApiResult is called without a
                    // server message (no reply: onNetworkError), and the progress dialog below is
                    // still dismissed.
                    boolean reported = false;
                    try {

                        JSONObject resObj = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", resObj.toString(2));

                        responseCode  = retrofitError.getResponse().getStatus();
                        // The flag is set just before OnApiResult. If the caller's OnApiResult
                        // itself throws, the catch below sees it and does not report the same
                        // failure a second time.
                        reported = true;
                        OnApiResult(responseCode , -1, ApiServices.ErrorMessage(resObj));


                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode  = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode , -1, null);
                        }
                    }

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

    /**
     * Returns null until a 200 reply has been converted, and after that the model from the latest
     * successful conversion.
     */
    public MobileNumInfo getMobileNumInfo(){
        return info;
    }
}
