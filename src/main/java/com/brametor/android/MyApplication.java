/*
 * Keeps the process-wide instance, lazily built Retrofit services, and many public static fields
 * that screens use to hand ids, flags and lists to each other, so those values live only as long
 * as the process. Persistent settings go through small typed helpers over the "MyApplication"
 * preferences file, while push registration uses the separate "SplashScreenActivity" file. The API
 * getters rebuild all three services whenever the backend system property changes. The device
 * statics stay null until getApplicationData runs.
 */
package com.brametor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.util.Patterns;

import com.activeandroid.ActiveAndroid;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.api.CountryInfoApi;
import com.brametor.android.interfaces.api.MockApi;
import com.brametor.android.interfaces.api.RapidApi;
import com.brametor.android.model.ListViewModel.CategoriesModel;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveMessage.Items;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;

/**
 * The application object: the API services, app-wide state shared between screens (static fields)
 * and the settings kept in SharedPreferences.
 */
public class MyApplication extends Application implements ConstantUtil {

    /**
     * System property that points all three endpoints (and MapUtils' reverse geocoding) at another server, e.g. "http://127.0.0.1:54321".
     */
    public static final String BACKEND_PROPERTY = "brametor.backend";
    /**
     * MockApi paths start with their own host ("/deals-mock.example/..."). Retrofit drops one trailing
     * slash of the endpoint before appending the path, so "https://" gives "https://deals-mock.example/...".
     */
    private static final String MOCK_ENDPOINT = "https://";
    /**
     * The sentinel getRegistrationId returns whenever no usable registration id is stored.
     */
    private static final String NO_PUSH_ID = "111111111111111111111111111111111111111111111111111111111111111111111111111111";

    /**
     * Set in onCreate; getInstance and getMyInstance both return it, so they give null before the
     * application object is created.
     */
    private static MyApplication mInstance;
    /**
     * The backend property value, as text, that api, api2 and api3 were last built for; it is
     * "null" when the property was unset.
     */
    private static String apisBuiltFor;
    private static RapidApi api;
    private static CountryInfoApi api2;
    private static MockApi api3;
    /**
     * Built on the first getImageLoader call and reused afterwards.
     */
    private ImageLoader imageLoader;

