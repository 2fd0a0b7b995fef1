/*
 * Loads the signed-in account's profile through getMyProfileInfo and spreads its JSON
 * "accountInfo" object over public fields, the local AccountTable row and the ServiceInfo, Service
 * and ReviewInfo models, then reports through OnApiResult. callApi registers a CallBackHelper
 * whose on200 does the parsing. updateDB, setServiceInfo and setReviewInfo2 each catch their own
 * errors, so a bad section does not stop the later ones. The getters return the fields as last
 * parsed and keep earlier or default values until a 200 response fills them. responseCode is
 * shared by the callbacks and survives between calls.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetProfileInfoTask2 extends  ApiCalling{

	public ServiceInfo sInfo;
	public ReviewInfo rInfo;
	public Service myServices;
	/**
	 * Both trust fields and userRating start at 0 and stay there until a 200 response supplies
	 * them.
	 */
	public int totalTrustPoint=0;
	public int trustPoint=0,userRating=0;
	public int StatusCode,itemCount;
	public String accountInfo,email,subDate,expDate,my_referral_code,request_count,error ;
	private OnTaskCompleted listener;
	private Context context;
	private ProgressDialog pd;

	public int responseCode;
	private final String DEBUG_TAG = "[RapidAssign/GetProfileInfoTask2]";
	public abstract void OnApiResult(int statusCode, int apiStatus, String msg) ;

	public GetProfileInfoTask2(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
	}

	public void callApi(String ... params) {
		try {
			

			ApiServices.setDebugTag(DEBUG_TAG);
			// A null inherited uuid is replaced by the literal "MY_UUID" and kept in the field, so
			// later calls send it too; a non-null uuid is sent unchanged.
			if(uuid==null)
			{
				uuid="MY_UUID";
			}
			MyApplication.getApi().getMyProfileInfo(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>() {

				@Override
				public void success(Response response, Response response2)
				{
					// success only forwards to onSuccess and dismisses the dialog; reading the
					// body and calling OnApiResult happen in on200.
					onSuccess(response, response2);
					if (pdHelp != null)
						pdHelp.onDismiss();


				}
				@Override
				public void on200(Response response, Response response2)
				{
					super.on200(response, response2);
					{

						try{
							JSONObject res = ApiServices.getJSON(response);
							
							RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
							
							// email is read first, so a body without "accountInfo" throws here and
							// skips the database update, both model setters and every field below,
							// while the result is still reported with apiStatus 1.
							email= res.getJSONObject("accountInfo").getString("email");
							// update database =============================================================
							updateDB(res);
							
							//  services =====================================================================
							setServiceInfo(res);

							// reviews ====================================================================
							setReviewInfo2(res);

							// These reads run in order and share one catch, so the first missing
							// key stops the rest: without "rating", trustPoint and totalTrustPoint
							// are updated but userRating, subDate, expDate, my_referral_code and
							// request_count keep their previous values.
							trustPoint=res.getJSONObject("accountInfo").getInt("trustPoint");	
							totalTrustPoint=res.getJSONObject("accountInfo").getInt("maxTrustPoint");
							userRating=res.getJSONObject("accountInfo").getInt("rating");
							subDate=res.getJSONObject("accountInfo").getString("subscriptionDate");
							expDate=res.getJSONObject("accountInfo").getString("expireDate");
							my_referral_code=res.getJSONObject("accountInfo").getString("referralCode");
							request_count=res.getJSONObject("accountInfo").getString("requestCount");
							
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						responseCode = response.getStatus();

						// Getting Response Code and body if available
						OnApiResult(responseCode, 1, "");
					}
				}
				@Override
				public void failure(RetrofitError error) {
					onFailure(error);
					
					// reported stops a throwing OnApiResult from being followed by a second report
					// in the catch, and the catch reports only when a response exists.
					boolean reported = false;
					try
					{
						JSONObject res = ApiServices.getJSON(error.getResponse());
						RapidLogger.e("failure", res.toString(2));
						
						responseCode = error.getResponse().getStatus(); // Getting Response Code and body if available
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						if (!reported && error.getResponse() != null)
						{
							responseCode = error.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if (pdHelp != null)
						pdHelp.onDismiss();

				}
				
				@Override
				public void onNetworkError(RetrofitError error)
				{
					super.onNetworkError(error);
					// responseCode is not refreshed here, so the report carries the previous
					// status, or 0 on a first call.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}
				@Override
				public void on401(RetrofitError error)
				{
					super.on401(error);
					ApiServices.kickUser(401, ctx);
				}

			});
		} catch (Exception e) {
		}
	}
		/**
		 * Stores the whole "accountInfo" object as a string in accountInfo and maps "serviceInfo"
		 * into sInfo. myServices takes only element 0 of "services", so with [a, b] only a is
		 * kept, and an empty array leaves myServices unchanged. If "serviceInfo" is missing, the
		 * first line throws and none of the three fields change.
		 */
		private void setServiceInfo(JSONObject response)
		{
			try {
				
				String JSONServiceInfo =response.getJSONObject("accountInfo").getJSONObject("serviceInfo").toString();
				accountInfo=response.getJSONObject("accountInfo").toString();
				
				if(response.getJSONObject("accountInfo").getJSONObject("serviceInfo").optJSONArray("services")!=null)
				{
					if(response.getJSONObject("accountInfo").getJSONObject("serviceInfo").getJSONArray("services").length()>0)
					{
						String JSONServicesInfo =  response.getJSONObject("accountInfo").getJSONObject("serviceInfo").getJSONArray("services").get(0).toString();
						myServices = (Service) JsonUtil.toModel(JSONServicesInfo, Service.class);
					}
				}
					
				// Runs after the services lookup. A missing "services" array skips the lookup
				// above and still sets sInfo.
				sInfo = (ServiceInfo) JsonUtil.toModel(JSONServiceInfo, ServiceInfo.class);

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		
		/**
		 * Logs and maps "accountInfo"."reviewInfo" into rInfo; a missing object throws before
		 * rInfo is assigned, so the previous value stays.
		 */
		private void setReviewInfo2(JSONObject response)
		{
			try {
				String JSONReviewInfo =response.getJSONObject("accountInfo").getJSONObject("reviewInfo").toString();
				RapidLogger.e("Profile review", JSONReviewInfo);
				rInfo = (ReviewInfo) JsonUtil.toModel(JSONReviewInfo, ReviewInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Copies accountInfo fields into AccountTable row 1 and saves it; every key read below
		 * must be present, because the first missing one throws before save() and nothing is
		 * written.
		 */
		public void updateDB(JSONObject response) {

			try {
				JSONObject data= response.getJSONObject("accountInfo");;
				
				AccountTable db = AccountTable.getRowById(1L);

				// gender is cleared to an empty string on every update rather than read from the
				// response.
				db.gender = "";
				db.href = data.getString("href");
				db.uuid = data.getString("id");
				db.avatarImage = data.getString("avatarImage");
				db.username = data.getString("username");
				db.email = data.getString("email");
				db.mobileCountryId = data.getString("mobileCountryId");
				db.mobileNum = data.getString("mobileNum");
				// credits is read with get().toString(), so a number such as 25 is stored as "25"
				// and a string is kept as is.
				db.credits = data.get("credits").toString();
				db.isActive = data.getString("isActive");
				db.lastLoginDate = data.getString("lastLoginDate");
				db.createdDate = data.getString("createdDate");
				db.emailVerified = data.getString("emailVerified");
				db.facebookVerified = data.getString("facebookVerified");
				db.mobileVerified = data.getString("mobileVerified");
				db.idVerified = data.getString("idVerified");
				db.businessVerified = data.getString("businessVerified");
				db.googleVerified = data.getString("googleVerified");
				db.proVerified = data.getString("proVerified");
				db.aboutme = data.getString("aboutMe");
				
				db.save();
				
				// getInt("credits") runs after save(), so a credits value it cannot convert throws
				// here and is caught below, but the row has already been saved.
				Log.e("Credits", "from json" + data.getInt("credits"));
				Log.e("Credits", "from db" + db.credits);
				
			} 
			
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns null until setServiceInfo has mapped a "serviceInfo" object.
		 */
		public ServiceInfo getServiceInfo() {
			return sInfo;

		}


		public ReviewInfo getReviewInfo2() {
			return rInfo;
		}

		public int getTotalTrustPoint() {
			return totalTrustPoint;
		}

		public int getTrustPoint() {
			return trustPoint;
		}
		public int getUserRating() {
			return userRating;
		}
		
		public String getSubscriptionDate() {
			return subDate;
		}
		
		public String getExpDate() {
			return expDate;
		}

		public String getMy_referral_code() {
			return my_referral_code;
		}

		public String getRequest_count() {
			return request_count;
		}
		
		/**
		 * Stays null unless a response held a non-empty "services" array.
		 */
		public Service getMyServices() {
			return myServices;
		}

	}
