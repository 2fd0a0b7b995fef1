/*
 * Shows the details of one job request and lets the viewer act on it: express interest, open the
 * chat, decline or archive the job, open the location map, or share a link. load fetches the job
 * through GetOneJobTask2 and stores it in responseItems, userInfo and xuuid. init then fills the
 * views and attaches click listeners that read those fields again. This means every action depends
 * on a successful load first. Static MyApplication flags such as updateTaskList, updateJobList and
 * taskID carry state to and from other screens, and onResume reloads the job when a flag asks for
 * it.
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.model.retrieveTasks.ReviewInfo;
import com.brametor.android.model.retrieveTasks.ReviewItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.JobArchiveTask2;
import com.brametor.android.task.OfferTask2;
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
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Screen state is spread across many fields; the ones that matter most are responseItems and
 * userInfo, set by load and read by nearly every click handler.
 */
public class UserRequestInfoActivity extends AppCompatActivity implements ConstantUtil {

    ImageView static_map, user_avatar;
    ReviewListSimpleAdapter adapter;
    private TextView user_name, lbl_service_name, request_description, request_location, request_date, ref_number, category, close_request_btn;
    private String lng, lat;
    String imgURL;
    ActionBar actionBar;
    private Context ctx;
    private ProgressBar spinner;
    private TextView chat_text;
    private Button retry_btn;
    private ListView comment_list;
    private LinearLayout comment_region;
    ArrayList<ReviewItems> reviewItems;
    private Button decline_btn;
    TextView posted_date_txt;
    ReviewInfo reviewInfo;
    ImageView image_distance;
    ShareDialog shareDialog;
    private LinearLayout no_internet;
    ImageView request_image;
    TextView btn_status, txt_budget, txt_currency, empty_text_for_tooltips;
    TooltipHelper tooltipHelper;
    private ScrollView scrollView_panel;
    /**
     * Requester id taken from userInfo in load; the avatar click copies it into
     * MyApplication.publicUuid before opening the public profile.
     */
    String xuuid;
    /**
     * The currently shown job; null until the first successful load, so handlers that read it
     * before then throw.
     */
    TaskItems responseItems;
    RequestorInfo userInfo;
    /**
     * Written by the background geocoding in setAddrText and read back on the UI thread in its
     * onPostExecute.
     */
    HashMap<String, String> addr;
    ImageView circleImageView;
    CameraHelper cameraHelper;
    DbUtils dbUtils;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int PERMISSION_ALL = 111;
    String[] path = null;
    int SELECT_CAMERA_REQUEST_CODE = 1,
            SELECT_GALLERY_REQUEST_CODE = 2,
            CROP_PICTURE_REQUEST_CODE = 4;
    MyApplication globV;
    String name = "";
    /**
     * Format string whose %s slot takes a name; not used by the shown methods.
     */
    String proTitle = "\"%s\" is now on Sampleapp! Get MYR10 discount if you are the first 2 users to hire and review us. ";
    /**
     * Title, description and url are read by every share method; title and imgURL start null, desc
     * starts empty.
     */
    String title, desc = "", url = "http://sampleapp.example/app";

    /**
     * Last known acceptance status, restored from saved state; loadForStatus redraws only when the
     * fetched status differs from it.
     */
    int acceptanceStatus = 0;

    /**
     * Only fine location is requested, and only before opening the full map from the static map
     * preview.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Inclusive bounds for the random percentage drawn in init.
     */
    private int MAX_RANDOM = 40;
    private int MIN_RANDOM = 15;
    /**
     * Extra reload trigger checked in onResume next to the global updateTaskList flag.
     */
    private boolean needRefresh = false;

