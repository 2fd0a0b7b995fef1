/*
 * Shows the signed-in user's profile screen, rendering it from a profile JSON string held on the
 * application object and refreshing that string from the server. Becoming visible and resuming
 * both go through resumeTask, which schedules mRunnable2 to fetch the profile and the unread
 * counts. A successful fetch stores the profile and posts mRunnable, which calls init to parse it
 * and bind every text, click listener and the services list. Each services list item opens an
 * options dialog whose choices lead to list, unlist or close tasks, and these fetch the profile
 * again on success. Many cross-screen flags are static fields on MyApplication that are read here
 * and then cleared, so the order of those reads and resets matters.
 */
package com.brametor.android.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.brametor.android.Activities.AddPetStoryReadActivity;
import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.EditProfileActivity;
import com.brametor.android.Activities.EmailActivity;
import com.brametor.android.Activities.HelpCenterActivity;
import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.Activities.ListOfPetsActivity;
import com.brametor.android.Activities.MyProfileTrustPoint;
import com.brametor.android.Activities.MyReviewActivity2;
import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.Activities.PhoneForceActivity;
import com.brametor.android.Activities.PostListActivity;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.ShareEarnCreditsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ServicesListAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.AccountInfo.ServiceLocation;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;

/**
 * Implements ConstantUtil, so its constants can be used without qualification. View references are
 * bound in onCreateView, and the profile-derived state is filled in by init.
 */
public class MyProfileFragment extends Fragment implements ConstantUtil {

    public boolean fromHome = false;

    /**
     * Bound in onCreateView. Most of these regions get their click listeners only in init, so
     * tapping them does nothing until the first successful render.
     */
    LinearLayout my_pet_region, my_post_region, pro_region, referral_region, support_chat_region, add_business_layout, add_pet_layout_txt, about_me_region, invite_your_friend_region, no_internet;
    private TextView subscription_status;
    private TextView review_count, referal_txt, credit_count, username, subscribe_status, about_me_text;
    private TextView ref_code, trust_point, new_message_indicator, chat_icon;
    private ImageView setting, pro_badge;
    public ImageView arrow_right, refresh;
    private LinearLayout reviews_layout,credits_layout, trust_point_layout;
    private TextView btnEditProfile;
    /**
     * Unread support-message count written by callUnread and passed to the help center as
     * UNREAD_SUPPORT. It stays 0 until an unread call succeeds.
     */
    int unread = 0;

    /**
     * Cast in onActivityCreated. It holds the cached profile JSON that mRunnable and
     * callProfileApi read.
     */
    MyApplication globV;
    DbUtils dbUtils;
    ProgressDialog pd;

