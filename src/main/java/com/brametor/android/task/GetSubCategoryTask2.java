/*
 * Loads the subcategories of one category into three static arrays on MyApplication:
 * subCategoryId, subCategoryName and subCategoryDesc. The same index in all three describes one
 * subcategory. callApi sends the category id from params[0] with the authentication string. On a
 * 200 only the first entry of services.items is read, and the length of its subCategory array sets
 * the length of all three arrays. Callers learn the outcome from the abstract OnApiResult: 1 once
 * every entry is copied, -1 on a parse error, a failed request or a network error.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetSubCategoryTask2 extends ApiCalling {

	private OnTaskCompleted listener;

	private ProgressDialog pd;

	public int StatusCode, responseCode;

	private Context context;
	private final String DEBUG_TAG = "[RapidAssign/GetSubCategoryTask2]";
	public GetSubCategoryTask2(Context context, boolean show){
		super(context, show,context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int responseCode, int result_code, String result_message);

	@Override
	public void callApi(String... params) {
		// params[0] is the category id; an empty params array throws here, before the try, and no
		// request is sent.
		final String categoryID = params[0];

		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getSubCategory(ApiServices.getAuthenticationString(), categoryID, new CallBackHelper<Response>(){
                @Override
                public void success(Response response, Response response2) {
                    onSuccess(response, response2);
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void on200(Response o, Response response) {
                    super.on200(o, response);
                    // Try to get response body

                    try {
                        JSONObject ja = ApiServices.getJSON(o);

                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + ja.toString(2));

                        JSONObject services = ja.getJSONObject("services");
                        // Only element 0 of items is read; an empty items array makes
                        // getJSONObject(0) throw, and -1 is reported.
                        JSONObject items = services.getJSONArray("items").getJSONObject(0);
                        JSONArray subCategoryArray = items.getJSONArray("subCategory");
                        JSONObject subCategoryObj = null;


                        int subCatCount = subCategoryArray.length();
                        RapidLogger.e(DEBUG_TAG, "Sub categories count = " + subCatCount);

                            /*
                            * Here we are trying to get all the sub categories of the selected category.
                            */
                        MyApplication.subCategoryId = new String[subCatCount];
                        MyApplication.subCategoryName = new String[subCatCount];
                        MyApplication.subCategoryDesc = new String[subCatCount];

                        // The three arrays are replaced before this loop fills them, so a throw
                        // partway leaves a partial set. With three entries where entry 2 has no
                        // "serviceDescription", indices 0 and 1 are complete, id and name at 2 are
                        // set, description 2 stays null, and -1 is reported.
                        for (int i = 0; i < subCatCount; i++) {
                            subCategoryObj = subCategoryArray.getJSONObject(i);

                            MyApplication.subCategoryId[i] = subCategoryObj.getString("id");
                            MyApplication.subCategoryName[i] = subCategoryObj.getString("serviceName");
                            MyApplication.subCategoryDesc[i] = subCategoryObj.getString("serviceDescription");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        responseCode = o.getStatus();
                        OnApiResult(responseCode, -1, "");
                        return;
                    }

                    responseCode = o.getStatus();
                    // Code 1 is reported only when parsing succeeded.
                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);
                    boolean reported = false;
                    try {
                        JSONObject ja = ApiServices.getJSON(error.getResponse());

                        RapidLogger.e("failure", ja.toString(2));

                        responseCode = error.getResponse().getStatus();
                        // reported is set before the call, so an exception from ErrorMessage or
                        // from OnApiResult does not lead to a second report from the catch.
                        reported = true;
                        OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ja));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An error without a response gets no OnApiResult here, though the dialog
                        // below is still dismissed.
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }
                    if(pdHelp != null)
                        pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    // With no status from the network, the last stored responseCode is sent
                    // together with the no-internet title.
                    super.onNetworkError(error);
                    // There was no internet connection

                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    // A 401 is handed to ApiServices.kickUser with the context; no OnApiResult
                    // call is made here.
                    ApiServices.kickUser(401,ctx );
                }
            });
		} catch (Exception e) {
		}

	}
}