    /**
     * Returns false on the first permission that is not granted. Before API 23, or when context or
     * permissions is null, the check is skipped and true is returned, because install-time grants
     * apply there.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the map only when the first result is granted; a denial or an empty result array
     * (cancelled request) does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewMap();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and setContentView, so whatever it applies to the activity
        // is in place before the layout is inflated.
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_info2);

        Log.e("CLASS", getClass().getSimpleName());

        myOnCreate();

        load();
    }

    /**
     * Binds the views and wires static listeners; job-dependent listeners are attached later in
     * init, once data exists.
     */
    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();
        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        // The spinner shows while the detail panel is hidden; init reverses both after rendering,
        // and a network failure in load swaps in the no-internet layout.
        spinner.setVisibility(View.VISIBLE);
        txt_currency = (TextView) findViewById(R.id.currency);
        chat_text = (TextView) findViewById(R.id.chat_text);
        txt_budget = (TextView) findViewById(R.id.budget);
        empty_text_for_tooltips = (TextView) findViewById(R.id.empty_text_for_tooltips);
        btn_status = (TextView) findViewById(R.id.status);
        user_name = (TextView) findViewById(R.id.user_name);
        user_avatar = (ImageView) findViewById(R.id.user_avatar);
        image_distance = (ImageView) findViewById(R.id.image_distance);
        static_map = (ImageView) findViewById(R.id.static_map);
        comment_list = (ListView) findViewById(R.id.comment_list);
        comment_region = (LinearLayout) findViewById(R.id.comment_region);
        comment_region.setVisibility(View.GONE);
        lbl_service_name = (TextView) findViewById(R.id.profile_username);
        lbl_service_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        request_description = (TextView) findViewById(R.id.description);
        request_location = (TextView) findViewById(R.id.location);
        request_date = (TextView) findViewById(R.id.date);
        ref_number = (TextView) findViewById(R.id.ref_number_txt);
        category = (TextView) findViewById(R.id.category);

