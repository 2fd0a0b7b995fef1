/*
 * Wraps a review text and an integer rating in a responseInfo JSON object and posts it as UTF-8 to
 * userRating for MyApplication.requestID and MyApplication.selectedResponseID. A 200 reply is read
 * for serviceInfo.reviewInfo, which is mapped to ReviewInfo and kept in info together with the
 * page count in totalPg. After that, OnApiResult(status, 1, "") is called, so the subclass can
 * read getInfo there. Failures report -1, and a 401 calls ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveReview.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * 
 * Task for sending a user rating and review to the server
 *
 */
public abstract class UserRatingTask2 extends ApiCalling {
	
	private final String DEBUG_TAG = "[RapidAssign/UserRatingTask2]";
	public int StatusCode;
	public int responseCode;
	/**
	 * Set from ApiServices.getTotalPage on a 200 and stays 0 until then.
	 */
	public int totalPg;
	/**
	 * Null until a 200 whose body holds serviceInfo.reviewInfo has been parsed.
	 */
	public ReviewInfo info;

	

	public UserRatingTask2(Context context, boolean showPd) {
		super(context, showPd, context.getString(R.string.profile_loading_message_string));
		
	}
	

	
	@SuppressLint("LongLogTag")
	@Override
	public void callApi(String... params) {
		
		final String userReview = params[0];
		// Parsed outside the try, so a non-numeric rating throws NumberFormatException to the
		// caller before any request is made. For example, ("Great job", "5") sends
		// {"responseInfo":{"userReview":"Great job","userRating":5}}, with the rating as a JSON
		// number.
		final int userRating = Integer.parseInt(params[1]);
		
		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jsonObjSend = new JSONObject();
		try {
			JSONObject json = new JSONObject();
			
			json.put("userReview", userReview);
			json.put("userRating", userRating);
			
			jsonObjSend.put("responseInfo", json);
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			
			TypedInput in = new TypedByteArray("application/json",
					jsonObjSend.toString().getBytes("UTF-8"));
			
			
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().userRating(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, in, new CallBackHelper<Response>() {
				@Override
				public void success(Response rs, Response raw) {
					onSuccess(rs, raw);
					if(pdHelp!=null)
						pdHelp.onDismiss();
				}
				
				@Override
				public void on200(Response value, Response response) {
					super.on200(value, response);
					JSONObject res = ApiServices.getJSON(value);
					
					
						
						try {
							RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
							// If either key is missing, the JSONException is caught and info and
							// totalPg keep their old values. Success is still reported below.
							String objStr = res.getJSONObject("serviceInfo").getJSONObject("reviewInfo").toString();
		
								
							info = JsonUtil.toModel(objStr,ReviewInfo.class);
							totalPg = ApiServices.getTotalPage(value);

						} catch (JSONException e) {
							e.printStackTrace();
						}
							
				
						responseCode = value.getStatus();
						
						OnApiResult(responseCode, 1, "");
					
				
						

				}
				@Override
				public void failure(RetrofitError error) {
					onFailure(error);
					// Set before the first report, so the catch cannot call OnApiResult a second
					// time.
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
					
					// Reports -1 with the last stored status and the no-internet text.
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
	
	public ReviewInfo getInfo(){
		return info;
	}
	


	public abstract void OnApiResult(int responseCode,int result, String message);
	

}
