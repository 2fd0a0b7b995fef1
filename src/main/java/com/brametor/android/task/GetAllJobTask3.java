/*
 * Loads one page of jobs and picks the endpoint from the category in param[0]. "all" calls
 * getAllJob with only the page option, and any other value calls getAllJobKeyword with both
 * category and page. Both callbacks handle a 200 the same way: they map "taskInfo" into a
 * TaskInfo, count its items, read the total page count from the response, and then call the
 * abstract OnApiResult. Results are 1 for a parsed 200 and 2 for a 204 or 404. They are -1 for a
 * parse failure, another HTTP error or a network error, and a 401 goes to ApiServices.kickUser.
 * The getters return what the last 200 stored.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveTasks.TaskInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAllJobTask3 extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/GetAllJobTask3]";
	public int StatusCode;
	public String error;
	/**
	 * totalPg and count change only in the on200 handlers, so after an error they keep their
	 * earlier values, which start at 0.
	 */
	public int totalPg;
	public TaskInfo info;
	public int count;

	public int responseCode;

	private ProgressDialog pd;
	private Context context;
	private OnTaskCompleted listener;

	public GetAllJobTask3(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog, context
				.getString(R.string.profile_loading_message_string));

	}

	/**
	 * param needs at least two entries, the category and then the page number as a string. Fewer
	 * entries throw ArrayIndexOutOfBoundsException before the try. A null category throws at the
	 * equals check inside the try, where it is printed.
	 */
	public void callApi(String... param) {
		String categoryType = param[0];
		String page = param[1];

		// Both maps are built on every call. For example, ("all", "1") sends {page=1} to
		// getAllJob, while ("design", "3") sends {category=design, page=3} to getAllJobKeyword.
		HashMap<String, String> options = new HashMap<String, String>();
		options.put("page", page);

		HashMap<String, String> optionKeyword = new HashMap<String, String>();
		optionKeyword.put("category", categoryType);
		optionKeyword.put("page", page);

		try {

			// The match is case-sensitive, so "All" takes the keyword branch with category "All".
			if (categoryType.equals("all")) {
				MyApplication
						.getApi()
						.getAllJob(ApiServices.getAuthenticationString(), uuid,
								options, new CallBackHelper<Response>() {
									@Override
									public void success(Response t,
											Response response) {
										onSuccess(t, response);

										if (pdHelp != null)
											pdHelp.onDismiss();
									}

									@SuppressLint("LongLogTag")
									@Override
									public void on200(Response t,
											Response response) {
										super.on200(t, response);

										try {
											// Here the JSON is read from the first Response
											// argument t, whereas GetAboutMeTask reads it from the
											// second.
											JSONObject res = ApiServices
													.getJSON(t);

											RapidLogger.d(DEBUG_TAG,
													"Receive: \n"
															+ res.toString(2));

											String getTaskInfo = res
													.getJSONObject("taskInfo")
													.toString();
											info = JsonUtil.toModel(
													getTaskInfo, TaskInfo.class);
											// count is set before totalPg. If items is null, the
											// exception leaves totalPg unchanged, and result -1 is
											// reported from the catch.
											count = info.getItems().size();
											totalPg = ApiServices.getTotalPage(t);
											RapidLogger.e("BrowseJob", totalPg +"total");

										} catch (Exception e) {
											e.printStackTrace();
											// On a parse failure the handler reports -1 and
											// returns, so the result-1 call below is not made.
											responseCode = t.getStatus();
											OnApiResult(responseCode, -1, "");
											return;
										}

										responseCode = t.getStatus();
										OnApiResult(responseCode, 1, "");
									}

									@Override
									public void on204(Response t,
											Response response) {
										super.on204(t, response);
										responseCode = t.getStatus();
										RapidLogger.e("CODE",
												String.valueOf(responseCode));
										// The 204's HTTP reason phrase is passed on as the error
										// string.
										OnApiResult(responseCode, 2,
												t.getReason());

									}

									@Override
									public void failure(RetrofitError error) {
										onFailure(error);
										if (pdHelp != null)
											pdHelp.onDismiss();
										// This branch does not read the error body and reports the
										// reason phrase instead. When there is no response,
										// getResponse() is null, the status read throws, and the
										// catch only prints.
										try {
											responseCode = error.getResponse()
													.getStatus();

											// 404 is reported by on404
											if (responseCode != 404)
												OnApiResult(
														responseCode,
														-1,
														error.getResponse()
																.getReason());
										} catch (Exception e) {

											e.printStackTrace();
										}

									}

									@Override
									public void on404(RetrofitError error) {
										super.on404(error);

										responseCode = error.getResponse()
												.getStatus();
										RapidLogger.e("CODE",
												String.valueOf(responseCode));
										// A 404 is treated like an empty result, 2, with the
										// reason phrase as the message.
										OnApiResult(responseCode, 2,
												error.getResponse().getReason());
									}

									@Override
									public void onNetworkError(
											RetrofitError error) {
										super.onNetworkError(error);
										// responseCode still holds the last status handled,
										// because a network error has no response.
										OnApiResult(responseCode, -1, ctx
												.getString(R.string.no_internet_title));
									}

									@Override
									public void on401(RetrofitError error) {
										super.on401(error);
										ApiServices.kickUser(401, ctx);
									}
								});
			} else {
				// This follows the same flow as the "all" branch, except that failure builds its
				// message from the JSON error body.
				MyApplication
						.getApi()
						.getAllJobKeyword(ApiServices.getAuthenticationString(), uuid,
								optionKeyword, new CallBackHelper<Response>() {
									@Override
									public void success(Response t,
											Response response) {
										onSuccess(t, response);

										if (pdHelp != null)
											pdHelp.onDismiss();
									}

									@SuppressLint("LongLogTag")
									@Override
									public void on200(Response t,
											Response response) {
										super.on200(t, response);

										try {
											JSONObject res = ApiServices
													.getJSON(t);

											RapidLogger.d(DEBUG_TAG,
													"Receive: \n"
															+ res.toString(2));

											String getTaskInfo = res
													.getJSONObject("taskInfo")
													.toString();
											info = JsonUtil.toModel(
													getTaskInfo, TaskInfo.class);
											count = info.getItems().size();
											totalPg = ApiServices.getTotalPage(t);
											RapidLogger.e("BrowseJob", totalPg +"total");

										} catch (Exception e) {
											e.printStackTrace();
											responseCode = t.getStatus();
											OnApiResult(responseCode, -1, "");
											return;
										}

										responseCode = t.getStatus();
										OnApiResult(responseCode, 1, "");
									}

									@Override
									public void on204(Response t,
											Response response) {
										super.on204(t, response);
										responseCode = t.getStatus();
										RapidLogger.e("CODE",
												String.valueOf(responseCode));
										OnApiResult(responseCode, 2,
												t.getReason());

									}

									@Override
									public void failure(RetrofitError error) {
										onFailure(error);
										// reported is set before OnApiResult, so an exception
										// thrown inside it keeps the catch from reporting a second
										// time.
										boolean reported = false;
										try {
											// Unlike the "all" branch, this one parses the error
											// body for the message. A non-JSON body is reported
											// from the catch, with no message, unless it is a 404.
											JSONObject res = ApiServices
													.getJSON(error.getResponse());
											RapidLogger.e("failure",
													res.toString(2));
											responseCode = error.getResponse()
													.getStatus();

											reported = true;
											// 404 is reported by on404
											if (responseCode != 404)
												OnApiResult(responseCode, -1,
														ApiServices.ErrorMessage(res));
										} catch (Exception e) {
											e.printStackTrace();
											if (!reported && error.getResponse() != null
													&& error.getResponse().getStatus() != 404) {
												responseCode = error.getResponse().getStatus();
												OnApiResult(responseCode, -1, null);
											}
										}
										if (pdHelp != null)
											pdHelp.onDismiss();
									}

									@Override
									public void on404(RetrofitError error) {
										super.on404(error);

										responseCode = error.getResponse()
												.getStatus();
										RapidLogger.e("CODE",
												String.valueOf(responseCode));
										OnApiResult(responseCode, 2,
												error.getResponse().getReason());
									}

									@Override
									public void onNetworkError(
											RetrofitError error) {
										super.onNetworkError(error);
										OnApiResult(responseCode, -1, ctx
												.getString(R.string.no_internet_title));
									}

									@Override
									public void on401(RetrofitError error) {
										super.on401(error);
										ApiServices.kickUser(401, ctx);
									}
								});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the TaskInfo mapped on the last 200. It is set even when the item count step after
	 * it fails, and it is null before any 200.
	 */
	public TaskInfo getTaskInfo() {
		return info;
	}

	public int getTotalPage() {
		return totalPg;
	}

	/**
	 * Size of the item list from the last fully parsed 200, or 0 before one.
	 */
	public int getItemCount()
	{
		return count;
	}


	/**
	 * Result codes are 1 for a parsed 200, 2 for a 204 or 404, and -1 for errors. The error text
	 * is a reason phrase, a server message, the no-internet title, or empty or null.
	 */
	public abstract void OnApiResult(int responseCode, int result, String error);
}
