/*
 * A settings screen that loads stored preferences from the application object (globV) and DbUtils,
 * shows them on toggles and labels, and writes each toggle change back at once with a toast. The
 * currency list is fetched in onCreate by getCurrecyTask, whose callback fills the parallel
 * currency arrays that currencyDialog later shows. Picking a currency only updates
 * currentCurrencyId locally; onBackPressed compares it with myCurrencyNow and, if they differ,
 * posts it through PostToServer, which finishes the screen on success. A language pick is posted
 * at once by PostLanguage, which restarts this activity. Logout and deactivation each ask for
 * confirmation, then reset login state and return to the splash screen.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.CurrencyEditTask2;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.ResetPasswordSettingTask2;
import com.brametor.android.task.account.AccountDeactivateTask2;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.task.account.AccountLogoutTask2;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

public class SettingActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Static flags shared by every instance of this screen. locationTrackingOn follows the location
     * toggle and isSMS starts as false.
     */
    public static boolean locationTrackingOn = true;
    public static boolean isPush = true;
    public static boolean isSMS;
    /**
     * Row that opens currencyDialog when tapped; its value label is currency_value.
     */
    public RelativeLayout currency;
    public RelativeLayout payment;
    public Handler handler;
    public Runnable r;
    /**
     * Each ToggleButton below is seeded from a globV getter in onCreate before its listener is
     * attached, so the seeding does not fire the listener.
     */
    ToggleButton myJobsPageSwitch;
    ToggleButton pushNotification;
    ToggleButton job_switch;
    ToggleButton locTracking;
    ToggleButton notifVibrate;
    ToggleButton notifSound;
    Switch smsNotification;
    TextView editProfile;
    TextView versionText;
    TextView terms;
    TextView rate;
    TextView deactivate;
    /**
     * The application object cast to MyApplication; every toggle reads its stored state here and
     * writes changes back here.
     */
    MyApplication globV;
    /**
     * Application context, used for toasts, for the location check and as the context of
     * AccountDeactivateTask2.
     */
    Context ctx;
    DbUtils dbUtils;
    TextView currency_value;
    TextView language_txt;
    Thread thread;
    /**
     * Holds the last currency or language dialog built, so its click handler and the PostLanguage
     * callback can dismiss it; showGPSDisabledAlertToUser uses a local of the same name and leaves
     * this field alone.
     */
    AlertDialog alert;
    TextView about_us_txt;
    TextView policy;
    /**
     * Fixed labels whose index order (0 English, 1 Chinese, 2 Malay) must match the switch in
     * languageDialog and the positions returned by currentSelectedLanguage.
     */
    String[] language;
    /**
     * currency_code, currency_id and currency_symbol are parallel arrays of the same index, null
     * until a successful getCurrecyTask callback fills them.
     */
    String[] currency_code;
    String[] currency_id;
    String[] currency_symbol;
    /**
     * The currency id the user has currently chosen; onBackPressed compares its text form with
     * myCurrencyNow to decide whether anything must be posted.
     */
    int currentCurrencyId = 0;
    /**
     * Index into the currency arrays of the chosen currency; -1 leaves no item checked in the
     * single-choice dialog.
     */
    int currentCurrencyPos = -1;
    /**
     * Currency id as it stood when the screen opened, kept as text and used as the baseline for
     * detecting a change.
     */
    String myCurrencyNow;
    TextView reset_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the window and layout are created.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        // Called before setContentView so the layout is inflated after it has run.
        MyApplication.Rapid_Localization(getApplicationContext());

        setContentView(R.layout.activity_setting);

        ActionBar actionBar = getSupportActionBar();
        // The active theme must provide an action bar, since getSupportActionBar returns null
        // otherwise.
        actionBar.setDisplayHomeAsUpEnabled(true);


        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        Log.e("pref", "" + globV.getPrefUserType());

        // This stored value becomes the baseline that onBackPressed compares against.
        myCurrencyNow = new DbUtils().getPreferredCurrency();

        // Fall back to the SIM's country id, then to a default currency id
        if(myCurrencyNow.equals("")){
            myCurrencyNow = SimCardUtil.getMobileCountryID(getApplicationContext());
            if(myCurrencyNow.equals("")){
                myCurrencyNow="234";
            }
        }

        // Started before the views below are bound; its callback writes currency_value, so it
        // relies on the reply arriving after onCreate has assigned that field.
        getCurrecyTask();

        payment=(RelativeLayout)findViewById(R.id.payment);

        editProfile = (TextView) findViewById(R.id.edit_profile_btn);
        reset_password = (TextView) findViewById(R.id.reset_password_btn);
        locTracking = (ToggleButton) findViewById(R.id.location_switch);
        pushNotification = (ToggleButton) findViewById(R.id.push_switch);
        myJobsPageSwitch = (ToggleButton) findViewById(R.id.page_switch);
        notifVibrate = (ToggleButton) findViewById(R.id.push_vibrate);
        notifSound = (ToggleButton) findViewById(R.id.push_sound);
        job_switch = (ToggleButton) findViewById(R.id.job_switch);
        smsNotification = (Switch) findViewById(R.id.sms_switch);
        versionText = (TextView) findViewById(R.id.version_number);
        deactivate = (TextView) findViewById(R.id.account_deactivate);
        currency = (RelativeLayout) findViewById(R.id.currency);
        currency_value = (TextView) findViewById(R.id.currency_value);
        terms = (TextView) findViewById(R.id.terms);
        policy = (TextView) findViewById(R.id.policy);
        rate = (TextView) findViewById(R.id.rate);
        language_txt = (TextView) findViewById(R.id.language_type);
        about_us_txt = (TextView) findViewById(R.id.about_us_txt);

        // A locale other than these three leaves language_txt with the text from the layout.
        switch (globV.getMyLocale()) {
            case "en":
                language_txt.setText("English");
                break;
            case "zh":
                language_txt.setText("Chinese");
                break;
            case "ms":
                language_txt.setText("Malay");
                break;
        }
        language = new String[]{"English", "Chinese", "Malay"};




        reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPasswordTask();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a store URI to whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.forwen.rapidassign"));
                startActivity(intent);
            }
        });
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingActivity.this, EditProfileActivity.class);
                startActivity(i);

            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsWindow.setWebView(SettingActivity.this, "http://site-one.example/tnc", getString(R.string.terms_of_use_string), false);
            }
        });
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsWindow.setWebView(SettingActivity.this, "http://site-one.example/privacy", getString(R.string.privacy_policy_string), false);
            }
        });

        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Static flag set before the launch, so it is already true when AddPayoutActivity
                // starts.
                MyApplication.fromPaymentSetting = true;
                Intent i = new Intent (SettingActivity.this,AddPayoutActivity.class);
                startActivity(i);


            }
        });

        about_us_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipsWindow.setWebView(SettingActivity.this, "https://www.site-two.example/about-us/about", getString(R.string.about_us), false);
            }
        });

        deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only BUTTON_NEGATIVE acts; the positive button is labelled no and just closes
                // the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Offline, the network alert is shown and the deactivation request
                                // is never sent.
                                if (globV.isNetworkAvailable()) {
                                    deactivateFunction();
                                } else {
                                    PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                                }
                                break;
                            case DialogInterface.BUTTON_POSITIVE:

                                break;
                        }
                    }
                };

                // The negative button carries the "yes" label
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage(getString(R.string.deactivate_account_dialog)).setPositiveButton(getString(R.string.no), dialogClickListener)
                        .setNegativeButton(getString(R.string.yes), dialogClickListener).show();
            }
        });

        // Seeded before the listener is attached, so opening the screen neither starts nor stops
        // LocationService nor shows a toast.
        locTracking.setChecked(globV.getLocationEnable());

        locTracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // If system location is off the settings prompt is shown, but tracking is
                    // still switched on and the service still started.
                    if (!isLocationEnabled(ctx)) {
                        showGPSDisabledAlertToUser();
                    }
                    // The static flag and the stored preference are kept in step; both are set to
                    // the same value on each branch.
                    locationTrackingOn = true;
                    globV.setLocationEnable(locationTrackingOn);
                    globV.backgroundLocation = true;

                    Toast.makeText(ctx, getString(R.string.background_tracking_enabled), Toast.LENGTH_SHORT)
                            .show();
                    // The service is started on every switch to on and stopped on every switch to
                    // off.
                    startService(new Intent(SettingActivity.this, LocationService.class));
                } else {
                    locationTrackingOn = false;
                    globV.setLocationEnable(locationTrackingOn);
                    globV.backgroundLocation = false;
                    Toast.makeText(ctx, getString(R.string.background_tracking_disabled), Toast.LENGTH_SHORT)
                            .show();
                    stopService(new Intent(SettingActivity.this, LocationService.class));
                }

            }
        });



        // Same order as the location toggle: read the stored value, then attach the listener; the
        // four toggles below follow the same pattern.
        job_switch.setChecked(globV.getJobPriority());

        job_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    globV.setJobPriority(true);
                    Toast.makeText(ctx, getString(R.string.job_priority_on), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    globV.setJobPriority(false);
                    Toast.makeText(ctx, getString(R.string.job_priority_off), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });


        pushNotification.setChecked(globV.getPushNotificationEnable());

        pushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    globV.setPushNotificationEnable(true);
                    Toast.makeText(ctx, getString(R.string.push_notification_enabled), Toast.LENGTH_SHORT)
                            .show();
                } else {

                    globV.setPushNotificationEnable(false);
                    Toast.makeText(ctx, getString(R.string.push_notification_disabled), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        myJobsPageSwitch.setChecked(globV.getMyJobsPage());

        myJobsPageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    globV.setMyJobsPage(true);
                    Toast.makeText(ctx, getString(R.string.change_to_jobs_true), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    globV.setMyJobsPage(false);
                    Toast.makeText(ctx, getString(R.string.change_to_jobs_false), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        notifVibrate.setChecked(globV.getNotificationVibrate());

        notifVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    globV.setNotificationVibrate(true);
                    Toast.makeText(ctx, getString(R.string.notif_vibrate_on), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    globV.setNotificationVibrate(false);
                    Toast.makeText(ctx, getString(R.string.notif_vibrate_off), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        notifSound.setChecked(globV.getNotificationSound());

        notifSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    globV.setNotificationSound(true);
                    Toast.makeText(ctx, getString(R.string.notif_sound_on), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    globV.setNotificationSound(false);
                    Toast.makeText(ctx, getString(R.string.notif_sound_off), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        // Field instance used below to read the stored currency for the label.
        dbUtils = new DbUtils();

        // myCurrencyNow must be numeric text or parseInt throws here. Setting currentCurrencyId
        // from it makes onBackPressed see no change until the user picks: "5" gives 5, and
        // String.valueOf(5) equals "5".
        currentCurrencyId = Integer.parseInt(myCurrencyNow);

        currentCurrencyId = Integer.parseInt(myCurrencyNow);

        // Reads the stored preference again instead of myCurrencyNow; the getCurrecyTask callback
        // later overwrites this label with the matched entry.
        currency_value.setText(CurrencyUtil.getCurrencyPlusId(this, dbUtils.getPreferredCurrency()));



        language_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageDialog();
            }
        });

        currency.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the fields as they stand at click time, so the dialog lists whatever the
                // last successful currency fetch stored.
                currencyDialog(currency_code, currency_id, currency_symbol, currentCurrencyPos);
            }
        });
        // Called just before reading the static MyApplication.myAppVersion field on the next line.
        MyApplication.getApplicationData(this);
        versionText.setText(MyApplication.myAppVersion);


    }
    /**
     * Sends the stored email to ResetPasswordSettingTask2. Status 1 shows a confirmation that
     * cannot be cancelled; on any other status the server message is shown only when it is
     * non-null and non-empty, so a failure with no message shows nothing.
     */
    private void resetPasswordTask(){

        DbUtils dbUtils = new DbUtils();

        new ResetPasswordSettingTask2(this, true) {

            @Override
            public void OnApiResult(int respondCode, final int statusCode, final String errorMessage) {

                if (statusCode == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setMessage(getString(R.string.password_reset_email_sent)).setPositiveButton(getString(R.string.ok), null).setCancelable(false).show();
                } else {
                    if(errorMessage!=null && !errorMessage.equals(""))
                        PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), errorMessage);
                }


            }
        }.callApi(dbUtils.getEmail(),"","");
    }
    /**
     * On KitKat and later reads LOCATION_MODE; if the setting is missing, locationMode stays 0,
     * which equals LOCATION_MODE_OFF, so the result is false. Older releases count location as on
     * when the allowed-providers string is non-empty, for example "gps,network".
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * On status 1 copies the three parallel arrays from the task, then searches currency_id for
     * myCurrencyNow and records its index, id and label. On failure a non-empty server message is
     * shown; a null or empty message falls back to the generic network problem text.
     */
    private void getCurrecyTask() {

        new GetCurrencyInfoTask2(this, false) {

            @Override
            public void OnApiResult(int respondCode, final int statusCode, final String errorMessage) {

                if (statusCode == 1) {

                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();


                    // The loop has no break, so with duplicate ids the last match wins. Example:
                    // ids {"1","5","9"} with myCurrencyNow "5" gives currentCurrencyPos 1. With no
                    // match currentCurrencyPos stays -1 and the label keeps what onCreate set.
                    for(int i =0;i<currency_id.length; i++){
                        if(currency_id[i].equals(myCurrencyNow)){

                            currentCurrencyPos = i;
                            currentCurrencyId = Integer.parseInt(currency_id[i]);
                            currency_value.setText(CurrencyUtil.getCurrencyPlusId(SettingActivity.this, currency_id[i]));

                        }
                    }
                } else if (errorMessage != null) {

                    if (errorMessage.equals("")) {
                        PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), errorMessage);
                    }

                } else {
                    PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

            }
        }.callApi();
    }

    /**
     * A pick updates currentCurrencyPos, currentCurrencyId and the label at once, then closes the
     * dialog; nothing is sent to the server here, as the change is posted later by onBackPressed.
     * Any exception while building or showing the dialog is caught and ignored.
     */
    public void currencyDialog(final String[] currency_code, final String[] currency_id, final String[] currency_symbol, int selected_currency_pos) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.choose_currency));

            builder.setSingleChoiceItems(currency_code, selected_currency_pos, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    currentCurrencyPos = which;
                    // The arrays are indexed in parallel, so which selects the id, code and symbol
                    // of the same currency; the label reads, for example, "USD ($)".
                    currentCurrencyId = Integer.parseInt(currency_id[which]);
                    RapidLogger.e("Currencyid", "" + currentCurrencyId);
                    currency_value.setText(currency_code[which] + " (" + currency_symbol[which] + ")");
                    // alert is assigned on the create line below, before the dialog is shown, so
                    // it is set by the time any item can be clicked.
                    alert.dismiss();
                }
            });
            alert = builder.create();
            alert.show();
        } catch (Exception e) {

        }

    }

    /**
     * The checked item comes from currentSelectedLanguage. A pick updates the label and the stored
     * locale, then posts the locale; the dialog stays open until PostLanguage succeeds and
     * dismisses it.
     */
    public void languageDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.choose_language));

            builder.setSingleChoiceItems(language, currentSelectedLanguage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    language_txt.setText(language[which]);

                    // Cases follow the order of the language array; globV already holds the new
                    // locale before the server has replied.
                    switch (which) {
                        case 0:
                            globV.setMyLocale("en");
                            break;
                        case 1:
                            globV.setMyLocale("zh");
                            break;
                        case 2:
                            globV.setMyLocale("ms");
                            break;
                    }
                    try {
                        PostLanguage(globV.getMyLocale());
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            });
            alert = builder.create();
            alert.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the index in currency_id of the stored preferred currency, stopping at the first
     * match, or -1 if none matches. currency_id must already be filled, since its length is read
     * here. Example: stored "9" with ids {"1","5","9"} returns 2.
     */
    public int currentSelectedCurrency() {

        DbUtils dbUtils = new DbUtils();
        int position = -1;
        String selectedCurrency = dbUtils.getPreferredCurrency();

        for (int i = 0; i < currency_id.length; i++) {
            if (selectedCurrency.equals(currency_id[i])) {
                position = i;
                break;
            } else {
                position = -1;
            }
        }

        return position;
    }

    /**
     * Maps the stored locale to the index of the language array: en 0, zh 1, ms 2; any other
     * locale gives -1, which leaves no dialog item checked.
     */
    public int currentSelectedLanguage() {

        int position = 0;

        if (globV.getMyLocale().equals("en")) {
            position = 0;
        } else if (globV.getMyLocale().equals("zh")) {
            position = 1;
        } else if (globV.getMyLocale().equals("ms")) {
            position = 2;
        } else {
            position = -1;
        }

        return position;
    }

    /**
     * Posts the locale as the "lang" field through AccountEditTask3. Status 2 and a null or empty
     * message give the network problem text; any other message is shown as sent by the server.
     */
    private void PostLanguage(String lang) {

        new AccountEditTask3(this, false) {

            @Override
            public void OnApiResult(int respondCode, int statusCode, String errorMessage) {

                if (statusCode == 1) {
                    if (alert != null) {
                        alert.dismiss();
                    }

                    // Restart this screen so the new locale is applied
                    Intent intent = new Intent(SettingActivity.this, SettingActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP and a standard launch mode, the running
                    // instance is finished and a new one created, so onCreate runs again and
                    // rereads the locale and the stored settings.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (statusCode == 2) {

                    PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                } else if (errorMessage != null) {

                    if (errorMessage.equals("")) {
                        PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), errorMessage);
                    }

                } else {

                    PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

            }
        }.callApi("lang", lang);
    }

    /**
     * Sends the chosen currency id through CurrencyEditTask2. On status 1 the screen closes; on
     * failure an alert is shown and the screen stays, so the ids still differ and the next back
     * press posts again.
     */
    private void PostToServer(String id) {

        new CurrencyEditTask2(this, true) {

            @Override
            public void OnApiResult(int respondCode, int statusCode, String errorMessage) {

                if (statusCode == 1) {

                    finish();

                } else if (statusCode == 2) {

                    PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                } else if (errorMessage != null) {

                    if (errorMessage.equals("")) {
                        PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), errorMessage);
                    }

                } else {

                    PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

            }
        }.callApi(id);

    }

    @Override
    protected void onResume() {

        globV.getLocationEnable();
        super.onResume();

    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    /**
     * Logout asks for confirmation first; any other item, including the home-as-up arrow, goes
     * through onBackPressed, so the up arrow also triggers the currency save. The super result is
     * returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.action_logout:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The positive button carries the no label, so it only shows the
                            // cancelled toast.
                            case DialogInterface.BUTTON_POSITIVE:

                                Toast.makeText(ctx, getString(R.string.logout_cancel), Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                LogoutFunction();
                                break;
                        }
                    }
                };

                // The negative button carries the "yes" label
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.logout_dialog)).setPositiveButton(getString(R.string.no), dialogClickListener)
                        .setNegativeButton(getString(R.string.yes), dialogClickListener).show();
                break;


            default:
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: myCurrencyNow "5" and a pick of id 9 give "9" not equal to "5", so
     * PostToServer("9") runs and the screen only closes when that request succeeds.
     */
    @Override
    public void onBackPressed() {

        // Save a changed currency before leaving
        if (!String.valueOf(currentCurrencyId).equals(myCurrencyNow)) {
            PostToServer(String.valueOf(currentCurrencyId));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it or pressing back; the settings button
     * opens the system location settings, and cancel just closes it.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(getString(R.string.location_dialog))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.setting),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Local variable, so the alert field still refers to the last currency or language dialog.
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * On status 1 clears login, Facebook login, UUID, profile info and the static MyApplication
     * state, switches to guest mode, starts the splash screen with CLEAR_TOP and finishAffinity to
     * close this task's activities. Any other status shows logout_fail whatever message the server
     * sent.
     */
    public void LogoutFunction() {
        new AccountLogoutTask2(this, true) {

            @Override
            public void OnApiResult(int respondCode, final int statusCode, final String errorMessage) {

                if (statusCode == 1) {

                    Toast.makeText(ctx, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                    MyApplication.fromLogout = true;

                    globV.setLogin(false);
                    globV.setFbLogin(false);
                    globV.setMyUUid("");
                    MyApplication.selectedCountry = null;
                    MyApplication.SU_referrer = "";

                    globV.setMyJobsPage(false);
                    globV.setGuestMode(true);
                    globV.setMyProfileInfo("");

                    MyApplication.backToProfile = false;
                    MyApplication.isInInbox = false;

                    Intent i = new Intent(SettingActivity.this, SplashScreenActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finishAffinity();
                } else {
                    PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.logout_fail));
                }

            }
        }.callApi();
    }

    /**
     * Built with the application context rather than this activity; the result is handed to
     * onCompletedApiCall.
     */
    public void deactivateFunction() {
        new AccountDeactivateTask2(ctx, true) {
            @Override
            public void OnApiResult(int respondCode, int statusCode, String errorMessage) {
                onCompletedApiCall(statusCode, errorMessage);
            }
        }.callApi();
    }

    /**
     * Status 1 performs the same state reset and return to the splash screen as a successful
     * logout; every other status shows deactivate_fail.
     */
    public void onCompletedApiCall(final int statusCode, String errorMsg) {

        switch (statusCode) {


            case 1:
                Toast.makeText(ctx, getString(R.string.deactivate_success), Toast.LENGTH_SHORT).show();
                MyApplication.fromLogout = true;

                globV.setLogin(false);
                globV.setFbLogin(false);
                globV.setMyUUid("");
                MyApplication.selectedCountry = null;
                MyApplication.SU_referrer = "";

                globV.setMyJobsPage(false);
                globV.setGuestMode(true);
                globV.setMyProfileInfo("");

                MyApplication.backToProfile = false;
                MyApplication.isInInbox = false;

                Intent i = new Intent(SettingActivity.this, SplashScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finishAffinity();
                break;
            default:
                PopUpMsg.ServerMsg(SettingActivity.this, getString(R.string.alert), getString(R.string.deactivate_fail));
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only requests a collection. clearMemoryCaches drops Fresco's in-memory image
        // caches, so images shown again must be decoded anew from the disk cache or network.
        System.gc();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Like System.gc in onStop, this only requests a collection from the runtime.
        Runtime.getRuntime().gc();
    }


}
