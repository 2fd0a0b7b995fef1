/*
 * Fetches the reviews of one service under the inherited uuid for a given page, with a fixed page
 * size of 100. The mapped reviewInfo object is stored in rInfo for getrInfo. Results go to the
 * abstract OnApiResult. success reports code 1 after trying the mapping, and failure reports -1
 * with the server's message or with status 0. onNetworkError and on401 handle the remaining cases.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.ReviewInfo_;
import com.brametor.android.model.GetBusinessDescription.GetBusinessDesc;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetBizReviewTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetBizReviewTask]";

    public int responseCode, StatusCode;
    public GetBusinessDesc getBusinessDesc;
    public ReviewInfo_ rInfo;

    public GetBizReviewTask(Context context, boolean isShowPd) {
        super(context, isShowPd, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }


    @Override
    public void callApi(String... params) {
        String serviceId = params[0];
        String page = params[1];
        // The page size is fixed. Example: params {"7", "2"} sends page=2 and per_page=100 for
        // service 7.
        String per_page = "100";

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("page", page);
        data.put("per_page", per_page);

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi().getBizReviews(ApiServices.getAuthenticationString(), uuid, serviceId, data, new CallBackHelper<Response>() {

                @Override
                public void success(Response o, Response response) {
                    super.onSuccess(o, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }

                    // An exception here is only printed. rInfo keeps its previous value, and the
                    // code 1 below is reported either way.
                    try {
                        JSONObject res = ApiServices.getJSON(response);

                        RapidLogger.d(DEBUG_TAG,"Receive: \n" + res.toString(2));

                        String reInfoString = res.getJSONObject("reviewInfo").toString();

                        rInfo = JsonUtil.toModel(reInfoString, ReviewInfo_.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError e) {
                    // The dialog is dismissed first, before anything in the try can throw.
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                    try {
                        // super.onFailure sits inside the try, so an exception it raises also ends
                        // in the catch.
                        super.onFailure(e);

                        JSONObject res = ApiServices.getJSON(e.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = e.getResponse().getStatus();
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Any exception above, including one raised for an error that carries no
                        // response, reports status 0 with a null message.
                        OnApiResult(0, -1, null);

                    }


                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // Passes the last stored responseCode, 0 on a fresh task.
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


    public ReviewInfo_ getrInfo() {
        // Null until a body with a mappable reviewInfo has arrived.
        return rInfo;
    }

    public abstract void OnApiResult(int statusCode, int successCode, String errorMsg);
}
