/*
 * Shows the details of one open job fetched through BrowseJobGetDetailsTask2 and lets the user
 * reply to it. myOnCreate binds the views and hides the content panel. onResume, and later the
 * retry button, call load, whose callback either fills the screen or shows the no-internet layout.
 * A status-1 result stores openTaskInfo and requestorInfo, then init fills the date, reference,
 * map and image, and setAddrText fills the place label later from a background geocode. The chat
 * button reads both stored fields, so it only works once a load has succeeded.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.openTask.OpenTaskInfo;
import com.brametor.android.model.openTask.RequestImage;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.BrowseJobGetDetailsTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.HashMap;

public class RequestInfoActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Application context, handed to the API task so the request does not hold the activity.
     */
    private Context ctx;
    MyApplication globV;
    private ProgressBar spinner;
    ImageView static_map;
    private LinearLayout comment_region;
    private TextView ref_number;
    OpenTaskInfo openTaskInfo;
    RequestorInfo requestorInfo;
    String[] path = null;
    private TextView request_description, request_location, request_date;
    private RelativeLayout chat_btn;
    ImageView request_image;
    private LinearLayout no_internet;
    private ScrollView scrollView_panel;
    private Button retry_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_info);
        myOnCreate();
    }

    /**
     * Must run after setContentView, because every findViewById here reads that layout. The
     * spinner starts visible and the content panel and no-internet layout start hidden, so nothing
     * shows until load's callback picks one.
     */
    protected void myOnCreate() {

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Job Detail");

        this.ctx = getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();

        spinner = (ProgressBar) this.findViewById(R.id.business_profile_progress_bar);
        spinner.setVisibility(View.VISIBLE);

        static_map = (ImageView) findViewById(R.id.static_map);

        comment_region = (LinearLayout) findViewById(R.id.comment_region);
        comment_region.setVisibility(View.GONE);

        request_description = (TextView) findViewById(R.id.description);
        request_location = (TextView) findViewById(R.id.location);
        request_date = (TextView) findViewById(R.id.date);
        ref_number = (TextView) findViewById(R.id.ref_number_txt);
        chat_btn = (RelativeLayout) findViewById(R.id.chat_now_layout);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        request_image = (ImageView) findViewById(R.id.my_request_image);

        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        scrollView_panel.setVisibility(View.GONE);

        // Retry shows the spinner and hides the no-internet layout before the new result arrives;
        // a failing result shows that layout again.
        retry_btn = (Button) findViewById(R.id.retry_btn);
        no_internet.setVisibility(View.GONE);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        DialogBox db = new DialogBox(RequestInfoActivity.this);
        // The tips dialog appears only when getDialogPref(2) returns true.
        if (db.getDialogPref(2)) {
            db.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        // The same font asset is loaded three times, once for each of the three views marked as
        // icon containers.
        Typeface fontawesomeFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.favourite), fontawesomeFont);

        Typeface RequestDescriptionFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), RequestDescriptionFont);

        Typeface fontawesomeFont_ChatBtn = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.chat_btn_layout), fontawesomeFont_ChatBtn);

        chat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInterest();
            }
        });
    }

    /**
     * Also runs right after onCreate, so the first fetch happens here. Each return to this screen,
     * for example back from the chat or map screens, fetches the job again.
     */
    @Override
    protected void onResume(){
        super.onResume();
        spinner.setVisibility(View.VISIBLE);
        load();
    }

    /**
     * Status 1 stores the task and requestor and fills the screen. Status 2 and other failures
     * show a popup, and other failures show it only when failReason is non-null. On success
     * init() hides the spinner; otherwise the spinner is hidden and the no-internet layout shown.
     */
    public void load(){

        // callApi starts the request, and OnApiResult receives the outcome together with the
        // parsed items.
        new BrowseJobGetDetailsTask2(ctx, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    openTaskInfo = this.getItems();
                    // Kept so sendInterest can pass the requestor to the next screen.
                    requestorInfo = openTaskInfo.getRequestInfo().getRequestorInfo();
                    init();
                } else if (statusCode == 2) {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    PopUpMsg.ServerMsg(RequestInfoActivity.this, getString(R.string.alert), getString(R.string.this_job_has_been_reject_or_cancelled));
                } else {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(RequestInfoActivity.this, getString(R.string.alert), failReason);
                    }
                }
            }
        }.callApi();
    }


    /**
     * Precondition: openTaskInfo and requestorInfo must come from a successful load. The task ID
     * goes through the static MyApplication.openTaskID field, and the requestor goes as an intent
     * extra.
     */
    private void sendInterest(){

            MyApplication.openTaskID = openTaskInfo.getId();
            Intent i = new Intent(this,OpenTaskChooseServiceActivity.class);
            i.putExtra("USER_INFO", requestorInfo);
            startActivity(i);
       }

    /**
     * All filling steps sit in one try, so if any step throws, the steps after it are skipped. An
     * example is get(0) on an empty image list. The lines after the catch still hide the spinner
     * and show the panel, so a partly filled screen is shown rather than a stuck spinner.
     */
    @SuppressLint("NewApi")
    public void init() {

        try {

            // The coordinates are turned into strings so that setAddrText can test them against
            // "0.0". A zero coordinate on either axis skips geocoding and leaves the label as it
            // is.
            setAddrText(String.valueOf(openTaskInfo.getRequestInfo().getLatitude()), String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));

            // The pattern gives the full weekday, the stand-alone month name, the day of the month
            // and a 12-hour time with AM/PM.
            request_date.setText(DateUtils.convertToNormalTimezone(openTaskInfo.getAssignedDate(), "EEEE, LLLL d, h:mm a"));

            ref_number.setText(openTaskInfo.getId());

            new DbUtils();

            // The static map is requested at zoom 11, and tapping it opens ClientMapActivity at
            // the same coordinates.
            RapidImageLoader.display(static_map, MapUtils.getStaticMapURLWithZoom(openTaskInfo.getRequestInfo().getLatitude(), openTaskInfo.getRequestInfo().getLongitude(), 11));

            static_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        Intent i = new Intent(RequestInfoActivity.this, ClientMapActivity.class);
                        i.putExtra("location_lat", String.valueOf(openTaskInfo.getRequestInfo().getLatitude()));
                        i.putExtra("location_long", String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));
                        startActivity(i);

                }
            });

            // Only the first image is used. It is hidden when its href contains "default" in any
            // case, so an href ending in "Default.jpg" hides the view.
            if (openTaskInfo.getRequestInfo().getRequestImage().get(0).getHref().toLowerCase().contains(("default").toLowerCase())) {
                request_image.setVisibility(View.GONE);
            } else {
                RapidImageLoader.display(request_image, openTaskInfo.getRequestInfo().getRequestImage().get(0).getHref(), R.drawable.image_placeholder);
            }
            request_description.setText(EmojiUtil.decode(openTaskInfo.getRequestInfo().getRequestDescription()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Used only by setRequestLocation's click listener.
     */
    private String lat, lng;

    /**
     * Written by doInBackground on a worker thread and read in onPostExecute on the UI thread.
     */
    HashMap<String, String> addr;


    /**
     * Geocodes off the UI thread, then shows the city, or the country when the city is an empty
     * string. For example, city "" and country "X" shows "X". A failed lookup shows the
     * not-available text. Only a successful lookup makes the label clickable, and the click opens
     * the map with the same coordinate strings.
     */
    private void setAddrText(final String myLat, final String myLng) {

        if (!myLat.equals("0.0") && !myLng.equals("0.0")) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    if (addr != null && addr.get("full_address") != null) {
                        if (addr.get("city").equals("")) {
                            request_location.setText(addr.get("country"));
                        } else {
                            request_location.setText(addr.get("city"));
                        }

                        request_location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(RequestInfoActivity.this, ClientMapActivity.class);
                                i.putExtra("location_lat", myLat);
                                i.putExtra("location_long", myLng);
                                startActivity(i);
                            }
                        });
                    } else {
                        request_location.setText(getString(R.string.location_not_available));
                    }

                }

                @Override
                protected String doInBackground(String... strings) {

                    addr = MapUtils.GeoCodeAddress(myLat, myLng);

                    return null;
                }
            }.execute();
        }
    }

    /**
     * Applies the same label rule as setAddrText, but it geocodes on the calling thread and uses a
     * local addr that hides the field. The coordinates go into the lat and lng fields, and the
     * click listener reads them when tapped.
     */
    private void setRequestLocation() {

        lat = String.valueOf(openTaskInfo.getRequestInfo().getLatitude());
        lng = String.valueOf(openTaskInfo.getRequestInfo().getLongitude());

        HashMap<String, String> addr = MapUtils.GeoCodeAddress(lat, lng);

        if (addr != null && addr.get("full_address") != null) {
            if (addr.get("city").equals("")) {
                request_location.setText(addr.get("country"));
            } else {
                request_location.setText(addr.get("city"));
            }

            request_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(RequestInfoActivity.this, ClientMapActivity.class);
                    i.putExtra("location_lat", lat);
                    i.putExtra("location_long", lng);
                    startActivity(i);
                }
            });

        } else {
            request_location.setText(getString(R.string.location_not_available));
        }

    }

    @Override
    public void onTrimMemory(int lvl) {
        super.onTrimMemory(lvl);
    }

    /**
     * Inflates wish_menu. onOptionsItemSelected handles every item as back, so an item has no
     * action of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wish_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar item goes back.
        item.getItemId();
        onBackPressed();
        return true;

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * System.gc only asks the runtime to collect, and the VM may ignore it. onDestroy does the
     * same.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Assigned in myOnCreate.
     */
    ActionBar actionBar;
}
