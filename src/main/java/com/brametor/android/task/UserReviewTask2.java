/*
 * Sends either a rating or a comment for the review reviewId to userReview, as a responseInfo JSON
 * body encoded in UTF-8, together with the authentication string and uuid. The callbacks end in
 * OnApiResult in one of three ways. A 200 gives 1 with its status, a failure gives -1 with the
 * server's message or with null, and a network error gives -1 with the no-internet text. A 401
 * calls ApiServices.kickUser, and both success and failure dismiss the dialog.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class UserReviewTask2 extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/UserReviewTask2]";
	public int StatusCode;
	public int responseCode;
	
	public UserReviewTask2(Context con, boolean showPd) {
		super(con, showPd, con.getString(R.string.profile_loading_message_string));
		
	}


	
	/**
	 * Needs three params: review id, type and content. With fewer than three, the reads below
	 * throw before the try and the exception reaches the caller.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public void callApi(String... params) {
		final String reviewId = params[0];
		final String type = params[1];
		final String content = params[2];
		
	
		
		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jsonObjSend = new JSONObject();
	
		try {

			JSONObject json = new JSONObject();
			// Only the exact string "rating" selects the rating key, and any other type sends a
			// comment. The value stays a string, so ("r1", "rating", "4") sends
			// {"responseInfo":{"rating":"4"}}. A null type throws here, and the outer catch only
			// prints it.
			if (type.equals("rating")) {
				json.put("rating", content);
			}else{
				json.put("comment", content);
			}
			
			jsonObjSend.put("responseInfo", json);
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			
			TypedInput in = new TypedByteArray("application/json",
					jsonObjSend.toString().getBytes("UTF-8"));
			
			
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().userReview(ApiServices.getAuthenticationString(), uuid, reviewId, in,
			
					new CallBackHelper<Response>() {
						@Override
						public void success(Response rs, Response raw) {
							onSuccess(rs, raw);
							if(pdHelp!=null)
								pdHelp.onDismiss();
						}
						@Override
						public void on200(Response value, Response response) {
							super.on200(value, response);
							// Parsed only to log the reply. The report below uses just the status.
							JSONObject res = ApiServices.getJSON(value);
							
						
								try {
									RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
									
								
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
									
								responseCode = value.getStatus();
								OnApiResult(responseCode, 1, "");

						
								
	
						}
						@Override
						public void failure(RetrofitError error) {
							onFailure(error);
							// Keeps the catch from reporting again when OnApiResult throws after
							// the first report.
							boolean reported = false;
							try {

								JSONObject res = ApiServices.getJSON(error.getResponse());
								RapidLogger.e("failure", res.toString(2));

								responseCode = error.getResponse().getStatus();
								
								reported = true;
								OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
		
								
								

							} catch (Exception e) {
								e.printStackTrace();
								if (!reported && error.getResponse() != null) {
									responseCode = error.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							if(pdHelp!=null)
								pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError error) {
							super.onNetworkError(error);
							
							// Passes the last stored status, or 0, with the no-internet text.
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

	public abstract void OnApiResult(int responseCode,int result, String message);
	

}
