/*
 * Sends the device's last known location, read from static fields on MyApplication, to the API for
 * the current uuid as a JSON body, and reports the outcome through OnApiResult. The body is built
 * first, logged, then encoded as UTF-8 bytes typed application/json, and only then is the request
 * issued. A 201 response reports type 1 whatever its body holds. Error responses report -1 with
 * the server's message when it can be read.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class GetUserLocationTask2 extends ApiCalling {

    /**
	 * Constructor
     * @param context
     * @param showProgressDialog
     */
    public GetUserLocationTask2(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog, context.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG ="[RapidAssign/GetUserLocationTask2]";
    public int StatusCode;
    public int responseCode;

    // call call of API
    @SuppressLint("LongLogTag")
    public void callApi(String... params) {
    	RapidLogger.d(DEBUG_TAG, "json start");
    	    
    	// The seven values are nested under locationInfo, giving {"locationInfo": {"latitude":
    	// ..., "longitude": ..., ..., "provider": ...}}.
    	JSONObject jsonObjSend = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			// A JSONException from any of these puts skips the request entirely: the outer catch
			// only prints it, and OnApiResult is never called.
			header.put("latitude" 	, MyApplication.user_latitude);
			header.put("longitude" 	, MyApplication.user_longitude);
			header.put("altitude" 	, MyApplication.user_altitude);
			header.put("bearing" 	, MyApplication.user_bearing);
			header.put("speed" 		, MyApplication.user_speed);
			header.put("accuracy" 	, MyApplication.user_accuracy);
			header.put("provider" 	, MyApplication.user_provider);
			jsonObjSend.put("locationInfo", header);
			
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjSend.toString(2));
			
			// getBytes("UTF-8") declares UnsupportedEncodingException, which is also handled by
			// the outer catch.
			final TypedInput in = new TypedByteArray("application/json", jsonObjSend.toString().getBytes("UTF-8"));
	    
	    	ApiServices.setDebugTag(DEBUG_TAG);
	        MyApplication.getApi().getUserLocation(ApiServices.getAuthenticationString(), uuid, in, new CallBackHelper<Response>(){
	
	    			@Override
	    			public void success(Response response, Response response2) {
	    				onSuccess(response,response2);
	    				if(pdHelp != null)
	    					pdHelp.onDismiss();
	    			}
	
	    			@Override
	    			public void on201(Response value, Response response) {
	    				// The superclass handler runs first. The JSONException from toString(2) is
	    				// caught locally, so a body that cannot be pretty-printed still ends in a
	    				// type 1 report.
	    				super.on201(value, response);
	    				JSONObject res = ApiServices.getJSON(value);
	
	                    try {
							RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
	                    // The status is read from value, the first callback argument.
	                    responseCode = value.getStatus();
	                    OnApiResult(responseCode, 1, "");
	    			}
		
	    			@Override
	    			public void failure(RetrofitError error) {
	    				onFailure(error);
	    				// reported is set just before the callback with the server's message, so
	    				// if OnApiResult throws, the catch does not report again.
	    				boolean reported = false;
	    				try{
		    				JSONObject res = ApiServices.getJSON(error.getResponse());
		    		    	
		    		    	RapidLogger.e("failure", res.toString(2));
		    		    	
		    		    	// If the error has no parsable body, the catch reports the status with
		    		    	// no message, and the dismiss below still runs.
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
	    				// responseCode is not refreshed here, so the last status seen, or 0 before
	    				// any, is sent with the no-internet text.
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
		} catch (Exception e) {
        	// Errors from building the body or issuing the call are only printed, and no
        	// OnApiResult call follows.
        	e.printStackTrace();
        }
    }
    
    public abstract void OnApiResult(int resCode, int type, String message);

}
