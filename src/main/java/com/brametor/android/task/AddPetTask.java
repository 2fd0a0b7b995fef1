/*
 * Posts a new item built from two text fields and the image filenames held in
 * MyApplication.imageNames, and reports the outcome through the abstract OnApiResult that a
 * subclass supplies. The ApiCalling constructor shows the optional loading dialog and resolves
 * uuid. callApi then builds the JSON body, sets ApiServices' debug tag and hands a CallBackHelper
 * to sendPet. The reply handlers store the status in responseCode and call OnApiResult with
 * customCode 1 on the 200 path and -1 on failures. The image list is shared static state, cleared
 * only on the 200 path.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class AddPetTask extends ApiCalling {

    /**
     * Tag for this task's RapidLogger lines; it is also passed to ApiServices.setDebugTag before
     * the request is made.
     */
    private final String DEBUG_TAG = "[RapidAssign/AddPetTask]";

    public int StatusCode;


    /**
     * The loading message goes to ApiCalling, which shows the dialog at once when
     * displayProgressDialog is true; the success and failure handlers here dismiss it.
     */
    public AddPetTask(Context context, boolean displayProgressDialog) {

        super(context, displayProgressDialog, context
                .getString(R.string.profile_loading_message_string));

    }

    public abstract void OnApiResult(int responseCode, int customCode, String msg);
    /**
     * Holds the status of the latest reply this object handled. It stays 0 until one arrives, and
     * onNetworkError reports whatever it holds.
     */
    public int responseCode;

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {

        // Needs at least two params. With fewer, ArrayIndexOutOfBoundsException is thrown here,
        // outside the try, so it reaches the caller.
        String title = params[0], itemDescription = params[1];
        String type = "image";

        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();

        try {
            JSONArray media = new JSONArray();
            // A null or empty imageNames still sends an empty media array. Example: ("Rex", "Brown
            // dog") with imageNames ["a.jpg"] gives
            // {"personalItemsInfo":{"title":"Rex","itemDescription":"Brown
            // dog","media":[{"type":"image","filename":"a.jpg"}]}}.
            if (MyApplication.imageNames != null && MyApplication.imageNames.size() != 0) {
                for (int i = 0; i < MyApplication.imageNames.size(); i++)
                {
                    JSONObject item = new JSONObject();
                    item.put("type", type);
                    item.put("filename", MyApplication.imageNames.get(i));
                    media.put(item);
                }
            }
            JSONObject header = new JSONObject();
            header.put("title", title);
            header.put("itemDescription", itemDescription);
            header.put("media", media);

            jsonObjPost.put("personalItemsInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json",
                    jsonObjPost.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().sendPet(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>() {

                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    JSONObject jsonObjRecv;
                    // The reply body is parsed only to log it; a parse failure is printed and the
                    // result is still reported.
                    try {
                        jsonObjRecv = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + jsonObjRecv.toString(2));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // Cleared only here, so after a failure a retry still sends the same
                    // filenames.
                    MyApplication.imageNames = null;
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }


                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    JSONObject jsonObjRecv;
                    boolean reported = false;
                    try {
                        // Any exception in this block before OnApiResult is reported from the catch
                        // below when there is a reply (no reply goes to onNetworkError), and the
                        // dialog below is still dismissed.
                        jsonObjRecv = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", jsonObjRecv.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // Set before OnApiResult so that an exception thrown inside OnApiResult
                        // does not make the catch report the result a second time.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jsonObjRecv));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            // Falls back to Retrofit's message, or "" when it has none, so msg is
                            // never null on this path.
                            OnApiResult(responseCode, -1, error.getMessage() != null ? error.getMessage() : "");
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();


                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Reports the last stored responseCode with the no-internet string as the
                    // message.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
