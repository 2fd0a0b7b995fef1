/*
 * Loads a page of chat messages on a background thread while an optional blocking spinner dialog
 * is shown, then hands itself back to a listener. onPreExecute sets up and shows the dialog,
 * doInBackground reads a selector, page and optional offset and builds two candidate message URLs,
 * and onPostExecute closes the dialog, stores the returned integer in StatusCode and calls the
 * listener on the UI thread. The listener reads the task's public fields to get the result.
 */
package com.brametor.android.task.chat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brametor.android.MyApplication;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;

public class RetrieveMessageTask extends AsyncTask<String, Void, Integer> implements ConstantUtil {

    private final String DEBUG_TAG = "[RapidAssign/RetrieveMessageTask]";

    /**
     * Called in onPostExecute with no null check, so it must be non-null.
     */
    private OnTaskCompleted listener;

    /**
     * Stays null when no progress was asked for, and each use checks for null first.
     */
    private ProgressDialog pd;
    private Context context;

    public MessageInfo messageInfo;
    /**
     * StatusCode receives doInBackground's return value in onPostExecute. Here that is always -1.
     */
    public int ResponseCode = 0, StatusCode, itemCount, totalPage;
    public String error, JobId;


    public RetrieveMessageTask(Context context, boolean isShowProgress, OnTaskCompleted listener) {
        this.context = context;
        this.listener = listener;

        if (isShowProgress) {
            pd = new ProgressDialog(context);
        } else {
            pd = null;
        }


    }

    @Override
    protected void onPostExecute(Integer mStatusCode) {
        // The dialog is closed before the listener runs, so the listener never sees a blocking
        // spinner still on screen.
        if (pd != null) {
            pd.cancel();
        }
        this.StatusCode = mStatusCode;
        // Passes the task itself rather than a result value, so the listener reads StatusCode and
        // the other public fields.
        listener.onTaskCompleted(this);

    }

    @Override
    protected void onPreExecute() {
        // Any exception while setting up or showing the dialog is swallowed, and the task still
        // runs without a visible spinner.
        try {
            if (pd != null) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("Loading...");
                pd.setIndeterminate(true);
                // The user cannot dismiss the dialog by back press or outside touch. The cancel
                // listener below calls cancel(true) whenever the dialog is cancelled in code.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        RetrieveMessageTask.this.cancel(true);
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
        // params[0] is the selector and params[1] the page. A non-numeric selector throws
        // NumberFormatException here, which is not caught.
        int selectURL = Integer.parseInt(params[0]);
        String page = params[1];
        String offset = "";
        // params[2] is optional: with only two arguments the index exception is caught and offset
        // stays "", so no offset is appended.
        try {
            if (params[2] != null)
                offset = params[2];
            else
                offset = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        int result = -1;
        ApiServices.setDebugTag(DEBUG_TAG);
        ApiServices.authenticationEnable = true;

        // For page "2" and offset "40" this yields ".../messages?page=2&offset=40". With an empty
        // offset it ends at "?page=2".
        String URL1 = "https://api.chatservice.example/v4/users/" + MyApplication.uuid + "/tasks/" + MyApplication.taskID + "/messages?page=" + page;
        if (!offset.equals(""))
            URL1 += "&offset=" + offset;

        // Same page and offset query as URL1, but addressed to one response's messages under a
        // request rather than to a task.
        String URL2 = "https://api.chatservice.example/v4/users/" + MyApplication.uuid + "/requests/" + MyApplication.requestID + "/responses/" + MyApplication.selectedResponseID + "/messages?page=" + page;
        if (!offset.equals(""))
            URL2 += "&offset=" + offset;

        // No request is sent here; every selection ends with -1
        switch (selectURL) {
            default:
                return result;
        }
    }

    private void saveToDB(String jobid) {
        JobId = jobid;
        for (int j = 0; j < messageInfo.getItems().size(); j++) {
            if (MessageTable.getMessage(messageInfo.getItems().get(j).getId()) == null) {

                MessageTable message = new MessageTable();
                message.href = messageInfo.getItems().get(j).getHref();
                message.id = messageInfo.getItems().get(j).getId();
                message.content = messageInfo.getItems().get(j).getContent();
                message.contentType = messageInfo.getItems().get(j).getContentType();
                message.source = messageInfo.getItems().get(j).getSource();
                message.read = messageInfo.getItems().get(j).getRead();
                message.createdDate = messageInfo.getItems().get(j).getCreatedDate();
                message.jobId = jobid;
                message.user_uuid = messageInfo.getItems().get(j).getUserInfo().getId();
                message.save();

                if (UserTable.getUsers("" + messageInfo.getItems().get(j).getUserInfo().getId()) == null) {
                    UserTable user = new UserTable();
                    user.href = messageInfo.getItems().get(j).getUserInfo().getHref();

                    user.avatarImage = messageInfo.getItems().get(j).getUserInfo().getAvatarImage();
                    user.username = messageInfo.getItems().get(j).getUserInfo().getUsername();
                    user.uuid = messageInfo.getItems().get(j).getUserInfo().getId();
                    user.save();
                }
            }
        }


    }


}
