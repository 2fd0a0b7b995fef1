/*
 * Runs a background step whose result becomes StatusCode and is passed to an OnTaskCompleted
 * listener, with an optional blocking spinner shown meanwhile. The constructor decides whether a
 * ProgressDialog exists; onPreExecute configures and shows it, and onPostExecute closes it and
 * notifies the listener.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.Promo.AccountInfo;

public class GetPromoTask extends AsyncTask<String, Void, Integer> implements
ConstantUtil {

	public AccountInfo accountInfo;
	public int StatusCode;
	public String error;
	private OnTaskCompleted listener;
	private Context context;
	private ProgressDialog pd;
	
	private final String DEBUG_TAG = "[RapidAssign/GetPromoTask]";

	public GetPromoTask(Context context, boolean showProgressDialog,
			OnTaskCompleted listener) {

		this.context = context;
		this.listener = listener;
		pd = showProgressDialog ? new ProgressDialog(context) : null;

	}

	/**
	 * Returns -1 without reading params, so onPostExecute always sets StatusCode to -1 and
	 * accountInfo stays null.
	 */
	@Override
	@SuppressLint("LongLogTag")
	protected Integer doInBackground(String... params) {
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (pd != null)
			pd.cancel();

		StatusCode = result;
		// The listener receives the task itself and reads its public fields; a null listener
		// passed to the constructor throws here.
		listener.onTaskCompleted(GetPromoTask.this);

	}

	@Override
	protected void onPreExecute() {
		try {
			if (pd != null) {
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("Loading...");
				pd.setIndeterminate(true);
				// Back presses and outside touches cannot dismiss the spinner, so the cancel
				// listener below fires only when cancel() is called on the dialog, as
				// onPostExecute does.
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						GetPromoTask.this.cancel(true);
					}
				});
				pd.show();
			}
		} catch (Exception e) {
		}
	}
}
