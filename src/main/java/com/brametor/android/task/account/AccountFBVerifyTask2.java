/*
 * Sends the Facebook profile fields with MyApplication.uuid to fbVerify, together with the
 * authentication string from ApiServices. It sends no push or device details. callApi parses the
 * profile JSON, builds accountInfo and posts it. On HTTP 200 the reply is logged, OnApiResult
 * receives 1 and then the reply is stored through StoreToDB. Failures and network errors report
 * -1, and a 401 is passed to ApiServices.kickUser.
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
import com.brametor.android.utilities.StoreToDB;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AccountFBVerifyTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/AccountFBVerifyTask]";
    /**
     * Status of the last reply, 0 until one is received. That is the value onNetworkError reports
     * on a fresh task.
     */
    public int responseCode;
    public int StatusCode;


    public AccountFBVerifyTask2(Context ctx, boolean useProgressDialog) {
        super(ctx, useProgressDialog, ctx.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String resultsFacebook) {
        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject jsonObjPost = new JSONObject();


        try {
            JSONObject jsonObjAccountInfo = new JSONObject();
            // A resultsFacebook that is not a JSON object throws here. The outer catch prints it,
            // and then no request is sent and OnApiResult is never called.
            JSONObject results = new JSONObject(resultsFacebook);
            String fbId = results.optString("id");
            String fbFirstName = results.optString("first_name");
            String fbLastName = results.optString("last_name");
            String fbGender = results.optString("gender");
            String fbLink = results.optString("link");
            String fbLocale = results.optString("locale");
            String fbName = results.optString("name");
            String fbTimezone = results.optString("timezone");
            results.optString("updated_time");
            Boolean fbVerified = results.optBoolean("verified");
            String fbEmail = results.optString("email");

            // For example, {"verified":"true"} sends 1, and a missing key sends 0, because
            // optBoolean defaults to false.
            int fbVerifiedInt = 0;
            if (fbVerified)
                fbVerifiedInt = 1;
            else
                fbVerifiedInt = 0;

            jsonObjAccountInfo.put("fbId", fbId);
            jsonObjAccountInfo.put("fbEmail", fbEmail);
            jsonObjAccountInfo.put("fbFirstName", fbFirstName);
            jsonObjAccountInfo.put("fbLastName", fbLastName);
            jsonObjAccountInfo.put("fbName", fbName);
            jsonObjAccountInfo.put("fbGender", fbGender);
            jsonObjAccountInfo.put("fbLink", fbLink);
            jsonObjAccountInfo.put("fbLocale", fbLocale);
            jsonObjAccountInfo.put("fbTimezone", fbTimezone);
            jsonObjAccountInfo.put("fbVerified", fbVerifiedInt);
            jsonObjAccountInfo.put("uuid", MyApplication.uuid);

            jsonObjPost.put("accountInfo",jsonObjAccountInfo);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            // The payload goes out as UTF-8 JSON bytes.
            TypedInput jsonInput = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            MyApplication.getApi().fbVerify(ApiServices.getAuthenticationString(), uuid, jsonInput, new CallBackHelper<Response>() {
                @Override
                public void success(Response s, Response response) {
                    // Hands the response to onSuccess in ApiCalling, then dismisses the progress
                    // helper when one exists.
                    onSuccess(s, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response s, Response response) {
                    super.on200(s, response);


                    JSONObject json = ApiServices.getJSON(s);

                    try {
                         // Only the logging is inside this try, so a JSONException from toString
                         // stops neither the report nor the store.
                         RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    responseCode = s.getStatus();
                    // OnApiResult runs before StoreToDB.fb_verify_response. If the subclass throws
                    // from it, the store is skipped.
                    OnApiResult(responseCode,1,"");

                    StoreToDB.fb_verify_response(json);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);

                    // Keeps the catch from making a second report once the try has reached
                    // OnApiResult.
                    boolean reported = false;
                    try {
                        // A non-JSON body is reported from the catch with no message (no response:
                        // onNetworkError); the dialog is still dismissed below.
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", json.toString(2));

                        responseCode = retrofitError.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode,-1,null);
                        }
                    }

                    // Runs on every failure path, so the dialog closes even when the error body
                    // cannot be read.
                    if (pdHelp != null) pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Reports the last recorded status, or 0 if none, with the no-internet text.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    // After the base on401 handling, ApiServices.kickUser gets the 401 status and
                    // the context.
                    super.on401(retrofitError);
                    ApiServices.kickUser(401, ctx);
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

	public abstract void OnApiResult(int responseCode,int result, String msg);
}
