/*
 * Deletes the service whose id is in MyApplication.userServiceId for the inherited uuid, sending
 * the stored authentication string. Retrofit's callbacks are folded into one abstract OnApiResult
 * call, with result 1 on a 204 and -1 on failure or network error. On a 401 the code here calls
 * ApiServices.kickUser and reports nothing itself. Both success and failure dismiss the inherited
 * pdHelp dialog when one exists.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ServiceDeleteTask2 extends ApiCalling {

	
	
	private final String DEBUG_TAG = "[RapidAssign/ServiceDeleteTask2]";
	public int StatusCode;
	/**
	 * Status of the last response this task saw. onNetworkError reports it unchanged, so on a
	 * fresh task it is 0.
	 */
	public int responseCode;
	

	public ServiceDeleteTask2(Context con, boolean showPd) {
		super(con, showPd, con.getString(R.string.profile_loading_message_string));
		
	}

	
	/**
	 * params are never read, because the target comes from uuid and MyApplication.userServiceId,
	 * which must both be set first. An exception while building the call is only printed, and
	 * OnApiResult is then not called.
	 */
	@SuppressLint("LongLogTag")
	public void callApi(String... params) {
		
		
		/**
		 * Calls the API using Retrofit.
		 * Callback methods get triggered depending on the response
		 * */
		try {
			

			ApiServices.setDebugTag(DEBUG_TAG);
			
			MyApplication.getApi().deleteService(
					ApiServices.getAuthenticationString(), uuid,MyApplication.userServiceId, 
					
					new CallBackHelper<Response>() {
						@Override
						public void success(Response rs, Response raw) {
							onSuccess(rs, raw);
							if(pdHelp!=null)
								pdHelp.onDismiss();
						}
						
						@Override
						public void on204(Response value, Response response) {
							super.on204(value, response);
							
							// A 204 carries no body under HTTP, so only the status is passed on,
							// with an empty message.
							responseCode = value.getStatus();
							
							OnApiResult(responseCode, 1, "");

						}
						
						@Override
						public void failure(RetrofitError error) {
							onFailure(error);
							// Stops a second report: if the subclass's OnApiResult throws after
							// the first report, the catch sees reported as true and stays quiet.
							boolean reported = false;
							try {

								JSONObject res = ApiServices.getJSON(error.getResponse());
								RapidLogger.e("failure", res.toString(2));

								// If the error body can't be read, the catch reports the status
								// with no message if there is a response. The dialog is dismissed
								// below.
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
							if(pdHelp!=null)
								pdHelp.onDismiss();
						}
						
						@Override
						public void onNetworkError(RetrofitError error) {
							super.onNetworkError(error);
							
							// A network error has no status, so this passes whatever responseCode
							// last held, together with the no-internet text.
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
	
	public abstract void OnApiResult(int responseCode,int result, String message);




}
