/*
 * Loads the requestor's business profile for the uuid given as the first argument and maps the
 * accountInfo object of a 200 body into two models: the AccountInfo type and the publicAccountInfo
 * AccountInfo type. The subclass learns the outcome through OnApiResult: type 1 after both models
 * are set, and -1 for a parse failure or an error response, with the server's message when one can
 * be read. getInfo and getUserAccountInfo return the stored models, and both are filled before the
 * type 1 callback fires.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetUserBizProfile extends ApiCalling {

    private ProgressDialog pd;
    private Context context;
    private OnTaskCompleted listener;

    /**
	 * Constructor
     * @param context
     * @param showProgressDialog
     */
    public GetUserBizProfile(Context context, boolean showProgressDialog) {
        // The loading message handed to the superclass is the shared profile loading string.
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG ="[RapidAssign/GetUserBizProfile]";
    public int StatusCode;
    public int responseCode;
    public AccountInfo info;
    public com.brametor.android.model.publicAccountInfo.AccountInfo userAccountInfo;
    public String error;

    // call call of API
    public void callApi(String... params) {
        
        // params[0] is read before the try, so an empty array throws
        // ArrayIndexOutOfBoundsException out of callApi and is not swallowed by the catch below.
        final String UUID = params[0];
    	try {
        	ApiServices.setDebugTag(DEBUG_TAG);
	        MyApplication.getApi().getRequestorBizProfile(ApiServices.getAuthenticationString(), UUID, new CallBackHelper<Response>(){
	
	    			@Override
	    			public void success(Response response, Response response2) {
	    				onSuccess(response,response2);
	    				if(pdHelp != null)
	    					pdHelp.onDismiss();
	    			}
	
					@SuppressLint("LongLogTag")
		    		@Override
		    		public void on200(Response value, Response response) {
		    		
		        		// The superclass handler runs before parsing; OnApiResult follows only
		        		// after both models are assigned or the catch has reported.
		        		super.on200(value, response);
		    	
		        		try {
		        			JSONObject res = ApiServices.getJSON(value);
	
		        			RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
	
		        			// Both models are built from the same accountInfo JSON string. If the
		        			// second mapping throws, info already holds the new value while
		        			// userAccountInfo keeps its old one.
		        			String accountInfoJson = res.getJSONObject("accountInfo").toString();
	
		        			info = JsonUtil.toModel(accountInfoJson, AccountInfo.class);
	
		        			userAccountInfo = JsonUtil.toModel(accountInfoJson, com.brametor.android.model.publicAccountInfo.AccountInfo.class);
	
		        		} catch (Exception ex) {
		        			// On a parse failure either model may stay null or hold earlier data,
		        			// so type -1 is reported.
		        			ex.printStackTrace();
		        			responseCode = value.getStatus();
		        			OnApiResult(responseCode, -1, "");
		        			return;
		        		}
	
		        		// The status is taken from value, the first callback argument.
		        		responseCode = value.getStatus();
		        		OnApiResult(responseCode, 1, "");
		    		}
	
		
	    			@Override
	    			public void failure(RetrofitError error) {
	    				// reported is set just before the callback with the server's message, so
	    				// an exception thrown by OnApiResult does not lead to a second report from
	    				// the catch.
	    				boolean reported = false;
	    				try{
		    				// onFailure runs inside the try here. If it or the body parsing throws,
		    				// the catch reports the status with no message if there is a response,
		    				// and the dialog below is still dismissed.
		    				onFailure(error);

		    				JSONObject res = ApiServices.getJSON(error.getResponse());
		    		    	
		    		    	RapidLogger.e("failure", res.toString(2));
		    		    	
		    		    	responseCode = error.getResponse().getStatus();
		    		    	reported = true;
		    		    	OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
		    				
	    				}catch(Exception ex){
		    					ex.printStackTrace();
		    					// An error with no response is not reported from this method.
		    					if (!reported && error.getResponse() != null) {
		    						responseCode = error.getResponse().getStatus();
		    						OnApiResult(responseCode, -1, null);
		    					}
	    				}
	    				
			    		if(pdHelp != null)
			    			pdHelp.onDismiss();
	    			}
	    			
	    			// network error
	    			@Override
	    			public void onNetworkError(RetrofitError error){
	    				super.onNetworkError(error);
	    				// responseCode is not refreshed here; it still holds the last status seen,
	    				// or 0 before any, and that is what is reported with the no-internet text.
	    				OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
	    			}
	    			
	    			@Override
	        		public void on401(RetrofitError error){
	        			super.on401(error);
	        			// A 401 hands the context to ApiServices.kickUser and makes no OnApiResult
	        			// call.
	        			ApiServices.kickUser(401, ctx);
	        		}
	
            	});
        	}catch(Exception ex){
        		
        	}
    }

    public abstract void OnApiResult(int resCode, int type, String message);
    
    /**
     * Returns info as it was last set; it is null until a 200 body has been mapped.
     */
    public AccountInfo getInfo(){
    	return info;
    }
    /**
     * Returns the public-model copy built from the same JSON as info.
     */
    public com.brametor.android.model.publicAccountInfo.AccountInfo getUserAccountInfo(){
    	return userAccountInfo;
    }

}
