/*
 * Fetches one page of wall entries for the current uuid, passing the first string argument through
 * as given along with a fixed "10". A 200 body has its wallInfo object stored in wallInfo and the
 * page count stored in totalPg. Results reach the subclass through OnApiResult: type 1 after both
 * fields are set, 2 on a 204, and -1 for a parse failure or an error response. Construction also
 * calls MyApplication.getApplicationData with the context.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetWallTask extends ApiCalling {

    /**
	 * Constructor
     * @param context
     * @param showProgressDialog
     */
    public GetWallTask(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
        MyApplication.getApplicationData(context);
    }

    private final String DEBUG_TAG ="[RapidAssign/GetWallTask]";
    public int StatusCode;
    public int responseCode;
    public WallInfo_ wallInfo;
    public int totalPg;

    // call call of API
    public void callApi(String... params) {
    	
    	try{
    		ApiServices.setDebugTag(DEBUG_TAG);
	        // The size travels as the string "10". An empty params array throws at params[0]
	        // inside the try and is only printed.
	        MyApplication.getApi().getWall(ApiServices.getAuthenticationString(), uuid, params[0], "10", new CallBackHelper<Response>(){
	
	    			@Override
	    			public void success(Response response, Response response2) {
	    				onSuccess(response,response2);
	    				if(pdHelp != null)
	    					pdHelp.onDismiss();
	    			}
	    			
	    			@Override
		    		public void on200(Response value, Response response) {
		    		
		        		// The superclass handler runs first, and wallInfo and totalPg are assigned
		        		// before the type 1 report.
		        		super.on200(value, response);
		    	
		        		try {
		        			JSONObject res = ApiServices.getJSON(value);
	
		        			RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
	
		        			String wallInfoString = res.getJSONObject("wallInfo").toString();
		        			
		        			wallInfo 	= JsonUtil.toModel(wallInfoString, WallInfo_.class);
		        			totalPg 	= ApiServices.getTotalPage(value);
		        			
		        		} catch (Exception ex) {
		        			ex.printStackTrace();
		        			// The status here is read from response, the second callback argument,
		        			// while the 204 path reads it from value.
		        			responseCode = response.getStatus();
		        			OnApiResult(responseCode, -1, "");
		        			return;
		        		}

		        		responseCode = response.getStatus();
		        		OnApiResult(responseCode, 1, "");
		    		}
	
	    			@Override
	    			public void on204(Response value, Response response) {
	    				super.on204(value, response);
	    				responseCode = value.getStatus();
                        // A 204 reports type 2 with an empty message and leaves wallInfo and
                        // totalPg as they were.
                        OnApiResult(responseCode, 2, "");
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
	    				// responseCode is not refreshed here; the last status seen, or 0 before
	    				// any, goes out with the no-internet text.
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
    

}
