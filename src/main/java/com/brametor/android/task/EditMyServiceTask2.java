/*
 * Updates one field group of the current user service and keeps the server's returned service as a
 * MyServices model. The field group is chosen by a selector string in params[0]. callApi first
 * pulls the selector's extra arguments from params, then builds a serviceInfo object whose keys
 * depend on the selector, and sends it to editMyService for MyApplication.userServiceId. Some
 * values come not from params but from shared MyApplication fields: the service name, the selected
 * sub-categories and the status. The callback stores the parsed reply through setServiceInfo and
 * reports the outcome only through OnApiResult, with result code 1 on success and -1 otherwise.
 */
package com.brametor.android.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public abstract class EditMyServiceTask2 extends ApiCalling {

	public EditMyServiceTask2(Context context, boolean progress) {
        super(context, progress, context.getString(R.string.profile_loading_message_string));
	}

	public abstract void OnApiResult(int StatusCode, int resultCode, String errorMsg);

    public int StatusCode;
    private final String DEBUG_TAG = "[RapidAssign/EditMyPhotosTask2]";

	public int responseCode;

	@SuppressLint("LongLogTag")
    public void callApi(String... params) {

		// Argument layout per selector: "1" takes a description and description JSON in params[1]
		// and params[2]. "4" takes latitude, longitude, full address, location ids and country id
		// in params[1] to params[5]. "5" to "8" each take one value in params[1], and "0", "2" and
		// "3" take none. These reads sit outside the try, so too few arguments, such as selector
		// "4" with only three params, throw ArrayIndexOutOfBoundsException straight to the caller.
		String my_service = params[0];
        String my_service_desc = "";
        String my_service_desc_json = "";
        if (my_service.equals("1")){
            my_service_desc = params[1];
            my_service_desc_json = params[2];
        }


        String my_service_website = "";
        if (my_service.equals("5"))
            my_service_website = params[1];

        String my_service_short_video = "";
        if (my_service.equals("6"))
            my_service_short_video = params[1];

        String my_service_congratulation = "";
        if (my_service.equals("7"))
            my_service_congratulation = params[1];

        String my_service_rates = "";
        if (my_service.equals("8"))
            my_service_rates = params[1];

        String my_service_status_latitude = null;
        String my_service_status_longitude = null;
        String my_service_status_fullAddress = null;
        String my_service_status_serviceLocationIds = null;
        String my_service_status_countryId = null;
        if (my_service.equals("4")) {
            my_service_status_latitude = params[1];
            my_service_status_longitude = params[2];
            my_service_status_fullAddress = params[3];
            my_service_status_serviceLocationIds = params[4];
            my_service_status_countryId = params[5];
        }


		RapidLogger.d(DEBUG_TAG, "json start");
        JSONObject jsonObjPost = new JSONObject();
        try {


            JSONObject header = new JSONObject();

            // A selector that matches no case adds no keys, so the body sent is
            // {"serviceInfo":{}}.
            switch (my_service){

                case "0":

                    // The value comes from MyApplication.my_service_name, so that field must be
                    // set before selector "0" is used.
                    header.put("userServiceName", MyApplication.my_service_name);

                    break;
                case "1":

                    header.put("userServiceDescription", my_service_desc);
                    header.put("userServiceDescriptionJson", my_service_desc_json);
                    break;
                case "2":
                    // Built from the shared selection in MyApplication.selectedSubCategory, not
                    // from params.
                    JSONArray jArray = new JSONArray(MyApplication.selectedSubCategory);

                    header.put("services", jArray);
                    break;
                case "3":
                    header.put("status", MyApplication.my_service_status);
                    break;
                case "4":

                    JSONArray array = new JSONArray();
                    JSONObject objInArray = new JSONObject();
                    // Each location update sends a one-element array whose entry always carries
                    // status "1". org.json drops a key whose value is null, so a null entry in
                    // params leaves that field out of the object.
                    objInArray.put("status", "1");
                    objInArray.put("latitude", my_service_status_latitude);
                    objInArray.put("longitude", my_service_status_longitude);
                    objInArray.put("fullAddress", my_service_status_fullAddress);
                    objInArray.put("countryId", my_service_status_countryId);
                    array.put(objInArray);

                    header.put("serviceLocation", array);
                    break;
                case "5":
                    header.put("website", my_service_website);
                    break;
                case "6":
                    header.put("videoUrl", my_service_short_video);
                    break;
                case "7":
                    header.put("greeting", my_service_congratulation);
                    break;
                case "8":
                    // params[1] must be JSON array text. Otherwise the JSONException reaches the
                    // outer catch and no request is sent.
                    header.put("ratesInfo", new JSONArray(my_service_rates));
                    break;
            }
            jsonObjPost.put("serviceInfo", header);

            RapidLogger.d(DEBUG_TAG, "Send: \n" + jsonObjPost.toString(2));
            TypedInput in = new TypedByteArray("application/json", jsonObjPost.toString().getBytes("UTF-8"));
            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().editMyService(ApiServices.getAuthenticationString(), uuid, MyApplication.userServiceId, in, new CallBackHelper<Response>() {
                @Override
                public void success(Response res, Response response) {
                    onSuccess(res, response);
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response res, Response response) {
                    super.on200(res, response);

                    // getJSON runs outside the try, so an exception from it ends on200 before
                    // responseCode is set and before OnApiResult is called.
                    org.json.JSONObject reponse = ApiServices.getJSON(res);

                    try {
                        RapidLogger.d(DEBUG_TAG, "Receive: \n" + reponse.toString(2));
                        // Fills services before the OnApiResult call below, so the subclass can
                        // read getServiceInfo() from within that callback.
                        setServiceInfo(reponse);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = res.getStatus();

                    OnApiResult(responseCode, 1, "");
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailure(error);

                    boolean reported = false;
                    try {
                        JSONObject reponse = ApiServices.getJSON(error.getResponse());
                        RapidLogger.e("failure", reponse.toString(2));
                        // network errors are reported through onNetworkError
                        if (error.getKind() != RetrofitError.Kind.NETWORK) {

                            responseCode = error.getResponse().getStatus();
                            // The flag is set before the call runs, so an exception thrown from
                            // within this statement does not lead to a second, message-less report
                            // from the catch.
                            reported = true;
                            OnApiResult(responseCode, -1, ApiServices.ErrorMessage(reponse));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!reported && error.getResponse() != null) {
                            responseCode = error.getResponse().getStatus();
                            OnApiResult(responseCode, -1, null);
                        }
                    }

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                   // responseCode is not updated here, so the status passed is left over from an
                   // earlier reply, or 0 on a fresh task.
                   OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError failureError) {
                    super.on401(failureError);
                    ApiServices.kickUser(401, ctx);
                }

            });


        } catch (Exception ex){
            ex.printStackTrace();
        }
	}

    public MyServices services;
    /**
     * Copies the reply's serviceInfo object into services. On a missing key or a mapping error it
     * prints the trace and keeps the earlier value, which is null on a fresh task.
     */
    private void setServiceInfo(JSONObject response){
        try {
            String JSONServiceInfo = response.getJSONObject("serviceInfo").toString();
            services = JsonUtil.toModel(JSONServiceInfo, MyServices.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null until a successful reply has been parsed.
     */
    public MyServices getServiceInfo(){
        return services;
    }



}
