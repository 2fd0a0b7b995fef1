/*
 * Shows the details of one request: it fetches the request with GetRequestTask2, then fills in a
 * description, reference number, photo slider, relative due time, location with a static map
 * image, and a cancel button. onCreateView binds the views and leaves only the progress spinner
 * visible. onActivityCreated captures the activity and calls load(), whose callback either runs
 * init() or shows the retry layout. init() copies the request's coordinates into lat/lng and into
 * static MyApplication fields, and the location click handlers read lat/lng. Cancelling goes
 * through a yes/no dialog, then RequestCancelTask2, then backToList(), which returns to
 * HomeActivity.
 */
package com.brametor.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.PhotoViewerActivity2;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.RequestImage;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Request_Details_Fragment2 extends Fragment implements ConstantUtil {

    //@formatter:off

    /* Tools */
    Activity ctx;
    private MyApplication globV;
    public int statusCode;

    /* View */
    FrameLayout map_frame;
    /**
     * Image carousel rebuilt in init(), with one slide per request image.
     */
    SliderLayout sliderShow;
    ImageView mapImage;
    SupportMapFragment fm;
    GoogleMap gMap;
    LinearLayout no_internet;
    TextView lbl_reference_code;
    private Button btnCancel,retry_btn;
    private ScrollView scrollView;
    private TextView message,date,textview_location,textview_photo_number;
    private ProgressBar spinner;
    /**
     * Coordinates as strings, set in init() from myRequestInfo and passed as extras by the
     * location click handler and viewMap(); they stay null until init() runs.
     */
    private String lat,lng;

    /* Data */
    RequestInfo myRequestInfo;

    //@formatter:on

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_request_details2, container,
                false);

        /* Binding start */

        map_frame = (FrameLayout) v.findViewById(R.id.map_frame);
        // The map area stays hidden until init() gets a geocoded address that has a full_address
        // entry.
        map_frame.setVisibility(View.GONE);

        //Slider View
        sliderShow = (SliderLayout) v.findViewById(R.id.slider);

        mapImage = (ImageView) v.findViewById(R.id.image_map);

        scrollView = (ScrollView) v.findViewById(R.id.request_details_scrollview);
        // Content is hidden until data arrives, so the spinner made visible below is the only
        // thing shown while loading.
        scrollView.setVisibility(View.GONE);

        message = (TextView) v.findViewById(R.id.requestor_message);
        date = (TextView) v.findViewById(R.id.date);
        textview_location = (TextView) v.findViewById(R.id.textview_location);
        textview_photo_number = (TextView) v.findViewById(R.id.textview_photo_number);
        spinner = (ProgressBar) v.findViewById(R.id.request_details_progress_bar);
        spinner.setVisibility(View.VISIBLE);

        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        // Shown only by the failure branch of load()'s callback.
        no_internet.setVisibility(View.GONE);

        btnCancel = (Button) v.findViewById(R.id.btnCancel);

        retry_btn= (Button) v.findViewById(R.id.retry_btn);
        // Retry shows the spinner again, calls load() and hides the no-internet layout.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn","click");
                no_internet.setVisibility(View.GONE);
            }
        });

        lbl_reference_code = (TextView) v.findViewById(R.id.lbl_reference_code);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx must be set before load(), because GetRequestTask2 and the intents are built with
        // it.
        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();

        // Loads only while attached, because the callbacks use getActivity() and getString().
        if (isAdded() && getActivity() != null) {
            load();
        }
    }

    private void load() {
        // GetRequestTask2 is created with false as its second argument, and its result comes back
        // in OnApiResult. A statusCode of 1 counts as success, and getRequestInfo() on the task
        // supplies the parsed request.
        new GetRequestTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // The request is stored before init() because init() reads myRequestInfo
                // throughout.
                if (statusCode == 1) {
                    myRequestInfo = getRequestInfo();
                    init();
                }else {
                    // A server message is shown only when a reason is given, but the retry layout
                    // appears in every failure case.
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                    }
                    spinner.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi();
    }

    /**
     * Shows the photo count in light red, so three images read "3 photos". Tapping the label opens
     * PhotoViewerActivity2 with the image list, a type tag and the count as extras.
     */
    public void setIfHavePhoto(){
        textview_photo_number.setText(myRequestInfo.getRequestImage().size() +" photos");
        textview_photo_number.setTextColor(getActivity().getResources().getColor(R.color.light_red));
        textview_photo_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx,PhotoViewerActivity2.class);
                intent.putExtra("SERVICE_IMAGE",myRequestInfo.getRequestImage());
                intent.putExtra("PHOTO_TYPE","request_detail_image");
                intent.putExtra("PHOTO_SIZE",myRequestInfo.getRequestImage().size());
                startActivity(intent);
            }
        });
    }

    /**
     * Fills every view from myRequestInfo, which load() must already have set. All steps share one
     * try block, so an exception stops the remaining steps. Even then, the spinner is hidden and
     * the content shown afterwards.
     */
    @SuppressLint("NewApi")
    public void init() {

        try {
            // A null, empty or whitespace-only description falls back to "No Description".
            if (myRequestInfo.getRequestDescription() != null && !myRequestInfo.getRequestDescription().trim().equals("")) {
                message.setText(myRequestInfo.getRequestDescription());
            } else {
                message.setText("No Description");
            }

            // The id is shown as a plain integer through intValue().
            lbl_reference_code.setText(String.valueOf(myRequestInfo.getId().intValue()));

            // The label shows "No Photo" in black when there are no images, or when there is
            // exactly one image whose href contains "general" or "default". Otherwise
            // setIfHavePhoto() shows the count. The href check applies only to a single image, so
            // two such images still read "2 photos".
            if (myRequestInfo.getRequestImage().size()>0){
                if (myRequestInfo.getRequestImage().size()==1){
                    if (myRequestInfo.getRequestImage().get(0).getHref().contains("general")
                            ||myRequestInfo.getRequestImage().get(0).getHref().contains("default")){
                        textview_photo_number.setText("No Photo");
                        textview_photo_number.setTextColor(getActivity().getResources().getColor(R.color.black));

                    }else {
                        setIfHavePhoto();
                    }
                }else {
                    setIfHavePhoto();
                }

            }else {
                textview_photo_number.setText("No Photo");
                textview_photo_number.setTextColor(getActivity().getResources().getColor(R.color.black));
            }

            // The slider is built from the same list with no href check, so a lone image that the
            // label reports as "No Photo" still appears as a slide.
            final ArrayList<RequestImage> temp = myRequestInfo.getRequestImage();
            // Old slides are removed first so that a retry or a repeated init() does not duplicate
            // them.
            if( sliderShow.getChildCount() != 0 ) { sliderShow.removeAllSliders(); }
            for(int i=0; i < temp.size(); i++){
                DefaultSliderView df = new DefaultSliderView(getActivity());
                df.image(temp.get(i).getHref());
                df.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                df.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(ctx,PhotoViewerActivity2.class);
                        intent.putExtra("SERVICE_IMAGE",temp);
                        intent.putExtra("PHOTO_TYPE","request_detail_image");
                        intent.putExtra("PHOTO_SIZE",temp.size());
                        startActivity(intent);
                    }
                });
                sliderShow.addSlider(df);
                // Auto-cycling is stopped when the list has exactly one image; the check runs on
                // every loop pass but only matters for that case.
                if (temp.size()==1){
                    sliderShow.stopAutoCycle();
                }
            }

            // The request's coordinates are published through static MyApplication fields for use
            // outside this fragment.
            MyApplication.user_latitude = String.valueOf(myRequestInfo.getLatitude());
            MyApplication.user_longitude = String.valueOf(myRequestInfo.getLongitude());


            DbUtils dbutils = new DbUtils();
            // The required time is converted to the local zone in yyyy/MM/dd HH:mm:ss form, and
            // checkTime decides whether it is still ahead.
            String end = DateUtils.convertToNormalTimezone(myRequestInfo.getRequiredTime(),"yyyy/MM/dd HH:mm:ss");
            // The difference arguments are swapped between the branches so the gap runs from the
            // earlier time to the later one. A future time reads as the "in" string plus the gap,
            // and a past time as the gap plus the "ago" string.
            if (DateUtils.checkTime(end))
            {
                String actualTime = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), end);
                date.setText(ctx.getString(R.string.in)+ actualTime);
            }
            else
            {
                String actualTime = DateUtils.getDifferenceSimple(ctx, end, DateUtils.getCurrentDate());
                date.setText(actualTime + ctx.getString(R.string.ago));
            }


            lat = String.valueOf(myRequestInfo.getLatitude());
            lng = String.valueOf(myRequestInfo.getLongitude());
            // Reverse geocoding of the string coordinates returns a map of address parts. The
            // location section is filled only when that map exists and holds a full_address entry.
            final HashMap<String, String> addr = MapUtils.GeoCodeAddress(lat,lng);
            if (addr != null && addr.get("full_address") != null){
                // An empty city falls back to the country name.
                if (addr.get("city").equals("")){
                    textview_location.setText(addr.get("country"));
                }else {
                    textview_location.setText(addr.get("city"));
                }

                // Tapping the location opens ClientMapActivity with the string coordinates as
                // extras, the same way viewMap() does.
                textview_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(),ClientMapActivity.class);
                        i.putExtra("location_lat",lat);
                        i.putExtra("location_long",lng);
                        startActivity(i);
                    }
                });

                // Picasso loads the static map URL for the request's coordinates into mapImage.
                // Tapping the image reuses the location label's click handler through
                // performClick().
                Picasso.with(getActivity()).load(MapUtils.getStaticMapURL(myRequestInfo.getLatitude(),myRequestInfo.getLongitude())).into(mapImage);
                mapImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textview_location.performClick();
                    }
                });

                map_frame.setVisibility(View.VISIBLE);
            }else {
                textview_location.setText(getString(R.string.location_not_available));
                map_frame.setVisibility(View.GONE);
            }


            // The cancel button appears only for the status strings "0", "1" and "4"; any other
            // status hides it.
            if (myRequestInfo.getStatus().equals("0") || myRequestInfo.getStatus().equals("1") || myRequestInfo.getStatus().equals("4")) {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelRequestFunction();
                    }
                });
            } else {
                btnCancel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines sit after the try block, so loading ends and the content shows even when
        // filling the views failed partway.
        spinner.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        // The scroll is posted so it runs after the newly visible scroll view has been laid out;
        // it moves 150 pixels down.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 150);

            }

        });
    }


    /**
     * Opens the same map screen as tapping the location; lat and lng are null until init() has set
     * them.
     */
    public void viewMap() {
        Intent i = new Intent(ctx,ClientMapActivity.class);
        i.putExtra("location_lat",lat);
        i.putExtra("location_long",lng);
        startActivity(i);
     }

    /**
     * Downloads a static roadmap image over HTTP, centred on the given coordinates, and decodes it
     * into a Bitmap. It blocks the calling thread while it runs. Request and read failures are
     * logged and give null, and so does a stream BitmapFactory cannot decode. Each call builds its
     * own client and shuts down its connection manager in the finally block.
     */
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
        String URL = "http://maps.google.com/maps/api/staticmap?center="
                + lati
                + ","
                + longi
                + "&zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";

        Bitmap bmp = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try
        {
            in = httpclient.execute(request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (ClientProtocolException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            httpclient.getConnectionManager().shutdown();
        }
        return bmp;
    }

    /**
     * Asks for confirmation. Only the positive button starts cancelRequestTask(); the negative
     * button just closes the dialog.
     */
    public void cancelRequestFunction() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        cancelRequestTask();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.cancel_request)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * RequestCancelTask2 is created with true as its second argument. A statusCode of 1 leaves the
     * screen through backToList(); any other result shows a generic cancel-failed message, and
     * failReason is not used.
     */
    public void cancelRequestTask() {
        new RequestCancelTask2(getActivity(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    backToList();
                }else {
                    PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.cancel_failed));
                }
            }
        }.callApi();
    }






    /**
     * Sets the static backToList flag, then starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP so
     * that activities above an existing HomeActivity in the task are cleared. The host activity is
     * then finished as well.
     */
    public void backToList() {
        MyApplication.backToList = true;
        Intent i = new Intent(getActivity(), HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }


}
