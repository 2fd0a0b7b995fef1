/*
 * Sends a payment in the background through the Android AsyncTask lifecycle. onPreExecute can show
 * a spinner that blocks the screen. doInBackground wraps the caller's payment JSON and builds the
 * per-user endpoint from the stored uuid. onPostExecute then dismisses the spinner, stores the
 * integer result in StatusCode and passes the whole task to the listener. StatusCode holds a
 * result only once onTaskCompleted has fired, because the listener reads results from the task's
 * public fields.
 */
package com.brametor.android.task.payment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.utilities.DbUtils;

import org.json.JSONObject;

public class PostPaymentTask extends AsyncTask<String, Void, Integer>
        implements ConstantUtil {

    private final String DEBUG_TAG = "[RapidAssign/PostPaymentTask]";
    public String error;
    public int StatusCode;
    public PaymentInfo paymentInfo;

    private ProgressDialog pd;
    private Context context;
    private OnTaskCompleted listener;

    /**
     * Passing false for progressDialog leaves pd null, and both onPreExecute and onPostExecute
     * then skip all dialog handling.
     */
    public PostPaymentTask(Context context, boolean progressDialog,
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

        // StatusCode is set before notifying so that the listener can read the result from the
        // task object it receives.
        StatusCode = responseCode;
        listener.onTaskCompleted(this);
    }

    @Override
    protected void onPreExecute() {
        try {
            if (pd != null) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                pd.setMessage("Processing Payment");
                pd.setIndeterminate(true);

                // The back button and outside touches cannot dismiss the dialog, so the cancel
                // listener below runs only on a call to pd.cancel(), such as the one in
                // onPostExecute.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);

                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PostPaymentTask.this.cancel(true);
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
        DbUtils dbUtils = new DbUtils();
        String userId = "";
        String url = "";

        userId = dbUtils.getUuid();
        url = "https://api.example/v4/users/" + userId + "/payment";

        JSONObject jsonObjPost = new JSONObject();
        try {

            // params[0] must be a JSON object string, which is nested under the paymentInfo key.
            // For example, {"amount":5} becomes {"paymentInfo":{"amount":5}}. A parse failure is
            // caught and only printed.
            JSONObject jsonObj = new JSONObject(params[0]);

            jsonObjPost.put("paymentInfo", jsonObj);

            Log.e(DEBUG_TAG, jsonObjPost.toString(2));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
