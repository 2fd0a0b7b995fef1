/*
 * Retrieves the current user's resume information and reports through the abstract OnApiResult
 * hook. On a 200 reply, the "resumeInfo" object is mapped into a ResumeInfo and update is run on
 * it. Its push id, language and personal item count are then copied into public fields. Parse
 * errors report -1 and success reports 1. Error, network and 401 replies follow the same pattern
 * as the other tasks in the package, and the progress dialog is dismissed after both success and
 * failure.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetResumeInfoTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetResumeInfoTask2]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public int responseCode;
    public int StatusCode;

    /**
     * Package-private, so code outside the package reaches it through getInfo. It is null until a
     * 200 reply has been mapped.
     */
    ResumeInfo info;
    public String lang;
    public String serverPushId;
    public int personalItemCount = 0;
    
    public GetResumeInfoTask2(Context context, boolean showProgressDialog) {

        super(context, showProgressDialog,
                context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {

        try
        {
            ApiServices.setDebugTag(DEBUG_TAG);
            // Only uuid is sent, so any arguments given to callApi are ignored.
            MyApplication.getApi().getResumeInfo(
                    ApiServices.getAuthenticationString(),
                    uuid,
                    new CallBackHelper<Response>() {

                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if(pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);

                            JSONObject res;
                            String json = "";
                            try {
                                res = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                                json = res.getJSONObject("resumeInfo").toString();
                                info = JsonUtil.toModel(json,ResumeInfo.class);
                                // update runs on the newly mapped model before the extra keys are
                                // read, so an exception from it also ends in status -1.
                                info.update();
                                // The extra keys are read and stored one at a time. If one is
                                // missing, getString or getInt throws and status -1 is reported;
                                // only the fields assigned before that read keep their new values.
                                serverPushId =  res.getJSONObject("resumeInfo").getString("pushId");
                                lang = res.getJSONObject("resumeInfo").getString("language");
                                // Stays 0 until a reply with "personalItemsCount" is parsed.
                                // getInt throws for a missing or non-numeric value.
                                personalItemCount = res.getJSONObject("resumeInfo").getInt("personalItemsCount");

                            } catch (Exception e) {
                                e.printStackTrace();
                                responseCode = t.getStatus();
                                OnApiResult(responseCode, -1, "");
                                // The return stops a parse failure from also triggering the
                                // success report.
                                return;
                            }
                            // Status 1 is reported only when parsing completed.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            JSONObject res;
                            // Set just before the hook, so an exception from OnApiResult does not
                            // cause a second, null-message report in the catch.
                            boolean reported = false;
                            try {
                                res = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", res.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res) );

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Covers an error body that can't be read. A failure with no HTTP
                                // response also ends up here but is not reported.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if(pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // No status is read on a network error, so responseCode still holds
                            // the value from an earlier reply, or 0 if there was none.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // After the helper's 401 handling, kickUser receives the status and
                            // the context, and OnApiResult is not called.
                            ApiServices.kickUser(401,ctx);
                        }
                    });
        }
        catch (Exception e)
        {

        }
    }
    
    public ResumeInfo getInfo() {
        return info;
    }

	/**
	 * Returns the push id from the last 200 reply whose parse got as far as reading "pushId", or
	 * null.
	 */
	public String getServerPushId() {
		return serverPushId;
	}

    public abstract void OnApiResult(int code, int status, String errMessage);
}