    // Session, device and ids shared between screens and tasks.
    public static String uuid, regid, myVendor, myOsVersion, myPlatform, myModel, myAppVersion, myLanguage, MyDeviceID;
    /**
     * Ids of the currently opened task, request, support thread and so on; a screen sets one
     * before starting the next, as the support inbox does with SupportID, which SupportChatAngel
     * reads.
     */
    public static String userServiceId, taskID, requestID, openTaskID, selectedResponseID, responderUUID, requestorUUID,
            publicUuid, taskRequestorID, RequestItemID, ServiceUserID, SupportID, jobId, hotDealsId,
            openTaskServiceId;
    /**
     * These start as empty strings, while the other id fields start as null.
     */
    public static String singleJobId = "", singleRequestId = "", singleResponderId = "", type = "";
    public static String myAddress, fullAddress, poscode, countryId, selectedCountryID, selectedCountry, countrySelected,
            path, storyDesc, searchKeyword, selectedCategoryId, selectedSubCategory, mainServiceTitle, questionType,
            currentPage, my_service_status, my_service_name, my_service_desc, product_id, price, avatarPath, usernamePath;
    /**
     * These start empty rather than null, so string calls on an untouched field do not throw.
     */
    public static String SU_email = "", SU_password = "", SU_username = "", SU_phone = "", SU_referrer = "";
    public static String user_latitude, user_longitude, user_altitude, user_bearing, user_speed, user_accuracy, user_provider;
    public static String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    public static String[] subCategoryName, subCategoryId, subCategoryDesc, serviceId, serviceDesc, serviceName, serviceIcon;
    /**
     * Counters, indexes and choices are 0 until a screen sets them; sliderSelection becomes 1 or 2
     * once a choice is made on the intro.
     */
    public static int width, height, remainBiz, remainReq, remainLoc, unReadJobMsg, unReadReqMsg, unReadSupportMsg,
            messageCount, commentCount, sliderSelection, taskAcceptanceStatus, wallPostPosition, editLocPosition,
            sub_category_limit, themeColorCode, AcceptanceStatus, CompletionStatus, messageId;
    public static double requestLocation_lat, requestLocation_long;
    /**
     * Navigation and refresh flags, all false at start; InboxTabActivity2, for example, clears
     * goToInboxJobPage and goToInboxReqPage once it has acted on them, and UserMapSearchActivity
     * sets resumeGeocode.
     */
    public static boolean updateTaskInbox, updateRequestInbox, updateTaskList, updateRequestList, updateJobList,
            updateMessageList, updateAngelInbox, updateMyProfile, updateBrowseJob, updateBrowseBiz, updateBizDetail,
            fromSignUpLoginPet, fromSignUpLogin, fromSignUp, fromPublicBiz, fromWishStory, fromProfile, fromRequestChat,
            fromMyBiz, fromReviewProvider, fromUserDetail, fromRequestInbox, fromTaskInbox, fromInterest, fromLogout,
            fromPaymentSetting, goToActivityTab, goToReqActivityPage, goToJobActivityPage, goToInboxTab, goToInboxJobPage,
            goToInboxReqPage, goToShareReview, goToFindServicePage, goToSearchServices, addBusinessSuccess, chatOn,
            supportChatOn, guest_login, confirmedAlready, addImageChat, isProfileEdited, isProfileAvatarEdited,
            isPhotoEdited, isPetEdited, isAccEdited, isAboutMeNull, isInInbox, isGotoSupport, isRequestInboxTrigger,
            isTaskInboxTrigger, addedPetToWall, addedPetToList, addedPostToWall, checkEmailPhoneForRequest, backToProfile,
            backToList, resumeGeocode, directToJobChat, directToReqChat, resetCommentCount, openTaskAddService, editLoc,
            onBackPressToInboxOnly, onBackPressToActivityOnly, onBackPressToDiscoverOnly, showCoachMark, showUpgrade,
            AskRating, popup, forLocationTo, backgroundLocation;
    public static HashMap<Integer, TempQuestion> stringsStory = new HashMap<>();
    public static HashMap<Integer, Boolean> isAnswer = new HashMap<>();
    /**
     * Set by UserMapSearchActivity to the map centre the user selected.
     */
    public static LatLng userLocation;
    public static Bitmap chatImageBitmap, imageBitmap;
    public static ServiceImage chatImage;
    public static ArrayList<String> imageNames = new ArrayList<>();
    public static ArrayList<ServiceImage> uploadedImages = new ArrayList<>(), requestImageUpload = new ArrayList<>();
    public static ArrayList<ServiceLocation> serviceLocations = new ArrayList<>();
    public static ArrayList<CategoriesModel> subCategory = new ArrayList<>();
    public static ArrayList<Items> msgItems = new ArrayList<>();
    public static List<MessageTable> msgItems2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getInstance returns this object from here on.
        mInstance = this;
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        FlowManager.init(this);
        ActiveAndroid.initialize(this);
        // Universal Image Loader gets its default configuration here, separate from the Volley
        // loader that getImageLoader builds.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public static MyApplication getMyInstance() {
        return mInstance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        // Only logs: the screen class is the log tag, and the message names the screen and the
        // activity's simple class name.
        Log.d(screenClass, "screen " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // LruCache's default size counts entries, so up to 50 bitmaps stay cached by URL, and
            // the least recently used is dropped first.
            final LruCache<String, Bitmap> cache = new LruCache<>(50);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                public Bitmap getBitmap(String url) { return cache.get(url); }
                public void putBitmap(String url, Bitmap bitmap) { cache.put(url, bitmap); }
            });
        }
        return imageLoader;
    }

    // ---- API services ----

    private static synchronized void buildApis() {
        // String.valueOf turns an unset property into "null", so the unset case is cached and
        // compared like any other value.
        String backend = System.getProperty(BACKEND_PROPERTY);
        // The services are reused while the property is unchanged; changing it at runtime makes
        // the next getter rebuild all three.
        if (api != null && String.valueOf(backend).equals(apisBuiltFor)) return;
        apisBuiltFor = String.valueOf(backend);
        // With an override, only the path of ServerURL is kept and appended to the backend, so the
        // host changes but the request path prefix stays the same.
        api = adapter(backend == null ? ServerURL : backend + URI.create(ServerURL).getPath()).create(RapidApi.class);
        api2 = adapter(backend == null ? CountryInfoURL : backend).create(CountryInfoApi.class);
        // Without an override MockApi uses MOCK_ENDPOINT; with one, its host-prefixed paths are
        // appended straight to the backend.
        api3 = adapter(backend == null ? MOCK_ENDPOINT : backend).create(MockApi.class);
    }

    private static RestAdapter adapter(String endpoint) {
        return new RestAdapter.Builder().setEndpoint(endpoint).build();
    }

    public static RapidApi getApi() {
        // Because building is synchronized, concurrent first calls build the services once and all
        // see the same instances.
        buildApis();
        return api;
    }

    public static CountryInfoApi getApi2() {
        buildApis();
        return api2;
    }

    public static MockApi getApi3() {
        buildApis();
        return api3;
    }

    // ---- Device and locale ----

    /**
     * Fills the device statics sent with logins and push registration; returns the app version name.
     */
    public static String getApplicationData(Context context) {
        // Width and height come from the current display metrics in pixels, so they follow the
        // orientation at the time of the call.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        myVendor = Build.MANUFACTURER;
        myOsVersion = Build.VERSION.RELEASE;
        myPlatform = "Android";
        myModel = Build.MODEL;
        // The language comes from the stored locale setting, "en" when nothing is stored, not from
        // the device locale.
        myLanguage = ((MyApplication) context.getApplicationContext()).getMyLocale();
        width = dm.widthPixels;
        height = dm.heightPixels;
        try {
            // If the package lookup fails, the trace is printed and myAppVersion keeps its
            // previous value, which is null on the first call.
            myAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myAppVersion;
    }

    public static String getDeviceID(Context context) {
        // ANDROID_ID is read from Settings.Secure on each call and also cached in MyDeviceID.
        MyDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MyDeviceID;
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike getApplicationData, a failed lookup here becomes a RuntimeException.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Applies the stored app language (en, zh or ms) to the resources.
     */
    public static void Rapid_Localization(Context context) {
        Locale locale = new Locale(((MyApplication) context.getApplicationContext()).getMyLocale());
        // This also changes the JVM default locale, which affects locale-sensitive formatting
        // anywhere in the process.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // A copy of the current configuration is changed, so only the locale differs when
        // updateConfiguration applies it.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no network, so both null and a network that is not connected
        // give false.
        return info != null && info.isConnected();
    }

    public boolean isOnline() {
        return isNetworkAvailable();
    }

    // ---- Push registration (kept in the SplashScreenActivity preferences file, as the screens read it) ----

    private SharedPreferences gcmPrefs(Context context) {
        return context.getSharedPreferences("SplashScreenActivity", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored registration id, or the all-ones value when none is stored for this app version.
     */
    public String getRegistrationId(Context context) {
        SharedPreferences prefs = gcmPrefs(context);
        // An absent id yields the sentinel directly through the default value.
        String registrationId = prefs.getString(PROPERTY_REG_ID, NO_PUSH_ID);
        // A missing stored version reads as Integer.MIN_VALUE, which does not match a real version
        // code. So an id saved without a version, or under an older version, is ignored, and so is
        // an empty id.
        if (registrationId.isEmpty() || prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
            return NO_PUSH_ID;
        }
        return registrationId;
    }

    public void storeRegistrationId(Context context, String regId) {
        // The current version code is saved with the id, so after an app update getRegistrationId
        // stops returning it until an id is stored again.
        gcmPrefs(context).edit().putString(PROPERTY_REG_ID, regId).putInt(PROPERTY_APP_VERSION, getAppVersion(context)).apply();
        // The static regid is updated too, so code reading it sees the new id without another
        // preferences read.
        regid = regId;
    }

    // ---- Settings and cached data (SharedPreferences) ----

    private SharedPreferences prefs() {
        // All typed helpers below read and write this one private file; writes use apply, so they
        // reach disk asynchronously but later reads in this process see them at once.
        return getSharedPreferences("MyApplication", MODE_PRIVATE);
    }

    private boolean bool(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private String str(String key, String def) {
        return prefs().getString(key, def);
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private int num(String key) {
        // Missing ints read as 0, so every counter, and getPrefUserType, starts at 0.
        return prefs().getInt(key, 0);
    }

    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private ArrayList<String> list(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // Lists are stored as JSON array text; an absent key parses as "[]" and gives an empty
            // list.
            JSONArray array = new JSONArray(str(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            // On malformed text the error is printed and the entries read before the failure are
            // returned, none if the text did not parse.
            e.printStackTrace();
        }
        return list;
    }

    private void put(String key, ArrayList<String> value) {
        // For example, a list of "a" and "b" is stored as the text ["a","b"], and list reads it
        // back as the same two strings.
        put(key, new JSONArray(value).toString());
    }

    /**
     * A fresh install is not logged in and is in guest mode until these are set.
     */
    public boolean getLogin() { return bool("login", false); }
    public void setLogin(boolean value) { put("login", value); }
    public boolean getGuestMode() { return bool("guestMode", true); }
    public void setGuestMode(boolean value) { put("guestMode", value); }
    public void setFbLogin(boolean value) { put("fbLogin", value); }
    public void setGPlusLogin(boolean value) { put("gPlusLogin", value); }
    public boolean getPrefPhoneLogin() { return bool("phoneLogin", false); }
    public void setPrefPhoneLogin(boolean value) { put("phoneLogin", value); }
    public String getMyUUid() { return str("uuid", ""); }
    public void setMyUUid(String value) { put("uuid", value); }
    public int getPrefUserType() { return num("userType"); }

    public String getMyProfileInfo() { return str("myProfileInfo", ""); }
    public void setMyProfileInfo(String value) { put("myProfileInfo", value); }
    public String getFindServices() { return str("findServices", ""); }
    public void setFindServices(String value) { put("findServices", value); }
    public String getBizServices() { return str("bizServices", ""); }
    public void setBizServices(String value) { put("bizServices", value); }
    public String getProductInfo() { return str("rapidProInfo", ""); }
    public void setRapidProInfo(String value) { put("rapidProInfo", value); }

    public LatLng getMyPreviousLocation() {
        // Coordinates are stored as decimal text; with nothing stored the location is 0,0.
        return new LatLng(Double.parseDouble(str("previousLat", "0")), Double.parseDouble(str("previousLng", "0")));
    }

    public void setMyPreviousLocation(LatLng value) {
        // Both coordinates go in one edit, so they are written together.
        prefs().edit().putString("previousLat", String.valueOf(value.latitude)).putString("previousLng", String.valueOf(value.longitude)).apply();
    }

    public String getMyLocale() { return str("locale", "en"); }
    public void setMyLocale(String value) { put("locale", value); }
    /**
     * Location, push, sound and vibration default to on; job priority, the my-jobs page and auto
     * start default to off.
     */
    public boolean getLocationEnable() { return bool("locationEnable", true); }
    public void setLocationEnable(boolean value) { put("locationEnable", value); }
    public boolean getPushNotificationEnable() { return bool("pushEnable", true); }
    public void setPushNotificationEnable(boolean value) { put("pushEnable", value); }
    public boolean getNotificationSound() { return bool("notificationSound", true); }
    public void setNotificationSound(boolean value) { put("notificationSound", value); }
    public boolean getNotificationVibrate() { return bool("notificationVibrate", true); }
    public void setNotificationVibrate(boolean value) { put("notificationVibrate", value); }
    public boolean getJobPriority() { return bool("jobPriority", false); }
    public void setJobPriority(boolean value) { put("jobPriority", value); }
    public boolean getMyJobsPage() { return bool("myJobsPage", false); }
    public void setMyJobsPage(boolean value) { put("myJobsPage", value); }
    public boolean getAutoStartEnabled() { return bool("autoStart", false); }
    public void setAutoStartEnabled(boolean value) { put("autoStart", value); }
    public void setFirstTime(boolean value) { put("firstTime", value); }
    public void setDrawerOpen(boolean value) { put("drawerOpen", value); }
    public int getInterestCounter() { return num("interestCounter"); }
    public void setInterestCounter(int value) { put("interestCounter", value); }

    /**
     * One flag per tip dialog (DialogBox indexes it); true until the tip has been dismissed.
     */
    public boolean[] getTipsPopUp() {
        // Each character is one tip, with '1' meaning it is still to be shown. The default has
        // eight characters, so a fresh install gets eight true flags, and the array length follows
        // the stored string's length.
        String stored = str("tipsPopUp", "11111111");
        boolean[] tips = new boolean[stored.length()];
        for (int i = 0; i < tips.length; i++) tips[i] = stored.charAt(i) == '1';
        return tips;
    }

    public void setTipsPopUp(boolean[] tips) {
        StringBuilder sb = new StringBuilder();
        // For example, {true, false, true} is stored as "101", which getTipsPopUp reads back as
        // the same three flags.
        for (boolean tip : tips) sb.append(tip ? '1' : '0');
        put("tipsPopUp", sb.toString());
    }

    // Notification grouping (GcmMessageHandler)
    public int getCounter1() { return num("counter1"); }
    public void setCounter1(int value) { put("counter1", value); }
    public int getCounter2() { return num("counter2"); }
    public void setCounter2(int value) { put("counter2", value); }
    public int getCounter3() { return num("counter3"); }
    public void setCounter3(int value) { put("counter3", value); }
    public int getCounter4() { return num("counter4"); }
    public void setCounter4(int value) { put("counter4", value); }
    public int getCounter5() { return num("counter5"); }
    public void setCounter5(int value) { put("counter5", value); }
    public int getCounter6() { return num("counter6"); }
    public void setCounter6(int value) { put("counter6", value); }
    public int getCounter7() { return num("counter7"); }
    public void setCounter7(int value) { put("counter7", value); }
    public int getCounter8() { return num("counter8"); }
    public void setCounter8(int value) { put("counter8", value); }
    /**
     * Each list getter returns a new list parsed from preferences, so changing it has no effect
     * until it is passed to the matching setter.
     */
    public ArrayList<String> getUserMessage() { return list("userMessage"); }
    public void setUserMessage(ArrayList<String> value) { put("userMessage", value); }
    public ArrayList<String> getUserMessageUuid() { return list("userMessageUuid"); }
    public void setUserMessageUuid(ArrayList<String> value) { put("userMessageUuid", value); }
    public ArrayList<String> getUserMessage2() { return list("userMessage2"); }
    public void setUserMessage2(ArrayList<String> value) { put("userMessage2", value); }
    public ArrayList<String> getUserMessageUuid2() { return list("userMessageUuid2"); }
    public void setUserMessageUuid2(ArrayList<String> value) { put("userMessageUuid2", value); }
}
