/*
 * Posts a support-chat message in the background, following the shared task lifecycle. An optional
 * spinner shows before the work, and doInBackground builds a JSON body. onPostExecute then
 * dismisses the spinner, sets StatusCode and gives the task to the listener. The target path uses
 * the static MyApplication.uuid without reading the database, so that id must already be
 * populated, for example by RetrieveMessageTask, before this task runs.
 */
package com.brametor.android.task.supportchat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingMessageTask extends AsyncTask<String, Void, Integer>
        implements ConstantUtil {

    private final String DEBUG_TAG = "[RapidAssign/SendMessageTask]";

    public int StatusCode;
    public String error;

    private ProgressDialog pd;
    private Context context;
    private OnTaskCompleted listener;

    public SendingMessageTask(Context context, boolean progressDialog,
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
        // The listener receives this task and reads StatusCode, plus any other result fields,
        // directly from it.
        listener.onTaskCompleted(this);
    }

    @Override
    protected void onPreExecute() {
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
                        SendingMessageTask.this.cancel(true);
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

        int res = -1;
        // Four parameters are expected, in this order: content, content type, source and the
        // support thread id. The id goes only into the URL path, not the body, and fewer than four
        // parameters throw before any JSON is built.
        String content = params[0];
        String contenType = params[1];
        String source = params[2];
        String id = params[3];

        Log.d(DEBUG_TAG, "json start");
        JSONObject jsonObjSend = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("content", content);
            jsonObj.put("contentType", contenType);
            jsonObj.put("source", source);

            // The three fields are wrapped under messageInfo. For example, content "hi", type
            // "text" and source "app" give
            // {"messageInfo":{"content":"hi","contentType":"text","source":"app"}}.
            jsonObjSend.put("messageInfo", jsonObj);
            Log.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));

            // This overwrites the shared static ApiServices tag and authentication flag, which the
            // other tasks also set.
            ApiServices.setDebugTag(DEBUG_TAG);
            String url = "https://api.example/v4/users/" + MyApplication.uuid + "/support/" + id;
            ApiServices.authenticationEnable = true;

        } catch (JSONException e) {
            // Only JSON construction failures land here; they are printed and execution continues
            // to the return.
            e.printStackTrace();
        }

        return res;
    }
}
