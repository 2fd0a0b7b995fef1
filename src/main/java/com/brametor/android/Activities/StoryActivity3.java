/*
 * Builds a questionnaire screen at run time from a JSON list of questions passed in the launching
 * intent, either to create or edit a service request or to write a business service description.
 * onCreate parses the questions and posts init, which adds one view per question type and wires
 * the listeners. Answers flow into the static MyApplication.stringsStory map, keyed by question
 * id, from text watchers, picker dialogs, location lookups and the radio, checkbox and location
 * result screens routed through onActivityResult. The Next button validates the answers, copies
 * the map entries into each question's reply and serializes the list. Requests then upload any
 * picked images one at a time through upload before sendRequest or editRequest, while the business
 * flow goes to editTask or nextPage; location fields fill themselves in the background from saved
 * or live coordinates, with a country-info API as fallback.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.desmond.squarecamera.CameraActivity;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.EditRequestTask;
import com.brametor.android.task.GetCountryInfoTask;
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
import com.squareup.picasso.Picasso;
import com.vdurmont.emoji.EmojiParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;

/**
 * Form state lives in fields of this activity and in the static MyApplication.stringsStory map,
 * because answers arrive at different times from text watchers, dialog callbacks, async tasks and
 * result activities; they are gathered into the question list only when Next is pressed.
 */
