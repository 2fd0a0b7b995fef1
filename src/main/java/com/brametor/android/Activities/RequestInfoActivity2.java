/*
 * Shows the details of one posted request, or of one job when it is opened from task chat, and
 * lets the user open its map, view its responders, copy its reference number, share it or cancel
 * it. myOnCreate binds the views and uses the FROM_TASK_CHAT extra to pick a loader. loadJob fills
 * myTaskInfo and then init2, while Load fills myRequestInfo and then init; both also store the
 * description in desc for sharing. A failed load hides the spinner and shows the no-internet
 * layout, whose retry button runs the same loader again. Map taps, the permission callback,
 * cancelling and editing all read whichever model was loaded, so the activity depends on which of
 * myRequestInfo and myTaskInfo is non-null.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListSimpleAdapter;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.model.retrieveApplicantOffer.UserInfo;
import com.brametor.android.model.retrieveTasks.RequestImage;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestInfoActivity2 extends AppCompatActivity implements
        ConstantUtil {

    private ListView comment_list;
    private LinearLayout comment_region, user_info_region, no_internet;
    private Context ctx;
    /**
     * Request code passed to requestPermissions by both map click listeners and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_ALL = 111;
    String[] path = null;
    private Button edit_btn, retry_btn;
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;
    private ProgressBar spinner;
    private TextView close_request_btn;
    private TextView lbl_service_name, request_description, request_location, request_date, ref_number, category;
    TextView txt_currency, txt_budget, btn_status;
    /**
     * Set from the FROM_TASK_CHAT extra; the retry button reads it so a retry repeats the same
     * kind of load that myOnCreate chose.
     */
    boolean isFromTaskChat = false;
    private String lat, lng;
    /**
     * Only fine location is checked and requested before a map screen is opened.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    TextView chat_text;
    /**
     * Holds the REQUEST_STATUS extra when present and stays -1 otherwise.
     */
    int status = -1;
    ImageView static_map;
    private ScrollView scrollView_panel;
    ActionBar actionBar;
    ImageView request_image;
    /**
     * Set by init2 from the first request image; the photo viewer and fbShare read it. The request
     * path never assigns it.
     */
    String imgURL;
    MyApplication globV;
    /**
     * Written by the background step in setAddrText and read in its onPostExecute, so the geocode
     * result passes through this field and not through the task's return value.
     */
    HashMap<String, String> addr;
    /**
     * Non-null only after a successful Load; in the job path it stays null, which makes
     * closeRequest return early and makes the permission callback pick openMap2.
     */
    RequestInfo myRequestInfo;
    ImageView circleImageView;
    ResponseItems responseItems;
    ReviewInfo reviewInfo;
    ArrayList<ReviewItems> reviewItems;
    UserInfo userInfo;
    /**
     * Non-null only after a successful loadJob; init2, openMap2 and the job map listener all read
     * it.
     */
    TaskItems myTaskInfo;
    PagerIndicator custom_indicator;
    CameraHelper cameraHelper;
    ShareDialog shareDialog;
    String name = "";
    String proTitle = "\"%s\" is now on BrameTor! Get MYR10 discount if you are the first 2 users to hire and review us.";
    /**
     * Replaced by the loaded description on each successful load and used as body text by the
     * share methods.
     */
    String desc = "";
    String url = "http://brametor.com/app";
    String title;
    SliderLayout sliderMap, sliderShow;
    ReviewListSimpleAdapter adapter;

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null. Otherwise it returns false at the first permission that is not
     * granted; with fine location denied, the single-entry PERMISSIONS array gives false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only PERMISSION_ALL is handled. A denial does nothing, so the user must tap the map again to
     * be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // The results array can be empty when the permission request is interrupted, so
                // its length is checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The model that was loaded decides the target: request data goes to openMap
                    // and job data goes to openMap2.
                    if (myRequestInfo != null) {
                        openMap();
                    } else {
                        openMap2();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Apply saved theme
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_info2);

        myOnCreate();
    }

    /**
     * Binds every view, hides the edit button and the user-info and comment regions, shows the
     * spinner, and then starts one of the two loads. The retry button, image tap, camera helper,
     * share dialog and icon fonts are set up after the load call.
     */
    protected void myOnCreate(){
        if (getIntent().hasExtra("REQUEST_STATUS")){
            status = (getIntent().getIntExtra("REQUEST_STATUS",-1));
        }

        actionBar = getSupportActionBar();
        // The activity's theme must supply an action bar, since the result is used without a null
        // check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this.getApplicationContext();

        // Reference to the app-wide application object, taken from the application context.
        globV = ((MyApplication)this.getApplication().getApplicationContext());

        custom_indicator = (PagerIndicator)findViewById(R.id.custom_indicator3);
        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        // The spinner stays visible until init, init2 or a failure callback hides it.
        spinner.setVisibility(View.VISIBLE);

        static_map = (ImageView) findViewById(R.id.static_map);

        edit_btn = (Button) findViewById(R.id.edit_btn);
        edit_btn.setVisibility(View.GONE);

        comment_list = (ListView) findViewById(R.id.comment_list);

        comment_region = (LinearLayout) findViewById(R.id.comment_region);

        user_info_region = (LinearLayout) findViewById(R.id.user_info_region);

        // Both regions start hidden, and no shown code makes them visible again.
        user_info_region.setVisibility(View.GONE);
        comment_region.setVisibility(View.GONE);

        lbl_service_name = (TextView) findViewById(R.id.profile_username);
        lbl_service_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        request_description = (TextView) findViewById(R.id.description);

        request_location = (TextView) findViewById(R.id.location);

        request_date = (TextView) findViewById(R.id.date);

        ref_number = (TextView) findViewById(R.id.ref_number_txt);

        txt_currency = (TextView) findViewById(R.id.currency);

        txt_budget = (TextView) findViewById(R.id.budget);

        btn_status = (TextView) findViewById(R.id.status);

        category = (TextView)findViewById(R.id.category);

        close_request_btn = (TextView) findViewById(R.id.close_request_btn);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);

        circleImageView = (ImageView) findViewById(R.id.profile_avatar);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        request_image = (ImageView)findViewById(R.id.my_request_image);

        scrollView_panel = (ScrollView)findViewById(R.id.profile_layout);

        // The title is changed and the job is loaded only when the extra is true. With no extra,
        // or a false one, the request is loaded instead.
        if (getIntent().hasExtra("FROM_TASK_CHAT")){
            isFromTaskChat = getIntent().getBooleanExtra("FROM_TASK_CHAT",false);

            if (isFromTaskChat){
                actionBar.setTitle(getResources().getString(R.string.job_details_tab_name));
                loadJob();

            }else{
                Load();
            }
        }else{
            Load();
        }

        retry_btn = (Button) findViewById(R.id.retry_btn);
        // Starts hidden; only the failure branches of loadJob and Load make it visible.
        no_internet.setVisibility(View.GONE);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // Shows the spinner again, reruns the loader chosen from isFromTaskChat, and hides the
        // no-internet layout at once without waiting for the result.
        spinner.setVisibility(View.VISIBLE);
                if (isFromTaskChat){
                    loadJob();
                }else{
                    Load();
                }
                Log.e("btn","click");
        no_internet.setVisibility(View.GONE);

            }
        });

        request_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the photo viewer in single-image mode with imgURL. In the request path
                // init hides the image, so this tap is only reachable after init2 has shown it.
                Intent i = new Intent(getApplicationContext(), PhotoViewerActivity2.class);
                i.putExtra("PHOTO_URL",imgURL);
                i.putExtra("PHOTO_TYPE", "single_image");
                i.putExtra("PHOTO_SIZE",1);
                startActivity(i);
            }
        });

        // Used by onActivityResult to turn camera and gallery results into images.
        cameraHelper = new CameraHelper(this);
        shareDialog = new ShareDialog(this);

        Typeface fontAwesomeFont = FontManager.getTypeface(RequestInfoActivity2.this, "fonts/fontawesome-webfont.ttf");
        // The same icon font is applied to two views, the favourite mark and the description icon.
        FontManager.markAsIconContainer(findViewById(R.id.favourite), fontAwesomeFont);

        Typeface fontAwesomeFont2 = FontManager.getTypeface(RequestInfoActivity2.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), fontAwesomeFont2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadJob(){
        // The detail panel stays hidden until init2 finishes, so a half-filled screen is never
        // shown.
        scrollView_panel.setVisibility(View.GONE);
        new GetOneJobTask2(RequestInfoActivity2.this,false) {
            @Override
            public void OnApiResult(int ResponseCode, int ApiResult, String ErrorMsg) {
                // ApiResult 1 is success; 2 shows the retry layout with no popup; any other value
                // shows a popup and then the retry layout.
                if (ApiResult == 1) {
                    myTaskInfo = getItems();
                    desc = myTaskInfo.getRequestInfo().getRequestDescription();
                    init2();
                } else if (ApiResult == 2){
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                }else{
                    // A null or empty server message falls back to the generic network_problem
                    // text, so the popup always has a message.
                    if (ErrorMsg != null) {
                        if (ErrorMsg.equals("")) {
                            PopUpMsg.ServerMsg(RequestInfoActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(RequestInfoActivity2.this, getString(R.string.alert), ErrorMsg);
                        }
                    } else {
                        PopUpMsg.ServerMsg(RequestInfoActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi();
    }

    private void Load(){
        // Same flow as loadJob, but it fetches the request, fills myRequestInfo and hands off to
        // init.
        scrollView_panel.setVisibility(View.GONE);
        new GetRequestTask2(RequestInfoActivity2.this,false) {
            @Override
            public void OnApiResult(int ResponseCode, int ApiResult, String ErrorMsg) {
                if (ApiResult == 1) {
                    myRequestInfo = getRequestInfo();
                    // desc is stored before init runs, so sharing has the description even if init
                    // throws partway through.
                    desc = myRequestInfo.getRequestDescription();
                    init();
                } else if (ApiResult == 2){
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                }else{
                    if (ErrorMsg != null) {
                        if (ErrorMsg.equals("")) {
                            PopUpMsg.ServerMsg(RequestInfoActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(RequestInfoActivity2.this, getString(R.string.alert), ErrorMsg);
                        }
                    } else {
                        PopUpMsg.ServerMsg(RequestInfoActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi();
    }

    @SuppressLint("NewApi")
    public void init() {
        try {
            // Requests show no image here, which also keeps the photo-viewer tap out of reach.
            request_image.setVisibility(View.GONE);
            setAddrText(String.valueOf(myRequestInfo.getLatitude()),
                    String.valueOf(myRequestInfo.getLongitude()));
            // Formats the required time as a short month name, day of month and four-digit year.
            request_date.setText(DateUtils.convertToNormalTimezone(myRequestInfo.getRequiredTime(),"LLL d, yyyy"));
            ref_number.setText("" + myRequestInfo.getId());
            // A tap copies the numeric id as plain text to the clipboard, labelled with the
            // referral_code string, and shows a toast.
            ref_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getResources().getString(R.string.referral_code), "" + myRequestInfo.getId());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, getResources().getString(R.string.successfully_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                }
            });
            txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx,myRequestInfo.getBudgetCurrency()+""));
            // A budget of 0 means no budget; the placeholder text gets a larger size and extra
            // vertical padding to fill the space of the amount.
            if (myRequestInfo.getBudget() == 0){
                txt_budget.setText("-No Budget-");
                txt_budget.setTextSize(20);
                txt_budget.setPadding(0,40,0,40);
            }else
              txt_budget.setText("" + myRequestInfo.getBudget());

            String totalResponder = "";
            // Picks the wording by count: 1 uses the single-response format, 2 or more use the
            // plural format with the count, and 0 or less shows the backers_otw text.
            if(myRequestInfo.getTotalResponses() == 1){
                totalResponder = String.format(getString(R.string.request_list__status_one_response),myRequestInfo.getTotalResponses());
            }
            else if(myRequestInfo.getTotalResponses() > 1){
                totalResponder = String.format(getString(R.string.request_list__status_more_response),myRequestInfo.getTotalResponses());
            }
            else{
                totalResponder = getString(R.string.backers_otw);
            }

            btn_status.setText(totalResponder);
            btn_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request id is handed to ViewResponderActivity through the static
                    // MyApplication.requestID field rather than an intent extra, so it is set
                    // immediately before the activity starts.
                    MyApplication.requestID = String.valueOf(myRequestInfo.getId());
                    startActivity(new Intent(RequestInfoActivity2.this, ViewResponderActivity.class));
                }
            });

            // Loads a static map image centred on the request at zoom 11.
            RapidImageLoader.display(static_map,
                    MapUtils.getStaticMapURLWithZoom(myRequestInfo.getLatitude(),
                            myRequestInfo.getLongitude(), 11));
            static_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Permission is checked on every tap. When it is missing, the map opens later
                    // from onRequestPermissionsResult once the user grants it.
                    if(!hasPermissions(RequestInfoActivity2.this, PERMISSIONS)){
                        ActivityCompat.requestPermissions(RequestInfoActivity2.this, PERMISSIONS, PERMISSION_ALL);
                    }
                    else{
                        openMap();
                    }
                }
            });

            // The description is parsed as HTML only when it contains a <p> or <b> tag. Text whose
            // only tag is, say, <i> is shown with its tags as literal characters.
            if (myRequestInfo.getRequestDescription().contains("<p>") || myRequestInfo.getRequestDescription().contains("<b>")) {
                request_description.setText(Html.fromHtml(myRequestInfo.getRequestDescription()));
            } else {
                request_description.setText(myRequestInfo.getRequestDescription());
            }
            // Any status other than 3 shows the close button. Status 3 leaves it as the layout set
            // it, even though its click listener is attached below either way.
            if (myRequestInfo.getStatus() != 3){
                close_request_btn.setVisibility(View.VISIBLE);
            }

            category.setText(myRequestInfo.getServiceName());

            close_request_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeRequest();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);

    }

    /**
     * Requires myRequestInfo and sends the coordinates to the map screen as strings under
     * location_lat and location_long.
     */
    private void openMap(){
        Intent i = new Intent(RequestInfoActivity2.this, ClientMapActivity.class);
        i.putExtra("location_lat", String.valueOf(myRequestInfo.getLatitude()));
        i.putExtra("location_long", String.valueOf(myRequestInfo.getLongitude()));
        startActivity(i);
    }

    /**
     * Same as openMap but reads the coordinates from the job's embedded request, so it requires
     * myTaskInfo.
     */
    private void openMap2(){
        Intent i = new Intent(RequestInfoActivity2.this, com.brametor.android.Activities.mapActivity.ClientMapActivity.class);
        i.putExtra("location_lat", String.valueOf(myTaskInfo.getRequestInfo().getLatitude()));
        i.putExtra("location_long", String.valueOf(myTaskInfo.getRequestInfo().getLongitude()));
        startActivity(i);
    }

    @SuppressLint("NewApi")
    public void init2() {
        try {
            ArrayList<RequestImage> temp = myTaskInfo.getRequestInfo().getRequestImage();
            // Acceptance 0 shows the interest label, 1 pending, and 2 and 4 to 7 rejected with the
            // click listener cleared. For 3, completion 0 shows in progress and 1 shows completed.
            // Any other acceptance or completion value leaves the status view as the layout set
            // it.
            switch (myTaskInfo.getAcceptanceStatus()) {
                case 0:
                    btn_status.setText(getResources().getString(R.string.interest_button));
                    btn_status.setBackgroundColor(Color.parseColor("#64bfff"));
                    break;
                case 1:
                    btn_status.setText(getResources().getString(R.string.job_list__status_pending));
                    btn_status.setBackgroundColor(Color.parseColor("#ffffcc33"));
                    break;
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                    btn_status.setText(getResources().getString(R.string.job_list__status_rejected));
                    btn_status.setBackgroundColor(Color.parseColor("#6e0101"));
                    btn_status.setOnClickListener(null);
                    break;
                case 3:
                    if (myTaskInfo.getCompletionStatus() == 0) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_in_progress));
                        btn_status.setBackgroundColor(Color.parseColor("#4996cc"));
                    } else if (myTaskInfo.getCompletionStatus() == 1) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_completed));
                        btn_status.setBackgroundColor(Color.parseColor("#4ebb65"));
                    }
                    break;
            }
            txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx,myTaskInfo.getRequestInfo()
                    .getBudgetCurrency() + ""));
            // Unlike init, a zero budget here shows a bare dash with no size or padding change.
            txt_budget.setText((myTaskInfo.getRequestInfo().getBudget() == 0) ? "-" : "" + myTaskInfo.getRequestInfo().getBudget());

            setAddrText(String.valueOf(myTaskInfo.getRequestInfo().getLatitude()),
                    String.valueOf(myTaskInfo.getRequestInfo().getLongitude()));
            // Job dates use a longer format: weekday, full month, day, and 12-hour time with
            // AM/PM.
            request_date.setText(DateUtils.convertToNormalTimezone(myTaskInfo.getRequestInfo().getRequiredTime(),"EEEE, LLLL d, h:mm a"));
            ref_number.setText("" + myTaskInfo.getId());
            // Same static map as init, but with a loader drawable shown while the image downloads.
            RapidImageLoader.display(static_map,
                    MapUtils.getStaticMapURLWithZoom(myTaskInfo.getRequestInfo().getLatitude(),
                            myTaskInfo.getRequestInfo().getLongitude(), 11),R.drawable.default_loader);
            static_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!hasPermissions(RequestInfoActivity2.this, PERMISSIONS)){
                        ActivityCompat.requestPermissions(RequestInfoActivity2.this, PERMISSIONS, PERMISSION_ALL);
                    }
                    else{
                        openMap2();
                    }
                }
            });

            // Only the first image is shown. An empty list leaves imgURL unset and hides the image.
            if (!temp.isEmpty()) {
                imgURL = temp.get(0).getHref();
            }
            // The image is hidden when no URL was found or when the URL contains "default" in any
            // letter case; a URL ending in Default.png, for example, is treated as a placeholder
            // and hidden.
            if (imgURL == null || imgURL.toLowerCase().contains("default")) {
                request_image.setVisibility(View.GONE);
            }
            else {
                RapidImageLoader.display(request_image, imgURL,R.drawable.image_placeholder);
            }

            // The job description is passed through EmojiUtil.decode and set as plain text, with
            // no HTML handling as in init.
            request_description.setText(EmojiUtil.decode(myTaskInfo.getRequestInfo().getRequestDescription()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the coordinates as strings. When either one is exactly "0.0", no lookup runs and
     * the location view keeps its layout text; latitude 3.1 with longitude 0.0, for example, is
     * skipped.
     */
    private void setAddrText(final String myLat, final String myLng) {
        if(!myLat.equals("0.0") && !myLng.equals("0.0")) {
            // Reverse-geocode off the UI thread, then show city (or country) on the UI thread
            new AsyncTask<String, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // With no result or no full_address entry, the not-available text is shown.
                    // Otherwise the city is shown, or the country when the city is empty, and a
                    // tap opens the map at the same coordinates.
                    if (addr != null && addr.get("full_address") != null) {
                        if (addr.get("city").equals("")) {
                            request_location.setText(addr.get("country"));
                        } else {
                            request_location.setText(addr.get("city"));
                        }
                        request_location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(RequestInfoActivity2.this, ClientMapActivity.class);
                                i.putExtra("location_lat", myLat);
                                i.putExtra("location_long", myLng);
                                startActivity(i);
                            }
                        });

                    } else
                        request_location.setText(getString(R.string.location_not_available));
                }

                @Override
                protected String doInBackground(String... strings) {
                    // The geocode runs on the background thread and is stored in the addr field.
                    // The task returns null, so onPostExecute must read addr and not its argument.
                    addr = MapUtils.GeoCodeAddress(myLat, myLng);
                    return null;
                }
            }.execute();
        }
    }

    private void setRequestLocation() {
        lat = String.valueOf(myRequestInfo.getLatitude());
        lng = String.valueOf(myRequestInfo.getLongitude());
        HashMap<String, String> addr = MapUtils.GeoCodeAddress(lat, lng);
        if (addr != null && addr.get("full_address") != null){
            if (addr.get("city").equals(""))
                request_location.setText(addr.get("country"));
            else
                request_location.setText(addr.get("city"));
            request_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(RequestInfoActivity2.this, ClientMapActivity.class);
                    i.putExtra("location_lat", lat);
                    i.putExtra("location_long", lng);
                    startActivity(i);
                }
            });

        } else
            request_location.setText(getString(R.string.location_not_available));
    }

    private void setReviewRegion() {
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }

    /**
     * Returning true makes the inflated menu visible in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every id not listed, including the home/up button, goes through onBackPressed, and every
        // selection reports true.
        switch (item.getItemId()) {
            case R.id.close_request:
                closeRequest();
                break;

            case R.id.action_edit:
                editRequest();
                break;


            case R.id.show_responses:
                // Reuses whatever click listener the status view has. After init that opens the
                // responders list; for rejected jobs the listener was cleared and the click does
                // nothing.
                btn_status.performClick();
                break;
            default:
                onBackPressed();
                break;
        }
        return true;
    }


    /**
     * Opens the edit screen with myRequestInfo attached as the REQUEST_INFO extra and the
     * EDIT_REQUEST flag set to true; in the job path the attached object is null.
     */
    private void editRequest() {
        Intent i = new Intent(getApplicationContext(), StoryActivity3.class);
        i.putExtra("REQUEST_INFO", myRequestInfo);
        i.putExtra("EDIT_REQUEST", true);
        startActivity(i);

    }

    @Override
    public void onBackPressed() {
        // When the app-wide wish-story flag is set, it is cleared and the request page is flagged.
        // HomeActivity is then brought forward with CLEAR_TOP and this activity finishes instead
        // of taking the default back step.
        if (MyApplication.fromWishStory){
            MyApplication.fromWishStory = false;
            MyApplication.goToReqActivityPage = true;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else {
            super.onBackPressed();
        }

        // Set on both branches, after navigation has already been started.
        MyApplication.onBackPressToActivityOnly = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and they go to the gallery or camera handler
        // according to CameraHelper's request codes; camera errors are caught and logged.
        if(resultCode == RESULT_OK) {
            if(requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            }else if(requestCode == cameraHelper.REQUEST_CAMERA){
                try {
                    cameraHelper.onCaptureImageResult(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

   // Share starts here
   public void fbShare() {
       // Builds a link post from title, desc, imgURL and url and shows it through the share dialog
       // created in myOnCreate.
       ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(desc)
               .setImageUrl(Uri.parse(imgURL))
               .setContentUrl(Uri.parse(url)).build();

       shareDialog.show(content);
   }

    public void gPlusShare(){
        // The text is title and desc joined with no separator between them.
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title+desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);
    }

    public void twitterShare(){
        // Title and link go on separate lines. Uri.encode escapes the whole text for the query
        // string, so a space becomes %20 and the newline becomes %0A.
        String text = title + "\n"+url;

        String tweet = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(text);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(tweet));
        startActivity(i);
    }

    public void clipBoardShare(){
        // clipboard
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // title becomes the clip label and desc the copied text.
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    public void othersShare(){
        // Sends plain text through the system chooser, with title as the subject and the title,
        // description and link joined by newlines and passed through EmojiUtil.decode.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, EmojiUtil.decode(title + "\n" + desc + "\n" + url));

        startActivity(sharingIntent);
    }

    private void showOptionsDialog() {
        try {
            // The dialog has a single item, so the only position it can report to clickAction is
            // 0.
            CharSequence[] itemArray = {"Share" };
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setItems(itemArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickAction(which);
                }
            });
            // Any exception while building or showing the dialog is caught and ignored, so no
            // dialog appears in that case.
            builder.show();
        } catch (Exception e) {
        }
    }

    private void clickAction(int position) {
        try {
            // Every position ends in othersShare; case 2 has no break and falls through to
            // default, which calls it a second time.
            switch (position) {
                case 0:
                    othersShare();
                    break;
                case 1:
                    othersShare();
                    break;
                case 2:
                    othersShare();
                default:
                    othersShare();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Share stops here

    private void closeRequest() {
        // Only a loaded request can be cancelled; in the job path both the close button and the
        // menu item do nothing.
        if (myRequestInfo == null) {
            return;
        }
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    // Only the positive button starts the cancellation; the negative button just
                    // lets the dialog dismiss.
                    case DialogInterface.BUTTON_POSITIVE:
                        delete();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.cancel_request2).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    private void delete(){
        // The id is published through the static requestID field before the cancel task is built.
        MyApplication.requestID = String.valueOf(myRequestInfo.getId());
        new RequestCancelTask2(RequestInfoActivity2.this,true){
            @Override
            public void OnApiResult(int ResponseCode, int ApiResult, String ErrorMsg) {
                // On success both refresh flags are set and the screen leaves through
                // onBackPressed, so the wish-story redirect applies here too. On failure a fixed
                // cancel_failed message is shown and the server's ErrorMsg is ignored.
                if (ApiResult == 1){
                    MyApplication.updateRequestList = true;
                    MyApplication.updateRequestInbox = true;
                    onBackPressed();
                }else{
                    PopUpMsg.ServerMsg(RequestInfoActivity2.this,getString(R.string.alert),getString(R.string.cancel_failed));
                }
            }
        }.callApi();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Asks the runtime for a garbage collection each time the activity stops; the runtime may
        // ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Same collection request, made again when the activity is destroyed.
        Runtime.getRuntime().gc();
    }
}
