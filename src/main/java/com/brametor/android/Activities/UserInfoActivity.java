/*
 * Shows one user's business profile: Load fetches it through GetUserBizProfile, stores the
 * account, its first service and its reviews in fields, then init fills the views and
 * setReviewRegion builds the comment list. A successful like request sets isLikeTrigger and calls
 * Load again, and init reads and clears that flag so the second pass only refreshes the like
 * count. The share methods read the title, desc, imgURL and url fields that Load sets, and report
 * needs the xuuid that Load sets, so both behave differently before the first load succeeds.
 * Failures from either request show the offline panel, whose retry button calls Load again.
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
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewUserSimpleAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceImage;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.task.GetUserBizProfile;
import com.brametor.android.task.sendLikeOrDisLikeRequestor;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

/**
 * Every view reference below is bound once in myOnCreate, and the network callbacks and init write
 * to those views, so they must be bound before the first Load.
 */
public class UserInfoActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Filled only by a successful profile load and read again by init, setReviewRegion and the
     * comment button's intent.
     */
    AccountInfo accountInfo;
    RelativeLayout middle_region;
    MyApplication globV;
    /**
     * Always the first entry of the service list, so every image, description and rating shown
     * comes from that one service.
     */
    Service service;
    String serviceId;
    private LinearLayout no_internet;
    private Button retry_btn;
    ShareDialog shareDialog;
    ServiceInfo serviceInfo;
    ReviewInfo reviewInfo;
    ReviewUserSimpleAdapter adapter;
    ActionBar actionBar;
    LinearLayout like_count_region;

    String[] path = null;


    int SELECT_CAMERA_REQUEST_CODE = 1,SELECT_GALLERY_REQUEST_CODE = 2, CROP_PICTURE_REQUEST_CODE = 4;


    //for share url

    String name = "";

    /**
     * Template whose %s becomes the username in Load; the result becomes the share title only for
     * pro-verified users.
     */
    String proTitle = "\"%s\" is now on Sampleapp! Get MYR10 discount if you are the first 2 users to hire and review us. ";
    /**
     * Share payload fields; title and imgURL stay null until Load succeeds, and imgURL stays null
     * when the service has no images.
     */
    String title, desc = "", url = "http://sampleapp.example/app", imgURL;
    String xuuid;
    /**
     * isLikeTrigger is set by a successful like and read then cleared by init, so it lasts for
     * exactly one render.
     */
    boolean isLiked = false, isLikeTrigger = false;
    String reviewId = "";

    ImageView circleImageView;

    private TextView
            username, review_txt, likes_count
            ,  comment_add, chat_text
            , comment_count, lbl_aboutme
            , lbl_imagedesc, lbl_tag;

    private Context ctx;
    private ProgressBar spinner;

    private ScrollView scrollView_panel;
    private RelativeLayout chat_btn;
    private ImageView like_btn,  comment_btn, options_btn, single_image;
    SliderLayout sliderShow;
    SliderLayout sliderMap;
    PagerIndicator custom_indicator;
    private ListView comment_list;
    private String lat, lng;
    CameraHelper cameraHelper;

    /**
     * ThemeHelper is built before super.onCreate and setContentView, so anything it applies to
     * this activity comes before the layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(),this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_biz_info);
        myOnCreate();
    }


    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The Facebook SDK is initialised before the ShareDialog that fbShare uses is constructed.
        FacebookSdk.sdkInitialize(getApplicationContext());
        CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        ctx = getApplicationContext();
        globV = (MyApplication) ctx;

        sliderShow = (SliderLayout) findViewById(R.id.my_slider);
        custom_indicator = (PagerIndicator) findViewById(R.id.custom_indicator3);
        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        comment_list = (ListView) findViewById(R.id.comment_list);
        username = (TextView) findViewById(R.id.profile_username);
        chat_text = (TextView) findViewById(R.id.chat_text);
        lbl_aboutme = (TextView) findViewById(R.id.lbl_aboutme);
        lbl_imagedesc = (TextView) findViewById(R.id.lbl_imagedesc);
        lbl_tag = (TextView) findViewById(R.id.lbl_tag);

        middle_region = (RelativeLayout) findViewById(R.id.middle_region);
        // The middle region, like count and comment count start hidden; init reveals the like
        // count only when there are ratings.
        middle_region.setVisibility(View.GONE);

        like_count_region = (LinearLayout) findViewById(R.id.like_count_region);
        like_count_region.setVisibility(View.GONE);

        likes_count = (TextView) findViewById(R.id.likes_count);
        comment_count = (TextView) findViewById(R.id.comment_count);
        comment_add = (TextView) findViewById(R.id.comment_add);
        comment_count.setVisibility(View.GONE);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);

        circleImageView = (ImageView) findViewById(R.id.profile_avatar);

        single_image = (ImageView) findViewById(R.id.single_image);
        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        like_btn = (ImageView) findViewById(R.id.like_btn);
        like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               sendLike("1");
            }
        });
        like_btn.setVisibility(View.VISIBLE);
        chat_btn = (RelativeLayout) findViewById(R.id.chat_btn_layout);
        comment_btn = (ImageView) findViewById(R.id.comment_btn);
        options_btn = (ImageView) findViewById(R.id.options_btn);
        // The spinner stays visible until init, or one of Load's failure branches, hides it.
        spinner.setVisibility(View.VISIBLE);
        options_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });

        retry_btn = (Button) findViewById(R.id.retry_btn);

        no_internet.setVisibility(View.GONE);
        // Retry shows the spinner again, re-runs the whole load and hides the offline panel until
        // a new failure shows it.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                Load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });


        cameraHelper = new CameraHelper(UserInfoActivity.this);
        DialogBox dialogBox = new DialogBox(this);
        // Shows the created-service tip only when getDialogPref(2) returns true.
        if (dialogBox.getDialogPref(2)){
            dialogBox.TIPS(getString(R.string.created_service_title),getString(R.string.created_service_subtitle));
        }

        // The same icon font is loaded twice, once for each of the two icon containers.
        Typeface iconFont = FontManager.getTypeface(UserInfoActivity.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.favourite), iconFont);

        Typeface iconFont3 = FontManager.getTypeface(UserInfoActivity.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_location_icon), iconFont3);

        // Called last because its callback writes to views that must already be bound above.
        Load();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the profile request for MyApplication.requestorUUID; statusCode 1 stores the data and
     * renders it, 2 shows the offline panel, and any other value shows a popup and the offline
     * panel.
     */
    private void Load() {

        new GetUserBizProfile(this, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    accountInfo = getInfo();
                    xuuid = accountInfo.getId();
                    serviceInfo = accountInfo.getServiceInfo();
                    // Only the first service and its first image are used. An empty service list
                    // throws here, outside init's try block.
                    service = serviceInfo.getServices().get(0);
                    // serviceId is later sent with the review screen intent as REVIEW_ID.
                    serviceId =  service.getId().toString();
                    reviewInfo = accountInfo.getReviewInfo();



                    title = "RapidWish";
                    desc = service.getUserServiceDescription();
                    // Uses the first image's href for sharing, or null when the service has no
                    // images.
                    imgURL = service.getServiceImage().isEmpty() ? null : service.getServiceImage().get(0).getHref();
                    name = accountInfo.getUsername();
                    // Writes the formatted text back into proTitle; for a username Ann the title
                    // begins with "Ann" in quotes followed by the promotion text.
                    proTitle = String.format(proTitle, name);
                    DbUtils dbUtils = new DbUtils();

                    // Pro-verified status is read from local storage through DbUtils, not from
                    // this response; "1" picks the promotional title, anything else picks the
                    // plain username.
                    if (dbUtils.getProVerified().equals("1")) {
                        title = proTitle;
                    } else {
                        title = name;
                    }

                    init();

                } else if (statusCode == 2) {
                    // Offline (status 2) gets only the retry panel, without a popup.
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    // A null or empty reason falls back to the generic network message; otherwise
                    // the server's own reason is shown.
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(UserInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(UserInfoActivity.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(UserInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi(MyApplication.requestorUUID);
    }

    /**
     * Posts the rating through sendLikeOrDisLikeRequestor; on success it reloads the profile with
     * isLikeTrigger set, so init only updates the like count. Unlike Load, a non-offline failure
     * here shows a popup but leaves the spinner and the offline panel alone.
     */
    private void sendLike(String rating) {
        new sendLikeOrDisLikeRequestor(this, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    isLikeTrigger = true;
                    Load();

                } else if (statusCode == 2) {
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);

                } else if (failReason != null) {
                    if (failReason.equals("")) {
                        PopUpMsg.ServerMsg(UserInfoActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(UserInfoActivity.this, getString(R.string.alert), failReason);
                    }
                } else {
                    PopUpMsg.ServerMsg(UserInfoActivity.this,getString(R.string.alert),
                            getString(R.string.network_problem));
                }

            }
        }.callApi(rating);
    }

    /**
     * All view filling sits inside one try block, so an exception stops the rest of the filling,
     * is printed, and the spinner is still hidden and the panel shown afterwards.
     */
    @SuppressLint("NewApi")
    public void init() {
        try {
            chat_text.setText("Make A Wish");

            chat_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The like button is hidden on every render, including the one after a like.
            like_btn.setVisibility(View.GONE);

            // Zero ratings hide the line; for example 3 ratings show "3 likes this.".
            if (service.getNumberOfRatings() < 1) {
                like_count_region.setVisibility(View.GONE);
            } else {
                like_count_region.setVisibility(View.VISIBLE);
                likes_count.setText(service.getNumberOfRatings() + " likes this.");
            }

            // After a like only the like count is refreshed; the rest of the profile stays as shown
            if (!isLikeTrigger){

                // A null about-me text hides its label instead of showing it empty.
                if (accountInfo.getAboutMe() != null) {
                    lbl_aboutme.setText(EmojiUtil.decode(accountInfo.getAboutMe()));
                }else{
                               lbl_aboutme.setVisibility(View.GONE);
                }

                RapidImageLoader.display(circleImageView, accountInfo.getAvatarImage());

                username.setText(accountInfo.getUsername());
                // Builds HTML with the username in one colour and the description in another; the
                // description part goes through EmojiUtil.decode before Html.fromHtml turns it
                // into styled text.
                lbl_tag.setText(Html.fromHtml("<font color='#175477'>"+accountInfo.getUsername()+" </font>" +EmojiUtil.decode("<font color='#515151'>" +
                        service.getUserServiceDescription()+ "</font>")));
                lbl_imagedesc.setVisibility(View.GONE);

                // A copy of the image list, captured by every slide's click listener and sent
                // whole to the photo viewer.
                final ArrayList<ServiceImage> temp = new ArrayList<>();
                temp.addAll(service.getServiceImage());
                // Exactly one image uses the plain ImageView; zero or several use the slider,
                // which with zero images is shown with no slides.
                if (temp.size() == 1) {
                    RapidImageLoader.display(single_image, temp.get(0).getHref(),R.drawable.image_placeholder);
                    single_image.setVisibility(View.VISIBLE);
                    sliderShow.setVisibility(View.GONE);
                } else{
                    // Clearing earlier slides stops a second render from adding the same images
                    // again.
                    if(sliderShow.getChildCount() != 0) {
                        sliderShow.removeAllSliders();
                    }

                    for (int i = 0; i < temp.size(); i++){
                        DefaultSliderView df = new DefaultSliderView(this);
                        df.image(temp.get(i).getHref());
                        df.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                        df.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // Tapping any slide opens the viewer with the full image list and
                                // its size, not only the tapped image.
                                Intent intent = new Intent(ctx, PhotoViewerActivity2.class);
                                intent.putExtra("SERVICE_IMAGE", temp);
                                intent.putExtra("PHOTO_TYPE", "requestor_detail_image");
                                intent.putExtra("PHOTO_SIZE", temp.size());
                                startActivity(intent);
                            }
                        });
                        sliderShow.addSlider(df);
                        Log.e("sliderCount",temp.size()+" slide");
                        if (temp.size() == 1){
                            sliderShow.setActivated(false);
                        }

                    }

                    single_image.setVisibility(View.GONE);
                    sliderShow.setVisibility(View.VISIBLE);
                }

                // Reviews are rebuilt only on a full render, not after a like.
                setReviewRegion();

            }else{
                // Clearing the flag makes the next load, for example a retry, render the whole
                // profile again.
                isLikeTrigger = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Placed after the try block so the loading state ends even when filling the views threw.
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the review list from a copy of the review items. The comment button holds the only
     * navigation to the review screen; list taps, the adapter's goToReview and the "View all" text
     * all reach it through performClick.
     */
    private void setReviewRegion() {


        final ArrayList<Item> reviewItems = new ArrayList<>();
        reviewItems.addAll(reviewInfo.getItems());

        comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ReviewRequestorActivity2.class);
                // The whole account object is passed so the review screen gets the account data
                // without another request.
                intent.putExtra("REVIEW_ITEM", accountInfo);
                intent.putExtra("REVIEW_ID", serviceId);
                intent.putExtra("FROM_USER_BIZ", true);
                startActivity(intent);
            }
        });

        adapter = new ReviewUserSimpleAdapter(ctx, R.layout.review_row_simple,reviewItems) {
            @Override
            public void goToReview() {
                comment_btn.performClick();
            }

            @Override
            public void goToUserProfile() {
                // Opens this same activity again with no extras; its Load uses
                // MyApplication.requestorUUID.
                Intent i = new Intent(ctx, UserInfoActivity.class);
                startActivity(i);
            }
        };

        comment_list.setAdapter(adapter);



        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                comment_btn.performClick();
            }
        });

        // More than three reviews shows the link, for example 5 gives "View all 5 comments.";
        // three or fewer hide it.
        if(reviewInfo.getReviewCount()>3){
            comment_count.setVisibility(View.VISIBLE);
            comment_count.setText("View all "+ reviewInfo.getReviewCount()+" comments.");

            comment_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment_btn.performClick();
                }
            });
        }else {
            comment_count.setVisibility(View.GONE);
        }

        comment_add.setVisibility(View.GONE);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_menu, menu);
        return true;
    }


    /**
     * Share and report come from the menu; any other item, including the home-up arrow, acts as
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.share:
                othersShare();
                break;
            case R.id.report:
                reportFunction();
                break;
            default:
                this.onBackPressed();
                break;
        }



        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, and the request code is matched against
        // cameraHelper's own codes; errors while handling a captured image are printed and
        // skipped.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE) cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA){
                try {
                    cameraHelper.onCaptureImageResult(data);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds a link post from the fields Load set; imgURL is null when the service has no images.
     */
    public void fbShare() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(desc)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    /**
     * Title and description are joined with no separator in the shared text.
     */
    public void gPlusShare() {
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();
        startActivityForResult(shareIntent, 0);
    }


    public void twitterShare() {
        // The text is built from the url field before the local url declared next shadows it;
        // Uri.encode escapes the text for the query string.
        String text = title + "\n" + url;
        String url = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(text);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the title and its copied text is only the description.
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    public void othersShare() {
        // Sends title, description and link as one plain-text message on three lines, with the
        // title also as the subject.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" +desc + "\n" + url);
        startActivity(sharingIntent);
    }

    private void showOptionsDialog() {
        try {
            // The item order fixes the indices clickAction expects: 0 is Report, 1 is Share.
            CharSequence[] cs = {"Report", "Share"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setItems(cs, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    clickAction(which);
                }
            });
            builder.show();

        } catch (Exception e) {

        }
    }

    /**
     * Any index other than 0, including 1, shares the profile.
     */
    private void clickAction(int position) {
        try {
            switch (position) {
                case 0:
                    reportFunction();
                    break;
                case 1:
                    othersShare();
                    break;
                default:
                    othersShare();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reportFunction(){
        // Reporting does nothing until a load has stored a non-empty xuuid, which is then passed
        // to the report screen.
        if (xuuid != null && !xuuid.equals("")) {
            Intent i = new Intent(this,ReportUserActivity.class);
            i.putExtra("XUUID", xuuid);
            startActivity(i);
        }
    }

    @Override
    protected void onStop () {
        super.onStop();
        // Only requests a collection after the activity stops; the runtime is free to ignore the
        // request.
        System.gc();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests a collection again once the activity is destroyed.
        Runtime.getRuntime().gc();
    }

}