        close_request_btn = (TextView) findViewById(R.id.close_request_btn);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);

        decline_btn = (Button) findViewById(R.id.decline_btn);

        circleImageView = (ImageView) findViewById(R.id.profile_avatar);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        request_image = (ImageView) findViewById(R.id.my_request_image);
        request_image.setVisibility(View.GONE);

        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        scrollView_panel.setVisibility(View.GONE);
        retry_btn = (Button) findViewById(R.id.retry_btn);

        no_internet.setVisibility(View.GONE);
        // Retry shows the spinner and calls load again; the no-internet layout is hidden straight
        // away rather than after the result arrives.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        close_request_btn.setVisibility(View.GONE);

        // Both the close text and the decline button route to the same confirmation flow, whose
        // message depends on the job's status.
        close_request_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                longClickItem();
            }
        });


        cameraHelper = new CameraHelper(this);

        dbUtils = new DbUtils();

        DialogBox dialogBox = new DialogBox(this);
        // The tips dialog appears only while dialog preference 2 is still enabled.
        if (dialogBox.getDialogPref(2)){
            dialogBox.TIPS(getString(R.string.created_service_title),getString(R.string.created_service_subtitle));
        }

        //for icon view
        Typeface iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");

        FontManager.markAsIconContainer(findViewById(R.id.favourite), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), iconFont);

        // Decline reuses longClickItem, so the wording of the confirmation follows the acceptance
        // and completion status.
        decline_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickItem();
            }
        });
    }

    /**
     * Picks the confirmation text for cancel. Status 0 or 1 uses the reject text. Status 3 with
     * completion 0 uses the decline-penalty text, and status 3 otherwise uses the archive text.
     * Any other status also uses the archive text.
     */
    private void longClickItem() {
        try {

            switch (responseItems.getAcceptanceStatus()) {
                case 0:
                case 1:
                    cancel(getString(R.string.reject_task));
                    break;
                case 3:
                    if (responseItems.getCompletionStatus() == 0) {
                        cancel("Are you sure you want to decline this job? Decline will result a penalty of USD $100 as pet parent will have minimum time to re-look for other backers");
                    }else{
                        cancel(getString(R.string.archive_task));
                    }
                    break;
                default:
                    cancel(getString(R.string.archive_task));
                    break;
            }

        } catch (Exception e) {
            // Reached, for example, when responseItems is still null because no load has
            // succeeded; no dialog is shown then.
            e.printStackTrace();
        }
    }

    /**
     * The global updateTaskList flag is not cleared here, so every resume reloads while it stays
     * true; needRefresh is one-shot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.updateTaskList || needRefresh) {
            needRefresh = false;
            load();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        // Writing the acceptance status dereferences responseItems, so this needs a loaded job.
        savedInstanceState.putParcelable("responseItems", responseItems);
        savedInstanceState.putInt("acceptanceStatus", responseItems.getAcceptanceStatus());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the status is read back; responseItems itself is refetched by load from onCreate.
        acceptanceStatus = savedInstanceState.getInt("acceptanceStatus");
    }

    /**
     * statusCode 1 is success, 2 means the job was rejected or cancelled, and anything else shows
     * failReason when present. The spinner stays visible after a failure that shows a message.
     * When failReason is null, the spinner is hidden and the no-internet layout is shown.
     */
    public void load() {
        // Each call starts a fresh fetch; a result replaces responseItems and re-runs init, which
        // rebinds all job listeners.
        new GetOneJobTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    responseItems = getItems();
                    // userInfo and xuuid are derived from the same response and feed the chat
                    // intent and the profile link.
                    userInfo = responseItems.getRequestInfo().getRequestorInfo();
                    xuuid = userInfo.getId();
                    // serviceId comes from the task object and is published globally for other
                    // screens.
                    MyApplication.userServiceId = serviceId;
                    init();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), getString(R.string.this_job_has_been_reject_or_cancelled));
                } else if (failReason != null) {
                    PopUpMsg.ServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), failReason);
                } else {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi();
    }

    /**
     * Lighter refresh: keeps userInfo and xuuid, and re-renders only when the fetched acceptance
     * status differs from the restored one, e.g. a saved 0 against a fetched 1 triggers init.
     */
    public void loadForStatus() {
        new GetOneJobTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    responseItems = getItems();
                    if (responseItems.getAcceptanceStatus() != acceptanceStatus) {
                        init();
                    }
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), getString(R.string.this_job_has_been_reject_or_cancelled));
                } else if (failReason != null) {
                    PopUpMsg.ServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), failReason);
                }
            }
        }.callApi();
    }

    /**
     * Sends a zero-amount offer with an empty description and an empty third argument, meaning
     * interest without a price.
     */
    private void sendInterest() {

        String offerAmount = "0", offerDescription = "";

        new OfferTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    // On success the interest counter is incremented and several global flags are
                    // raised so list and inbox screens reload. Then the chat opens with userInfo
                    // and this screen finishes.
                    int interestCount = globV.getInterestCounter();
                    globV.setInterestCounter(interestCount + 1);
                    MyApplication.fromInterest = true;
                    MyApplication.updateJobList = true;
                    MyApplication.taskAcceptanceStatus = 1;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.taskID = responseItems.getId();
                    Intent intent = new Intent(UserRequestInfoActivity.this, taskChatFragment2.class);
                    intent.putExtra("USER_CHAT_INFO", userInfo);
                    startActivity(intent);
                    UserRequestInfoActivity.this.finish();
                } else if (failReason != null) {
                    // The branch uses the task's StatusCode member, not the statusCode parameter.
                    // Codes 3, 4 and 5 show the business-limit dialog, with an alert title for 3
                    // and a note title for 4 and 5. Code 6 shows nothing, and 0 or any other code
                    // shows failReason.
                    switch (StatusCode) {
                        case 3:
                            PopUpMsg.businessLimit(UserRequestInfoActivity.this, false, getString(R.string.alert), failReason, getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
                            break;
                        case 4:
                        case 5:
                            PopUpMsg.businessLimit(UserRequestInfoActivity.this, false, getString(R.string.note), failReason, getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
                            break;
                        case 0:
                            PopUpMsg.ServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), failReason);
                            break;
                        case 6:
                            break;
                        default:
                            PopUpMsg.ServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), failReason);
                            break;
                    }
                } else {
                    // A null failReason with a non-success status is treated as a network problem.
                    PopUpMsg.ServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(offerAmount, offerDescription, "");
    }

    /***
     * For normal alert pop up
     */
    public void msgWithFinish2Button(Activity ctx,
                                     String msgTitle,
                                     String content,
                                     String positiveBtn,
                                     String negativeBtn) {
        // Positive opens the review share screen before dismissing; negative only dismisses. Any
        // exception while building or showing is printed and no dialog appears.
        try {

            AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();

            alertDialog.setTitle(msgTitle);
            alertDialog.setMessage(content);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showReview();
                    dialog.dismiss();
                }
            });


            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context, so no result comes back to this activity.
     */
    private void showReview() {
        Intent i = new Intent(getApplicationContext(), ReviewShareActivity.class);
        startActivity(i);
    }

    /**
     * Renders the job held in responseItems. Every step runs inside one try, so an exception stops
     * the remaining fields from being filled, but the spinner is still hidden and the panel still
     * shown afterwards.
     */
    @SuppressLint("NewApi")
    public void init() {

        // Created once and kept across reloads, since init runs again on every successful load.
        if (tooltipHelper == null){
            tooltipHelper = new TooltipHelper(empty_text_for_tooltips,getString(R.string.tap_to_chat),this, Tooltip.Gravity.TOP);
        }

        // nextInt(40 - 15 + 1) yields 0..25, and adding 15 gives 15..40.
        Random rand = new Random();
        //Generate a random integer in range MIN_RANDOM to MAX_RANDOM
        int rand_int1 = rand.nextInt((MAX_RANDOM - MIN_RANDOM) + 1) + MIN_RANDOM;

        try {
            btn_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Status 0 means no interest sent yet, so the button sends interest; any other
                    // status opens the chat with the requester's avatar and name.
                    if (responseItems.getAcceptanceStatus() == 0) {
                        String perc = String.valueOf(rand_int1) + "%";
                        sendInterest();

                    } else {
                        MyApplication.taskID = responseItems.getId();
                        Intent intent = new Intent(UserRequestInfoActivity.this, taskChatFragment2.class);
                        intent.putExtra("AVATAR", userInfo.getAvatarImage());
                        intent.putExtra("USERNAME", userInfo.getUsername());
                        startActivity(intent);
                    }
                }
            });

            // Asks the framework to rebuild the options menu now that job data exists.
            invalidateOptionsMenu();

            int completionStatus;

            // Button text, colour and which of the close and decline controls show all follow the
            // acceptance status. A value outside 0 to 7 leaves them as they were.
            switch (responseItems.getAcceptanceStatus()) {
                case 0:
                    btn_status.setText("I am interested");
                    btn_status.setBackgroundColor(Color.parseColor("#64bfff"));
                    close_request_btn.setVisibility(View.GONE);
                    decline_btn.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    btn_status.setText(getResources().getString(R.string.job_list__status_pending));
                    btn_status.setBackgroundColor(Color.parseColor("#ffffcc33"));
                    close_request_btn.setVisibility(View.GONE);
                    decline_btn.setVisibility(View.VISIBLE);
                    break;
                // Statuses 2 and 4 to 7 all display as rejected; the decline button keeps whatever
                // visibility it had.
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                    btn_status.setText(getResources().getString(R.string.job_list__status_rejected));
                    btn_status.setBackgroundColor(Color.parseColor("#6e0101"));
                    close_request_btn.setVisibility(View.GONE);
                    break;
                case 3:
                    decline_btn.setVisibility(View.VISIBLE);
                    completionStatus = responseItems.getCompletionStatus();
                    // Completion values other than 0 and 1 leave the status text and colour
                    // unchanged.
                    if (completionStatus == 0) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_in_progress));
                        btn_status.setBackgroundColor(Color.parseColor("#4996cc"));
                    } else if (completionStatus == 1) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_completed));
                        btn_status.setBackgroundColor(Color.parseColor("#4ebb65"));
                    }
                    close_request_btn.setVisibility(View.GONE);

                    break;
            }

            txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx, String.valueOf(responseItems.getRequestInfo().getBudgetCurrency())));

            // A budget of exactly 0 means none was set; the placeholder gets larger text and 40px
            // vertical padding to fill the slot.
            if (responseItems.getRequestInfo().getBudget() == 0) {
                txt_budget.setText("-No Budget-");
                txt_budget.setTextSize(20);
                txt_budget.setPadding(0, 40, 0, 40);
            } else {
                txt_budget.setText(responseItems.getRequestInfo().getBudget() + "");
            }

            request_location.setText(responseItems.getRequestInfo().getFullAddress());

            request_date.setText(DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "LLL d, yyyy"));
            // Without a job reference the raw job id is shown, and tapping it copies nothing.
            if (responseItems.getJobReference() != null) {
                ref_number.setText(responseItems.getJobReference());
                ref_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //CLIPBOARD CODE
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.referral_code), responseItems.getJobReference() + "");
                        clipboard.setPrimaryClip(clip);
                        //TOAST here that was copied to clipboard
                        Toast.makeText(ctx, getString(R.string.successfully_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                ref_number.setText(responseItems.getId());
            }

            user_name.setText(responseItems.getRequestInfo().getRequestorInfo().getUsername());

            RapidImageLoader.display(user_avatar, responseItems.getRequestInfo().getRequestorInfo().getAvatarImage());

            // The click handler reads xuuid when tapped, so it always refers to the latest loaded
            // requester.
            user_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.publicUuid = xuuid;
                    Intent i = new Intent(ctx, PublicUserDetailsActivity.class);
                    startActivity(i);
                }
            });

            // Static map preview at zoom 11 centred on the request's coordinates, with a loader
            // drawable until it arrives.
            RapidImageLoader.displayPicasso(ctx, static_map, MapUtils.getStaticMapURLWithZoom(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude(), 11), R.drawable.default_loader);
            static_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without location permission the tap only starts the request; the map then
                    // opens from onRequestPermissionsResult if granted.
                    if (!hasPermissions(UserRequestInfoActivity.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(UserRequestInfoActivity.this, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        viewMap();
                    }
                }
            });

            // A description containing a bold tag is rendered as HTML; anything else goes through
            // EmojiUtil.decode instead, so the two formats are never mixed.
            if (responseItems.getRequestInfo().getRequestDescription().contains("<b>")){
                request_description.setText(Html.fromHtml(responseItems.getRequestInfo().getRequestDescription()));
            }else {
                request_description.setText(EmojiUtil.decode(responseItems.getRequestInfo().getRequestDescription()));
            }

            category.setText(responseItems.getRequestInfo().getServiceName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Coordinates are passed as strings, matching the extras that setAddrText and
     * setRequestLocation send to the same activity.
     */
    private void viewMap() {
        Intent intent = new Intent(UserRequestInfoActivity.this, ClientMapActivity.class);
        intent.putExtra("location_lat", String.valueOf(responseItems.getRequestInfo().getLatitude()));
        intent.putExtra("location_long", String.valueOf(responseItems.getRequestInfo().getLongitude()));
        startActivity(intent);
    }

    /**
     * Skips geocoding when either coordinate string is exactly "0.0", which stands for an unset
     * position.
     */
    private void setAddrText(final String myLat, final String myLng) {

        if (myLat.equals("0.0") || myLng.equals("0.0")) {
        } else {
            // Geocoding runs off the UI thread; the result travels through the addr field instead
            // of the task's return value, which stays null.
            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    // Shows the city, or the country when the city is empty; a missing map or
                    // full_address shows the not-available text. A non-null city is expected
                    // whenever full_address is present.
                    if (addr != null) {
                        if (addr.get("full_address") != null) {
                            if (addr.get("city").equals("")) {
                                request_location.setText(addr.get("country"));
                            } else {
                                request_location.setText(addr.get("city"));
                            }

                            request_location.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(UserRequestInfoActivity.this, ClientMapActivity.class);
                                    i.putExtra("location_lat", myLat);
                                    i.putExtra("location_long", myLng);
                                    startActivity(i);
                                }
                            });
                        } else {
                            request_location.setText(getString(R.string.location_not_available));
                        }
                    } else {
                        request_location.setText(getString(R.string.location_not_available));
                    }
                }

                @Override
                protected String doInBackground(String... strings) {
                    // Called on the background thread; addr is only read after this finishes, in
                    // onPostExecute.
                    addr = MapUtils.GeoCodeAddress(myLat, myLng);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Same display rules as setAddrText, but the geocode call runs on the calling thread and the
     * coordinates are kept in the lat and lng fields that the click handler reads.
     */
    private void setRequestLocation() {

        lat = String.valueOf(responseItems.getRequestInfo().getLatitude());
        lng = String.valueOf(responseItems.getRequestInfo().getLongitude());

        // This local map shadows the addr field, so the field is left untouched here.
        HashMap<String, String> addr = MapUtils.GeoCodeAddress(lat, lng);
        if (addr != null) {
            if (addr.get("full_address") != null) {
                if (addr.get("city").equals("")) {
                    request_location.setText(addr.get("country"));
                } else {
                    request_location.setText(addr.get("city"));
                }

                request_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(UserRequestInfoActivity.this, ClientMapActivity.class);
                        i.putExtra("location_lat", lat);
                        i.putExtra("location_long", lng);
                        startActivity(i);
                    }
                });
            } else {
                request_location.setText(getString(R.string.location_not_available));
            }
        } else {
            request_location.setText(getString(R.string.location_not_available));
        }
    }

    /**
     * Empty body; calling it changes nothing.
     */
    private void setReviewRegion() {
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * Returns true without inflating any menu resource, so the menu has no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        return true;
    }

    /**
     * Every item, Home or otherwise, ends in onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super returns, so it is raised even though the activity is already finishing.
        MyApplication.onBackPressToActivityOnly = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; gallery and camera results are routed by the codes
        // CameraHelper defines, and a capture failure is printed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE){
                cameraHelper.onSelectFromGalleryResult(data);
            }else if (requestCode == cameraHelper.REQUEST_CAMERA){
                try {
                    cameraHelper.onCaptureImageResult(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Builds a link preview from the title, desc, imgURL and url fields and shows it through
     * shareDialog, which must be assigned first.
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
     * Title and description are joined with no separator, e.g. "Hi" and "there" become "Hithere".
     */
    public void gPlusShare() {

        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);

    }

    /**
     * The text uses the url field; the local url declared next shadows it only afterwards and
     * holds the tweet link with that text encoded.
     */
    public void twitterShare() {
        String text = title + "\n" + url;
        String url = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(text);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * The title becomes the clip label and only desc is copied as text.
     */
    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Hands the shared text to any app that accepts plain text; title, desc and url go on separate
     * lines.
     */
    public void othersShare() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, EmojiUtil.decode(title + "\n" + desc + "\n" + url));
        startActivity(sharingIntent);
    }

    /**
     * A one-item chooser whose only entry maps to position 0; builder errors are silently ignored.
     */
    private void showOptionsDialog() {
        try {
            final CharSequence[] items = {"Share"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setItems(items, new DialogInterface.OnClickListener() {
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
     * Every position ends in othersShare, so the chosen index does not change what is shared.
     */
    private void clickAction(int position) {
        try {
            switch (position) {
                case 0:
                    othersShare();
                    break;
                case 1:
                    othersShare();
                    break;
                case 2:
                    othersShare();
                    // falls through
                default:
                    othersShare();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same listener serves both buttons, but only the positive button triggers delete; "No"
     * just closes the dialog.
     */
    private void cancel(String dialogMsg) {
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        delete();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirmation)).setMessage(dialogMsg).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * The job id is stored in MyApplication.taskID before the archive call starts.
     */
    private void delete() {

        MyApplication.taskID = responseItems.getId();

        new JobArchiveTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // On success the screen closes and the job list is flagged for reload; any other
                // status shows the cancel-failed message.
                if (statusCode == 1) {

                    UserRequestInfoActivity.this.finish();
                    MyApplication.updateJobList = true;
                } else {
                    PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.cancel_failed));
                }
            }
        }.callApi();
    }

    /**
     * Requests a garbage collection each time the screen leaves view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * Requests a garbage collection again after the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();

    }

}