    /**
     * Sub-objects of accountInfo, replaced on each render by init and read by the list, the dialog
     * and the status helpers.
     */
    ServiceInfo serviceInfo;
    ReviewInfo reviewInfo;
    public Service services;
    /**
     * Overwritten from serviceInfo in init, so the initial 1 applies only before the first parse.
     */
    int remainingServices = 1;
    /**
     * Current and maximum trust points from the profile. Both are forwarded to the service details
     * screen when a list item is tapped.
     */
    int tPoint, totalTPoint;
    String lat, lng;
    /**
     * Raw expiry value from the profile. It is converted to "dd LLL yyyy" only for pro-verified
     * users.
     */
    String expired_date = "";
    String myRefCode;
    String my_request_count = "";
    private ProgressBar spinner;
    private ServicesListAdapter adapter;
    private ListView business_listView;
    /**
     * Created at most once, by init, and only while the user has no services.
     */
    TooltipHelper tooltipHelper;
    Button retry_btn;
    SimpleDraweeView profile_avatar;
    private View separator_listview;
    ScrollView profile_layout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs after onCreateView, so retry_btn and setting are already bound here. Retry forces a
     * fresh profile fetch and render.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before mRunnable or any API callback reads globV.
        globV = (MyApplication) getActivity().getApplicationContext();

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callProfileApi(true);
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=  new Intent(getActivity().getApplicationContext(), SettingActivity.class);
                startActivity(i);}});
    }

    /**
     * Inflates the layout and binds every view, but shows no profile data yet. That data arrives
     * later through mRunnable and init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_profile_new3, container, false);

        profile_layout = (ScrollView) v.findViewById(R.id.profile_layout);
        profile_avatar = (SimpleDraweeView) v.findViewById(R.id.profile_avatar);
        pro_badge = (ImageView) v.findViewById(R.id.pro_badge);
        setting = (ImageView) v.findViewById(R.id.setting);
        review_count = (TextView) v.findViewById(R.id.review_count_num);
        username = (TextView) v.findViewById(R.id.username);
        new_message_indicator = (TextView) v.findViewById(R.id.unread_indicator);
        chat_icon = (TextView) v.findViewById(R.id.chat_icon);
        credit_count = (TextView) v.findViewById(R.id.credit_count);
        ref_code = (TextView) v.findViewById(R.id.referral_code_txt);
        trust_point = (TextView) v.findViewById(R.id.verification_txt);
        subscribe_status = (TextView) v.findViewById(R.id.sub_status);
        btnEditProfile = (TextView) v.findViewById(R.id.btnEditProfile);
        referal_txt = (TextView) v.findViewById(R.id.referal_txt);
        about_me_text = (TextView) v.findViewById(R.id.about_me_text);
        subscription_status=(TextView) v.findViewById(R.id.subscription_status);
        spinner= (ProgressBar)v.findViewById(R.id.service_profile_progress_bar);
        no_internet= (LinearLayout)v.findViewById(R.id.layout_no_internet);

        add_business_layout=(LinearLayout)v.findViewById(R.id.add_business_layout);
        pro_region=(LinearLayout)v.findViewById(R.id.pro_region);
        referral_region=(LinearLayout)v.findViewById(R.id.referral_region);
        support_chat_region=(LinearLayout)v.findViewById(R.id.support_chat_region);
        my_pet_region=(LinearLayout)v.findViewById(R.id.my_pet_region);
        my_post_region=(LinearLayout)v.findViewById(R.id.my_post_region);
        credits_layout=(LinearLayout)v.findViewById(R.id.credits_layout);
        reviews_layout=(LinearLayout)v.findViewById(R.id.reviews_layout);
        trust_point_layout=(LinearLayout)v.findViewById(R.id.trust_point_layout);
        about_me_region=(LinearLayout)v.findViewById(R.id.about_me_region);
        add_pet_layout_txt=(LinearLayout)v.findViewById(R.id.add_pet_layout_txt);
        invite_your_friend_region=(LinearLayout)v.findViewById(R.id.invite_your_friend_region);
        retry_btn=(Button)v.findViewById(R.id.retry_btn);
        refresh=(ImageView)v.findViewById(R.id.refresh);
        business_listView =(ListView)v.findViewById(R.id.business_list);
        separator_listview=v.findViewById(R.id.separator_listview);

        // The badge starts hidden, and init only sets it to GONE again for pro-verified users.
        pro_badge.setVisibility(View.GONE);

        //setClickableSpan
        referal_txt.setText(PopUpMsg.addClickablePart("Referral Code (Earn)", "#39b54a", "(", ")"), TextView.BufferType.SPANNABLE);

        // The offline panel and the services spinner both start hidden. Init hides the spinner
        // again and reveals profile_layout once everything is bound.
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        // Local store for user fields such as avatar, phone, email and username. Init replaces it
        // with a new instance on each render.
        dbUtils = new DbUtils();
        arrow_right = (ImageView) v.findViewById(R.id.arrow_right);

       // Manual refresh passes true, so init reruns even when the server profile matches the
       // cached one.
       refresh.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               callProfileApi(true);
           }
       });
        // Applies the icon font to these containers so their text glyphs render as icons.
        Typeface iconFont = FontManager.getTypeface(getActivity().getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(v.findViewById(R.id.invite_friends), iconFont);
        FontManager.markAsIconContainer(v.findViewById(R.id.my_pet_icon), iconFont);
        FontManager.markAsIconContainer(v.findViewById(R.id.my_home_icon), iconFont);
        FontManager.markAsIconContainer(v.findViewById(R.id.chat_icon), iconFont);

        return v;
    }

    /**
     * Both handlers use the Looper of the thread that constructs the fragment. mHandler carries
     * the render runnable mRunnable and mHandler2 carries the fetch runnable mRunnable2, so each
     * can be cancelled on its own.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();


   /**
    * Background refresh. It forces a render when a service was just closed or added, and otherwise
    * renders only if the server data changed. For example, after close_service_task sets
    * confirmedAlready, this calls callProfileApi(true).
    */
   Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.confirmedAlready || MyApplication.addBusinessSuccess) {
                callProfileApi(true);
            } else {
                callProfileApi(false);
            }

            // Runs after either branch, so the support badge is refreshed on every scheduled pass.
            callUnread();

        }
    };

    /**
     * Keeps the first-visibility render to a single post. Later visibility changes rely on
     * resumeTask and the fetch result.
     */
    boolean _areLecturesLoaded = false;

    /**
     * The first time the hint turns true, mRunnable renders whatever profile is already cached,
     * before any network result arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !_areLecturesLoaded) {
            mHandler.post(mRunnable);
            _areLecturesLoaded = true;
        }
        // Called for both true and false hints, but resumeTask does nothing while the fragment is
        // not visible.
        resumeTask();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resume follows the same path as becoming visible. When a fetch result arrives,
        // callProfileApi removes any mRunnable2 posts that are still pending.
        resumeTask();

    }

    /**
     * Acts only while visible. It schedules a background fetch 500 ms out and handles the edit
     * flags at once: a profile or update flag forces an immediate fetch, and an avatar flag
     * reloads only the avatar. Each flag is cleared right after use so the next resume does not
     * repeat the work.
     */
    private void resumeTask() {
        if (getUserVisibleHint()) {
            mHandler2.postDelayed(mRunnable2, 500);

            // One forced fetch clears both flags. The delayed mRunnable2 still runs unless this
            // fetch's result removes it first.
            if (MyApplication.isProfileEdited || MyApplication.updateMyProfile) {
                callProfileApi(true);
                MyApplication.isProfileEdited = false;
                MyApplication.updateMyProfile = false;
            }

            // Reloads the avatar from the locally stored path first, so an edited avatar shows
            // without a server call.
            if (MyApplication.isProfileAvatarEdited) {
                loadAvatar();
                MyApplication.isProfileAvatarEdited = false;


            }
        }

    }

    /**
     * Model parsed from the cached JSON by init. loadAvatar falls back to its avatar when no local
     * avatar is stored.
     */
    public AccountInfo accountInfo;

    /**
     * Fetches the profile, with b forcing a render even when nothing changed. On status 1 it may
     * store the result and post mRunnable 100 ms later. Any result cancels pending mRunnable2
     * posts and clears confirmedAlready, so one pass consumes that flag. Errors inside the
     * callback show a snackbar, while errors starting the task are only printed.
     */
    private void callProfileApi(final boolean b){
        try {
            // The task gets the activity and the force flag, and OnApiResult runs when the request
            // completes.
            new GetProfileInfoTask2(getActivity(), b) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {

                    try {


                        if (statusCode == 1) {


                            // Stores and renders when the cached profile differs from accountInfo,
                            // when b is true, or when a close or add flag is set. For example,
                            // with b false, no flags and equal data, both the store and the render
                            // are skipped.
                            if (!globV.getMyProfileInfo().equals(accountInfo)|| b || MyApplication.confirmedAlready || MyApplication.addBusinessSuccess) {
                                globV.setMyProfileInfo(accountInfo);
                                mHandler.postDelayed(mRunnable, 100);
                            }

                        }
                        // Runs whatever the status, so a scheduled background fetch does not also
                        // run after this result.
                        mHandler2.removeCallbacks(mRunnable2);
                        MyApplication.confirmedAlready = false;
                    }catch (Exception e){
                        e.printStackTrace();
                        Snackbar.make(profile_layout,R.string.something_wrong_text,Snackbar.LENGTH_SHORT).show();
                    }

                }
            }.callApi();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Avatar source used by loadAvatar, replaced on each call by the local or server path.
     */
    String avatarPath = "http://api.app.example/images/account/general.jpg";

    /**
     * Renders only when the cached profile string is non-null and non-empty. Init removes any
     * further queued copies of this runnable.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (globV.getMyProfileInfo() != null && !globV.getMyProfileInfo().equals("")) {
                init();
            }

        }
    };

    /**
     * The view uses the stored avatar, or the server avatar from accountInfo when none is stored.
     * The click listener and its one-image list
     * are rebuilt on each call, so the slider always opens the image current at that call.
     */
    private void loadAvatar() {
        if (dbUtils.getAvatarImage() != null) {
            avatarPath = dbUtils.getAvatarImage();
        } else {
            avatarPath = accountInfo.getAvatarImage();
        }


        // Rounding params are applied on every call, before the new image controller is set.
        profile_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
        profile_avatar.setController(ImageUtils.getController(profile_avatar, avatarPath, 180, 180));

        // The slider receives a one-element list with an empty second ImageModel argument.
        final ArrayList<ImageModel> urls = new ArrayList<>();
        urls.add(new ImageModel(avatarPath, ""));

        profile_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), ImageSliderActivity2.class);
                i.putExtra("image_list", urls);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // Zero enter and exit animations open the slider with no transition.
                getActivity().overridePendingTransition(0,0);
            }
        });

    }


    /**
     * Gates adding a business. With no stored mobile number the user goes to PhoneForceActivity;
     * with a number but no email, to EmailActivity; only with both, to BrowseCategoryActivity. A
     * null or empty value counts as missing.
     */
    private void addBusiness() {
        if (dbUtils.getMobileNum() != null && !dbUtils.getMobileNum().equals("")) {

            if (dbUtils.getEmail() != null && !dbUtils.getEmail().equals("")) {
                // The checkEmailPhoneForRequest flag is reset only on the path where both phone
                // and email are present.
                MyApplication.checkEmailPhoneForRequest = false;
                Intent i = new Intent(getActivity().getApplicationContext(), BrowseCategoryActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(getActivity().getApplicationContext(), EmailActivity.class);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(getActivity().getApplicationContext(), PhoneForceActivity.class);
            startActivity(i);

        }

    }


    /**
     * Parses the cached JSON and binds every view and listener from it, but only if parsing
     * succeeded and the fragment is attached. The removeCallbacks at the end runs in both cases.
     */
    private void init() {

        accountInfo = (AccountInfo) JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);

        // Skips rendering once the fragment is detached, because getString and the activity-based
        // intents below need an attached host.
        if (accountInfo != null && getActivity() != null && isAdded()) {

            loadAvatar();


            serviceInfo = accountInfo.getServiceInfo();
            reviewInfo = accountInfo.getReviewInfo();

            // Keeps the first service in services. With an empty list, services keeps its previous
            // value.
            if (accountInfo.getServiceInfo().getServices().size() > 0) {
                services = accountInfo.getServiceInfo().getServices().get(0);
            } else {
                Log.e("HERE", "already null");
            }


            remainingServices = serviceInfo.getRemainingServices();
            totalTPoint = accountInfo.getMaxTrustPoint();
            tPoint = accountInfo.getTrustPoint();
            expired_date = accountInfo.getExpireDate();
            Log.e("SubDate", "1Unconverted Date:" + expired_date);

            myRefCode = accountInfo.getReferralCode();
            my_request_count = accountInfo.getRequestCount();

            // Both branches hide about_me_text; only the arrow depends on whether an about-me
            // value exists.
            if (accountInfo.getAboutMe() != null) {
                about_me_text.setVisibility(View.GONE);
                arrow_right.setVisibility(View.VISIBLE);
            } else {
                about_me_text.setVisibility(View.GONE);
                arrow_right.setVisibility(View.GONE);

            }

            // A new DbUtils is created here, so the username and pro-verified reads below use this
            // fresh instance.
            dbUtils = new DbUtils();

            if (dbUtils.getUsername() != null) {
                username.setText(EmojiUtil.decode(dbUtils.getUsername()));
            }

            Log.e("SubDate", "Unconverted Date:" + expired_date);

            // A stored pro flag of "1" shows the formatted expiry date, and any other value shows
            // the upsell text. Tapping the region opens RapidProActivity3 in both cases.
            if (dbUtils.getProVerified().equals("1")) {
                String date = DateUtils.convertToNormalTimezone(expired_date, "dd LLL yyyy");
                Log.e("SubDate", "Converted Date:" + date);
                subscription_status.setText(String.format(getString(R.string.exp_date), date));

                pro_region.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), RapidProActivity3.class);
                        startActivity(intent);

                    }
                });
            } else {
                subscription_status.setText(getString(R.string.why_rapidpro));

                pro_region.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), RapidProActivity3.class);
                        startActivity(intent);
                    }
                });
            }

            if (dbUtils.getProVerified().equals("1")) {
                pro_badge.setVisibility(View.GONE);
            }

            btnEditProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity().getApplicationContext(), EditProfileActivity.class);
                    startActivity(i);
                }
            });

            // A count of 0 leaves the layout's default text in place.
            if (reviewInfo.getReviewCount() > 0) {
                review_count.setText(String.valueOf(reviewInfo.getReviewCount()));
            }

            reviews_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyApplication.fromProfile = true;
                    Intent intent = new Intent(getActivity().getApplicationContext(), MyReviewActivity2.class);
                    startActivity(intent);

                }
            });

            // Concatenating with "" turns the credit value into its string form.
            credit_count.setText(accountInfo.getCredits()+"");
            credits_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int credit_balance = Integer.parseInt(dbUtils.getCredits());
                    // Tapping credits opens the credits explanation page in a tips web view with a
                    // localized title.
                    TipsWindow.setWebView(getActivity(), "http://site.example/what-is-credits/", getString(R.string.what_are_credits), true);

                }
            });
            // Shows only the current points here; the maximum is passed on to the details screen
            // instead.
            trust_point.setText("" + tPoint);
            trust_point_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity().getApplicationContext(), MyProfileTrustPoint.class);
                    startActivity(i);

                }
            });


            // A missing code, or one that trims to the literal text "null", shows the
            // not-available string. For example, " null " trims to "null" and is treated as
            // missing.
            if (myRefCode != null && (!myRefCode.trim().equals("null"))) {
                ref_code.setText(myRefCode);

            } else {
                ref_code.setText(R.string.not_available);

            }

            // Tapping the code forwards to the referral region's listener, so both lead to the
            // same share screen.
            ref_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    referral_region.performClick();

                }
            });


            referral_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ShareEarnCreditsActivity.class);
                    startActivity(intent);

                }
            });

            support_chat_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the unread count as it is at click time, which callUnread may have
                    // updated since init ran.
                    startActivity(new Intent(getActivity().getApplicationContext(), HelpCenterActivity.class).putExtra("UNREAD_SUPPORT", unread));

                }
            });

            // Opens the same share screen as the referral region.
            invite_your_friend_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(getActivity().getApplicationContext(), ShareEarnCreditsActivity.class);
                    startActivity(i);

                }
            });



            my_pet_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity().getApplicationContext(), ListOfPetsActivity.class);
                    startActivity(i);

                }
            });

            my_post_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity().getApplicationContext(), PostListActivity.class);
                    startActivity(i);

                }
            });

            about_me_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the story screen in about-me mode with editing allowed.
                    Intent i = new Intent(getActivity().getApplicationContext(), AddPetStoryReadActivity.class);
                    i.putExtra("ABOUT_ME", true);
                    i.putExtra("READ_ONLY", false);
                    startActivity(i);

                }
            });


            // The spinner is hidden and the scroll content shown only after all the bindings above
            // are in place.
            spinner.setVisibility(View.GONE);
            profile_layout.setVisibility(View.VISIBLE);



            // A non-empty services list shows the list and hides the separator; an empty one does
            // the reverse.
            if (serviceInfo.getServices().size() != 0) {
                separator_listview.setVisibility(View.GONE);
                business_listView.setVisibility(View.VISIBLE);

                // Only the first service's address is kept. The location list is read at index 0
                // whenever it is non-null and non-empty.
                if (serviceInfo.getServices().get(0).getServiceLocation() != null && !serviceInfo.getServices().get(0).getServiceLocation().isEmpty()) {
                    MyApplication.myAddress = serviceInfo.getServices().get(0).getServiceLocation().get(0).getFullAddress();
                }
                // The adapter's option callback and the long press both store the chosen service's
                // id in MyApplication.userServiceId before opening the same options dialog.
                adapter = new ServicesListAdapter(getActivity().getApplicationContext(), R.layout.category_row, serviceInfo.getServices(), true) {

                    @Override
                    public void onOptionSelected(int position) {
                        MyApplication.userServiceId = String.valueOf((serviceInfo.getServices().get(position).getId()));
                        showOptionsDialog(position);
                    }
                };

                business_listView.setAdapter(adapter);


                business_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Stores the tapped service's id on MyApplication. The intent itself
                        // carries only the two trust point values.
                        MyApplication.userServiceId = String.valueOf((serviceInfo.getServices().get(position).getId()));
                        Intent i = new Intent(getActivity().getApplicationContext(), NewBusinessDetailsActivity2.class);
                        i.putExtra("TRUST_POINT", tPoint);
                        i.putExtra("MAX_TRUST_POINT", totalTPoint);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    }
                });




                // Returning true consumes the long press, so an item click does not also fire.
                business_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        MyApplication.userServiceId = "" + (serviceInfo.getServices().get(position).getId());
                        showOptionsDialog(position);
                        return true;
                    }
                });

                // After binding, userServiceId is reset to the first service, replacing any id
                // chosen by an earlier tap.
                MyApplication.userServiceId = String.valueOf((serviceInfo.getServices().get(0).getId()));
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


            // Shows the add-business tooltip only when there are no services, no add just
            // succeeded, the fragment is visible, and no tooltip exists yet. tooltipHelper is only
            // assigned here, so the tooltip is created at most once per fragment instance.
            if ((serviceInfo == null || serviceInfo.getServices().size() == 0) && !MyApplication.addBusinessSuccess) {
                //call tooltip
                if (tooltipHelper == null && getUserVisibleHint()) {
                    tooltipHelper = new TooltipHelper(add_business_layout, getString(R.string.list_service_tooltext), getActivity(), Tooltip.Gravity.TOP);
                }

            }

            // The add-success flag is consumed here, after it has forced this render and
            // suppressed the tooltip.
            if (MyApplication.addBusinessSuccess) {
                MyApplication.addBusinessSuccess = false;


            }


        }
        // Cancels any queued render, so several stacked posts of mRunnable collapse into this one
        // run.
        mHandler.removeCallbacks(mRunnable);

    }


    /**
     * On status 1, copies unread counts and remaining quotas into MyApplication statics, then
     * shows or hides the support badge only while attached. Any other status changes nothing.
     */
    private void callUnread() {
        Log.e("api", "called");
        new GetResumeInfoTask2(getActivity().getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    unread = getInfo().getUnreadSupportMessage();
                    // These values are stored on the application even when the fragment is
                    // detached; only the badge update is guarded.
                    MyApplication.messageCount = getInfo().getUnreadCount();
                    MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                    MyApplication.remainBiz = getInfo().getRemainingBiz();
                    MyApplication.remainReq = getInfo().getRemainingRequest();


                    if (getActivity() != null && isAdded()) {

                        // A non-zero count shows the badge with that number, and zero hides it.
                        if (unread != 0) {
                            new_message_indicator.setText("" + getInfo().getUnreadSupportMessage());
                            new_message_indicator.setVisibility(View.VISIBLE);
                        } else {
                            new_message_indicator.setVisibility(View.GONE);
                        }
                    }
                    Log.e("Unread", "Support " + getInfo().getUnreadSupportMessage());
                }
            }
        }.callApi();

    }

    /**
     * Shows the Facebook app invite dialog when it can be shown.
     */
    public void inviteFbFriends() {
        String appLinkUrl, previewImageUrl;

        appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

        previewImageUrl = "http://site.example/images/app_invites_logo.jpg";

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * Only the background fetch is cancelled on pause. A queued mRunnable can still run, and
     * init's attachment check guards it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler2.removeCallbacks(mRunnable2);
        System.gc();

    }


    /**
     * Asks before unlisting. Only the positive button starts ListingTask; the negative button just
     * dismisses the dialog. longClickItem calls this for a listed (status 1) service after setting
     * my_service_status to "0".
     */
    public void unListConfirmation() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ListingTask();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.unlist_service_dialog))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
    }

    /**
     * Asks before closing the service, and only the positive button starts close_service_task.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.close_service_dialog))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
    }

    /**
     * Sends the close request. On success it sets confirmedAlready and the two task-update flags,
     * renders the cached profile at once, schedules mRunnable2 1000 ms later (it sees
     * confirmedAlready and forces a fetch), and refreshes unread counts. On failure it shows the
     * server's reason, or a generic close-failed text when there is none.
     */
    public void close_service_task() {
        new ServiceDeleteTask2(getActivity().getApplicationContext(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    Toast.makeText(ctx, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();
                    MyApplication.confirmedAlready = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.updateTaskInbox = true;
                    mHandler.post(mRunnable);
                    mHandler2.postDelayed(mRunnable2, 1000);
                    callUnread();


                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.service_close_failed));
                    }
                }
            }
        }.callApi();
    }

    /**
     * Sends the list or unlist edit; longClickItem sets MyApplication.my_service_status just
     * before this runs. Status 1 forces a fresh profile render, and status 2 shows the network
     * message. Any other status shows failReason, or the network message when failReason is null
     * or empty.
     */
    public void ListingTask() {
        new EditMyServiceTask2(getActivity().getApplicationContext(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    callProfileApi(true);
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));

                    }
                }
            }
        }.callApi("3");
    }

    /**
     * Turns the item's current status into the opposite action. Status 0 sets my_service_status to
     * "1" and lists at once; status 1 sets it to "0" and asks for confirmation first. Any other
     * status does nothing, and an exception is only printed.
     */
    private void longClickItem(int position) {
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
     * Returns the label for the toggle action: service_list for status 0, service_unlist for
     * status 1, and service_listed for any other status or after an exception.
     */
    private String popUpLongClick(int position) {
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
     * Builds the options menu. A listed (status 1) service gets one item, and any other status
     * gets the toggle plus close service. For example, status 0 shows two items and index 1 opens
     * close_service_function, while status 1 shows only the unlist item, so index 1 cannot occur.
     * An exception, such as a position outside the list, is printed and no dialog appears.
     */
    private void showOptionsDialog(final int position) {
        try {
            CharSequence[] cs;
            if (serviceInfo.getServices().get(position).getStatus() == 1) {

                cs = new CharSequence[]{
                        popUpLongClick(position)
                };
            } else {
                cs = new CharSequence[]{
                        popUpLongClick(position),
                        getString(R.string.close_service_string)
                };
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(cs, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            longClickItem(position);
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



}