public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    /**
     * Tag under which the date picker fragment is shown on the fragment manager.
     */
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    public TextView header;
    DbUtils dbUtils;
    List<RadioGroup> allRbs = new ArrayList<>();
    List<RadioButton> allRbuttonss = new ArrayList<>();
    List<CheckBox> allCbs;
    /**
     * Maps question id to the TextView that shows a radio-style answer. The text doubles as the
     * answer: validation treats any text containing the select_one string as unanswered, and
     * onActivityResult finds the view through radioBtnId.
     */
    HashMap<Integer, TextView> radioButtonTextview;
    /**
     * Same role as radioButtonTextview for checkbox-style questions, with the
     * select_all_that_apply string as the unanswered marker and checkBoxId as the lookup key for
     * results.
     */
    HashMap<Integer, TextView> checkBoxTextView;
    /**
     * Parsed question list that drives the whole form. Listener closures capture positions into
     * this list, and sendRequest and editRequest replace it with a freshly parsed copy of the
     * submitted JSON.
     */
    ArrayList<Question> questions;
    /**
     * Read only when storyFromBiz is true: it selects editTask (save) over handing the JSON to
     * nextPage, and sets the button label to match.
     */
    public boolean isEdit = false;
    /**
     * Editing an existing request: the button reads save, location fields refuse to open the
     * search screen, and submission goes through editRequest with values taken from myRequestInfo.
     */
    public boolean isRequestEdit = false;
    public Button btnNext;

    /**
     * Request codes for the runtime permission prompts; onRequestPermissionsResult resumes the
     * camera or the gallery when the first grant result is positive.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    /**
     * Result code for the square camera screen. The gallery picker uses the literal 2000 instead
     * of a named constant, and both are routed in onActivityResult.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;

    /**
     * Service being created or edited in the business flow. When not editing, the serialized story
     * is stored on it and it is forwarded to the next screen.
     */
    public ServiceInfo serviceInfo;
    /**
     * Set from the FOR_BIZ extra; it switches the validation rules, the back-button confirmation,
     * the button labels and the submission path from request creation to service description.
     */
    private boolean storyFromBiz = false;

    /**
     * Maps question id to the EditText of each inputBox, budget and numberBox question; validation
     * uses it to flag empty fields.
     */
    HashMap<Integer, EditText> allEds = new HashMap<>();
    /**
     * Maps question id to the numeric EditText of each rate question; its watcher stores the
     * currency label and the number together.
     */
    HashMap<Integer, EditText> editTextRate = new HashMap<>();
    List<TextView> allTvs = new ArrayList<>();
    /**
     * Maps question id to the TextView of each location and location_to question. A
     * LOCATION_REQUEST_CODE result carries the id back as pos, which selects the view to update.
     */
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    HashMap<Integer, List<CheckBox>> cbWithId;
    /**
     * Maps question id to the toggle of each switch question. Switches have no change listener, so
     * their state is read and stored only during the Next validation pass.
     */
    HashMap<Integer, SwitchCompat> switchList;
    List<ImageView> allImgs;
    /**
     * Request codes for the radio, checkbox, location search and phone/email result screens. A
     * result for CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE simply presses Next again, so every check
     * reruns.
     */
    public int RADIO_REQUEST_CODE = 111;
    public int CHECKBOX_REQUEST_CODE = 112;
    public int LOCATION_REQUEST_CODE = 119;
    public int CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE = 120;
    /**
     * Question id of the radio field tapped most recently. onActivityResult has no other link
     * between a returned answer and its field, so this is set before the result screen opens, and
     * only one such screen can be pending at a time.
     */
    public int radioBtnId = 0;
    ArrayList<Integer> cbPos;
    /**
     * Question id of the checkbox field tapped most recently, with the same role as radioBtnId for
     * CHECKBOX_REQUEST_CODE results.
     */
    public int checkBoxId = -1;
    ArrayList<String> selectedStrings;
    String[] strings;
    /**
     * Question ids of the location and location_to fields, used as the map key when an address is
     * filled in automatically. Tapping a location_to field also writes its id into locationId.
     */
    public int locationId = 0, locationId2=0;
    /**
     * Reset at the start of every Next press and set by the first failed check; submission
     * proceeds only while it stays false.
     */
    public boolean isError = false;
    public boolean isUpload = false;
    public boolean containChecbox = false;


    GridLayoutManager gridLayoutManager;
    RViewEditImageGridAdapter adapter;
    /**
     * Icons drawn at the start of location fields and of unanswered selector fields. onCreate
     * gives them 40 by 40 bounds because setCompoundDrawables draws a drawable at its existing
     * bounds.
     */
    private Drawable locationImg,warning_icon;
    public UserInfo_ userInfo;

    /**
     * Shared layout parameters: params (bottom margin 50) for inputs and selectors, params1 for
     * headers and labels, params2 for wrapped views, params3 for 100 by 100 thumbnails, params4
     * with weight 1 so a switch label pushes its toggle to the end, and params5 to centre that
     * toggle vertically.
     */
    LinearLayout.LayoutParams params,params1,params2,params3,params4,params5;
    ScrollView scroll_region;

    LinearLayout linear_layout,inner_image_layout,image_layout,outer_image_layout;

    /**
     * init is posted to this Handler rather than called inside onCreate, so the form is built on
     * the main thread after onCreate returns. init removes any further queued run, so posting from
     * both the STORY and REQUEST_INFO branches still builds the form once.
     */
    Handler mHandlerInit = new Handler();
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    /**
     * Scratch references to the most recently built view of each kind. Listeners that need a
     * particular field capture its loop index instead, but tv_location, tv_location_to and
     * tv_dateTime stay in use afterwards and point at the last question of their type.
     */
    TextView tv, tv_location,tv_location_to, tv_rb, tv_cb, tv_dateTime, tv_header,tv_switch;
    TextView rate_tv;
    EditText rate_ed,ed;
    TableRow tr;
    ImageView img,imgPlus;
    SwitchCompat switch1;
    RadioGroup rg,rg2;
    RadioButton rb;
    CheckBox cb;
    public ImageProcessingUtil imageProcessingUtil;

    /**
     * Images chosen from the camera or gallery, in upload order. Stays null until the first pick;
     * upload walks it with uploaded as the index.
     */
    ArrayList<Image> images;
    /**
     * Count of images uploaded so far, which is also the index of the next image to send.
     */
    int uploaded = 0;
    String filePath = "";
    /**
     * Server-side names of uploaded images, in upload order, attached to the request; cleared on
     * each Next press so a retry does not repeat names.
     */
    ArrayList<String> imageName = new ArrayList<>();
    /**
     * Result of creating a request; success reads its response count to choose between the chat
     * screen and the request info screen.
     */
    public ResponseInfo responses;

    /**
     * Existing request being edited, from the REQUEST_INFO extra; it supplies the questionnaire
     * JSON as well as the ids, address and coordinates that editRequest sends again unchanged.
     */
    RequestInfo myRequestInfo;

    /**
     * Position in questions (not the question id) of the last date or time field built by init;
     * the date picker callback and onResume use it to store the date under that question's id.
     */
    int datePos = 0;
    String currentAnswer = "";

    private static final int FONT_SIZE = 20;
    private static final String FONT_FAMILY = "sans-serif-light";

    /**
     * Reverse-geocoding result written by the background task in setAddrText; the keys read are
     * country, full_address, street1, street2 and city.
     */
    HashMap<String,String> addr;
    String requiredLocation = "";

    MyApplication globV;

    private static final String STATE_TEXTVIEW = "STATE_TEXTVIEW";

    /**
     * PERMISSION_ALL is the location prompt raised while auto-filling location fields;
     * PERMISSION_PLACEPICKER resumes startPLacePicker once it is granted.
     */
    private final int PERMISSION_ALL = 155;
    private final int PERMISSION_PLACEPICKER = 156;
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    String[] PERMISSIONS_CAM = {
            Manifest.permission.CAMERA
    };
    /**
     * Storage permissions checked before the gallery opens. When the prompt returns, only the
     * first grant result, for read access, is inspected.
     */
    String[] PERMISSIONS_STO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true on devices below API 23, where permissions are granted at install, and when the
     * context or the list is null; otherwise it returns false at the first permission not granted.
     * For example, with the camera granted, a check of PERMISSIONS_CAM returns true and no prompt
     * is raised.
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
     * Resumes whatever was waiting on a permission prompt. Every case looks only at
     * grantResults[0], and an empty array, as from a dismissed prompt, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;

            case PERMISSION_ALL:

                // With location granted, a saved previous location with a non-zero latitude is
                // reverse-geocoded directly; otherwise the live location lookup runs. Both fields
                // are filled when a location_to question exists, each stored under its own
                // question id.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(globV.getMyPreviousLocation().latitude != 0.0){
                        Log.e(this.getClass().getSimpleName(), "Previous location found");
                        setAddrText(globV.getMyPreviousLocation(), tv_location, locationId);
                        if(tv_location_to != null)
                            setAddrText(globV.getMyPreviousLocation(), tv_location_to, locationId2);
                    } else {
                        Log.e(this.getClass().getSimpleName(), "Previous location not found");
                        gettingCurrentLocation(tv_location, locationId);
                        if(tv_location_to != null)
                            gettingCurrentLocation(tv_location_to, locationId2);
                    }
                } else {
                    // Denied: the country-info API supplies coordinates without device location,
                    // so the fields still receive an address.
                    callCountryInfo(tv_location, locationId);
                    if(tv_location_to != null)
                        callCountryInfo(tv_location_to, locationId2);
                }
                break;

            case PERMISSION_PLACEPICKER:
                // The place picker needs location permission; when it is denied, only the
                // location_to field is filled, from the country-info fallback.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPLacePicker();
                } else {
                    if(tv_location_to != null)
                        callCountryInfo(tv_location_to, locationId2);
                }
                break;

        }
    }

    /**
     * Order matters here: views and icons are prepared and the shared answer map is reset before
     * the extras are read, because the extras schedule init, which depends on all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scroll_region= (ScrollView) findViewById(R.id.scroll_region);
        btnNext = (Button) findViewById(R.id.btnNext);
        header = (TextView) findViewById(R.id.story_header);
        linear_layout = (LinearLayout) findViewById(R.id.edit_text_layout);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        outer_image_layout = (LinearLayout) findViewById(R.id.outer_image_layout);
        inner_image_layout = (LinearLayout) findViewById(R.id.inner_image_layout);

        globV = (MyApplication) getApplicationContext();
        locationImg = getResources().getDrawable(R.drawable.location);
        locationImg.setBounds(0, 0, 40, 40);

        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0, 0, 40,40);
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));

        // Static answer map shared with other screens, keyed by question id. Replacing it on every
        // create keeps answers from an earlier questionnaire out of this one.
        MyApplication.stringsStory = new HashMap<>();

        imageProcessingUtil = new ImageProcessingUtil(this);
        dbUtils = new DbUtils();

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);

        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);

        params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.weight = 1.0f;
        params4.setMargins(10, 10, 10, 10);

        params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;



        switchList = new HashMap<>();
        cbWithId = new HashMap<>();
        allImgs = new ArrayList<>();
        radioButtonTextview = new HashMap<>();
        checkBoxTextView = new HashMap<>();
        allTvLocs = new HashMap<>();

        // Launch extras: FOR_BIZ marks the service flow, EDIT_SERVICE_DESC the editing of a
        // service description, and ADD_SERVICE the service object carried through that flow.
        if(getIntent().hasExtra("FOR_BIZ"))
            storyFromBiz = getIntent().getBooleanExtra("FOR_BIZ", false);

        if(getIntent().hasExtra("EDIT_SERVICE_DESC"))
            isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_DESC", false);

        if(getIntent().hasExtra("ADD_SERVICE"))
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");

        // The header text is shown only in a plain request flow, that is, outside the business
        // flow and with no ServiceUserID set; otherwise its space is kept but left invisible.
        if(!storyFromBiz && (MyApplication.ServiceUserID == null || MyApplication.ServiceUserID.equals(""))) {
            header.setVisibility(View.VISIBLE);
            header.setText(getString(R.string.story_header));
        } else
            header.setVisibility(View.INVISIBLE);

        if(getIntent().hasExtra("STORY")) {
            try {
                // The question JSON arrives escaped inside a string extra, so it is unescaped
                // before mapping. If parsing throws, a snackbar is shown and init is never posted,
                // which leaves an empty form.
                String questionJSON = StringEscapeUtils.unescapeJson(getIntent().getStringExtra("STORY"));
                if(questionJSON != null)
                    Log.e("STORY", questionJSON);
                WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
                questions = wishDetail.getQuestion();
                mHandlerInit.post(mRunnableInit);
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

        if(getIntent().hasExtra("EDIT_REQUEST"))
            isRequestEdit = getIntent().getBooleanExtra("EDIT_REQUEST", false);

        // Editing reuses the same form, built from the stored request description. Because init
        // runs only after onCreate returns, when both STORY and REQUEST_INFO are present the form
        // uses this later list.
        if(getIntent().hasExtra("REQUEST_INFO")) {
            myRequestInfo = getIntent().getParcelableExtra("REQUEST_INFO");

            try {
                String questionJSON = StringEscapeUtils.unescapeJson(myRequestInfo.getRequestDescriptionJson());
                if(questionJSON != null)
                    Log.e("STORY", questionJSON);
                WishDetail wishDetail = JsonUtil.toModel(questionJSON, WishDetail.class);
                questions = wishDetail.getQuestion();
                mHandlerInit.post(mRunnableInit);
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * In the business flow leaving would discard entered data, so a confirmation dialog is shown;
     * otherwise the screen closes, the shared myAddress is cleared and the reverse transition
     * plays.
     */
    @Override
    public void onBackPressed() {
        if(storyFromBiz) {
            popUp(StoryActivity3.this, getString(R.string.alert), getString(R.string.lose_data));
        } else {
            super.onBackPressed();
            MyApplication.myAddress = null;
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        }
    }

    /**
     * Non-cancellable yes/no dialog: yes dismisses it, finishes the given activity, clears
     * MyApplication.myAddress and plays the reverse transition; not now only dismisses it.
     */
    public void popUp(final Activity activity, String title, String msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        activity.finish();
                        MyApplication.myAddress = null;
                        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Every menu item, including the action-bar up arrow, is routed through onBackPressed, so up
     * navigation gets the same confirmation in the business flow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the date field's visible text again under its question id each time the screen
     * resumes. tv_dateTime stays null until init has built a date question, and that guard keeps
     * the lookup by datePos from running before then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(tv_dateTime != null) {
            TempQuestion tmp2 = new TempQuestion();
            tmp2.setIndex(questions.get(datePos).getQuestionId());
            tmp2.setContent(tv_dateTime.getText().toString());
            MyApplication.stringsStory.put(questions.get(datePos).getQuestionId(), tmp2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when RESULT_OK and an intent are both present, so cancelled
        // pickers leave the form unchanged.
        if (resultCode == RESULT_OK && data != null) {
            // Gallery result: the first pick becomes the list and later picks are appended, so
            // repeated visits accumulate images before the thumbnails are redrawn.
            if (requestCode == 2000) {
                if(images == null) {
                    images = data.getParcelableArrayListExtra("images");
                } else {
                    ArrayList<Image> multiImage = data.getParcelableArrayListExtra("images");
                    images.addAll(multiImage);
                }
                updateImage(images);
            } else if (requestCode == RADIO_REQUEST_CODE) {
                String answer = data.getStringExtra("RADIO_BTN_ANSWER");
                Log.e("answer", answer);

                // A returned answer that still contains the select_one text means nothing was
                // chosen: the warning icon is shown and the map is left as it was. Otherwise the
                // icon is cleared and the answer is stored under radioBtnId.
                if(!answer.contains(getString(R.string.select_one))) {
                    radioButtonTextview.get(radioBtnId).setCompoundDrawables(null, null, null, null);
                    radioButtonTextview.get(radioBtnId).setText(answer);
                    TempQuestion tmp = new TempQuestion();
                    tmp.setIndex(radioBtnId);
                    tmp.setContent(answer);
                    MyApplication.stringsStory.put(radioBtnId, tmp);
                } else
                    radioButtonTextview.get(radioBtnId).setCompoundDrawables(warning_icon, null, null, null);

            } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                String answer = data.getStringExtra("CHECKBOX_ANSWER");

                // Same handling for checkboxes, with select_all_that_apply as the unchosen marker
                // and checkBoxId as the key.
                if(!answer.contains(getString(R.string.select_all_that_apply))) {
                    checkBoxTextView.get(checkBoxId).setCompoundDrawables(null, null, null, null);
                    checkBoxTextView.get(checkBoxId).setText(answer);
                    TempQuestion tmp = new TempQuestion();
                    tmp.setIndex(checkBoxId);
                    tmp.setContent(answer);
                    MyApplication.stringsStory.put(checkBoxId, tmp);
                } else
                    checkBoxTextView.get(checkBoxId).setCompoundDrawables(warning_icon, null, null, null);

            } else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                try {
                    // Camera result: the current time in milliseconds serves as both the numeric
                    // id and the name of the new Image, and the path comes from the returned Uri.
                    // A missing Uri throws inside the try and only shows a toast.
                    Long tsLong = System.currentTimeMillis();
                    String imgId = tsLong.toString();
                    Image image = new Image(tsLong, imgId,data.getData().getPath(),true);
                    if(images == null)
                        images = new ArrayList<>();

                    images.add(image);
                    updateImage(images);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                }
            } else if(requestCode == LOCATION_REQUEST_CODE) {
                // The chosen coordinates become the saved previous location. The address text is
                // read from MyApplication.myAddress rather than from the intent, and pos is the
                // question id placed in the launching intent, defaulting to 0 when absent.
                LatLng loc = (LatLng) data.getExtras().get("latlng");
                globV.setMyPreviousLocation(loc);
                int pos = data.getIntExtra("pos", 0);



                allTvLocs.get(pos).setText(MyApplication.myAddress);


                TempQuestion tmp2 = new TempQuestion();
                tmp2.setIndex(pos);
                tmp2.setContent(MyApplication.myAddress);
                MyApplication.stringsStory.put(pos, tmp2);

            } else if(requestCode == CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE) {
                // Back from the phone or email screen: pressing Next again reruns validation and
                // the contact checks, and reopens a screen if a value is still missing.
                btnNext.performClick();
            }
        }
    }


    /**
     * Walks the questions in order and appends one view per supported type to linear_layout,
     * recording each in the map for its type under the question id; unknown types add nothing.
     * After the loop it attaches the image, date and Next listeners, so it runs once, after
     * questions has been set.
     */
    private void init() {
        for(int i = 0; i < questions.size();i++) {

            switch (questions.get(i).getType()) {
                case "header":
                    tv_header = new TextView(this);
                    allTvs.add(tv_header);
                    tv_header.setText(questions.get(i).getContent());
                    tv_header.setLayoutParams(params1);
                    tv_header.setTextSize(FONT_SIZE);
                    tv_header.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    // This second call replaces the light sans-serif face set just before, so
                    // headers render in the default bold face.
                    tv_header.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_header.setPadding(10, 10, 10, 10);
                    tv_header.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
                    linear_layout.addView(tv_header);
                    break;
                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    tv.setLayoutParams(params1);
                    tv.setTextSize(FONT_SIZE);
                    tv.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
                    linear_layout.addView(tv);
                    break;

                // Three types share one EditText: the question content becomes the hint and any
                // stored reply is prefilled; budget and numberBox also get a numeric keyboard.
                case "inputBox":
                case "budget":
                case "numberBox":
                    ed = new EditText(this);
                    ed.setMinLines(1);
                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    ed.setGravity(Gravity.LEFT | Gravity.TOP);
                    ed.setHint(questions.get(i).getContent());
                    if(questions.get(i).getReply() != null)
                        ed.setText(questions.get(i).getReply());
                    ed.setLayoutParams(params);
                    ed.setPadding(10, 10, 10, 40);
                    ed.setTextSize(FONT_SIZE);
                    ed.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));

                    if(questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    allEds.put(questions.get(i).getQuestionId(), ed);
                    linear_layout.addView(ed);

                    final int finalI2 = i;
                    // The watcher is attached after the prefilled reply is set, so an untouched
                    // prefilled answer never enters the map; it still survives, because Next
                    // overwrites only replies that have a map entry. Edits are stored under the
                    // question id, with the TempQuestion index set to the list position.
                    ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {


                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            TempQuestion tmp2 = new TempQuestion();
                            tmp2.setIndex(finalI2);
                            tmp2.setContent(s.toString());
                            MyApplication.stringsStory.put(questions.get(finalI2).getQuestionId(), tmp2);
                        }
                    });

                    break;

                case "rate":
                    // A rate row pairs a currency label, taken from the preferred currency, with a
                    // numeric field, side by side in a horizontal row.
                    DbUtils dbUtils=new DbUtils();

                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.blue));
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
                    editTextRate.put(questions.get(i).getQuestionId(),rate_ed);
                    rate_ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {


                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Stores the label text, a space and the typed number; for example,
                            // label X and input 50 give "X 50". The label is read from the rate_tv
                            // field at the moment of the edit.
                            TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(finalI1).getQuestionId());
                            tmp.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory.put(questions.get(finalI1).getQuestionId(), tmp);
                        }
                    });

                    LinearLayout mixLayout = new LinearLayout(this);
                    mixLayout.setLayoutParams(params);
                    mixLayout.setOrientation(LinearLayout.HORIZONTAL);

                    mixLayout.addView(rate_tv);
                    mixLayout.addView(rate_ed);

                    linear_layout.addView(mixLayout);

                    break;

                case "location":
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(FONT_SIZE);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv_location.setPadding(10, 20, 10, 20);

                    linear_layout.addView(tv_location);

                    locationId = questions.get(i).getQuestionId();

                    // Without a stored reply the field starts with the text null, which validation
                    // rejects, and then tries to fill itself: it prompts for location permission
                    // if needed, else reuses the saved location or looks up the current one.
                    if(questions.get(i).getReply() != null) {
                        tv_location.setText(questions.get(i).getReply());
                    } else {
                        tv_location.setText("null");
                        if(!hasPermissions(this, PERMISSIONS)){
                            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                        } else {


                            if(globV.getMyPreviousLocation().latitude != 0.0){
                                Log.e(this.getClass().getSimpleName(), "Previous location found");
                                setAddrText(globV.getMyPreviousLocation(), tv_location, locationId);
                            } else {
                                Log.e(this.getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location, locationId);
                            }
                        }
                    }

                    allTvLocs.put(questions.get(i).getQuestionId(),tv_location);
                    final int finalI4 = i;
                    // Tapping opens the location search screen with the question id as pos, and
                    // the result arrives through LOCATION_REQUEST_CODE. While a request is being
                    // edited the location is fixed, and a message is shown instead.
                    tv_location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isRequestEdit) {
                                PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), "Location cannot be edit");
                            } else {
                                Intent intent = new Intent(StoryActivity3.this,
                                        RequestLocationSearchActivity4.class);
                                intent.putExtra("pos", questions.get(finalI4).getQuestionId());
                                startActivityForResult(intent, LOCATION_REQUEST_CODE);

                                locationId = questions.get(finalI4).getQuestionId();
                            }
                        }
                    });

                    // The current text, possibly the null placeholder, is stored right away; a
                    // later automatic fill or search result overwrites the same key.
                    TempQuestion tmp2 = new TempQuestion();
                    tmp2.setIndex(questions.get(i).getQuestionId());
                    tmp2.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp2);

                    break;
                // Destination location: like location, but the placeholder is the question
                // content, and tapping also sets MyApplication.forLocationTo before the search
                // screen opens. Validation does not check this type.
                case "location_to":
                    tv_location_to = new TextView(this);
                    tv_location_to.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location_to.setLayoutParams(params);
                    tv_location_to.setTextSize(FONT_SIZE);
                    tv_location_to.setCompoundDrawables(locationImg, null, null, null);
                    tv_location_to.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv_location_to.setPadding(10, 20, 10, 20);

                    linear_layout.addView(tv_location_to);

                    locationId2 = questions.get(i).getQuestionId();

                    if(questions.get(i).getReply() != null) {
                        tv_location_to.setText(questions.get(i).getReply());
                    } else {
                        tv_location_to.setText(questions.get(i).getContent());

                        if(!hasPermissions(this, PERMISSIONS)){
                            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                        } else {


                            if(globV.getMyPreviousLocation().latitude != 0.0){
                                Log.e(this.getClass().getSimpleName(), "Previous location found");
                                setAddrText(globV.getMyPreviousLocation(), tv_location_to, locationId2);
                            } else {
                                Log.e(this.getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location_to, locationId2);
                            }
                        }

                    }
                    allTvLocs.put(questions.get(i).getQuestionId(),tv_location_to);
                    final int finalI5 = i;
                    tv_location_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isRequestEdit) {
                                PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), "Location cannot be edit");
                            } else {
                                MyApplication.forLocationTo = true;
                                locationId = questions.get(finalI5).getQuestionId();
                                Intent intent = new Intent(StoryActivity3.this,
                                        RequestLocationSearchActivity4.class);
                                intent.putExtra("pos", questions.get(finalI5).getQuestionId());
                                startActivityForResult(intent, LOCATION_REQUEST_CODE    );
                            }
                        }
                    });

                    TempQuestion tmp3 = new TempQuestion();
                    tmp3.setIndex(questions.get(i).getQuestionId());
                    tmp3.setContent(tv_location_to.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp3);
                    break;

                case "imageUpload":

                    // Camera icon in the image area; its click listener is attached after the
                    // loop. A non-null img also enables thumbnail drawing in updateImage.
                    img = new ImageView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);

                    inner_image_layout.addView(img);


                    break;

                case "dateSelector":
                case "quickTimeSelector":
                    // Date and time questions both get a tappable field preset to today's date,
                    // produced by converting the current date to GMT and back to dd/MM/yyyy.
                    // datePos records this position, so only the last such question is updated by
                    // the picker.
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(FONT_SIZE);
                    tv_dateTime.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                    tv_dateTime.setPadding(10, 20, 10, 20);
                    tv_dateTime.setGravity(Gravity.CENTER);

                    tv_dateTime.setText(DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy"));

                    linear_layout.addView(tv_dateTime);

                    TempQuestion tmp12 = new TempQuestion();
                    tmp12.setIndex(questions.get(i).getQuestionId());
                    tmp12.setContent(tv_dateTime.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp12);

                    datePos = i;

                    break;
                case "radioButtonSelector":
                    try {
                        // The question content is a JSON array of options. The field shows the
                        // stored reply, else the option at indexSelected, else the select_one
                        // marker; for options ["A","B"] with indexSelected "1" it shows B. A parse
                        // error or an out-of-range index skips the field without adding a view.
                        JSONArray array = new JSONArray(questions.get(i).getContent());
                        tv_rb = new TextView(this);

                        if(questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());
                        } else {
                            if(questions.get(i).getIndexSelected() != null && ! questions.get(i).getIndexSelected().equals("")) {
                                int pos = Integer.parseInt(questions.get(i).getIndexSelected());
                                tv_rb.setText(array.get(pos).toString());
                            } else {
                                tv_rb.setText(getString(R.string.select_one));
                            }
                        }
                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(FONT_SIZE);
                        tv_rb.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                        tv_rb.setPadding(10, 10, 10, 10);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));
                        final int finalI = i;
                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);
                        tv_rb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Records which field is pending, then opens RadioButtonActivity
                                // with the options, the current text and the previous question's
                                // content as title (empty for the first question).
                                radioBtnId = questions.get(finalI).getQuestionId();

                                startActivityForResult(new Intent(StoryActivity3.this, RadioButtonActivity.class)
                                                .putExtra("RADIO_BTN", questions.get(finalI).getContent())
                                                .putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString())
                                                .putExtra("RADIO_BTN_TITLE", finalI > 0 ? questions.get(finalI - 1).getContent() : "")
                                        , RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        // Only a real answer is stored while building; a field still showing
                        // select_one stays out of the map.
                        if(!tv_rb.getText().toString().contains(getString(R.string.select_one))) {
                            TempQuestion tmp11 = new TempQuestion();
                            tmp11.setIndex(questions.get(i).getQuestionId());
                            tmp11.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString() );
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp11);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "checkBoxSelector":
                    try {
                        // Checkbox questions follow the same scheme as radio ones, with
                        // select_all_that_apply as the empty marker and CheckBoxActivity as the
                        // picker.
                        final JSONArray array = new JSONArray(questions.get(i).getContent());
                        tv_cb = new TextView(this);

                        if(questions.get(i).getReply() != null) {
                            tv_cb.setText(questions.get(i).getReply());
                        } else {
                            if(questions.get(i).getIndexSelected() != null && ! questions.get(i).getIndexSelected().equals("")) {
                                int pos = Integer.parseInt(questions.get(i).getIndexSelected());
                                tv_cb.setText(array.get(pos).toString());
                            } else {
                                tv_cb.setText(getString(R.string.select_all_that_apply));
                            }
                        }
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
                                checkBoxId = questions.get(finalI3).getQuestionId();

                                startActivityForResult(new Intent(StoryActivity3.this, CheckBoxActivity.class)
                                                .putExtra("CHECKBOX", questions.get(finalI3).getContent())
                                                .putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                                .putExtra("CHECKBOX_TITLE", finalI3 > 0 ? questions.get(finalI3 - 1).getContent() : "")
                                        , CHECKBOX_REQUEST_CODE);

                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            }
                        });
                        linear_layout.addView(tv_cb);

                        if(!tv_cb.getText().toString().contains(getString(R.string.select_all_that_apply))) {
                            TempQuestion tmp10 = new TempQuestion();
                            tmp10.setIndex(questions.get(i).getQuestionId());
                            tmp10.setContent(checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                            RapidLogger.e("CHECKBOX", tv_cb.getText().toString() );
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp10);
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

                    // A stored reply of "1" turns the toggle on; any other value leaves it off. No
                    // listener is attached; Next records the state as "1" or "0".
                    if(questions.get(i).getReply() != null) {
                        boolean reply = false;
                        if(questions.get(i).getReply().equals("1"))
                            reply = true;

                        switch1.setChecked(reply);
                    }

                    LinearLayout mixLayout2 = new LinearLayout(this);
                    mixLayout2.setLayoutParams(params);
                    mixLayout2.setOrientation(LinearLayout.HORIZONTAL);

                    mixLayout2.addView(tv_switch);
                    mixLayout2.addView(switch1);
                    linear_layout.addView(mixLayout2);

                    switchList.put(questions.get(i).getQuestionId(), switch1);
                    break;

                default:
                    break;
            }

        }


        // Attached after the loop, so the listener goes to the last image icon created.
        if(img != null)
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        if(tv_dateTime != null)
            tv_dateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date, not on the field's current value.
                    // monthOfYear is zero-based and nothing is zero-padded, so day 5 with
                    // monthOfYear 2 is stored as 5/3/ followed by the year.
                    Calendar now = Calendar.getInstance();
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                            new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                    try {
                                    String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                    tv_dateTime.setText(date);
                                    TempQuestion tmp = new TempQuestion();
                                        tmp.setIndex(questions.get(datePos).getQuestionId());
                                        tmp.setContent(tv_dateTime.getText().toString());
                                        MyApplication.stringsStory.put(questions.get(datePos).getQuestionId(), tmp);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
                    );



                    dpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                    dpd.show(getFragmentManager(), TAG_DATETIME_FRAGMENT);
                }
            });

        // Label for the Next button: save when editing a request or a service description, next
        // for a new service; otherwise the layout's own label stays.
        if(isRequestEdit) {
            btnNext.setText(getString(R.string.save));
        }

        if(storyFromBiz) {
            if(isEdit)
                btnNext.setText(getString(R.string.save));
            else
                btnNext.setText(getString(R.string.next));
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation runs through the questions in order and stops at the first failure,
                // marking that field with an error, focusing it and scrolling to it. The scroll is
                // posted so it runs after the error and focus changes have been laid out.
                isError = false;
                try {

                    for(int i = 0; i < questions.size();i++) {

                        if(questions.get(i).getType().equals("radioButtonSelector")) {

                            // A required radio field fails while its text still contains the
                            // select_one marker; a passing field has any earlier error cleared.
                            if(questions.get(i).getRequired() != null &&  questions.get(i).getRequired().equals("1")) {
                                if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                    isError = true;
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();

                                    final int newJ = i;
                                    scroll_region.post(
                                            new Runnable() {
                                                public void run() {
                                                    scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                                }
                                            });
                                    break;

                                } else {
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                                }
                            }


                            Log.e("radioButtonSelector", radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString());
                        }

                        // Required checkbox fields are checked the same way, against the
                        // select_all_that_apply marker.
                        if(questions.get(i).getType().equals("checkBoxSelector") && questions.get(i).getRequired() != null && questions.get(i).getRequired().equals("1")) {

                            if(checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(i).getQuestionId()).requestFocus();

                                final int newJ = i;
                                scroll_region.post(
                                        new Runnable() {
                                            public void run() {
                                                scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                            }
                                        });
                                break;

                            } else {
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError(null);

                            }
                            Log.e("checkBoxSelector", checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                        }

                        if((questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) && questions.get(i).getRequired() != null && questions.get(i).getRequired().equals("1")) {

                            // In the business flow, each required input that is not empty also
                            // triggers a length check on the EditText keyed by question id 2: text
                            // detected as CJK needs at least 6 characters, other text at least 6
                            // whitespace-separated words. For example, "fix my sink please" has 4
                            // words and fails.
                            if(storyFromBiz) {
                                if(allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(i).getQuestionId()).setError("Please fill this field");
                                    allEds.get(questions.get(i).getQuestionId()).requestFocus();

                                    isError = true;
                                    break;

                                } else {
                                    try {
                                        // When no field has id 2, the lookup throws and this inner
                                        // catch only logs it, so the length check passes.
                                        if(StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                            if(allEds.get(2).getText().toString().length() < 6) {
                                                allEds.get(2).setError("您的说明至少必须为6个字");
                                                allEds.get(2).requestFocus();
                                                isError = true;
                                                break;
                                            }
                                        } else {
                                            // Trimming first keeps leading spaces from producing
                                            // an empty first token in the split, which would count
                                            // as a word.
                                            if(allEds.get(2).getText().toString().trim().split("\\s+").length < 6) {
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
                                // Outside the business flow, only emptiness is checked.
                                if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(i).getQuestionId()).setError("Please fill this field");
                                    allEds.get(questions.get(i).getQuestionId()).requestFocus();

                                    isError = true;
                                    break;

                                }
                            }
                        }

                        // A required rate field fails when its number field is empty.
                        if(questions.get(i).getType().equals("rate") && questions.get(i).getRequired() != null && questions.get(i).getRequired().equals("1") && editTextRate.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                            editTextRate.get(questions.get(i).getQuestionId()).setError("Please fill this field");
                            editTextRate.get(questions.get(i).getQuestionId()).requestFocus();

                            isError = true;
                            break;

                        }


                        // Switch states are written to the map here, as "1" or "0"; a switch
                        // placed after the first failing question is not recorded on that press.
                        if(questions.get(i).getType().equals("switch")) {
                            TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(i).getQuestionId());
                            if(switchList.get(questions.get(i).getQuestionId()).isChecked())
                                tmp.setContent("1");
                            else
                                tmp.setContent("0");

                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(),tmp);
                        }

                        // A location counts as missing when it is empty or its text contains
                        // location or null in any case, which catches the null placeholder and any
                        // prompt text mentioning location; for example, "Null" fails.
                        if(questions.get(i).getType().toLowerCase().equals("location")) {
                            if(allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("location") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("null")) {
                                isError = true;
                                allTvLocs.get(questions.get(i).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(i).getQuestionId()).requestFocus();

                                final int newJ = i;
                                scroll_region.post(
                                        new Runnable() {
                                            public void run() {
                                                scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                            }
                                        });
                                break;
                            }
                        }



                    }

                } catch (Exception e) {

                    // Reached if anything in the first pass throws. This second pass ignores the
                    // required flag: every radio, checkbox, input, rate and location field must be
                    // answered, with the same stop-at-first-failure behaviour.
                    for(int i = 0; i < questions.size();i++) {

                        if(questions.get(i).getType().equals("radioButtonSelector")) {

                            if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();

                                final int newJ = i;
                                scroll_region.post(
                                        new Runnable() {
                                            public void run() {
                                                scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                            }
                                        });
                                break;

                            } else {
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                            }


                            Log.e("radioButtonSelector", radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString());
                        } else if(questions.get(i).getType().equals("checkBoxSelector")) {
                            if(checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(i).getQuestionId()).requestFocus();

                                final int newJ = i;
                                scroll_region.post(
                                        new Runnable() {
                                            public void run() {
                                                scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                            }
                                        });
                                break;

                            } else {
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError(null);

                            }
                            Log.e("checkBoxSelector", checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                        } else if(questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox"))  {

                            if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                allEds.get(questions.get(i).getQuestionId()).setError("Please fill this field");
                                allEds.get(questions.get(i).getQuestionId()).requestFocus();

                                isError = true;
                                break;

                            }

                        } else if(questions.get(i).getType().equals("rate")) {
                            if (editTextRate.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                editTextRate.get(questions.get(i).getQuestionId()).setError("Please fill this field");
                                editTextRate.get(questions.get(i).getQuestionId()).requestFocus();

                                isError = true;
                                break;

                            }

                        } else if(questions.get(i).getType().equals("switch")) {
                            TempQuestion tmp = new TempQuestion();
                            tmp.setIndex(questions.get(i).getQuestionId());
                            if(switchList.get(questions.get(i).getQuestionId()).isChecked())
                                tmp.setContent("1");
                            else
                                tmp.setContent("0");

                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(),tmp);
                        } else if(questions.get(i).getType().equals("location")) {
                            if(allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("location") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("null")) {
                                isError = true;
                                allTvLocs.get(questions.get(i).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(i).getQuestionId()).requestFocus();

                                final int newJ = i;
                                scroll_region.post(
                                        new Runnable() {
                                            public void run() {
                                                scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                            }
                                        });
                                break;
                            }
                        }

                    }
                }


                // On success, each stored non-empty answer is copied into its question's reply
                // with emojis stripped; labels and image questions are skipped, and rate answers
                // also record the preferred currency code.
                if(!isError && !isError) {

                    for(int i = 0; i < questions.size();i++) {

                        if(!questions.get(i).getType().equals("label")
                                && !questions.get(i).getType().equals("imageUpload")
                                && MyApplication.stringsStory.get(questions.get(i).getQuestionId()) != null
                                && MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent() != null
                                && !MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent().equals("")) {

                            Log.e("answer", MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent());

                            questions.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent()));
                            if (questions.get(i).getType().equals("rate")) {
                                questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                            }

                        }
                    }


                    // The questions, now carrying replies, are serialized back into the same
                    // WishDetail shape they were read from.
                    WishDetail wishDetail = new WishDetail();
                    wishDetail.setQuestion(questions);
                    final String jsonStory = JsonUtil.toJson(wishDetail);

                    Log.e("STORYJSON", jsonStory);

                    // Upload state is reset, so a second press starts from the first image with no
                    // leftover names.
                    uploaded = 0;
                    imageName.clear();

                    // Business flow: no image upload here; the JSON is either saved through
                    // editTask or attached to serviceInfo for the next screen.
                    if(storyFromBiz) {
                        if(isEdit) {
                            editTask(jsonStory);
                        } else {
                            serviceInfo.setUserServiceDescriptionJson(jsonStory);
                            nextPage();
                        }
                    } else {

                        // Requests need a phone number and then an email in the local store. A
                        // missing one opens its entry screen, whose result presses Next again; the
                        // shared checkEmailPhoneForRequest flag stays true until both exist.
                        DbUtils dbUtils = new DbUtils();
                        MyApplication.checkEmailPhoneForRequest = true;
                        if (dbUtils.getMobileNum() == null || dbUtils.getMobileNum().equals("")) {
                            Intent i = new Intent(getApplicationContext(), PhoneForceActivity.class);
                            startActivityForResult(i, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                        } else if (dbUtils.getEmail() == null || dbUtils.getEmail().equals("")) {
                            Intent i = new Intent(getApplicationContext(), EmailActivity.class);
                            startActivityForResult(i, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                        } else {
                            MyApplication.checkEmailPhoneForRequest = false;
                            // With images, the chain starts at index 0 with display number 1, and
                            // submission happens once the last upload succeeds.
                            if (images == null || images.size() == 0) {
                                if (isRequestEdit)
                                    editRequest(jsonStory);
                                else
                                    sendRequest(jsonStory);
                            } else {
                                upload(images.get(uploaded), uploaded + 1, jsonStory);
                            }
                        }
                    }
                }


            }
        });

        // Drops any queued second run of init, so the form is built only once.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }

    /**
     * Picks coordinates in order: the LocationService values when both are non-zero, then the
     * saved previous location, then the country-info API; any exception also falls back to the
     * API. The chosen point becomes MyApplication.userLocation and is reverse-geocoded into the
     * field.
     */
    private void gettingCurrentLocation(final TextView tv, final int position) {

        try {

            LatLng loc = new LatLng(LocationService.latitude, LocationService.longitude);
            Log.e("location", loc + "");
            if (loc.latitude != 0.0 && loc.longitude != 0.0) {
                MyApplication.userLocation = loc;
                Log.e("location2", loc + "");
                setAddrText(MyApplication.userLocation, tv, position);
            } else {
                LatLng loc1 = globV.getMyPreviousLocation();
                Log.e("location3", loc1 + "");
                if (loc1!=null && loc1.latitude != 0.0 && loc1.longitude != 0.0) {
                    MyApplication.userLocation = loc1;
                    setAddrText(MyApplication.userLocation, tv, position);
                }
                else
                {
                    callCountryInfo(tv,position);
                }
            }
        } catch (Exception e) {

            callCountryInfo(tv, position);
            e.printStackTrace();
        }
    }
    /**
     * Asks the country-info API for coordinates. Status 1 saves them as the previous location and
     * the user location; any other status uses a fixed coordinate pair. Either way setAddrText
     * then fills the field and stores it under position.
     */
    public void callCountryInfo(final TextView location_text, final int position) {

        new GetCountryInfoTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if(statusCode == 1) {
                    LatLng myLoc = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    Log.e("LATLNG", myLoc.latitude + ","+ myLoc.longitude);
                    globV.setMyPreviousLocation(myLoc);
                    MyApplication.userLocation = myLoc;
                    setAddrText(myLoc, location_text, position);
                } else {

                    try {
                        // failReason can be null, which makes Log.e throw; this catch keeps the
                        // fallback below running.
                        Log.e("Failreaseon", failReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fallback coordinates used when the lookup fails, so the field still ends up
                    // with an address.
                    MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                    Log.e("location3", "error");
                    setAddrText(MyApplication.userLocation, location_text, position);

                }
            }
        }.callApi();

    }
    /**
     * Reverse-geocodes latLng on a background thread, writes a short address into the TextView and
     * stores it in the answer map under position. Points with a zero latitude or longitude are
     * skipped entirely, so (0.0, 10.0) leaves the field unchanged.
     */
    private void setAddrText(final LatLng latLng, final TextView myLocation, final int position) {

        try {


            if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0) {

                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... params) {

                        Log.e("location", latLng.latitude + "," + latLng.longitude);
                        addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                        // The country id comes from two parallel resource arrays: the index of the
                        // geocoded country name in country_names_array selects the id at the same
                        // index in country_ids_array, and no match leaves it empty. fullAddress
                        // and countryId are global and are later sent with a new request.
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

                            // Short address rule: street1 and street2 when both are set; else
                            // street1 and city when street2 is empty; else city; else country. For
                            // example, street1 A, an empty street2 and city B give "A, B". A
                            // missing key throws, the catch logs it, the previous location is not
                            // saved, and the earlier requiredLocation is returned.
                            if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                            } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("city");
                            } else if (!addr.get("city").equals("")) {
                                requiredLocation = addr.get("city");
                            } else {
                                requiredLocation = addr.get("country");
                            }
                            globV.setMyPreviousLocation(latLng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return requiredLocation;
                    }

                    // Runs on the main thread, so the view is updated here and the displayed text
                    // is stored under position, replacing any placeholder entry.
                    @Override
                    protected void onPostExecute(String address) {
                        super.onPostExecute(address);

                        Log.e("location", address);
                        myLocation.setText(address);
                        TempQuestion tmp2 = new TempQuestion();
                        tmp2.setIndex(position);
                        tmp2.setContent(myLocation.getText().toString());
                        MyApplication.stringsStory.put(position, tmp2);

                    }
                }.execute();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads images one after another: the file is compressed on the caller's thread, then the
     * upload task starts on the UI thread with the 1-based number pos and the total count. For
     * three images the calls are upload(images[0],1), upload(images[1],2) and upload(images[2],3),
     * each started by the previous success; after the third, uploaded equals 3 and the story is
     * submitted.
     */
    private void upload(final Image image, final int pos,final String json) {

        filePath = imageProcessingUtil.compressImage(image.path);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null compressed path stops the chain with an alert; nothing is submitted, and
                // a new Next press restarts from the first image.
                if (filePath != null){
                    new ImageMultiUploadTask(StoryActivity3.this, true,pos,images.size()) {
                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {

                            if(statusCode == 1) {
                                uploaded++;
                                RapidLogger.e("UPLOADED", uploaded+"");
                                // the uploaded image's name as returned by the task
                                imageName.add(this.image.getImageName());

                                // After the last upload, submission follows the same branches as
                                // the Next handler, with imageName now holding every returned
                                // name.
                                if(uploaded != images.size()) {
                                    upload(images.get(uploaded),uploaded+1, json);
                                } else {
                                    if(storyFromBiz) {
                                        if(isEdit) {
                                            editTask(json);
                                        } else {
                                            serviceInfo.setUserServiceDescriptionJson(json);
                                            nextPage();
                                        }
                                    } else {
                                        if(isRequestEdit)
                                            editRequest(json);
                                        else
                                            sendRequest(json);
                                    }
                                }

                            } else {
                                // On failure the same image and number are offered for retry.
                                // Declining submits the request with only the names
                                // collected so far.
                                failImageUpload(images.get(uploaded),uploaded+1, json);
                            }
                        }
                    }.callApi(filePath);
                }
                else
                    PopUpMsg.ServerMsg(StoryActivity3.this,getString(R.string.alert),getString(R.string.service_image_upload_failed));
            }
        });

    }

    /**
     * Builds the plain-text summary and creates a new request. The JSON is parsed again into
     * questions; a label is included only when the next question has a reply other than empty or
     * the text null, and each such reply is appended as its own line starting with a dash. For a
     * label Size followed by an input with reply Large, the summary is Size, a newline, -Large and
     * a newline.
     */
    private void sendRequest(final String json) {

        MyApplication.storyDesc = "";
        WishDetail reqDesc = JsonUtil.toModel(json, WishDetail.class);
        questions = reqDesc.getQuestion();
        for(int i = 0; i < questions.size();i++) {
            if(questions.get(i).getType().equals("label")) {
                if(i + 1 < questions.size() && questions.get(i + 1).getReply() != null && ! questions.get(i + 1).getReply().equals("null") && ! questions.get(i + 1).getReply().equals("")) {

                    if (i == 0)
                        MyApplication.storyDesc += questions.get(i).getContent();
                    else
                        MyApplication.storyDesc += "\n" + questions.get(i).getContent();

                }
            } else {
                if(questions.get(i).getReply() != null && ! questions.get(i).getReply().equals("null") && ! questions.get(i).getReply().equals("")) {
                    MyApplication.storyDesc += "\n-" + questions.get(i).getReply() + "\n";
                }
            }
        }

        Log.e("STORY", MyApplication.storyDesc);

        final String date;

        // The required time comes from the date field in dd/MM/yyyy form when one exists,
        // otherwise from the current date in yyyy/MM/dd HH:mm:ss; both are converted to GMT.
        if(tv_dateTime != null)
            date = DateUtils.convertToGMT4(tv_dateTime.getText().toString(), "dd/MM/yyyy");
        else
            date = DateUtils.convertToGMT4(DateUtils.getCurrentDate(), "yyyy/MM/dd HH:mm:ss");

        // Fully qualified because a different RequestInfo class is imported for the request being
        // edited.
        com.brametor.android.model.addServiceRequest.RequestInfo requestInfo = new com.brametor.android.model.addServiceRequest.RequestInfo();
        requestInfo.setServiceId(MyApplication.RequestItemID);
        requestInfo.setServiceUserId("");
        requestInfo.setCountryId(MyApplication.countryId);
        requestInfo.setFullAddress(MyApplication.fullAddress);
        // Coordinates come from the saved previous location, while the country id and full address
        // come from the globals set by the last reverse geocode, so they describe the point
        // geocoded most recently.
        requestInfo.setLatitude(globV.getMyPreviousLocation().latitude);
        requestInfo.setLongitude(globV.getMyPreviousLocation().longitude);
        requestInfo.setRequiredTime(date);
        requestInfo.setIsStory(1);
        requestInfo.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));
        requestInfo.setRequestDescriptionJson(json);
        requestInfo.setRequestImage(imageName);
        // The source service id is attached only when coming from a public business page with a
        // non-empty id; parseInt throws on non-numeric text.
        if(MyApplication.fromPublicBiz && !MyApplication.userServiceId.equals(""))
            requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.userServiceId));

        String requestInfoJSON = JsonUtil.toJson(requestInfo);
        Log.e("STORYJSON", requestInfoJSON);
        Log.e("TIME", date);

        new AddMyRequestTask2(StoryActivity3.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                // On success, the first response's user info is kept when any responses exist, and
                // success picks the next screen from the same count.
                if(statusCode == 1) {
                    responses = getResponseInfo();
                    if(responses.getTotalResponses() != 0) {
                        userInfo = responses.getItems().get(0).getUserInfo();
                    }

                    success();


                } else if(failReason != null) {
                    // Failure text is shown as returned, except an empty reason, which shows the
                    // network message, and one containing maximum, which sets goToActivityTab and
                    // offers a limit dialog linked to RapidProActivity3.
                    if(failReason.equals(""))
                        PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));

                    else if (failReason.contains("maximum")) {
                        MyApplication.goToActivityTab = true;
                        PopUpMsg.msgWithYesNoAction(StoryActivity3.this, getString(R.string.limit_reach), failReason, RapidProActivity3.class);
                    } else
                        PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), failReason);

                } else {
                    PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(requestInfoJSON);
    }

    /**
     * Same summary construction as sendRequest, but the service, country, address and coordinates
     * are taken from the stored request so the location cannot change, and the call targets the
     * request's own id.
     */
    private void editRequest(final String json) {

        MyApplication.storyDesc = "";
        WishDetail reqDesc = JsonUtil.toModel(json, WishDetail.class);
        questions = reqDesc.getQuestion();
        for(int i = 0; i < questions.size();i++) {
            if(questions.get(i).getType().equals("label")) {
                if(i + 1 < questions.size() && questions.get(i + 1).getReply() != null && ! questions.get(i + 1).getReply().equals("null") && ! questions.get(i + 1).getReply().equals("")) {

                    if (i == 0)
                        MyApplication.storyDesc += questions.get(i).getContent();
                    else
                        MyApplication.storyDesc += "\n" + questions.get(i).getContent();

                }
            } else {
                if(questions.get(i).getReply() != null && ! questions.get(i).getReply().equals("null") && ! questions.get(i).getReply().equals("")) {
                    MyApplication.storyDesc += "\n-" + questions.get(i).getReply() + "\n";
                }
            }
        }

        RapidLogger.e("STORY", MyApplication.storyDesc);

        final String date;

        if(tv_dateTime != null)
            date = DateUtils.convertToGMT4(tv_dateTime.getText().toString(), "dd/MM/yyyy");
        else
            date = DateUtils.convertToGMT4(DateUtils.getCurrentDate(), "yyyy/MM/dd HH:mm:ss");

        com.brametor.android.model.addServiceRequest.RequestInfo requestInfo = new com.brametor.android.model.addServiceRequest.RequestInfo();
        requestInfo.setServiceId(String.valueOf(myRequestInfo.getServiceId()));
        requestInfo.setServiceUserId("");
        requestInfo.setCountryId(String.valueOf(myRequestInfo.getCountryId()));
        requestInfo.setFullAddress(myRequestInfo.getFullAddress());
        requestInfo.setLatitude(myRequestInfo.getLatitude());
        requestInfo.setLongitude(myRequestInfo.getLongitude());
        requestInfo.setRequiredTime(date);
        requestInfo.setIsStory(1);
        requestInfo.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));
        requestInfo.setRequestDescriptionJson(json);
        requestInfo.setRequestImage(imageName);
        if(MyApplication.fromPublicBiz && !MyApplication.userServiceId.equals(""))
            requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.userServiceId));

        String requestInfoJSON = JsonUtil.toJson(requestInfo);
        RapidLogger.e("STORYJSON", requestInfoJSON);
        Log.e("TIME", date);

        new EditRequestTask(StoryActivity3.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if(statusCode == 1) {
                    // On success the request list is flagged for refresh and the request info
                    // screen opens with the task cleared.
                    MyApplication.updateRequestList = true;

                    Intent intent = new Intent(StoryActivity3.this,RequestInfoActivity2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } else if(failReason != null) {
                    if(failReason.equals(""))
                        PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));

                    else if (failReason.contains("maximum")) {
                        MyApplication.goToActivityTab = true;
                        PopUpMsg.msgWithYesNoAction(StoryActivity3.this, getString(R.string.limit_reach), failReason, RapidProActivity3.class);
                    } else
                        PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), failReason);

                } else {
                    PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(requestInfoJSON, String.valueOf(myRequestInfo.getId()));
    }
    /**
     * Hands the service, now carrying its description JSON, to the location step with no
     * transition; this screen stays on the back stack.
     */
    public void nextPage() {

        Intent i = new Intent(this, LocationSearchActivity4.class);
        i.putExtra("ADD_SERVICE", serviceInfo);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Resets the shared story state and flags the request and browse lists for refresh. With at
     * least one response it marks the first response as selected and opens the chat with that
     * user; otherwise it opens the request info screen. Both clear the task, and this activity
     * finishes.
     */
    private void success() {

        MyApplication.myAddress = null;
        MyApplication.fromWishStory = true;
        MyApplication.updateRequestList = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateBrowseBiz = true;
        MyApplication.storyDesc = "";
        MyApplication.userServiceId = "";

        if(responses.getTotalResponses() != 0) {
            MyApplication.ServiceUserID = "";
            MyApplication.selectedResponseID = String.valueOf(responses.getItems().get(0).getId());

            Intent i = new Intent(StoryActivity3.this, requestChatFragment2.class);
            i.putExtra("DIRECT_USER_INFO", userInfo);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } else {
            Intent intent = new Intent(StoryActivity3.this, RequestInfoActivity2.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }

        finish();
    }

    /**
     * Retrying keeps uploaded unchanged, so the same image is sent again and, on success, the
     * chain continues from there.
     */
    private void failImageUpload(final Image image, final int pos,final String json) {

        new AlertDialog.Builder(StoryActivity3.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upload(image,pos,json);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isRequestEdit)
                            editRequest(json);
                        else
                            sendRequest(json);
                    }
                }).show();

    }

    /**
     * Options are matched by their displayed strings. Camera and gallery first check their
     * permissions; a prompt is raised if any is missing, and the action resumes from
     * onRequestPermissionsResult.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(StoryActivity3.this);
        builder.setItems(options,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog,int item){
                if (options[item].equals(getString(R.string.take_photo))) {
                    if(!hasPermissions(StoryActivity3.this, PERMISSIONS_CAM)){
                        ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                    } else {
                        startCamera();
                    }



                }
                else if (options[item].equals(getString(R.string.choose_gallery))) {
                    if(!hasPermissions(StoryActivity3.this, PERMISSIONS_STO)){
                        ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                    } else {
                        startGallery();
                    }

                }
                else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Saves an edited service description. Status 1 flags the profile and business detail for
     * refresh and closes the screen; status 2 and a null or empty reason show the network message;
     * other reasons are shown as returned.
     */
    private void editTask(String json) {

        new EditMyServiceTask2(StoryActivity3.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if(statusCode == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    finish();

                } else if(statusCode == 2) {
                    PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));

                } else if(failReason != null) {
                    if(failReason.equals(""))
                        PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), failReason);
                } else{
                    PopUpMsg.ServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi("1", "", json);
    }

    private void startCamera() {

        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        // The result arrives as SELECT_CAMERA_REQUEST_CODE, with the photo's Uri in the intent
        // data.
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);

    }

    private void startGallery() {

        Intent intent = new Intent(this, AlbumSelectActivity.class);
        // 2000 must match the gallery branch of onActivityResult, which reads the images extra.
        startActivityForResult(intent, 2000);

    }

    /**
     * Lets the user edit the picked images in a two-column grid. The dialog cannot be cancelled;
     * OK replaces images with a new list built from the adapter's updated items and redraws the
     * thumbnails.
     */
    private void showAlertDialog(final ArrayList<Image> gridImage) {

        gridLayoutManager = new GridLayoutManager(this,2);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new RViewEditImageGridAdapter(gridImage, recyclerView, this);
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(recyclerView);
        builder.setTitle("Edit");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                images = new ArrayList<>();
                images.addAll(adapter.getUpdatedItem());
                updateImage(images);
            }
        });
        builder.show();

    }

    /**
     * Redraws all thumbnails from scratch: the image area is cleared, then a horizontal RadioGroup
     * is filled with 100 by 100 centre-cropped previews that Picasso loads from the file paths.
     * Thumbnails are added only while img is non-null, that is, when the form has an image
     * question, and img is reassigned to each new thumbnail. An empty or null list leaves the area
     * empty, and tapping any thumbnail opens the editing dialog.
     */
    private void updateImage(final ArrayList<Image> selectedImages) {

        image_layout.removeAllViews();

        if (selectedImages != null && selectedImages.size() != 0) {

            rg = new RadioGroup(this);
            rg.setLayoutParams(params2);
            rg.setOrientation(LinearLayout.HORIZONTAL);
            rg.setHorizontalScrollBarEnabled(true);

            for (int i = 0; i < selectedImages.size(); i++) {
                if (img != null) {
                    img = new ImageView(this);
                    img.setLayoutParams(params3);

                    img.setPadding(50, 0, 50, 0);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    Picasso.with(this).load(new File(selectedImages.get(i).path)).into(img);
                    rg.addView(img);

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

    @Override
    protected void onStop() {
        // Requests a garbage collection when the screen stops, and again on destroy; the runtime
        // may ignore the request.
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Opens the Play Services place picker with a zero-size bounds box at the saved location as
     * its initial area; the pick returns through LOCATION_REQUEST_CODE. Play Services errors are
     * only logged.
     */
    private void startPLacePicker() {
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            builder.setLatLngBounds(new LatLngBounds(globV.getMyPreviousLocation(), globV.getMyPreviousLocation()));
            startActivityForResult(builder.build(this), LOCATION_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }



}
