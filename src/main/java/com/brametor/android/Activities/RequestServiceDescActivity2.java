/*
 * Collects a service request (category, description, when it is needed, location, budget with
 * currency, promo code and images) and posts it to the server. onCreate picks one of three layouts
 * from the SUB_CATEGORY_ID extra, binds the shared view fields to that layout's views and starts
 * loading currencies. onResume schedules mRunnable, which resolves a location and reverse-geocodes
 * it into the location field through setAddrText. The request button first sends the user to phone
 * or email screens when those are missing, then checkingRequest validates and calls
 * postRequestService, whose result leads to an optional image upload and then to success(), which
 * navigates away. Much state is shared through static MyApplication fields such as RequestItemID,
 * userLocation, path and requestImageUpload.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addServiceRequest.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.RequestUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RequestServiceDescActivity2 extends AppCompatActivity implements ConstantUtil{
    /**
     * Bound in onCreate to the views of whichever layout variant was chosen; promo_code_region and
     * price_region are bound only for variant "2".
     */
    LinearLayout add_photo_region,desc_region,location_region,time_region,promo_code_region,price_region;
    CameraHelper cameraHelper;
    /**
     * pd is the spinner shown by locationProgress while an address is geocoded and cancelled in
     * setAddrText's onPostExecute; dialog is the one created by loadDialog.
     */
    ProgressDialog pd,dialog;
    Button btnRequest;
    HashMap<String, String> addr;
    MyApplication globV;
    private TextView header,select_location,timePicker,select_currency;
    EditText requestDesc,price_text,promo_code;
    /**
     * Set by setImage only when cameraHelper.getBitmap() returns a bitmap; its being non-null
     * makes a successful post go through uploadTask before success().
     */
    public Bitmap updatedBitmap;
    /**
     * userInfo and responses are filled from the AddMyRequestTask2 result and read by success() to
     * choose the next screen.
     */
    public UserInfo_ userInfo;
    public ResponseInfo responses;
    /**
     * Labels from R.array.when; defaultIndex points into it and setTimeRequired turns indexes 0 to
     * 3 into day offsets.
     */
    String[] when;
    private Calendar calendar;
    /**
     * Index into the parallel MyApplication.subCategoryName and subCategoryId arrays; used only by
     * the variant "1" header handlers.
     */
    int defaultCatIndex = 0;
    int defaultIndex = 0;
    /**
     * Parallel arrays filled by a successful GetCurrencyInfoTask2; the same index in each
     * describes one currency, and they stay null until that call succeeds.
     */
    String[] currency_id,currency_code,currency_symbol;
    /**
     * Holds an entry of currency_id, not of currency_code; postRequestService parses it with
     * Integer.parseInt as the budget currency.
     */
    String currencyCodeChosen;
    /**
     * Posts mRunnable 100 ms after each onResume; setAddrText removes any still-pending post of
     * it.
     */
    Handler mHandler = new Handler();
    String[] language;
    ImageView preview;
    AlertDialog alert;
    /**
     * Set after a gallery or camera result; onResume uses it once to retry decodeAgain when
     * getBitmap is null, then clears it.
     */
    boolean photoTaken = false;
    private final String DATE_PATTERN = "LLL d, yyyy";
    private final String TIME_PATTERN = "h:mm a";
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    /**
     * Local date-time text in the "LLLL d, yyyy h:mm a" form from datePick; converted with
     * DateUtils.convertToGMT before being put in a request.
     */
    String timeRequired = null;
    /**
     * Request code shared by PhoneForceActivity and EmailActivity; a RESULT_OK for it makes
     * onActivityResult click btnRequest again so the checks run from the start.
     */
    public int CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE = 120;
    String requestInfoJSON;
    /**
     * Set only after setAddrText has displayed an address for that location.
     */
    LatLng userLocation;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action bar item goes back.
        onBackPressed();
        // Returning true marks the item as handled so no further menu processing happens.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared address after leaving, as success() also does, and the next line drops
        // the exit animation.
        MyApplication.myAddress = null;
        overridePendingTransition(0, 0);
    }


    /**
     * Returns false and shows the alert when the time label is empty; onCreate fills the label
     * from when[defaultIndex], so it is empty only if that entry is.
     */
    public boolean checkTime()
    {
        boolean pass = true;
        if(timePicker.getText().toString().equals(""))
        {
            showAlertDateTime();
            pass=false;
        }
        return pass;
    }

    /**
     * The OK button has no action of its own; an AlertDialog button click dismisses the dialog,
     * and setCancelable(false) leaves that button as the way out.
     */
    public void showAlertDateTime()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.please_pick_when))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_request_service3);

        ScrollView requestLayout1 = (ScrollView)findViewById(R.id.request_layout1);
        ScrollView requestLayout2 = (ScrollView)findViewById(R.id.request_layout2);
        ScrollView requestLayout3 = (ScrollView)findViewById(R.id.request_layout3);
        select_currency = (TextView)findViewById(R.id.price_currency);
        price_text = (EditText)findViewById(R.id.priceText);

        // Variant "0" shows request_layout2, "1" shows request_layout3 and "2" shows
        // request_layout1; each branch binds the same fields to that variant's own view ids, so
        // the rest of the class works on whichever views are visible.
        if(getIntent().hasExtra("SUB_CATEGORY_ID")) {

            Log.e("CATEGORY_ID",getIntent().getStringExtra("SUB_CATEGORY_ID"));
            if (getIntent().getStringExtra("SUB_CATEGORY_ID").equals("0")) {
                requestLayout1.setVisibility(View.GONE);
                requestLayout2.setVisibility(View.VISIBLE);
                requestLayout3.setVisibility(View.GONE);
                select_location = (TextView)findViewById(R.id.select_location2);
                preview = (ImageView)findViewById(R.id.preview2);
                add_photo_region = (LinearLayout)findViewById(R.id.add_photo_region2);
                desc_region = (LinearLayout)findViewById(R.id.desc_region2);
                location_region = (LinearLayout)findViewById(R.id.location_region2);
                time_region = (LinearLayout)findViewById(R.id.time_region2);
                header = (TextView)findViewById(R.id.header2);
                requestDesc = (EditText)findViewById(R.id.requestText2);
                timePicker = (TextView)findViewById(R.id.timePicker2);
                promo_code = (EditText)findViewById(R.id.promo_code2);
            }
            else if (getIntent().getStringExtra("SUB_CATEGORY_ID").equals("1")) {
                requestLayout1.setVisibility(View.GONE);
                requestLayout2.setVisibility(View.GONE);
                requestLayout3.setVisibility(View.VISIBLE);
                select_location = (TextView)findViewById(R.id.select_location3);
                preview = (ImageView)findViewById(R.id.preview3);
                add_photo_region = (LinearLayout)findViewById(R.id.add_photo_region3);
                desc_region = (LinearLayout)findViewById(R.id.desc_region3);
                location_region = (LinearLayout)findViewById(R.id.location_region3);
                time_region = (LinearLayout)findViewById(R.id.time_region3);
                header = (TextView)findViewById(R.id.header3);
                requestDesc = (EditText)findViewById(R.id.requestText3);
                timePicker = (TextView)findViewById(R.id.timePicker3);
                promo_code = (EditText)findViewById(R.id.promo_code3);
            }else if (getIntent().getStringExtra("SUB_CATEGORY_ID").equals("2")) {
                requestLayout1.setVisibility(View.VISIBLE);
                requestLayout2.setVisibility(View.GONE);
                requestLayout3.setVisibility(View.GONE);
                select_location = (TextView)findViewById(R.id.select_location);
                preview = (ImageView)findViewById(R.id.preview);
                add_photo_region = (LinearLayout)findViewById(R.id.add_photo_region);
                desc_region = (LinearLayout)findViewById(R.id.desc_region);
                location_region = (LinearLayout)findViewById(R.id.location_region);
                time_region = (LinearLayout)findViewById(R.id.time_region);
                promo_code_region = (LinearLayout)findViewById(R.id.promo_code_region);
                price_region = (LinearLayout)findViewById(R.id.price_region);
                header = (TextView)findViewById(R.id.header);
                requestDesc = (EditText)findViewById(R.id.requestText);
                promo_code = (EditText)findViewById(R.id.promo_code);
                timePicker = (TextView)findViewById(R.id.timePicker);

                }
        }

        // Loaded before the time label is set below, because that step indexes this array.
        when = getResources().getStringArray(R.array.when);
        cameraHelper = new CameraHelper(this);

        // The application object holds guest mode and the previous location used when posting.
        globV = ((MyApplication)getApplicationContext());

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        ProgressBarHelper progressBarHelper = new ProgressBarHelper(this);
        progressBarHelper.create(0);

        // Starts the currency download at once so the picker has entries and the preferred
        // currency is preselected before the user posts.
        getCurrecyTask();

        select_currency.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                currencyDialog();
            }
        });


        // Opens the multi-image screen with the current shared image list; postRequestService
        // later reads image names from that same static list.
        add_photo_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(RequestServiceDescActivity2.this,MultiImageRequestActivity.class);
                i.putExtra("REQUEST_IMAGE",MyApplication.requestImageUpload);
                startActivity(i);
            }
        });

        desc_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDesc.setFocusable(true);

            }
        });
        // Opens the location search; when this screen resumes, onResume schedules mRunnable again,
        // which reads MyApplication.userLocation and refreshes the field.
        location_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestServiceDescActivity2.this, RequestLocationSearchActivity4.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });

        // A long press opens the full list picker, while the plain tap set further down steps to
        // the next entry.
        time_region.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showTimeDialog();
                return true;
            }
        });

        btnRequest = (Button)findViewById(R.id.btnRequest);
        // SUB_CATEGORY is formatted into the i_want text; USER_SEARCH_TEXT, when present, replaces
        // that header and prefills the description. Variant "1" later overwrites the header again
        // with a subcategory name.
        if(getIntent().hasExtra("SUB_CATEGORY"))
        header.setText(String.format(getResources().getString(R.string.i_want), getIntent().getStringExtra("SUB_CATEGORY")));

        if(getIntent().hasExtra("USER_SEARCH_TEXT"))
        {
            header.setText("I need");
            requestDesc.setText(getIntent().getStringExtra("USER_SEARCH_TEXT"));
        }

        // Checks run in order: no stored mobile number opens PhoneForceActivity, else no stored
        // email opens EmailActivity, else checkingRequest runs. Each screen reports back through
        // onActivityResult, which clicks this button again, so a user missing both sees the phone
        // screen and then the email screen before the request is checked.
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbUtils dbUtils = new DbUtils();

                // Raised before either branch so the phone or email screen can tell it was opened
                // for a request.
                MyApplication.checkEmailPhoneForRequest = true;

                if (dbUtils.getMobileNum() == null || dbUtils.getMobileNum().equals("")) {
                    Intent i = new Intent(getApplicationContext(), PhoneForceActivity.class);
                    startActivityForResult(i, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                } else if (dbUtils.getEmail() == null || dbUtils.getEmail().equals("")) {
                    Intent i = new Intent(getApplicationContext(), EmailActivity.class);
                    startActivityForResult(i, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                }else {
                    checkingRequest();
                }

            }
        });




        // Starts on when[0] with timeRequired set to now (offset 0 days), matching what
        // setTimeRequired gives for index 0.
        timePicker.setText(when[defaultIndex]);
        timeRequired =datePick(0);
        // A tap steps to the next label and wraps: with four entries the index goes 0, 1, 2, 3, 0;
        // timeRequired is recomputed for the new index.
        time_region.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                defaultIndex++;
                if(defaultIndex==when.length){
                    defaultIndex=0;
                }
                timePicker.setText(when[defaultIndex]);
               setTimeRequired(defaultIndex);
            }
        });

        // Variant "1" lets the header pick among subcategories; RequestItemID follows the shown
        // name so the posted service id matches it.
        if(getIntent().getStringExtra("SUB_CATEGORY_ID").equals("1"))
        {
            int size = MyApplication.subCategory.size();

            // This condition guards only the for loop. The loop copies the id and name arrays of
            // every subCategory entry whose code equals selectedCategoryId, so if several match,
            // the last one wins.
            if(MyApplication.currentPage!=null && MyApplication.currentPage.equals("IS_FIND_SERVICE"))
            for(int i=0;i<size;i++)
            {
                if(MyApplication.subCategory.get(i).getCode().equals(MyApplication.selectedCategoryId))
                {
                    MyApplication.subCategoryId = MyApplication.subCategory.get(i).getSubCategoryId();
                    MyApplication.subCategoryName = MyApplication.subCategory.get(i).getSubCategoryName();
                }
            }

            // Shows the name at defaultCatIndex (0 at start) and sets the matching id from the
            // parallel array.
            header.setText(MyApplication.subCategoryName[defaultCatIndex]);
            MyApplication.RequestItemID = MyApplication.subCategoryId[defaultCatIndex];
            // A tap steps through the names and wraps with >=, e.g. with three names the index
            // goes 0, 1, 2, 0.
            header.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    defaultCatIndex++;

                    if (defaultCatIndex >= MyApplication.subCategoryName.length) {
                        defaultCatIndex = 0;
                    }

                    header.setText(MyApplication.subCategoryName[defaultCatIndex]);
                    MyApplication.RequestItemID = MyApplication.subCategoryId[defaultCatIndex];
                }
            });

            // A long press opens the category list instead of stepping.
            header.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    showCategoryDialog();
                    return true;
                }
            });

        }

        // Attaches a tooltip to the time row telling the user it can be tapped to change.
        new TooltipHelper(time_region, getString(R.string.tap_here_to_change), this, Tooltip.Gravity.RIGHT);

    }

    /**
     * Runs only after phone and email are known. An empty location, or one whose lowercased text
     * equals the request_location string, marks the field with an error and focuses it; otherwise
     * the time is checked, and a guest is sent to SignUpLoginActivity instead of posting.
     */
    private void checkingRequest()
    {
        if (select_location.getText().toString().trim().equals("") ||
                select_location.getText().toString().toLowerCase().equals(getString(R.string.request_location)))
        {
            select_location.setError(getString(R.string.error_loc));
            // A TextView does not take focus by default, so it is made focusable before
            // requestFocus can move to it and show the error.
            select_location.setFocusable(true);
            select_location.setFocusableInTouchMode(true);
            select_location.requestFocus();
        } else {
            if (checkTime())
            {
                if(globV.getGuestMode())
                {
                    Intent i = new Intent(this, SignUpLoginActivity.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);

                }else {
                    postRequestService();
                }
            }
        }
    }

    /**
     * Returns the index of the stored preferred currency in currency_id, or -1 when it is not
     * there; currency_id must already be loaded by getCurrecyTask.
     */
    public int currentSelectedCurrency()
    {
        DbUtils dbUtils = new DbUtils();
       String selectedCurrency = dbUtils.getPreferredCurrency();
        for(int i=0;i<currency_id.length;i++)
        {
            if(selectedCurrency.equals(currency_id[i]))
            {
                return i;
            }
        }
        return -1;
    }



    /**
     * On statusCode 1 it stores the three parallel arrays and preselects the first currency whose
     * id equals the stored preference, setting both the label and currencyCodeChosen. When nothing
     * matches, currencyCodeChosen stays null and postRequestService later opens the currency
     * dialog.
     */
    private void getCurrecyTask() {
        new GetCurrencyInfoTask2(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1)
                {
                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();

                    DbUtils dbUtils = new DbUtils();
                    String my_currency_id = dbUtils.getPreferredCurrency();

                    for(int i=0;i<currency_id.length;i++)
                    {
                        if(currency_id[i].equals(my_currency_id))
                        {
                            select_currency.setText(currency_code[i]);
                            currencyCodeChosen=currency_id[i];
                            break;
                        }
                    }

                } else {
                    // A null or empty failReason is reported as a network problem; a reason
                    // containing SQLSTATE is replaced by a generic support message; any other
                    // reason is shown as received.
                    if (failReason != null) {

                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(RequestServiceDescActivity2.this,
                                    getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            if (failReason.contains("SQLSTATE")) {
                                failReason = "SQL Error. Please contact our support";
                            }
                            PopUpMsg.ServerMsg(RequestServiceDescActivity2.this,
                                    getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(RequestServiceDescActivity2.this,
                                getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }

        }.callApi( );
    }

    /**
     * The checked row of the currency dialog, -1 for none; it survives between openings so the
     * last pick shows checked, but the automatic preselection in getCurrecyTask does not set it.
     */
    public int mSelectedValue = -1;
    public void currencyDialog()
    {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_currency));
            // Rows are the currency codes; a click stores the label, the row index and the
            // matching id, then closes the dialog through the alert field, which already holds
            // this dialog because it is assigned before show().
            builder.setSingleChoiceItems(currency_code, mSelectedValue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    select_currency.setText(currency_code[which]);
                    mSelectedValue = which;
                    currencyCodeChosen = currency_id[which];
                    alert.dismiss();
                }
            });
            alert = builder.create();
            alert.show();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; the gallery and camera request codes come from
        // cameraHelper, and the phone/email code repeats the request button click.
        if (resultCode == RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
                photoTaken = true;
                setImage();

            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                    photoTaken = true;
                    setImage();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }else if(requestCode == CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE){
                btnRequest.performClick();
            }
        }else{
            Log.e("Rapid_CAMERA", "fail to process images");
        }

    }

    /**
     * Prefers cameraHelper.getBitmap(), which is also stored in updatedBitmap; when only
     * decodeAgain() yields an image, it is shown but updatedBitmap is left as it was, so whether
     * an upload follows depends on updatedBitmap alone.
     */
    private void setImage()
    {
        if(cameraHelper.getBitmap()!=null){
            updatedBitmap=cameraHelper.getBitmap();
            preview.setImageBitmap(updatedBitmap);
        }else if(cameraHelper.decodeAgain()!=null){
            preview.setImageBitmap(cameraHelper.decodeAgain() );
        }else{
            Log.e("Rapid_CAMERA", "fail to take photo!!");
        }
        preview.setVisibility(View.VISIBLE);
    }
    private void uploadTask() {

        // Runs only when both a bitmap and MyApplication.path are set; otherwise it returns
        // without calling success() or failImageUpload().
        if (updatedBitmap != null && MyApplication.path != null) {
            new RequestUploadTask2(this, true) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    // Success clears the shared path and finishes through success(); failure shows
                    // a message and then offers a retry through failImageUpload.
                    if (statusCode == 1) {
                        MyApplication.path = "";
                        success();
                    }else{
                        PopUpMsg.ServerMsg(RequestServiceDescActivity2.this,
                                getString(R.string.alert), getString(R.string.service_image_upload_failed));
                        failImageUpload();
                    }
                }
            }.callApi(updatedBitmap);
        }
    }

    /**
     * Returns the current time plus the given number of days in the "LLLL d, yyyy h:mm a" form;
     * datePick(7) keeps the same clock time seven days later. The calendar field is replaced on
     * each call.
     */
    private String datePick(int days)
    {
        DateFormat dateFormat = new SimpleDateFormat("LLLL d, yyyy h:mm a");
        Date date = new Date();
        calendar = Calendar.getInstance();

        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);

        String myDate = dateFormat.format(calendar.getTime());
        Log.e("myDate", myDate);
        return myDate;
    }

    /**
     * showAlert stops repeated long presses from stacking dialogs; it is set before show() and
     * cleared on a pick or a cancel. Picking also sets defaultIndex, so later taps continue
     * cycling from the picked entry.
     */
    private void showTimeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.when_you_need_it));
            builder.setSingleChoiceItems(when, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defaultIndex = which;
                    timePicker.setText(when[which]);


                    setTimeRequired(which);
                    if(dialog != null)
                    {
                        showAlert = false;
                        Log.e("my_dialog","close");
                        dialog.dismiss();
                    }

                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(dialog != null)
                    {
                        showAlert = false;
                        Log.e("my_dialog","close");
                        dialog.dismiss();
                    }
                }
            });
            if(!showAlert)
            {
                showAlert = true;
                Log.e("my_dialog","show");
                builder.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showTimeDialog, guarded by showAlert2; a pick sets defaultCatIndex, the
     * header text and RequestItemID together so they stay in step.
     */
    private void showCategoryDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_category));
            builder.setSingleChoiceItems(MyApplication.subCategoryName, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defaultCatIndex = which;

                    header.setText(MyApplication.subCategoryName[which]);
                    MyApplication.RequestItemID = MyApplication.subCategoryId[defaultCatIndex];
                    if(dialog != null)
                    {
                        showAlert2 = false;
                        Log.e("my_category","close");
                        dialog.dismiss();
                    }

                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(dialog != null)
                    {
                        showAlert2 = false;
                        Log.e("my_category","close");
                        dialog.dismiss();
                    }
                }
            });
            if(!showAlert2)
            {
                showAlert2 = true;
                Log.e("my_category","show");
                builder.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes 0 and 1 both give today (offset 0), 2 gives one day later and 3 gives seven days
     * later; any other index leaves timeRequired as it was.
     */
    private void setTimeRequired(int whichItem)
    {
        switch(whichItem){
            case 0:
                timeRequired=datePick(0);
                break;
            case 1:
                timeRequired=datePick(0);
                break;
            case 2:
                timeRequired=datePick(1);
                break;
            case 3:
                timeRequired=datePick(7);
                break;
            default:
                break;
        }
    }
    /**
     * Can be dismissed with back but not by touching outside it.
     */
    public void loadDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.getting_location_info));
        dialog.setCancelable(true);
        dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Open-dialog guards for showTimeDialog and showCategoryDialog, false while no such dialog is
     * showing.
     */
    boolean showAlert = false;
    boolean showAlert2 = false;
    /**
     * Builds a partial request (service id, description, promo code and GMT time) and passes it to
     * RequestLocationSearchActivity3 as the NEW_REQUEST_INFO extra instead of posting it here.
     */
    private void postRequestService2() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setServiceId(MyApplication.RequestItemID);
        requestInfo.setRequestDescription(requestDesc.getText().toString());

        requestInfo.setPromoCode(promo_code.getText().toString());

        String RequestDateTime = timeRequired;

            requestInfo.setRequiredTime(DateUtils.convertToGMT(RequestDateTime));

        Intent intent = new Intent(this, RequestLocationSearchActivity3.class);
        intent.putExtra("NEW_REQUEST_INFO", requestInfo);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Reached only after the request was posted, so responses is set. It resets the shared address
     * and sets the refresh flags, then opens the chat screen for the first response when there is
     * at least one, or the request info screen when there are none, each with a cleared task, and
     * finishes this screen.
     */
    private void success()
    {
        MyApplication.myAddress = null;
        MyApplication.fromWishStory = true;
        MyApplication.updateRequestList = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateBrowseBiz = true;
        MyApplication.fromPublicBiz = false;



        if (responses.getTotalResponses() != 0) {
            MyApplication.ServiceUserID = "";
            // The first response's id becomes the selected response; ServiceUserID is emptied
            // before the chat opens.
            MyApplication.selectedResponseID = String.valueOf(responses.getItems().get(0).getId());
            Intent i = new Intent(this, requestChatFragment2.class);
            i.putExtra("DIRECT_USER_INFO", userInfo);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Intent intent = new Intent(this, RequestInfoActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        finish();
    }
    /**
     * Builds the full request from the form and shared state, validates budget and currency,
     * serializes it to JSON and posts it with AddMyRequestTask2.
     */
    private void postRequestService() {
        RequestInfo requestInfo = new RequestInfo();
        ArrayList<String> imageName = new ArrayList<>();

        // Image names come from the shared list filled by the multi-image screen; when it is null
        // or empty, no image list is set on the request.
        if (MyApplication.requestImageUpload != null && MyApplication.requestImageUpload.size() != 0) {
            for (int i = 0; i < MyApplication.requestImageUpload.size(); i++) {
                imageName.add(MyApplication.requestImageUpload.get(i).getImageName());
            }
            requestInfo.setRequestImage(imageName);
        }


        String RequestDateTime = timeRequired;

        // An empty price becomes a budget of 0. Any other text goes to Integer.parseInt; non-digits
        // or values outside the int range mark the price field and stop the request.
        int priceInt = 0;
        String price = price_text.getText().toString();
        if(price.equals(""))
        {
            priceInt = 0;
        }else {
            try {
                priceInt = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                price_text.setError("Invalid price");
                price_text.requestFocus();
                return;
            }
        }
        // Latitude and longitude come from the application's previous location, which setAddrText
        // stores when it displays an address.
        requestInfo.setServiceId(MyApplication.RequestItemID);
        requestInfo.setServiceUserId(MyApplication.ServiceUserID);
        requestInfo.setRequestDescription(requestDesc.getText().toString().trim());
        requestInfo.setPromoCode(promo_code.getText().toString());
        requestInfo.setCountryId(MyApplication.countryId);
        requestInfo.setFullAddress(select_location.getText().toString());
        requestInfo.setLatitude(globV.getMyPreviousLocation().latitude);
        requestInfo.setLongitude(globV.getMyPreviousLocation().longitude);

        requestInfo.setRequiredTime(DateUtils.convertToGMT(RequestDateTime));
        requestInfo.setBudget(priceInt);
        // currencyCodeChosen is set only when the preferred currency matched after loading, or
        // when the user picks one in the dialog. If it is still null here, the currencies are
        // reloaded or the dialog is shown, and nothing is posted.
        if (currencyCodeChosen == null) {
            if (currency_id == null) {
                getCurrecyTask();
            } else {
                currencyDialog();
            }
            return;
        }
        // The chosen currency id string is sent as an integer.
        requestInfo.setBudgetCurrency(Integer.parseInt(currencyCodeChosen));

        // Kept in a field as well as passed to the task.
        requestInfoJSON =JsonUtil.toJson(requestInfo);

        new AddMyRequestTask2(this, true)
        {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {

                    // The first response item's user info is kept for the chat screen when there
                    // is one. When a bitmap is present, the upload then decides success.
                    responses = getResponseInfo();
                    if (responses.getTotalResponses() != 0) {
                        userInfo = responses.getItems().get(0).getUserInfo();
                    }
                    if(updatedBitmap!=null)
                    {
                        uploadTask();
                    } else {
                        success();
                    }

                } else {
                    // An empty reason is shown as a network problem; a reason containing "maximum"
                    // sets goToActivityTab and shows the business-limit popup; any other reason is
                    // shown as received; a null reason is also shown as a network problem.
                    if (failReason != null)
                    {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(RequestServiceDescActivity2.this,
                                    getString(R.string.alert), getString(R.string.network_problem));
                        }
                        else
                        if(failReason.contains("maximum"))
                        {
                            MyApplication.goToActivityTab = true;
                            PopUpMsg.businessLimit(RequestServiceDescActivity2.this, false, getString(R.string.title_max_biz),
                                    getString(R.string.content_max_biz), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));

                        }
                        else {

                            PopUpMsg.ServerMsg(RequestServiceDescActivity2.this,
                                    getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(RequestServiceDescActivity2.this,
                                getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }

        }.callApi(requestInfoJSON);
    }


    /**
     * Yes calls uploadTask again, which can return here on another failure; No continues to
     * success() without the image.
     */
    private void failImageUpload() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadTask();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        success();
                    }
                })
                .show();
    }

    /**
     * Skips geocoding when either coordinate is exactly 0.0. Otherwise it looks up the address on
     * a background thread, then maps the country name to an id, fills the location field and
     * stores the location. Pending runs of mRunnable are removed in every case.
     */
    private void setAddrText(final LatLng latLng)
    {
        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
            new AsyncTask<HashMap<String, String>, Void, HashMap<String, String>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the location spinner on the main thread before the lookup starts;
                    // onPostExecute cancels it.
                    locationProgress();
                }

                @Override
                protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
                    // Also kept in the addr field; the returned map is the one read in
                    // onPostExecute.
                    addr = MapUtils.GeoCodeAddress(
                            String.valueOf(latLng.latitude),
                            String.valueOf(latLng.longitude));
                    return addr;
                }

                @Override
                protected void onPostExecute(final HashMap<String, String> address) {
                    super.onPostExecute(address);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String[] country_name = getResources().getStringArray(R.array.country_names_array);
                            String[] country_id = getResources().getStringArray(R.array.country_ids_array);

                            String countryID = "";

                            // The names and ids arrays are read in parallel by index; when no name
                            // matches, countryId becomes empty.
                            for (int i = 0; i < country_id.length; i++) {
                                if (country_name[i].equals(address.get("country"))) {
                                    countryID = country_id[i];
                                    break;
                                }
                            }
                            MyApplication.countryId = countryID;

                            try {

                                // Picks the richest text available: street1 and street2, else
                                // street1 and city, else city, else country. For street1 "Main
                                // St", empty street2 and city "Springfield" it shows "Main St,
                                // Springfield".
                                if (!address.get("street1").equals("") && !address.get("street2").equals("")) {
                                    select_location.setText(address.get("street1") + ", " + address.get("street2"));
                                } else if (!address.get("street1").equals("") && address.get("street2").equals("") && !address.get("city").equals("")) {
                                    select_location.setText(address.get("street1") + ", " + address.get("city"));
                                } else if (!address.get("city").equals("")) {
                                    select_location.setText(address.get("city"));
                                } else {
                                    select_location.setText(address.get("country"));
                                }

                                // Reached only when the text was set without an exception; a
                                // missing key throws, which is logged, and the location is then
                                // not stored.
                                globV.setMyPreviousLocation(latLng);
                                userLocation = latLng;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears an error left by checkingRequest once a location has been
                            // shown.
                            select_location.setError(null);

                        }
                    });
                    if (pd != null)
                        pd.cancel();
                }


            }.execute();
        }


        // Also stops a run still pending from onResume, so one call here covers the scheduled
        // refresh.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Refreshes the preview from cameraHelper, retries decodeAgain once after a photo result, and
     * schedules the location refresh 100 ms later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(cameraHelper.getBitmap()!=null)
        {
            preview.setImageBitmap( cameraHelper.getBitmap() );
            preview.setVisibility(View.VISIBLE);
        }else if(photoTaken)
        {
            photoTaken = false;
            Bitmap b = cameraHelper.decodeAgain();
            if(b!=null)
            {
                preview.setImageBitmap( b );
                preview.setVisibility(View.VISIBLE);
            }else{
                Log.e("Rapid_CAMERA", "fail to take photo!!");
            }
        }
        mHandler.postDelayed(mRunnable, 100);
    }

    // Picks the location to show: the app's current one, else the location service's,
    // else the previously stored one, else a fixed default.
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // A location already stored in MyApplication is used as it is.
                if (MyApplication.userLocation != null) {
                    setAddrText(MyApplication.userLocation);
                } else {
                    try {
                        // The location service's static coordinates are used when neither is 0.0,
                        // then the stored previous location under the same test, then a fixed
                        // default coordinate.
                        LatLng loc = new LatLng(LocationService.latitude, LocationService.longitude);
                        Log.e("location", "" + loc);
                        if (loc != null && loc.latitude != 0.0 && loc.longitude != 0.0) {
                            MyApplication.userLocation = loc;
                            Log.e("location2", "" + loc);
                        } else {
                            LatLng previousLoc = globV.getMyPreviousLocation();
                            Log.e("location3", "" + previousLoc);
                            if (previousLoc != null && previousLoc.latitude != 0.0 && previousLoc.longitude != 0.0) {
                                MyApplication.userLocation = previousLoc;
                            } else {
                                MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                            }
                        }
                        setAddrText(MyApplication.userLocation);
                    } catch (Exception e) {
                        MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                        Log.e("location3", "error");
                        e.printStackTrace();
                        setAddrText(MyApplication.userLocation);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Not cancelable by back or outside touch, so it stays up until setAddrText's onPostExecute
     * cancels it.
     */
    private void locationProgress() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getResources().getString(R.string.getting_location_info));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection after the screen stops; the runtime may ignore the
        // request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same request after the activity is destroyed.
        Runtime.getRuntime().gc();
    }


}
