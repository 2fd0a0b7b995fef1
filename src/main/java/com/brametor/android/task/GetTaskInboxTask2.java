/*
 * Fetches the task inbox for the current uuid, passing the caller's first string argument through
 * to the API, and reports the outcome through the abstract OnApiResult as an HTTP status plus a
 * type. The type is 1 when the taskInbox object parsed into a TaskInbox, 2 on a 204, and -1 on a
 * parse failure or an error response. The 200 handler stores info and totalPg before it calls
 * OnApiResult, so a subclass can read getTaskInbox and getTotalPage from inside its callback. The
 * progress dialog in pdHelp is dismissed on both the success and failure paths when it is not
 * null.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetTaskInboxTask2 extends ApiCalling {

    private ProgressDialog pd;
    private Context context;
    private OnTaskCompleted listener;

    /**
	 * Constructor
     * @param activity
     * @param showProgressDialog
     */
    public GetTaskInboxTask2(Context activity, boolean showProgressDialog) {
        // The loading message handed to the superclass is the profile loading string, the same one
        // the other tasks here use.
        super(activity, showProgressDialog, activity.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG ="[RapidAssign/GetTaskInboxTask2]";
    public int StatusCode;
    /**
     * Holds the status of the latest response this task handled; it starts at 0, which matters
     * because the network-error path reports whatever value it holds.
     */
    public int responseCode;
    public TaskInbox info;

    /**
     * Read back through getTotalPage after a type 1 result.
     */
    public int totalPg;

    // call call of API
    public void callApi(String... params) {
    	
        // Any exception raised while issuing the request, including one from an empty params array
        // at params[0], ends in the empty catch below, and no OnApiResult call is made.
        try {
        	ApiServices.setDebugTag(DEBUG_TAG);
	        MyApplication.getApi().getTaskInbox(ApiServices.getAuthenticationString(), uuid, params[0],
            		new CallBackHelper<Response>(){

		    			@Override
		    			public void success(Response response, Response response2) {
		    				// pdHelp may be null, so it is checked before the dialog is dismissed.
		    				onSuccess(response,response2);
		    				if(pdHelp != null)
		    					pdHelp.onDismiss();
		    			}
		
		    			@Override
		    			public void on200(Response value, Response response) {
		    				// The superclass handler runs first; parsing follows, and OnApiResult
		    				// is only called after the fields are set or the catch has run.
		    				super.on200(value, response);
		    		    	
		    		    	try{
		    		    		JSONObject res = ApiServices.getJSON(value);
		    		    		
		    		    		RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
		    		    		
		    		    		String responseInfo 		= res.getJSONObject("taskInbox").toString();
		    		    		
		    		    		// If "taskInbox" is missing or fails to map, info and totalPg keep
		    		    		// their previous values, and -1 is reported from the catch.
		    		    		info 	= JsonUtil.toModel(responseInfo, TaskInbox.class);
		    		    		totalPg = ApiServices.getTotalPage(value);
	
		    		    	}catch(Exception ex){
		    		    		ex.printStackTrace();
		    		    		responseCode = value.getStatus();
		    		    		OnApiResult(responseCode, -1, "");
		    		    		return;
		    		    	}
		    		    	
		    				responseCode = value.getStatus();
		    		        OnApiResult(responseCode, 1, "");
		    			}
		    			
		    			@Override
		    			public void on204(Response value, Response response) {
		    				// A 204 has no body to parse, so type 2 is reported with a null
		    				// message, not the empty string that the 200 path sends.
		    				super.on204(value, response);
		    				
		    				responseCode = value.getStatus();
		    		        OnApiResult(responseCode, 2, null);
		    			}
		
		    			@Override
		    			public void failure(RetrofitError error) {
		    				onFailure(error);
		    				// reported is set just before the callback with the server's message,
		    				// so if OnApiResult itself throws, the catch does not report the same
		    				// failure a second time.
		    				boolean reported = false;
		    				try{
		    					JSONObject res = ApiServices.getJSON(error.getResponse());
			    		    	
			    		    	RapidLogger.e("failure", res.toString(2));
			    		    	
			    		    	// If the error carries no parsable body, this throws and the catch
			    		    	// reports the status with no message. The dismiss below sits
			    		    	// outside the try, so the dialog still closes.
			    		    	responseCode = error.getResponse().getStatus();
			    		    	reported = true;
			    		    	OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
		    				}catch(Exception ex){
		    					ex.printStackTrace();
		    					// When the error has no response at all, this method reports
		    					// nothing.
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
		    				// responseCode is not refreshed here, so the status of the previous
		    				// response, or 0 if there was none, goes out with the no-internet
		    				// text.
		    				OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
		    			}
		    			
		    			@Override
		        		public void on401(RetrofitError error){
		        			super.on401(error);
		        			// A 401 hands the context to ApiServices.kickUser and makes no
		        			// OnApiResult call.
		        			ApiServices.kickUser(401, ctx);
		        		}
		
	            	});
        	}catch(Exception ex){
        		
        	}
    }
    
    public abstract void OnApiResult(int resCode, int type, String message);
    
    public int getTotalPage(){
		return totalPg;
    }
    
    public TaskInbox getTaskInbox(){
		return info;
    }

}
