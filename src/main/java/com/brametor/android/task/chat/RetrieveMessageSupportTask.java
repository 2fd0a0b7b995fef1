/*
 * Builds a page query and a CallBackHelper, starts one of two support-message API calls, and
 * reports through the abstract OnApiResult. Retrofit calls success or failure on the callback, and
 * CallBackHelper routes each reply by status into the hooks overridden here. Those hooks set info,
 * totalPg and responseCode before reporting, so the getters hold this call's values only once
 * OnApiResult has run.
 */
package com.brametor.android.task.chat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads one page of a support conversation: params are the support id ("" for the user's own
 * support thread, otherwise the angel's) and the page. OnApiResult gets 1 for a 200, 2 for 204 or
 * 404, and -1 for a failure or network error; a 401 ends the session instead.
 */
public abstract class RetrieveMessageSupportTask extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RetrieveMessageSupportTask]";

    public MessageInfo info;
    public int responseCode, totalPg;

    public RetrieveMessageSupportTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void callApi(String... params) {
        // params needs at least two entries. A shorter array throws here, outside the try below,
        // before any call is made.
        String id = params[0];
        HashMap<String, String> query = new HashMap<>();
        query.put("page", params[1]);

        CallBackHelper<Response> cb = new CallBackHelper<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // onSuccess routes to on200 or on204 by status. Any other 2xx, such as 201,
                // reaches a hook that is not overridden here, so OnApiResult is not called for it.
                onSuccess(response, response2);
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void on200(Response value, Response response) {
                super.on200(value, response);
                try {
                    JSONObject res = ApiServices.getJSON(value);
                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                    // Only the messageInfo object is mapped. A reply without that key throws, and
                    // the catch reports -1 with the 200 status.
                    info = JsonUtil.toModel(res.getJSONObject("messageInfo").toString(), MessageInfo.class);
                    totalPg = ApiServices.getTotalPage(value);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseCode = value.getStatus();
                    OnApiResult(responseCode, -1, "");
                    return;
                }
                responseCode = value.getStatus();
                OnApiResult(responseCode, 1, "");
            }

            @Override
            public void on204(Response value, Response response) {
                super.on204(value, response);
                responseCode = value.getStatus();
                OnApiResult(responseCode, 2, "");
            }

            @Override
            public void on404(RetrofitError error) {
                super.on404(error);
                // on404 is reached only when the error carries a response, so getResponse() is not
                // null here.
                responseCode = error.getResponse().getStatus();
                OnApiResult(responseCode, 2, "");
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(error);
                // reported is set once the status has been read from the reply. An exception after
                // that point, for example from OnApiResult, then does not lead to a second report
                // in the catch.
                boolean reported = false;
                try {
                    // On a network error there is no response, so getJSON throws on the null. The
                    // catch then skips reporting, leaving onNetworkError's report, already made
                    // through onFailure, as the only one.
                    JSONObject res = ApiServices.getJSON(error.getResponse());
                    RapidLogger.e("failure", res.toString(2));
                    responseCode = error.getResponse().getStatus();
                    reported = true;
                    // A 404 has already been reported as 2 by on404 through onFailure, so it is
                    // skipped here.
                    if (responseCode != 404)
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!reported && error.getResponse() != null && error.getResponse().getStatus() != 404) {
                        responseCode = error.getResponse().getStatus();
                        OnApiResult(responseCode, -1, null);
                    }
                }
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void onNetworkError(RetrofitError error) {
                super.onNetworkError(error);
                // With no reply there is no status, so responseCode keeps its earlier value, which
                // is 0 on a fresh task.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError error) {
                super.on401(error);
                ApiServices.kickUser(401, ctx);
            }
        };

        try {
            // setDebugTag sets a static shared by every task, so ApiServices logs under the tag of
            // whichever task set it last.
            ApiServices.setDebugTag(DEBUG_TAG);
            if (id.equals(""))
                MyApplication.getApi().getMessageSupport(ApiServices.getAuthenticationString(), uuid, query, cb);
            else
                MyApplication.getApi().getMessageSupportAngel(ApiServices.getAuthenticationString(), uuid, id, query, cb);
        } catch (Exception e) {
            // An exception while starting the call is only logged. OnApiResult is then never
            // called, and no callback runs to dismiss the progress helper.
            e.printStackTrace();
        }
    }

    public MessageInfo getInfo() {
        return info;
    }

    public int getTotalPg() {
        return totalPg;
    }

    /**
     * failReason is "" on the 200, 204 and 404 paths. On other HTTP errors it is the server's
     * errorInfo message or null, and on network errors it is the no-internet string resource.
     */
    public abstract void OnApiResult(int responseCode, int statusCode, String failReason);
}
