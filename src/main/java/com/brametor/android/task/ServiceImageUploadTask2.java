/*
 * CameraHelper writes the bitmap to a file, which is wrapped as a multipart TypedFile and posted
 * with serviceUploadImage. The callbacks end in OnApiResult, with 1 and the status on a 200, and
 * -1 on failure or network error. A 401 calls ApiServices.kickUser instead. Both success and
 * failure dismiss the inherited pdHelp dialog, and the failure path reports at most once. getFile
 * is a separate helper that writes a bitmap as a JPEG into the app cache.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Uploads one bitmap as an image for the service in MyApplication.userServiceId and reports the
 * outcome through OnApiResult.
 */
public abstract class ServiceImageUploadTask2 extends ApiCalling {
	
	private final String DEBUG_TAG = "[RapidAssign/ServiceImageUploadTask2]";
	public int StatusCode;
	/**
	 * Last response status. It is 0 until a 200 or a failure with a response sets it.
	 */
	public int responseCode;
	
	public ServiceImageUploadTask2(Context con, boolean showPd) {
		super(con, showPd, con.getString(R.string.profile_loading_message_string));
		
	}


	/**
	 * Only params[0] is used. An empty array throws inside the try and is just printed, so
	 * OnApiResult never fires.
	 */
	@SuppressLint("LongLogTag")
	public void callApi(Bitmap... params) {
		
		RapidLogger.d(DEBUG_TAG, "json start");

		try {
			File f = CameraHelper.getFile(params[0],
					ctx);
			TypedFile typedImage = new TypedFile("multipart/form-data",
					f);

			
			/**
			 * Calls the API using Retrofit.
			 * Callback methods get triggered depending on the response
			 * */
			ApiServices.setDebugTag(DEBUG_TAG);
			// This call takes no authentication string. The upload is keyed only by uuid and
			// MyApplication.userServiceId, which must be set beforehand.
			MyApplication.getApi().serviceUploadImage(uuid,MyApplication.userServiceId ,typedImage,
					
					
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
							// The body is parsed only to log it. A JSONException while formatting
							// it is printed, and success is still reported with the 200 status.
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
							// Set just before the first report, so an exception thrown by
							// OnApiResult does not lead the catch to report a second time.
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
							
							// No status exists here, so the last stored responseCode goes out with
							// the no-internet text.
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

	/**
	 * Writes the bitmap as a JPEG at quality 100 to a fixed file, RapidImage.jpg, in the cache
	 * directory, so each call overwrites the previous image. Any exception, for example a null
	 * mBitmap, makes it return null.
	 */
	public File getFile(Bitmap mBitmap) {
		File f = null;
		try {
			// create a file to write bitmap data
			f = new File(ctx.getCacheDir(), "RapidImage.jpg");
			// Returns false when the file already exists, which does no harm because the
			// FileOutputStream below truncates it.
			f.createNewFile();

			// Convert bitmap to byte array
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bitmapdata = bos.toByteArray();

			// write the bytes in file
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);

			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Callers must check for null. The file may already exist on disk from before the
			// failure.
			f = null;
		}
		
		return f;
	}



	public abstract void OnApiResult(int responseCode,int result, String message);
}
