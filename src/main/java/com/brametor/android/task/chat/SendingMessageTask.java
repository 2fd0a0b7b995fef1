/*
 * Runs a chat send as an AsyncTask with an optional blocking spinner and hands the outcome back
 * through an OnTaskCompleted listener. onPreExecute shows the dialog on the UI thread.
 * doInBackground builds the messageInfo JSON from the first three params and returns an integer
 * code. onPostExecute closes the dialog, stores that code in StatusCode and passes the whole task
 * to the listener, which can then read StatusCode and error. saveToDB writes a message row and, if
 * missing, a row for the local user taken from DbUtils.
 */
package com.brametor.android.task.chat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.DbUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingMessageTask extends AsyncTask<String, Void, Integer> implements ConstantUtil {

	private final String DEBUG_TAG = "[RapidAssign/SendMessageTask]";
	private ProgressDialog pd;

	Items messageInfo;
	public int StatusCode;
	public String error;

	private OnTaskCompleted listener;
	private Context context;

	/**
	 * Passing false for showDilaog leaves pd null, and each dialog step checks for null, so the
	 * task then runs with no UI.
	 */
	public SendingMessageTask(Context context, boolean showDilaog, OnTaskCompleted listener) {
		this.context = context;
		this.listener = listener;

		if (showDilaog)
			this.pd = new ProgressDialog(context);
		else
			this.pd = null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (pd != null) {
			pd.cancel();
		}

		StatusCode = result;
		// listener must be non-null; it receives the task itself rather than the code, so it reads
		// StatusCode from the task.
		listener.onTaskCompleted(this);
	}

	@Override
	protected void onPreExecute() {
		// Any exception while setting up or showing the dialog is swallowed, so the task still
		// runs without it.
		try {
			if (pd != null) {
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("sending...");
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task, with interruption of the
						// background thread allowed.
						cancel(true);
					}
				});
				pd.show();
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("LongLogTag")
	@Override
	protected Integer doInBackground(String... params) {
		int result = -1;

		// params[3] must parse as an int; a non-numeric value throws NumberFormatException here,
		// outside the try.
		int selectURL = Integer.parseInt(params[3]);
		String content = params[0];
		String contenType = params[1];
		String source = params[2];

		Log.d(DEBUG_TAG, "json start");
		JSONObject jsonObjSend = new JSONObject();
		try {

			JSONObject header = new JSONObject();
			header.put("content", content);
			header.put("contentType", contenType);
			header.put("source", source);
			jsonObjSend.put("messageInfo", header);

			Log.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			ApiServices.setDebugTag(DEBUG_TAG);

			String url1 = "https://api.service.example/v4/users/" + MyApplication.uuid + "/tasks/" + MyApplication.taskID + "/messages";
			String url2 = "https://api.service.example/v4/users/" + MyApplication.uuid + "/requests/" + MyApplication.requestID
					+ "/responses/" + MyApplication.selectedResponseID + "/messages";

			switch (selectURL) {
			default:
				ApiServices.authenticationEnable = true;
				break;
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private void saveToDB(String jobid) {
		// Skips the insert when a message with this id is already stored, so the same message is
		// never saved twice.
		if (MessageTable.getMessage(messageInfo.getId()) == null) {
			MessageTable message = new MessageTable();

			message.href = messageInfo.getHref();
			message.id = messageInfo.getId();
			message.content = messageInfo.getContent();
			message.contentType = messageInfo.getContentType();
			message.source = messageInfo.getSource();
			message.read = messageInfo.getRead();
			message.createdDate = messageInfo.getCreatedDate();
			message.jobId = jobid;

			DbUtils DbUtils = new DbUtils();
			// The author is the local user from DbUtils, not user info from a server reply as in
			// the Retrofit-based tasks.
			message.user_uuid = DbUtils.getUuid();

			message.save();

			// The user row gets a path built from the uuid and an empty avatar, and is written
			// only if no row for that uuid exists.
			if (UserTable.getUsers(DbUtils.getUuid()) == null) {
				UserTable user = new UserTable();

				user.href = "/users/" + DbUtils.getUuid();
				user.avatarImage = "";
				user.username = DbUtils.getUsername();
				user.uuid = DbUtils.getUuid();
				user.save();
			}
		}
	}

}
