/*
 * Sends an edited request to the server. The caller passes the request's fields as JSON object
 * text in params[0] and the request id in params[1]. callApi wraps the object as requestInfo and
 * posts it through editRequest. Success is signalled from the on201 override, and failures and
 * lost connections from the other overrides. Each outcome reaches the subclass only through
 * OnApiResult, with 1 for success and -1 otherwise.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class EditRequestTask extends ApiCalling {

    public EditRequestTask(Context context, boolean progress) {
        super(context, progress, context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int StatusCode, int resultCode, String errorMsg);

    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/EditRequestTask]";

	public int responseCode;

	@SuppressLint("LongLogTag")
    public void callApi(String... params) {

        Log.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {

            // params[0] must be JSON object text; otherwise the JSONException reaches the outer
            // catch, nothing is sent and OnApiResult is never called. The object is nested as it
            // stands, so its keys are exactly the ones the caller supplied.
            JSONObject header = new JSONObject(params[0]);

            jsonObjPost.put("requestInfo", header);

            Log.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);

            // params[1] is read only after the body is built. A missing second argument therefore
            // throws inside the try, where the outer catch swallows it and no request goes out.
            MyApplication.getApi().editRequest(ApiServices.getAuthenticationString(), uuid, params[1], in, new CallBackHelper<Response>() {
                @Override
                public void success(Response res, Response response) {
                    onSuccess(res, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on201(Response res, Response response) {
                    super.on201(res, response);

                    try {
                        JSONObject reponse = ApiServices.getJSON(res);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + reponse.toString(2));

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
                    // A non-JSON body is reported from the catch with no message (no response:
                    // onNetworkError). The dialog below is still dismissed.
                    try {
                        JSONObject reponse = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", reponse.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // The flag is set before the call runs, so an exception thrown from within
                        // this statement does not trigger a second, message-less report from the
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
