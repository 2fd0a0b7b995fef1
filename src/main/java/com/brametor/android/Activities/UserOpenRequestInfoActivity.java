/*
 * Shows a service provider the details of one open job request. The request comes either from a
 * BrowseJobGetDetailsTask2 call or from the instance-state bundle. Then init fills in the budget,
 * date, reference number, requester, map, first image and description, and sets the status button
 * from the acceptance status. The OpenTaskInfo and RequestorInfo fields are shared by init and all
 * its click listeners, so init must run only after both are set. Results pass to other screens
 * through static MyApplication flags and intent extras.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListSimpleAdapter;
import com.brametor.android.model.openTask.OpenTaskInfo;
import com.brametor.android.model.openTask.RequestImage;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.BrowseJobGetDetailsTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.ThemeHelper;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ConstantUtil; no member of it is used directly in the code here.
 */
public class UserOpenRequestInfoActivity extends AppCompatActivity implements ConstantUtil {

    TextView txt_budget, txt_currency, btn_status;
    private TextView user_name;
    /**
     * Holds the first request image URL that init chose; the photo viewer click and fbShare both
     * read it.
     */
    String imgURL;
    ImageView request_image, user_avatar, static_map, image_distance;
    private ListView comment_list;
    private LinearLayout comment_region, image_layout;
    ReviewListSimpleAdapter adapter;
    private LinearLayout no_internet;
    private TextView chat_text, ref_number;
    private Button retry_btn;
    private ScrollView scrollView_panel;
    private ProgressBar spinner;

    /**
     * Set only by setRequestLocation, which passes them to the map screen.
     */
    private String lat, lng;
    private Context ctx;
    ActionBar actionBar;
    MyApplication globV;

    /**
     * Null until load succeeds or onCreate restores it; both onSaveInstanceState overloads write
     * it to the bundle.
     */
    OpenTaskInfo openTaskInfo;

    EmojiconTextView request_description;
    private TextView request_location, request_date;
    /**
     * Written on the AsyncTask's worker thread in setAddrText and read afterwards in onPostExecute
     * on the UI thread.
     */
    HashMap<String, String> addr;
    ShareDialog shareDialog;
    SliderLayout sliderShow, sliderMap;
    PagerIndicator custom_indicator;
    ImageView circleImageView;

    String[] path = null;
    CameraHelper cameraHelper;
    int SELECT_CAMERA_REQUEST_CODE = 1, SELECT_GALLERY_REQUEST_CODE = 2, CROP_PICTURE_REQUEST_CODE = 4;
    private EmojiconTextView lbl_service_name;
    RequestorInfo requestorInfo;
    /**
     * xuuid is only assigned on the restore path in onCreate, from the requester id.
     */
    String xuuid, title;

