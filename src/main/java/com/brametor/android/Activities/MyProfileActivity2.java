/*
 * Shows the signed-in user's profile screen, built from the profile JSON cached on the application
 * object and refreshed from the server. onCreate binds the views and posts mRunnable, which calls
 * init only when a cached profile exists. init parses it into AccountInfo and fills the counters,
 * subscription text, business list and click handlers. onResume schedules mRunnable2, which runs
 * GetProfileInfoTask2 through callProfileApi; a qualifying result rewrites the cache and posts
 * mRunnable again, so init redraws. Static flags on MyApplication (confirmedAlready,
 * addBusinessSuccess, isProfileEdited, updateMyProfile, isProfileAvatarEdited) are read and
 * cleared here to decide when a refresh must be forced.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ServicesListAdapter;
import com.brametor.android.loader.ImageLoader;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

public class MyProfileActivity2 extends AppCompatActivity implements ConstantUtil {
    private TextView subscribe_status, subscription_status, ref_code, review_count, credit_count, trust_point, new_message_indicator, chat_icon, referal_txt, about_me_text;
    private ImageView profile_avatar;
    public ImageView arrow_right;
    LinearLayout pro_region, referral_region, support_chat_region, add_pet_layout_txt, invite_your_friend_region, no_internet, my_pet_region, my_post_region, about_me_region
            , credits_layout, trust_point_layout, reviews_layout, add_business_layout;
    /**
     * unread holds the last unread support-message count from callUnread; remainingServices starts
     * at 1 and is replaced from ServiceInfo on each init.
     */
    int totalTPoint, tPoint, unread = 0, remainingServices = 1;
    /**
     * Both start empty and are overwritten by init from AccountInfo, so their values are only
     * meaningful after the first successful init.
     */
    String expired_date = "", my_request_count = "";
    String myRefCode, lng, lat;
    MyApplication globV;
    DbUtils dbUtils;
    TooltipHelper tooltipHelper;
    Button  retry_btn;
    /**
     * Both handlers are created while the activity is constructed on the main thread, so their
     * posted runnables run on that thread; mHandler carries mRunnable (redraw from cache) and
     * mHandler2 carries mRunnable2 (server refresh), letting each be cancelled on its own.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    ServiceInfo serviceInfo;
    ReviewInfo reviewInfo;

    ServicesListAdapter adapter;

    public Service services;
    private TextView btnEditProfile;
    private ProgressBar spinner;
    private ScrollView profile_layout;
    private ImageView pro_badge;
    ProgressDialog pd;
    public AccountInfo accountInfo;
    private ActionBar actionBar;
    private ListView business_listView;

    /**
     * True only when the launching intent carried FROM_HOME as true; onBackPressed uses it to
     * choose between a plain back and relaunching HomeActivity.
     */
    public boolean fromHome = false;
    private View separator_listview;


    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            // With no cached profile (null or empty string) nothing is drawn; the screen stays as
            // laid out until a later profile result saves data and posts this runnable again.
            if (globV.getMyProfileInfo() == null || (globV.getMyProfileInfo().equals(""))) {
            } else {
                init();
            }
        }
    };
    Runnable mRunnable2 = new Runnable() {

        @Override
        public void run() {

            // A plain refresh is used normally; if a service was just closed (confirmedAlready) or
            // a business was just added (addBusinessSuccess), the refresh is forced so the task's
            // result is saved even if unchanged.
            if (!MyApplication.confirmedAlready && !MyApplication.addBusinessSuccess) {
                callProfileApi(false);
            } else {
                callProfileApi(true);
            }
        }
    };
    /**
     * Fallback avatar address, kept when DbUtils has no stored avatar; once loadAvatar finds a
     * stored one, it replaces this value for the rest of the activity's life.
     */
    String avatarPath = "http://api.example/images/account/general.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_profile_new3);
        // The Facebook SDK is initialised before any view work so that inviteFbFriends can later
        // build and show its dialog.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        globV = (MyApplication) getApplicationContext();

        actionBar = getSupportActionBar();
        // Enabling the up arrow makes its menu id fall through to the default branch of
        // onOptionsItemSelected, which calls onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);

        profile_layout = (ScrollView) findViewById(R.id.profile_layout);
        profile_avatar = (ImageView) findViewById(R.id.profile_avatar);
        pro_badge = (ImageView) findViewById(R.id.pro_badge);
        review_count = (TextView) findViewById(R.id.review_count_num);
        new_message_indicator = (TextView) findViewById(R.id.unread_indicator);
        chat_icon = (TextView) findViewById(R.id.chat_icon);
        credit_count = (TextView) findViewById(R.id.credit_count);
        ref_code = (TextView) findViewById(R.id.referral_code_txt);
        trust_point = (TextView) findViewById(R.id.verification_txt);
        subscribe_status = (TextView) findViewById(R.id.sub_status);
        btnEditProfile = (TextView) findViewById(R.id.btnEditProfile);
        referal_txt = (TextView) findViewById(R.id.referal_txt);
        about_me_text = (TextView) findViewById(R.id.about_me_text);
        subscription_status = (TextView) findViewById(R.id.subscription_status);
        spinner = (ProgressBar) findViewById(R.id.service_profile_progress_bar);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        add_business_layout = (LinearLayout) findViewById(R.id.add_business_layout);
        pro_region = (LinearLayout) findViewById(R.id.pro_region);
        referral_region = (LinearLayout) findViewById(R.id.referral_region);
        support_chat_region = (LinearLayout) findViewById(R.id.support_chat_region);
        my_pet_region = (LinearLayout) findViewById(R.id.my_pet_region);
        my_post_region = (LinearLayout) findViewById(R.id.my_post_region);
        credits_layout = (LinearLayout) findViewById(R.id.credits_layout);
        reviews_layout = (LinearLayout) findViewById(R.id.reviews_layout);
        trust_point_layout = (LinearLayout) findViewById(R.id.trust_point_layout);
        about_me_region = (LinearLayout) findViewById(R.id.about_me_region);
        add_pet_layout_txt = (LinearLayout) findViewById(R.id.add_pet_layout_txt);
        invite_your_friend_region = (LinearLayout) findViewById(R.id.invite_your_friend_region);
        retry_btn = (Button) findViewById(R.id.retry_btn);
        business_listView = (ListView) findViewById(R.id.business_list);
        separator_listview = findViewById(R.id.separator_listview);

        pro_badge.setVisibility(View.GONE);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always forces the refresh, so a successful result is saved and redrawn
                // even if the cached copy matches.
                callProfileApi(true);
            }
        });

        // Only the part of the label between the given opening and closing brackets is passed to
        // PopUpMsg as clickable with the given colour; SPANNABLE keeps the spans it returns.
        referal_txt.setText(PopUpMsg.addClickablePart("Referral Code (Earn)", "#39b54a", "(", ")"), TextView.BufferType.SPANNABLE);

        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        dbUtils = new DbUtils();
        // The title is set from the locally stored username before any profile data loads; init
        // sets it again after parsing.
        actionBar.setTitle(EmojiUtil.decode(dbUtils.getUsername()));
        arrow_right = (ImageView) findViewById(R.id.arrow_right);

        // The extra is read only when present, so an intent without it leaves fromHome false.
        if (getIntent().hasExtra("FROM_HOME")) {
            fromHome = getIntent().getBooleanExtra("FROM_HOME", false);
        }

        Typeface iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.invite_friends), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.my_pet_icon), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.my_home_icon), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.chat_icon), iconFont);


        // The first draw is deferred by 100 ms through mHandler, so it runs after onCreate returns
        // and mRunnable's empty-cache check decides whether init runs at all.
        mHandler.postDelayed(mRunnable, 100);


    }


    /**
     * Runs GetProfileInfoTask2 with b as the task's force flag; on status 1 the result is stored
     * in the application cache and mRunnable is posted, which makes init redraw. Saving happens
     * when the cache differs from accountInfo, when b is true, or when either static flag is set,
     * so a forced call always redraws on success.
     */
    private void callProfileApi(final boolean b) {
        new GetProfileInfoTask2(getApplicationContext(), b) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                try {
                    if (statusCode == 1) {
                        if (!globV.getMyProfileInfo().equals(accountInfo) || b || MyApplication.confirmedAlready || MyApplication.addBusinessSuccess) {
                            //save json
                            globV.setMyProfileInfo(accountInfo);
                            mHandler.postDelayed(mRunnable, 100);
                        }

                    }
                    // Any pending delayed refresh is dropped once a result arrives, so a scheduled
                    // mRunnable2 does not start a second request; this runs for failed statuses
                    // too.
                    mHandler2.removeCallbacks(mRunnable2);

                    // confirmedAlready is cleared after every result, so a close-service follow-up
                    // forces only one refresh; later mRunnable2 runs fall back to non-forced
                    // unless addBusinessSuccess is still set.
                    MyApplication.confirmedAlready = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the result, such as a null cache when equals is
                    // called, is reported only as a short snackbar; the cache and screen are left
                    // as they were.
                    Snackbar.make(profile_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
                }
            }
        }.callApi();
    }

    /**
     * The displayed image comes from the DbUtils avatar path if set, otherwise from avatarPath;
     * the click handler instead passes accountInfo's avatar, so it needs init to have parsed a
     * profile first.
     */
    private void loadAvatar() {

        if (dbUtils.getAvatarImage() != null) {
            avatarPath = dbUtils.getAvatarImage();
        }

        ImageLoader imageLoader = new ImageLoader(this);
        imageLoader.DisplayImage(avatarPath, profile_avatar);

        profile_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfileActivity2.this, PhotoViewerActivity2.class);
                intent.putExtra("PHOTO_URL", accountInfo.getAvatarImage());
                intent.putExtra("PHOTO_TYPE", "single_image");
                intent.putExtra("PHOTO_SIZE", 1);

                startActivity(intent);
            }
        });
    }

    /**
     * A user without a mobile number on the parsed profile is sent to PhoneForceActivity; only
     * users with a number go straight to BrowseCategoryActivity.
     */
    private void addBusiness() {
        if (accountInfo.getMobileNum() == null) {
            Intent i = new Intent(getApplicationContext(), PhoneForceActivity.class);
            startActivity(i);
        }else{
            Intent i = new Intent(getApplicationContext(), BrowseCategoryActivity.class);
            startActivity(i);
        }
    }

    /**
     * Parses the cached JSON and, if that yields an AccountInfo, fills the screen. Because
     * mRunnable runs on the main thread, each runOnUiThread block here runs at once and in order,
     * so serviceInfo set in the first block is ready for the business-list code after it. A parse
     * that returns null skips everything except cancelling pending redraws.
     */
    private void init() {
        String profileJson = globV.getMyProfileInfo();
        accountInfo = (AccountInfo) JsonUtil.toModel(profileJson, AccountInfo.class);
        if (accountInfo != null) {
            loadAvatar();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    serviceInfo = accountInfo.getServiceInfo();
                    reviewInfo = accountInfo.getReviewInfo();

                    // services keeps the first service only when the list is non-empty; with an
                    // empty list it keeps whatever value it had before and only a log line is
                    // written.
                    if (accountInfo.getServiceInfo().getServices().size() > 0)
                        services = accountInfo.getServiceInfo().getServices().get(0);
                    else
                    {
                        Log.e("HERE","already null");
                    }

                    remainingServices = serviceInfo.getRemainingServices();
                    totalTPoint = accountInfo.getMaxTrustPoint();
                    tPoint = accountInfo.getTrustPoint();
                    expired_date = accountInfo.getExpireDate();
                    Log.e("SubDate", "1Unconverted Date:" + expired_date);
                    myRefCode = accountInfo.getReferralCode();
                    my_request_count = accountInfo.getRequestCount();

                    //get about me story from api
                    if (accountInfo.getAboutMe() == null) {
                        about_me_text.setVisibility(View.GONE);
                        arrow_right.setVisibility(View.GONE);
                    } else {
                        about_me_text.setVisibility(View.GONE);
                        arrow_right.setVisibility(View.VISIBLE);
                    }

                    // A fresh DbUtils is created so the title and pro status below come from the
                    // values stored now.
                    dbUtils = new DbUtils();

                    //set username here
                    if (dbUtils.getUsername() != null)
                        actionBar.setTitle(EmojiUtil.decode(dbUtils.getUsername()));

                    Log.e("SubDate", "Unconverted Date:" + expired_date);
                    // Pro status comes from the locally stored flag, not from AccountInfo; "1"
                    // shows the expiry date formatted as dd LLL yyyy inside the exp_date template,
                    // any other value shows the no-subscription text. Both branches open
                    // RapidProActivity3 on tap.
                    if (dbUtils.getProVerified().equals("1")) {
                        //show expiry date as dd LLL yyyy
                        String date = "";

                        date = DateUtils.convertToNormalTimezone(expired_date, "dd LLL yyyy");
                        Log.e("SubDate", "Converted Date:" + date);
                        subscription_status.setText(String.format(getString(R.string.exp_date), date));

                        pro_region.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), RapidProActivity3.class);
                                startActivity(intent);
                            }
                        });

                    } else {
                        subscription_status.setText(getString(R.string.no_subscription));
                        pro_region.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), RapidProActivity3.class);
                                startActivity(intent);
                            }
                        });

                    }


                    //Pro badge
                    if (dbUtils.getProVerified().equals("1")) {
                        pro_badge.setVisibility(View.VISIBLE);
                    }

                    btnEditProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(getApplicationContext(), EditProfileActivity.class);
                            startActivity(i);

                        }
                    });

                    // The count is written only when positive, so zero reviews keeps whatever the
                    // layout or an earlier redraw showed.
                    if (reviewInfo.getReviewCount() > 0)
                        review_count.setText(String.valueOf(reviewInfo.getReviewCount()));
                    reviews_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.fromProfile = true;
                            Intent intent = new Intent(getApplicationContext(), MyReviewActivity2.class);
                            startActivity(intent);
                        }
                    });

                    // Credits come from the parsed profile; the tap handler opens an explanatory
                    // web window rather than a credits screen.
                    credit_count.setText("" + accountInfo.getCredits());
                    credits_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pCredit = Integer.parseInt(dbUtils.getCredits());
                            TipsWindow.setWebView(MyProfileActivity2.this, "http://app.example/what-is-credits/", getString(R.string.what_are_credits), true);
                        }
                    });

                    trust_point.setText("" + tPoint);
                    trust_point_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getApplicationContext(), MyProfileTrustPoint.class);
                            startActivity(i);
                        }
                    });

                    // A missing code and the literal text "null" are both treated as absent; for
                    // example " null " trims to "null" and shows not_available.
                    if (myRefCode != null && !myRefCode.trim().equals("null")) {
                        ref_code.setText(myRefCode);
                    } else {
                        ref_code.setText(R.string.not_available);
                    }
                    ref_code.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the code forwards to referral_region's own click handler,
                            // which is looked up at tap time, so both open
                            // ShareEarnCreditsActivity.
                            referral_region.performClick();
                        }
                    });
                    referral_region.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), ShareEarnCreditsActivity.class);
                            startActivity(intent);
                        }
                    });

                    support_chat_region.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), SupportChatUser.class));
                        }
                    });

                    invite_your_friend_region.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getApplicationContext(), ShareEarnCreditsActivity.class);
                            startActivity(i);
                        }
                    });

                    my_pet_region.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getApplicationContext(), ListOfPetsActivity.class);
                            startActivity(i);
                        }
                    });

                    my_post_region.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getApplicationContext(), PostListActivity.class);
                            startActivity(i);
                        }
                    });

                    about_me_region.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getApplicationContext(), AddPetStoryReadActivity.class);
                            i.putExtra("ABOUT_ME", true);
                            i.putExtra("READ_ONLY", false);
                            startActivity(i);
                        }
                    });

                    // The loading spinner is hidden and the profile scroll view shown only after
                    // all fields and handlers above are in place.
                    spinner.setVisibility(View.GONE);
                    profile_layout.setVisibility(View.VISIBLE);
                }
            });
            // When services exist, the list replaces the separator; the first service's first
            // location, if any, becomes MyApplication.myAddress.
            if (serviceInfo.getServices().size() != 0) {
                separator_listview.setVisibility(View.GONE);
                business_listView.setVisibility(View.VISIBLE);
                if (serviceInfo.getServices().get(0).getServiceLocation() != null && serviceInfo.getServices().get(0).getServiceLocation().size() > 0) {
                    MyApplication.myAddress = serviceInfo.getServices().get(0).getServiceLocation().get(0).getFullAddress();
                }
                // The adapter's option callback records the tapped service's id globally before
                // showOptionsDialog, because the list and close tasks read
                // MyApplication.userServiceId rather than a position.
                adapter = new ServicesListAdapter(MyProfileActivity2.this, R.layout.category_row, serviceInfo.getServices(), true) {

                    @Override
                    public void onOptionSelected(int position) {
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(position).getId());
                        showOptionsDialog(position);
                    }
                };
                business_listView.setAdapter(adapter);
                // A row tap records that service's id globally and opens its details screen with
                // the current and maximum trust points as extras.
                business_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(position).getId());
                        Intent i = new Intent(getApplicationContext(), NewBusinessDetailsActivity2.class);
                        i.putExtra("TRUST_POINT", tPoint);
                        i.putExtra("MAX_TRUST_POINT", totalTPoint);
                        startActivity(i);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                });
                // The first service's id is the default selection until a row or its options are
                // tapped.
                MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(0).getId());
            } else {
                separator_listview.setVisibility(View.VISIBLE);
                business_listView.setVisibility(View.GONE);
            }



            add_business_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBusiness();
                }
            });

            // The add-business tooltip appears only when there are no services and no business was
            // just added, and tooltipHelper is created at most once per activity so repeated
            // redraws do not stack tooltips.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (serviceInfo == null || serviceInfo.getServices().size() == 0) {
                        if (!MyApplication.addBusinessSuccess) {
                            if (tooltipHelper == null) {
                                tooltipHelper = new TooltipHelper(add_business_layout, getString(R.string.list_service_tooltext), MyProfileActivity2.this, Tooltip.Gravity.TOP);
                            }
                        }
                    }
                }
            });

            // The flag is cleared after the tooltip check, so a just-added business suppresses the
            // tooltip for one redraw only.
            if (MyApplication.addBusinessSuccess) {
                MyApplication.addBusinessSuccess = false;
            }

        }
        // Cancels any queued mRunnable so a redraw posted while this one ran does not repeat the
        // same work.
        mHandler.removeCallbacks(mRunnable);
    }


    /**
     * Fetches resume info and, on status 1, copies the unread and remaining counts into
     * MyApplication statics for other screens. A non-zero support count, such as 3, shows "3" in
     * the indicator and hides the chat icon; zero reverses this.
     */
    private void callUnread() {
        new GetResumeInfoTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    unread = getInfo().getUnreadSupportMessage();
                    Log.i(getLocalClassName(), "Success");
                    MyApplication.messageCount = getInfo().getUnreadCount();
                    MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                    MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();
                    MyApplication.remainBiz = getInfo().getRemainingBiz();
                    MyApplication.remainReq = getInfo().getRemainingRequest();
                    if (unread != 0) {
                        new_message_indicator.setText("" + getInfo().getUnreadSupportMessage());
                        new_message_indicator.setVisibility(View.VISIBLE);
                        chat_icon.setVisibility(View.GONE);
                    } else {
                        new_message_indicator.setVisibility(View.GONE);
                        chat_icon.setVisibility(View.VISIBLE);

                    }
                    Log.e("Unread", "Support" + getInfo().getUnreadSupportMessage());

                }
            }
        }.callApi();


    }

    public void inviteFbFriends() {
        String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
        String previewImageUrl = "http://app.example/images/app_invites_logo.jpg";

        // The invite dialog is shown only when the SDK reports it can be shown; otherwise the call
        // does nothing.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        System.gc();

        super.onResume();

        // The server refresh is delayed by 2 s; onPause cancels it, so leaving the screen sooner
        // skips that refresh.
        mHandler2.postDelayed(mRunnable2, 2000);


            // Called from onResume, which already runs on the main thread, so this starts the
            // unread request immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callUnread();
                }
            });


        // An edit on another screen forces a refresh, and both flags are cleared so the next
        // resume does not repeat it.
        if (MyApplication.isProfileEdited || MyApplication.updateMyProfile) {
            callProfileApi(true);
            MyApplication.isProfileEdited = false;
            MyApplication.updateMyProfile = false;
        }
        // Only the avatar is redrawn here, from the stored avatar path.
        if (MyApplication.isProfileAvatarEdited) {
            loadAvatar();
            MyApplication.isProfileAvatarEdited = false;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler2.removeCallbacks(mRunnable2);
        System.gc();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_setting, menu);
        MenuItem settingItem = menu.findItem(R.id.profile_setting);
        Drawable icon = settingItem.getIcon();
        // mutate gives each icon its own drawable state, so the grey filter does not spread to
        // other users of the same drawable resource.
        icon.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        settingItem.setIcon(icon);

        MenuItem refreshBtn = menu.findItem(R.id.refresh_btn);
        Drawable refresh = refreshBtn.getIcon();
        refresh.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        refreshBtn.setIcon(refresh);


        return true;
    }
    @Override
    public void onBackPressed() {
        // Opened from home, back behaves normally; otherwise HomeActivity is started with clearing
        // flags and this activity finishes with the reverse animation.
        if(fromHome){
            super.onBackPressed();
        }else {
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Refresh forces the profile request so the result is saved and redrawn even if
            // unchanged.
            case R.id.refresh_btn:
                callProfileApi(true);
                break;

            case R.id.profile_setting:
                Intent i = new Intent(this, SettingActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            // Any other item, including the up arrow, is handled as back; every branch reports the
            // event as handled.
            default:
                onBackPressed();
        }
        return true;
    }

    /**
     * Builds the per-service menu: a listed service (status 1) gets only the unlist option, any
     * other status gets the listing option plus close. Item 0 goes to toggleListing and item 1 to
     * close_service_function; exceptions only log.
     */
    private void showOptionsDialog(final int position) {
        try {
            CharSequence[] cs;
            if (serviceInfo.getServices().get(position).getStatus() == 1) {
                cs = new CharSequence[]{listingOptionLabel(position)};
            } else {
                cs = new CharSequence[]{listingOptionLabel(position), getString(R.string.close_service_string)};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            toggleListing(position);
                            break;
                        case 1:
                            close_service_function();
                            break;
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0 sets the requested status to "1" and lists at once; status 1 sets "0" and asks
     * first. Any other status does nothing, so its first menu item has no effect.
     */
    private void toggleListing(int position) {
        try {
            switch (serviceInfo.getServices().get(position).getStatus()) {
                case 0:
                    MyApplication.my_service_status = "1";
                    ListingTask();
                    break;
                case 1:
                    MyApplication.my_service_status = "0";
                    unListConfirmation();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0 gives the list label and 1 the unlist label; any other status, or an exception
     * reading it, falls through to the service_listed label.
     */
    private String listingOptionLabel(int position) {
        try {

            switch (serviceInfo.getServices().get(position).getStatus()) {
                case 0:
                    return getString(R.string.service_list);
                case 1:
                    return getString(R.string.service_unlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.service_listed);
    }


    /**
     * Only the positive button runs ListingTask; cancel just dismisses, leaving
     * MyApplication.my_service_status at the "0" set by toggleListing.
     */
    public void unListConfirmation() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        ListingTask();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.unlist_service_dialog)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
    }

    /**
     * Confirmation before closing; only the positive button calls close_service_task.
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

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.close_service_dialog)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
    }


    /**
     * On success the flags tell other screens to reload, mRunnable redraws from the current cache
     * at once, and mRunnable2 runs 1 s later; since confirmedAlready is now true it forces a
     * profile refresh. Unread counts are fetched again too.
     */
    public void close_service_task() {

        new ServiceDeleteTask2(this.getApplicationContext(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    Toast.makeText(ctx, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();
                    MyApplication.confirmedAlready = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.updateTaskInbox = true;
                    mHandler.post(mRunnable);
                    mHandler2.postDelayed(mRunnable2, 1000);

                    //update
                    callUnread();

                } else {
                    // A server-supplied reason is shown when present, otherwise the generic
                    // close-failed message.
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(MyProfileActivity2.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.service_close_failed));
                    }
                }
            }
        }.callApi();
    }

    /**
     * Sends the listing change; status 1 forces a profile refresh so the list shows the new state,
     * status 2 shows a network message, and any other status shows failReason unless it is null or
     * empty, in which case the network message is used.
     */
    public void ListingTask() {
        new EditMyServiceTask2(this.getApplicationContext(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {


                    callProfileApi(true);

                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                        } else {
                            PopUpMsg.ServerMsg(MyProfileActivity2.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(MyProfileActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                    }
                }
            }
        }.callApi("3");
    }

    /**
     * The dialog is spinner style, indeterminate and cannot be dismissed by back or outside taps,
     * and is kept in pd so it can be dismissed later.
     */
    private void loadingProgress() {
        pd = new ProgressDialog(this);
        // Use ProgressDialog.STYLE_HORIZONTAL to show a progress
        // bar. The default
        // is the spinner version
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getResources().getString(R.string.loading));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    private class CallApi extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {

            no_internet.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);

            loadingProgress();
        }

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
