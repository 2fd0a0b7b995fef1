/*
 * Uploads one image from a file path as multipart data, one step of a multi-photo upload, and
 * parses the JSON reply into a ServiceImage. callApi sends the file with an anonymous
 * CallBackHelper. Its handlers set responseCode and image and then call the abstract OnApiResult,
 * with resultCode 1 on the on200 path or -1 on failure or network error. On that success path the
 * local file is deleted before the result is reported.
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
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class ImageMultiUploadTask extends ApiCalling {
	public int responseCode;
	public int StatusCode;
	public ServiceImage image;
	public Bitmap bitmap;
    private final String DEBUG_TAG = "[RapidAssign/ImageBizUploadTask]";
	/**
	 * position and total only shape the dialog text. For example, position 2 and total 5 give the
	 * upload string followed by " 2 of 5 Photos".
	 */
	public ImageMultiUploadTask (Context ctx, boolean showProgressDialog, int position, int total) {
		super(ctx, showProgressDialog, ctx.getString(R.string.upload)+" "+position+" of "+total+" Photos");
	}
	
	@SuppressLint("LongLogTag")
	public void callApi(String... filePath) {
		RapidLogger.d(DEBUG_TAG,"json start");
		try {
			// file is final so the callback can delete it after a successful upload; only
			// filePath[0] is read.
			final File file = new File(filePath[0]);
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
					image = JsonUtil.toModel(res.toString(), ServiceImage.class);
					responseCode = arg0.getStatus();
					
					// The deletion runs before OnApiResult, so the callback can't read the
					// uploaded file again from its path; the result of delete is ignored.
					if (file!= null)
						file.delete();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					// An unreadable error body still leads to OnApiResult with -1 and a null
					// message. In that case responseCode keeps its previous value, since it is set
					// after getJSON.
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
					// The status is not refreshed here: responseCode is whatever was last stored,
					// 0 on a new task.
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
