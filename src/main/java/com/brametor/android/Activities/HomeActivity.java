/*
 * Main tabbed screen. A five-page CustomViewPager with swiping turned off is driven by a
 * BottomBar, each tab id mapping to one page index, and the screen starts on the third tab. Each
 * resume registers a local "CHAT_FILTER" receiver, checks the server app version when logged in,
 * consumes one-shot navigation flags in MyApplication, and schedules a resume-info refresh one
 * second later. That refresh, also triggered by chat broadcasts, copies unread counts into
 * MyApplication statics and sets tab badges. It then sends the push id, language code or app
 * version to the account under the conditions checked there.
 */
package com.brametor.android.Activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.Activities.DialogActivities.PushDialogActivity;
import com.brametor.android.Activities.TabActivities.InboxTabActivity2;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.MyRequestFragment2;
import com.brametor.android.fragments.MainFragment.TaskInboxFragment;
import com.brametor.android.fragments.MultiApiFragment;
import com.brametor.android.fragments.MyProfileFragment;
import com.brametor.android.fragments.TaskPagination.MyTaskFragment;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetAppUpdate;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.TextUtil;
import com.brametor.android.views.CustomViewPager;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.Locale;

public class HomeActivity extends AppCompatActivity implements TaskInboxFragment.OnMoreJobs {
    private BottomBar mBottomBar;
    /**
     * Set by the first back press and cleared by a Handler three seconds later. A second press
     * inside that window sends the app to the background.
     */
    boolean doubleBackToExitPressedOnce = false;
    MyApplication globV;
    private CustomViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Tab handles looked up once by id so callUpdate can set badge counts on them.
     */
    private BottomBarTab tab_one_notification;
    private BottomBarTab tab_two_notification;
    private BottomBarTab tab_three_notification;
    private BottomBarTab tab_four_notification;
    private BottomBarTab tab_fifth_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        globV = (MyApplication) getApplicationContext();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // Pages change only through the bottom bar listener, never by swiping.
        viewPager.setPagingEnabled(false);
        // A limit of 5 with only five pages keeps every page fragment alive once it has been
        // created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        tab_one_notification = mBottomBar.getTabWithId(R.id._first_tab);
        tab_two_notification = mBottomBar.getTabWithId(R.id._second_tab);
        tab_three_notification = mBottomBar.getTabWithId(R.id._third_tab);
        tab_four_notification = mBottomBar.getTabWithId(R.id._fourth_tab);
        tab_fifth_notification = mBottomBar.getTabWithId(R.id._fifth_tab);

        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {

                // Tab ids map to page indexes 0 to 4, and any other id is ignored. Passing false
                // switches pages without scrolling animation.
                switch (tabId) {
                    case R.id._first_tab:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id._second_tab:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id._third_tab:
                        viewPager.setCurrentItem(2, false);
                        break;
                    case R.id._fourth_tab:
                        viewPager.setCurrentItem(3, false);
                        break;
                    case R.id._fifth_tab:
                        viewPager.setCurrentItem(4, false);
                        break;
                }
            }
        });
        // Must run after globV is set, because it writes counters on it.
        clearNotification();
        // The auto-start prompt is offered on each creation until the flag has been stored as
        // enabled.
        if (!globV.getAutoStartEnabled())
            enableAutoStart();
        // Opens on position 2, which maps to page 2 (MyRequestFragment2).
        mBottomBar.selectTabAtPosition(2, false);
    }


    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // The task moves to the background instead of finishing, and LocationService is
            // stopped at the same time.
            moveTaskToBack(true);
            stopService(new Intent(getApplicationContext(), LocationService.class));
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts refresh counts only while
     * this screen is in the foreground. Any broadcast carrying "CHAT_INTENT" triggers callUpdate;
     * its value is only logged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                String type = intent.getStringExtra("CHAT_INTENT");
                Log.e("typeinhome",type);
                callUpdate();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));
        // The version check is skipped when no user is logged in.
        if (globV.getLogin()){

            GetAppUpdate task = new GetAppUpdate(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    if (statusCode == 1) {
                        // appVersion comes from the GetAppUpdate task. A negative comparison means
                        // the installed version sorts before the server's, and only then is the
                        // update dialog opened.
                        int ress = TextUtil.VERSION_ORDER.compare(MyApplication.myAppVersion,appVersion);
                        RapidLogger.e("version",ress+"");
                        if (ress<0){
                            Intent i = new Intent(getApplicationContext(), PushDialogActivity.class);
                            i.putExtra("NOTIFICATION_MSG", "A new version of "+getString(R.string.app_name)+ " is available. Please update now to get the best user experience.");
                            i.putExtra("NOTIFICATION_TYPE", 9);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }else{
                        Log.e("UPDATE",""+failReason);
                    }
                }
            };
            task.callApi();
        }

        // The flags are checked in priority order, and only the first matching branch runs. Each
        // branch clears the flags it acted on, except sliderSelection: while it stays 2, every
        // resume selects position 3 again unless an earlier flag wins.
        if (MyApplication.goToReqActivityPage && MyApplication.goToActivityTab) {
            MyApplication.goToReqActivityPage=false;
            MyApplication.goToActivityTab = false;
            mBottomBar.selectTabAtPosition(2, false);
        }else if (MyApplication.goToActivityTab && MyApplication.goToJobActivityPage) {
            mBottomBar.selectTabAtPosition(3, false);
            MyApplication.goToActivityTab = false;
            MyApplication.goToJobActivityPage=false;
            MyApplication.showCoachMark=false;
        }
        else if (MyApplication.goToInboxTab) {
            mBottomBar.selectTabAtPosition(1, false);
            MyApplication.goToInboxTab = false;
            MyApplication.showCoachMark=false;
        }
        else if (MyApplication.isGotoSupport) {

            Intent i = new Intent(getApplicationContext(), SupportChatUser.class);
            startActivity(i);
            MyApplication.isGotoSupport = false;
            MyApplication.showCoachMark=false;
        }
        else if (MyApplication.sliderSelection == 2) {
            mBottomBar.selectTabAtPosition(3, false);
            MyApplication.showCoachMark=false;
        }
        else if (MyApplication.backToProfile) {
            MyApplication.backToProfile=false;
            mBottomBar.selectTabAtPosition(4, false);
        }

        // This runs on every resume, on top of any refreshes triggered by broadcasts, so the
        // counts are fetched at least once per return to this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    callUpdate();
            }
        }, 1000);

    }







    /**
     * Fetches resume info without a progress indicator. On status 1 it updates the static counters
     * and badges, then may start up to three AccountEditTask3 calls; other statuses are ignored
     * silently.
     */
    public void callUpdate() {
        GetResumeInfoTask2 task = new GetResumeInfoTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    globV.setFirstTime(false);

                    ResumeInfo resumeInfo = getInfo();
                    MyApplication.messageCount = resumeInfo.getUnreadCount();
                    MyApplication.unReadJobMsg = resumeInfo.getUnreadJobsMessage();
                    MyApplication.unReadReqMsg = resumeInfo.getUnreadRequestsMessage();
                    MyApplication.remainBiz = resumeInfo.getRemainingBiz();
                    MyApplication.remainReq = resumeInfo.getRemainingRequest();
                    MyApplication.unReadSupportMsg = resumeInfo.getUnreadSupportMessage();
                    Log.e("REMAIN-remain biz", "" + MyApplication.remainBiz);
                    Log.e("REMAIN-request", "" + MyApplication.remainReq);
                    Log.e("REMAIN-Support", "" + MyApplication.unReadSupportMsg);

                    int request = resumeInfo.getJobsCount() + resumeInfo.getRequestsCount();
                    int jobNum = resumeInfo.getJobsCount();
                    int requestNum = resumeInfo.getRequestsCount();
                    int supportMsgNum = resumeInfo.getUnreadSupportMessage();
                    // The inbox badge is the sum of unread job and unread request messages. Every
                    // badge is capped at 99: 42 shows 42, and 150 shows 99.
                    int InboxNum = MyApplication.unReadJobMsg + MyApplication.unReadReqMsg;

                    if (InboxNum < 100)
                        tab_two_notification.setBadgeCount(InboxNum);
                    else
                        tab_two_notification.setBadgeCount(99);
                    // The task tab badge uses the job count, not the unread job messages.
                    if (jobNum < 100)
                        tab_four_notification.setBadgeCount(jobNum);
                    else
                        tab_four_notification.setBadgeCount(99);
                    if (supportMsgNum < 100)
                        tab_fifth_notification.setBadgeCount(supportMsgNum);
                    else
                        tab_fifth_notification.setBadgeCount(99);
                    // getServerPushId and ctx belong to the task. The local registration id is
                    // sent only when the server's push id equals this fixed string of ones; any
                    // other stored id is left as it is.
                    if (getServerPushId().equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {
                        String pushId = globV.getRegistrationId(ctx);
                        sendPushId(pushId);
                    }
                    String langToPost;
                    // The device language is mapped to a code: en to "1", zh to "2", ms to "3",
                    // and anything else to "1". A French device therefore sends "1". The code is
                    // posted only when it differs from the task's lang.
                    switch (Locale.getDefault().getLanguage()) {
                        case "en":
                            langToPost = "1";
                            break;
                        case "zh":
                            langToPost = "2";
                            break;
                        case "ms":
                            langToPost = "3";
                            break;
                        default:
                            langToPost = "1";
                            break;
                    }
                    if (!langToPost.equals(lang)) {
                        PostLanguage(langToPost);
                    }

                    // The installed version string is posted whenever it differs from the server's
                    // copy, whether it is newer or older.
                    if (!resumeInfo.getAppVersion().equals(MyApplication.myAppVersion)){
                        updateAppVersion(MyApplication.myAppVersion);
                    }


                }
            }
        };
        task.callApi();
    }

    /**
     * The result is ignored, so a failed version update stays silent and is retried on the next
     * refresh when the versions still differ.
     */
    private void updateAppVersion(String myAppVersion) {
        AccountEditTask3 task = new AccountEditTask3(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
            }
        };
        task.callApi("appVersion", myAppVersion);
    }

    /**
     * Unlike updateAppVersion, a failure shows a popup: status 2 always shows the network-problem
     * text, and other failures show failReason when it is non-empty.
     */
    private void PostLanguage(final String lang) {
        AccountEditTask3 task = new AccountEditTask3(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    RapidLogger.e("LANG", "posted " + lang);

                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(HomeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (failReason != null) {
                    if (failReason.equals(""))
                        PopUpMsg.ServerMsg(HomeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(HomeActivity.this, getString(R.string.alert), failReason);
                } else
                    PopUpMsg.ServerMsg(HomeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
            }
        };
        task.callApi("lang", lang);
    }

    /**
     * Any status other than 1 shows a popup, with failReason when it is non-empty and the generic
     * network message otherwise.
     */
    private void sendPushId(String pushId) {
        AccountEditTask3 task = new AccountEditTask3(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    RapidLogger.e("PUSHID", "sent to server");
                } else {
                    if (failReason == null || failReason.equals(""))
                        PopUpMsg.ServerMsg(HomeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(HomeActivity.this, getString(R.string.alert), failReason);
                }
            }
        };
        task.callApi("pushId", pushId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered exactly once per
        // visible period.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        // Fresco's in-memory image caches are emptied whenever the screen stops being visible.
        Fresco.getImagePipeline().clearMemoryCaches();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        adapter= null;
        mBottomBar = null;
        viewPager = null;
    }

    /**
     * Notification types "1" to "8" set the matching counter to 1, while "9" to "13" and any other
     * value change nothing. A null MyApplication.type throws inside the try and is caught, leaving
     * every counter as it was.
     */
    private void clearNotification() {
        try {
            Log.e("menu", MyApplication.type);
            switch (MyApplication.type) {
                case "1":
                    globV.setCounter1(1);
                    break;
                case "2":
                    globV.setCounter2(1);
                    break;
                case "3":
                    globV.setCounter3(1);
                    break;
                case "4":
                    globV.setCounter4(1);
                    break;
                case "5":
                    globV.setCounter5(1);
                    break;
                case "6":
                    globV.setCounter6(1);
                    break;
                case "7":
                    globV.setCounter7(1);
                    break;
                case "8":
                    globV.setCounter8(1);
                    break;
                case "9":

                    break;
                case "10":

                    break;
                case "11":

                    break;
                case "12":

                    break;
                case "13":

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMoreJobsSelected() {
        // Position 3 maps to page 3, the MyTaskFragment page.
        mBottomBar.selectTabAtPosition(3, false);
    }


    /**
     * Declared static so it holds no reference to the activity. FragmentPagerAdapter calls getItem
     * only when no fragment for that position is already held by the FragmentManager.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter{

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int num) {
            // Indexes 0 to 3 map to the first four fragments. Any other index, in practice 4,
            // returns MyProfileFragment.
            return (num == 0) ? new MultiApiFragment() : (num == 1) ? new InboxTabActivity2() : (num == 2) ? new MyRequestFragment2() : (num == 3) ? new MyTaskFragment() : new MyProfileFragment();
        }

        @Override
        public int getCount() {
            // Must stay equal to the five tab cases in the listener, or a tab would point at a
            // missing page.
            return 5;
        }
    }

    /**
     * On a device whose manufacturer matches the hard-coded name, opens the vendor's auto-start
     * settings screen by explicit component and stores the flag. On other devices the flag stays
     * false. If starting that screen throws, the exception is caught before the flag is set, so
     * the prompt is tried again on the next creation.
     */
    private void enableAutoStart() {
        try {
            String manufacturer = "xiaomi";
            if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                startActivity(intent);
                globV.setAutoStartEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
