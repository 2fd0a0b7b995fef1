/*
 * Requests the user's reviews for the current uuid and reports the result through OnApiResult. All
 * the success work happens in success itself: it dismisses the dialog, logs the body, then reports
 * type 1 with the response status. The body is only logged and never mapped into a model here.
 * Error responses report -1 with the server's message when it can be read.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetBusinessDescription.GetBusinessDesc;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetUserReviewTask extends ApiCalling {

    public GetUserReviewTask(Context activity, boolean showProgressDialog) {
        super(activity, showProgressDialog, activity.getString(R.string.profile_loading_message_string));
        // MyApplication.getApplicationData runs once for each task instance, at construction,
        // before any request is made.
        MyApplication.getApplicationData(activity);
    }

    private final String DEBUG_TAG ="[RapidAssign/GetUserReviewTask]";
    public int StatusCode;
    public int responseCode;
    public GetBusinessDesc getBusinessDesc;

    // call call of API
    public void callApi(String... params) {
    	
        try {
        	ApiServices.setDebugTag(DEBUG_TAG);
	        MyApplication.getApi().getUserReviews(ApiServices.getAuthenticationString(), uuid, new CallBackHelper<Response>(){
	
	    			@Override
	    			public void success(Response response, Response response2) {
	    				// The dialog is dismissed before the body is logged and before
	    				// OnApiResult, so the callback runs with the dialog already gone.
	    				onSuccess(response,response2);
	    				if(pdHelp != null)
	    					pdHelp.onDismiss();
	    				
	    		    	// A body that isn't JSON only makes the log step fail; the status is still
	    		    	// reported as type 1 below.
	    		    	try{
	    		    		JSONObject res = ApiServices.getJSON(response);
	    		    		
	    		    		RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
	   		    		}catch(Exception ex){
	    		    		ex.printStackTrace();
	    		    	}
	    		    	
	    				// This class overrides no on200 or on204, so the status is taken straight
	    				// from response, whatever it is.
	    				responseCode = response.getStatus();
	    		        OnApiResult(responseCode, 1, "");
	    			}
		
	    			@Override
	    			public void failure(RetrofitError error) {
	    				onFailure(error);
	    				// reported is set just before the callback with the server's message, so
	    				// an exception from OnApiResult does not cause a second report.
	    				boolean reported = false;
	    				try{
		    				JSONObject res = ApiServices.getJSON(error.getResponse());
		    		    	
		    		    	RapidLogger.e("failure", res.toString(2));
		    		    	
		    		    	responseCode = error.getResponse().getStatus();
		    		        // An unparsable error body is reported from the catch with no message,
		    		        // and the dialog is still dismissed below.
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
	    				// responseCode keeps the last status seen, or 0 before any, and that value
	    				// goes out with the no-internet text.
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
        		// Failures while issuing the request are printed only, with no OnApiResult call.
        		ex.printStackTrace();
      	}
    }
    
    public abstract void OnApiResult(int resCode, int type, String message);
    

	public GetBusinessDesc getGetBusinessDesc() {
		return getBusinessDesc;
	}

}