    /**
     * proTitle is a format template with one %s slot; name and desc start empty and are not
     * reassigned in this class, so the share methods send an empty desc.
     */
    String name = "",
            proTitle = "\"%s\" is now on Hireloop! Get MYR10 discount if you are the first 2 users to hire and review us. ",
            desc = "",
            url = "http://hireloop.example/app";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_info2);
        myOnCreate();
        // The saved bundle is used only if it actually contains an OpenTaskInfo parcel; a missing
        // or null entry falls back to a network load. myOnCreate must run first because init
        // writes into the views it looks up.
        if (savedInstanceState == null || savedInstanceState.getParcelable("openTaskInfo") == null)
            load();
        else {
            openTaskInfo = savedInstanceState.getParcelable("openTaskInfo");
            // The restore path rebuilds requestorInfo from the parcel the same way load does, so
            // init sees the same state either way.
            requestorInfo = openTaskInfo.getRequestInfo().getRequestorInfo();
            xuuid = requestorInfo.getId();
            init();
        }


    }

    /**
     * Looks up every view and attaches the listeners that don't depend on loaded data. The content
     * panel stays hidden and the spinner visible until init finishes.
     */
    protected void myOnCreate() {

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();
        custom_indicator = (PagerIndicator) findViewById(R.id.custom_indicator3);
        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        spinner.setVisibility(View.VISIBLE);
        txt_currency = (TextView) findViewById(R.id.currency);
        chat_text = (TextView) findViewById(R.id.chat_text);
        txt_budget = (TextView) findViewById(R.id.budget);
        btn_status = (TextView) findViewById(R.id.status);
        user_name = (TextView) findViewById(R.id.user_name);
        user_avatar = (ImageView) findViewById(R.id.user_avatar);
        static_map = (ImageView) findViewById(R.id.static_map);
        image_distance = (ImageView) findViewById(R.id.image_distance);
        comment_list = (ListView) findViewById(R.id.comment_list);
        comment_region = (LinearLayout) findViewById(R.id.comment_region);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        // The comment and image regions start hidden; init decides whether the image region is
        // shown.
        comment_region.setVisibility(View.GONE);
        image_layout.setVisibility(View.GONE);

        lbl_service_name = (EmojiconTextView) findViewById(R.id.profile_username);
        lbl_service_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        request_description = (EmojiconTextView) findViewById(R.id.description);
        request_location = (TextView) findViewById(R.id.location);
        request_date = (TextView) findViewById(R.id.date);
        ref_number = (TextView) findViewById(R.id.ref_number_txt);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        circleImageView = (ImageView) findViewById(R.id.profile_avatar);
        circleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        request_image = (ImageView) findViewById(R.id.my_request_image);

        /*
          ScrollView elements
         */
        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        // Kept hidden until the end of init, so a failed or pending load leaves only the spinner
        // on screen.
        scrollView_panel.setVisibility(View.GONE);


        /*
           Retry button for internet
         */
        retry_btn = (Button) findViewById(R.id.retry_btn);
        no_internet.setVisibility(View.GONE);
        // The retry handler shows the spinner again, re-runs load and hides the no-internet
        // layout; nothing in this class makes that layout visible.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });
        cameraHelper = new CameraHelper(this);

        DialogBox dialogBox = new DialogBox(this);
        // The tips dialog appears only while DialogBox reports preference 2 as set.
        if (dialogBox.getDialogPref(2))
            dialogBox.TIPS(
                    getString(R.string.created_service_title),
                    getString(R.string.created_service_subtitle));

        // Both icon views get the same FontAwesome typeface, which is fetched once for each view.
        Typeface iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.favourite), iconFont);

        iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), iconFont);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not cleared here. onResume also runs right after onCreate, so a set flag
        // causes a second load on first start.
        if(MyApplication.updateTaskList)
            load();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both overloads store the same key that onCreate reads, so the details survive recreation
        // without a new network call.
        outState.putParcelable("openTaskInfo",openTaskInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("openTaskInfo",openTaskInfo);
    }

    /**
     * Runs the detail request as an anonymous BrowseJobGetDetailsTask2 subclass; OnApiResult
     * branches on statusCode. On 1 it takes the items, derives requestorInfo and calls init.
     */
    public void load() {

        new BrowseJobGetDetailsTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    openTaskInfo = getItems();
                    requestorInfo = openTaskInfo.getRequestInfo().getRequestorInfo();
                    UserOpenRequestInfoActivity.this.init();
                } else if(statusCode == 2){
                    PopUpMsg.ServerMsg(
                            UserOpenRequestInfoActivity.this,
                            UserOpenRequestInfoActivity.this.getString(R.string.alert),
                            UserOpenRequestInfoActivity.this.getString(R.string.this_job_has_been_reject_or_cancelled));
                } else if (failReason != null)
                    PopUpMsg.ServerMsg(UserOpenRequestInfoActivity.this, UserOpenRequestInfoActivity.this.getString(R.string.alert), failReason);
            }
        }.callApi();

    }

    /**
     * Hands the task id over through the static MyApplication.openTaskID. It passes the requester
     * as the USER_INFO extra to the service-chooser screen.
     */
    private void sendInterest() {

        MyApplication.openTaskID = openTaskInfo.getId();

        Intent i = new Intent(this, OpenTaskChooseServiceActivity.class);
        i.putExtra("USER_INFO",requestorInfo);
        startActivity(i);

    }

    @SuppressLint("NewApi")
    public void init() {


        // All UI filling is inside one try. An exception prints its stack trace, skips the
        // remaining steps and still falls through to hiding the spinner and showing the panel, so
        // the screen can appear partly filled.
        try {

            final DbUtils dbUtils = new DbUtils();
            // Credits are read and parsed once per init; a non-numeric value throws
            // NumberFormatException before any listener or text is set. The listener captures this
            // count, so credit changes are seen only on the next init.
            int count = Integer.parseInt(dbUtils.getCredits());

            btn_status.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Acceptance status 0 is the state whose label is interest_button; here the
                    // click goes through the credit check.
                    if (openTaskInfo.getAcceptanceStatus() == 0) {

                        // Only a count of exactly zero shows the business-limit popup; every other
                        // value, including a negative one, proceeds to sendInterest.
                        if (count == 0) {
                            PopUpMsg.businessLimit(UserOpenRequestInfoActivity.this, false,
                                    getString(R.string.title_max_biz),
                                    getString(R.string.content_max_biz),
                                    getString(R.string.why_rapidpro),
                                    getString(R.string.free_credits),
                                    getString(R.string.later));
                        } else {
                            sendInterest();
                        }

                    } else {

                        // For every other status, the task id goes into the static
                        // MyApplication.taskID. The chat screen is started with the requester's
                        // avatar and username as extras.
                        MyApplication.taskID = openTaskInfo.getId();

                        Intent intent = new Intent(UserOpenRequestInfoActivity.this, taskChatFragment2.class);
                        intent.putExtra("AVATAR",  requestorInfo.getAvatarImage());
                        intent.putExtra("USERNAME",  requestorInfo.getUsername());

                        startActivity(intent);



                    }

                }
            });


            // Maps the acceptance status to a label and colour, for example 1 gives the pending
            // label on amber. Values not listed keep the layout's default text but still use the
            // click listener set above.
            switch (openTaskInfo.getAcceptanceStatus()) {
                case 0:
                    btn_status.setText(getResources().getString(R.string.interest_button));
                    btn_status.setBackgroundColor(Color.parseColor("#64bfff"));
                    break;
                case 1:
                    btn_status.setText(getResources().getString(R.string.job_list__status_pending));
                    btn_status.setBackgroundColor(Color.parseColor("#ffffcc33"));
                    break;
                case 3:
                    // For status 3, a completion status other than 0 or 1 leaves the button text
                    // and colour unchanged.
                    if (openTaskInfo.getCompletionStatus() == 0) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_in_progress));
                        btn_status.setBackgroundColor(Color.parseColor("#4996cc"));
                    } else if (openTaskInfo.getCompletionStatus() == 1) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_completed));
                        btn_status.setBackgroundColor(Color.parseColor("#4ebb65"));
                    }
                    break;
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                    btn_status.setText(getResources().getString(R.string.job_list__status_rejected));
                    btn_status.setBackgroundColor(Color.parseColor("#6e0101"));
                    // For the closed statuses this replaces the earlier listener, so taps only
                    // show the closed toast instead of checking credits or opening chat.
                    btn_status.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Toast.makeText(getApplicationContext(), "This Business Already Been Closed", Toast.LENGTH_SHORT).show();
                        }
                    });

                default:
                    break;
            }

            // The currency id is turned into a string before CurrencyUtil resolves it.
            txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx,String.valueOf(openTaskInfo.getRequestInfo().getBudgetCurrency())));
            // A budget of exactly 0 shows a placeholder in larger text with extra vertical
            // padding. Any other budget is turned into text by string concatenation.
            if (openTaskInfo.getRequestInfo().getBudget()==0){
                txt_budget.setText("-No Budget-");
                txt_budget.setTextSize(20);
                txt_budget.setPadding(0,40,0,40);
            }else {
                txt_budget.setText("" + openTaskInfo.getRequestInfo().getBudget());
            }

            ArrayList<RequestImage> temp = openTaskInfo.getRequestInfo().getRequestImage();

            // Coordinates are passed as their String.valueOf text, which setAddrText compares
            // against "0.0".
            setAddrText(String.valueOf(openTaskInfo.getRequestInfo().getLatitude()),String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));

            // The assigned date is converted to local time and formatted as weekday, month name,
            // day and 12-hour time.
            request_date.setText(DateUtils.convertToNormalTimezone(openTaskInfo.getAssignedDate(),"EEEE, LLLL d, h:mm a"));
            ref_number.setText(openTaskInfo.getId());
            // Tapping the reference number copies the task id to the clipboard under the label
            // Referral Code and confirms with a toast.
            ref_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Referral Code", ""+openTaskInfo.getId());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, "Successfully copy to clipboard", Toast.LENGTH_SHORT).show();
                }
            });

            user_name.setText(openTaskInfo.getRequestInfo().getRequestorInfo().getUsername());
            RapidImageLoader.display(
                    user_avatar,
                    openTaskInfo.getRequestInfo().getRequestorInfo().getAvatarImage());

            // Loads a static map image at zoom level 11, with a loader drawable until it arrives.
            // Tapping it opens ClientMapActivity with the coordinates as string extras.
            RapidImageLoader.display(
                    static_map,
                    MapUtils.getStaticMapURLWithZoom(
                            openTaskInfo.getRequestInfo().getLatitude(),
                            openTaskInfo.getRequestInfo().getLongitude(),
                            11),
                    R.drawable.default_loader);
            static_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserOpenRequestInfoActivity.this, ClientMapActivity.class);
                    intent.putExtra("location_lat",  String.valueOf(openTaskInfo.getRequestInfo().getLatitude()));
                    intent.putExtra("location_long",  String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));
                    startActivity(intent);

                }
            });

            // Only the first image is considered. The region is hidden when the list is null or
            // empty, or when its href contains "default" in any case; for example a URL ending in
            // Default.png lowercases to match and stays hidden. When the list is null or empty,
            // imgURL keeps its earlier value.
            if (temp != null) {

                if (temp.size() != 0) {

                    image_layout.setVisibility(View.VISIBLE);

                    imgURL = temp.get(0).getHref();
                    if (imgURL.toLowerCase().contains("default")) {
                        image_layout.setVisibility(View.GONE);
                    } else {
                        RapidImageLoader.display(
                                request_image,
                                imgURL,
                                R.drawable.image_placeholder);
                    }
                } else {
                    image_layout.setVisibility(View.GONE);
                }
            } else {
                image_layout.setVisibility(View.GONE);
            }


            // The viewer gets imgURL as a single image with a count of 1.
            request_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(UserOpenRequestInfoActivity.this, PhotoViewerActivity2.class);
                    intent.putExtra("PHOTO_URL", imgURL);
                    intent.putExtra("PHOTO_TYPE", "single_image");
                    intent.putExtra("PHOTO_SIZE", 1);
                    startActivity(intent);

                }
            });


            // The description is stored in an encoded form and is decoded back to emoji before
            // display.
            request_description.setText(EmojiUtil.decode(openTaskInfo.getRequestInfo().getRequestDescription()));

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Runs after the try on every path, so the loading state ends even when init failed
        // partway.
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    // Geocodes the coordinates in the background and shows the city (or country) name
    private void setAddrText(String myLat, String myLng) {

        // Skipped when either coordinate text is exactly "0.0". The location view then keeps
        // whatever text it already had, not the not-available message.
        if(!myLat.equals("0.0") && !myLng.equals("0.0")) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // A result counts as found only when it has a full_address entry. The city is
                    // shown, or the country when the city is an empty string.
                    if (addr != null && addr.get("full_address") != null) {
                        if (addr.get("city").equals(""))
                            request_location.setText(addr.get("country"));
                        else
                            request_location.setText(addr.get("city"));

                        // The click handler reuses the coordinate strings captured by setAddrText
                        // rather than re-reading openTaskInfo.
                        request_location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(UserOpenRequestInfoActivity.this, ClientMapActivity.class);
                                i.putExtra("location_lat", myLat);
                                i.putExtra("location_long", myLng);
                                startActivity(i);
                            }
                        });
                    } else {
                        request_location.setText(getString(R.string.location_not_available));
                    }
                }

                // Geocoding runs off the UI thread; the result goes into the addr field instead of
                // the return value, which is always null.
                @Override
                protected String doInBackground(String... strings) {
                    addr = MapUtils.GeoCodeAddress(myLat, myLng);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Geocodes on the calling thread using a local map that shadows the addr field, then applies
     * the same city-or-country rule as setAddrText. It also stores the coordinates in the lat and
     * lng fields that its click listener reads.
     */
    private void setRequestLocation() {
        lat = String.valueOf(openTaskInfo.getRequestInfo().getLatitude());
        lng = String.valueOf(openTaskInfo.getRequestInfo().getLongitude());

        HashMap<String, String> addr = MapUtils.GeoCodeAddress(lat, lng);
        if (addr != null && addr.get("full_address") != null) {
            if (addr.get("city").equals(""))
                request_location.setText(addr.get("country"));
            else
                request_location.setText(addr.get("city"));

            request_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(UserOpenRequestInfoActivity.this, ClientMapActivity.class);
                    i.putExtra("location_lat", lat);
                    i.putExtra("location_long", lng);
                    startActivity(i);
                }
            });
        } else {
            request_location.setText(getString(R.string.location_not_available));
        }
    }


    private void setReviewRegion() {

    }

    @Override
    public void onTrimMemory(int perf) {
        super.onTrimMemory(perf);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but ignored: every menu item, including the home-up arrow, acts as a
        // back press.
        item.getItemId();
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // When the screen was reached from a wish story, it clears that flag and sets the two
        // flags that steer HomeActivity to the request activity page. It then relaunches
        // HomeActivity with CLEAR_TOP and finishes.
        if (MyApplication.fromWishStory) {
            MyApplication.fromWishStory = false;
            MyApplication.goToActivityTab = true;
            MyApplication.goToReqActivityPage = true;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
        // Set on both paths, so every back press here leaves this flag true.
        MyApplication.onBackPressToDiscoverOnly = true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, dispatched by CameraHelper's own request codes.
        // Failures while processing a captured image are printed and ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /***********************************************************************************************
     * Facebook share
     ***********************************************************************************************/
    public void fbShare() {

        // Builds link content from the shared title, desc, imgURL and url fields and shows it
        // through the shareDialog field.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(desc)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }


    /**********************************************************************************************
     * Google plus share
     ***********************************************************************************************/
    public void gPlusShare() {
        // Title and description are joined with no separator; the result is started with request
        // code 0, which onActivityResult does not match.
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();
        startActivityForResult(shareIntent, 0);
    }

    /**********************************************************************************************
     * Twitter share
     ***********************************************************************************************/
    public void twitterShare() {

        // url here is still the field, because the local url declared on the next line is not yet
        // in scope. The tweet text is therefore the title, a newline and the app link, URL-encoded
        // into the intent link.
        String Tag = title + "\n" + url;
        String url = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(Tag);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**********************************************************************************************
     * Clipboard sharing
     ***********************************************************************************************/

    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The title becomes the clip's label, and only the description is copied as its text.
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    public void othersShare() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        // Title, description and link are joined with newlines and emoji-decoded before being
        // handed to the system share chooser.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, EmojiUtil.decode(title + "\n" + desc + "\n" + url));
        startActivity(sharingIntent);
    }

    /**********************************************************************************************
     * Share alert
     ***********************************************************************************************/

    private void showOptionsDialog() {
        try {
            // The dialog offers a single Share entry, so the index passed to clickAction is 0; any
            // exception while building or showing it is ignored.
            CharSequence options[] = new CharSequence[]{"Share"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickAction(which);
                }
            });
            builder.show();
        } catch (Exception e) {
        }

    }

    private void clickAction(int position) {
        try {
            switch (position) {
                // Index 0, the only one the dialog can produce, opens the generic share chooser
                // and returns.
                case 0:
                    othersShare();
                    return;

                case 1:
                    othersShare();
                    return;
                case 2:
                    othersShare();

                default:
                    break;
            }
            othersShare();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a garbage collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same collection request as in onStop, made after the activity is destroyed.
        Runtime.getRuntime().gc();
    }


}
