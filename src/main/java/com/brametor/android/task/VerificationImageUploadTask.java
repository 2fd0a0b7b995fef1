/*
 * Runs as an AsyncTask. onPreExecute shows an optional spinner dialog. doInBackground compresses
 * params[0] to a JPEG at quality 100 and adds it, named profile.jpg, as the imagefile part of a
 * browser-compatible multipart entity. onPostExecute closes the dialog, stores the returned
 * integer in StatusCode and hands the task to listener.onTaskCompleted.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.utilities.DbUtils;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * Task that encodes a verification image as JPEG into a multipart entity
 * 
 *
 */
public class VerificationImageUploadTask extends
		AsyncTask<Bitmap, Void, Integer> implements ConstantUtil{
	
	private final String DEBUG_TAG = "[RapidAssign/VerificationImageUploadTask]";
	private OnTaskCompleted listener;
	private ProgressDialog pd;
	private Context context;
	public int StatusCode = 0;
	public boolean TaskCompleted;
	private boolean bool_UserAvatarUploaded = true;

	public ServiceImage serviceImage;
	
	public VerificationImageUploadTask(Context context, boolean showPd,
			OnTaskCompleted listener) {
		this.context = context;
		this.listener = listener;
		// Without showPd, pd stays null and every dialog step is skipped.
		if (showPd) {
			pd = new ProgressDialog(context);
		} else {
			pd = null;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {

		if (pd != null)
			pd.cancel();
		// The listener gets the task itself and reads StatusCode from it, so the field must be set
		// before the call.
		StatusCode = result;
		listener.onTaskCompleted(this);
	}

	@Override
	protected void onPreExecute() {
		try {
			if (pd != null) {
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("Uploading Image");
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				// With back and outside touches disabled, this fires only when pd.cancel() is
				// called in code, as onPostExecute does.
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
				pd.show();
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected Integer doInBackground(Bitmap... params) {
		// This is the value onPostExecute stores in StatusCode.
		int ret = -1;
		new DbUtils();

		final Bitmap bitmap = params[0];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A null or empty params array throws here on the background thread, because nothing
		// catches it.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] data = bos.toByteArray();
		ByteArrayBody bab = new ByteArrayBody(data, "profile.jpg");

		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		reqEntity.addPart("imagefile", bab);

		
		

		return ret;
	}
}
