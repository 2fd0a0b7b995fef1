/*
 * Builds a deal request form from the question list that GetDealDetail returns, then sends the
 * user's answers to the server through RequestDeal. onCreate picks a starting location and starts
 * two lookups at once: the deal detail, which lets init() create one view per question, and the
 * country info, which sets country_id. Location answers come back from the search screen through
 * static MyApplication fields, and onResume reads them. On the first resume the current location
 * is also geocoded to fill both location rows. On submit, the rows are checked, a picked photo is
 * uploaded first if there is one, and post() then sends the request.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.LocationInfo.LocationInfo;
import com.brametor.android.model.LocationInfo.MyLocation;
import com.brametor.android.model.ObjectModel.ViewModel;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.requestDeals.DealRequestInfo;
import com.brametor.android.model.retrieveDealDetail.DealDetail;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.deals.GetDealDetail;
import com.brametor.android.task.deals.RequestDeal;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.views.FlowLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Keeps form state in fields shared by the listeners. Each "location" or "location_destination"
 * question overwrites locationInfo1 or locationInfo2, so only one answer of each kind is kept.
 */
public class QuestionActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * time, location1 and location2 point at the label of the last inflated view of their question
     * type. onResume and mRunnable2 later write addresses into these labels.
     */
    TextView time, submitBtn, location1, location2, whats_included;
    MyApplication globV;
    LatLng userLocation;
    MyLocation myLocation;
    HashMap<String, String> addr;
    CameraHelper cameraHelper;
    private Calendar calendar;
    ImageView preview;
    ProgressDialog pd;
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    DealDetail dealDetail;
    ArrayList<Question> questions;
    LocationInfo locationInfo1, locationInfo2;
    DealRequestInfo dealRequestInfo;
    /**
     * Holds the comma-split options of the quickTimeSelector question. It stays empty until init()
     * runs.
     */
    CharSequence[] when = new CharSequence[]{};
    /**
     * Index into when. Tap cycling and the picker dialog share it, so each continues from the
     * other's choice.
     */
    int defaultIndex = 0;
    /**
     * True while the time picker is open, so a second long press does not open a second dialog.
     */
    boolean showAlert = false;
    /**
     * Formatted date sent as the quickTimeSelector reply. It stays null when the deal has no such
     * question.
     */
    String timeRequired = null;
    CountryInfoJson2 countryInfoJson;
    /**
     * country_id stays null until callCountryInfo finds a matching name. sendToServer refuses to
     * send while it is null.
     */
    String country_ids[], country_name[], country_id;
    /**
     * Set only from a successful image upload response. post() fills the imageUpload entry only
     * when this is non-empty.
     */
    String imageName;
    /**
     * photoTaken is set by any OK activity result and tells onResume to try decodeAgain(). gotEdit
     * starts true in onCreate so that only the first resume schedules the geocoding of the current
     * location.
     */
    boolean photoTaken = false, gotEdit = false;
    String final_desc;
    /**
     * Keyed by position in the model list. init() adds one ViewModel per question, even for
     * unknown types, so each key also equals the question's index, and post() relies on this.
     */
    HashMap<Integer, String> descReplies = new HashMap<>();
    Bitmap updatedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Clears any address left from an earlier screen, so onResume only applies one chosen on
        // this screen. onPause and onBackPressed clear it as well.
        MyApplication.myAddress = null;
        cameraHelper = new CameraHelper(this);
        globV = (MyApplication) getApplicationContext();
        whats_included = (TextView) findViewById(R.id.whats_included);
        MyApplication.editLoc = false;
        // Lets the first onResume start the geocoding of the current location, because myAddress
        // was just cleared.
        gotEdit = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Uses the LocationService coordinates first. A zero latitude or longitude counts as
            // no fix, and then the previously saved location is tried. If both fail, a fixed
            // fallback coordinate is used. For example, a service fix of 0,0 with no saved
            // location leaves userLocation at the fallback.
            LatLng loc = new LatLng(LocationService.latitude, LocationService.longitude);

            Log.e("location", loc + "");

            if (loc != null && loc.latitude != 0 && loc.longitude != 0) {
                MyApplication.userLocation = loc;
                Log.e("location2", loc + "");
            } else {
                loc = globV.getMyPreviousLocation();
                Log.e("location3", loc + "");

                if (loc != null && loc.latitude != 0 && loc.longitude != 0) {
                    MyApplication.userLocation = loc;
                } else {
                    MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);
                }
            }

        } catch (Exception e) {
            // Any exception while reading either source also falls back to the same fixed
            // coordinate.
            MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);
            Log.e("location3", "error");
            e.printStackTrace();
        }

        // Both calls are asynchronous and run side by side. init() runs only after load succeeds,
        // so the submit button has no listener until then.
        load();
        callCountryInfo();
    }

    private void load() {
        // Fetches the deal chosen by MyApplication.hotDealsId. Status 1 means success and builds
        // the form. Any other status shows the fail reason, and the form is never built.
        new GetDealDetail(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    dealDetail = getDetails();
                    init();
                } else {
                    PopUpMsg.ServerMsg(QuestionActivity.this, getString(R.string.alert), failReason);
                }

            }
        }.callApi(MyApplication.hotDealsId);
    }

    private void init() {
        whats_included.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the deal's HTML "what's included" text in a tips window under a fixed
                // title.
                TipsWindow.setWebViewWithHtmlCode(QuestionActivity.this, dealDetail.getWhatsIncluded(), "What's included?");
            }
        });
        questions = dealDetail.getQuestion();

        final ArrayList<ViewModel> model = new ArrayList<>();
        FlowLayout myLayout = (FlowLayout) findViewById(R.id.myLayout);
        // The first loop inflates one view per question into a ViewModel, in question order. The
        // second loop adds those views to the FlowLayout in the same order.
        for (int i = 0; i < questions.size(); i++) {

            final int finalI = i;
            ViewModel viewModel = new ViewModel();
            viewModel.setType(questions.get(i).getType());
            switch (questions.get(i).getType()) {
                case "label":
                    // Each view is inflated with attachToRoot false, so nothing shows until the
                    // second loop adds it.
                    View labelView = getLayoutInflater().inflate(R.layout.custom_textview, myLayout, false);
                    TextView tv = (TextView) labelView.findViewById(R.id.label);
                    tv.setText(questions.get(i).getContent());
                    viewModel.setMyTextView(labelView);
                    break;
                case "description":
                    View descView = getLayoutInflater().inflate(R.layout.custom_edit_text, myLayout, false);
                    EditText ed = (EditText) descView.findViewById(R.id.edit);
                    ed.setHint(questions.get(i).getContent());
                    viewModel.setMyEditText(descView);
                    break;
                case "imageUpload":
                    View photoView = getLayoutInflater().inflate(R.layout.custom_photo_view, myLayout, false);
                    LinearLayout takePhoto = (LinearLayout) photoView.findViewById(R.id.takePhoto);
                    // Only one preview field exists. With several imageUpload questions, the last
                    // one's preview shows the picked photo.
                    preview = (ImageView) photoView.findViewById(R.id.preview);

                    preview.setVisibility(View.GONE);
                    takePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image picker. The result returns in onActivityResult.
                            cameraHelper.selectImage();
                        }
                    });
                    viewModel.setMyCameraImage(photoView);

                    break;
                case "location":

                    View locationView = getLayoutInflater().inflate(R.layout.custom_location_entry, myLayout, false);
                    LinearLayout getLocation = (LinearLayout) locationView.findViewById(R.id.getLocation);
                    location1 = (TextView) locationView.findViewById(R.id.label);
                    location1.setText(questions.get(i).getContent());
                    getLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The static question type tells onResume which row the address
                            // returned by the search screen belongs to.
                            MyApplication.questionType = questions.get(finalI).getType();
                            // When this row already has an answer, it is saved as the previous
                            // location so the search screen can start from it. The lat and lng
                            // strings parse back to doubles because they were built with "" +
                            // double.
                            if (locationInfo1 != null) {
                                if (locationInfo1.getLocations() != null) {
                                    LatLng latLng = new LatLng(Double.parseDouble(locationInfo1.getLocations().getLat()), Double.parseDouble(locationInfo1.getLocations().getLng()));
                                    globV.setMyPreviousLocation(latLng);
                                }
                            }
                            Intent intent = new Intent(QuestionActivity.this, RequestLocationSearchActivity4.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    viewModel.setMyLocationText(locationView);
                    // The listener reads locationInfo1 only when clicked, so creating it after the
                    // listener is attached is enough.
                    locationInfo1 = new LocationInfo();
                    locationInfo1.setId(questions.get(i).getQuestionId());
                    locationInfo1.setType(questions.get(finalI).getType());
                    break;
                case "location_destination":
                    View destinationView = getLayoutInflater().inflate(R.layout.custom_location_entry, myLayout, false);
                    LinearLayout getLocation2 = (LinearLayout) destinationView.findViewById(R.id.getLocation);
                    location2 = (TextView) destinationView.findViewById(R.id.label);
                    location2.setText(questions.get(i).getContent());
                    getLocation2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (locationInfo2 != null) {
                                if (locationInfo2.getLocations() != null) {
                                    LatLng latLng = new LatLng(Double.parseDouble(locationInfo2.getLocations().getLat()), Double.parseDouble(locationInfo2.getLocations().getLng()));
                                    globV.setMyPreviousLocation(latLng);
                                }
                            }
                            // Set after seeding the previous location, unlike the origin row.
                            // onResume then routes the returned address to location2.
                            MyApplication.questionType = questions.get(finalI).getType();
                            Intent intent = new Intent(QuestionActivity.this, RequestLocationSearchActivity4.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    viewModel.setMyLocationText(destinationView);
                    locationInfo2 = new LocationInfo();
                    locationInfo2.setId(questions.get(i).getQuestionId());
                    locationInfo2.setType(questions.get(finalI).getType());
                    break;
                case "quickTimeSelector":
                    // For example, content "Now,Today,Tomorrow" gives three options. The label
                    // then starts at when[defaultIndex], which is "Now" on first build.
                    when = questions.get(i).getContent().split(",");
                    View timeView = getLayoutInflater().inflate(R.layout.custom_date_picker, myLayout, false);
                    LinearLayout getTime = (LinearLayout) timeView.findViewById(R.id.getDate);
                    time = (TextView) timeView.findViewById(R.id.label);

                    time.setText(when[defaultIndex]);
                    // Sets a reply at once, so the question has a date even if the user never
                    // taps.
                    setTimeRequired(defaultIndex);
                    getTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap moves to the next option and wraps around. With three options,
                            // index 2 becomes 3, which resets to 0.
                            defaultIndex++;
                            if (defaultIndex == when.length) {
                                defaultIndex = 0;
                            }
                            time.setText(when[defaultIndex]);
                            setTimeRequired(defaultIndex);
                        }
                    });
                    getTime.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // A long press opens a list of all options instead of cycling.
                            // Returning true uses up the event, so the tap listener does not also
                            // run.
                            showTimeDialog();
                            return true;
                        }
                    });
                    viewModel.setMyTime(timeView);
                    break;
                default:
                    break;
            }

            model.add(viewModel);

        }

        // Looks up the getter that matches each type. Entries of unknown types add no view but
        // keep their place in model.
        for (int j = 0; j < model.size(); j++) {
            switch (model.get(j).getType()) {
                case "label":
                    myLayout.addView(model.get(j).getMyTextView());
                    break;
                case "description":
                    myLayout.addView(model.get(j).getMyEditText());
                    break;
                case "imageUpload":
                    myLayout.addView(model.get(j).getMyCameraImage());
                    break;
                case "location":
                case "location_destination":
                    myLayout.addView(model.get(j).getMyLocationText());
                    break;
                case "quickTimeSelector":
                    myLayout.addView(model.get(j).getMyTime());
                    break;
                default:
                    break;
            }

        }
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        // The submit button's listener is attached only inside init(), after the deal detail has
        // loaded.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last description's text is kept in final_desc; each description's text is
                // kept in descReplies by index. The first location with an empty label or no address
                // gets an error, and the request is not sent.
                for (int i = 0; i < model.size(); i++) {
                    switch (model.get(i).getType()) {
                        case "description":
                            EditText text = (EditText) model.get(i).getMyEditText().findViewById(R.id.edit);
                            // The current text is read at submit time, so later edits are picked
                            // up when the user submits again.
                            final_desc = text.getText().toString();
                            descReplies.put(i, final_desc);
                            break;
                        case "location":
                            View locationView = model.get(i).getMyLocationText();
                            TextView loc1 = (TextView) locationView.findViewById(R.id.label);

                            // locationInfo1 always exists here, because the "location" case in
                            // init() created it. getLocations() is null until the user picks an
                            // address or the geocoding fills it. setError marks the label, and
                            // onResume or mRunnable2 clear that mark.
                            if (loc1.getText().toString().trim().equals("") || locationInfo1.getLocations() == null) {
                                loc1.setError(getString(R.string.error_desc));
                                return;
                            }
                            break;
                        case "location_destination":
                            View destinationView = model.get(i).getMyLocationText();
                            TextView loc2 = (TextView) destinationView.findViewById(R.id.label);

                            if (loc2.getText().toString().trim().equals("") || locationInfo2.getLocations() == null) {
                                loc2.setError(getString(R.string.error_desc));
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Runs only when every location row passed its check.
                sendToServer();

            }
        });
    }

    private void sendToServer() {
        // Without a country id, this shows a network message, retries the country lookup and
        // returns. The user has to tap submit again once the lookup finishes.
        if (country_id == null) {
            PopUpMsg.ServerMsg(QuestionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
            callCountryInfo();
            return;
        }
        // A photo is uploaded first, and its success callback calls post(). Without a photo, the
        // request is sent at once.
        if (updatedBitmap != null) {
            upload();
        } else {
            post();
        }
    }

    public void callCountryInfo() {
        // The two resource arrays are parallel: the name at index i belongs to the id at index i.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);

        new GetCountryInfoTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    countryInfoJson = getJson();
                    for (int i = 0; i < country_name.length; i++) {
                        // Only an exact name match sets country_id. With no match it keeps its
                        // earlier value, which may be null.
                        if (country_name[i].equals(countryInfoJson.getCountry_name())) {
                            country_id = country_ids[i];
                            break;
                        }
                    }

                } else {
                    // A failure is only logged. country_id stays as it was, and sendToServer will
                    // start another lookup.
                    try {
                        Log.e("Failreaseon", failReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.callApi();
    }

    private void post() {
        // Builds one request entry per question, in question order, so replies line up with the
        // server's question ids.
        ArrayList<com.brametor.android.model.requestDeals.Question> question = new ArrayList<>();

        for (int j = 0; j < questions.size(); j++) {
            com.brametor.android.model.requestDeals.Question q = new com.brametor.android.model.requestDeals.Question();
            switch (questions.get(j).getType()) {
                case "label":
                    q.setQuestionId(questions.get(j).getQuestionId());
                    q.setType(questions.get(j).getType());
                    // Labels have no answer, so they are sent with an empty reply.
                    q.setReply("");
                    break;
                case "description":
                    q.setQuestionId(questions.get(j).getQuestionId());
                    q.setType(questions.get(j).getType());
                    // Takes the reply that the submit listener saved under this same index.
                    q.setReply(descReplies.get(j));
                    break;
                case "imageUpload":
                    // Without an uploaded image name, an empty entry with no id, type or reply is
                    // still added to the list.
                    if (imageName != null && !imageName.equals("")) {
                        q.setQuestionId(questions.get(j).getQuestionId());
                        q.setType(questions.get(j).getType());
                        q.setReply(imageName);
                    }

                    break;
                case "location":
                    q.setQuestionId(questions.get(j).getQuestionId());
                    q.setType(questions.get(j).getType());
                    // The location reply is the chosen MyLocation (address plus lat and lng
                    // strings) turned into JSON.
                    q.setReply(JsonUtil.toJson(locationInfo1.getLocations()));
                    break;
                case "location_destination":
                    q.setQuestionId(questions.get(j).getQuestionId());
                    q.setType(questions.get(j).getType());
                    q.setReply(JsonUtil.toJson(locationInfo2.getLocations()));
                    break;
                case "quickTimeSelector":
                    q.setQuestionId(questions.get(j).getQuestionId());
                    q.setType(questions.get(j).getType());
                    q.setReply(timeRequired);
                    break;
                // Unknown types also add an empty entry, which keeps the list as long as
                // questions.
                default:
                    break;
            }
            question.add(q);
        }
        dealRequestInfo = new DealRequestInfo();
        // Both ids are parsed as integers, so country_id and hotDealsId must be numeric strings.
        dealRequestInfo.setCountryId(Integer.parseInt(country_id));
        dealRequestInfo.setDealsId(Integer.parseInt(MyApplication.hotDealsId));

        dealRequestInfo.setQuestion(question);

        // Status 1 gets no extra handling here. Status 2 shows the network message, and any other
        // status shows the server's fail reason.
        new RequestDeal(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(QuestionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    PopUpMsg.ServerMsg(QuestionActivity.this, getString(R.string.alert), failReason);
                }
            }
        }.callApi(JsonUtil.toJson(dealRequestInfo));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are used. The request code picks gallery or camera handling in
        // cameraHelper.
        if (resultCode == Activity.RESULT_OK) {

            Log.e("CAMERA", "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);

            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {

                try {
                    // A failed camera decode is swallowed, so setImage then falls back to
                    // decodeAgain().
                    cameraHelper.onCaptureImageResult(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // These two lines run for every OK result, whatever its request code.
            photoTaken = true;
            setImage();


        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }
    }

    /**
     * A bitmap from decodeAgain() is shown and kept in updatedBitmap, and
     * sendToServer() decides whether to upload from updatedBitmap alone.
     */
    private void setImage() {
        // The bitmap held by cameraHelper is used first, and decodeAgain() second.
        if (cameraHelper.getBitmap() != null) {
            updatedBitmap = cameraHelper.getBitmap();
            preview.setImageBitmap(updatedBitmap);
        } else if (cameraHelper.decodeAgain() != null) {
            updatedBitmap = cameraHelper.decodeAgain();
            preview.setImageBitmap(updatedBitmap);
        } else {
            Log.e("Rapid_CAMERA", "fail to take photo!!");
        }
        // The preview is made visible even when neither source gave a bitmap.
        preview.setVisibility(View.VISIBLE);
    }

    private void showTimeDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
            builder.setTitle(getString(R.string.when_you_need_it));
            // -1 means no option is preselected. A choice updates defaultIndex, so later taps
            // continue from the chosen option.
            builder.setSingleChoiceItems(when, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defaultIndex = which;
                    time.setText(when[which]);
                    setTimeRequired(which);
                    if (dialog != null) {

                        // Clearing the flag lets the dialog open again on the next long press.
                        showAlert = false;
                        Log.e("my_dialog", "close");
                        dialog.dismiss();

                    }
                }
            });
            // Cancelling, for example with back, also clears the flag. Without this the dialog
            // could never be reopened.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog != null) {

                        showAlert = false;
                        Log.e("my_dialog", "close");
                        dialog.dismiss();

                    }
                }
            });
            // Shows the dialog only when none is open yet.
            if (!showAlert) {
                showAlert = true;
                Log.e("my_dialog", "show");
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Maps the selected time option index to a date some days from now.
    private void setTimeRequired(int index) {
        // Options 0 and 1 both mean today. 2 means tomorrow, 3 means seven days, 4 means fourteen
        // days and 5 means thirty days. An index of 6 or more leaves the earlier timeRequired
        // unchanged, for example the seventh option of a seven-item list.
        switch (index) {
            case 0:
                timeRequired = datePick(0);
                break;
            case 1:
                timeRequired = datePick(0);
                break;
            case 2:
                timeRequired = datePick(1);
                break;
            case 3:
                timeRequired = datePick(7);
                break;
            case 4:
                timeRequired = datePick(14);
                break;
            case 5:
                timeRequired = datePick(30);
                break;
            default:
                break;
        }

    }

    /**
     * Adds the given days to the current moment and formats the result in the default locale. The
     * format gives the full month name, the day, a four-digit year and 12-hour time with an AM/PM
     * marker. The time of day stays the current one.
     */
    private String datePick(int days) {

        String myDt;
        DateFormat dateFormat = new SimpleDateFormat("LLLL d, yyyy h:mm a");
        Date date = new Date();

        // The calendar field is replaced on every call, so it always holds the last computed date.
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        myDt = dateFormat.format(calendar.getTime());
        Log.e("myDate", myDt);
        return myDt;
    }


    private void upload() {
        // Runs the upload setup on the UI thread, where the task and the popups are created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Uploads only when updatedBitmap is set and MyApplication.path is non-empty.
                // With an empty path nothing is sent and no message is shown.
                if (updatedBitmap != null) {
                    if (MyApplication.path != null && !MyApplication.path.equals("")) {
                        new ImageUploadTask2(QuestionActivity.this, true) {
                            @Override
                            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                                if (statusCode == 1) {
                                    // The name from the server becomes imageName before post()
                                    // runs, so the imageUpload entry carries it.
                                    ServiceImage serviceImage = getServiceImage();
                                    serviceImage.setBitmap(updatedBitmap);
                                    imageName = serviceImage.getImageName();
                                    post();
                                } else {
                                    // On failure post() is not called, so nothing is sent.
                                    PopUpMsg.ServerMsg(QuestionActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }
                            }
                        }.callApi(updatedBitmap);

                    }

                } else {
                    PopUpMsg.ServerMsg(QuestionActivity.this, getString(R.string.alert), getString(R.string.please_take_your_document_photo));
                }


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the preview after returning from the camera or gallery. decodeAgain() is tried
        // once, and only when a photo was taken.
        if (cameraHelper.getBitmap() != null) {
            preview.setImageBitmap(cameraHelper.getBitmap());
            preview.setVisibility(View.VISIBLE);
        } else {
            if (photoTaken) {
                photoTaken = false;
                Bitmap b = cameraHelper.decodeAgain();
                if (b != null) {
                    preview.setImageBitmap(b);
                    preview.setVisibility(View.VISIBLE);
                } else {
                    Log.e("Rapid_CAMERA", "fail to take photo!!");
                }
            }
        }


        // An address picked on the search screen is applied only when editLoc is set. The
        // coordinates come from MyApplication.userLocation.
        if (MyApplication.myAddress != null) {
            if (MyApplication.editLoc) {
                MyLocation myLocation = new MyLocation();
                myLocation.setFullAddress(MyApplication.myAddress);
                myLocation.setLat("" + MyApplication.userLocation.latitude);
                myLocation.setLng("" + MyApplication.userLocation.longitude);
                // "location" fills the origin row. Any other type fills the destination row.
                if (MyApplication.questionType.equals("location")) {
                    location1.setText(MyApplication.myAddress);
                    location1.setError(null);
                    locationInfo1.setLocations(myLocation);
                } else {
                    location2.setText(MyApplication.myAddress);
                    location2.setError(null);
                    locationInfo2.setLocations(myLocation);
                }
                // Cleared so the same address is not applied again on a later resume.
                MyApplication.editLoc = false;

            }
        } else {
            // With no pending address, the first resume schedules the geocoding of the current
            // location after 100 ms.
            if (gotEdit) {
                mHandler.postDelayed(mRunnable, 100);
                gotEdit = false;
            }
        }
    }

    /**
     * Geocodes the shared user location if one is set. Any exception is only printed.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyApplication.userLocation != null)
                    setAddrText(MyApplication.userLocation);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Coordinates with a zero latitude or longitude are skipped. Otherwise the address is looked
     * up in the background, and the result goes through the addr field.
     */
    private void setAddrText(final LatLng latLng) {

        if (latLng.latitude != 0 && latLng.longitude != 0) {

            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows a progress dialog before the geocoding starts. onPostExecute closes
                    // it.
                    locationProgress();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (pd != null) {
                        pd.cancel();
                    }

                    // onPostExecute already runs on the main thread, so this runnable runs at
                    // once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] country_name = getResources().getStringArray(R.array.country_names_array);
                            String[] country_id = getResources().getStringArray(R.array.country_ids_array);

                            // The country name from the geocoder becomes MyApplication.countryId
                            // by the same parallel-array match. It is "" when no name matches.
                            String countryID = "";
                            for (int i = 0; i < country_id.length; i++) {
                                if (country_name[i].equals(addr.get("country"))) {
                                    countryID = country_id[i];
                                    break;
                                }
                            }
                            MyApplication.countryId = countryID;
                            myLocation = new MyLocation();
                            myLocation.setFullAddress(addr.get("full_address"));
                            myLocation.setLat("" + MyApplication.userLocation.latitude);
                            myLocation.setLng("" + MyApplication.userLocation.longitude);
                            // Hands the filled address to mRunnable2, which writes it into both
                            // location rows.
                            mHandler2.post(mRunnable2);

                        }
                    });

                }

                @Override
                protected String doInBackground(String... strings) {
                    // The result is stored in addr, not returned, so onPostExecute reads the
                    // field.
                    addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    return null;
                }
            }.execute();
            // These are set at once, before the geocoding finishes.
            globV.setMyPreviousLocation(latLng);
            userLocation = latLng;

        }

        // Drops any further pending run of mRunnable. It also runs when the coordinates were
        // skipped.
        mHandler.removeCallbacks(mRunnable);
    }

    // Reposts itself until the location views and the geocoded address are available.
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                // Both rows get the same geocoded address, and both answers share the same
                // MyLocation.
                if (location1 != null && location2 != null && addr != null) {
                    location1.setText(addr.get("full_address"));
                    location1.setError(null);
                    location2.setText(addr.get("full_address"));
                    location2.setError(null);

                    if (myLocation != null) {
                        locationInfo1.setLocations(myLocation);
                        locationInfo2.setLocations(myLocation);
                    }

                    mHandler2.removeCallbacks(mRunnable2);
                } else {
                    // Posts itself again at once, with no delay, until all three values exist.
                    mHandler2.post(mRunnable2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void locationProgress() {
        // The dialog is kept in pd so onPostExecute can cancel it. Back does not close it, but a
        // touch outside does.
        pd = new ProgressDialog(QuestionActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Getting location info...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Clears any picked address after the back navigation, so it is not applied later.
        MyApplication.myAddress = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.myAddress = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only asks the runtime for a garbage collection, which it may ignore.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
