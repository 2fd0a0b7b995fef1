/*
 * Shows another user's public profile. On creation it binds the views, hides the profile panel and
 * starts a profile fetch keyed by MyApplication.publicUuid. A successful fetch stores the
 * AccountInfo and calls init, which fills the trust points, badge, avatar, name, rating and about
 * text, then starts a second fetch of the user's wall items that setReviewRegion hands to a
 * load-more list adapter. Status 2 or any other failure from the profile fetch hides the spinner
 * and shows the no-internet layout, whose retry button repeats the fetch. Leaving through back or
 * the menu sets three static MyApplication flags.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RViewWallOfPetLoadMoreAdapter;
import com.brametor.android.listAdapter.ReviewListAdapter5;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.model.publicAccountInfo.AccountInfo;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.task.GetMyWallTask;
import com.brametor.android.task.GetUserBizProfile;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class PublicUserDetailsActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Set only by a successful profile fetch. init and the trust-point click handler read it, so
     * it is null until the first success.
     */
    public AccountInfo accountInfo;
    /**
     * Trust points and their maximum, copied from accountInfo in init and reused by the click
     * handler that starts TrustPointActivity.
     */
    int tPoint, totalTpoint;
    private Context ctx;
    private Button list_button, retry_btn;
    private ProgressBar spinner;
    private LinearLayout no_internet;
    private ScrollView scrollView_panel;
    private TextView lbl_user_name, rapidpro_sub, trust_point_txt, review_txt, total_request_txt, no_review;
    ActionBar actionBar;
    String[] path = null;
    public ReviewListAdapter5 adapter5;
    private ImageView rapidpro_icon;
    public RatingBar ratingBar;
    ImageView circleImageView;
    LinearLayout profile_region;
    /**
     * Wall data from the second fetch; setReviewRegion reads its item list.
     */
    WallInfo_ personalItemsInfo_;
    LinearLayoutManager mlayoutManager;
    private RecyclerView reviewList;
    RequestInfo requestInfo;
    RViewWallOfPetLoadMoreAdapter adapter;
    EmojiconTextView about_me_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_user_details);
        myOnCreate();
    }

    /**
     * Binds every view and hides the list button, the profile panel and the no-internet layout. It
     * then tints the rating stars and shows the spinner before the first load, so the screen
     * starts in a loading state.
     */
    protected void myOnCreate() {

        actionBar = getSupportActionBar();
        // Relies on the theme providing an action bar, as does the title set in init.
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();

        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        ratingBar = (RatingBar) findViewById(R.id.business_rating_bar);
        review_txt = (TextView) findViewById(R.id.review_number);
        trust_point_txt = (TextView) findViewById(R.id.trust_point_txt);
        lbl_user_name = (TextView) findViewById(R.id.business_name_txt);
        rapidpro_sub = (TextView) findViewById(R.id.rapidpro_sub);
        no_review = (TextView) findViewById(R.id.no_review);
        total_request_txt = (TextView) findViewById(R.id.total_request_txt);
        profile_region = (LinearLayout) findViewById(R.id.profile_region);
        list_button = (Button) findViewById(R.id.list_button);
        list_button.setVisibility(View.GONE);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        circleImageView = (ImageView) findViewById(R.id.profile_avatar);

        rapidpro_icon = (ImageView) findViewById(R.id.rapidpro_icon);

        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        scrollView_panel.setVisibility(View.GONE);
        retry_btn = (Button) findViewById(R.id.retry_btn);

        reviewList = (RecyclerView) findViewById(R.id.reviewList);
        about_me_text =  (EmojiconTextView)findViewById(R.id.about_me_text);

        // Vertical layout for the wall items that setReviewRegion attaches later.
        mlayoutManager = new LinearLayoutManager(this);
        reviewList.setLayoutManager(mlayoutManager);

        no_internet.setVisibility(View.GONE);

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the same profile fetch with the spinner shown. The no-internet
                // layout is hidden at once rather than when the result arrives.
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        // A RatingBar progress drawable has three layers: 0 background, 1 secondary progress and 2
        // filled progress. Filled stars are tinted red and the rest light gray.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        spinner.setVisibility(View.VISIBLE);

        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the public profile for MyApplication.publicUuid. OnApiResult branches on statusCode:
     * 1 is success, 2 silently shows the retry layout, and any other value pops up a message
     * before showing the retry layout.
     */
    private void load() {

        new GetUserBizProfile(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, java.lang.String failReason) {
                if (statusCode == 1) { // success

                    // The account info is read from the task instance itself, so it is taken here
                    // inside the success branch.
                    accountInfo = this.getUserAccountInfo();
                    init();

                } else if (statusCode == 2) {

                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    /**
                     * Fail case
                     */
                    if (failReason != null) {
                        // An empty reason and a null one both fall back to the generic
                        // network-problem text, so the dialog never shows a blank message.
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi(MyApplication.publicUuid);
    }

    /**
     * Fetches the user's wall with the same uuid and the argument "1". Success feeds
     * setReviewRegion and status 2 shows the empty-list text. Other failures only pop up a message
     * and leave the profile panel as it is.
     */
    private void loadPet() {
        new GetMyWallTask(PublicUserDetailsActivity.this, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, java.lang.String failReason) {
                if (statusCode == 1) { // success

                    // wallInfo_ belongs to the task instance, so it is copied into the activity
                    // field before setReviewRegion reads it.
                    personalItemsInfo_ = wallInfo_;
                    setReviewRegion();

                } else if (statusCode == 2) { // no join any pet

                    no_review.setVisibility(View.VISIBLE);
                    no_review.setText(R.string.empty_user_pet_list);

                } else {
                    /**
                     * Fail case
                     */

                    Log.e("FAIL", "failed to load");
                    if (failReason == null) {
                        PopUpMsg.ServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(PublicUserDetailsActivity.this, getString(R.string.alert), failReason);
                    }
                }
            }

        }.callApi(MyApplication.publicUuid, "1");
    }

    /**
     * Fills the profile views from accountInfo. The whole body sits in one try, so an exception
     * from any getter skips every later step, including loadPet. The spinner is still hidden and
     * the panel shown afterwards.
     */
    @SuppressLint("NewApi")
    public void init() {
        try {
            /************* TrustPoint ************/
            tPoint = accountInfo.getTrustPoint();
            totalTpoint = accountInfo.getMaxTrustPoint();
            // A zero maximum leaves the trust text unset and not clickable. With 12 of 20 points
            // the text reads 12/20.
            if (totalTpoint != 0) {
                trust_point_txt.setText((tPoint + "/" + totalTpoint));
                trust_point_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Passes the points and every verification flag of the account as extras
                        // for TrustPointActivity to display.
                        Intent trustActivity = new Intent(PublicUserDetailsActivity.this,TrustPointActivity.class);
                        trustActivity.putExtra("TRUST_POINT", tPoint);
                        trustActivity.putExtra("MAX_TRUST_POINT", totalTpoint);
                        trustActivity.putExtra("IS_FACEBOOK_VERIFY", accountInfo.getFacebookVerified());
                        trustActivity.putExtra("IS_EMAIL_VERIFY", accountInfo.getEmailVerified());
                        trustActivity.putExtra("IS_PHONE_VERIFY", accountInfo.getMobileVerified());
                        trustActivity.putExtra("IS_ID_VERIFY", accountInfo.getIdVerified());
                        trustActivity.putExtra("IS_BUSINESS_VERIFY", accountInfo.getBusinessVerified());
                        trustActivity.putExtra("IS_GOOGLE_VERIFY", accountInfo.getGoogleVerified());
                        trustActivity.putExtra("IS_PRO_VERIFY", accountInfo.getProVerified());
                        startActivity(trustActivity);

                    }
                });
            }

            // intValue() unboxes the flag, so a null value throws and is caught below. A value of
            // 1 shows the premium icon and hides the subtitle; any other value shows the basic
            // icon and the subtitle.
            if (accountInfo.getProVerified().intValue() == 1) {
                rapidpro_icon.setImageResource(R.drawable.premium_icon);
                rapidpro_sub.setVisibility(View.INVISIBLE);
            } else {
                rapidpro_icon.setImageResource(R.drawable.basic_icon);
                rapidpro_sub.setVisibility(View.VISIBLE);
            }
            RapidImageLoader.display(circleImageView, accountInfo.getAvatarImage());
            // Concatenating with an empty string turns a null username into the text "null" rather
            // than throwing.
            lbl_user_name.setText("" + accountInfo.getUsername());
            actionBar.setTitle("" + accountInfo.getUsername());
            // intValue drops any fraction, so a rating of 3.7 shows as 3 stars.
            ratingBar.setRating(accountInfo.getRating().intValue());
            // Indicator mode makes the bar display-only, so taps cannot change the rating.
            ratingBar.setIsIndicator(true);
            if(accountInfo.getAboutMe() != null){
                // The text passes through EmojiUtil.decode before display. A null value leaves the
                // view unchanged.
                about_me_text.setText(EmojiUtil.decode(accountInfo.getAboutMe()));
            }
            // The wall fetch starts only after the profile has filled the views, so
            // setReviewRegion never runs before init.
            loadPet();
            total_request_txt.setText(accountInfo.getRequestCount());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // These run whether or not the try block completed.
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the empty-list text when the item list is null or empty. Either way it attaches a new
     * adapter over that list, so a later call replaces the previous adapter.
     */
    private void setReviewRegion() {
        if (personalItemsInfo_.getItems() != null && personalItemsInfo_.getItems().size() != 0) {
            no_review.setVisibility(View.GONE);
        }else {
            no_review.setVisibility(View.VISIBLE);
            no_review.setText(R.string.empty_user_pet_list);
        }

        adapter = new RViewWallOfPetLoadMoreAdapter(personalItemsInfo_.getItems(), reviewList,this,false);
        reviewList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        // Raised once the wall list is attached; onBackPressed clears it.
        MyApplication.fromUserDetail = true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home/up, is treated as back, and the item id is not checked.
        item.getItemId();
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the two navigation flags are set and
        // fromUserDetail is cleared.
        super.onBackPressed();
        MyApplication.onBackPressToDiscoverOnly = true;
        MyApplication.onBackPressToActivityOnly = true;
        MyApplication.fromUserDetail = false;
    }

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
}
