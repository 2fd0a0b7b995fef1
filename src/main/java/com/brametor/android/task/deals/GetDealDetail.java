/*
 * Fetches one deal's details by id through the api3 client and reports the outcome to a subclass
 * through OnApiResult. callApi sets the debug tag and starts the request. The anonymous
 * CallBackHelper then receives the reply, and its status hooks set responseCode, fill details when
 * the body parses, and pass a result of 1 (parsed), 2 (on204 or on404) or -1 (failure) with an
 * optional message. Callers read the parsed model through getDetails after OnApiResult reports 1.
 * The progress dialog pdHelp is dismissed after both success and failure.
 */
package com.brametor.android.task.deals;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveDealDetail.DealDetail;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetDealDetail extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/GetDealDetail]";

    /**
     * Status of the last reply this instance handled. It stays 0 until a hook sets it, and
     * onNetworkError forwards whatever value it holds.
     */
    public int responseCode = 0;

    public String error = null;

    public int StatusCode = 0;

    public int itemCount = 0;

    /**
     * Parsed dealDetail object, or null until the first 200 reply parses.
     */
    public DealDetail details = null;

    public GetDealDetail(Context pContext, boolean pShowProgressDialog) {
        super(pContext, pShowProgressDialog, pContext.getString(R.string.profile_loading_message_string));
    }

    /**
     * result is 1 when the deal parsed, 2 for on204 and on404, and -1 for parse, error-body or
     * network failure. errorMessage is an empty string, null, the server's message or the
     * no-internet string, depending on the path.
     */
    public abstract void OnApiResult(int statusCode, int result, String errorMessage);

    @Override
    public void callApi(String... params) {
        // Read before the try, so calling with no arguments throws to the caller instead of being
        // caught below.
        String id = params[0];

        try {
            // Set before the request so that ApiServices logs under this class's tag.
            ApiServices.setDebugTag(DEBUG_TAG);
            MyApplication.getApi3().RetrieveDetailsDeal(id, new CallBackHelper<Response>
                    () {

                @Override
                public void success(Response response, Response response2) {
                    // The dialog is dismissed only after onSuccess returns.
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    // A parse failure is printed and reported as -1; details keeps whatever it
                    // held before.
                    try {
                        JSONObject res = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                        // Only the nested dealDetail object is re-serialized and mapped to
                        // DealDetail. A missing key makes getJSONObject throw into the catch.
                        String dealinfoJson = res.getJSONObject("dealDetail").toString();
                        details = JsonUtil.toModel(dealinfoJson, DealDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseCode = response.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }


                    // The status is read here as well as in the catch, because the catch returns
                    // early.
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 1, "");

                }

                @Override
                public void on204(Response response, Response response2) {
                    super.on204(response, response2);
                    responseCode = response.getStatus();
                    OnApiResult(responseCode, 2, "");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // onFailure runs before this class's own reporting.
                    onFailure(retrofitError);
                    // A non-JSON error body is reported from the catch with no message (no
                    // response: onNetworkError). The dialog is still dismissed after it.
                    boolean reported = false;
                    try {
                        JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        // Set just before the callback, so an exception thrown from inside
                        // OnApiResult is not followed by a second -1 report from the catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on404(RetrofitError retrofitError) {
                    super.on404(retrofitError);
                    responseCode = retrofitError.getResponse().getStatus();
                    // A 404 is reported as 2, the same code as an empty 204, but with the server's
                    // message read from the error body.
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(retrofitError.getResponse())));

                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // No status is read here. For example, a first call that fails offline reports
                    // statusCode 0 with the no-internet string.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // A 401 ends the user's session through kickUser, and OnApiResult is not
                    // called.
                    ApiServices.kickUser(401,ctx);
                }

            });

        } catch (Exception ex) {
        }
    }

    /**
     * Returns the field itself, so it is null until a 200 reply has parsed.
     */
    public DealDetail getDetails()
    {
        return  details;
    }

}
