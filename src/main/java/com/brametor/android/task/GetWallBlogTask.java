/*
 * Pages through blog articles from a second API client, getApi3, five at a time from the offset
 * given as the first int argument, sorted by id with the highest id first. The query map carries
 * limit, offset, sort and key parameters, and no auth string or uuid is sent. A 200 body is mapped
 * whole into the public articles field and reports type 1. A 204 reports type 2, a 404 also
 * reports type 2 with any server message, and other errors report -1. Callers read articles after
 * a type 1 result.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.articles.Articles;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetWallBlogTask extends ApiCalling {

    public GetWallBlogTask(Context activity, boolean showProgressDialog) {
        super(activity, showProgressDialog, activity.getString(R.string.profile_loading_message_string));
    }

    private final String DEBUG_TAG ="[RapidAssign/GetWallBlogTask]";
    public int StatusCode;
    public int responseCode;
    public Articles articles;
    public String error;
    public int itemCount;

    // call call of API
    public void callApi(int... params) {
        RapidLogger.d(DEBUG_TAG, "json start");
        
        // params[0] is read before the try, so an empty array throws out of callApi instead of
        // being caught below.
        String offset = String.valueOf(params[0]);// load more
        
        HashMap<String,String> myQuery = new HashMap<String,String>();

        // The page size is fixed at five and is not taken from params.
        myQuery.put("limit", "5");
        myQuery.put("offset", offset);

        myQuery.put("orderby", "id");
        myQuery.put("orderdir", "desc");
        myQuery.put("api_key", "YOUR_BLOG_API_KEY");

		try {
	        MyApplication.getApi3().getWallBlog(myQuery, new CallBackHelper<Response>() {
	    		
	        	@Override
	            public void success(Response response, Response response2) {
	
	                onSuccess(response, response2);
	                if (pdHelp != null)
	                    pdHelp.onDismiss();
	            }
	
	            // 200 - response
	        	@Override
	            public void on200(Response value, Response response) {
	                // The superclass handler runs first, and articles is assigned before the type
	                // 1 report so the callback can read it.
	                super.on200(value, response);
	
	                try {
	                    JSONObject res = ApiServices.getJSON(value);
	
	                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + res.toString(2));
	
	                    // The whole response, not a sub-object, maps into Articles. A parse
	                    // failure is reported as type -1.
	                    String jsonObject = res.toString();
	
	                    articles = JsonUtil.toModel(jsonObject, Articles.class);
	
	                } catch (Exception ex) {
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
	                super.on204(value, response);
	
	                responseCode = value.getStatus();
	                // A 204 reports type 2 with an empty message.
	                OnApiResult(responseCode, 2, "");
	            }
	
	        	@Override
	            public void failure(RetrofitError error) {
	                onFailure(error);
	                boolean reported = false;
	                try {
	                    JSONObject res = ApiServices.getJSON(error.getResponse());
	
	                    RapidLogger.e("failure", res.toString(2));
	
	                    responseCode = error.getResponse().getStatus();
	                    reported = true;
	                    // A 404 gets no -1 report from this path; the on404 override reports it as
	                    // type 2 instead.
	                    if (responseCode != 404)
	                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(res));
	
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                    // The catch repeats the 404 exclusion and also skips reporting when there
	                    // is no response at all.
	                    if (!reported && error.getResponse() != null && error.getResponse().getStatus() != 404) {
	                        responseCode = error.getResponse().getStatus();
	                        OnApiResult(responseCode, -1, null);
	                    }
	                }
	
	                // pdHelp may be null, so it is checked before the dialog is dismissed.
	                if (pdHelp != null)
	                    pdHelp.onDismiss();
	            }
	            
	        	@Override
				public void on404(RetrofitError error) {
					super.on404(error);
					// responseCode is updated here so that later network-error reports carry this
					// status.
					responseCode = error.getResponse().getStatus();
					// The error message is read from the 404 body; a body that isn't JSON gives
					// none.
					JSONObject json = null;
					try { json = ApiServices.getJSON(error.getResponse()); } catch (Exception e) { e.printStackTrace(); }
					OnApiResult(responseCode, 2, ApiServices.ErrorMessage(json));
				}

	            // network error
	        	@Override
	            public void onNetworkError(RetrofitError error) {
	                super.onNetworkError(error);
	                // responseCode is not refreshed here, so the last status seen, or 0 before
	                // any, is sent with the no-internet text.
	                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
	            }
	
	            // unauthorized: kick user out
	        	@Override
	            public void on401(RetrofitError error) {
	                super.on401(error);
	                ApiServices.kickUser(401, ctx);
	            }
	    });
        }catch(Exception ex){
        	
        }

    }
    
    public abstract void OnApiResult(int resCode, int type, String message);

}
