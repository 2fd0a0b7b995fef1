/*
 * Loads the task chosen by MyApplication.taskID for the current uuid. It maps the "taskInfo"
 * object into items, reads the service id into serviceId, and adds the distance from the device's
 * last known location to the request. Each outcome reaches the subclass through OnApiResult: flag
 * 1 after a fully processed 200; -1 when a processing step, the request or the network fails; 2
 * for an empty 204 or a 404. A 401 goes to ApiServices.kickUser. success and failure dismiss
 * pdHelp themselves, and responseCode keeps the last stored status between callbacks.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.service.ApiServices;
import com.brametor.android.service.LocationService;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.text.DecimalFormat;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetOneJobTask2 extends ApiCalling {
    private final String DEBUG_TAG = "[RapidAssign/GetOneJobTask2]";

    private OnTaskCompleted listener;
    private ProgressDialog pd;
    private Context context;


    public int itemCount;
    /**
     * Holds the last status stored by a callback, or 0 before any. onNetworkError passes it on
     * unchanged.
     */
    public int responseCode;
    public int StatusCode;
    public String error;
    /**
     * Assigned as soon as "taskInfo" maps. Later steps in on200 can still throw, so it may hold
     * new data while flag -1 is reported.
     */
    public TaskItems items;
    /**
     * The text of taskInfo.serviceInfo.id is read through get().toString(), so a numeric id 42 and
     * a string id "42" both give "42".
     */
    public String serviceId;
    public GetOneJobTask2(Context activity, boolean flag) {
        super(activity,flag,activity.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... params) {
        try {
            ApiServices.setDebugTag(DEBUG_TAG);
            // The task id is read from MyApplication.taskID when the call starts, so that value
            // must be set before callApi.
            MyApplication.getApi().getOneJob(ApiServices.getAuthenticationString(), uuid,MyApplication.taskID,
                    new CallBackHelper<Response>() {
                        // Dismissing pdHelp here and in failure closes the dialog on both ends of
                        // the request.
                        @Override
                        public void success(Response t, Response response) {
                            onSuccess(t, response);
                            if(null !=pdHelp)
                                pdHelp.onDismiss();
                        }
                        @Override
                        public void on200(Response t, Response response) {
                            super.on200(t, response);
                            // These steps run in order inside one try. If any step fails, flag -1
                            // is reported from the catch.
                            try {
                                JSONObject result = ApiServices.getJSON(t);
                                RapidLogger.d(DEBUG_TAG, "Receive: \n"+ result.toString(2));
                                // taskInfo is looked up again for serviceId below, so a body
                                // without it fails at this first lookup.
                                String json = result.getJSONObject("taskInfo").toString();
                                items = JsonUtil.toModel(json, TaskItems.class);
                                serviceId = result.getJSONObject("taskInfo").getJSONObject("serviceInfo").get("id").toString();

                                // Coordinates are narrowed to float, about seven significant
                                // digits, before the LatLng is built. A null request info throws
                                // here and ends in flag -1.
                                float prolat = (float) items.getRequestInfo().getLatitude();
                                float prolong = (float) items.getRequestInfo().getLongitude();

                                LatLng startP = new LatLng(prolat, prolong);

                                // distance in km from the last known location to the request, rounded to 2 decimals
                                if(LocationService.mLastLocation != null)
                                {
                                    // LocationService.mLastLocation is static state shared with
                                    // the location service. When it is null, no distance is set
                                    // and the 200 still reports flag 1.
                                    float latitude = (float) LocationService.mLastLocation.getLatitude();
                                    float longitude = (float) LocationService.mLastLocation.getLongitude();

                                    LatLng endP = new LatLng(latitude, longitude);

                                    DecimalFormat numberFormat = new DecimalFormat("#.##");
                                    // Formatting then parsing rounds to at most two decimals.
                                    // 3.14159 km becomes "3.14" and then 3.14. DecimalFormat
                                    // rounds half-even by default, so 1.125 gives 1.12. Both steps
                                    // use the same default locale, so a comma decimal separator
                                    // round-trips.
                                    Double dist = numberFormat.parse(numberFormat.format(LatLngTool.distance(startP,endP, LengthUnit.KILOMETER))).doubleValue();

                                    items.setDistance(dist);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                responseCode = t.getStatus();
                                OnApiResult(responseCode, -1, "");
                                return;
                            }
                            // Reached only when every step above succeeded.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode, 1, "");
                        }
                        @Override
                        public void on204(Response t, Response response) {
                            super.on204(t, response);
                            // A 204 maps nothing, so items keeps whatever an earlier call left in
                            // it.
                            responseCode = t.getStatus();
                            OnApiResult(responseCode, 2, "");
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            onFailure(error);
                            // reported is set just before OnApiResult, so an exception thrown by
                            // that callback doesn't lead to a second report from the catch.
                            boolean reported = false;
                            try {
                                JSONObject result = ApiServices.getJSON(error.getResponse());
                                RapidLogger.e("failure",result.toString(2));
                                responseCode = error.getResponse().getStatus();
                                reported = true;
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(result));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // With no response attached to the error, nothing is reported
                                // here.
                                if (!reported && error.getResponse() != null) {
                                    responseCode = error.getResponse().getStatus();
                                    OnApiResult(responseCode, -1, null);
                                }
                            }
                            if(null !=pdHelp)
                                pdHelp.onDismiss();
                        }
                        @Override
                        public void on404(RetrofitError error) {
                            super.on404(error);
                            // Not-found shares flag 2 with an empty 204. A body that isn't JSON
                            // gives no message.
                            responseCode = error.getResponse().getStatus();
                            JSONObject json = null;
                            try { json = ApiServices.getJSON(error.getResponse()); } catch (Exception e) { e.printStackTrace(); }
                            OnApiResult(responseCode, 2, ApiServices.ErrorMessage(json));
                        }
                        @Override
                        public void onNetworkError(RetrofitError error) {
                            super.onNetworkError(error);
                            // responseCode carries over from the previous stored response, or 0 if
                            // none.
                            OnApiResult(responseCode, -1,ctx.getString(R.string.no_internet_title));
                        }
                        @Override
                        public void on401(RetrofitError error) {
                            super.on401(error);
                            // A 401 skips OnApiResult and hands the user to ApiServices.kickUser.
                            ApiServices.kickUser(401, ctx);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskItems getItems() {
        return items;
    }

    /**
     * message is empty for a 200 or 204, the server's error text for a 404 or failure, null when a
     * failure body can't be read, and the no_internet_title string when offline.
     */
    public abstract void OnApiResult(int responseCode,int flag, String message);

}
