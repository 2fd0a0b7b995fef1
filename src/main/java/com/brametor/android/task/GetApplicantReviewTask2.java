/*
 * Fetches one page of applicant reviews for MyApplication.taskRequestorID and exposes the mapped
 * ReviewInfo and the total page count to callers. callApi puts strings[0] into a page parameter
 * and sends the request with the authentication string. The CallBackHelper overrides then report
 * through the abstract OnApiResult. Success code 1 means info and totalPg were set from a 200, 2
 * marks a 404, and -1 covers parse failures, error bodies and network errors. getReviewInfo and
 * getTotalPage return the fields as last written, so they reflect this request only after
 * OnApiResult has reported 1.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetApplicantReviewTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetApplicantReviewTask2]";

    /**
     * responseCode holds the last HTTP status the callbacks stored. totalPg is written only in
     * on200, right after info.
     */
    public int responseCode, StatusCode, totalPg;
    public ReviewInfo info;


    public GetApplicantReviewTask2(Context context, boolean isShowPd) {
        super(context, isShowPd, context.getString(R.string.profile_loading_message_string));
    }


    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... strings) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // strings[0] must exist. A call with no arguments throws inside this try and is only
            // printed, with no OnApiResult.
            params.put("page", strings[0]);

            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getApplicantReview(ApiServices.getAuthenticationString(), MyApplication.taskRequestorID, params, new CallBackHelper<Response>() {

                @Override
                public void success(Response o, Response response) {
                    super.onSuccess(o, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response result, Response response) {
                    super.on200(result, response);

                    try {
                        JSONObject res = ApiServices.getJSON(result);

                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + res.toString(2));

                        // Only the "reviewInfo" object is mapped. If it is absent, info keeps its
                        // previous value and -1 is reported.
                        String responseInfo = res.getJSONObject("reviewInfo").toString();

                        info = JsonUtil.toModel(responseInfo, ReviewInfo.class);
                        // Runs after info is mapped, so if mapping throws, totalPg keeps the value
                        // from the previous call.
                        totalPg = ApiServices.getTotalPage(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseCode = result.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }

                    responseCode = result.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    super.onFailure(e);

                    // Network errors carry no response
                    if (e.getResponse() != null) {
                        responseCode = e.getResponse().getStatus();
                    }


                    // Set before OnApiResult, so that if OnApiResult itself throws, the catch does
                    // not report the same failure a second time.
                    boolean reported = false;
                    try {
                        // Without a parseable error body this throws, and the catch reports the
                        // status with no message unless there is no response or it is a 404, which
                        // on404 reports.
                        JSONObject res = ApiServices.getJSON(e.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = e.getResponse().getStatus();
                        reported = true;
                        // A 404 is left to on404, which reports it with success code 2 instead of
                        // -1.
                        if (responseCode != 404)
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (!reported && e.getResponse() != null && e.getResponse().getStatus() != 404) {
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on404(RetrofitError error) {
                    // Reports a 404 with success code 2 and an empty message, so callers can
                    // handle it apart from the -1 errors. It reads the status from
                    // error.getResponse(), so it relies on a response being present.
                    super.on404(error);
                    responseCode = error.getResponse().getStatus();
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    // responseCode is whatever failure or an earlier call last stored, 0 on a
                    // fresh task.
                    super.onNetworkError(error);
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(401, ctx);
                }

            });

            // Retrofit 1 callbacks run after the request is queued, so this logs responseCode as
            // it stood before this request's callbacks update it.
            RapidLogger.e("status", "" + responseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTotalPage() {
        // Stays 0 until a 200 has been fully parsed.
        return totalPg;
    }

    public ReviewInfo getReviewInfo() {
        return info;
    }

    public abstract void OnApiResult(int statusCode, int successCode, String errorMsg);

}
