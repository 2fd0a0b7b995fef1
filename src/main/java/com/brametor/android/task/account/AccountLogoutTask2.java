/*
 * Logs the account out on the server and, on a 204 reply, clears the local account row and deletes
 * all chat message tables before reporting through OnApiResult. The request carries the
 * ApiServices authentication string and the uuid inherited from ApiCalling, with no body. A failed
 * reply reports -1 with the server's error message when it can be parsed. on401 calls
 * ApiServices.kickUser, and a network error passes the no-internet string.
 */
package com.brametor.android.task.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.dbflow.ChatDatabase;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AccountLogoutTask2 extends ApiCalling
{
	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/AccountLogoutTask2]";
	public int StatusCode;

    public AccountLogoutTask2(Context context, boolean showProgressDialog)
	{
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
	}
	
	public void callApi() {
		ApiServices.setDebugTag(DEBUG_TAG);
		
		MyApplication.getApi().logout(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {

			@Override
			public void success(Response response, Response response2) {
				onSuccess(response, response2);
				if (pdHelp != null) pdHelp.onDismiss();
			}
			
			@Override
			@SuppressLint("LongLogTag")
			public void on204(Response value, Response response) {
				super.on204(value, response);
				// Local data is cleared only after the 204 and before OnApiResult, so the callback
				// already sees the account row with id 1 cleared.
				AccountTable account = AccountTable.getRowById(1L);
				AccountTable.clearContent(account);

                ChatDatabase.deleteAllMessagesTable();
				
				responseCode = value.getStatus();
				OnApiResult(responseCode, 1, "");
			}
			
			 @Override
				public void failure(RetrofitError retrofitError) {
				 	onFailure(retrofitError);
				 	// reported keeps the catch from calling OnApiResult a second time when the
				 	// subclass's own OnApiResult throws after the first call.
				 	boolean reported = false;
				 	try {
						JSONObject res = ApiServices.getJSON(retrofitError.getResponse());
						RapidLogger.e("failure", res.toString(2));
						responseCode = retrofitError.getResponse().getStatus();
						// An unparsable error body is reported from the catch with no message (no
						// response: onNetworkError). The dialog is still dismissed below.
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));

					} catch (Exception e) {
						e.printStackTrace();
						if (!reported && retrofitError.getResponse() != null) {
							responseCode = retrofitError.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					// The dialog closes after OnApiResult has run, whether the body parsed or not.
					if (pdHelp != null) pdHelp.onDismiss(); 
				}
			 
			 @Override
				public void onNetworkError(RetrofitError retrofitError) {
					super.onNetworkError(retrofitError);
					// responseCode is not refreshed here, so it carries the status of an earlier
					// reply on this task, or 0.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}
			 
			 @Override
				public void on401(RetrofitError error) {
					super.on401(error);
					ApiServices.kickUser(401, ctx);
				}

		});
	}

	public abstract void OnApiResult(int response,int result,String str);
}
