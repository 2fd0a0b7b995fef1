/*
 * Builds a pet profile form, or an "about me" form, at runtime from a list of questions parsed
 * from JSON, then checks the answers and submits them. The questions come from the STORY extra,
 * from GetPetsTask or from GetAboutMeTask. In every case the questions field is set and init is
 * posted on mHandlerInit; init creates one view per question and keys each answer view by question
 * id. Answers gather in the shared MyApplication.stringsStory map as the user types, picks from
 * child activities or receives a geocoded location. On submit the answers are copied into each
 * question's reply and serialized. The JSON is then saved as about-me content, or sent as a new
 * pet once the chosen photos have uploaded one at a time.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.desmond.squarecamera.CameraActivity;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.AddAboutMeTask;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.DeletePetTask;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetAboutMeTask;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import static com.brametor.android.MyApplication.stringsStory;

/**
 * Implements DatePickerDialog.OnDateChangedListener only through the empty onDateChanged below;
 * date answers come from the OnDateSetListener built in init. isReadOnly starts true, so a form
 * opened without a READ_ONLY extra is view-only until the edit menu item or loadAboutMe clears it.
 */
public class AddPetStoryReadActivity2 extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {

    /**
     * Applied to every generated TextView and EditText. The int size goes through
     * TextView.setTextSize(float), which reads it as scaled pixels, so the text follows the user's
     * font-size setting.
     */
    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 20;
    private static final String STATE_TEXTVIEW = "STATE_TEXTVIEW";
    /**
     * Text boxes for inputBox, budget and numberBox questions, keyed by question id so the submit
     * check can find the box for each required question. A second question with the same id
     * replaces the earlier entry.
     */
    HashMap<Integer, EditText> allEds = new HashMap<>();
    public Button btnNext;
    public ImageProcessingUtil imageProcessingUtil;
    HashMap<String, String> addr;
    LinearLayout linear_layout;
    LinearLayout image_layout;
    LinearLayout outer_image_layout;
    LinearLayout inner_image_layout;
    private RelativeLayout pet_photo_layout;
    private TextView story_header;
    MyApplication globV;
    List<CheckBox> allCbs;
    CheckBox cb;
    List<TextView> allTvs = new ArrayList<>();
    List<TextView> allTvLocs = new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    RViewEditImageGridAdapter adapter;
    List<RadioGroup> allRbs = new ArrayList<>();
    List<RadioButton> allRbuttonss = new ArrayList<>();
    ArrayList<String> selectedStrings;
    String[] strings;
    List<ImageView> allImgs = new ArrayList<>();
    public boolean isEdit = false;
    /**
     * img is used as a flag as well as a view: updateImage builds thumbnails only while it is
     * non-null, and init first sets it when it meets an imageUpload question.
     */
    ImageView img, imgPlus;
    TextView tv, tv_rb, tv_location, tv_dateTime, tv_switch, rate_tv, tv_cb;
    EditText ed, rate_ed, editText1;
    RadioButton rb;
    private Drawable locationImg;
    SwitchCompat switch1;
    private Drawable warning_icon;
    private SwipeRefreshLayout swipeContainer;
    private SwipeRefreshLayout.OnRefreshListener swipeListener;
    LinearLayout.LayoutParams params, params1, params2, params3, params4, params5;
    public boolean isOld = false;
    public boolean isError = false;
    public boolean isUpload = false;
    public boolean containChecbox = false;
    public ResponseInfo responses;
    public ServiceInfo serviceInfo;
    public UserInfo_ userInfo;
    /**
     * Short address produced in setAddrText's background step. If the address lookups throw before
     * the assignment, the value from the previous lookup is returned again.
     */
    String requiredLocation = "";
    /**
     * Posted when no stored location exists. The runnable reads tv_location only when it runs, and
     * gettingCurrentLocation removes any further queued copies once it has run.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            gettingCurrentLocation(tv_location);
        }
    };
    /**
     * Runs init on a later pass of the main loop once questions is set. This lets an API callback
     * finish before the form views are built; init removes queued copies at its end.
     */
    Handler mHandlerInit = new Handler();
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };
    /**
     * The list the whole form is built from. Listeners capture positions in it (finalI, finalI2
     * and the rest) and locationPos and datePos hold positions too, so it must not be reordered or
     * replaced while those views are live.
     */
    ArrayList<Question> questions;
    TableRow tr;
    RadioGroup rg, rg2;
    DbUtils dbUtils;

    /**
     * Hands serviceInfo to ServiceLocationsActivity under the ADD_SERVICE key and plays the
     * forward transition. finish is not called, so this screen stays on the back stack.
     */
    public void nextPage() {
        Intent i = new Intent(this, ServiceLocationsActivity.class);
        i.putExtra("ADD_SERVICE", serviceInfo);
        startActivity(i);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Resets the shared refresh and navigation flags in MyApplication, then routes the user. If
     * responses holds at least one item, the chat screen opens for the first item's id; otherwise
     * the request info screen opens. responses is read without a null check, so it must be set
     * before this runs. Both routes clear the task, and finish closes this screen.
     */
    private void success() {
        MyApplication.myAddress = null;
        MyApplication.fromWishStory = true;
        MyApplication.updateRequestList = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateBrowseBiz = true;

        MyApplication.storyDesc = "";
        // For example, a total of 3 opens chat on items.get(0); a total of 0 skips the chat screen
        // entirely.
        if (responses.getTotalResponses() != 0) {
            MyApplication.ServiceUserID = "";
            MyApplication.selectedResponseID = String.valueOf(responses.getItems().get(0).getId());
            Intent i = new Intent(this, requestChatFragment2.class);
            i.putExtra("DIRECT_USER_INFO", userInfo);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } else {
            Intent intent = new Intent(this, RequestInfoActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        finish();
    }

    /*
    *
    * Dynamic Section
    * */
    public int RADIO_REQUEST_CODE = 111, CHECKBOX_REQUEST_CODE = 112, CROP_PIC_REQUEST_CODE = 113;
    /**
     * Question id of the radio or checkbox answer whose picker activity is open. The click
     * listener sets it before startActivityForResult, so onActivityResult knows which TextView to
     * update. Only one picker can be pending at a time.
     */
    public int radioBtnId = 0, checkBoxId = -1;
    /**
     * Recreated empty at the start of each init run.
     */
    HashMap<Integer, String> checkboxAnswer;
    PersonalItemsInfo_ personalItemsInfo_;

    /**
     * Kept together with the other id-keyed maps; init does not fill it.
     */
    HashMap<Integer, List<CheckBox>> cbWithId = new HashMap<>();
    /**
     * Holds the positions returned by CheckBoxActivity under CHECKBOX_ANSWER_POS; only the text
     * answer goes into stringsStory.
     */
    ArrayList<Integer> cbPos;
    /**
     * locationPos and datePos are list positions of the last location and date question init saw;
     * with two such questions the later one wins. radioPos and checkboxPos are set to 1 once any
     * radio or checkbox answer holds a real choice.
     */
    int locationPos = 0, datePos = 0, radioPos = 0, checkboxPos = 0, radioButtonChildPos = -1;

    /**
     * Answer views keyed by question id, one map per question type. On submit, the loop finds each
     * answer view by question id, and the picker results also use these maps.
     */
    HashMap<Integer, SwitchCompat> switchList = new HashMap<>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    HashMap<Integer, EditText> editTextRate = new HashMap<>();

    /**
     * SELECT_CAMERA_REQUEST_CODE tags CameraActivity results. The gallery picker uses the literal
     * code 2000, which onActivityResult matches directly.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_CAMERA_REQUEST_CODE_PET = 2;
    private final int SELECT_GALLERY_REQUEST_CODE_PET = 3;
    private boolean storyFromBiz = false;
    /**
     * Starts true. The READ_ONLY extra, the edit menu item or saved about-me content can turn it
     * off. init reads it to decide whether answers and the photo can be changed and whether
     * btnNext shows.
     */
    private boolean isReadOnly = true;
    /**
     * Set from the PET_ID extra and passed to the delete request; it stays 0 when the extra is
     * missing.
     */
    private int petId;
    /**
     * isAboutMeEmpty is set only when loadAboutMe runs outside about-me mode and finds no saved
     * content.
     */
    private boolean isAboutMe = false, isAboutMeEmpty = false;
    private AboutMeInfo aboutMeInfo;
    /**
     * Same value as RADIO_REQUEST_CODE, but permission results and activity results arrive in
     * separate callbacks, so the two cannot be confused.
     */
    private final int PERMISSION_ALL = 111;
    /**
     * Only fine location is asked for, and only when init builds a location question without
     * already holding the grant.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Returns false at the first permission not granted. Below API 23, or when the context or
     * array is null, the loop is skipped and true is returned, because runtime grants only exist
     * from API 23 on. An empty array also gives true.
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
     * Handles the location request from init and the camera request from
     * requestForCameraPermission. Each request asks for one permission, so only the first result
     * is checked. An empty result array, as after an interrupted request, falls through and does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A stored latitude of exactly 0 counts as no stored location, so the runnable
                    // is posted to resolve one instead.
                    if (globV.getMyPreviousLocation().latitude != 0) {
                        Log.e(getClass().getSimpleName(), "Previous location found");
                        setAddrText(globV.getMyPreviousLocation(), tv_location);
                    } else {
                        Log.e(getClass().getSimpleName(), "Previous location not found");
                        mHandler.post(mRunnable);
                    }
                }
                return;
            }
            // When camera access is granted, the camera opens straight away without asking the
            // user to choose again.
            case REQUEST_CAMERA_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    // After a denial, a false rationale flag usually means the user chose not to
                    // be asked again. Only then is the toast shown, since the system dialog will
                    // no longer appear.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Toast.makeText(this, "Camera permission is needed to take a photo", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up below must exist in activity_add_pet; a missing id would leave its
        // field null.
        setContentView(R.layout.activity_add_pet);
        invalidateOptionsMenu();

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        scroll_region = (ScrollView) findViewById(R.id.scroll_region);
        btnNext = (Button) findViewById(R.id.btnNext);
        linear_layout = (LinearLayout) findViewById(R.id.edit_text_layout);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        outer_image_layout = (LinearLayout) findViewById(R.id.outer_image_layout);
        inner_image_layout = (LinearLayout) findViewById(R.id.inner_image_layout);
        pet_photo_layout = (RelativeLayout) findViewById(R.id.pet_photo_layout);
        story_header = (TextView) findViewById(R.id.story_header);
        addPetPhoto = (ImageView) findViewById(R.id.pet_photo);

        // The application object doubles as the store for the last known location, read by several
        // location paths below.
        globV = ((MyApplication) getApplicationContext());
        locationImg = getResources().getDrawable(R.drawable.location);
        locationImg.setBounds(0, 0, 40, 40); // set the required image size to be shown in the textview
        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0, 0, 40, 40); // set the required image size to be shown in the textview
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));
        // stringsStory is a static map in MyApplication shared across screens. Replacing it here
        // keeps answers from an earlier form out of this one, so anything that reads it later sees
        // only this form's answers.
        stringsStory = new HashMap<>();

        imageProcessingUtil = new ImageProcessingUtil(this);

        if (getIntent().hasExtra("ABOUT_ME")) {
            isAboutMe = getIntent().getBooleanExtra("ABOUT_ME", false);
        }

        if (getIntent().hasExtra("READ_ONLY")) {
            isReadOnly = getIntent().getBooleanExtra("READ_ONLY", false);
        }

        /** setup swipe refresh layout **/
        swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            // Runs on a pull-down and once at start through callSwipe. About-me mode, when not
            // editing, shows the header text, hides the pet photo and loads about-me questions.
            // Every other case loads the pet questionnaire. Both loaders stop the spinner when
            // their API call returns.
            @Override
            public void onRefresh() {
                if (isAboutMe && !isEdit) {
                    story_header.setVisibility(View.VISIBLE);
                    story_header.setText("Brametor is built on relationships. Help other people to get to know you.");
                    pet_photo_layout.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(getString(R.string.about_me));
                    loadAboutMe();
                } else {
                    getSupportActionBar().setTitle(R.string.add_pet);
                    load();
                }
            }
        };
        // The listener must be attached before callSwipe posts its runnable, because callSwipe
        // invokes this listener directly.
        swipeContainer.setOnRefreshListener(swipeListener);
        // Scheme colors for animation
        swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Reused at submit time to read the preferred currency for rate questions.
        dbUtils = new DbUtils();

        //Setup Toolbar & Menu
        if (!MyApplication.fromSignUpLoginPet) {
            // Up navigation stays hidden during the sign-up flow, matching onBackPressed, which
            // ignores back presses then.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Lets the pet photo be replaced. The PET_IMAGE branch below removes this listener for
        // read-only views, and init adds it again when editing is allowed.
        addPetPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });


        // EDIT_PHOTOS marks an existing pet opened for editing. It picks the edit menu, the label
        // text and the Save button, and it turns off the date picker.
        if (getIntent().hasExtra("EDIT_PHOTOS"))
            isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);

        if (getIntent().hasExtra("PET_ID"))
            petId = getIntent().getIntExtra("PET_ID", 0);

        // Picasso loads the existing photo from the given string. For a read-only view the photo
        // is made unclickable so it cannot be replaced.
        if (getIntent().hasExtra("PET_IMAGE")) {
            Picasso.with(this).load(getIntent().getStringExtra("PET_IMAGE")).into(addPetPhoto);
            if (isReadOnly) {
                addPetPhoto.setClickable(false);
                addPetPhoto.setOnClickListener(null);
            }
        }

        // A STORY extra already holds the question JSON, so the form is built with no network
        // call; without it, callSwipe starts a load. Parsing assumes the JSON maps to a WishDetail
        // with a question list.
        if (getIntent().hasExtra("STORY")) {
            String questionJSON = getIntent().getStringExtra("STORY");
            WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
            questions = wishDetail.getQuestion();
            mHandlerInit.post(mRunnableInit);
        } else {
            callSwipe();
        }

    }

    /**
     * Fetches the user's about-me record. Saved answers are used when they exist; otherwise the
     * blank questionnaire is used. In about-me mode the chosen JSON becomes the question list and
     * init is posted. In the other mode, as when called from init for an edited pet, only
     * aboutMeInfo and the flags change, and no form is built. Any exception while parsing shows a
     * generic snackbar.
     */
    private void loadAboutMe() {
        new GetAboutMeTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    try {
                        aboutMeInfo = this.info;
                        String questionJSON = null;
                        // With no saved content the blank questionnaire is shown. isAboutMeEmpty
                        // records this only when the screen is not in about-me mode.
                        if (aboutMeInfo.getContentJson() == null || aboutMeInfo.getContentJson().equals("")) {
                            if (!isAboutMe)
                                isAboutMeEmpty = true;
                            questionJSON = aboutMeInfo.getQuestionnaire();
                        } else {
                            // Saved content that is not valid JSON falls back to the
                            // questionnaire. init then puts that raw text into the box of the
                            // question with id 0, so older plain-text answers still appear.
                            questionJSON = aboutMeInfo.getContentJson();
                            if (!JsonUtil.isJSONValid(questionJSON))
                                questionJSON = aboutMeInfo.getQuestionnaire();
                            // Saved content means the user has answered before, so the form opens
                            // editable.
                            isReadOnly = false;
                        }
                        if (isAboutMe) {
                            WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
                            AddPetStoryReadActivity2.this.questions = wishDetail.getQuestion();
                            mHandlerInit.post(mRunnableInit);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // A null reason is shown as a generic network problem; a non-null reason is
                    // shown as the server sent it.
                    if (failReason == null) {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), failReason);
                    }
                }
                // Stops the pull-to-refresh spinner whether the call succeeded or failed.
                swipeContainer.setRefreshing(false);
            }
        }.callApi();
    }


    /**
     * call swipe load
     */
    private void callSwipe() {
        // The post runs after the layout pass, so the spinner can show. Calling
        // setRefreshing(true) from code does not fire the listener, so onRefresh is called by hand
        // to start the load.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
                swipeListener.onRefresh();
            }
        });
    }

    /**
     * Api load request
     */
    private void load() {

        // On success the questionnaire JSON from the returned pet info replaces questions and init
        // is posted. On failure the old form stays, and the spinner stops in both cases.
        new GetPetsTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    personalItemsInfo_ = personalItemsInfo;
                    String questionJSON = personalItemsInfo_.getQuestionnaire();
                    WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
                    questions = wishDetail.getQuestion();
                    mHandlerInit.post(mRunnableInit);
                } else {
                    if (failReason == null) {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), failReason);
                    }
                }
                swipeContainer.setRefreshing(false);
            }
        }.callApi("");
    }

    /**
     * Sends the name, the story JSON and the uploaded file name. On success it sets the flags that
     * make other screens reload their pet lists, then closes this screen. During the sign-up flow
     * it clears that flag and opens HomeActivity first. On failure it shows the reason and stays
     * on the form.
     */
    private void addpet(String name, String jsonDesc, final String fileName) {
        new AddPetTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;
                    if (MyApplication.fromSignUpLoginPet) {
                        MyApplication.fromSignUpLoginPet = false;
                        Intent i = new Intent(AddPetStoryReadActivity2.this, HomeActivity.class);
                        startActivity(i);
                    }
                    finish();
                } else {
                    if (failReason == null) {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), failReason);
                    }
                }
            }
        }.callApi(name, jsonDesc, fileName);
    }

    /**
     * Saves the about-me JSON. When MyApplication.isAboutMeNull is set, the flag is cleared and
     * the user goes on to BrowseCategoryActivity. Otherwise the sign-up flag is cleared and
     * HomeActivity opens. On failure the user stays on the form with a message.
     */
    private void saveAboutMe(String jsonDesc) {
        new AddAboutMeTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    Intent i = null;
                    if (MyApplication.isAboutMeNull) {
                        MyApplication.isAboutMeNull = false;
                        i = new Intent(AddPetStoryReadActivity2.this, BrowseCategoryActivity.class);
                    } else {
                        MyApplication.fromSignUpLoginPet = false;
                        i = new Intent(AddPetStoryReadActivity2.this, HomeActivity.class);
                    }
                    startActivity(i);
                    finish();
                } else {
                    if (failReason == null) {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), failReason);
                    }
                }
            }
        }.callApi(jsonDesc);
    }

    /**
     * Greys the skip_btn menu text if that view exists and is a TextView. It runs from
     * onPrepareOptionsMenu, so the colour is set again each time the menu is prepared.
     */
    private void styleMenuButton() {
        View view = findViewById(R.id.skip_btn);

        if (view != null) {
            // just check if this is a TextView
            if (view instanceof TextView) {
                //change the color of the menu text
                ((TextView) view).setTextColor(getResources().getColor(R.color.light_gray));

            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        styleMenuButton();
        return result;
    }

    /**
     * The edit and delete menu appears only when an existing pet is being edited and the screen
     * was not opened from a user detail page. Every other case shows the default menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnVal = true;

        if (!MyApplication.fromUserDetail && isEdit) {
            getMenuInflater().inflate(R.menu.edit_pet_menu, menu);
        } else {
            returnVal = super.onCreateOptionsMenu(menu);
        }

        return returnVal;
    }

    /**
     * During the sign-up flow the back press is ignored, so the user cannot leave before
     * finishing. The reverse transition is still applied in every case.
     */
    @Override
    public void onBackPressed() {
        if (MyApplication.fromSignUpLoginPet && isAboutMe) {
        } else {
            if (MyApplication.fromSignUpLoginPet) {
            } else {
                super.onBackPressed();
            }
        }
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }


    /**
     * Every item reports as handled, because the method returns true whatever is pressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Switches to edit mode by clearing both generated layouts and running init again. The
            // id-keyed maps then hold the new views, since each is overwritten as init re-adds its
            // question.
            case R.id.edit_btn:
                isReadOnly = false;
                linear_layout.removeAllViews();
                inner_image_layout.removeAllViews();
                init();

                break;
            // Asks for confirmation first; only the positive button sends the delete for petId.
            case R.id.delete_btn:
                deleteDialog(this, "Delete Pet", "Are sure you want to delete?", petId);
                break;
            // Covers the home/up arrow and any other item, routing it through onBackPressed and
            // its sign-up rules.
            default:
                //back button will do this
                onBackPressed();
                break;
        }
        return true;
    }


    /**
     * Syncs the location and date answers into stringsStory after returning from another screen,
     * such as the location search opened by tapping the location view.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // tv_location exists only after init has built a location question. The stored location is
        // shown if present; otherwise a lookup is posted.
        if (tv_location != null) {
            if (globV.getMyPreviousLocation().latitude != 0) {
                Log.e(getClass().getSimpleName(), "Previous location found");
                setAddrText(globV.getMyPreviousLocation(), tv_location);
            } else {
                Log.e(getClass().getSimpleName(), "Previous location not found");
                mHandler.post(mRunnable);
            }
            // Stores whatever text shows now. setAddrText overwrites this entry again when its
            // background geocode finishes.
            TempQuestion tmp = new TempQuestion();
            tmp.setIndex(questions.get(locationPos).getQuestionId());
            tmp.setContent(tv_location.getText().toString());
            stringsStory.put(questions.get(locationPos).getQuestionId(), tmp);

        }
        if (tv_dateTime != null) {
            TempQuestion tmp = new TempQuestion();
            tmp.setIndex(questions.get(datePos).getQuestionId());
            tmp.setContent(tv_dateTime.getText().toString());
            stringsStory.put(questions.get(datePos).getQuestionId(), tmp);
        }

    }

    /**
     * Fragment tag used when the date picker is shown through the fragment manager.
     */
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    public ImageView addPetPhoto;

    /**
     * Photos queued for upload. It stays null until the first pick. A gallery result replaces its
     * contents, a camera result clears it and adds one image, and a crop result clears it and adds
     * the cropped file.
     */
    ArrayList<Image> images;

    /**
     * Cancelled results, and results with no data, are ignored. Each accepted result ends by
     * rebuilding the thumbnail strip from images, including radio and checkbox results.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode == RESULT_OK && data != null) {
            // 2000 is the gallery picker. On the first pick the returned list is adopted as is;
            // after that it is cleared and refilled, keeping the same list object. The first image
            // becomes the pet photo.
            if (requestCode == 2000) {
                if (images == null) {
                    images = data.getParcelableArrayListExtra("images");
                } else {
                    images.clear();
                    ArrayList<Image> multiImage = data.getParcelableArrayListExtra("images");
                    images.addAll(multiImage);
                }

                Picasso.with(this).load(new File(images.get(0).path)).placeholder(R.drawable.default_loader)
                        .error(R.drawable.default_loader).into(addPetPhoto);

            } else if (requestCode == CROP_PIC_REQUEST_CODE) {
                // The cropped bitmap comes back inline under "data" and is saved through
                // getImageUri to get a file path. images must already exist here, since this
                // branch clears and adds to it but does not create it.
                if (data != null) {
                    Bitmap thePic = data.getExtras().getParcelable("data");
                    addPetPhoto.setImageBitmap(thePic);
                    Uri uri = ImageProcessingUtil.getImageUri(this, thePic);
                    if (images.size() != 0) {
                        images.clear();
                    }
                    // The image id is the current millisecond count followed by ".jpg", which
                    // keeps ids apart between picks.
                    Long tsLong = System.currentTimeMillis();
                    String imgId = tsLong.toString() + ".jpg";
                    Image image = new Image(tsLong,
                            imgId,
                            ImageProcessingUtil.getRealPathFromURI(this, uri.toString()),
                            true);
                    images.add(image);
                    Picasso.with(this).load(new File(images.get(0).path)).placeholder(R.drawable.default_loader)
                            .error(R.drawable.default_loader).into(addPetPhoto);
                }
            } else if (requestCode == RADIO_REQUEST_CODE) {
                // RadioButtonActivity returns the chosen text and its position, which defaults to
                // -1 when absent.
                String answer = data.getStringExtra("RADIO_BTN_ANSWER");
                Log.e("answer", answer);
                radioButtonChildPos = data.getIntExtra("RADIO_BTN_ANSWER_POS", -1);
                // A result containing the lowercase word "select" keeps the warning icon. Any
                // other text clears the icon and marks a radio answer as given.
                if (!answer.contains("select")) {
                    radioPos = 1;
                    radioButtonTextview.get(radioBtnId).setCompoundDrawables(null, null, null, null);
                } else {
                    radioButtonTextview.get(radioBtnId).setCompoundDrawables(warning_icon, null, null, null);
                }
                radioButtonTextview.get(radioBtnId).setText(answer);

                TempQuestion tmp = new TempQuestion();
                tmp.setIndex(radioBtnId);
                tmp.setContent(answer);
                // Stored under the question id captured when the picker opened, so the submit loop
                // finds it by question id.
                stringsStory.put(radioBtnId, tmp);
            } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                // Same flow as the radio branch, keyed by checkBoxId. The selected positions are
                // also kept in cbPos.
                cbPos = data.getIntegerArrayListExtra("CHECKBOX_ANSWER_POS");
                String answer = data.getStringExtra("CHECKBOX_ANSWER");
                if (!answer.contains("select")) {
                    checkboxPos = 1;
                    checkBoxTextView.get(checkBoxId).setCompoundDrawables(null, null, null, null);
                } else {
                    checkBoxTextView.get(checkBoxId).setCompoundDrawables(warning_icon, null, null, null);
                }
                checkBoxTextView.get(checkBoxId).setText(answer);
                TempQuestion tmp = new TempQuestion();
                tmp.setIndex(checkBoxId);
                tmp.setContent(answer);
                stringsStory.put(checkBoxId, tmp);
            } else
            if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                try {
                    Long tsLong = System.currentTimeMillis();
                    String imgId = tsLong.toString() + ".jpg";
                    Image image = new Image(tsLong,
                            imgId,
                            data.getData().toString(),
                            true);
                    if (images == null)
                        images = new ArrayList<>();
                    images.clear();
                    images.add(image);
                    Picasso.with(this).load(new File(images.get(0).path)).placeholder(R.drawable.default_loader)
                            .error(R.drawable.default_loader).into(addPetPhoto);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs for every accepted result. When images is still null, this only clears the
            // thumbnail strip.
            updateImage(images);
        }
    }

    /**
     * Asks a system crop activity for a 200 by 200 bitmap returned inline, because return-data is
     * true. The result comes back under CROP_PIC_REQUEST_CODE. Devices without such an activity
     * get a toast instead.
     */
    private void doCrop(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    ScrollView scroll_region;

    /**
     * Builds the form. It walks questions in order, creates the view for each type inside
     * linear_layout (images go in inner_image_layout), records the answer views in the id-keyed
     * maps and seeds stringsStory with any pre-filled answers. After the loop it wires the photo,
     * location and date listeners, sets up btnNext with the whole submit flow, and removes queued
     * init runs. It requires questions to be non-null and is posted again after each load.
     */
    private void init() {
        // Photo editing returns once the form is editable; the read-only branch of onCreate may
        // have removed this listener.
        if (!isReadOnly) {
            addPetPhoto.setClickable(true);
            addPetPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectImage();
                }
            });
        }
        // Layout presets in pixels: params gives answers a large bottom gap, params1 is for
        // labels, params2 wraps content, params3 is a 100 by 100 thumbnail, and params4/params5
        // split a row between the switch label and the switch.
        checkboxAnswer = new HashMap<>();
        params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 50);
        params1 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);
        params2 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);
        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);
        params4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.weight = 1.0f;
        params4.setMargins(10, 10, 10, 10);
        params5 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;
        // The switch is on the question's type string. Types not listed here get no view and are
        // skipped by the submit checks.
        for (int i = 0; i < questions.size(); i++) {
            switch (questions.get(i).getType()) {
                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    // When editing an existing pet, labels show their listing text instead of the
                    // question wording.
                    if (isEdit){
                        tv.setText(questions.get(i).getListingDisplay());
                    }
                    tv.setLayoutParams(params1);
                    tv.setTextSize(FONT_SIZE);
                    tv.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
                    linear_layout.addView(tv);
                    break;
                case "quickTimeSelector":
                case "dateSelector":
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(FONT_SIZE);
                    tv_dateTime.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv_dateTime.setPadding(10, 20, 10, 20);
                    // CENTER already includes CENTER_HORIZONTAL, so the text is simply centered.
                    tv_dateTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                    // Defaults to today, round-tripped through GMT and formatted dd/MM/yyyy. Any
                    // stored reply replaces it.
                    tv_dateTime.setText(DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy"));
                    if (questions.get(i).getReply() != null) {
                        tv_dateTime.setText(questions.get(i).getReply());
                    }
                    linear_layout.addView(tv_dateTime);

                    // Saved at once, so an untouched date is still submitted.
                    TempQuestion tmp3 = new TempQuestion();
                    tmp3.setIndex(questions.get(i).getQuestionId());
                    tmp3.setContent(tv_dateTime.getText().toString());
                    stringsStory.put(questions.get(i).getQuestionId(), tmp3);
                    datePos = i;
                    break;
                case "location":
                    tv_location = new TextView(this);
                    allTvLocs.add(tv_location);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(FONT_SIZE);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv_location.setPadding(10, 20, 10, 20);
                    linear_layout.addView(tv_location);
                    // Shows the question's own text until a geocoded address replaces it.
                    tv_location.setText(questions.get(i).getContent());

                    // Without the grant, the request goes out and onRequestPermissionsResult
                    // continues the lookup. With it, a stored location is used directly, or the
                    // lookup runnable is posted.
                    if (!hasPermissions(this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        if (globV.getMyPreviousLocation().latitude != 0) {
                            Log.e(getClass().getSimpleName(), "Previous location found");
                            setAddrText(globV.getMyPreviousLocation(), tv_location);
                        } else {
                            Log.e(getClass().getSimpleName(), "Previous location not found");
                            mHandler.post(mRunnable);
                        }
                    }
                    // Saves the placeholder text for now; setAddrText and onResume overwrite it
                    // with the address.
                    TempQuestion tmp2 = new TempQuestion();
                    tmp2.setIndex(questions.get(i).getQuestionId());
                    tmp2.setContent(tv_location.getText().toString());
                    stringsStory.put(questions.get(i).getQuestionId(), tmp2);
                    locationPos = i;
                    break;
                // Adds a camera icon slot and sets img, which later lets updateImage draw
                // thumbnails. The tap handler is attached after the loop.
                case "imageUpload":
                    img = new ImageView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);
                    inner_image_layout.addView(img);
                    break;
                case "inputBox":
                case "budget":
                case "numberBox":
                    ed = new EditText(this);
                    ed.setMinLines(1);
                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    ed.setGravity(Gravity.TOP | Gravity.LEFT);
                    // The question text becomes the hint, and a stored reply is emoji-decoded back
                    // into readable text.
                    ed.setHint(questions.get(i).getContent());
                    if (questions.get(i).getReply() != null) {
                        ed.setText(EmojiUtil.decode(questions.get(i).getReply()));
                        // Only boxes that already hold a reply are locked in read-only mode; empty
                        // boxes stay editable.
                        if (isReadOnly) {
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            ed.setTextColor(getResources().getColor(R.color.blue));
                            ed.setClickable(false);
                        }
                    }
                    // Plain-text about-me content from before the JSON format goes into the
                    // question with id 0. This applies only when that content is not valid JSON.
                    if (isAboutMe && questions.get(i).getQuestionId() == 0 && aboutMeInfo.getContentJson() != null && !JsonUtil.isJSONValid(aboutMeInfo.getContentJson())) {
                        ed.setText(aboutMeInfo.getContentJson());
                    }
                    ed.setLayoutParams(params);
                    ed.setPadding(10, 10, 10, 40);
                    ed.setTextSize(FONT_SIZE);
                    ed.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    // budget and numberBox get the number keyboard; inputBox keeps free text.
                    if (questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox"))
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    allEds.put(questions.get(i).getQuestionId(), ed);
                    linear_layout.addView(ed);

                    // Every edit overwrites the answer for this question id. The stored index is
                    // the list position here, whereas other types store the question id, but the
                    // submit loop reads only the map key and the content.
                    final int finalI2 = i;
                    ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(finalI2);
                            tmp.setContent(editable.toString());
                            stringsStory.put(questions.get(finalI2).getQuestionId(), tmp);
                        }
                    });
                    break;
                case "rate":
                    DbUtils dbUtils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.blue));
                    // The preferred currency sets the label text shown in front of the amount.
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(this, dbUtils.getPreferredCurrency()));
                    rate_tv.setLayoutParams(params2);
                    rate_tv.setTextSize(FONT_SIZE);
                    rate_tv.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    rate_tv.setPadding(10, 10, 10, 10);

                    rate_ed = new EditText(this);
                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    rate_ed.setPadding(10, 10, 10, 20);
                    rate_ed.setLayoutParams(params);
                    rate_ed.setTextSize(FONT_SIZE);
                    rate_ed.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);

                    final int finalI1 = i;
                    editTextRate.put(questions.get(i).getQuestionId(), rate_ed);
                    rate_ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(finalI1).getQuestionId());
                            // The answer is the label and the typed amount joined by a space; a
                            // label "X" with typed "50" gives "X 50". Nothing is stored until the
                            // user types.
                            tmp.setContent(rate_tv.getText().toString() + " " + editable);
                            stringsStory.put(questions.get(finalI1).getQuestionId(), tmp);
                        }
                    });

                    // The currency label and the amount box share one horizontal row.
                    LinearLayout mixLayout = new LinearLayout(this);
                    mixLayout.setLayoutParams(params);
                    mixLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mixLayout.addView(rate_tv);
                    mixLayout.addView(rate_ed);

                    linear_layout.addView(mixLayout);
                    break;
                case "radioButtonSelector":
                case "radioSelector":
                    try {
                        // The question content must be a JSON array of option strings. If parsing
                        // fails, the catch skips the question, so no view or map entry is made.
                        JSONArray array = new JSONArray(questions.get(i).getContent());
                        tv_rb = new TextView(this);
                        // A stored reply wins; next comes indexSelected, an index into the
                        // options, so "2" shows the third option; otherwise the "Select One"
                        // placeholder is shown.
                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());
                            if (isReadOnly) {
                                tv_rb.setEnabled(false);
                                tv_rb.setOnClickListener(null);
                            }
                        } else if (questions.get(i).getIndexSelected() != null && !questions.get(i).getIndexSelected().equals("")) {
                            int pos = Integer.parseInt(questions.get(i).getIndexSelected());
                            tv_rb.setText(array.get(pos).toString());
                        } else
                            tv_rb.setText("Select One");

                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(FONT_SIZE);
                        tv_rb.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                        tv_rb.setPadding(10, 10, 10, 10);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));
                        // answer views are keyed by question id
                        final int finalI = i;

                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);
                        tv_rb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records which question the picker belongs to, then opens
                                // RadioButtonActivity with the options, the current text and, as
                                // title, the content of the question just before this one. A
                                // selector therefore needs a question before it in the list.
                                radioBtnId = questions.get(finalI).getQuestionId();

                                startActivityForResult(new Intent(AddPetStoryReadActivity2.this, RadioButtonActivity.class)
                                        .putExtra("RADIO_BTN", questions.get(finalI).getContent())
                                        .putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString())
                                        .putExtra("RADIO_BTN_TITLE", questions.get(finalI - 1).getContent()), RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        });
                        linear_layout.addView(tv_rb);
                        // A pre-filled choice is stored now, so it is submitted even if the user
                        // never opens the picker.
                        if (!tv_rb.getText().toString().contains("Select One")) {
                            radioPos = 1;

                            TempQuestion tmp11 = new TempQuestion();
                            tmp11.setIndex(questions.get(i).getQuestionId());
                            tmp11.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            stringsStory.put(questions.get(i).getQuestionId(), tmp11);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Mirrors the radio case. The placeholder "Select All That Apply" marks no answer,
                // and the picker is CheckBoxActivity.
                case "checkBoxSelector":
                    try {
                        JSONArray array = new JSONArray(questions.get(i).getContent());
                        tv_cb = new TextView(this);
                        if (questions.get(i).getReply() != null) {
                            tv_cb.setText(questions.get(i).getReply());
                            if (isReadOnly) {
                                tv_cb.setEnabled(false);
                                tv_cb.setOnClickListener(null);
                            }
                        } else if (questions.get(i).getIndexSelected() != null && !questions.get(i).getIndexSelected().equals("")) {
                            int pos = Integer.parseInt(questions.get(i).getIndexSelected());
                            tv_cb.setText(array.get(pos).toString());
                        } else
                            tv_cb.setText("Select All That Apply");

                        tv_cb.setLayoutParams(params);
                        tv_cb.setTextSize(FONT_SIZE);
                        tv_cb.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                        tv_cb.setPadding(10, 10, 10, 10);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));
                        final int finalI3 = i;

                        checkBoxTextView.put(questions.get(i).getQuestionId(), tv_cb);

                        tv_cb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As with radios, the title comes from the previous question,
                                // which must exist.
                                checkBoxId = questions.get(finalI3).getQuestionId();
                                startActivityForResult(new Intent(AddPetStoryReadActivity2.this, CheckBoxActivity.class)
                                        .putExtra("CHECKBOX", questions.get(finalI3).getContent())
                                        .putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                        .putExtra("CHECKBOX_TITLE", questions.get(finalI3 - 1).getContent()), CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        });
                        linear_layout.addView(tv_cb);
                        // The stored text is read back from the map's view, which is the tv_cb
                        // just added.
                        if (!tv_cb.getText().toString().contains("Select All That Apply")) {
                            checkboxPos = 1;

                            TempQuestion tmp10 = new TempQuestion();
                            tmp10.setIndex(questions.get(i).getQuestionId());
                            tmp10.setContent(checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                            RapidLogger.e("CHECKBOX", tv_cb.getText().toString());
                            stringsStory.put(questions.get(i).getQuestionId(), tmp10);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "switch":
                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);
                    tv_switch.setTextSize(FONT_SIZE);
                    tv_switch.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv_switch.setPadding(10, 10, 10, 10);
                    tv_switch.setText(questions.get(i).getContent());

                    switch1 = new SwitchCompat(this);
                    switch1.setLayoutParams(params5);
                    tv_switch.setPadding(10, 10, 10, 10);
                    switch1.setGravity(Gravity.END);

                    // A reply of "1" turns the switch on; any other reply leaves it off. The
                    // switch value is written to stringsStory only at submit.
                    if (questions.get(i).getReply() != null) {
                        boolean reply = false;
                        if (questions.get(i).getReply().equals("1")) {
                            reply = true;
                        }
                        switch1.setChecked(reply);
                        if (isReadOnly) {
                            switch1.setClickable(false);
                        }
                    }

                    LinearLayout mixLayout2 = new LinearLayout(this);
                    mixLayout2.setLayoutParams(params);
                    mixLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    mixLayout2.addView(tv_switch);
                    mixLayout2.addView(switch1);

                    linear_layout.addView(mixLayout2);

                    switchList.put(questions.get(i).getQuestionId(), switch1);
                    break;


            }
        }
        /* set on click listener*/
        if (img != null)
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectImage();
                }
            });

        // In editable mode, tapping the location opens the location search screen. On return,
        // onResume reads the stored location back into this view.
        if (tv_location != null) {
            if (!isReadOnly) {
                tv_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AddPetStoryReadActivity2.this, RequestLocationSearchActivity4.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Captured once per init, so the picker opens on the day init ran, not on the day of the
        // tap.
        final Calendar now = Calendar.getInstance();

        if (tv_dateTime != null) {
            if (!isReadOnly) {
                tv_dateTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dates cannot be changed while editing an existing pet.
                        if (!isEdit) {
                            DatePickerDialog dpd = DatePickerDialog.newInstance(
                                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                            try {
                                                // monthOfYear is zero-based and nothing is
                                                // zero-padded, so day 5 of month index 2 gives text
                                                // starting "5/3/". This differs from the dd/MM/yyyy
                                                // default set in the loop.
                                                String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                                tv_dateTime.setText(date);
                                                TempQuestion tmp3 = new TempQuestion();
                                                tmp3.setIndex(questions.get(datePos).getQuestionId());
                                                tmp3.setContent(tv_dateTime.getText().toString());
                                                stringsStory.put(questions.get(datePos).getQuestionId(), tmp3);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    },
                                    now.get(Calendar.YEAR),
                                    now.get(Calendar.MONTH),
                                    now.get(Calendar.DAY_OF_MONTH)
                            );
                            dpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                            dpd.show(getFragmentManager(), TAG_DATETIME_FRAGMENT);
                        }
                    }
                });
            }
        }

        // The submit button exists only in editable mode.
        if (isReadOnly) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }


        // About-me and edit modes say Save; a new pet keeps the label set in the layout.
        if (isAboutMe) {
            btnNext.setText(getString(R.string.save));
        } else {
            if (storyFromBiz) {
                if (isEdit)
                    btnNext.setText(getString(R.string.save));
                else
                    btnNext.setText(getString(R.string.next));
            }
            if (isEdit) {
                btnNext.setText(getString(R.string.save));
            }
        }

        // Checks the answers, copies them into the questions, then saves or uploads.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLICK", "yes");
                isError = false;
                try {
                    // Walks questions in order and stops at the first failure (break), so later
                    // problems stay unmarked until the next tap. Switch answers are recorded in
                    // this pass, so switches after a failure are not recorded on that tap.
                    for (int j = 0; j < questions.size(); j++) {

                        // Radio questions are checked only when the required flag is "1"; a null
                        // flag is allowed here.
                        if (questions.get(j).getType().equals("radioButtonSelector") || questions.get(j).getType().equals("radioSelector")) {
                            if (questions.get(j).getRequired() != null && questions.get(j).getRequired().equals("1")) {
                                if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains("Select One")) {
                                    isError = true;
                                    radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                    radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                    final int newJ = j;
                                    // Scrolling is posted, so it runs after the error text and
                                    // focus change have been laid out.
                                    scroll_region.post(new Runnable() {
                                        public void run() {
                                            scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                        }
                                    });
                                    break;
                                } else {
                                    radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                                }
                            }
                            Log.e("radioButtonSelector", radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString());
                        }
                        if (questions.get(j).getType().equals("checkBoxSelector")) {
                            // The checkbox, text and rate checks call equals on the required flag
                            // directly. A null flag throws, and control passes to the catch pass
                            // below.
                            if (questions.get(j).getRequired().equals("1")) {
                                if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains("Select All That Apply")) {
                                    isError = true;
                                    checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                    checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();

                                    final int newJ = j;
                                    scroll_region.post(new Runnable() {
                                        public void run() {
                                            scroll_region.scrollTo(0, checkBoxTextView.get((questions).get(newJ).getQuestionId()).getBottom());
                                        }
                                    });
                                    break;
                                } else {
                                    checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                                }
                                Log.e("checkBoxSelector", checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString());
                            }
                        }
                        if (questions.get(j).getType().equals("inputBox") || questions.get(j).getType().equals("budget") || questions.get(j).getType().equals("numberBox")) {
                            if (questions.get(j).getRequired().equals("1")) {
                                // Only an empty string fails; whitespace-only text passes.
                                if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                    allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        }
                        if (questions.get(j).getType().equals("rate")) {
                            if (questions.get(j).getRequired().equals("1")) {
                                if (editTextRate.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    editTextRate.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                    editTextRate.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        }
                        if (questions.get(j).getType().equals("switch")) {
                            TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(j).getQuestionId());
                            if (switchList.get(questions.get(j).getQuestionId()).isChecked())
                                tmp.setContent("1");
                            else tmp.setContent("0");

                            stringsStory.put(questions.get(j).getQuestionId(), tmp);
                        }

                    }
                } catch (Exception e) {
                    // The fallback pass runs after any exception above and ignores the required
                    // flags. Every radioButtonSelector, checkBoxSelector, text and rate question
                    // must then be answered, while radioSelector questions are not checked.
                    for (int j = 0; j < questions.size(); j++) {

                        if (questions.get(j).getType().equals("radioButtonSelector")) {
                            if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains("Select One")) {
                                isError = true;
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;
                                scroll_region.post(new Runnable() {
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                            }
                            Log.e("radioButtonSelector", radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString());
                        }
                        if (questions.get(j).getType().equals("checkBoxSelector")) {
                            if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains("Select All That Apply")) {
                                isError = true;
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();

                                final int newJ = j;
                                scroll_region.post(new Runnable() {
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get((questions).get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                            }
                            Log.e("checkBoxSelector", checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString());
                        }
                        if (questions.get(j).getType().equals("inputBox") || questions.get(j).getType().equals("budget") || questions.get(j).getType().equals("numberBox")) {
                            if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                allEds.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }
                        }
                        if (questions.get(j).getType().equals("rate")) {
                            if (editTextRate.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                editTextRate.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                editTextRate.get(questions.get(j).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }
                        }
                        if (questions.get(j).getType().equals("switch")) {
                            TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(j).getQuestionId());
                            if (switchList.get(questions.get(j).getQuestionId()).isChecked())
                                tmp.setContent("1");
                            else tmp.setContent("0");

                            stringsStory.put(questions.get(j).getQuestionId(), tmp);
                        }

                    }
                }
                // Any failure leaves the form open with the first problem marked.
                if (!isError) {
                    if (isError == false) {
                        // Labels are skipped. A question with no stored answer keeps whatever
                        // reply it already had.
                        for (int i = 0; i < questions.size(); i++) {
                            if (!questions.get(i).getType().equals("label")) {
                                if (stringsStory.get(questions.get(i).getQuestionId()) != null) {
                                    if (stringsStory.get(questions.get(i).getQuestionId()).getContent() != null) {

                                        // Rate questions also store the preferred currency on the
                                        // question. Every answered type gets its text
                                        // emoji-encoded into reply, the reverse of the decode used
                                        // when the form is shown.
                                        if (questions.get(i).getType().equals("rate"))
                                            questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                        questions.get(i).setReply(EmojiUtil.encode(stringsStory.get(questions.get(i).getQuestionId()).getContent()));

                                    }
                                }
                            }
                        }
                        // The whole list, labels included, is serialized as a WishDetail. The
                        // result is the same shape that onCreate and the loaders parse.
                        WishDetail wishDetail = new WishDetail();
                        wishDetail.setQuestion(questions);
                        String jsonStory = JsonUtil.toJson(wishDetail);
                        RapidLogger.e("STORYJSON", jsonStory);

                        // The pet name is the answer stored for the second question in the list,
                        // which must have an entry in stringsStory.
                        String nameTitle = stringsStory.get(questions.get(1).getQuestionId()).getContent();

                        // Resets the upload chain's counter and name list before any new upload
                        // starts.
                        uploaded = 0;
                        imageName.clear();
                        // About-me saves the JSON directly. A pet with photos uploads them first,
                        // and addpet runs when the last upload succeeds. A pet with no photo only
                        // gets a prompt to add one.
                        if (isAboutMe) {
                            saveAboutMe(jsonStory);
                        } else if (images != null && images.size() != 0) {
                            upload(nameTitle, images.get(uploaded), uploaded + 1, jsonStory);
                        } else {
                            if (!isReadOnly) {
                                Snackbar snackbar = Snackbar.make(linear_layout, R.string.please_add_your_photo, Snackbar.LENGTH_SHORT);
                                ((TextView) (snackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(Color.WHITE);
                                snackbar.show();
                            }
                        }
                    }
                }

            }
        });

        // Removes any init run that is still queued, so the posted runnable cannot rebuild the
        // form a second time.
        mHandlerInit.removeCallbacks(mRunnableInit);
        // An existing pet being edited also fetches the about-me record; loadAboutMe only updates
        // fields in this mode.
        if (!isAboutMe && isEdit) {
            loadAboutMe();
        }

    }

    /**
     * Setup location
     */

    private void gettingCurrentLocation(TextView tv) {
        // Tries three sources in order: the coordinates held by LocationService, then the stored
        // previous location, then a server lookup by country. A zero latitude or longitude counts
        // as unknown at each step, and an exception goes straight to the server lookup.
        try {
            LatLng loc = new LatLng(LocationService.latitude, LocationService.longitude);
            Log.e("location", "" + loc);
            if (loc != null && loc.latitude != 0.0 && loc.longitude != 0.0) {
                MyApplication.userLocation = loc;
                Log.e("location2", "" + loc);
                setAddrText(MyApplication.userLocation, tv);

            } else {
                LatLng loc1 = globV.getMyPreviousLocation();
                Log.e("location3", "" + loc1);
                if (loc1 != null && loc1.latitude != 0.0 && loc1.longitude != 0.0) {
                    MyApplication.userLocation = loc1;
                    setAddrText(MyApplication.userLocation, tv);
                } else {
                    callCountryInfo(tv);
                }
            }
        } catch (Exception e) {
            callCountryInfo(tv);
            e.printStackTrace();
        }

        // Drops any queued copies of mRunnable, so the lookup runs once per post.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * On success the returned coordinates become the stored previous location, so later screens
     * can skip this call. On failure a fixed fallback coordinate is used. Either way the address
     * is filled in through setAddrText.
     */
    public void callCountryInfo(final TextView location_text) {

        new GetCountryInfoTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    LatLng myLoc = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    globV.setMyPreviousLocation(myLoc);
                    MyApplication.userLocation = myLoc;
                    setAddrText(myLoc, location_text);
                } else {
                    // The log call is wrapped so a problem while logging the reason cannot stop
                    // the fallback below.
                    try {
                        Log.e("Failreaseon", failReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                    Log.e("location3", "error");
                    setAddrText(MyApplication.userLocation, location_text);
                }
            }
        }.callApi();
    }

    /**
     * Geocodes the point off the main thread, maps the country name to an id, builds a short
     * address, and shows it in the given view. It also saves the address as the location answer. A
     * null point or a zero coordinate does nothing and leaves the view's text unchanged.
     */
    private void setAddrText(final LatLng latLng, TextView myLocation) {
        try {
            if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // MapUtils returns a map of address parts. It is stored in the addr field,
                        // and the lookups below assume the keys are present.
                        addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                        // The two arrays are matched by index. No match leaves the country id as
                        // an empty string.
                        String[] country_name = getResources().getStringArray(R.array.country_names_array);
                        String[] country_id = getResources().getStringArray(R.array.country_ids_array);
                        String countryID = "";
                        for (int i = 0; i < country_id.length; i++) {
                            if (country_name[i].equals(addr.get("country"))) {
                                countryID = country_id[i];
                                break;
                            }
                        }
                        // The full address and country id are published globally before the short
                        // address is built.
                        MyApplication.fullAddress = addr.get("full_address");
                        MyApplication.countryId = countryID;
                        try {

                            // build a short address from the geocoded parts
                            if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                                // Both streets present gives "street1, street2". Only street1 with
                                // a city, as street1 "A" and city "C", gives "A, C". Otherwise the
                                // city alone is used, and with no city the country.
                                requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                            } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("city");
                            } else if (!addr.get("city").equals("")) {
                                requiredLocation = addr.get("city");
                            } else {
                                requiredLocation = addr.get("country");
                            }
                            // Remembered only when the address steps above did not throw.
                            globV.setMyPreviousLocation(latLng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return requiredLocation;
                    }

                    @Override
                    protected void onPostExecute(String address) {
                        super.onPostExecute(address);
                        myLocation.setText(address);

                        TempQuestion tmp2 = new TempQuestion();
                        tmp2.setIndex(questions.get(locationPos).getQuestionId());
                        tmp2.setContent(myLocation.getText().toString());
                        stringsStory.put(questions.get(locationPos).getQuestionId(), tmp2);
                    }
                }.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State for the sequential upload: uploaded counts finished images and indexes the next one,
     * and imageName collects the server names in order.
     */
    int uploaded = 0;
    String filePath = "";
    ArrayList<String> imageName = new ArrayList<>();

    /**
     * Compresses the image on the calling thread, then starts the upload on the UI thread. Each
     * success uploads the next image. After the last one, addpet runs with the last image's server
     * name. With two images, success at uploaded=1 sends images[1] as position 2, and success at
     * uploaded=2 equals the size and calls addpet.
     */
    private void upload(final String title, final Image image, final int pos, final String json) {
        filePath = imageProcessingUtil.compressImage(image.path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result from compression shows the failure message and stops the chain
                // without offering a retry.
                if (filePath != null)
                    new ImageMultiUploadTask(AddPetStoryReadActivity2.this, true, pos, images.size()) {
                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {
                            if (statusCode == 1) {
                                uploaded++;
                                RapidLogger.e("UPLOADED", uploaded + "");
                                imageName.add(this.image.getImageName());
                                if (uploaded != images.size()) {
                                    upload(title, images.get(uploaded), uploaded + 1, json);
                                } else
                                    addpet(title, json, this.image.getImageName());
                            } else {
                                // On a failed upload, the user is told and then offered a retry of
                                // the same image; uploaded has not moved.
                                PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                failImageUpload(title, images.get(uploaded), uploaded + 1, json);
                            }
                        }
                    }.callApi(filePath);
                else
                    PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));

            }
        });
    }


    /**
     * Yes retries the same image and position, continuing the chain. No ends it, leaving the user
     * on the form with the images already uploaded counted.
     */
    private void failImageUpload(final String title, final Image image, final int pos, final String json) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upload(title, image, pos, json);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Options are matched by their text, so the comparisons must use the same string resources as
     * the array.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    // From API 23 the camera needs a runtime grant first; older versions open it
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestForCameraPermission();
                    } else {
                        startCamera();
                    }
                } else if (options[item].equals(getString(R.string.choose_gallery))) {
                    startGallery();
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Edit result handling: status 1 sets the refresh flags and closes the screen. Status 2, a
     * null reason or an empty reason shows the generic network message. Any other reason is shown
     * as given.
     */
    private void editTask(String json) {
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    finish();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (failReason != null) {
                    if (failReason.equals("")) {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), failReason);
                    }
                } else {
                    PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi("1", "", json);
    }


    /**
     * Required by DatePickerDialog.OnDateChangedListener; date changes are handled by the
     * OnDateSetListener in init.
     */
    @Override
    public void onDateChanged() {

    }


    /**
     * Opens the camera straight away when access is already granted. Otherwise the same request
     * goes out whichever rationale state applies, and onRequestPermissionsResult opens the camera
     * on a grant.
     */
    public void requestForCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            startCamera();
        }
    }

    private void startCamera() {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);
    }

    /**
     * The picker is limited to one image. Its result comes back under the literal code 2000.
     */
    private void startGallery() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 2000);
    }

    /**
     * On success it sets addedPetToWall so the wall reloads, shows a toast and closes the screen.
     * On failure it shows the reason, or the network message when there is none.
     */
    private void deleteItem(int id) {
        new DeletePetTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    RapidLogger.e("PET", "success delete");
                    MyApplication.addedPetToWall = true;
                    Toast.makeText(AddPetStoryReadActivity2.this, "Pet deleted", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (failReason == null) {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity2.this, getString(R.string.alert), failReason);
                    }
                }
            }
        }.callApi(String.valueOf(id));
    }

    /**
     * The positive button sends the delete and the negative one does nothing. Errors while
     * building the dialog are logged and no dialog appears.
     */
    public void deleteDialog(Context ctx, String msgTitle, String content, final int id) {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            deleteItem(id);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(msgTitle).setMessage(content).setPositiveButton(ctx.getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(ctx.getString(R.string.no), dialogClickListener).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only suggests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Shows the chosen images in a two-column grid that cannot be dismissed by tapping outside. OK
     * replaces images with the adapter's updated list and rebuilds the thumbnails, so removals
     * made in the grid take effect.
     */
    private void showAlertDialog(final ArrayList<Image> gridImage) {
        gridLayoutManager = new GridLayoutManager(this, 2);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new RViewEditImageGridAdapter(gridImage, recyclerView, this);
        recyclerView.setAdapter(adapter);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setView(recyclerView);
        builder.setTitle(R.string.edit);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                images = new ArrayList<>();
                images.addAll(adapter.getUpdatedItem());
                updateImage(images);
            }
        });
        builder.show();
    }

    /**
     * Clears the thumbnail strip and, when the list has items, rebuilds it as a horizontal row of
     * 100 by 100 centre-cropped images.
     */
    private void updateImage(final ArrayList<Image> selectedImages) {
        image_layout.removeAllViews();

        if (selectedImages != null) {
            if (selectedImages.size() != 0) {
                rg = new RadioGroup(this);
                rg.setLayoutParams(params2);
                rg.setOrientation(RadioGroup.HORIZONTAL);
                rg.setHorizontalScrollBarEnabled(true);


                for (int i = 0; i < selectedImages.size(); i++) {
                    // A thumbnail is added only while img is non-null. img is set in init's
                    // imageUpload case and then reassigned here. Forms without an image question
                    // therefore show no thumbnails.
                    if (img != null) {
                        img = new ImageView(this);
                        img.setLayoutParams(params3);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Picasso.with(this).load(new File(selectedImages.get(i).path)).into(img);

                        rg.addView(img);

                        // Tapping any thumbnail opens the edit grid for the whole list, not only
                        // that image.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAlertDialog(selectedImages);
                            }
                        });
                    }
                }
                image_layout.addView(rg);
            }
        }
    }


}
