/*
 * Asks the server to delete a pet identified by one string argument and reports the result through
 * the abstract OnApiResult. callApi sets the debug tag and passes the auth string, the inherited
 * uuid and args[0] to deletePet. The anonymous CallBackHelper reports a 200 reply as Result 1, and
 * error replies as Result -1 with the server's message or null. The public responseCode field
 * holds the status that goes with the most recent report.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class DeletePetTask extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/DeletePetTask]";
    /**
     * Written from the reply status right before OnApiResult fires; it is 0 until a reply has been
     * seen.
     */
    public int responseCode;
    public int StatusCode;


    public DeletePetTask(Context context, boolean showProgressDialog)
    {
        super(context, showProgressDialog,context.getString(R.string.profile_loading_message_string));
    }

    /**
     * Result is 1 for success and -1 for failure. Message is empty, the server's error text, null
     * when the error body is unreadable, or the no-internet string.
     */
    public abstract void OnApiResult(int statusCode, int Result, String Message);

    @SuppressLint("LongLogTag")
    public void callApi(String... args) {

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // Only args[0] is sent, after uuid. An empty argument array throws inside the try and
            // is just printed, so OnApiResult never runs.
            MyApplication.getApi().deletePet(ApiServices.getAuthenticationString(), uuid, args[0] ,new CallBackHelper<Response>() {
                @Override
                public void success(Response responseBase, Response response) {
                    // The inherited onSuccess runs before the dialog is dismissed; the null check
                    // covers a task created without a dialog helper.
                    onSuccess(responseBase, response);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // Nothing is read from the 200 body; the status alone is reported, with Result
                    // 1.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    // Guards against reporting twice: if OnApiResult throws after this is set, the
                    // catch skips its own report.
                    boolean reported = false;
                    try {
                        // If the error body can't be read, the catch reports the status with no
                        // message (if there is a response); the dialog is still dismissed.
                        JSONObject jsonObj = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObj.toString(2));
                        responseCode = error.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1,ApiServices.ErrorMessage(jsonObj));


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null)
                        {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // No new status is read here, so the callback receives the last responseCode
                    // assigned, 0 on a fresh task.
                    OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401,ctx);
                }

            });
        } catch (Exception e) {
            // An exception while issuing the request is printed only; the caller gets no
            // OnApiResult call.
            e.printStackTrace();
        }


    }
}
