/*
 * Sends the Google+ profile fields with MyApplication.uuid to verifyGPlus, authenticated with
 * ApiServices.getAuthenticationString. callApi builds accountInfo and posts it. On HTTP 200
 * OnApiResult receives 1 and then the reply is stored through StoreToDB. failure reports -1 with
 * the server's message, or an empty string when the body cannot be read. A network error reports
 * -1 with the no-internet text, and a 401 goes to ApiServices.kickUser.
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

public abstract class AccountGPlusVerifyTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/AccountGPlusVerifyTask2]";

	public  String error;
	/**
	 * Status of the last reply, or 0 before one arrives.
	 */
	public  int responseCode;
    public int StatusCode;

	public AccountGPlusVerifyTask2(Context ctx, boolean useProgressDialog) {
		super(ctx, useProgressDialog, ctx.getString(R.string.profile_loading_message_string));	
	}

	@SuppressLint("LongLogTag")
	public void callApi(String gpName, String gpLink, String gpId, String gpEmail,
			String gpAvatar) {
        RapidLogger.d(DEBUG_TAG, "json start");

		JSONObject jsonObjPost = new JSONObject();		

		try {
			
			JSONObject jsonObjAccountInfo = new JSONObject();
			// put removes a key whose value is null, so a null argument leaves that field out of
			// accountInfo.
			jsonObjAccountInfo.put("gpId", gpId);
			jsonObjAccountInfo.put("gpEmail", gpEmail);
			jsonObjAccountInfo.put("gpAvatar", gpAvatar);
			jsonObjAccountInfo.put("gpName", gpName);
			jsonObjAccountInfo.put("gpLink", gpLink);
			jsonObjAccountInfo.put("uuid", MyApplication.uuid);

			jsonObjPost.put("accountInfo", jsonObjAccountInfo);

            RapidLogger.d(DEBUG_TAG, "Send: \n" +  jsonObjPost.toString(2));

			// The compact JSON text is encoded as UTF-8 with the application/json type.
			TypedInput jsonInput = new TypedByteArray("application/json",
                    jsonObjPost.toString().getBytes("UTF-8"));
			
			MyApplication.getApi().verifyGPlus(ApiServices.getAuthenticationString(),
					jsonInput, new CallBackHelper<Response>() {
							@Override
							public void success(Response gpResponse,
									Response response2) {
								// Passes the response to onSuccess in ApiCalling, then closes the
								// dialog if pdHelp exists.
								onSuccess(gpResponse, response2);
								if (pdHelp != null) pdHelp.onDismiss();
							}
							
							@Override
							public void on200(Response gpResponse,
									Response response2) {
								super.on200(gpResponse, response2);

				
								// The whole success path is inside this try. An exception from
								// getJSON, OnApiResult or the store is printed and goes no
								// further, and one from OnApiResult skips the store.
								try {
									JSONObject json = ApiServices.getJSON(gpResponse);
									try {
                                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

									// The status is recorded before the report so the subclass can
									// read it from the field.
									responseCode = gpResponse.getStatus();
									OnApiResult(responseCode,1,"");
									
	
									// Stored in local database
									StoreToDB.gplus_verify_response(json);
									
								} catch (Exception e) {
	
									e.printStackTrace();
								}

							}
							
							@Override
							public void failure(RetrofitError retrofitError) {
								onFailure(retrofitError);
								// Once the try has reached the report, the catch does not call
								// OnApiResult again.
								boolean reported = false;
								try {

									// An exception while reading the error body still reports -1
									// to OnApiResult (no reply: onNetworkError), and the dialog is
									// still dismissed below.
									JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                                    RapidLogger.e("failure", json.toString(2));

									responseCode = retrofitError.getResponse().getStatus();
									reported = true;
									OnApiResult(responseCode,-1, ApiServices.ErrorMessage(json));
								} catch (Exception e) {
									e.printStackTrace();
									if (!reported && retrofitError.getResponse() != null) {
										responseCode = retrofitError.getResponse().getStatus();
										// This fallback passes an empty message, where the other
										// account tasks pass null.
										OnApiResult(responseCode,-1,"");
									}
								}
								if (pdHelp != null) pdHelp.onDismiss();
							}
							
							@Override
							public void onNetworkError(RetrofitError retrofitError) {
								super.onNetworkError(retrofitError);
								// No reply exists here, so the last recorded status, 0 on a fresh
								// task, goes out with the no-internet text.
								OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
							}

							@Override
							public void on401(RetrofitError retrofitError) {
								super.on401(retrofitError);
								// After the base handling, a 401 goes to ApiServices.kickUser with
								// the context.
								ApiServices.kickUser(401, ctx);
							}
						});

		} catch (Exception e) {
			e.printStackTrace();
		}

    }
	public abstract void OnApiResult(int responseCode,int result, String msg);
}
