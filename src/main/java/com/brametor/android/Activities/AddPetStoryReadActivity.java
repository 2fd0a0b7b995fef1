/*
 * Shows a questionnaire, decoded from WishDetail JSON into a list of Question objects, as a form
 * built at run time for a pet profile or for the user's about-me profile, either read-only or
 * editable. The questions come from the STORY extra or, after a swipe refresh, from GetPetsTask or
 * GetAboutMeTask, and init turns each one into a widget chosen by its type. Every answer is kept
 * as a TempQuestion in the static map MyApplication.stringsStory, keyed by question id. Text
 * watchers, the date picker, the geocoding task and the radio and checkbox picker activities
 * (through onActivityResult) all write to that map. The Next or Save button checks required
 * answers, copies the map back into each question's reply, serializes the list, and then saves the
 * about-me profile, edits the pet, or hands the JSON to ImageGridActivity2 for a new pet.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.desmond.squarecamera.CameraActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.GetPet.MediaInfo;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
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
import com.brametor.android.task.EditPetTask;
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
import com.brametor.android.utilities.StringHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The form's state is split between the per-type view maps keyed by question id, the questions
 * list that init walks in order, and the shared static answer map that every widget writes into.
 */
public class AddPetStoryReadActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {

    /**
     * Read only by success(), which opens a chat with the first response when at least one
     * response exists; it must be set before success() runs.
     */
    public ResponseInfo responses;
    public UserInfo_ userInfo;
    DbUtils dbUtils;
    MyApplication globV;
    /**
     * Counts the images finished so far in the sequential upload chain; upload() compares it with
     * images.size() to decide whether to send the next image or save the pet.
     */
    int uploaded = 0;
    /**
     * Holds the compressed copy of the image currently being uploaded; a null value makes upload()
     * show the upload-failed popup instead of calling the server.
     */
    String filePath = "";
    /**
     * Result of the reverse geocode in setAddrText, read through keys such as "country",
     * "full_address", "street1", "street2" and "city".
     */
    HashMap<String, String> addr;
    String[] strings;
    String myJson;
    /**
     * Pet id taken from the PET_ID extra and sent to the edit, delete and photo-grid screens; it
     * stays 0 when the extra is absent.
     */
    private int petId;
    /**
     * Request codes that tell onActivityResult which picker returned; RADIO and CHECKBOX results
     * are matched back to the question through radioBtnId and checkBoxId.
     */
    public int RADIO_REQUEST_CODE = 111;
    public int CHECKBOX_REQUEST_CODE = 112;
    public int CROP_PIC_REQUEST_CODE = 113;
    public int LOCATION_REQUEST_CODE = 119;
    /**
     * Question id of the radio question whose picker is open, set in its click handler;
     * onActivityResult uses it to find the TextView and the map key for the chosen answer.
     */
    public int radioBtnId = 0;
    /**
     * Same role as radioBtnId, for the checkbox question whose picker is open.
     */
    public int checkBoxId = -1;
    /**
     * Question id of the location field last tapped; it is passed to the location search screen as
     * "pos".
     */
    public int locationId = 0;

    /**
     * These two codes route permission results to startCamera or startGallery; location permission
     * uses the literal 111 instead.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    String[] PERMISSIONS_CAM = {"android.permission.CAMERA"};
    String[] PERMISSIONS_STO = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Fine location is requested when init builds a location question, so the current position can
     * be turned into an address.
     */
    String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION"};
    EditText ed;
    CheckBox cb;
    RadioGroup rg;
    public SimpleDraweeView addPetPhoto;
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_CAMERA_REQUEST_CODE_PET = 2;
    private final int SELECT_GALLERY_REQUEST_CODE_PET = 3;
    public ImageProcessingUtil imageProcessingUtil;
    GridLayoutManager gridLayoutManager;
    /**
     * Images picked for the pet photo; the gallery and camera results replace it with a new list,
     * while the crop result clears it and adds to the same list, so it must already exist at that
     * point.
     */
    ArrayList<Image> images;
    /**
     * Camera placeholder made for an imageUpload question; updateImage adds thumbnails only while
     * this is non-null and replaces it with each thumbnail it creates.
     */
    SimpleDraweeView img;
    SimpleDraweeView imgPlus;
    /**
     * Answer views keyed by question id, not list position, so validation can look each one up
     * from the question it is checking.
     */
    HashMap<Integer, EditText> allEds = new HashMap<>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    HashMap<Integer, SwitchCompat> switchList = new HashMap<>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    HashMap<Integer, EditText> editTextRate = new HashMap<>();
    /**
     * Server-side names of uploaded images, collected in upload order and appended to
     * MyApplication.imageNames once the last upload succeeds.
     */
    ArrayList<String> imageName = new ArrayList<>();
    LinearLayout linear_layout;
    LinearLayout image_layout;
    ArrayList<Integer> cbPos;
    HashMap<Integer, String> checkboxAnswer;
    EditText editText1;
    TextView tv;
    TextView tv_cb;
    TextView tv_rb;
    RadioButton rb;
    RadioGroup rg2;
    TextView tv_location;
    TextView rate_tv;
    TextView tv_switch;
    EditText rate_ed;
    SwitchCompat switch1;
    TextView tv_dateTime;
    /**
     * Every label view made by init is added here.
     */
    List<TextView> allTvs = new ArrayList<>();
    LinearLayout outer_image_layout;
    LinearLayout inner_image_layout;
    RViewEditImageGridAdapter adapter;
    ArrayList<String> selectedStrings;
    LinearLayout.LayoutParams params, params1, params2, params3, params4, params5;
    private Drawable locationImg;
    private Drawable warning_icon;

    /**
     * The form model: init builds widgets from it in list order, validation walks it in the same
     * order, and on submit its replies are filled from the answer map and it is serialized.
     */
    ArrayList<Question> questions;

    public AddPetStoryReadActivity() {

    }

    private SwipeRefreshLayout swipeContainer;
    public boolean isEdit = false;
    /**
     * Flags that choose the form's mode: isEdit comes from the EDIT_PHOTOS extra, and isError is
     * reset and set by each validation pass.
     */
    public boolean isOld = false;
    public boolean isError = false;
    public boolean isUpload = false;
    public Button btnNext;
    public boolean containChecbox = false;
    private AboutMeInfo aboutMeInfo;
    public ServiceInfo serviceInfo;

    /**
     * Short address built in the background geocode and returned to onPostExecute; as a field it
     * keeps its last value if building a new one throws.
     */
    String requiredLocation = "";
    Handler mHandler = new Handler();
    /**
     * Posted rather than run inline so the location lookup happens after the current UI work;
     * gettingCurrentLocation removes any further pending copies.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            gettingCurrentLocation(tv_location);
        }
    };

    Handler mHandlerInit = new Handler();
    /**
     * Posting init keeps the form build out of onCreate and the network callbacks; init removes
     * pending copies of this runnable at its end, so a queued second post does not build the
     * widgets twice.
     */
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    private RelativeLayout slider_image, pet_photo_layout;
    private ViewPager image_slider;
    private CircleIndicator indicator;
    ArrayList<ImageModel> imageModels;
    /**
     * File paths of the pet's current photos from PET_IMAGE; the edit save reduces each path to
     * its last segment to rebuild MyApplication.imageNames.
     */
    ArrayList<String> myImageNames;
    private SwipeRefreshLayout.OnRefreshListener swipeListener;
    private ScrollView scroll_region;
    private TextView story_header;
    private boolean storyFromBiz = false;

