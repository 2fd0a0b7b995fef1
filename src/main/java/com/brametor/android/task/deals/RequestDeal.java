/*
 * Posts a deal request for the deal held in MyApplication.hotDealsId and reports the outcome
 * through OnApiResult. callApi parses params[0] as a JSON object, wraps it under dealRequestInfo,
 * encodes it as UTF-8 JSON and sends it through the api3 client. The CallBackHelper hooks then set
 * responseCode and report 1 after a 200 reply, 2 after 204 or 404, and -1 on an error body or a
 * network failure. The response body is logged but not kept, and a 200 body without a deals object
 * is still reported as 1.
 */
package com.brametor.android.task.deals;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class RequestDeal extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RequestDeal]";

    /**
     * Status of the last reply handled, 0 before any. onNetworkError forwards it as is.
     */
    public int responseCode = 0;

    public String error = null;

    public int StatusCode = 0;

    public int itemCount = 0;

    public RequestDeal(Context pContext, boolean pShowProgressDialog) {
        super(pContext, pShowProgressDialog, pContext.getString(R.string.profile_loading_message_string));
    }

    /**
     * result is 1 for a 200 reply, 2 for 204 or 404, and -1 for failures. errorMessage is empty,
     * null, the server's message or the no-internet string.
     */
    public abstract void OnApiResult(int statusCode, int result, String errorMessage);

    @Override
    public void callApi(String... params) {
        RapidLogger.d(DEBUG_TAG, "json start");

        JSONObject jsonObjPost = new JSONObject();

        try {

            // params[0] must be the text of a JSON object. For example, "{\"note\":\"x\"}" becomes
            // {"dealRequestInfo":{"note":"x"}} in the next step.
            JSONObject innerdata = new JSONObject(params[0]);

            jsonObjPost.put("dealRequestInfo",innerdata);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));

            // The body is sent as raw bytes with an explicit UTF-8 encoding, so non-ASCII text in
            // the request keeps its characters.
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            // The deal id comes from MyApplication.hotDealsId and not from params, so it must be
            // set before callApi runs.
            MyApplication.getApi3().UserRequestDeal(MyApplication.hotDealsId, in, new CallBackHelper<Response> () {

                @Override
                public void success(Response response, Response response2) {
                    // pdHelp is dismissed only after onSuccess has returned.
                    onSuccess(response, response2);
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response response, Response response2) {
                    super.on200(response, response2);
                    try {
                        JSONObject res = ApiServices.getJSON(response);
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                        // The deals object is looked up only for its side effect. A missing key
                        // throws, the exception is printed, and the reply is still reported as 1.
                        res.getJSONObject("deals").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Runs whether or not the lookup above succeeded.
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
                    // onFailure runs first, then this class reports the error.
                    onFailure(retrofitError);
                    // The flag guards against a double report: it is set just before OnApiResult,
                    // so if that callback throws, the catch does not report -1 again.
                    boolean reported = false;
                    try {
                        JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure", res.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not JSON lands here and is reported as -1 with a null
                        // message. A missing response skips both reports, which leaves those cases
                        // to onNetworkError.
                        if (!reported && retrofitError.getResponse() != null) {
                            responseCode = retrofitError.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if (pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on404(RetrofitError retrofitError)
                {
                    super.on404(retrofitError);
                    responseCode = retrofitError.getResponse().getStatus();
                    // 404 is reported with code 2, like an empty 204, plus the message parsed from
                    // the error body.
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(ApiServices.getJSON(retrofitError.getResponse())));
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // Uses the stored responseCode, which is 0 if this instance never got a reply.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // kickUser ends the session on 401, and OnApiResult is not called for it.
                    ApiServices.kickUser(401,ctx);
                }

            });

        }catch (Exception ex)
        {
        }

    }

}
