/*
 * Shows one provider's public business listing. myOnCreate binds the views, reads the launching
 * intent's extras and looks up a request story for the named category in the cached find-services
 * JSON, then Load fetches the listing for xUUID. On success, init fills the header, trust points,
 * image and map pagers, category list, rates, reviews and share buttons from the fetched models.
 * Those models sit in the fields services and myService, which the click handlers built in init
 * read again later, so each handler assumes a load has already succeeded. A request can start from
 * the options dialog through getOneService, or from an activity result through checkAssignRequest.
 * Either way it opens the story screen when story is non-empty and the description screen
 * otherwise, passing ids through static MyApplication fields rather than extras.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CategoryListSimpleAdapter;
import com.brametor.android.listAdapter.CustomImageAdapter;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.OneServiceInfo.OneServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.retrieveServices.Item_;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.RatesInfo;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.task.AssignRequestTask;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.GetParticularServicesTask;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TextUtil;
import com.brametor.android.utilities.TooltipHelper;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class PublicBusinessDetailsActivity extends AppCompatActivity implements ConstantUtil{

    ActionBar actionBar;
    SimpleDraweeView circleImageView;
    LinearLayout profile_region;
    /**
     * Listing model taken from GetOneServiceTask2.getServices() on a successful Load; it is null
     * until then, and init, setReviewRegion and most click handlers dereference it.
     */
    MyServices services;
    /**
     * The task's Service for the same listing; it supplies the share title, image, listing URL and
     * trust points, and is passed whole to the review screen.
     */
    public Service myService;
    // our custom slider View
    private TextSliderView df;

    private TextView  review_txt,ref_number_txt, total_request_txt, response_rate_txt,business_name_txt,lbl_user_name, trust_point_txt,rapidpro_sub, business_service_txt, business_website_desc,business_video_url,business_desc_txt,service_listing,service_rates_desc,about_me_txt,other, gplus, fb, twitter;
    private LinearLayout service_rates_region,about_me_region, reviews_region,business_service_region,no_internet,business_website_region,business_video_region,business_desc_region;
    private Button readReviewBtn,close_service,retry_btn, btn_ok,send_request_btn;
    private ViewPager imageViewPager,mapViewPager;
    public RatingBar ratingBar;
    ListView category_list;
    CategoryListSimpleAdapter subAdapter;
    private ImageLoader imageLoader;
    ImageView play_button;
    RecyclerView service_rate_list;
    private RelativeLayout slider_image,service_details_layout;
    ProgressBar spinner;
    ImageView rapidpro_icon;
    private com.brametor.android.utilities.CameraHelper cameraHelper;
    public String rateValue;
    /**
     * Request code that onActivityResult matches; a RESULT_OK result with this code sends the
     * listing id to checkAssignRequest.
     */
    private final int CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE = 120;
    /**
     * Set from the RESPONSE_ITEMS extra; when true, the bottom button is relabelled and opens the
     * chat screen instead of the request options dialog.
     */
    private boolean fromResponse = false;
    ScrollView scrollView_panel;
    CircleIndicator indicator,indicator2;
    public String YOUTUBE_VIDEO_URL = "https://www.youtube.com/watch?v=";
    ShareDialog shareDialog;
    MyApplication globV;
    String path[] = null;
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;
    /**
     * Only name starts as ""; imgURL and url stay null unless Load finds a service image and a
     * listing URL, and the share methods parse whatever is there.
     */
    String imgURL, ServiceCategoryName,title,proTitle,url,name = "";
    /**
     * Start as the first service location in init and are overwritten by the tapped location
     * before viewMap passes them on as strings.
     */
    private String lat,lng;
    /**
     * From the FROM_CHAT extra; when true, init keeps the send-request button hidden.
     */
    boolean isFromChat = false;
    /**
     * Request story text; a non-empty value routes request creation to StoryActivity3 instead of
     * RequestServiceDescActivity2. Set in myOnCreate and replaced in getOneService.
     */
    String story = "";
    /**
     * Request code shared by requestPermissions in the map tap handler and the check in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_ALL = 111;
    /**
     * Trust point and its maximum, parsed in init and sent as extras when the trust text is
     * tapped.
     */
    int tPoint;
    int totalTpoint;
    /**
     * The single permission asked for before the map screen opens.
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Review count shown in the review text; it only changes when review info is present, so a
     * reload without review info keeps the earlier number.
     */
    public int count = 0;
    /**
     * Listing id from the XUUID extra; Load sends it to the fetch task and reportFunction forwards
     * it. It stays null when the extra is absent.
     */
    public String xUUID;
    RequestInfo requestInfo;
    Thread thread;

    /**
     * Result of getOneService; only the first item's first subcategory is read from it.
     */
    private OneServiceInfo oneInfo;
    /**
     * Category tree parsed from the JSON string held by MyApplication; it may be null, which is
     * why the story loop in myOnCreate checks it.
     */
    Services findServices;
    /**
     * Returns false at the first permission not granted. It returns true below API 23, where
     * install-time grants apply, or when context or permissions is null. With no permissions given
     * the loop does not run and the result is true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Only the first grant result is checked, which covers the whole request since PERMISSIONS has
     * one entry. A denial, or an empty array when the prompt is dismissed, leaves the map closed
     * with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewMap();
                }
                break;
            default:

        }
    }

    /**
     * The layout must be set before myOnCreate, because every findViewById there reads from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_business_details);
        myOnCreate();
    }

    /**
     * Binds views and configures them before Load runs, because the load callback writes into
     * those views. The spinner shows and the content panel stays hidden until init or an error
     * path changes them.
     */
    protected void myOnCreate(){
        actionBar = getSupportActionBar();
        // The home arrow has no case of its own in onOptionsItemSelected, so it reaches the
        // default branch and calls onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The Facebook SDK is initialised before the ShareDialog is built, which fbShare later
        // shows.
        FacebookSdk.sdkInitialize(getApplicationContext());
        CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        globV = (MyApplication)getApplicationContext();

        imageLoader = MyApplication.getInstance().getImageLoader();

        service_rate_list = (RecyclerView)findViewById(R.id.service_rate_list);
        // Rate cards stack vertically with a divider between rows; RateAdapter fills them once
        // init has rates info.
        service_rate_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(service_rate_list.getContext(), LinearLayoutManager.VERTICAL);
        service_rate_list.addItemDecoration(dividerItemDecoration);

        slider_image = (RelativeLayout) findViewById(R.id.slider_image);
        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        spinner.setVisibility(View.VISIBLE);

        imageViewPager = (ViewPager) findViewById(R.id.image_slider);
        mapViewPager = (ViewPager) findViewById(R.id.map_slider);
        indicator = (CircleIndicator)findViewById(R.id.indicator);
        indicator2 = (CircleIndicator)findViewById(R.id.indicator2);
        service_details_layout = (RelativeLayout) findViewById(R.id.service_details_layout);

        ratingBar = (RatingBar) findViewById(R.id.business_rating);
        ref_number_txt = (TextView) findViewById(R.id.ref_number_txt);
        review_txt = (TextView) findViewById(R.id.review_number);
        trust_point_txt = (TextView) findViewById(R.id.trust_point_txt);
        business_name_txt = (TextView) findViewById(R.id.business_name_txt);
        business_website_desc = (TextView) findViewById(R.id.business_website_desc);
        business_video_url = (TextView) findViewById(R.id.business_video_url);
        play_button = (ImageView) findViewById(R.id.play_button);
        lbl_user_name = (TextView) findViewById(R.id.profile_username);
        fb = (TextView) findViewById(R.id.fb_promote);
        gplus = (TextView) findViewById(R.id.gplus_promote);
        twitter = (TextView) findViewById(R.id.twitter_promote);
        other = (TextView) findViewById(R.id.other_promote);
        business_service_txt = (TextView) findViewById(R.id.business_service_txt);
        rapidpro_sub = (TextView) findViewById(R.id.rapidpro_sub);
        total_request_txt = (TextView) findViewById(R.id.completed_request_txt);
        response_rate_txt = (TextView) findViewById(R.id.response_rate_txt);
        reviews_region = (LinearLayout) findViewById(R.id.reviewsRegion);
        business_service_region = (LinearLayout) findViewById(R.id.business_service_region);
        profile_region = (LinearLayout) findViewById(R.id.profile_region);
        // The second lookup overwrites the first, so reviews_region ends up as the view with id
        // review_region.
        reviews_region = (LinearLayout) findViewById(R.id.review_region);
        business_website_region = (LinearLayout) findViewById(R.id.business_website_region);
        business_video_region = (LinearLayout) findViewById(R.id.business_video_region);
        business_desc_region = (LinearLayout) findViewById(R.id.business_desc_region);
        service_rates_region = (LinearLayout) findViewById(R.id.service_rates_region);
        about_me_region = (LinearLayout) findViewById(R.id.about_me_region);
        category_list = (ListView) findViewById(R.id.category_list);
        business_desc_txt = (TextView) findViewById(R.id.business_desc_txt);
        about_me_txt = (TextView) findViewById(R.id.about_me_txt);
        service_listing = (TextView) findViewById(R.id.service_listing);
        service_rates_desc = (TextView) findViewById(R.id.service_rates_desc);
        close_service = (Button) findViewById(R.id.close_service);
        readReviewBtn = (Button) findViewById(R.id.readReviewBtn);
        send_request_btn = (Button) findViewById(R.id.send_req_btn);
        // Stays hidden until the end of init decides, from the owner id and isFromChat, whether to
        // show it.
        send_request_btn.setVisibility(View.GONE);
        no_internet = (LinearLayout)findViewById(R.id.layout_no_internet);
        circleImageView = (SimpleDraweeView) findViewById(R.id.profile_avatar);
        rapidpro_icon = (ImageView) findViewById(R.id.rapidpro_icon);
        scrollView_panel = (ScrollView)findViewById(R.id.profile_layout);
        scrollView_panel.setVisibility(View.GONE);

        // Category tree used only by the story lookup below.
        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);

        retry_btn = (Button) findViewById(R.id.retry_btn);
        no_internet.setVisibility(View.GONE);
        // Retry shows the spinner, reloads and hides the error layout; Load's failure branches
        // show the error layout again if the fetch fails once more.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                Load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        cameraHelper = new com.brametor.android.utilities.CameraHelper(this);

        // Before Lollipop the star drawable is tinted by hand. In the rating bar's layer list,
        // layer 2 is the filled stars and layers 0 and 1 are the background and secondary
        // progress.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        }

        DialogBox dialogBox = new DialogBox(this);
        // getDialogPref(2) decides whether the tips dialog appears on this screen.
        if(dialogBox.getDialogPref(2)) {
            dialogBox.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width in pixels, used to size the image slider.
        final int width = displaymetrics.widthPixels;


        Log.e("width","width="+width);
        // Gives the slider a 3:2 shape. The integer division runs first, so width 1080 gives
        // 1080/3*2 = 720 and width 1000 gives 333*2 = 666.
        slider_image.getLayoutParams().height = width/3*2;
        slider_image.getLayoutParams().width = width;
        slider_image.requestLayout();


        // Applies the icon font to the share region, so its share labels draw as font glyphs.
        Typeface iconFont = FontManager.getTypeface(PublicBusinessDetailsActivity.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.shareRegion), iconFont);

        // Each extra is read only when present, so the fields keep their defaults (false, or null
        // for xUUID) otherwise.
        if(getIntent().hasExtra("RESPONSE_ITEMS"))
            fromResponse = getIntent().getBooleanExtra("RESPONSE_ITEMS", false);

        if(getIntent().hasExtra("FROM_CHAT"))
            isFromChat = getIntent().getBooleanExtra("FROM_CHAT", false);

        if(getIntent().hasExtra("XUUID"))
            xUUID = getIntent().getStringExtra("XUUID");

        if(getIntent().hasExtra("CURRENT_SERVICE_NAME")){
            ServiceCategoryName = getIntent().getStringExtra("CURRENT_SERVICE_NAME");
            // Scans every subcategory of every category for a service name equal to
            // CURRENT_SERVICE_NAME. The last match with a non-empty story wins. With no match, or
            // no categories cached yet, story stays "".
            for(int i = 0; findServices != null && i < findServices.getItems().size();i++){
                for(int j = 0; j < findServices.getItems().get(i).getSubCategory().size(); j++){
                    if(findServices.getItems().get(i).getSubCategory().get(j).getServiceName().equals(ServiceCategoryName)){
                        if(findServices.getItems().get(i).getSubCategory().get(j).getStory() != null && !findServices.getItems().get(i).getSubCategory().get(j).getStory().equals("")){
                            story = findServices.getItems().get(i).getSubCategory().get(j).getStory();
                        }
                    }
                }
            }
            Log.e("STORY",story);
        }

        // Load runs after the extras are read, because it sends xUUID to the fetch task.
        spinner.setVisibility(View.VISIBLE);
        Load();

    }

    /**
     * When the static flag fromReviewProvider is set, the listing is fetched again. The flag is
     * cleared first, so each time it is set gives one reload.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(MyApplication.fromReviewProvider){
            MyApplication.fromReviewProvider = false;
            Load();
        }
    }

    /**
     * Fetches the listing for xUUID. Status 1 stores the models and runs init. Status 2 shows the
     * no-internet layout without a popup. Any other status first shows a popup with failReason, or
     * the network-problem text when failReason is null or empty, then shows the same layout.
     */
    private void Load(){
        new GetOneServiceTask2(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    myService = service;
                    services = getServices();
                    name = myService.getUserServiceName();

                    // The first service image becomes the share image; with no images, imgURL
                    // keeps its earlier value.
                    if (myService.getServiceImage() != null && myService.getServiceImage().size() != 0) {
                        imgURL = myService.getServiceImage().get(0).getHref();
                    }
                    // Share title built from the user's service name through a formatted string
                    // resource.
                    proTitle = String.format(getString(R.string.share_title_public), name);

                    // url changes only when the fetched listing has a listing URL; otherwise it
                    // keeps its earlier value, which is null on the first load.
                    if (services.getListingUrl() != null) {
                        url = myService.getListingUrl();
                    }
                    init();

                } else if (statusCode == 2) {
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    scrollView_panel.setVisibility(View.GONE);

                } else {
                    if (failReason != null) {
                        if(failReason.equals("")) {
                            PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }else{
                            PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    scrollView_panel.setVisibility(View.GONE);
                }

            }
        }.callApi(xUUID);
    }

    /**
     * Most of the work sits in one try block. Any exception is printed and skips the rest of the
     * block, but the code after the catch still runs: it sets the send button's visibility, wires
     * the share buttons, hides the spinner and shows the panel, so a partly filled screen appears.
     */
    @SuppressLint("NewApi")
    public void init() {

        try {
            // Both values must be numeric strings; a non-numeric value throws
            // NumberFormatException here and skips the whole rest of the try block.
            tPoint = Integer.parseInt(myService.getUserInfo().getTrustPoint());
            totalTpoint = Integer.parseInt(myService.getUserInfo().getMaxTrustPoint());

            // A maximum of 0 leaves the trust text as the layout sets it and adds no tap handler;
            // for example 35 and 100 show "35/100".
            if(totalTpoint != 0) {
                trust_point_txt.setText(tPoint + "/" + totalTpoint);
                trust_point_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each verification flag is parsed to an int when the text is tapped, not
                        // when init runs.
                        Intent intent = new Intent(getApplicationContext(), TrustPointActivity.class);
                        intent.putExtra("TRUST_POINT", tPoint);
                        intent.putExtra("MAX_TRUST_POINT", totalTpoint);
                        intent.putExtra("IS_FACEBOOK_VERIFY", Integer.parseInt(myService.getUserInfo().getFacebookVerified()));
                        intent.putExtra("IS_EMAIL_VERIFY", Integer.parseInt(myService.getUserInfo().getEmailVerified()));
                        intent.putExtra("IS_PHONE_VERIFY", Integer.parseInt(myService.getUserInfo().getMobileVerified()));
                        intent.putExtra("IS_ID_VERIFY", Integer.parseInt(myService.getUserInfo().getIdVerified()));
                        intent.putExtra("IS_BUSINESS_VERIFY", Integer.parseInt(myService.getUserInfo().getBusinessVerified()));
                        intent.putExtra("IS_GOOGLE_VERIFY", Integer.parseInt(myService.getUserInfo().getGoogleVerified()));
                        intent.putExtra("IS_PRO_VERIFY", Integer.parseInt(myService.getUserInfo().getProVerified()));
                        startActivity(intent);
                    }
                });
            }
                Log.e(getClass().getSimpleName(), myService.getUserInfo().getProVerified());
                // Pro-verified users ("1") get the premium icon, and the subscription text goes
                // INVISIBLE so its space stays; any other value shows the basic icon and the text.
                if (myService.getUserInfo().getProVerified().equals("1")) {
                    Picasso.with(getApplicationContext()).load(R.drawable.premium_icon).into(rapidpro_icon);
                    rapidpro_sub.setVisibility(View.INVISIBLE);
                } else {
                    Picasso.with(getApplicationContext()).load(R.drawable.basic_icon).into(rapidpro_icon);
                    rapidpro_sub.setVisibility(View.VISIBLE);
                }


            // Each service image href becomes an ImageModel with an empty second field for the
            // slider adapter.
            if (services.getServiceImage() != null && services.getServiceImage().size() != 0) {
                imageViewPager.setVisibility(View.VISIBLE);

                ArrayList<com.brametor.android.model.retrieveServices.ServiceImage> temp = services.getServiceImage();
                final ArrayList<ImageModel> urls = new ArrayList<>();

                for (int i = 0; i < services.getServiceImage().size(); i++) {
                    urls.add(new ImageModel(services.getServiceImage().get(i).getHref(), ""));
                }
                GlideImageAdapter imageAdapter = new GlideImageAdapter(this, urls, false, false) {

                    // A tap on any page opens the full-screen viewer with the whole list; the
                    // tapped position is not passed.
                    @Override
                    public void onClickListener(int position) {
                        Intent i=new Intent(getApplicationContext(), ImageSliderActivity2.class);
                        i.putExtra("image_list", urls);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }
                };
                imageViewPager.setAdapter(imageAdapter);
                indicator.setViewPager(imageViewPager);
                // Registering the indicator as an observer keeps the dots in step with the
                // adapter's page count.
                imageAdapter.registerDataSetObserver(indicator.getDataSetObserver());
                // The dots show only when there is more than one image.
                if(temp.size() > 1){
                    indicator.setVisibility(View.VISIBLE);
                }else{
                    indicator.setVisibility(View.GONE);
                }
            } else {

                // With no images, the whole slider container is hidden, not just the pager.
                slider_image.setVisibility(View.GONE);

                imageViewPager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            }


            // The avatar is drawn rounded and requested at 120x120.
            circleImageView.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            circleImageView.setController(ImageUtils.getController(circleImageView, services.getAvatarImage(),120, 120));

            circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //for public profile
                    MyApplication.publicUuid = services.getUserInfo().getId();
                    Intent i = new Intent(getApplicationContext(), PublicUserDetailsActivity.class);
                    startActivity(i);
                }
            });

            ref_number_txt.setText(services.getId());
            lbl_user_name.setText(services.getUsername());
            actionBar.setTitle(services.getUserServiceName());
            business_name_txt.setText(services.getUserServiceName());
            ratingBar.setRating(services.getRating());
            // Indicator mode makes the stars display-only.
            ratingBar.setIsIndicator(true);

            // Descriptions that TextUtil detects as HTML are rendered through Html.fromHtml;
            // others are shown as plain text.
            if(TextUtil.isHtml(services.getUserServiceDescription())){
                business_desc_txt.setText(Html.fromHtml(services.getUserServiceDescription()));
            }else{
                business_desc_txt.setText(services.getUserServiceDescription());
            }

            int totalTasks = services.getCompletedTasks() + services.getIncompleteTasks();

            total_request_txt.setText("" + services.getCompletedTasks());
            response_rate_txt.setText(services.getResponsePercent() + "%");

            // Uses the first location; an empty location list throws here and the catch skips
            // everything after it.
            lat = String.valueOf(services.getServiceLocation().get(0).getLatitude());
            lng = String.valueOf(services.getServiceLocation().get(0).getLongitude());

            // One id per subcategory. Three subcategories show "3" plus the categories text, one
            // shows that subcategory's name, and an empty list throws on get(0).
            final int size = services.getServices().getSubCategory().size();
            final String[] cat_selected = new String[size];

            for (int i = 0; i < size; i++) {
                cat_selected[i] = services.getServices().getSubCategory().get(i).getId();
            }

            if (size > 1) {
                business_service_txt.setText(size + " " + getString(R.string.categories));
            } else {
                business_service_txt.setText(services.getServices().getSubCategory().get(0).getServiceName());
            }

            // The text is set but then hidden; the category list below shows the subcategories
            // instead.
            business_service_txt.setVisibility(View.GONE);

            final ArrayList<ServiceLocation> locations = services.getServiceLocation();
            final ArrayList<ImageModel> urls = new ArrayList<>();
            // Each location becomes a static map image URL with a marker, one pager page per
            // location.
            for (int i = 0; i < locations.size(); i++) {
                urls.add(new ImageModel(MapUtils.getStaticMapWithMarkerURL(locations.get(i).getLatitude(), locations.get(i).getLongitude()), ""));
            }

            CustomImageAdapter mapAdapter = new CustomImageAdapter(this, urls, locations, true, true) {

                @Override
                public void onClickListener(int position) {
                    // The tapped page's coordinates replace lat and lng, so the map opens there,
                    // directly or after the permission prompt succeeds.
                    lat = String.valueOf(locations.get(position).getLatitude());
                    lng = String.valueOf(locations.get(position).getLongitude());

                    if (!hasPermissions(PublicBusinessDetailsActivity.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(PublicBusinessDetailsActivity.this, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        viewMap();
                    }

                }

            };

            mapViewPager.setAdapter(mapAdapter);
            indicator2.setViewPager(mapViewPager);
            mapAdapter.registerDataSetObserver(indicator2.getDataSetObserver());
            // As with the images, the dots show only for more than one location.
            if(locations.size()>1){
                indicator2.setVisibility(View.VISIBLE);
            }else{
                indicator2.setVisibility(View.GONE);
            }

            if(fromResponse){
                send_request_btn.setText(R.string.public_bottom_btn);
            }else {
                send_request_btn.setText(R.string.send_a_request);
            }

            send_request_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both paths set fromPublicBiz. The response path also raises the refresh
                    // flags for the request lists and browse screen, and copies selectedResponseID
                    // into taskID before opening the chat screen with the provider's user info.
                    MyApplication.fromPublicBiz = true;
                    if (fromResponse) {
                        MyApplication.updateRequestList = true;
                        MyApplication.updateRequestInbox = true;
                        MyApplication.updateBrowseBiz = true;
                        MyApplication.fromRequestInbox = true;
                        MyApplication.taskID = MyApplication.selectedResponseID;
                        Intent i = new Intent(getApplicationContext(), requestChatFragment2.class);
                        i.putExtra("OPEN_USER_INFO", services.getUserInfo());
                        startActivity(i);
                    } else {
                        sendRequestOptions(PublicBusinessDetailsActivity.this);
                    }
                }
            });

            // Lists every subcategory of the listing's service with the simple row layout.
            subAdapter = new CategoryListSimpleAdapter(this, R.layout.subcategory_row_simple, services.getServices().getSubCategory());
            category_list.setAdapter(subAdapter);

            // About-me is shown only when it is non-null and non-empty, rendered as HTML when
            // detected as HTML.
            if (services.getUserInfo().getAboutMe() != null && !services.getUserInfo().getAboutMe().equals("")) {

                if(TextUtil.isHtml(services.getUserInfo().getAboutMe())){
                    about_me_txt.setText(Html.fromHtml(services.getUserInfo().getAboutMe()));
                }else{
                    about_me_txt.setText(services.getUserInfo().getAboutMe());
                }

                about_me_region.setVisibility(View.VISIBLE);
            } else {
                about_me_region.setVisibility(View.GONE);
            }

            // Shows the not-available text unless a website exists; the region gets a click
            // handler only then, and tapping opens the URL in a browser.
            business_website_desc.setText(getString(R.string.not_available));
            if (services.getWebsite() != null) {
                business_website_desc.setText(services.getWebsite());

                business_website_region.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(services.getWebsite()));
                        startActivity(browserIntent);
                    }
                });
            }


            // Same pattern for the video link: default text, and a browser handler only when a URL
            // exists.
            business_video_url.setText(getString(R.string.not_available));

            if (services.getVideoUrl() != null) {
                business_video_url.setText(services.getVideoUrl());
                business_video_region.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(services.getVideoUrl()));
                        startActivity(browserIntent);

                    }
                });
            }
            // A non-empty rates description is shown as HTML; otherwise the view keeps the
            // visibility the layout gives it.
            if (services.getRatesDescription() != null && !services.getRatesDescription().equals("")) {
                service_rates_desc.setVisibility(View.VISIBLE);
                service_rates_desc.setText(Html.fromHtml(services.getRatesDescription()));

            }

            // The rates card appears only when rates info exists; RateAdapter then makes one row
            // per rate item.
            if (services.getRatesInfo() != null) {
                service_rates_region.setVisibility(View.VISIBLE);
                RateAdapter adapter= new RateAdapter(services.getRatesInfo());
                service_rate_list.setAdapter(adapter);

            } else {
                service_rates_region.setVisibility(View.GONE);
            }
            setReviewRegion();

        } catch (Exception e) {
            e.printStackTrace();
        }

        DbUtils dbUtils = new DbUtils();
        // The send button is hidden when the screen came from chat or when the listing owner's id
        // equals the stored user id, so owners cannot send requests to themselves.
        if ((isFromChat)||(services.getUserInfo().getId().equals(dbUtils.getUuid()))) {
            send_request_btn.setVisibility(View.GONE);
        } else {
            send_request_btn.setVisibility(View.VISIBLE);
        }

        // The share buttons are wired even after a failed try block, and they use the proTitle,
        // imgURL and url set in Load.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbShare();
            }
        });
        gplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gPlusShare();
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterShare();
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                othersShare();
            }
        });

        // Ends the loading state: spinner off, content on and the error layout hidden, including
        // after a retry.
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
    }

    /**
     * Counts below 2 use the singular word and others the plural, so 0 and 1 show "0 review" and
     * "1 review" and 5 shows "5 reviews". With no review info, count keeps its current value.
     */
    private void setReviewRegion(){
        review_txt.setText("0 " + getString(R.string.review_string));
        if(services.getReviewInfo() != null)
            count =  services.getReviewInfo().getReviewCount();

        if(count < 2){
            review_txt.setText(count + " "+ getString(R.string.review_string));
        }else{
            review_txt.setText(count + " "+ getString(R.string.reviews_string));
        }
        // Opens the review list with the whole service, the response flag, review type 1 and the
        // current count.
        reviews_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.fromPublicBiz = true;
                Intent intent = new Intent(getApplicationContext(), MyReviewActivity2.class);
                intent.putExtra("MY_BUSINESS_INFO", myService);
                intent.putExtra("RESPONSE_ITEM", fromResponse);
                intent.putExtra("REVIEW_TYPE", 1);
                intent.putExtra("REVIEW_COUNT", count);
                startActivity(intent);
            }
        });

        new TooltipHelper(review_txt,getString(R.string.tap_to_read_review), this, Tooltip.Gravity.TOP);

        // The read-reviews button and the options-menu review item both reuse this handler through
        // performClick.
        readReviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviews_region.performClick();
            }
        });
    }

    /**
     * The status string goes into a static field before ListingTask runs: "1" when isListingAction
     * is true and "0" otherwise.
     */
    public void setListing(TextView tv, final boolean isListingAction){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isListingAction)
                    MyApplication.my_service_status = "1";
                else
                    MyApplication.my_service_status = "0";

                ListingTask();
            }
        });

    }

    /**
     * Sends the listing edit with argument "3". On success it shows a toast and calls onResume,
     * which fetches the listing again only when fromReviewProvider is set. Failures pop up
     * failReason, or the network-problem text when it is null or empty or when the status is 2.
     */
    public void ListingTask() {
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {

                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    onResume();

                } else if (statusCode == 2) {

                    PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                } else if (failReason != null) {

                    if(failReason.equals("")) {
                        PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }else{
                        PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), failReason);
                    }

                } else {

                    PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                }
            }
        }.callApi("3");
    }

    /**
     * Asks for confirmation first; only the positive button runs the delete task, and the negative
     * button just closes the dialog.
     */
    public void close_service_function(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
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
        builder.setMessage(getString(R.string.close_service_dialog)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * On success it sets confirmedAlready, returns to HomeActivity with CLEAR_TOP so the
     * activities above it close, and finishes this screen. On failure it shows failReason or a
     * generic close-failed message.
     */
    public void close_service_task(){
        new ServiceDeleteTask2(this, true){
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if(statusCode == 1) {
                    Toast.makeText(ctx, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();
                    MyApplication.confirmedAlready=true;
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }else if(failReason != null){
                    PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), failReason);
                }else{
                    PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.service_close_failed));
                }
            }
        }.callApi();
    }

    /**
     * Opens the map at the current lat and lng, passed as strings; callers set them first from
     * init or from the tapped location.
     */
    public void viewMap() {
        Intent i = new Intent(getApplicationContext(), ClientMapActivity.class);
        i.putExtra("location_lat", lat);
        i.putExtra("location_long", lng);

        startActivity(i);
    }

    /**
     * Binds one row per item in the rates info, showing title, amount with currency, unit and
     * description.
     */
    public class RateAdapter extends RecyclerView.Adapter<RateAdapter.MyViewHolder> {

        private RatesInfo myRatesInfos;

        public class MyViewHolder extends RecyclerView.ViewHolder  {

            public TextView title, rate, unit, desc,thrash;
            public LinearLayout card_layout;

            public MyViewHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
                rate = (TextView) view.findViewById(R.id.rate);
                unit = (TextView) view.findViewById(R.id.unit);
                desc = (TextView) view.findViewById(R.id.desc);
                thrash = (TextView) view.findViewById(R.id.thrash);
                card_layout = (LinearLayout) view.findViewById(R.id.card_layout);

                // Each new holder loads the icon font for its delete glyph, even though binding
                // hides that glyph.
                Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
                FontManager.markAsIconContainer(view.findViewById(R.id.thrash), iconFont);
            }

        }


        public RateAdapter(RatesInfo ratesInfo) {
            this.myRatesInfos = ratesInfo;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_layout, parent, false);

            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            final Item_ item = myRatesInfos.getItems().get(position);
            holder.title.setText(item.getRatesTitle());
            // The currency label from CurrencyUtil is joined directly to the amount with no
            // separator.
            holder.rate.setText(CurrencyUtil.getCurrencyPlusId(PublicBusinessDetailsActivity.this,"" + item.getRatesCurrencyId()) + "" + item.getRatesAmount());
            holder.unit.setText(item.getRatesUnit());
            holder.desc.setText(item.getRatesDescription());
            holder.card_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The delete glyph is hidden, because visitors cannot remove rates.
            holder.thrash.setVisibility(View.GONE);

        }


        @Override
        public int getItemCount() {
            // Row count comes straight from the rates item list, so an adapter is built only when
            // rates info is non-null.
            return myRatesInfos.getItems().size();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_biz_menu, menu);
        return true;
    }

    /**
     * Report and review have their own cases; every other item, including the home arrow, goes
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_report:
                reportFunction();

                return true;

            case R.id.action_review:


                reviews_region.performClick();
                return true;

            default:
                onBackPressed();
                return true;
        }
    }

    /**
     * The static navigation flags are set after super.onBackPressed, which only starts finishing
     * the activity, so these lines still run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.onBackPressToDiscoverOnly = true;
        MyApplication.onBackPressToActivityOnly = true;
    }

    private void reportFunction(){

        // Reporting needs a non-empty listing id; otherwise the menu item does nothing.
        if(xUUID != null && !xUUID.equals("")) {
            Intent i = new Intent(getApplicationContext(), ReportUserActivity.class);
            i.putExtra("XUUID", xUUID);
            startActivity(i);
        }
    }

    /**
     * Shares a link post built from the title, the first image and the listing URL through the
     * Facebook share dialog.
     */
    public void fbShare() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(proTitle)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);

    }

    /**
     * The share intent starts for result with request code 0, which onActivityResult does not
     * handle.
     */
    public void gPlusShare() {
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(proTitle)
                .setContentUrl(Uri.parse(url))
                .getIntent();
        startActivityForResult(shareIntent, 0);
    }

    public void twitterShare() {
        // Title and URL are joined with a newline and fully percent-encoded by Uri.encode, so
        // spaces, the newline and the URL's reserved characters survive as one text parameter.
        String text = proTitle + "\n" + url;
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(text);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(tweetUrl));
        startActivity(i);
    }

    /**
     * Puts the listing URL on the clipboard, labelled with the share title.
     */
    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(proTitle, url);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Lets the system chooser pick any app that accepts plain text, with the title as subject and
     * "title, newline, URL" as the body.
     */
    public void othersShare() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, proTitle);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, proTitle + "\n" + url);
        startActivity(sharingIntent);
    }

    /**
     * On a confirmed single tap it opens the photo viewer with every service image and their
     * count. Returning false leaves the event unconsumed.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Intent intent = new Intent(getApplicationContext(), PhotoViewerActivity2.class);
            intent.putExtra("SERVICE_IMAGE", services.getServiceImage());
            intent.putExtra("PHOTO_TYPE", "my_service_image");
            intent.putExtra("PHOTO_SIZE",services.getServiceImage().size());
            startActivity(intent);

            return false;
        }
    }

    /**
     * On a confirmed single tap it opens the map viewer with every service location and no
     * transition animation.
     */
    class TapGestureListenerForMap extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Intent intent = new Intent(getApplicationContext(), MapViewerActivity.class);
            intent.putExtra("MAP_IMAGE", services.getServiceLocation());
            intent.putExtra("MAP_TYPE", "new_service_details");
            startActivity(intent);
            overridePendingTransition(0, 0);

            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with the email and password check code act; they mark the flow
        // as from this screen and try to assign the request to this listing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE:
                    MyApplication.fromPublicBiz = true;

                    checkAssignRequest(services.getId());
                    break;
            }
        }
    }

    // Description : Pop up dialog to notify user to choose options
    public void sendRequestOptions(final Activity context)
    {
        // Three choices: the positive button targets only this provider, the negative button
        // targets all nearby providers, and the neutral button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = getString(R.string.tips);

        String message = getString(R.string.tips_content);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.only_this),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getOneService(services.getServices().getId(), true);
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(R.string.all_nearby,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        getOneService(services.getServices().getId(), false);
                        dialog.cancel();
                    }
                });

        builder.setNeutralButton(getString(R.string.later),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        builder.show();
    }

    /**
     * Fetches the service by id. On success it takes story and RequestItemID from the first item's
     * first subcategory, and sets ServiceUserID to this listing's id for a single-provider request
     * or "" for all nearby. Then it opens the story screen for a non-empty story, else the
     * description screen with a fixed "2" and the first subcategory name.
     */
    private void getOneService(final String requestServiceId, final boolean single) {
        //to get one service by service id
        new GetParticularServicesTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    oneInfo = oneServiceInfo;

                    // Replaces the story found in myOnCreate; a null or empty story here sends the
                    // user to the description screen.
                    story = oneInfo.getItems().get(0).getSubCategory().get(0).getStory();
                    MyApplication.RequestItemID =""+oneInfo.getItems().get(0).getSubCategory().get(0).getId();
                    Log.e("STORY",""+story);

                    if(single)
                        MyApplication.ServiceUserID = services.getId();
                    else
                        MyApplication.ServiceUserID = "";
                    Intent i;
                    if ((story != null)&&!story.equals("")) {
                        i = new Intent(getApplicationContext(), StoryActivity3.class);
                        i.putExtra("STORY",story);
                    } else {
                        i = new Intent(getApplicationContext(), RequestServiceDescActivity2.class);
                        i.putExtra("SUB_CATEGORY_ID", "2");
                        i.putExtra("SUB_CATEGORY", services.getServices().getSubCategory().get(0).getServiceName());
                    }

                    startActivity(i);

                } else if (failReason != null) {
                    PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), failReason);

                } else {
                    PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

            }
        }.callApi(requestServiceId);

    }

    /**
     * Status 1 tells the user the provider was notified. Status 2 goes straight to createRequest.
     * Other failures either ask through askDialog or show failReason, and show the network-problem
     * text when failReason is null.
     */
    private void checkAssignRequest(String serviceID) {
        new AssignRequestTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    PopUpMsg.msgWithOkButton(PublicBusinessDetailsActivity.this, "Success", "This provider has been notified.");


                } else if(statusCode ==2){
                    createRequest();

                } else if (failReason != null) {
                    if(StatusCode == 2){
                        askDialog(failReason);
                    }else{
                        PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), failReason);

                    }

                } else {
                    PopUpMsg.ServerMsg(PublicBusinessDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                }
            }
        }.callApi(serviceID);

    }

    @Override
    protected void onPause() {
        super.onPause();


    }
    @Override
    protected void onStop() {
        super.onStop();
        // On every stop, Fresco's in-memory image caches are cleared, so images are decoded or
        // fetched again when the screen returns.
        System.gc();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Targets this provider directly: the item id is the first subcategory's id, and both
     * ServiceUserID and userServiceId are this listing's id. It uses whichever story was last
     * stored, from myOnCreate or getOneService.
     */
    private void createRequest(){
        MyApplication.RequestItemID = services.getServices().getSubCategory().get(0).getId();
        MyApplication.ServiceUserID = services.getId();
        MyApplication.userServiceId = services.getId();
        Intent i;
        if ((story != null)&&!story.equals("")) {
            i = new Intent(getApplicationContext(), StoryActivity3.class);
            i.putExtra("STORY",story);
        } else {
            i = new Intent(getApplicationContext(), RequestServiceDescActivity2.class);
            i.putExtra("SUB_CATEGORY_ID", "2");
            i.putExtra("SUB_CATEGORY", services.getServices().getSubCategory().get(0).getServiceName());
        }
        startActivity(i);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; "create" runs createRequest and "not
     * now" just closes it.
     */
    private void askDialog(String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        createRequest();
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

}