    /**
     * locationPos and datePos hold the list index of the last location and date question built, so
     * onResume, the date picker and the geocoder know which map entry to refresh.
     */
    int locationPos = 0, datePos = 0, radioPos = 0, checkboxPos = 0, radioButtonChildPos = -1;
    PersonalItemsInfo_ personalItemsInfo_;
    /**
     * Forms start read-only; the READ_ONLY extra, the edit menu item, or about-me content loaded
     * from the server switches them to editable.
     */
    private boolean isReadOnly = true;
    private static final String STATE_TEXTVIEW = "STATE_TEXTVIEW";
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    private boolean isAboutMe = false;
    /**
     * Set when about-me content is empty while the screen is in pet mode; during sign-up, back
     * then reopens this screen as an editable about-me form.
     */
    private boolean isAboutMeEmpty = false;

    /**
     * Returns false as soon as one permission is denied. Below Android M, or with a null context
     * or array, nothing is checked and the method returns true, since those versions grant
     * permissions at install time.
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

    @Override
    public void onDateChanged() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 111 is the code init uses for the location request; a granted result fills the location
        // field at once, and a denial leaves its placeholder text in place.
        switch (requestCode) {
            case 111: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A stored previous location with latitude 0 is treated as absent, so a fresh
                    // lookup is posted instead.
                    if (globV.getMyPreviousLocation().latitude != 0) {
                        Log.e(getClass().getSimpleName(), "Previous location found");
                        setAddrText(globV.getMyPreviousLocation(), tv_location);
                    } else {
                        Log.e(getClass().getSimpleName(), "Previous location not found");
                        if (tv_location != null) {
                            // Posted only when the location field exists, because the lookup
                            // writes its result into tv_location.
                            mHandler.post(mRunnable);
                        }
                    }
                }
                return;
            }
            // Camera and gallery requests come from selectImage; a granted result continues the
            // action the user chose, and a denied one does nothing.
            case REQUEST_CAMERA_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                return;
            }
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up first, because the swipe listener, init and initImages built below
        // all write into them.
        setContentView(R.layout.activity_add_pet);
        invalidateOptionsMenu();
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        btnNext = (Button) findViewById(R.id.btnNext);
        linear_layout = (LinearLayout) findViewById(R.id.edit_text_layout);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        outer_image_layout = (LinearLayout) findViewById(R.id.outer_image_layout);
        inner_image_layout = (LinearLayout) findViewById(R.id.inner_image_layout);
        pet_photo_layout = (RelativeLayout) findViewById(R.id.pet_photo_layout);
        story_header = (TextView) findViewById(R.id.story_header);
        scroll_region = (ScrollView) findViewById(R.id.scroll_region);
        addPetPhoto = (SimpleDraweeView) findViewById(R.id.pet_photo);
        globV = (MyApplication) getApplicationContext();
        slider_image = (RelativeLayout) findViewById(R.id.slider_image);
        image_slider = (ViewPager) findViewById(R.id.image_slider);
        indicator = (CircleIndicator)findViewById(R.id.indicator);
        locationImg = getResources().getDrawable(R.drawable.location);
        // Both icons get fixed 40 by 40 bounds because setCompoundDrawables, used for the location
        // and warning icons, draws nothing at a drawable's default empty bounds.
        locationImg.setBounds(0, 0, 40, 40);
        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0, 0, 40, 40);
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));

        // The answer map is static and shared, so it is replaced here to keep answers from an
        // earlier form out of this one.
        MyApplication.stringsStory = new HashMap<>();
        imageProcessingUtil = new ImageProcessingUtil(this);


        if (getIntent().hasExtra("ABOUT_ME"))
            isAboutMe = getIntent().getBooleanExtra("ABOUT_ME", false);

        if (getIntent().hasExtra("READ_ONLY"))
            isReadOnly = getIntent().getBooleanExtra("READ_ONLY", false);


        swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // About-me mode loads the profile questionnaire unless the screen was opened for
                // editing; every other case loads the pet questionnaire. Both tasks stop the
                // spinner when they finish.
                if(isAboutMe && !isEdit){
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
        swipeContainer.setOnRefreshListener(swipeListener);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);




        dbUtils = new DbUtils();

        // The up arrow is hidden during the sign-up pet flow, where back is handled by
        // onBackPressed's own routing.
        if (!MyApplication.fromSignUpLoginPet) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        addPetPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        if (getIntent().hasExtra("EDIT_PHOTOS")) {
            isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        }

        if (getIntent().hasExtra("PET_ID")) {
            petId = getIntent().getIntExtra("PET_ID", 0);
        }

        // A STORY extra supplies the questions directly, so no fetch is needed; the re-serialized
        // JSON is kept in myJson for the photo grid that initImages can open.
        if (getIntent().hasExtra("STORY")) {
            String questionJSON = getIntent().getStringExtra("STORY");

            WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
            myJson = JsonUtil.toJson(wishDetail);
            // A story without a question list only shows a toast, and the form stays empty.
            if (wishDetail.getQuestion() != null) {
                questions = wishDetail.getQuestion();
                mHandlerInit.post(mRunnableInit);
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without a STORY extra, the questions are fetched through the refresh listener.
            callSwipe();
        }

        // In read-only mode the pet photo stops reacting to taps; init gives it a listener again
        // when the form becomes editable.
        if (getIntent().hasExtra("PET_IMAGE")) {
            if (isReadOnly) {
                addPetPhoto.setClickable(false);
                addPetPhoto.setOnClickListener(null);
            }
            ArrayList<MediaInfo> imgarray = getIntent().getParcelableArrayListExtra("PET_IMAGE");
            myImageNames = new ArrayList<>();
            // Only each media item's file path is kept, and it feeds both the slider and the edit
            // save.
            for(int i = 0; i < imgarray.size(); i++) {
                myImageNames.add(imgarray.get(i).getFilePath());
            }
            initImages(myImageNames, myJson);
        }

    }

    /**
     * An empty list hides the slider. Otherwise each path becomes an ImageModel for a pager with a
     * dot indicator, shown only when there are at least two images.
     */
    private void initImages(ArrayList<String> imageNames, String json){
        if(imageNames.size() != 0) {
            imageModels = new ArrayList<ImageModel>();
            for (int i = 0; i < imageNames.size(); i++) {
                imageModels.add(new ImageModel(imageNames.get(i), ""));
            }
            slider_image.setVisibility(View.VISIBLE);
            GlideImageAdapter imageAdapter = new GlideImageAdapter(this, imageModels, false, false) {
                @Override
                public void onClickListener(int position) {
                    // In editable edit mode a tap opens the photo grid editor. The name sent with
                    // it is the current answer to the question at index 1, or that question's
                    // content when the answer has no content. Otherwise the tap opens a
                    // full-screen slider at the tapped image.
                    if(!isReadOnly && isEdit){
                        String nameTitle;
                        // This lookup needs a map entry for the second question's id, which init
                        // creates, so a tap before the form is built finds no entry.
                        if(MyApplication.stringsStory.get(questions.get(1).getQuestionId()).getContent() != null){
                            nameTitle = MyApplication.stringsStory.get(questions.get(1).getQuestionId()).getContent();
                        } else {
                            nameTitle = questions.get(1).getContent();
                        }
                        Intent i = new Intent(getApplicationContext(), ImageGridActivity2.class);
                        i.putExtra("NAME_TITLE", nameTitle);
                        i.putExtra("JSON", json);
                        i.putExtra("PET_ID", petId);
                        i.putExtra("EDIT_PET_PHOTO", true);
                        i.putExtra("PET_IMAGE", imageModels);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getApplicationContext(), ImageSliderActivity2.class);
                        i.putExtra("image_list", imageModels);
                        i.putExtra("IMAGE_POSITION", position);
                        startActivity(i);
                    }
                }
            };
            image_slider.setAdapter(imageAdapter);

            indicator.setViewPager(image_slider);
            // Registering the indicator's observer keeps the dots in step when the adapter's data
            // changes.
            imageAdapter.registerDataSetObserver(indicator.getDataSetObserver());
            if(imageNames.size() > 1)
                indicator.setVisibility(View.VISIBLE);
            else
                indicator.setVisibility(View.GONE);
        } else {
            slider_image.setVisibility(View.GONE);
        }

    }

    private void loadAboutMe() {
        // The false flag and the one passed to the other tasks are handed to the task
        // constructors; those that submit data pass true.
        new GetAboutMeTask(AddPetStoryReadActivity.this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    try {
                        aboutMeInfo = this.info;
                        String questionJSON;
                        // Stored content that is not valid JSON is replaced by the questionnaire
                        // template; init later writes that raw text into the input field with
                        // question id 0. Any stored content makes the form editable.
                        if(aboutMeInfo.getContentJson() != null && !aboutMeInfo.getContentJson().equals("")) {
                            questionJSON = aboutMeInfo.getContentJson();
                            if(!JsonUtil.isJSONValid(questionJSON))
                                questionJSON = aboutMeInfo.getQuestionnaire();
                            isReadOnly = false;
                        } else {
                            if(!isAboutMe)
                                isAboutMeEmpty = true;
                            questionJSON = aboutMeInfo.getQuestionnaire();
                        }

                        // Only about-me mode builds the form from this data; pet mode only uses
                        // the call to learn whether the profile is empty.
                        if(isAboutMe) {
                            WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
                            questions = wishDetail.getQuestion();
                            mHandlerInit.post(mRunnableInit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // Any status other than 1 is reported with the server's reason, or with a
                    // generic network message when none is given.
                    if (failReason == null)
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), failReason);
                }
                // The spinner is stopped on success, failure and parse errors alike.
                swipeContainer.setRefreshing(false);
            }
        }.callApi();
    }

    private void callSwipe() {
        // setRefreshing(true) does not call the listener, so the listener is called by hand.
        // Posting to the container waits until it is attached and laid out, so the spinner shows.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
                swipeListener.onRefresh();
            }
        });
    }

    private void load() {
        new GetPetsTask(AddPetStoryReadActivity.this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    // The empty questionnaire template is taken from the returned pet info and
                    // built into a blank form.
                    AddPetStoryReadActivity.this.personalItemsInfo_ = personalItemsInfo;

                    String questionJSON = personalItemsInfo_.getQuestionnaire();

                    WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
                    questions = wishDetail.getQuestion();


                    mHandlerInit.post(mRunnableInit);

                } else {
                    if (failReason == null)
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), failReason);
                }
                swipeContainer.setRefreshing(false);
            }
        }.callApi("");
    }

    /**
     * On success both flags ask the pet list and wall to reload. In the sign-up flow the flag is
     * cleared and home is opened before this screen closes.
     */
    private void addpet(String name, String jsonDesc, String fileName) {
        new AddPetTask(AddPetStoryReadActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;

                    if (MyApplication.fromSignUpLoginPet) {
                        Intent i;
                        MyApplication.fromSignUpLoginPet = false;
                        i = new Intent(AddPetStoryReadActivity.this, HomeActivity.class);
                        startActivity(i);
                    }
                    finish();

                } else {
                    if (failReason == null)
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), failReason);
                }
            }
        }.callApi(name, jsonDesc, fileName);

    }

    /**
     * The petId parameter is the string form of the field, hiding it inside this method.
     */
    private void editPet(String name, String jsonDesc, String petId) {
        new EditPetTask(AddPetStoryReadActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;
                    finish();

                } else {
                    if (failReason == null)
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), failReason);
                }
            }
        }.callApi(name, jsonDesc, petId);
    }

    private void saveAboutMe(String jsonDesc) {
        new AddAboutMeTask(AddPetStoryReadActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // After a save the route is chosen in order: the sign-up slider choice 2 goes to
                // the phone screen, a profile edit only clears its flag, and any other case goes
                // to category browsing when the profile had been null, or home otherwise.
                if (statusCode == 1) {

                    if(MyApplication.fromSignUp && isAboutMe && MyApplication.sliderSelection == 2){
                        Intent i = new Intent(AddPetStoryReadActivity.this, PhoneForceActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else if(MyApplication.fromProfile){
                        MyApplication.fromProfile = false;
                    } else {
                        Intent i;
                        if(MyApplication.isAboutMeNull){
                            MyApplication.isAboutMeNull = false;
                            i = new Intent(AddPetStoryReadActivity.this, BrowseCategoryActivity.class);
                        } else {
                            MyApplication.fromSignUpLoginPet = false;
                            i = new Intent(AddPetStoryReadActivity.this, HomeActivity.class);
                        }

                        startActivity(i);
                    }
                    finish();

                } else {
                    if (failReason == null)
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), failReason);
                }
            }
        }.callApi(jsonDesc);

    }

    private void styleMenuButton() {

        // The skip item's view exists only while its menu is shown, so the lookup and type check
        // allow for it being absent.
        View view = findViewById(R.id.skip_btn);
        if (view != null && view instanceof TextView) {

                ((TextView) view).setTextColor(getResources().getColor(R.color.brametor_accent_color));

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The accent colour is applied on every menu preparation, after super has prepared the
        // items.
        boolean result = super.onPrepareOptionsMenu(menu);
        styleMenuButton();
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is shown when coming from a user's detail screen. Sign-up flows get the menu
        // with the skip item, edit mode gets edit and delete, and other cases get none.
        if (!MyApplication.fromUserDetail) {
            if (MyApplication.fromSignUpLoginPet || (MyApplication.fromSignUp && isAboutMe && MyApplication.sliderSelection == 2))
                getMenuInflater().inflate(R.menu.pet_menu, menu);
            else if (isEdit)
                getMenuInflater().inflate(R.menu.edit_pet_menu, menu);

        }

        return true;

    }

    @Override
    public void onBackPressed() {
       if(!(MyApplication.fromSignUpLoginPet && isAboutMe)) { // During the sign-up flow on the about-me page, back does nothing
           // In the sign-up flow back does not simply pop the screen. An empty about-me profile
           // reopens this screen as an editable about-me form; otherwise the flag is cleared and
           // home is opened on top of a cleared stack.
           if (MyApplication.fromSignUpLoginPet) {
               Intent i;
               if (isAboutMeEmpty) {
                   i = new Intent(AddPetStoryReadActivity.this, AddPetStoryReadActivity.class);
                   i.putExtra("ABOUT_ME", true);
                   i.putExtra("READ_ONLY", false);
               } else {
                   MyApplication.fromSignUpLoginPet = false;
                   i = new Intent(AddPetStoryReadActivity.this, HomeActivity.class);
                   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               }
               startActivity(i);
               finish();
           } else if (MyApplication.fromSignUp && isAboutMe && MyApplication.sliderSelection == 2) {
               Intent i = new Intent(this, PhoneForceActivity.class);
               i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(i);
               finish();
           }
           else if (MyApplication.fromSignUp && isAboutMe && MyApplication.sliderSelection == 2) {
               Intent i = new Intent(this, PhoneForceActivity.class);
               i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(i);
               finish();
           } else {
               super.onBackPressed();
           }

       }

        // The reverse transition runs on every path, including the sign-up about-me case where
        // nothing else happens.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Editing rebuilds the whole form: both containers are cleared and init runs again
            // with isReadOnly false. The view maps are refilled under the same question ids, so
            // validation reads the new views.
            case R.id.edit_btn:
                isReadOnly = false;
                linear_layout.removeAllViews();
                inner_image_layout.removeAllViews();
                init();
                break;

            case R.id.delete_btn:

                deleteDialog(this, "Delete Pet", "Are sure you want to delete?", petId);
                break;
            // Skip and every other item, including the home-as-up arrow, follow back's routing.
            case R.id.skip_btn:
                onBackPressed();
                break;
            default:
                onBackPressed();
        }
        return true;

    }


    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the location field is refreshed from the stored location or a new
        // lookup, and its current text is saved as the answer. The geocode runs in the background,
        // so the text saved here can be the older value until onPostExecute saves the new one.
        if (tv_location != null) {
            if (globV.getMyPreviousLocation().latitude != 0) {
                Log.e(getClass().getSimpleName(), "Previous location found");
                setAddrText(globV.getMyPreviousLocation(), tv_location);
            } else {
                Log.e(getClass().getSimpleName(), "Previous location not found");
                mHandler.post(mRunnable);
            }
            // questions.get(locationPos) is safe here because tv_location is created only by a
            // location question in init.
            TempQuestion tmp = new TempQuestion();
            tmp.setIndex(questions.get(locationPos).getQuestionId());

            tmp.setContent(tv_location.getText().toString());

            MyApplication.stringsStory.put(questions.get(locationPos).getQuestionId(), tmp);
        }

        // The date text is saved again on resume, so the displayed date is always in the map even
        // if the picker was never used.
        if (tv_dateTime != null) {
            TempQuestion tmp2 = new TempQuestion();
            tmp2.setIndex(questions.get(datePos).getQuestionId());

            tmp2.setContent(tv_dateTime.getText().toString());

            MyApplication.stringsStory.put(questions.get(datePos).getQuestionId(), tmp2);
        }
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        // Cancelled pickers and results without data are ignored, which leaves earlier answers and
        // images as they were.
        if (resultCode == RESULT_OK && data != null) {
            // 2000 is the literal code used by startGallery; the album picker returns a list, and
            // its first image becomes the pet photo.
            if (requestCode == 2000) {
                images = new ArrayList<Image>();
                final ArrayList<Image> multiImage = data.getParcelableArrayListExtra("images");
                images.addAll(multiImage);
                Log.e("PATH", images.get(0).path);
                addPetPhoto.setImageURI("file://"+images.get(0).path);


            } else if (requestCode == CROP_PIC_REQUEST_CODE) {
                // The crop activity returns the bitmap under the "data" extra because doCrop asks
                // for return-data. It is written out through getImageUri so the photo can be held
                // as a file-backed Image.
                Bitmap thePic = data.getExtras().getParcelable("data");
                addPetPhoto.setImageBitmap(thePic);
                Uri uri = ImageProcessingUtil.getImageUri(this, thePic);


                if (images.size() != 0) {
                    images.clear();
                }
                // The current time in milliseconds serves as both the image id and its file name,
                // so a crop made at time T is named "T.jpg".
                Long tsLong = System.currentTimeMillis();
                String imgId = tsLong.toString() + ".jpg";
                Image image = new Image(tsLong, imgId, uri.getPath(), true);
                images.add(image);
                addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));

            } else if (requestCode == RADIO_REQUEST_CODE) {

                String answer = data.getStringExtra("RADIO_BTN_ANSWER");
                Log.e("answer", answer);
                radioButtonChildPos = data.getIntExtra("RADIO_BTN_ANSWER_POS", -1);
                // The placeholder "Select One" coming back means nothing was chosen, so the
                // warning icon is shown and no answer is saved.
                if (!answer.contains("Select One")) {
                    radioButtonTextview.get(radioBtnId).setCompoundDrawables(null, null, null, null);
                    radioButtonTextview.get(radioBtnId).setText(answer);
                    TempQuestion tmp = new TempQuestion();
                    tmp.setIndex(radioBtnId);

                    tmp.setContent(answer);

                    MyApplication.stringsStory.put(radioBtnId, tmp);
                } else {
                    radioButtonTextview.get(radioBtnId).setCompoundDrawables(warning_icon, null, null, null);
                }
            } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                // The chosen positions are kept in cbPos, but only the answer text is shown and
                // saved, keyed by the id of the question that opened the picker.
                cbPos = data.getIntegerArrayListExtra("CHECKBOX_ANSWER_POS");
                String answer = data.getStringExtra("CHECKBOX_ANSWER");
                if (!answer.contains("Select All That Apply")) {
                    checkBoxTextView.get(checkBoxId).setCompoundDrawables(null, null, null, null);
                    checkBoxTextView.get(checkBoxId).setText(answer);
                    TempQuestion tmp = new TempQuestion();
                    tmp.setIndex(checkBoxId);

                    tmp.setContent(answer);

                    MyApplication.stringsStory.put(checkBoxId, tmp);
                } else {
                    checkBoxTextView.get(checkBoxId).setCompoundDrawables(warning_icon, null, null, null);
                }

            } else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                try {
                    Long tsLong = System.currentTimeMillis();
                    String imgId = tsLong.toString() + ".jpg";
                    // The custom camera returns a URI whose path is used directly as the image
                    // file.
                    Image image = new Image(tsLong, imgId, data.getData().getPath(), true);
                    images = new ArrayList<>();
                    images.add(image);

                    addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // This runs after every accepted result, including radio and checkbox answers; a null
            // or empty list only clears the thumbnail row.
            updateImage(images);


        }

    }

    /**
     * Asks the system crop activity for a 200 by 200 result returned inline; the result is handled
     * under CROP_PIC_REQUEST_CODE.
     */
    private void doCrop(Uri picUri) {

        try {
            // Create an intent with action as ACTION_CROP
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // Set data type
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

    private void init() {
        // Only the editable form lets the pet photo open the image chooser; onCreate may have
        // removed that listener for read-only mode.
        if (!isReadOnly) {
            addPetPhoto.setClickable(true);
            addPetPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });
        }

        // Holds checkbox answers and is cleared on every rebuild.
        checkboxAnswer = new HashMap<>();


        // params holds input rows, params1 full-width labels, params2 wrap-content views, params3
        // 100 by 100 thumbnails, and params4 with params5 the label and toggle of a switch row.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 50);

        // Text View layout
        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);

        // Image layout
        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);

        // Switch label layout
        params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the switch label take the width the toggle does not use, keeping the
        // toggle at the row's end.
        params4.weight = 1;
        params4.setMargins(10, 10, 10, 10);

        // Switch layout
        params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;

        // Widgets are appended to the form in list order, and each answerable type records an
        // entry in the answer map so unedited fields still have a value at submit.
        for (int i = 0; i < questions.size(); i++) {

            switch (questions.get(i).getType()) {
                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    // Edit mode shows the question's listing wording instead of its prompt.
                    if(isEdit)
                        tv.setText(questions.get(i).getListingDisplay());
                    tv.setLayoutParams(params1);
                    tv.setTextSize(20);
                    tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    linear_layout.addView(tv);

                    break;
                // Free text, budget and number questions share one EditText setup; only budget and
                // numberBox switch the keyboard to digits.
                case "inputBox":

                case "budget":
                case "numberBox":
                    ed = new EditText(this);
                    ed.setMinLines(1);
                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    ed.setGravity(Gravity.TOP | Gravity.LEFT);
                    ed.setHint(questions.get(i).getContent());
                    ed.setHintTextColor(getResources().getColor(R.color.blue));
                    // Saved replies are emoji-decoded before display, and only a field that has a
                    // reply is locked in read-only mode, so an unanswered field stays editable.
                    if (questions.get(i).getReply() != null) {
                        ed.setText(EmojiUtil.decode(questions.get(i).getReply()));
                        if (isReadOnly) {
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            ed.setTextColor(getResources().getColor(R.color.blue));
                            ed.setClickable(false);
                        }
                    }
                    ed.setLayoutParams(params);
                    ed.setPadding(10, 10, 10, 40);
                    ed.setTextSize(20);
                    ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    if (questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox"))
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    linear_layout.addView(ed);
                    final int finalI2 = i;
                    // One TempQuestion is made per field and updated in place on every edit, so
                    // the map keeps pointing at the same live object.
                    final TempQuestion tmp2 = new TempQuestion();
                    ed.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            tmp2.setIndex(finalI2);

                            tmp2.setContent(s.toString());

                            MyApplication.stringsStory.put(questions.get(finalI2).getQuestionId(), tmp2);
                        }
                    });

                    // Fields are keyed by question id, which the about-me checks below rely on
                    // when they look up ids 0 and 2.
                    allEds.put(questions.get(i).getQuestionId(), ed);
                    // Profile text saved as plain text instead of JSON is shown in the field whose
                    // question id is 0, so the user can re-enter it into the form.
                    if(isAboutMe && aboutMeInfo.getContentJson() != null && !JsonUtil.isJSONValid(aboutMeInfo.getContentJson()))
                        allEds.get(0).setText(aboutMeInfo.getContentJson());
                    // Seeds the map with the field's starting text, the decoded reply or empty,
                    // before any edit happens.
                    tmp2.setIndex(i);

                    tmp2.setContent(ed.getText().toString());

                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp2);

                    break;

                case "rate":
                    // The rate row shows the preferred currency label before a number field, and
                    // its answer is stored as label, space and number; with label L and input 50
                    // the map holds "L 50".
                    DbUtils dbUtils = new DbUtils();

                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.blue));
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(this,dbUtils.getPreferredCurrency()));
                    rate_tv.setLayoutParams(params2);
                    rate_tv.setTextSize(20);
                    rate_tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_tv.setPadding(10, 10, 10, 10);
                    rate_ed = new EditText(this);
                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    rate_ed.setPadding(10, 10, 10, 20);
                    rate_ed.setLayoutParams(params);
                    rate_ed.setTextSize(20);
                    rate_ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    final int finalI1 = i;
                    final TempQuestion tmp = new TempQuestion();
                    // beforeTextChanged stores the text from before the change and
                    // afterTextChanged overwrites it with the new text, so the map ends up with
                    // the current value.
                    rate_ed.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                            tmp.setIndex(questions.get(finalI1).getQuestionId());

                            tmp.setContent(rate_tv.getText().toString()+ " " + s);

                            MyApplication.stringsStory.put(questions.get(finalI1).getQuestionId(), tmp);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            tmp.setIndex(questions.get(finalI1).getQuestionId());

                            tmp.setContent(rate_tv.getText().toString()+ " " + s);

                            MyApplication.stringsStory.put(questions.get(finalI1).getQuestionId(), tmp);
                        }
                    });
                    // Rate fields have their own map so validation can check that the number part
                    // is filled.
                    editTextRate.put(questions.get(i).getQuestionId(), rate_ed);
                    LinearLayout mixLayout = new LinearLayout(this);
                    mixLayout.setLayoutParams(params);
                    mixLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mixLayout.addView(rate_tv);
                    mixLayout.addView(rate_ed);
                    linear_layout.addView(mixLayout);

                    tmp.setIndex(questions.get(i).getQuestionId());

                    tmp.setContent(rate_tv.getText().toString() + " " + rate_ed.getText().toString());

                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp);


                    break;

                // The location field starts with the question's prompt as placeholder text.
                // Validation treats empty text, or text containing "location", as unanswered.
                case "location":

                    tv_location = new TextView(this);
                    tv_location.setText(questions.get(i).getContent());
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(20);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_location.setPadding(10, 20, 10, 20);
                    linear_layout.addView(tv_location);

                    tv_location.setText(questions.get(i).getContent());
                    // Without permission the request uses code 111 and the field is filled from
                    // onRequestPermissionsResult. With it, a stored location is geocoded at once
                    // or a lookup is posted.
                    if (!hasPermissions(this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS, 111);
                    } else {
                        if (globV.getMyPreviousLocation().latitude != 0) {
                            Log.e(getClass().getSimpleName(), "Previous location found");
                            setAddrText(globV.getMyPreviousLocation(), tv_location);
                        } else {
                            Log.e(getClass().getSimpleName(), "Previous location not found");
                            mHandler.post(mRunnable);
                        }
                    }
                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location);
                    final int finalI4 = i;
                    // A tap opens the location search screen for this question's id.
                    tv_location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            locationId = questions.get(finalI4).getQuestionId();

                            Intent intent = new Intent(AddPetStoryReadActivity.this, RequestLocationSearchActivity4.class);
                            intent.putExtra("pos", locationId);
                            startActivityForResult(intent, LOCATION_REQUEST_CODE);
                        }
                    });
                    final TempQuestion tmp11 = new TempQuestion();
                    tmp11.setIndex(questions.get(i).getQuestionId());

                    tmp11.setContent(tv_location.getText().toString());

                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp11);
                    // Only the index of the last location question is kept, so a form with two
                    // location questions refreshes only the later one from onResume and the
                    // geocoder.
                    locationPos = i;

                    break;

                // Adds the camera placeholder to the image row; its tap handler is attached after
                // the loop, and its presence turns on thumbnails in updateImage.
                case "imageUpload":

                    img = new SimpleDraweeView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);

                    inner_image_layout.addView(img);
                    break;

                case "dateSelector":
                case "quickTimeSelector":


                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(20);
                    tv_dateTime.setGravity(Gravity.CENTER);
                    tv_dateTime.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_dateTime.setPadding(10, 20, 10, 20);

                    // The default shows today's date converted through GMT into the local zone as
                    // dd/MM/yyyy, and a saved reply replaces it.
                    tv_dateTime.setText(DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy"));
                    if (questions.get(i).getReply() != null) {
                        tv_dateTime.setText(questions.get(i).getReply());
                    }
                    linear_layout.addView(tv_dateTime);
                    TempQuestion tmp3 = new TempQuestion();
                    tmp3.setIndex(questions.get(i).getQuestionId());

                    tmp3.setContent(tv_dateTime.getText().toString());

                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp3);
                    // As with locationPos, only the last date question is tracked, and the picker
                    // writes its answer to that question's entry.
                    datePos = i;


                    break;

                case "radioSelector":

                    try {
                        // The content holds the options as a JSON array; content that is not an
                        // array throws, and the question gets no widget.
                        JSONArray array = new JSONArray(questions.get(i).getContent());


                        tv_rb = new TextView(this);
                        // Display order: the saved reply, then the option at indexSelected, then
                        // the "Select One" placeholder. With options ["A","B"] and indexSelected
                        // "1" the text becomes "B".
                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());
                            // setEnabled(false) is what blocks taps in read-only mode, since a
                            // click listener is attached again a few lines below.
                            if (isReadOnly) {
                                tv_rb.setEnabled(false);
                                tv_rb.setOnClickListener(null);
                            }
                        } else {

                            if (questions.get(i).getIndexSelected() != null && !questions.get(i).getIndexSelected().equals("")) {
                                int pos = Integer.parseInt(questions.get(i).getIndexSelected());
                                tv_rb.setText(array.get(pos).toString());
                            } else {
                                tv_rb.setText("Select One");
                            }
                        }
                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(20);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        tv_rb.setPadding(10, 10, 10, 10);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));
                        final int finalI = i;
                        tv_rb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                radioBtnId = questions.get(finalI).getQuestionId();
                                // The picker gets the options, the current text and, as its title,
                                // the content of the previous question, so each radio question is
                                // expected to follow its label.
                                startActivityForResult(new Intent(AddPetStoryReadActivity.this, RadioButtonActivity.class).putExtra("RADIO_BTN", questions.get(finalI).getContent()).
                                        putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString()).
                                        putExtra("RADIO_BTN_TITLE", questions.get(finalI - 1).getContent()), RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);
                        // Only a real answer is saved; the placeholder text leaves the map without
                        // an entry, and required-field validation catches that case.
                        if (!tv_rb.getText().toString().toLowerCase().contains("select one")) {
                            radioPos = 1;
                            TempQuestion tmp13 = new TempQuestion();
                            tmp13.setIndex(questions.get(i).getQuestionId());

                            tmp13.setContent(tv_rb.getText().toString());

                            RapidLogger.e("RADIO", tv_rb.getText().toString());

                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp13);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case "checkBoxSelector":

                    try {
                        // Checkbox questions follow the radio pattern: reply, then the indexed
                        // option, then the "Select All That Apply" placeholder, with the previous
                        // question's content as picker title.
                        JSONArray array = new JSONArray(questions.get(i).getContent());
                        tv_cb = new TextView(this);
                        if (questions.get(i).getReply() != null) {
                            tv_cb.setText(questions.get(i).getReply());
                            if (isReadOnly) {
                                tv_cb.setEnabled(false);
                                tv_cb.setOnClickListener(null);
                            }
                        } else {
                            if (questions.get(i).getIndexSelected() != null && !questions.get(i).getIndexSelected().equals("")) {
                                int pos = Integer.parseInt(questions.get(i).getIndexSelected());
                                tv_cb.setText(array.get(pos).toString());
                            } else {
                                tv_cb.setText("Select All That Apply");
                            }
                        }
                        tv_cb.setLayoutParams(params);
                        tv_cb.setTextSize(20);
                        tv_cb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        tv_cb.setPadding(10, 10, 10, 10);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));
                        final int finalI3 = i;

                        // Registered before the click listener, because the listener reads the
                        // current text from this map when it opens the picker.
                        checkBoxTextView.put(questions.get(i).getQuestionId(), tv_cb);
                        tv_cb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkBoxId = questions.get(finalI3).getQuestionId();
                                startActivityForResult(new Intent(AddPetStoryReadActivity.this, CheckBoxActivity.class).putExtra("CHECKBOX", questions.get(finalI3).getContent()).
                                        putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                        .putExtra("CHECKBOX_TITLE", questions.get(finalI3 - 1).getContent()), CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        });
                        linear_layout.addView(tv_cb);
                        // Only a real selection is saved here; validation treats the placeholder
                        // text as unanswered when the question is required.
                        if (!tv_cb.getText().toString().toLowerCase().contains("select all that apply")) {
                            checkboxPos = 1;
                            TempQuestion tmp10 = new TempQuestion();
                            tmp10.setIndex(questions.get(i).getQuestionId());

                            tmp10.setContent(checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());

                            RapidLogger.e("CHECKBOX", checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());

                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp10);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case "switch":

                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);
                    tv_switch.setTextSize(20);
                    tv_switch.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_switch.setPadding(10, 10, 10, 10);
                    tv_switch.setText(questions.get(i).getContent());
                    switch1 = new SwitchCompat(this);
                    switch1.setLayoutParams(params5);
                    tv_switch.setPadding(10, 10, 10, 10);
                    switch1.setGravity(Gravity.END);


                    // Only a reply of exactly "1" turns the toggle on. Read-only mode stops taps
                    // only when a reply exists, and the toggle's state is saved as "1" or "0" only
                    // on submit.
                    if (questions.get(i).getReply() != null) {
                        boolean reply = false;
                        if(questions.get(i).getReply().equals("1"))
                            reply = true;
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

        // Tapping the image placeholder opens the same camera or gallery chooser as the pet photo.
        if (img != null) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });
        }

        if (tv_dateTime != null) {
            // The date picker opens only in editable mode and starts at today. It stores the date
            // as day/month/year without zero padding, the month shifted from zero-based, so day 5
            // and monthOfYear 2 give "5/3/" followed by the year, unlike the padded default text.
            if (!isReadOnly) {
                tv_dateTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar now = Calendar.getInstance();
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                        try {
                                            String date = +dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                                            tv_dateTime.setText(date);
                                            TempQuestion tmp3 = new TempQuestion();
                                            tmp3.setIndex(questions.get(datePos).getQuestionId());

                                            tmp3.setContent(tv_dateTime.getText().toString());

                                            MyApplication.stringsStory.put(questions.get(datePos).getQuestionId(), tmp3);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                now.get(Calendar.YEAR), // Initial year selection
                                now.get(Calendar.MONTH), // Initial month selection
                                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
                        );
                        dpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                        dpd.show(getFragmentManager(), TAG_DATETIME_FRAGMENT);

                    }
                });
            }
        }

        // Read-only forms hide the submit button; the edit menu item shows it again through a
        // rebuild.
        if (isReadOnly) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        // About-me and edit modes save directly, so the button says Save; a new pet continues to
        // the photo step, so it says Next.
        if(isAboutMe){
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
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts with no error, and the first failing question sets an error,
                // takes focus and ends the loop, so only one field is flagged at a time.
                isError = false;
                try {
                    for (int j = 0; j < questions.size(); j++) {
                        // Radio questions are checked only when flagged required. A required one
                        // still showing the placeholder fails, and the scroll is posted so it uses
                        // the view's position after layout.
                        if (questions.get(j).getType().equals("radioSelector")) {
                            if ((questions.get(j).getRequired() != null && questions.get(j).getRequired().equals("1"))) {
                                if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains("Select One")) {
                                    isError = true;
                                    radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                    radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                    final int newJ = j;

                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                        }
                                    });

                                    break;
                                } else {
                                    radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                                }
                            }
                            Log.e("radioSelector", radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString());

                        }
                        if (questions.get(j).getType().equals("checkBoxSelector")) {

                            // getRequired() is read without a null check here, so a question with
                            // no required flag throws and hands validation to the catch block
                            // below.
                            if (questions.get(j).getRequired().equals("1")) {
                                if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains("Select All That Apply")) {
                                    isError = true;
                                    checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                    checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();

                                    final int newJ = j;

                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                        }
                                    });
                                    break;
                                } else {
                                    checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                                }
                                Log.e("checkBoxSelector", checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString());

                            }
                        } else if (questions.get(j).getType().equals("inputBox")
                                || questions.get(j).getType().equals("budget")
                                || questions.get(j).getType().equals("numberBox")) {
                            if (questions.get(j).getRequired().equals("1")) {
                                // In about-me mode every required text field must be non-empty,
                                // and each such field also triggers the description check on the
                                // field with question id 2.
                                if (isAboutMe) {
                                    if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                        allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    } else {
                                        try {
                                            // Text that StringHelper.isCJK accepts is measured in
                                            // characters, needing at least 6; other text is
                                            // measured in words, as the next comment describes.
                                            if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                                if (allEds.get(2).getText().toString().length() < 6) {
                                                    allEds.get(2).setError("\u60a8\u7684\u8bf4\u660e\u81f3\u5c11\u5fc5\u987b\u4e3a6\u4e2a\u5b57");
                                                    allEds.get(2).requestFocus();
                                                    isError = true;
                                                    break;
                                                }
                                            } else {
                                                // Words are runs of non-space characters.
                                                // "my dog likes long walks daily" gives 6 and
                                                // passes. "my  dog" with two spaces gives 2.
                                                if (allEds.get(2).getText().toString().trim().split("\\s+").length < 6) {
                                                    allEds.get(2).setError("Your description must be at least six(6) words");
                                                    allEds.get(2).requestFocus();
                                                    isError = true;
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                        allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }
                                }
                            }
                        } else if (questions.get(j).getType().equals("rate")) {
                            if (questions.get(j).getRequired().equals("1")){
                                if (editTextRate.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    editTextRate.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                    editTextRate.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        } else if (questions.get(j).getType().equals("switch")) {
                            final TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(j).getQuestionId());

                            if (switchList.get(questions.get(j).getQuestionId()).isChecked()) {
                                tmp.setContent("1");
                            } else {
                                tmp.setContent("0");
                            }
                            MyApplication.stringsStory.put(questions.get(j).getQuestionId(), tmp);
                        } else if (questions.get(j).getType().toLowerCase().contains("location")) {

                            // Checked for any type containing "location" regardless of the
                            // required flag; empty text, or text that still contains "location",
                            // fails.
                            if (allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions.get(j).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;

                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached after any exception in the first pass. This pass repeats the radio,
                    // checkbox, text, rate, switch and location checks but ignores the required
                    // flag, so every such question must be answered.
                    for (int j = 0; j < questions.size(); j++) {
                        if (questions.get(j).getType().equals("radioSelector")) {

                            if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains("Select One")) {
                                isError = true;
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;

                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });

                                break;
                            } else {
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                            }
                            Log.e("radioSelector", radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString());

                        } else if (questions.get(j).getType().equals("checkBoxSelector")) {


                            if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains("Select All That Apply")) {
                                isError = true;
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();

                                final int newJ = j;

                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                            }
                            Log.e("checkBoxSelector", checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString());


                        } else if (questions.get(j).getType().equals("inputBox")
                                || questions.get(j).getType().equals("budget")
                                || questions.get(j).getType().equals("numberBox")) {
                            if (isAboutMe) {
                                if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                    allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                } else {
                                    try {
                                        if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                            if (allEds.get(2).getText().toString().length() < 6) {
                                                allEds.get(2).setError("\u60a8\u7684\u8bf4\u660e\u81f3\u5c11\u5fc5\u987b\u4e3a6\u4e2a\u5b57");
                                                allEds.get(2).requestFocus();
                                                isError = true;
                                                break;
                                            }
                                        } else {
                                            if (allEds.get(2).getText().toString().trim().split("\\s+").length < 6) {
                                                allEds.get(2).setError("Your description must be at least six(6) words");
                                                allEds.get(2).requestFocus();
                                                isError = true;
                                                break;
                                            }
                                        }
                                    } catch (Exception f) {
                                        f.printStackTrace();
                                    }
                                }
                            } else {
                                if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                    allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        } else if (questions.get(j).getType().equals("rate")) {
                                if (editTextRate.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    editTextRate.get(questions.get(j).getQuestionId()).setError("Please fill this field");
                                    editTextRate.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                        } else if (questions.get(j).getType().equals("switch")) {
                            final TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(j).getQuestionId());

                            if (switchList.get(questions.get(j).getQuestionId()).isChecked()) {
                                tmp.setContent("1");
                            } else {
                                tmp.setContent("0");
                            }

                            MyApplication.stringsStory.put(questions.get(j).getQuestionId(), tmp);
                        } else if (questions.get(j).getType().contains("location")) {

                            if (allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions.get(j).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;

                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                if (isError == false && isError == false) {
                    // copy the collected answers into the questions
                    for (int i = 0; i < questions.size(); i++) {
                        if (!questions.get(i).getType().equals("label") && MyApplication.stringsStory.get(questions.get(i).getQuestionId()) != null &&
                                MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent() != null) {
                            Log.e("answer", MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent());
                            questions.get(i).setReply(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent());
                            if(questions.get(i).getType().equals("rate"))
                                questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                        }

                    }

                    WishDetail wishDetail = new WishDetail();
                    wishDetail.setQuestion(questions);
                    String jsonStory = JsonUtil.toJson(wishDetail);
                    RapidLogger.e("STORYJSON", jsonStory);

                    // The answer to the question at index 1 becomes the item's title for every
                    // save route.
                    String nameTitle = MyApplication.stringsStory.get(questions.get(1).getQuestionId()).getContent();
                    // Resets the upload counter and name list so the upload chain starts from the
                    // first image.
                    uploaded = 0;
                    imageName.clear();

                    if (isAboutMe) {
                        saveAboutMe(jsonStory);
                    } else if (isEdit) {
                        MyApplication.imageNames = new ArrayList<String>();
                        // Keeps only the file name from each photo path, so ".../a/b.jpg" becomes
                        // "b.jpg", before the edit call.
                        for (String s : myImageNames) {
                            String[] splitLink = s.split("/");
                            MyApplication.imageNames.add(splitLink[splitLink.length - 1]);
                        }
                        editPet(nameTitle, jsonStory, String.valueOf(petId));
                    } else {
                        // New pets are not saved here; the story JSON and title go to the photo
                        // grid screen, which continues the flow.
                        Intent i = new Intent(getApplicationContext(), ImageGridActivity2.class);
                        i.putExtra("JSON", jsonStory);
                        i.putExtra("NAME_TITLE", nameTitle);
                        startActivity(i);
                    }
                }
            }
        });

        // Drops any init post still queued, so it cannot append a second copy of the widgets built
        // above.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }

    private void gettingCurrentLocation(TextView tv) {

        try {


            // Tries in order LocationService's last coordinates, then the stored previous
            // location, then a country lookup. A zero latitude or longitude counts as no fix, and
            // any exception also falls back to the country lookup.
            LatLng loc = new LatLng(LocationService.latitude,
                    LocationService.longitude);
            Log.e("location", "" + loc);
            if (loc != null && loc.latitude != 0 && loc.longitude != 0) {
                MyApplication.userLocation = loc;
                Log.e("location2", "" + loc);
                setAddrText(MyApplication.userLocation, tv);

            } else {
                loc = globV.getMyPreviousLocation();
                Log.e("location3", "" + loc);
                if (loc != null && loc.latitude != 0 && loc.longitude != 0) {
                    MyApplication.userLocation = loc;
                    setAddrText(MyApplication.userLocation, tv);

                } else {
                    callCountryInfo(tv);
                }
            }
        } catch (Exception e) {
            callCountryInfo(tv);
            e.printStackTrace();
        }
        // Removes further pending lookups, so repeated posts from init, onResume or the permission
        // result do not run one after another.
        mHandler.removeCallbacks(mRunnable);
    }

    public void callCountryInfo(final TextView location_text) {

        new GetCountryInfoTask(AddPetStoryReadActivity.this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    // A successful lookup becomes both the stored previous location and the
                    // current user location before it is geocoded.
                    LatLng myLoc = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    globV.setMyPreviousLocation(myLoc);
                    MyApplication.userLocation = myLoc;
                    setAddrText(myLoc, location_text);

                } else {
                    // Guards the log call so a failure while logging the reason cannot stop the
                    // fallback below.
                    try {
                        Log.e("Failreaseon", failReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Failure falls back to a fixed coordinate, so the field still receives an
                    // address.
                    MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                    Log.e("location3", "error");
                    setAddrText(MyApplication.userLocation, location_text);
                }
            }
        }.callApi();
    }

    private void setAddrText(final LatLng latLng, final TextView myLocation) {
        try {
            // Zero coordinates are skipped, leaving the field's text unchanged.
            if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... params1) {
                        // Geocoding and resource reads run on the background thread. The country
                        // id is taken from the id array at the same index as the matching name, so
                        // the two arrays must stay aligned, and an unmatched name leaves the id
                        // empty.
                        addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                        String[] country_name = getResources().getStringArray(R.array.country_names_array);
                        String[] country_id = getResources().getStringArray(R.array.country_ids_array);
                        String countryID = "";
                        for (int i = 0; i < country_id.length; i++) {
                            if (country_name[i].equals(addr.get("country"))) {
                                countryID = country_id[i];
                                break;
                            }
                        }
                        MyApplication.fullAddress = addr.get("full_address");
                        MyApplication.countryId = countryID;

                        try {
                            // The short label is chosen by priority: both streets, then street1
                            // with the city, then the city, then the country. With street1 "A",
                            // street2 empty and city "C" the result is "A, C".
                            if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                            } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals(""))
                                requiredLocation = addr.get("street1") + ", " + addr.get("city");
                            else if (!addr.get("city").equals(""))
                                requiredLocation = addr.get("city");
                            else
                                requiredLocation = addr.get("country");

                            // The location is stored as previous only after a label was built, so
                            // a failed geocode does not replace the stored point.
                            globV.setMyPreviousLocation(latLng);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return requiredLocation;
                    }

                    @Override
                    protected void onPostExecute(String address) {
                        super.onPostExecute(address);
                        // Runs on the UI thread, where the view can be changed, and saves the
                        // shown address as the answer of the last location question.
                        myLocation.setText(address);
                        TempQuestion tmp2 = new TempQuestion();
                        tmp2.setIndex(questions.get(locationPos).getQuestionId());

                        tmp2.setContent(myLocation.getText().toString());

                        MyApplication.stringsStory.put(questions.get(locationPos).getQuestionId(), tmp2);
                    }
                }.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads images one at a time in list order. Each success sends the next image with its
     * 1-based position, so three images go out as positions 1, 2 and 3. After the last, the names
     * are published and the pet is added or edited.
     */
    private void upload(final String title, final Image image, final int pos, final String json) {

        // Compression runs on the calling thread, and only the task start is moved to the UI
        // thread.
        filePath = imageProcessingUtil.compressImage(image.path);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filePath != null) {
                    new ImageMultiUploadTask(AddPetStoryReadActivity.this, true, pos, images.size()) {
                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {
                            if (statusCode == 1) {
                                uploaded = uploaded + 1;
                                RapidLogger.e("UPLOADED", uploaded + "");
                                imageName.add(this.image.getImageName());
                                if (uploaded != images.size()) {
                                    upload(title, images.get(uploaded), uploaded + 1, json);
                                } else {
                                    if (MyApplication.imageNames == null) {
                                        MyApplication.imageNames = new ArrayList<String>();
                                    }
                                    MyApplication.imageNames.addAll(imageName);

                                    // A new pet is added with the name of the last uploaded image
                                    // as its file name, while the edit path uses only the JSON and
                                    // id.
                                    if (isEdit)
                                        editPet(title, json, String.valueOf(petId));
                                    else
                                        addpet(title, json, this.image.getImageName());
                                }
                            } else {
                                // A failed upload offers a retry for the same image index without
                                // changing the counter, so the chain resumes where it stopped.
                                failImageUpload(title, images.get(uploaded), uploaded + 1, json);
                            }

                        }
                    }.callApi(filePath);
                } else {
                    PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });
    }

    /**
     * Opens the service locations screen with the current service info and the forward transition.
     */
    public void nextPage() {
        Intent i = new Intent(this, ServiceLocationsActivity.class);
        i.putExtra("ADD_SERVICE", serviceInfo);
        startActivity(i);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void success() {

        // Clears the stored address and description, and sets flags that make the request and
        // browse screens reload.
        MyApplication.myAddress = null;
        MyApplication.fromWishStory = true;
        MyApplication.updateRequestList = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateBrowseBiz = true;
        MyApplication.storyDesc = "";

        // With at least one response the chat opens on the first one; otherwise the request info
        // screen opens. Both clear the task so back cannot return to this form.
        if (responses.getTotalResponses() != 0) {
            MyApplication.ServiceUserID = "";
            MyApplication.selectedResponseID = String.valueOf(responses.getItems().get(0).getId());
            Intent i = new Intent(AddPetStoryReadActivity.this, requestChatFragment2.class);
            i.putExtra("DIRECT_USER_INFO", userInfo);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(i);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } else {
            Intent intent = new Intent(AddPetStoryReadActivity.this, RequestInfoActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        finish();
    }

    /**
     * Yes retries the same image and position; No dismisses the dialog and the upload chain stops
     * there.
     */
    private void failImageUpload(final String title, final Image image, final int pos, final String json) {

        new AlertDialog.Builder(AddPetStoryReadActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upload(title, image, pos, json);
                    }

                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void editTask(String json) {
        new EditMyServiceTask2(AddPetStoryReadActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Status 2, a null reason and an empty reason all show the generic network
                // message; only a non-empty reason is shown as given.
                if (statusCode == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    finish();

                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (failReason != null) {
                    if (failReason.equals(""))
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), failReason);
                } else {
                    PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                }

            }
        }.callApi("1", "", json);
    }


    /**
     * The chosen option is matched by its localized text. Each path checks its permissions first
     * and, if they are missing, continues from onRequestPermissionsResult once they are granted.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPetStoryReadActivity.this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {

                    if (!hasPermissions(AddPetStoryReadActivity.this, PERMISSIONS_CAM)) {
                        ActivityCompat.requestPermissions(AddPetStoryReadActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                    } else {
                        startCamera();
                    }

                } else if (options[item].equals(getString(R.string.choose_gallery))) {
                    if (!hasPermissions(AddPetStoryReadActivity.this, PERMISSIONS_STO)) {
                        ActivityCompat.requestPermissions(AddPetStoryReadActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                    } else {
                        startGallery();
                    }
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void startCamera() {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);
    }


    /**
     * The album picker is limited to one image, and its literal request code 2000 matches the
     * branch in onActivityResult.
     */
    private void startGallery() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 2000);
    }

    /**
     * Shows the selected images in a two-column grid inside a dialog that only OK can close; OK
     * replaces the image list with the adapter's edited items and redraws the thumbnails.
     */
    private void showAlertDialog(final ArrayList<Image> gridImage) {

        gridLayoutManager = new GridLayoutManager(this, 2);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new RViewEditImageGridAdapter(gridImage, recyclerView, this);
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(recyclerView);
        builder.setTitle(R.string.edit);
        builder.setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        images = new ArrayList<Image>();
                        images.addAll(adapter.getUpdatedItem());
                        updateImage(images);
                    }
                });
        builder.show();
    }

    private void updateImage(ArrayList<Image> selectedImages) {

        // The row is rebuilt from scratch each time, so thumbnails from an earlier selection never
        // remain.
        image_layout.removeAllViews();
        if (selectedImages != null && selectedImages.size() != 0) {
            rg = new RadioGroup(this);
            rg.setLayoutParams(params2);
            rg.setOrientation(LinearLayout.HORIZONTAL);
            rg.setHorizontalScrollBarEnabled(true);
            for (int i = 0; i < selectedImages.size(); i++) {

                // Thumbnails are added only when an image placeholder exists, and img then points
                // at the newest thumbnail. The main pet photo is set to the first image on each
                // pass, whatever the loop index.
                if (img != null) {
                    img = new SimpleDraweeView(this);
                    img.setLayoutParams(params3);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    addPetPhoto.setImageURI(Uri.fromFile(new File(selectedImages.get(0).path)));

                    rg.addView(img);
                    final ArrayList<Image> finalSelectedImages = selectedImages;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showAlertDialog(finalSelectedImages);

                        }
                    });
                }
            }

            image_layout.addView(rg);

        }

    }


    /**
     * Shows a yes/no confirmation where only yes deletes the given id; errors while building the
     * dialog are printed and no dialog appears.
     */
    public void deleteDialog(final Context ctx, String msgTitle, String content,  final int id) {
        try {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            deleteItem(id);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(msgTitle)
                    .setMessage(content)
                    .setPositiveButton(ctx.getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(ctx.getString(R.string.no), dialogClickListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteItem(final int id) {
        new DeletePetTask(AddPetStoryReadActivity.this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // A successful delete flags the wall for reload, confirms with a toast and closes
                // the screen; failures show the server reason or the network message.
                if (statusCode == 1) {
                    RapidLogger.e("PET", "success delete");
                    MyApplication.addedPetToWall = true;
                    Toast.makeText(AddPetStoryReadActivity.this, "Pet deleted", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (failReason == null)
                        PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else PopUpMsg.ServerMsg(AddPetStoryReadActivity.this, getString(R.string.alert), failReason);
                }
            }
        }.callApi(String.valueOf(id));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the runtime for a garbage collection when the screen stops; this is only a hint and
        // may not run at once.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same collection hint when the activity is destroyed.
        Runtime.getRuntime().gc();
    }
}
