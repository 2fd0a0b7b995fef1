/*
 * Retrieves one page of support-chat messages for a request in the background, using the same
 * lifecycle as the other tasks. onPreExecute can show a non-cancelable spinner and doInBackground
 * does the work. onPostExecute dismisses the spinner, sets StatusCode and calls back with the task
 * itself. Callers pass the request id and the page number as string parameters. The public fields
 * carry results to the listener, which reads them from the task object it is given.
 */
package com.brametor.android.task.supportchat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.DbUtils;

public class RetrieveMessageTask extends AsyncTask<String, Void, Integer>
        implements ConstantUtil {

    private final String DEBUG_TAG = "[RapidAssign/RetrieveMessageTask]";

    public int itemCount;
    public int totalPage;
    public int ResponseCode = 0;
    public MessageInfo messageInfo;
    public String error;
    public int StatusCode;

    private ProgressDialog pd;
    private Context context;
    private OnTaskCompleted listener;

    public RetrieveMessageTask(Context context, boolean progressDialog,
                               OnTaskCompleted listener) {
        this.context = context;
        this.listener = listener;

        if (progressDialog == true)
            pd = new ProgressDialog(context);
        else
            pd = null;
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        if (pd != null)
            pd.cancel();

        StatusCode = responseCode;
        listener.onTaskCompleted(this);
    }

    @Override
    protected void onPreExecute() {
        try {
            if (pd != null) {

                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                pd.setMessage("Loading...");
                pd.setIndeterminate(true);

                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);

                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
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

        // params must hold at least two entries, in order: the request id, then the page number.
        // Fewer entries throw ArrayIndexOutOfBoundsException.
        int res = -1;
        String requestId = params[0];
        String currentPage = params[1];
        DbUtils dbUtils = new DbUtils();
        String url = "";

        // This refreshes the shared static MyApplication.uuid from the database.
        // SendingMessageTask builds its URL from that same field, so it depends on the value being
        // set here or elsewhere beforehand.
        MyApplication.uuid = dbUtils.getUuid();

        // These are static ApiServices settings shared by every task. Each task sets its own tag
        // and flag, so the values left in place are those of whichever task ran last.
        ApiServices.setDebugTag(DEBUG_TAG);
        ApiServices.authenticationEnable = true;

        url = "https://api.example/v4/users/" + MyApplication.uuid + "/support" + requestId + "?page=" + currentPage;
        return res;
    }
}
