/*
 * Requests email verification for the given address, posting it as accountInfo.email with the
 * authentication string and uuid. A 204 reply reports result 1 with an empty message. A failed
 * reply reports -1 with the parsed error message, or null when the body cannot be read, and then
 * closes the progress dialog. A network error reports the no-internet string with the stored
 * responseCode, and on401 calls ApiServices.kickUser.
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

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AccountVerifyEmailTask3 extends ApiCalling
{
	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/AccountVerifyEmailTask3]";
	public int StatusCode;
	public String error;
	
	public AccountVerifyEmailTask3(Context context, boolean showProgressDialog){
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(String email) {
		RapidLogger.d(DEBUG_TAG, "json start");

		
		
		try {
			JSONObject jsonObjSend = new JSONObject();
			JSONObject header = new JSONObject();
			// A null email removes the key under Android's JSONObject, so accountInfo is then sent
			// empty.
			header.put("email", email);
			

			jsonObjSend.put("accountInfo", header);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			TypedInput in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));

			MyApplication.getApi().emailVerify(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {

				@Override
				public void success(Response response, Response response2) {
					onSuccess(response, response2);
					if (pdHelp != null) pdHelp.onDismiss();
				}
				
				@Override
				public void on204(Response value, Response response) {
					super.on204(value, response);
					// The 204 reply carries no body; only its status is kept before reporting
					// success.
					responseCode = value.getStatus();
					OnApiResult(responseCode, 1, "");
				}
				
				 @Override
					public void failure(RetrofitError retrofitError) {
					 onFailure(retrofitError);
					 // reported stops the catch from calling OnApiResult a second time when the
					 // subclass's OnApiResult throws.
					 boolean reported = false;
					 try {
							JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
							RapidLogger.e("failure", res.toString(2));
							responseCode = retrofitError.getResponse().getStatus();
							
							// An unparsable body is reported from the catch with no message (no
							// response: onNetworkError); the dialog is still dismissed below.
							reported = true;
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

						} catch (Exception e) {
							e.printStackTrace();
							if (!reported && retrofitError.getResponse() != null) {
								responseCode = retrofitError.getResponse().getStatus();
								OnApiResult(responseCode, -1, null);
							}
						}
					 // Closed after the failure is reported, on the parsed and unparsed paths
					 // alike.
					 if (pdHelp != null) pdHelp.onDismiss(); 
					}
				 
				 @Override
					public void onNetworkError(RetrofitError retrofitError) {
						super.onNetworkError(retrofitError);
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}
				 
				 @Override
					public void on401(RetrofitError error) {
						super.on401(error);
						ApiServices.kickUser(401, ctx);
					}

			});
		} catch (Exception e) {
			// A JSON or encoding failure is only printed; no request is sent and OnApiResult is
			// not called.
			e.printStackTrace();
		}
	}
	public abstract void OnApiResult(int response,int result,String str);
}
