/*
 * Uploads a bitmap as the current user's avatar. CameraHelper writes it to a file, which is sent
 * as a multipart TypedFile to avatarUploadImage with the authentication string and uuid. The
 * callbacks end in OnApiResult, with 1 for a 200 and -1 for failures or network errors. A 401
 * calls ApiServices.kickUser. Both success and failure dismiss the pdHelp dialog, which is titled
 * with R.string.upload.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.RapidLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class UserAvatarUploadTask2 extends ApiCalling {

	private final String DEBUG_TAG = "[RapidAssign/UserAvatarUploadTask2]";
	public int StatusCode;
	public int responseCode;
	


	public UserAvatarUploadTask2(Context con, boolean showPd) {
		super(con, showPd, con.getString(R.string.upload));

	}

	
	/**
	 * Reads only params[0]. A missing bitmap throws inside the try and is only printed, so no
	 * OnApiResult follows.
	 */
	@SuppressLint("LongLogTag")
	public void callApi(Bitmap... params) {

		RapidLogger.d(DEBUG_TAG, "json start");

		try {
			File f = CameraHelper.getFile(params[0],
					ctx);
			TypedFile typedImage = new TypedFile("multipart/form-data", f);
			
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().avatarUploadImage(
					ApiServices.getAuthenticationString(), uuid, typedImage,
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
							// Parsed only for logging. Just the status is reported, with an empty
							// message.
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
							// Guards against reporting twice if OnApiResult itself throws after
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
							
							// The status passed here is left over from an earlier response, or 0
							// if there was none.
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



	public abstract void OnApiResult(int responseCode, int result,
			String message);
}
