/*
 * Posts one chat message to either a task conversation or a request-response conversation, chosen
 * by the fourth param, and mirrors the message returned with a 201 into the local message and user
 * tables. callApi builds the messageInfo JSON body into in, then url1 or url2 sends it with
 * callbacks that set info, JobId, errorInfo and responseCode before calling the subclass's
 * OnApiResult with 1 or -1. url1 and url2 read in, so each must run after callApi has set it, and
 * both read the current task or request ids from MyApplication at send time. A 201 is reported as
 * 1 even when its body could not be parsed or saved.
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

public abstract class SendingMessageTask2 extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/SendingMessageTask2]";

	public Items info;
	public int responseCode;
	public int StatusCode;
	public String JobId;
	/**
	 * Set from the errorInfo object of a 201 reply; it keeps its previous value, null on a new
	 * task, when the reply has no such object.
	 */
	public JSONObject errorInfo;
	private TypedInput in;

	public SendingMessageTask2(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.profile_loading_message_string));
	}

	@SuppressLint("LongLogTag")
	@Override
	public void callApi(final String... params) {
		// params[3] selects the endpoint: 1 for task chat, 2 for request chat, and any other int
		// sends nothing and never calls OnApiResult. A non-numeric value throws here, before the
		// try.
		int selectURL = Integer.parseInt(params[3]);
		String content = params[0];
		String contenType = params[1];
		String source = params[2];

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

			switch (selectURL) {
			case 1:
				url1();
				break;
			case 2:
				url2();
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends to the chat of MyApplication.taskID and saves the reply under that task id.
	 */
	public void url1() {
		MyApplication.getApi().sendTaskChatUrl(ApiServices.getAuthenticationString(), uuid, MyApplication.taskID, in, new CallBackHelper<Response>() {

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
					// Saving comes before errorInfo is read, so a reply without errorInfo still
					// stores the message; the JSONException from the missing key only lands in the
					// catch.
					saveToDB(MyApplication.taskID);

					errorInfo = res.getJSONObject("errorInfo");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs whether or not the body parsed, so isSuccess 1 does not guarantee info is
				// set; for example, a 201 with no messageInfo leaves info at its earlier value,
				// null on a fresh task.
				responseCode = value.getStatus();
				OnApiResult(responseCode, 1, "");
			}

			@Override
			public void failure(RetrofitError error) {
				onFailure(error);

				// Prevents a second report when OnApiResult throws after reporting the parsed
				// error; a non-JSON body is reported from the catch with no message.
				boolean reported = false;
				try {
					JSONObject res = ApiServices.getJSON(error.getResponse());

					RapidLogger.e("failure", res.toString(2));
					// A non-JSON body is reported from the catch with no message (no response:
					// onNetworkError). The dialog is still dismissed.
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
				// responseCode is not refreshed here, so the report carries the last stored
				// status, 0 on a fresh task.
				OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
			}

			@Override
			public void on401(RetrofitError error) {
				super.on401(error);
				// The 401 path logs the user out; this override itself does not call OnApiResult.
				ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
			}
		});
	}

	/**
	 * Sends to the response thread of the selected request and saves the reply with
	 * selectedResponseID as its job id, so these messages are grouped by response rather than by
	 * task.
	 */
	public void url2() {
		MyApplication.getApi().sendRequestChatUrl(ApiServices.getAuthenticationString(), uuid, MyApplication.requestID, MyApplication.selectedResponseID,
				in, new CallBackHelper<Response>() {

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
							saveToDB(MyApplication.selectedResponseID);

							errorInfo = res.getJSONObject("errorInfo");

						} catch (Exception e) {
							e.printStackTrace();
						}

						responseCode = value.getStatus();
						OnApiResult(responseCode, 1, "");
					}

					@Override
					public void failure(RetrofitError error) {
						onFailure(error);

						boolean reported = false;
						try {
							JSONObject res = ApiServices.getJSON(error.getResponse());

							RapidLogger.e("failure", res.toString(2));
							responseCode = error.getResponse().getStatus();
							reported = true;
							OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

						} catch (Exception e) {
							e.printStackTrace();
							// With no response at all nothing is reported here; that case is left
							// to onNetworkError, and the dialog is still dismissed below.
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
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}

					@Override
					public void on401(RetrofitError error) {
						super.on401(error);
						ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED, ctx);
					}
				});
	}

	//for post onResult 
	public abstract void OnApiResult(int errorCode, int isSuccess, String errorMsg);
	
	private void saveToDB(String jobid) {
		// JobId is set even when the message is already stored and no row is written.
		this.JobId = jobid;
		// An existing message id means no new row and no user check, so a repeated reply adds
		// nothing.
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

			// The author comes from the reply's userInfo and is written only if no user with that
			// id is stored yet.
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
