/*
 * Sends a user service's image list to the server and turns the reply into a MyServices model. The
 * caller passes a JSON array as text in params[0]. callApi wraps it as
 * {"serviceInfo":{"serviceImage":[...]}} and posts it through the editMyLocation endpoint, along
 * with the auth string, the inherited uuid and MyApplication.userServiceId. The anonymous callback
 * parses a successful reply into myServices before it calls OnApiResult with result code 1. On
 * failure or a lost connection it calls OnApiResult with -1, so subclasses learn the outcome only
 * through that abstract method.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class EditMyPhotosTask2 extends ApiCalling {

	public EditMyPhotosTask2(Context context, boolean progress) {
        super(context, progress, context.getString(R.string.profile_loading_message_string));
	}

	/**
	 * Subclass hook for every outcome. resultCode is 1 after a successful reply and -1 otherwise.
	 * errorMsg is "" on success, a server or no-internet message on failure, or null when the
	 * error body could not be read.
	 */
	public abstract void OnApiResult(int StatusCode, int resultCode, String errorMsg);

    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/EditMyPhotosTask2]";

	/**
	 * Last HTTP status seen by the callback; it stays 0 until a reply that carries a response
	 * arrives.
	 */
	public int responseCode;

	@SuppressLint("LongLogTag")
    public void callApi(String... params) {

		RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {

            JSONObject header = new JSONObject();
            // params[0] must be JSON array text. Otherwise the JSONException lands in the outer
            // catch, nothing is sent and OnApiResult is never called.
            JSONArray jsonArray = new JSONArray(params[0]);

            header.put("serviceImage", jsonArray);
            jsonObjPost.put("serviceInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().editMyLocation(ApiServices.getAuthenticationString(), uuid, MyApplication.userServiceId, in, new CallBackHelper<Response>() {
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

                        // myServices is filled before the OnApiResult call below, so the subclass
                        // can read getServices() from inside that callback. If parsing fails,
                        // myServices keeps its earlier value (null on a fresh task) while success
                        // is still reported.
                        String serviceInfo = reponse.getJSONObject("serviceInfo").toString();
                        myServices = JsonUtil.toModel(serviceInfo, MyServices.class);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = res.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    boolean reported = false;
                    // A body that is not JSON is reported from the catch with no message (no
                    // response: onNetworkError). The dialog below is still dismissed.
                    try {
                        JSONObject reponse = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", reponse.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // The flag is set before the call runs, so an exception thrown from within
                        // this statement does not cause a second, message-less report from the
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

                    // responseCode is not updated here, so the status passed is whatever an
                    // earlier reply left, or 0 on a fresh task.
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

    public MyServices myServices;

    /**
     * Holds a value only after a successful reply; returns null before then, or when the
     * serviceInfo object could not be parsed.
     */
    public MyServices getServices(){
        return myServices;
    }
}
