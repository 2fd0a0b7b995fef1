/*
 * Saves a pet's name, type and media list to the server for the pet id the caller gives. callApi
 * builds personalItemsInfo from params and from the shared MyApplication.imageNames list, turning
 * each stored file name into an image media entry, and posts it through editPet. On a 200 reply
 * the shared list is cleared and OnApiResult gets result code 1. Failures and lost connections
 * reach OnApiResult with -1, so that abstract method is the only way results come back.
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

public abstract class EditPetTask extends ApiCalling {

    public EditPetTask(Context context, boolean progress) {
        super(context, progress, context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int StatusCode, int resultCode, String errorMsg);

    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/EditPetTask]";

	public int responseCode;

	@SuppressLint("LongLogTag")
    public void callApi(String... params) {

        // Expected order: params[0] is the title, params[1] the item description and params[2] the
        // id passed to editPet. These reads happen before the try, so fewer than three arguments
        // throw to the caller.
        String petName = params[0];
        String petType = params[1];
        String petId = params[2];

        String mainType = "image";
        RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            // imageNames must be filled before callApi runs. If it is null the loop throws, the
            // outer catch swallows the exception and nothing is sent.
            for (String p : MyApplication.imageNames){
                JSONObject obj = new JSONObject();
                // replace removes every ".jpg" in the name, so "dog.jpg" becomes "dog" and
                // "a.jpg.jpg" becomes "a"; names without it pass unchanged.
                if (p.contains(".jpg"))
                    p = p.replace(".jpg", "");

                // Every media entry gets the same type, "image", whatever the file name was.
                obj.put("type", mainType);
                obj.put("filename", p);
                jArray.put(obj);
            }

            JSONObject header = new JSONObject();

            header.put("title", petName);
            header.put("itemDescription", petType);
            header.put("media", jArray);
            jsonObjPost.put("personalItemsInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().editPet(ApiServices.getAuthenticationString(), uuid, petId, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response res, Response response) {
                    onSuccess(res, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response res, Response response) {
                    super.on200(res, response);

                    try {
                        JSONObject reponse = ApiServices.getJSON(res);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + reponse.toString(2));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The list is cleared only after a 200 reply. A failed call leaves it in place
                    // for a retry, while a later call after a success must refill it first or
                    // nothing is sent.
                    MyApplication.imageNames =null;
                    responseCode = res.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    boolean reported = false;
                    try {
                        JSONObject reponse = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", reponse.toString(2));

                        // A non-JSON body is reported from the catch with no message (no response:
                        // onNetworkError). The dialog is still dismissed below.
                        responseCode = error.getResponse().getStatus();
                        // The flag is set before the call runs, so an exception thrown from within
                        // this statement is not followed by a second, message-less report from the
                        // catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(reponse));

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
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
                   // responseCode is not updated here, so the status passed is left over from an
                   // earlier reply, or 0 on a fresh task.
                   OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError failureError) {
                    super.on401(failureError);
                    ApiServices.kickUser(401, ctx);
                }

            });


        } catch (Exception ex){
            ex.printStackTrace();
        }
	}



}
