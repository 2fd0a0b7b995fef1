/*
 * Shows the owner's own business listing and lets them edit it, list or unlist it, close it, and
 * share it. Load fetches the service and its review info, fills the sharing fields and then calls
 * init, which binds every region of the screen and wires its edit buttons to other screens. Those
 * screens and the image upload report back through static flags on MyApplication, which onResume
 * checks to reload. Many click handlers first copy ids or positions into MyApplication statics
 * that the started screen reads. The services field must therefore be loaded before any handler
 * set up in init can run.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CustomImageAdapter;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveServices.Item_;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.RatesInfo;
import com.brametor.android.model.retrieveServices.ServiceImage;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.task.ServiceImageUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.apache.commons.lang3.StringEscapeUtils;

public class NewBusinessDetailsActivity2 extends AppCompatActivity implements ConstantUtil {

    //Get Variables
    MyServices services;
    /**
     * Review info from the last successful load; setReviewRegion reads its review count and falls
     * back to the previous count when it is null.
     */
    public ReviewInfo revInfo;

    //Basic
    private RelativeLayout slider_image, service_details_layout;
    /**
     * View references found once in myOnCreate; init only changes their text, listeners and
     * visibility.
     */
    private TextView ref_number_txt, trust_point_txt, business_name_txt, business_desc_txt, business_website_desc, about_me_txt, total_request_txt, response_rate_txt, greeting_txt, review_txt;
    private TextView lbl_user_name, business_service_txt, service_rates_desc;
    private LinearLayout about_me_region, reviews_region, business_region, manage_region, service_rates_region, live_chat_region, figure_region;
    private LinearLayout business_desc_region, business_service_region, business_video_region, business_website_region, greeting_message_region;
    private Button list_button, close_service, service_listing, btn_ok;
    private RelativeLayout reviews_layout;
    private CircleIndicator indicator, indicator2;
    private RecyclerView service_rate_list;
    private TextView business_video_url;
    private ViewPager imageViewPager, mapViewPager;
    private ProgressBar spinner;
    private Context ctx;
    private LinearLayout no_internet;
    private Button retry_btn;
    private ImageLoader imageLoader;
    /**
     * Trust points from the launching intent; init shows them only when the maximum is nonzero,
     * for example 3 and 10 give "3 of 10".
     */
    int totalTpoint, tPoint;
    public RatingBar ratingBar;

    //Share
    private TextView fb, gplus, twitter, other;
    TextView edit_name, edit_category, edit_desc, edit_website, edit_video, edit_service_rate, edit_greeting, edit_about_me;
    private TextView map_address;
    private ImageView green_tick;
    private RelativeLayout single_map_layout;

    ShareDialog shareDialog;
    /**
     * Address of the first service image, set by Load only when the service has at least one
     * image, and passed to the Facebook share as its preview image.
     */
    String imgURL;

    private ScrollView scrollView_panel;
    ImageView play_button;

    private ImageView single_image;
    public String rateValue;
    DefaultSliderView dfPhoto;

    /**
     * Coordinates of the first service location, kept as strings for viewMap; both stay null if no
     * load has yet seen a location.
     */
    private String lat, lng;

    //camera
    CameraHelper cameraHelper;
    /**
     * Image list of the loaded service, kept in a field so the slider's click handler can copy it
     * into MyApplication.uploadedImages.
     */
    ArrayList<ServiceImage> temp;

    ActionBar actionBar;

    /**
     * Handles the answer to the location permission request made from a map card click; openMap
     * runs only if the first grant result is granted, which is enough because PERMISSIONS holds a
     * single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMap();
                }
                return;
            }
        }
    }


    /**
     * Defaults to 0 and is only replaced when review info is present, so a reload without review
     * info keeps the earlier count.
     */
    private int reviewCount = 0;
    String[] path = null;

    /**
     * Request codes held in fields; onActivityResult compares against the CameraHelper codes
     * instead of these.
     */
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;

    /**
     * Sharing state filled by Load: the service name, its description, the listing address, and a
     * title template whose %1$s slot takes the service name.
     */
    String name = "", desc = "", url = "", proTitle = "Help me get started on Tailwag by leaving me a review - %1$s.";
    String title;

    /**
     * Prefix of a YouTube watch address; the video region shows the stored video URL text as it
     * is.
     */
    public String YOUTUBE_VIDEO_URL = "https://www.youtube.com/watch?v=";

    /**
     * Inflates the layout before myOnCreate, because every findViewById there depends on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business_new2);

        myOnCreate();
    }

    /**
     * Sets up the action bar, Facebook sharing, view references and fixed styling, then starts the
     * first Load and the resume-info refresh.
     */
    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The SDK is initialised before ShareDialog is built, since the dialog needs the
        // initialised SDK.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        CallbackManager.Factory.create();
        // Create a shareDialog
        shareDialog = new ShareDialog(this);

        // The application context is kept for toasts and for the map screen intent, so it outlives
        // this activity.
        ctx = getApplicationContext();
        imageLoader = MyApplication.getInstance().getImageLoader();

        spinner = (ProgressBar) this.findViewById(R.id.business_profile_progress_bar);


        imageViewPager = (ViewPager) this.findViewById(R.id.image_slider);
        mapViewPager = (ViewPager) this.findViewById(R.id.map_slider);
        indicator = (CircleIndicator) this.findViewById(R.id.indicator);
        indicator2 = (CircleIndicator) this.findViewById(R.id.indicator2);

        service_details_layout = (RelativeLayout) this.findViewById(R.id.service_details_layout);
        single_image = (ImageView) this.findViewById(R.id.single_image);

        service_rate_list = (RecyclerView) this.findViewById(R.id.service_rate_list);
        // The rate list scrolls vertically with a divider between rows; its adapter is set later
        // in init once rates info is known.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        service_rate_list.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(service_rate_list.getContext(),
                LinearLayoutManager.VERTICAL);
        service_rate_list.addItemDecoration(dividerItemDecoration);

        //Rating Bar
        ratingBar = (RatingBar) this.findViewById(R.id.business_rating_bar);

        //Text
        ref_number_txt = (TextView) this.findViewById(R.id.ref_number_txt);
        trust_point_txt = (TextView) this.findViewById(R.id.trust_point_txt);
        business_name_txt = (TextView) this.findViewById(R.id.business_name_txt);
        map_address = (TextView) this.findViewById(R.id.map_address);
        single_map_layout = (RelativeLayout) this.findViewById(R.id.single_map_layout);
        slider_image = (RelativeLayout) this.findViewById(R.id.slider_image);
        lbl_user_name = (TextView) this.findViewById(R.id.profile_username);
        //Promote
        fb = (TextView) this.findViewById(R.id.fb_promote);
        gplus = (TextView) this.findViewById(R.id.gplus_promote);
        twitter = (TextView) this.findViewById(R.id.twitter_promote);
        other = (TextView) this.findViewById(R.id.other_promote);
        //Business

        business_service_txt = (TextView) this.findViewById(R.id.business_service_txt);
        total_request_txt = (TextView) this.findViewById(R.id.completed_request_txt);
        response_rate_txt = (TextView) this.findViewById(R.id.response_rate_txt);
        business_video_url = (TextView) this.findViewById(R.id.business_video_url);
        greeting_txt = (TextView) this.findViewById(R.id.greeting);

        //Edit
        service_rates_desc = (TextView) this.findViewById(R.id.service_rates_desc);
        edit_name = (TextView) this.findViewById(R.id.edit_name);
        edit_category = (TextView) this.findViewById(R.id.edit_category);
        edit_desc = (TextView) this.findViewById(R.id.edit_desc);
        edit_website = (TextView) this.findViewById(R.id.edit_website);
        edit_video = (TextView) this.findViewById(R.id.edit_video);
        edit_greeting = (TextView) this.findViewById(R.id.edit_greeting);
        edit_service_rate = (TextView) this.findViewById(R.id.edit_service_rate);
        edit_about_me = (TextView) this.findViewById(R.id.edit_about_me);


        //LINEAR LAYOUT
        reviews_region = (LinearLayout) this.findViewById(R.id.reviewsRegion);
        manage_region = (LinearLayout) this.findViewById(R.id.manage_region);
        service_rates_region = (LinearLayout) this.findViewById(R.id.service_rates_region);
        about_me_region = (LinearLayout) this.findViewById(R.id.about_me_region);
        // The manage region is always visible on this screen, which shows only the owner's own
        // service.
        manage_region.setVisibility(View.VISIBLE);

        business_desc_region = (LinearLayout) this.findViewById(R.id.business_desc_region);
        business_region = (LinearLayout) this.findViewById(R.id.business_region);
        business_service_region = (LinearLayout) this.findViewById(R.id.business_service_region);
        business_website_region = (LinearLayout) this.findViewById(R.id.business_website_region);
        live_chat_region = (LinearLayout) this.findViewById(R.id.live_chat_region);
        business_video_region = (LinearLayout) this.findViewById(R.id.business_video_region);
        figure_region = (LinearLayout) this.findViewById(R.id.figure_region);

        greeting_message_region = (LinearLayout) this.findViewById(R.id.greeting_region);
        reviews_layout = (RelativeLayout) this.findViewById(R.id.reviews_count_layout);


        business_desc_txt = (TextView) this.findViewById(R.id.business_desc_txt);
        business_website_desc = (TextView) this.findViewById(R.id.business_website_desc);
        about_me_txt = (TextView) this.findViewById(R.id.about_me_txt);

        //Default button
        service_listing = (Button) this.findViewById(R.id.service_listing);

        review_txt = (TextView) this.findViewById(R.id.review_txt);

        //Default button
        close_service = (Button) this.findViewById(R.id.close_service);

        //Top button
        list_button = (Button) this.findViewById(R.id.list_button);

        //Default button
        no_internet = (LinearLayout) this.findViewById(R.id.layout_no_internet);

        play_button = (ImageView) this.findViewById(R.id.play_button);

        scrollView_panel = (ScrollView) this.findViewById(R.id.profile_layout);
        retry_btn = (Button) this.findViewById(R.id.retry_btn);

        //Gone
        no_internet.setVisibility(View.GONE);
        //Default button
        retry_btn.setOnClickListener(new View.OnClickListener() {

            // Retry shows the spinner and reruns Load; ListingTask also reuses this listener
            // through performClick to reload after a save.
            @Override
            public void onClick(View v) {

                // Load hides the scroll panel again, so the content stays hidden until init
                // finishes.
                spinner.setVisibility(View.VISIBLE);
                Load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        //Camera helper
        cameraHelper = new CameraHelper(this);

        //RatingBar
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Colors the stars: layer 2 of the rating bar's drawable is tinted red and layers 0 and 1
        // light gray.
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        /*****************
         * tooltips region
         *****************/
        //service created tips
        DialogBox dialogBox = new DialogBox(this);
        // Shows the service-created tips dialog only when DialogBox's stored preference for this
        // tip allows it.
        if (dialogBox.getDialogPref(2)) {
            dialogBox.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        // Sizes the image slider to the full screen width and two thirds of that as height; the
        // division is integer, so a 1080 pixel width gives 360 * 2 = 720 and a 1000 pixel width
        // gives 333 * 2 = 666.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Log.e("width", "width=" + width);
        slider_image.getLayoutParams().height = (width / 3) * 2;
        slider_image.getLayoutParams().width = width;
        slider_image.requestLayout();

        // Starts the network fetch; init, which reads tPoint and totalTpoint, runs only from the
        // task's result callback, after the extras below are read.
        Load();

        // Switches the share region's text views to the icon font so their text renders as icons.
        Typeface iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(this.findViewById(R.id.shareRegion), iconFont);

        // Each trust point value is taken only if its extra is present; otherwise the field keeps
        // its default of 0.
        if (getIntent().hasExtra("TRUST_POINT"))
            tPoint = getIntent().getIntExtra("TRUST_POINT", 0);
        if (getIntent().hasExtra("MAX_TRUST_POINT"))
            totalTpoint = getIntent().getIntExtra("MAX_TRUST_POINT", 0);

        // Refreshes unread counts and quotas held in MyApplication, apart from the service load.
        callUpdate();
    }


    /**
     * Returns true when every listed permission is granted. It also returns true below Android M,
     * when context is null or when the permission array is null, because the check is skipped in
     * those cases.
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
     * Reloads the service once when another screen has set either flag; both flags are cleared
     * before Load so a later resume does not reload again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.gc();

        if (MyApplication.isPhotoEdited || MyApplication.updateBizDetail) {
            Log.e("RELOAD", "RELOADING....");
            MyApplication.isPhotoEdited = false;
            MyApplication.updateBizDetail = false;
            Load();
        }

    }

    /**
     * Only asks the runtime for garbage collection after the normal pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * Request code used both when requesting location permission and when matching the result in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_ALL = 111;
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Hides the content and shows the spinner, then fetches the service. Status 1 stores the data
     * and calls init, status 2 shows the no-internet layout, and any other status shows the fail
     * reason or a network problem message and also shows the no-internet layout.
     */
    private void Load() {

        spinner.setVisibility(View.VISIBLE);
        scrollView_panel.setVisibility(View.GONE);

        // The second constructor argument and the call argument are passed to the task unchanged;
        // how the task uses them is not visible here.
        new GetOneServiceTask2(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // reviewInfo and getServices come from the task object, set by it before this
                // callback runs.
                if (statusCode == 1) {
                    revInfo = reviewInfo;
                    services = getServices();
                    //For sharing
                    name = services.getUserServiceName();
                    // The escaped description here is replaced later in init by the raw
                    // description text.
                    desc = "\nAbout This Business:\n " + StringEscapeUtils.escapeHtml4(services.getUserServiceDescription());
                    // Only the first image is used for sharing; a service with no images leaves
                    // imgURL as it was.
                    if (services.getServiceImage().size() != 0) imgURL = services.getServiceImage().get(0).getHref();
                    // String.format fills the %1$s slot with the service name, for example a name
                    // "Paws" puts "Paws" where the slot was.
                    proTitle = String.format(proTitle, name);
                    title = proTitle;

                    // A null listing URL keeps the previous url value, so the share buttons still
                    // have a string to parse.
                    if (services.getListingUrl() != null) url = services.getListingUrl();
                    init();
                } else if (statusCode == 2) {
                    // The spinner is hidden and the panel stays hidden, leaving only the retry
                    // layout on screen.
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    // A null or empty fail reason gives the generic network problem message; any
                    // other reason is shown as sent.
                    if (failReason != null) {
                        if (failReason.equals(""))
                            PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    // On this failure path the no-internet layout with its retry button is shown
                    // as well as the message.
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi("");
    }


    /**
     * Binds the loaded services object to every region of the screen. Everything from trust points
     * to the review region runs in one try block, so an exception there prints and skips the
     * remaining steps of that block, while the share listeners and the final spinner and panel
     * updates below it still run.
     */
    public void init() {

        try {

            // With no maximum trust point known the text and its click-through to the trust point
            // screen are left unset.
            if (totalTpoint != 0) {
                trust_point_txt.setText(tPoint + " of " + totalTpoint);
                trust_point_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(NewBusinessDetailsActivity2.this, MyProfileTrustPoint.class);
                        startActivity(i);
                    }
                });
            }
            // Kept in the field so the slider click handler can later convert this same list.
            temp = services.getServiceImage();

            // Business Photos
            ArrayList<ImageModel> imageModels = new ArrayList<>();

            // Each service image becomes an ImageModel built from its href and id, in the server's
            // order.
            for (int i = 0; i < temp.size(); i++) {
                imageModels.add(new ImageModel(temp.get(i).getHref(), temp.get(i).getId()));
            }


            // With no images both the slider and the single image view are hidden, so the screen
            // shows no photo area.
            if (temp.size() != 0) {
                slider_image.setVisibility(View.VISIBLE);
                single_image.setVisibility(View.GONE);


                // The two false flags are passed to GlideImageAdapter unchanged; tapping any slide
                // opens the photo grid in edit mode.
                GlideImageAdapter imageAdapter = new GlideImageAdapter(this, imageModels, false, false) {
                    @Override
                    public void onClickListener(int position) {
                        // Called on the UI thread, runOnUiThread runs the action at once.
                        // MyApplication.uploadedImages is therefore filled before
                        // ImageGridActivity2 starts.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                createModel(temp);
                            }
                        });

                        // EDIT_PHOTOS tells ImageGridActivity2 to open for editing the images
                        // copied into MyApplication just above.
                        Intent intent = new Intent(NewBusinessDetailsActivity2.this, ImageGridActivity2.class);
                        intent.putExtra("EDIT_PHOTOS", true);
                        startActivity(intent);
                    }
                };


                // The indicator is attached to the pager and registered with the adapter so its
                // dots track the page count.
                imageViewPager.setAdapter(imageAdapter);
                indicator.setViewPager(imageViewPager);
                imageAdapter.registerDataSetObserver(indicator.getDataSetObserver());

                // Dots show only with two or more images; one image gives a hidden indicator.
                if (temp.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            } else {
                slider_image.setVisibility(View.GONE);
                single_image.setVisibility(View.GONE);
            }

            // The id doubles as the reference number shown to the owner.
            ref_number_txt.setText(services.getId());
            lbl_user_name.setText(services.getUsername());
            actionBar.setTitle(services.getUserServiceName());
            business_name_txt.setText(services.getUserServiceName());
            // The rating is display only; setIsIndicator stops the owner from changing it by
            // touch.
            ratingBar.setRating(services.getRating());
            ratingBar.setIsIndicator(true);

            //Check HTML
            if (services.getUserServiceDescription().contains("<b>")) {
                // A description containing a bold tag is rendered as HTML; otherwise it is shown
                // as plain text. Either way desc ends up holding the raw text.
                business_desc_txt.setText(Html.fromHtml(services.getUserServiceDescription()));
                desc = services.getUserServiceDescription();
            } else {
                desc = services.getUserServiceDescription();
                business_desc_txt.setText(desc);
            }
            // totalTasks is the sum of completed and incomplete tasks; the screen shows only the
            // completed count and the response percent, for example 87 becomes "87%".
            int totalTasks = services.getCompletedTasks() + services.getIncompleteTasks();
            total_request_txt.setText(services.getCompletedTasks() + "");
            response_rate_txt.setText(services.getResponsePercent()+"%");


            //Edit button event
            edit_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The service id goes into MyApplication before either edit screen starts, so
                    // both screens can read it.
                    MyApplication.userServiceId = services.getId();

                    // A description JSON without "biz_titles" opens the story editor with the JSON
                    // as STORY; one containing it opens DescriptionActivity with the JSON as the
                    // current description.
                    if (!services.getUserServiceDescriptionJson().contains("biz_titles")) {
                        Intent i = new Intent(getApplicationContext(), StoryActivity3.class);
                        i.putExtra("EDIT_SERVICE_DESC", true);
                        i.putExtra("FOR_BIZ", true);
                        i.putExtra("STORY", services.getUserServiceDescriptionJson());
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getApplicationContext(), DescriptionActivity.class);
                        i.putExtra("EDIT_SERVICE_DESC", true);
                        i.putExtra("CURRENT_SERVICE_DESC", services.getUserServiceDescriptionJson());
                        startActivity(i);
                    }
                }
            });

            // Opens the naming screen with the current name so it can be edited in place.
            edit_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), ServiceNamingActivity.class);
                    i.putExtra("EDIT_SERVICE_NAME", true);
                    i.putExtra("CURRENT_SERVICE_NAME", services.getUserServiceName());
                    startActivity(i);
                }
            });


            live_chat_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a web address from the service id and the first sub-category id
                    // joined by a hyphen, then opens it in a viewer.
                    String url = "http://livechat.example/merchant/livechat/install?ref=" + services.getId() + "-" + services.getServices().getSubCategory().get(0).getId();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

            // Map Code
            if (services.getServiceLocation().size() != 0) {
                // Only the first location feeds lat and lng for viewMap; all locations appear on
                // the map pager below.
                lat = String.valueOf(services.getServiceLocation().get(0).getLatitude());
                lng = String.valueOf(services.getServiceLocation().get(0).getLongitude());
            }


            //business service title
            int size = services.getServices().getSubCategory().size();
            // Collects every sub-category id so the category editor starts with the current
            // selection.
            String[] cat_selected = new String[size];
            for (int i = 0; i < size; i++) {
                cat_selected[i] = services.getServices().getSubCategory().get(i).getId();
            }

            // More than one sub-category shows a count, for example 3 gives "3 " followed by the
            // categories string; exactly one shows that category's name.
            if (size > 1) {
                business_service_txt.setText(size + " " + getString(R.string.categories));
            } else {
                business_service_txt.setText(services.getServices().getSubCategory().get(0).getServiceName());
            }

            // The parent category id is stored in MyApplication and the selected sub-category ids
            // go as an extra.
            edit_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.selectedCategoryId = services.getServices().getId();
                    Intent i = new Intent(NewBusinessDetailsActivity2.this, EditServiceSubCatActivity.class);
                    i.putExtra("EDIT_SUB_CAT", cat_selected);
                    startActivity(i);

                }
            });

            // Each location becomes one card: a static map image with a marker and its full
            // address, or a single space when the address is null or empty.
            ArrayList<ServiceLocation> locations = services.getServiceLocation();
            ArrayList<ImageModel> imageModels1 = new ArrayList<>();

            for (int i = 0; i < locations.size(); i++) {
                imageModels1.add(new ImageModel(MapUtils.getStaticMapWithMarkerURL(locations.get(i).getLatitude(), locations.get(i).getLongitude()), (locations.get(i).getFullAddress() != null && !locations.get(i).getFullAddress().equals("") ? locations.get(i).getFullAddress() : " ")));

            }


            // The two true flags are passed to CustomImageAdapter unchanged, together with the
            // locations list.
            CustomImageAdapter mapAdapter = new CustomImageAdapter(this, imageModels1, locations, true, true) {
                @Override
                public void onClickListener(int position) {
                    // The tapped location's position and coordinates go into MyApplication with
                    // resumeGeocode set, for the map editor to read after it opens.
                    LatLng point = new LatLng(locations.get(position).getLatitude(), locations.get(position).getLongitude());


                    MyApplication.editLocPosition = position;
                    MyApplication.userLocation = point;
                    MyApplication.resumeGeocode = true;
                    // Without location permission the request is made and openMap waits for
                    // onRequestPermissionsResult; with it the map editor opens directly.
                    if (!hasPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(NewBusinessDetailsActivity2.this, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        openMap();
                    }

                }
            };

            // The second indicator is attached the same way as the photo indicator.
            mapViewPager.setAdapter(mapAdapter);
            indicator2.setViewPager(mapViewPager);
            mapAdapter.registerDataSetObserver(indicator2.getDataSetObserver());

            // No locations hides both the pager and its dots; one location hides only the dots;
            // two or more show them.
            if (locations.size() == 0) {
                mapViewPager.setVisibility(View.GONE);
                indicator2.setVisibility(View.GONE);
            } else {
                if (locations.size() == 1) {
                    indicator2.setVisibility(View.GONE);
                } else {
                    indicator2.setVisibility(View.VISIBLE);
                }
            }


            // The top button forwards to service_listing, so both always run the same action for
            // the current status.
            list_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service_listing.performClick();
                }
            });

            // Status 0 offers listing and closing; status 1 offers unlisting with confirmation and
            // hides closing; any other status leaves these buttons as the layout has them.
            switch (services.getStatus()) {
                case 0:
                    //Top button
                    list_button.setText(R.string.service_list);

                    service_listing.setText(getString(R.string.service_list));
                    service_listing.setTextColor(getResources().getColor(R.color.accept_green));

                    service_listing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wanted status "1" is put in MyApplication before ListingTask,
                            // which sends it.
                            MyApplication.my_service_status = "1";
                            ListingTask();
                        }
                    });

                    // Closing is offered only while the service is unlisted.
                    close_service.setVisibility(View.VISIBLE);
                    close_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close_service_function();
                        }
                    });
                    break;

                case 1:
                    //Top button
                    list_button.setText(R.string.service_unlist);

                    service_listing.setText(getString(R.string.service_unlist));
                    service_listing.setTextColor(getResources().getColor(R.color.light_red));

                    // Unlisting asks for confirmation first; the status is changed only when the
                    // owner confirms.
                    service_listing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unListConfirmation();
                        }
                    });
                    close_service.setVisibility(View.GONE);
                    break;
            }


            {
                // The placeholder is set first and replaced only when a video URL exists, so a
                // reload with no URL shows the placeholder again.
                business_video_url.setText("Add Youtube Video of your Business");
            }

            if (services.getVideoUrl() != null) {
                business_video_url.setText(services.getVideoUrl());
            }

            // The video and website editors share WebsiteActivity; PARAM_TYPE "6" and "5" pick
            // between them and the whole service is passed as ADD_SERVICE.
            edit_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), WebsiteActivity.class);
                    i.putExtra("ADD_SERVICE", services);
                    i.putExtra("PARAM_TYPE", "6");
                    startActivity(i);
                }
            });




            /*******************
             * Website region
             *******************/
            {
                // Same placeholder-then-value order as the video region.
                business_website_desc.setText("What is website of your business?");
            }

            if (services.getWebsite() != null) {
                business_website_desc.setText(services.getWebsite());
            }

            edit_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getApplicationContext(), WebsiteActivity.class);
                    i.putExtra("ADD_SERVICE", services);
                    i.putExtra("PARAM_TYPE", "5");
                    startActivity(i);
                }
            });

            /*******************
             * Greeting message region
             *******************/
            {
                // Same placeholder-then-value order; the greeting editor receives the whole
                // service object.
                greeting_txt.setText("Add greeting message");
            }

            if (services.getGreeting() != null) {
                greeting_txt.setText(services.getGreeting());
            }

            edit_greeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewe) {

                    Intent i = new Intent(NewBusinessDetailsActivity2.this, GreetingEditActivity.class);
                    i.putExtra("GREETING_INFO", services);
                    startActivity(i);
                }
            });

            //About
            if (!services.getUserInfo().getAboutMe().equals("")) {
                //Check HTML
                if (services.getUserInfo().getAboutMe().contains("<b>"))
                    about_me_txt.setText(Html.fromHtml(services.getUserInfo().getAboutMe()));
                else
                    about_me_txt.setText(EmojiUtil.decode(services.getUserInfo().getAboutMe()));

                // An about-me text containing a bold tag is rendered as HTML, any other text is
                // decoded by EmojiUtil, and an empty one hides the region.
                about_me_region.setVisibility(View.VISIBLE);
            } else {
                about_me_region.setVisibility(View.GONE);
            }

            about_me_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // fromProfile is set in MyApplication before the story reader opens in
                    // editable mode.
                    MyApplication.fromProfile = true;
                    Intent i = new Intent(getApplicationContext(), AddPetStoryReadActivity.class);
                    i.putExtra("ABOUT_ME", true);
                    i.putExtra("READ_ONLY", false);
                    startActivity(i);
                }
            });

            //service rates region
            if (!services.getRatesDescription().equals("")) {
                // A non-empty rates description is rendered as HTML; an empty one hides the region
                // and swaps in the add-rate placeholder texts.
                service_rates_desc.setVisibility(View.VISIBLE);
                service_rates_desc.setText(Html.fromHtml(services.getRatesDescription()));
            } else {
                service_rates_region.setVisibility(View.GONE);
                service_rates_desc.setText(R.string.service_rate_desc);
                edit_service_rate.setText(R.string.add_service_rate);
            }

            // This check runs last and decides the region's visibility, so empty description text
            // with non-null rates info still shows the region with its placeholder.
            if (services.getRatesInfo() != null) {
                service_rates_region.setVisibility(View.VISIBLE);
                // A new adapter is created on every init, so a reload replaces the rows with the
                // latest rates.
                RateAdapter adapter = new RateAdapter(services.getRatesInfo());
                service_rate_list.setAdapter(adapter);
            } else {
                service_rates_region.setVisibility(View.GONE);
            }

            edit_service_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewe) {
                    // The service id is stored in MyApplication for the rate list screen, which is
                    // opened in edit mode.
                    MyApplication.ServiceUserID = services.getId();
                    Intent i = new Intent(getApplicationContext(), RateListActivity.class);
                    i.putExtra("EDIT_RATES_LIST", true);
                    startActivity(i);

                }
            });


            // The upgrade prompt is shown at most once per setting of the flag, because it is
            // cleared before the dialog.
            if (MyApplication.showUpgrade) {
                MyApplication.showUpgrade = false;

                PopUpMsg.msgWithYesNoAction(
                        this,
                        getString(R.string.title_max_biz),
                        getString(R.string.you_only_get_to_reply),
                        RapidProActivity3.class
                );
            }
            // Runs inside the try, so an earlier exception in init skips the review count.
            setReviewRegion();
        } catch (Exception e) {
            // Errors are only printed; no message reaches the user, and the code below still runs.
            e.printStackTrace();
        }
        //share
        fb.setOnClickListener(new View.OnClickListener() {
            // Each share button reads url only when tapped, so it uses the value from the latest
            // load.
            @Override
            public void onClick(View v) {
                fbShare(url);
            }
        });
        gplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gPlusShare(url);
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterShare(url);
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                othersShare(url);
            }
        });

        // Reached even after an exception above, so the spinner always goes away once init is
        // called.
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);

        // tool tip
        new TooltipHelper(figure_region, "Get more friends to review", this, Tooltip.Gravity.TOP);

    }

    /**
     * Opens the location editor with the full location list; services must already be loaded.
     */
    private void openMap() {
        Intent i = new Intent(getApplicationContext(), ServiceLocationsActivity.class);
        i.putExtra("EDIT_SERVICE_MAP", true);
        i.putExtra("MULTI_LOCATIONS", services.getServiceLocation());
        startActivity(i);
    }

    /**
     * Asks before unlisting; only the positive button stores status "0" and sends it, cancel does
     * nothing.
     */
    public void unListConfirmation() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        MyApplication.my_service_status = "0";
                        ListingTask();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        // The same listener handles both buttons and tells them apart by the which value.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.unlist_service_dialog)).setPositiveButton(getString(R.string.yes), dialogClickListener).setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
    }

    /**
     * Shows the review count and wires its tap: with reviews it opens the review list, with none
     * it opens the review share screen.
     */
    private void setReviewRegion() {

        // A null revInfo keeps the earlier reviewCount rather than resetting it to 0.
        if (revInfo != null) reviewCount = revInfo.getReviewCount();
        DbUtils dbUtils = new DbUtils();

        review_txt.setText("" + reviewCount);
        review_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user uuid from DbUtils and the service id go into MyApplication on each tap,
                // for whichever screen opens next.
                MyApplication.uuid = dbUtils.getUuid();
                MyApplication.userServiceId = services.getId();

                // The branch reads reviewCount at tap time, so it follows the count from the
                // latest load.
                if (reviewCount != 0) {

                    MyApplication.fromMyBiz = true;

                    Intent intent = new Intent(NewBusinessDetailsActivity2.this, MyReviewActivity2.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewBusinessDetailsActivity2.this, ReviewShareActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Wires a text view to list the service when isListingAction is true and unlist it otherwise,
     * sending the status at once without confirmation.
     */
    public void setListing(TextView tv, final boolean isListingAction) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListingAction) {
                    MyApplication.my_service_status = "1";
                } else {
                    MyApplication.my_service_status = "0";

                }
                ListingTask();
            }
        });

    }

    /**
     * Sends the status stored in MyApplication.my_service_status; on success it shows a saved
     * toast and reloads through the retry button's listener.
     */
    public void ListingTask() {

        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    // performClick runs the retry listener, which shows the spinner, calls Load
                    // and hides the no-internet layout.
                    retry_btn.performClick();

                } else if (statusCode == 2) {
                    // Unlike Load, a failure here only shows a message; the current screen stays
                    // as it is.
                    PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                } else {
                    if (failReason != null) {
                        if (failReason.equals(""))
                            PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("3");
    }


    /**
     * Asks before closing; only the positive button calls close_service_task.
     */
    public void close_service_function() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        close_service_task();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.close_service_dialog)).setPositiveButton(getString(R.string.yes), dialogClickListener).setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * Sends the close request. On success it shows a toast, sets confirmedAlready in
     * MyApplication, and returns to HomeActivity with CLEAR_TOP before finishing this screen.
     */
    public void close_service_task() {

        new ServiceDeleteTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // A failure shows the server's reason, or a close-failed message when the reason
                // is null.
                if (statusCode == 1) {

                    Toast.makeText(ctx, NewBusinessDetailsActivity2.this.getString(R.string.service_closed), Toast.LENGTH_SHORT).show();
                    MyApplication.confirmedAlready = true;
                    Intent intent = new Intent(NewBusinessDetailsActivity2.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, NewBusinessDetailsActivity2.this.getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, NewBusinessDetailsActivity2.this.getString(R.string.alert), NewBusinessDetailsActivity2.this.getString(R.string.service_close_failed));
                    }
                }
            }
        }.callApi();
    }


    /**
     * Opens the client map for the first location; lat and lng are null if no load has set them.
     */
    public void viewMap() {
        Intent i = new Intent(ctx, ClientMapActivity.class);
        i.putExtra("location_lat", lat);
        i.putExtra("location_long", lng);
        startActivity(i);
    }


    /**
     * Only forwards to the default handling.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * The inflated menu's items all act as back navigation in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item acts as back navigation.

        int id = item.getItemId();

        onBackPressed();

        return true;
    }

    /**
     * After a new business was added, back clears that flag and returns to HomeActivity with
     * CLEAR_TOP; otherwise it is the normal back action.
     */
    @Override
    public void onBackPressed() {

        if (MyApplication.addBusinessSuccess) {
            MyApplication.addBusinessSuccess = false;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else
            super.onBackPressed();

    }

    /**
     * Handles results from gallery and camera. Only RESULT_OK is handled, and upload is attempted
     * after any such result, though it acts only when CameraHelper holds a bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // Gallery results go to CameraHelper directly; camera results are decoded inside a try
            // so a failed capture only prints its error.
            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            upload();
        }

    }

    /**
     * Uploads the picked image when CameraHelper has a bitmap and MyApplication.path is set. On
     * success it clears the path and restarts this screen without animation so the new photo
     * loads; on failure it shows an upload-failed message.
     */
    private void upload() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null) {
                    // decodeAgain supplies the bitmap sent to the upload task.
                    Bitmap bitmap = cameraHelper.decodeAgain();


                    if (MyApplication.path != null) {
                        //Send upload request

                        new ServiceImageUploadTask2(NewBusinessDetailsActivity2.this, true) {
                            @Override
                            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                                if (statusCode == 1) {

                                    // The path is cleared before restarting, so a later upload
                                    // with no new path set is skipped by the null check above only
                                    // if it is null, not when it is this cleared value.
                                    MyApplication.path = "";
                                    // Starting a fresh copy of this activity and finishing the
                                    // current one reloads all data; the zero transition hides the
                                    // swap.
                                    Intent intent = new Intent(NewBusinessDetailsActivity2.this, NewBusinessDetailsActivity2.class);
                                    startActivity(intent);
                                    NewBusinessDetailsActivity2.this.overridePendingTransition(0, 0);
                                    NewBusinessDetailsActivity2.this.finish();
                                } else {
                                    PopUpMsg.ServerMsg(NewBusinessDetailsActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }

                            }

                        }.callApi(bitmap);
                    }


                }
            }
        });


    }


    /**
     * Shows the Facebook share dialog with a title built from the service name, the first image as
     * preview when imgURL is set, and the listing address as the link.
     */
    public void fbShare(String url) {
        //The link that you share must be fetchable by the server,
        //otherwise it will appear blank in facebook

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(String.format(getString(R.string.share_title), services.getUserServiceName()))
                .setImageUrl(imgURL != null ? Uri.parse(imgURL) : null)
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }

    /**
     * Builds a Google+ share intent whose text is the formatted title followed directly by the
     * link, and starts it for a result with request code 0.
     */
    public void gPlusShare(String url) {
        // Launch the Google+ share dialog with attribution to your app.
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(String.format(getString(R.string.share_title), services.getUserServiceName()) + url)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        // A result for request 0 also reaches onActivityResult, where upload acts only if
        // CameraHelper holds a bitmap.
        startActivityForResult(shareIntent, 0);
    }

    /**
     * The title and link are joined by a newline and URI-encoded into the text parameter of a
     * Twitter web intent opened in a viewer.
     */
    public void twitterShare(String url) {
        String message = String.format(getString(R.string.share_title), services.getUserServiceName()) + "\n" + url;

        String url2 = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(message);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url2));
        startActivity(i);
    }

    /**
     * Puts the listing link on the clipboard with the formatted title as the clip label.
     */
    public void clipBoardShare(String url) {

        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);

        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText(String.format(getString(R.string.share_title), services.getUserServiceName()), url);

        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Opens the system share chooser with the formatted title as subject and the title plus
     * newline plus link as text.
     */
    public void othersShare(String url) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                String.format(getString(R.string.share_title), services.getUserServiceName()));

        sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_title), services.getUserServiceName()) + "\n" + url);
        startActivity(sharingIntent);
    }

    /**
     * Converts the retrieved images into the add-service image model, with href as image path and
     * id as image name in the same order, and replaces MyApplication.uploadedImages with the
     * result.
     */
    private void createModel(ArrayList<ServiceImage> serviceImages) {
        ArrayList<com.brametor.android.model.addMyService.ServiceImage> images = new ArrayList<>();

        for (int i = 0; i < serviceImages.size(); i++) {
            com.brametor.android.model.addMyService.ServiceImage image = new com.brametor.android.model.addMyService.ServiceImage();
            image.setImagePath(serviceImages.get(i).getHref());
            image.setImageName(serviceImages.get(i).getId());
            images.add(image);
        }
        MyApplication.uploadedImages = images;

    }

    //Refreshes unread message counts and remaining quotas
    private void callUpdate() {
        // Runs with the application context; on success with non-null info it copies unread counts
        // and remaining business, request and location quotas into MyApplication.
        new GetResumeInfoTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {
                    Log.i(getLocalClassName(), "Success");

                    if (getInfo() != null) {
                        MyApplication.messageCount = getInfo().getUnreadCount();
                        MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                        MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();
                        MyApplication.remainBiz = getInfo().getRemainingBiz();
                        MyApplication.remainReq = getInfo().getRemainingRequest();
                        MyApplication.remainLoc = getInfo().getMaxLocation();
                    }

                } else {
                    // Failures show the server's reason, or the network problem message when the
                    // reason is null.
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(getApplicationContext(), getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(getApplicationContext(), getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi();
    }

    /**
     * Along with asking for garbage collection, clears Fresco's in-memory image caches when the
     * screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();

    }

    /**
     * Only asks the runtime for garbage collection after normal destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Read-only list of the service's rate items; the delete icon is hidden and a tap on a card
     * does nothing.
     */
    public class RateAdapter extends RecyclerView.Adapter<RateAdapter.MyViewHolder> {

        /**
         * Holds the rates info given at construction; rows and count always come from its items
         * list.
         */
        private RatesInfo myRatesInfos;

        /**
         * Holds one rate row's views and switches the delete icon view to the icon font when the
         * row is created.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title, rate, unit, desc, thrash;
            public LinearLayout card_layout;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                rate = (TextView) view.findViewById(R.id.rate);
                unit = (TextView) view.findViewById(R.id.unit);
                desc = (TextView) view.findViewById(R.id.desc);
                thrash = (TextView) view.findViewById(R.id.thrash);
                card_layout = (LinearLayout) view.findViewById(R.id.card_layout);

                Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
                FontManager.markAsIconContainer(view.findViewById(R.id.thrash), iconFont);
            }
        }


        /**
         * ratesInfo must not be null, since getItemCount reads its item list; init creates the
         * adapter only when it is not null.
         */
        public RateAdapter(RatesInfo ratesInfo) {
            this.myRatesInfos = ratesInfo;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rate_layout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Rows follow the order of the items list, one row per item.
            final Item_ item = myRatesInfos.getItems().get(position);

            holder.title.setText(item.getRatesTitle());
            // The rate text is the currency prefix looked up from the currency id followed by the
            // amount with no separator.
            holder.rate.setText(CurrencyUtil.getCurrencyPlusId(NewBusinessDetailsActivity2.this, "" + item.getRatesCurrencyId()) + item.getRatesAmount());
            holder.unit.setText(item.getRatesUnit());
            holder.desc.setText(item.getRatesDescription());

            // The listener does nothing; it only makes the card respond to taps.
            holder.card_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Hidden on every bind, so no row offers deletion on this screen.
            holder.thrash.setVisibility(View.GONE);


        }

        @Override
        public int getItemCount() {
            // The row count equals the number of rate items; an empty list shows no rows.
            return myRatesInfos.getItems().size();
        }


    }

}
