/*
 * Posts one support chat message and, on a 201 reply, stores the returned message and its author
 * locally before reporting to the subclass through OnApiResult. callApi builds the messageInfo
 * JSON body, picks the endpoint from the fourth param and hands over a CallBackHelper whose
 * callbacks fill responseCode, info and JobId, then call OnApiResult with 1 for success or -1 for
 * failure. getInfo and getJobId return what the last 201 stored, so they only hold a result after
 * OnApiResult has reported 1.
 */
package com.brametor.android.task.chat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class SendingMessageSupportTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/SendingMessageTask2]";

	public Items info;
	public int responseCode;
	public int StatusCode;
	public String JobId;
	/**
	 * Request body built in callApi and passed to whichever endpoint is chosen.
	 */
	TypedInput in;

	public SendingMessageSupportTask(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.profile_loading_message_string));
	}

	@SuppressLint("LongLogTag")
	@Override
	public void callApi(final String... params) {
		String content = params[0];
		String contenType = params[1];
		String source = params[2];
		final String id = params[3];

		RapidLogger.d(DEBUG_TAG, "json start");

		JSONObject jsonObjSend = new JSONObject();
		try {

			JSONObject header = new JSONObject();
			header.put("content", content);
			header.put("contentType", contenType);
			header.put("source", source);
			jsonObjSend.put("messageInfo", header);

			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));
			ApiServices.setDebugTag(DEBUG_TAG);

			CallBackHelper<Response> cb = new CallBackHelper<Response>() {

				@Override
				public void success(Response response, Response response2) {
					onSuccess(response, response2);

					if (pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on201(Response value, Response response) {
					super.on201(value, response);

					try {
						JSONObject res = ApiServices.getJSON(value);
						try {
							RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String responseInfo = res.getJSONObject("messageInfo").toString();
						info = JsonUtil.toModel(responseInfo, Items.class);
						// The stored message is tagged with the support id param, so it stays out
						// of the open task's chat cache.
						saveToDB(id);

					} catch (Exception e) {
						e.printStackTrace();
						// A 201 whose body can't be parsed or saved is reported as -1.
						responseCode = value.getStatus();
						OnApiResult(responseCode, -1, "");
						return;
					}

					// Reached only when parsing and saving both succeeded, so isSuccess 1 means
					// info and JobId are set.
					responseCode = value.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError error) {
					onFailure(error);

					// Prevents a second report: if OnApiResult itself throws after the first
					// report, the catch below sees reported as true and stays silent.
					boolean reported = false;
					try {
						JSONObject res = ApiServices.getJSON(error.getResponse());

						RapidLogger.e("failure", res.toString(2));
						// A non-JSON body is reported from the catch with no message (no response:
						// onNetworkError). The dialog is still dismissed below.
						responseCode = error.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

					} catch (Exception e) {
						e.printStackTrace();
						if (!reported && error.getResponse() != null) {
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
					// responseCode is not refreshed here, so it carries the field's last value, 0
					// on a new task that has had no earlier reply.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError error) {
					super.on401(error);
					// A 401 logs the user out through kickUser; this override itself does not call
					// OnApiResult.
					ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
				}
			};


			// An empty id sends to the general support endpoint and any other id to the endpoint
			// keyed by that id. A null id throws here and the outer catch swallows it, so nothing
			// is sent and OnApiResult is never called.
			if (id.equals(""))
				MyApplication.getApi().sendSupportMessage(ApiServices.getAuthenticationString(), uuid, in, cb);
			else
				MyApplication.getApi().sendSupportMessageAngel(ApiServices.getAuthenticationString(), uuid, id, in, cb);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//for post onResult 
	public abstract void OnApiResult(int errorCode, int isSuccess, String errorMsg);
	
	private void saveToDB(String jobid) {
		this.JobId = jobid;
		// A message id already in the table is left untouched, so a repeated 201 for the same
		// message adds no row, though JobId above is still updated.
		if (MessageTable.getMessage(info.getId()) == null) {
			MessageTable message = new MessageTable();

			message.href = info.getHref();
			message.id = info.getId();
			message.content = info.getContent();
			message.contentType = info.getContentType();
			message.source = info.getSource();
			message.read = info.getRead();
			message.createdDate = info.getCreatedDate();
			message.jobId = jobid;

			message.user_uuid = info.getUserInfo().getId();

			message.save();

			// The author row is written only when the message is new and no user with that id
			// exists yet.
			if (UserTable.getUsers(info.getUserInfo().getId()) == null) {
				UserTable user = new UserTable();

				user.href = info.getUserInfo().getHref();
				user.avatarImage = info.getUserInfo().getAvatarImage();
				user.username = info.getUserInfo().getUsername();
				user.uuid = info.getUserInfo().getId();
				user.save();
			}
		}
	}

	public Items getInfo() {
		return info;
	}

	public String getJobId() {
		return JobId;
	}

}
