/*
 * Fetches one page of chat messages through a Retrofit callback, caches new messages and their
 * authors in local tables, and reports the outcome through the abstract OnApiResult. callApi turns
 * the page and optional offset into the query map hashMap2, then selector 1 calls url1 (task chat)
 * or selector 2 calls url2 (request-response chat). On a 200 the "messageInfo" object is parsed
 * into info, saveToDB stores unseen rows under a job id, and totalPg is read from the response.
 * Results use code 1 for success, 2 for 204/404 with a server message, and -1 for parse, HTTP or
 * network failures. Subclasses read info, totalPg and JobId after OnApiResult fires.
 */
package com.brametor.android.task.chat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("unchecked,deprecation")
public abstract class RetrieveMessageTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/RetrieveMessageTask2]";

    /**
     * Replaced on each successful parse. It stays at the previous page's value, or null, when
     * parsing fails before assignment.
     */
    public MessageInfo info;
    /**
     * totalPg is 0 until a 200 is parsed. responseCode holds the last HTTP status seen and is also
     * what onNetworkError reports.
     */
    public int StatusCode, responseCode, totalPg;
    public String JobId;

    /**
     * Query parameters built by callApi and read by url1/url2. Those methods are public, so
     * calling them directly uses whatever map callApi last built, or null if it never ran.
     */
    HashMap<String, String> hashMap2;

    public RetrieveMessageTask2(Context context, boolean isShowProgress) {
        super(context, isShowProgress, context.getString(R.string.profile_loading_message_string));
    }

    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
        // A non-numeric selector throws NumberFormatException before the try block, so it reaches
        // the caller. A selector other than 1 or 2 sends nothing and reports nothing.
        int selectURL = Integer.parseInt(params[0]);
        String page = params[1];
        String offset = "";
        // With only two arguments the index exception is caught here and offset stays "", so only
        // the page is sent.
        try {
            if (params[2] != null) {
                offset = params[2];
            } else {
                offset = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For page "3" and offset "20" the map is {offset=20, page=3}. With no offset it is
        // {page=3}.
        if (!offset.equals(""))
        {
            hashMap2 = new HashMap<>();
            hashMap2.put("offset", offset);
            hashMap2.put("page", page);
        }
        else
        {
            hashMap2 = new HashMap<>();
            hashMap2.put("page", page);
        }

        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            switch (selectURL) {
                case 1:
                    url1();
                    break;
                case 2:
                    url2();
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void url1()
    {
        RapidLogger.e("URL", "URL1 called");
        MyApplication.getApi().taskChatUrl(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, hashMap2, new CallBackHelper<Response>()
        {
            @Override
            public void success(Response response, Response p2) {
                // The dialog is dismissed after onSuccess, which dispatches on status to callbacks
                // such as on200 and on204.
                onSuccess(response, p2);
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void on200(Response value, Response p2) {
                super.on200(value, p2);
                // Parse or save errors are caught and reported with code -1. In that case info may
                // be null or only partly saved, and totalPg keeps its previous value.
                try
                {
                    JSONObject res = ApiServices.getJSON(value);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String responseInfo = res.getJSONObject("messageInfo").toString();
                    info = JsonUtil.toModel(responseInfo, MessageInfo.class);
                    // Messages are filed under the task id, so JobId equals MyApplication.taskID
                    // after this call.
                    saveToDB(MyApplication.taskID);
                    // Total pages are read only after the save succeeds, so a save error leaves
                    // totalPg unchanged.
                    totalPg = ApiServices.getTotalPage(value);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    responseCode = value.getStatus();
                    OnApiResult(responseCode, -1, "");
                    return;
                }

                responseCode = value.getStatus();
                OnApiResult(responseCode, 1, "");
            }

            @Override
            public void on204(Response value, Response p2) {
                // A 204 is reported with code 2 and the server's message. If the body cannot be
                // read as JSON, the exception is only logged and OnApiResult is not called.
                super.on204(value, p2);
                try {
                    JSONObject res = ApiServices.getJSON(value);

                    RapidLogger.e("failure", res.toString(2));

                    responseCode = value.getStatus();

                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(res));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(error);
                // Set just before the main report, so an exception thrown from inside OnApiResult
                // does not trigger a second -1 report from the catch.
                boolean reported = false;
                try {
                    JSONObject res = ApiServices.getJSON(error.getResponse());

                    RapidLogger.e("failure", res.toString(2));

                    // A non-JSON body is reported from the catch with no message (no response:
                    // onNetworkError). A 404 gets this -1 too, after on404's code 2.
                    responseCode = error.getResponse().getStatus();
                    reported = true;
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // With no response at all nothing is reported here, and onNetworkError is the
                    // path that reports it.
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
            public void on404(RetrofitError error) {
                // Reports code 2 with the server message, like on204. A body that is not JSON is
                // only logged.
                super.on404(error);
                try {
                    JSONObject res = ApiServices.getJSON(error.getResponse());

                    RapidLogger.e("failure", res.toString(2));

                    responseCode = error.getResponse().getStatus();
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(res));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(RetrofitError error) {
                super.onNetworkError(error);
                // responseCode is not refreshed on this path, so the status passed is the one
                // stored by an earlier callback, or 0 on a new instance.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError error) {
                super.on401(error);
                // Forces a logout with status 401. This override itself calls no OnApiResult.
                ApiServices.kickUser(401, ctx);

            }
        });
    }

    /**
     * Same callback handling as url1, but the request goes to one response's chat under a request,
     * using requestID and selectedResponseID.
     */
    public void url2()
    {
        RapidLogger.e("URL", "URL2 called");
        MyApplication.getApi().requestChatUrl(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID, hashMap2, new CallBackHelper<Response>()
        {
            @Override
            public void success(Response response, Response p2) {
                onSuccess(response, p2);
                if (pdHelp != null)
                    pdHelp.onDismiss();
            }

            @Override
            public void on200(Response value, Response p2) {
                super.on200(value, p2);
                try
                {
                    JSONObject res = ApiServices.getJSON(value);
                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String responseInfo = res.getJSONObject("messageInfo").toString();
                    info = JsonUtil.toModel(responseInfo, MessageInfo.class);
                    // Messages are filed under the selected response id, so JobId equals
                    // MyApplication.selectedResponseID after this call.
                    saveToDB(MyApplication.selectedResponseID);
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
            public void on204(Response value, Response p2) {
                super.on204(value, p2);
                try {
                    JSONObject res = ApiServices.getJSON(value);

                    RapidLogger.e("failure", res.toString(2));

                    responseCode = value.getStatus();

                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(res));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(error);
                // Guards against a second report if OnApiResult itself throws, as in url1.
                boolean reported = false;
                try {
                    JSONObject res = ApiServices.getJSON(error.getResponse());

                    RapidLogger.e("failure", res.toString(2));

                    responseCode = error.getResponse().getStatus();
                    reported = true;
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
                }
                catch (Exception e) {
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
            public void on404(RetrofitError error) {
                super.on404(error);
                try {
                    JSONObject res = ApiServices.getJSON(error.getResponse());

                    RapidLogger.e("failure", res.toString(2));

                    responseCode = error.getResponse().getStatus();
                    OnApiResult(responseCode, 2, ApiServices.ErrorMessage(res));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(RetrofitError error) {
                super.onNetworkError(error);
                // Reports the last stored responseCode, or 0 on a new instance, together with the
                // no-internet title.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError error) {
                super.on401(error);
                ApiServices.kickUser(401, ctx);

            }
        });
    }

    /**
     * Runs inside on200's try, so a null item list or user info throws there and the callback
     * reports -1 with only the earlier rows saved. JobId is set before the loop, even when the
     * page has no items.
     */
    private void saveToDB(String jobid) {
        JobId = jobid;
        for (int j = 0; j < info.getItems().size(); j++) {
            // A message is inserted only when no row with its id exists, so fetching the same page
            // twice adds no duplicates and existing rows are left as they are.
            if (MessageTable.getMessage(info.getItems().get(j).getId()) == null) {

                MessageTable message = new MessageTable();
                message.href = info.getItems().get(j).getHref();
                message.id = info.getItems().get(j).getId();
                message.content = info.getItems().get(j).getContent();
                message.contentType = info.getItems().get(j).getContentType();
                message.source = info.getItems().get(j).getSource();
                message.read = info.getItems().get(j).getRead();
                message.createdDate = info.getItems().get(j).getCreatedDate();
                message.jobId = jobid;
                message.user_uuid = info.getItems().get(j).getUserInfo().getId();
                message.save();

                // The author is looked up by id converted to a string, and is inserted only when
                // missing and only for a message that was newly saved. Authors of messages already
                // stored are never added here.
                if (UserTable.getUsers("" + info.getItems().get(j).getUserInfo().getId()) == null) {
                    UserTable user = new UserTable();
                    user.href = info.getItems().get(j).getUserInfo().getHref();

                    user.avatarImage = info.getItems().get(j).getUserInfo().getAvatarImage();
                    user.username = info.getItems().get(j).getUserInfo().getUsername();
                    user.uuid = info.getItems().get(j).getUserInfo().getId();
                    user.save();
                }
            }
        }
    }

    public int getTotalPg() {
        return totalPg;
    }

    public MessageInfo getInfo() {
        return info;
    }

    public String getJobId() {
        return JobId;
    }

    /**
     * Called with the HTTP status, a result code (1 success, 2 server message, -1 failure) and a
     * message that may be "", null or server text.
     */
    public abstract void OnApiResult(int responseCode, int resultCode, String errMsg);
}
