/*
 * Base for the request tasks: holds the context, the MyApplication instance, an optional progress
 * dialog and the uuid sent with each request. The constructor shows the dialog immediately, so
 * subclasses dismiss it in their reply handlers.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ProgressDialogHelper;

public abstract class ApiCalling implements ConstantUtil {

    /**
     * The {@link MyApplication} object.
     */
    public MyApplication globV;

    /**
     * The {@link Context} object.
     */
    public Context ctx;

    /**
     * The {@link ProgressDialogHelper} object.
     */
    public ProgressDialogHelper pdHelp;

    public String uuid;

    public ApiCalling(Context context, boolean displayProgressDialog,
                      String progressDialogMessage) {

        // Initialize the essential variables
        ctx = context;

        // Throws ClassCastException if the application context is not a MyApplication.
        globV = (MyApplication) context.getApplicationContext();


        if (displayProgressDialog) {

            pdHelp = new ProgressDialogHelper(progressDialogMessage, ctx);
            pdHelp.onShow();

        }
        try {
            DbUtils db = new DbUtils();

            // A stored uuid in DbUtils wins and is copied to MyApplication.uuid and globV;
            // otherwise globV's value is used. If DbUtils throws, uuid stays null.
            if (db != null && db.getUuid() != null) {
                uuid = db.getUuid();
                MyApplication.uuid = uuid;
                globV.setMyUUid(uuid);
            } else {
                uuid = globV.getMyUUid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends the request; the tasks that take String parameters override it.
    public void callApi(String... params) {}

    public abstract void OnApiResult(int responseCode, int statusCode, String message);
}
