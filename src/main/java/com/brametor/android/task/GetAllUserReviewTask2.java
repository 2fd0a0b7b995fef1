/*
 * Fetches all reviews for the user whose id is param[0]. It maps the response's "reviewInfo"
 * object twice: into the retrieveApplicantOffer ReviewInfo kept in info, and into the AccountInfo
 * ReviewInfo kept in myReviewInfo. It also reads the total page count. Outcomes go to the abstract
 * OnApiResult as 1 for a parsed 200, 2 for a 404, and -1 for a parse failure, another HTTP error
 * or a network error. A 401 goes to ApiServices.kickUser. Only info and the page count have
 * getters, and myReviewInfo is read from its public field.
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

public abstract class GetAllUserReviewTask2 extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/GetReviewTask2]";
	public int StatusCode;
	public ReviewInfo info;
	/**
	 * The same "reviewInfo" JSON mapped into a second model class, so callers can use either shape
	 * from one response.
	 */
	public com.brametor.android.model.AccountInfo.ReviewInfo myReviewInfo;
	public int responseCode;
	public int totalPg;

	private ProgressDialog pd;
	private Context context;
	private OnTaskCompleted listener;

	public GetAllUserReviewTask2(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog, context
				.getString(R.string.profile_loading_message_string));

	}

	/**
	 * param[0] is sent as the user id in place of the inherited uuid. Any exception in the try,
	 * including a missing param[0], is swallowed by the empty catch, with no log and no
	 * OnApiResult.
	 */
	public void callApi(String... param) {

		try {
			ApiServices.setDebugTag(DEBUG_TAG);

			String userId = param[0];

			MyApplication
					.getApi()
					.getAllUserReview(ApiServices.getAuthenticationString(), userId,
							new CallBackHelper<Response>() {

								@Override
								public void success(Response t, Response response) {
									onSuccess(t, response);

									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void on200(Response t, Response response) {
									super.on200(t, response);
									try {
										JSONObject res = ApiServices
												.getJSON(t);

										RapidLogger.d(DEBUG_TAG, "Receive: \n"
												+ res.toString(2));

										String responseInfo = res.getJSONObject(
												"reviewInfo").toString();
										// If this first mapping throws, myReviewInfo and totalPg
										// keep their earlier values.
										info = JsonUtil.toModel(
												responseInfo, ReviewInfo.class);
										
										myReviewInfo = JsonUtil.toModel(
												responseInfo, com.brametor.android.model.AccountInfo.ReviewInfo.class);
										
										// totalPg is set only if both mappings succeed. Result -1
										// is reported when they fail.
										totalPg = ApiServices.getTotalPage(t);

									} catch (Exception e) {
										e.printStackTrace();
										// On a parse failure the handler reports -1 and returns,
										// so the result-1 call below is skipped.
										responseCode = t.getStatus();
										OnApiResult(responseCode, -1, "");
										return;
									}

									responseCode = t.getStatus();
									OnApiResult(responseCode, 1, "");
								}

								@Override
								public void failure(RetrofitError error) {
									onFailure(error);
									// reported is set just before OnApiResult, so an exception
									// thrown inside it does not make the catch report again.
									boolean reported = false;
									try {
										JSONObject res = ApiServices
												.getJSON(error.getResponse());

										RapidLogger.e("failure", res.toString(2));
										responseCode = error.getResponse()
												.getStatus();
										reported = true;
										// A 404 is left to on404, which reports result 2 instead
										// of -1.
										if (responseCode != 404)
											OnApiResult(responseCode, -1,
													ApiServices.ErrorMessage(res));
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
								public void on404(RetrofitError error) {
									super.on404(error);
									// A 404 reports result 2 with the 404 status code.
									// No on204 override exists here, so a 204 gets no
									// result from this class.
									responseCode = error.getResponse().getStatus();
									OnApiResult(responseCode, 2,"");	
								}
								
								@Override
								public void onNetworkError(RetrofitError error) {
									super.onNetworkError(error);
									// A network error carries no status, so responseCode is
									// whatever was stored last, 0 initially.
									OnApiResult(responseCode, -1, ctx
											.getString(R.string.no_internet_title));
								}

								@Override
								public void on401(RetrofitError error) {
									super.on401(error);
									ApiServices.kickUser(401, ctx);
								}
							});
		} catch (Exception e) {

		}
	}

	/**
	 * 0 until a 200 has been fully mapped.
	 */
	public int getTotalPage() {
		return totalPg;
	}

	public ReviewInfo getReviewInfo() {
		return info;
	}

	

	public abstract void OnApiResult(int responseCode, int result, String error);
}
