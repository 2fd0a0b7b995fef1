/*
 * Retrieves a page of review information and reports through the abstract OnApiResult hook.
 * callApi passes its first three arguments to getReview. The "reviewInfo" object of a 200 reply is
 * mapped twice: once into the retrieveApplicantOffer ReviewInfo and once into the AccountInfo
 * ReviewInfo. The total page count is also read from the reply. Errors are reported with status
 * -1, and the results stay in public fields that are also returned by getReviewInfo and
 * getTotalPage.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetReviewTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetReviewTask2]";

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public int responseCode;
    public int StatusCode;
    public ReviewInfo info;
	/**
	 * A second mapping of the same "reviewInfo" JSON into the AccountInfo model type, kept next to
	 * info.
	 */
	public com.brametor.android.model.AccountInfo.ReviewInfo myReviewInfo;
    public int totalPg;

    public GetReviewTask2(Context context, boolean showProgressDialog) {

        super(context, showProgressDialog,
                context.getString(R.string.profile_loading_message_string));

    }

    @Override
    public void callApi(String... params) {

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // Requires at least three arguments. Unlike most tasks here, uuid is not sent, and the
            // caller supplies every value after the authentication string.
            MyApplication.getApi().getReview(ApiServices.getAuthenticationString(),
            		params[0], params[1], params[2], new CallBackHelper<Response>() {

                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if (pdHelp != null)
                                pdHelp.onDismiss();
                        }

                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);

                            JSONObject res;

                            try {
                                res = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));

                                String responseInfo = res.getJSONObject("reviewInfo").toString();
                                info = JsonUtil.toModel(responseInfo,	ReviewInfo.class);
								// If this second mapping throws, info has already been replaced,
								// while myReviewInfo and totalPg keep their earlier values.
								myReviewInfo = JsonUtil.toModel(responseInfo, com.brametor.android.model.AccountInfo.ReviewInfo.class);

                                // Read last, so a failure here leaves both review models updated
                                // but still reports -1.
                                totalPg = ApiServices.getTotalPage(t);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseCode = t.getStatus();
                                OnApiResult(responseCode, -1, "");
                                // Returning here prevents a second, success report for the same
                                // reply.
                                return;
                            }
                            // Status 1 is reported only if parsing succeeded.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            JSONObject res;
                            // Flagged before the hook is called, so an exception inside
                            // OnApiResult is not reported a second time by the catch.
                            boolean reported = false;
                            try {
                                res = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure", res.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

                            } catch (Exception e) {
                                e.printStackTrace();
                                // An error body that can't be read still reports the HTTP status
                                // with a null message. With no response at all, nothing is
                                // reported.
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
                            // Network errors carry no status, so responseCode is whatever an
                            // earlier reply stored, or 0 if there was none.
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }

                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // kickUser takes the status and the context, and this path makes no
                            // OnApiResult call.
                            ApiServices.kickUser(401,ctx);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Page count from the last 200 reply whose parse got as far as reading it, or 0 before that.
     */
    public int getTotalPage(){
        return totalPg;
    }

    public ReviewInfo getReviewInfo(){
        return info;
    }

    public abstract void OnApiResult(int code, int status, String errMessage);
}
