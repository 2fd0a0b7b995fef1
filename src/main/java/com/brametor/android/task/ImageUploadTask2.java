/*
 * Uploads a Bitmap by first writing it to a File through CameraHelper.getFile, then sending that
 * file as multipart data. The JSON reply is parsed into a ServiceImage. The anonymous
 * CallBackHelper's handlers set responseCode and image and then call the abstract OnApiResult,
 * with resultCode 1 on the on200 path and -1 on failure or network error. getServiceImage gives
 * subclasses the parsed image afterwards.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class ImageUploadTask2 extends ApiCalling {
	public int responseCode;
	public int StatusCode;
	public ServiceImage image;
	public Bitmap bitmap;
    private final String DEBUG_TAG = "[RapidAssign/ImageUploadTask2]";
	public ImageUploadTask2 (Context ctx, boolean showProgressDialog) {
		super(ctx, showProgressDialog, ctx.getString(R.string.upload));
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(Bitmap... bitmaps) {
		RapidLogger.d(DEBUG_TAG,"json start");
		try {
			File file = CameraHelper.getFile(bitmaps[0], ctx);
			TypedFile typedFile = new TypedFile("multipart/form-data", file);
            ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().uploadImage(typedFile, new CallBackHelper<Response>(){

				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if(pdHelp != null){
						pdHelp.onDismiss();
					} 
				}
	    		
				@Override
				public void on200(Response arg0, Response arg1) {
					super.on200(arg0, arg1);
					JSONObject res = ApiServices.getJSON(arg0);
					try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// image is assigned only here, so getServiceImage returns null until an on200
					// reply has arrived.
					image = JsonUtil.toModel(res.toString(), ServiceImage.class);
					responseCode = arg0.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					// If the error body can't be parsed, the catch reports -1 with a null message,
					// and responseCode keeps its earlier value.
					onFailure(arg0);
					try {
						JSONObject res = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", res.toString(2));
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
					} catch (Exception e) {
						e.printStackTrace();
						OnApiResult(responseCode, -1, null);
					}
					if(pdHelp != null){
						pdHelp.onDismiss();
					} 
				}

				@Override
				public void onNetworkError(RetrofitError arg0) {
					super.onNetworkError(arg0);
					// responseCode is left as it was, 0 on a fresh task, since a network error
					// carries no response status.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					ApiServices.kickUser(401, ctx);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public abstract void OnApiResult(int responseCode, int resultCode, String errorMessage);
	public ServiceImage getServiceImage(){
		return image;
	}
}
