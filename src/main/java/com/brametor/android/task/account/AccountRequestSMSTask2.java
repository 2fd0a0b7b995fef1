/*
 * Asks the server to send an SMS to a mobile number, posting mobileNum and mobileCountryId under
 * accountInfo with the authentication string and uuid. A 204 reply reports result 1. A failed
 * reply reports -1 with the parsed error message, or null when the body cannot be read. A network
 * error passes the no-internet string, and on401 calls ApiServices.kickUser. Where a reply exists,
 * responseCode is set before OnApiResult, so the subclass can read it there.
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

public abstract class AccountRequestSMSTask2 extends ApiCalling
{
	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/AccountRequestSMSTask2]";
	public int StatusCode;
	
	public AccountRequestSMSTask2(Context context, boolean showProgressDialog){
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(String mobileNum, final String mobileCountryId) {

		try {
			JSONObject jsonObjSend = new JSONObject();
			JSONObject header = new JSONObject();
			// With Android's JSONObject, putting a null value removes the key, so a null number or
			// country id is simply left out of the body.
			header.put("mobileNum", mobileNum);
			header.put("mobileCountryId", mobileCountryId);
			

			jsonObjSend.put("accountInfo", header);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			TypedInput in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));
			// The tag is set only after the body is built, so a failure building the body skips it
			// along with the request.
			ApiServices.setDebugTag(DEBUG_TAG);

			MyApplication.getApi().smsVerify(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {

				@Override
				public void success(Response response, Response response2) {
					onSuccess(response, response2);
					if (pdHelp != null) pdHelp.onDismiss();
				}
				
				@Override
				public void on204(Response value, Response response) {
					super.on204(value, response);
					// A 204 reply has no body, so only its status is kept.
					responseCode = value.getStatus();
					OnApiResult(responseCode, 1, "");
				}
				
				 @Override
					public void failure(RetrofitError retrofitError) {
					 onFailure(retrofitError);
					 	// reported stops the catch from reporting again when the exception comes
					 	// from the subclass's OnApiResult rather than from parsing.
					 	boolean reported = false;
					 	try {
							JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
							RapidLogger.e("failure", res.toString(2));
							responseCode = retrofitError.getResponse().getStatus();
							// An unparsable body is reported from the catch with no message (no
							// response: onNetworkError); the dialog is still dismissed.
							reported = true;
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

						} catch (Exception e) {
							e.printStackTrace();
							if (!reported && retrofitError.getResponse() != null) {
								responseCode = retrofitError.getResponse().getStatus();
								OnApiResult(responseCode, -1, null);
							}
						}
					 	if (pdHelp != null) pdHelp.onDismiss(); 
					}
				 
				 @Override
					public void onNetworkError(RetrofitError retrofitError) {
						super.onNetworkError(retrofitError);
						// responseCode here is whatever an earlier reply on this task set, or 0.
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}
				 
				 @Override
					public void on401(RetrofitError error) {
						super.on401(error);
						ApiServices.kickUser(401, ctx);
					}

			});
		} catch (Exception e) {
			// A JSON or encoding failure is only printed; no request is made and OnApiResult is
			// not called.
			e.printStackTrace();
		}
	}
	public abstract void OnApiResult(int response,int result,String str);
}
