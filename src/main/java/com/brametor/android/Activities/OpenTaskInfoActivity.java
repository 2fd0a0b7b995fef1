/*
 * Shows the details of one open request: its description, gender and purpose labels picked from
 * keywords in that description, a distance bucket, the request image, a static map, and the
 * requester's avatar and name. onCreate applies the theme, inflates the layout and binds views in
 * myOnCreate. onResume shows the spinner and calls load, and init fills the views from the
 * responseItems and userInfo fields. The click listeners that init installs read those same fields
 * later. The screen also shares the request through several intents, reports the requester by
 * xuuid, and rejects the job after a yes/no confirmation.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListSimpleTaskAdapter;
import com.brametor.android.model.retrieveTasks.RequestImage;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.model.retrieveTasks.ReviewInfo;
import com.brametor.android.model.retrieveTasks.ReviewItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.JobRejectTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenTaskInfoActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Holds the application context rather than the activity, so Picasso requests made with it are
     * not tied to this activity's lifetime.
     */
    private Context ctx;
    SliderLayout sliderShow;
    SliderLayout sliderMap;
    private TextView request_description, lbl_user_name, comment_add, likes_count, comment_count;
    private TextView review_txt;
    private ProgressBar spinner;
    private RelativeLayout chat_btn;
    private ListView comment_list;
    /**
     * Set by casting the application context, so the app must be declared to use MyApplication or
     * the cast in myOnCreate throws ClassCastException.
     */
    MyApplication globV;
    String[] path = null;
    ImageView static_map;
    CameraHelper cameraHelper;
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;
    ShareDialog shareDialog;
    private LinearLayout no_internet;
    private ImageButton like_btn, comment_btn, options_btn;
    private Button retry_btn;
    private ScrollView scrollView_panel;
    private Button ignore_btn;
    ReviewListSimpleTaskAdapter adapter;
    String name = "";

    String proTitle = "\"%s\" is now on Quickhire! Get MYR10 discount if you are the first 2 users to hire and review us. ";
    String desc = "";
    String url = "http://quickhire.example/app";
    /**
     * title and desc are set near the end of init and feed every share method. Until then title is
     * null, and string concatenation in othersShare and twitterShare renders it as the text
     * "null".
     */
    String title,xuuid,imgURL;
    ImageView circleImageView;
    private TextView request_location;
    TextView txt_distance,txt_gender,txt_purpose;
    ImageView request_image,image_distance,image_gender,image_purpose;
    private String lat, lng;
    /**
     * True only when the launching intent carries FROM_CHAT set to true. It then hides the chat
     * button for the life of this activity.
     */
    boolean isChatVisible = false;

    /**
     * Task and requester data that init and its click listeners dereference. Both must be non-null
     * before init runs, or the NullPointerException is caught inside init and the views keep their
     * inflated defaults.
     */
    TaskItems responseItems;
    ReviewInfo reviewInfo;
    RequestorInfo userInfo;
    ArrayList<ReviewItems> reviewItems;
    ActionBar actionBar;
    PagerIndicator custom_indicator;
    @SuppressWarnings("unused")
    @Override
    public void onCreate( Bundle savedInstanceState ){
        // Constructed before super.onCreate and setContentView, so whatever it applies to this
        // activity happens before any view is inflated.
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder_info2);
        myOnCreate();
    }

    protected void myOnCreate(){
        actionBar = getSupportActionBar(); // or getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The SDK is initialised here, before the ShareDialog on the next lines is built from this
        // activity, because fbShare later shows content through that dialog.
        FacebookSdk.sdkInitialize(getApplicationContext());
        CallbackManager.Factory.create();
        shareDialog = new ShareDialog(OpenTaskInfoActivity.this);
        ctx = getApplicationContext();
        globV = (MyApplication)ctx;
        sliderShow = (SliderLayout)findViewById(R.id.my_slider);
        custom_indicator = (PagerIndicator) findViewById(R.id.custom_indicator3);
        spinner = (ProgressBar)findViewById(R.id.business_profile_progress_bar);
        request_description = (TextView)findViewById(R.id.request_description);
        request_location = (TextView)findViewById(R.id.request_location);
        txt_distance = (TextView) findViewById(R.id.txt_distance);
        txt_gender = (TextView) findViewById(R.id.txt_gender);
        txt_purpose = (TextView) findViewById(R.id.txt_purpose);
        image_distance = (ImageView) findViewById(R.id.image_distance);
        image_gender = (ImageView) findViewById(R.id.image_gender);
        image_purpose = (ImageView) findViewById(R.id.image_purpose);
        comment_list = (ListView)findViewById(R.id.comment_list);
        request_image = (ImageView)findViewById(R.id.request_image);
        static_map = (ImageView) findViewById(R.id.static_map);
        lbl_user_name = (TextView)findViewById(R.id.profile_username);
        likes_count = (TextView) findViewById(R.id.likes_count);
        comment_count = (TextView) findViewById(R.id.comment_count);
        comment_add = (TextView) findViewById(R.id.comment_add);
        comment_count.setVisibility(View.GONE);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        circleImageView = (ImageView) findViewById(R.id.profile_avatar);
        scrollView_panel = (ScrollView)findViewById(R.id.profile_layout);
        like_btn = (ImageButton) findViewById(R.id.like_btn);
        comment_btn = (ImageButton) findViewById(R.id.comment_btn);
        options_btn = (ImageButton)findViewById(R.id.options_btn);
        options_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });
        retry_btn = (Button) findViewById(R.id.retry_btn);
        chat_btn = (RelativeLayout) findViewById(R.id.chat_btn_layout);
        ignore_btn = (Button) findViewById(R.id.ignore_btn);
        // Opening from chat hides the chat button. The scroll panel's bottom margin is then zeroed
        // so the content reaches the bottom edge where the button would sit.
        if ( getIntent().hasExtra("FROM_CHAT") ) {
            isChatVisible = getIntent().getBooleanExtra("FROM_CHAT", false);
        }
        if (!isChatVisible) {
            chat_btn.setVisibility(View.VISIBLE);
        }
        else {
            chat_btn.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView_panel.getLayoutParams();
            params.bottomMargin = 0;
            scrollView_panel.setLayoutParams(params);
        }
        no_internet.setVisibility(View.GONE);
        // Retry shows the spinner again, reruns load and hides the no-internet panel. init is what
        // hides the spinner once data is shown.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn","click");
                no_internet.setVisibility(View.GONE);

            }
        });

        cameraHelper = new CameraHelper(this);
        DialogBox dialogBox = new DialogBox(this);
        // The tip dialog appears only while the stored preference for dialog 2 returns true.
        if(dialogBox.getDialogPref(2))
            dialogBox.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));

        //request descriptions icon
        Typeface favourite_typeface = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        // The same font-awesome typeface is applied to three icon views. Each one is fetched
        // separately, with the same asset path.
        FontManager.markAsIconContainer(findViewById(R.id.favourite), favourite_typeface);

        Typeface request_description_typeface = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), request_description_typeface);

        Typeface request_location_typeface = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_location_icon), request_location_typeface);
    }

    private void sendInterest(){
        // Passes the requester object as the USER_INFO extra to the service-choosing screen.
        Intent i = new Intent(OpenTaskInfoActivity.this,OpenTaskChooseServiceActivity.class);
        i.putExtra("USER_INFO",userInfo);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first, so the task is reloaded each
        // time with the spinner showing.
        spinner.setVisibility(View.VISIBLE);
        load();
    }

    public void load(){
    }
    @SuppressLint("NewApi")
    public void init(){
        try{
            // The chat listener reads responseItems at click time, not at install time. A later
            // reload therefore changes what a tap does.
            chat_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Only an acceptance status of 0 opens the interest screen. Any other value
                    // makes the tap do nothing.
                    if(responseItems.getAcceptanceStatus() == 0) {
                        sendInterest();
                    }
                }
            });
            // Only the first image of this list is used, below. An empty list throws
            // IndexOutOfBoundsException at that point, and the catch then skips the avatar, map,
            // name and description steps.
            ArrayList<RequestImage> temp = responseItems.getRequestInfo().getRequestImage();
            String request_desc=responseItems.getRequestInfo().getRequestDescription();
            // gender and purpose are derived from keywords in the request description
            if(request_desc.toLowerCase().contains("guy")){
                image_gender.setImageResource(R.drawable.guy);
                txt_gender.setText("Guy");
            }else if(request_desc.toLowerCase().contains("girl")){
                image_gender.setImageResource(R.drawable.girl);
                txt_gender.setText("Girl");
            }else if(request_desc.toLowerCase().contains("friends")){
                image_gender.setImageResource(R.drawable.friends);
                txt_gender.setText("Friends");
            }
            // Purpose keywords are tested in the order drinks, meal, help, "to go out", gift.
            // "help with a gift" therefore shows Help, not Gift.
            if(request_desc.toLowerCase().contains("drinks")){
                image_purpose.setImageResource(R.drawable.drink);
                txt_purpose.setText("Drinks");
            }else if(request_desc.toLowerCase().contains("meal")){
                image_purpose.setImageResource(R.drawable.meal);
                txt_purpose.setText("Meal");
            }else if(request_desc.toLowerCase().contains("help")){
                image_purpose.setImageResource(R.drawable.help);
                txt_purpose.setText("Help");
            }else if(request_desc.toLowerCase().contains("to go out")){
                image_purpose.setImageResource(R.drawable.out);
                txt_purpose.setText("Go Out");
            }else if(request_desc.toLowerCase().contains("gift")){
                image_purpose.setImageResource(R.drawable.gift);
                txt_purpose.setText("Gift");
            }
            image_distance.setImageResource(R.drawable.location);

            LatLng myLoc;
            // The live fix from LocationService is used only when both coordinates are non-zero.
            // Otherwise the location saved in the application object is used instead.
            if (LocationService.longitude != 0.0 && LocationService.latitude != 0.0) {
                myLoc = new LatLng(LocationService.latitude, LocationService.longitude);

            } else {
                myLoc = globV.getMyPreviousLocation();
            }

            // Distance is in kilometres, as the log tag shows. For example, 7.2 falls in the
            // second branch and shows "< 10 KM". 12.0 shows "< 15 KM". Exactly 15.0 and anything
            // larger, or any negative value, falls to the last branch and shows "> 15 KM".
            double distance = MapUtils.getDistance(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude(),myLoc);
            Log.e("Distance",distance+" Km");
            Log.e("Distance",globV.getMyPreviousLocation().latitude+","+globV.getMyPreviousLocation().longitude);
            if(distance<15 && distance>=10) {
                txt_distance.setText("< 15 KM");
            }else if(distance<10 && distance>=5) {
                txt_distance.setText("< 10 KM");
            }else if(distance<5 && distance>=0) {
                txt_distance.setText("< 5 KM");
            }else{
                txt_distance.setText("> 15 KM");
            }

            Picasso.with(ctx).load(temp.get(0).getHref()).into(request_image);
            Picasso.with(ctx).load(ImageUtils.picassoPath(userInfo.getAvatarImage())).into(circleImageView);
            // The static map is centred on the request's coordinates at zoom level 11. Tapping it
            // opens the full map with the same coordinates passed as strings.
            Picasso.with(ctx).load(MapUtils.getStaticMapURLWithZoom(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude(), 11)).into(static_map);
            static_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OpenTaskInfoActivity.this, ClientMapActivity.class);
                    intent.putExtra("location_lat", String.valueOf(responseItems.getRequestInfo().getLatitude()));
                    intent.putExtra("location_long", String.valueOf(responseItems.getRequestInfo().getLongitude()));
                    startActivity(intent);

                }
            });
            circleImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The requester and task ids reach the profile screen through static fields on
                    // MyApplication rather than intent extras, so they are set right before
                    // starting it.
                    MyApplication.requestorUUID = userInfo.getId();
                    MyApplication.taskID = responseItems.getId();
                    Intent intent = new Intent(OpenTaskInfoActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }
            });
            lbl_user_name.setText(userInfo.getUsername());
            lbl_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name goes through the avatar's listener, so both share one path
                    // to the profile screen.
                    circleImageView.performClick();
                }
            });
            // The displayed text passes through EmojiUtil.decode. desc below keeps the raw
            // description, and othersShare decodes it again when it builds the share text.
            request_description.setText(EmojiUtil.decode(responseItems.getRequestInfo().getRequestDescription()));
            title = userInfo.getUsername();
            desc = responseItems.getRequestInfo().getRequestDescription();
            Log.e("desc",responseItems.getRequestInfo().getRequestDescription());

        }catch(Exception e){
            // Any exception in the steps above ends population early but is only logged. The two
            // lines after the catch still hide the spinner and reveal the panel.
            e.printStackTrace();
        }
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Converts the request's coordinates to strings and stores them in lat and lng. The location
     * click listener reads those fields when tapped.
     */
    private void setRequestLocation() {
        lat = String.valueOf(responseItems.getRequestInfo().getLatitude());
        lng = String.valueOf(responseItems.getRequestInfo().getLongitude());

        // The geocoded map is read by key. A missing result or a missing full_address entry both
        // show the location_not_available string, with no click listener.
        HashMap<String, String> addr = MapUtils.GeoCodeAddress(lat, lng);

        if (addr !=null && addr.get("full_address") != null) {
            // An empty city falls back to the country name. For example, city "" and country
            // "Malaysia" shows "Malaysia".
            if (addr.get("city").equals(""))
                request_location.setText(addr.get("country"));
            else
                request_location.setText(addr.get("city"));
            request_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(OpenTaskInfoActivity.this, ClientMapActivity.class);
                    i.putExtra("location_lat", lat);
                    i.putExtra("location_long", lng);
                    startActivity(i);
                }
            });
        }
        else{
            request_location.setText(getString(R.string.location_not_available));
        }



    }

    @Override
    public void onTrimMemory( int level ){
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.open_wisher_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every handled item returns true. The default branch also catches the home/up arrow
        // enabled in myOnCreate, which acts as a back press.
        switch (item.getItemId()) {
            case R.id.share:
                othersShare();
                break;
            case R.id.report:
                reportFunction();
                break;
            default:
                OpenTaskInfoActivity.this.onBackPressed();
                break;
        }
        return true;

    }

    private void reportFunction(){
        // Reporting proceeds only with a non-empty xuuid. Otherwise the menu tap does nothing
        // visible.
        if(xuuid!=null && !xuuid.equals("")) {
            Intent i = new Intent(OpenTaskInfoActivity.this, ReportUserActivity.class);
            i.putExtra("XUUID", xuuid);
            startActivity(i);
        }
    }

    private void functionIgnore() {
        cancelableDialog("Are you sure you want to ignore this person?");
    }

    private void rejectJob() {
        new JobRejectTask2(this, true){
            @Override
            public void OnApiResult( int responseCode, int statusCode, String failReason ){
                // A statusCode of 1 counts as success and closes this screen. Otherwise the
                // server's failReason is shown, or a generic network message when it is null.
                if (statusCode == 1) {
                    onBackPressed();
                }
                else if (failReason == null)
                    PopUpMsg.ServerMsg(OpenTaskInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                else
                    PopUpMsg.ServerMsg(OpenTaskInfoActivity.this, getString(R.string.alert), failReason);
            }

        }.callApi(2);
    }

    private void cancelableDialog(String dialogMsg) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick( DialogInterface dialog, int which ){
                // Only the positive button triggers the rejection. The negative button and
                // dismissing the dialog leave the task unchanged.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        rejectJob();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(dialogMsg)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. OK results are routed by the helper's own
        // request codes, and capture failures are logged, not rethrown.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA){
                try{
                    cameraHelper.onCaptureImageResult(data);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    // Facebook Intent
    public void fbShare() {
        // Builds a link post from title, desc, imgURL and the app link. Uri.parse needs imgURL to
        // be non-null at this point.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(desc)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }

    // Google+ Intent
    public void gPlusShare() {

        // Title and description are joined with no separator. The request code 0 passed below is
        // not among the codes onActivityResult handles.
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title+desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);
    }

    // Twitter Intent
    public void twitterShare() {
        String text = title + "\n" + url;
        // Uri.encode escapes the newline and spaces in the title-and-link text, so it survives as
        // a single query parameter.
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(text);
        Uri uri = Uri.parse(tweetUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    // Clipboard
    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // title becomes the clip's label and only desc is copied as the text.
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }
    // Other intent
    public void othersShare() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title, description and link go on separate lines and pass through EmojiUtil.decode
        // together before being sent to any app accepting plain text.
        sharingIntent.putExtra(Intent.EXTRA_TEXT,EmojiUtil.decode(title + "\n" + desc + "\n" + url));
        startActivity(sharingIntent);
    }

    private void showOptionsDialog(){
        try{
            CharSequence[] items;
                items = new CharSequence[]{"Report", "Ignore", "Share"};

            // Three items are shown, and the tapped index from 0 to 2 is handed to clickAction.
            // Any exception while building or showing the dialog is swallowed without logging.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick( DialogInterface dialog, int which ){
                    clickAction(which);
                }


            });
            builder.show();
        }catch(Exception e){}
    }
    // every option currently shares the task
    private void clickAction(int position){
        try {
                othersShare();

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Explicitly asks the runtime for garbage collection each time the activity stops.
        // onDestroy makes the same request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //destroy memory
        Runtime.getRuntime().gc();

    }

}
