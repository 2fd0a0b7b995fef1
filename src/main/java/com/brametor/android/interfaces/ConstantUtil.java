/*
 * Holds the app's shared constants in one interface: build flags, date-format patterns, web and
 * API addresses, and many string keys whose value is usually their own name. Every field is
 * implicitly public, static and final, and each is a compile-time constant, so Java copies its
 * value into any class that reads it, and changing one means recompiling those classes. Several
 * flags are computed from BuildForAngel, and the API addresses are built by appending a path to
 * ServerURL. Editing either of those two roots therefore changes every value derived from it.
 */
package com.brametor.android.interfaces;

public interface ConstantUtil {

    /**
     * Root switch for the dependent flags. With it false, as here, isProEnabled, isMoreEnabled,
     * isUpdateEnabled and isProduction all come out true; setting it true flips all four to false.
     */
    boolean BuildForAngel = false;
    boolean addRequestNew = true;

    /**
     * Because this is a constant false, an if (showLog) guard has a constant condition, and javac
     * may leave the guarded block out of the class file.
     */
    boolean showLog = false;
    boolean isProEnabled = !BuildForAngel;
    boolean isMoreEnabled = !BuildForAngel;
    boolean isUpdateEnabled = !BuildForAngel;
    /**
     * These two are plain literals, not derived from BuildForAngel, so flipping the root switch
     * leaves them false.
     */
    boolean isHotDealEnabled = false;
    boolean promoEnabled = false;


    boolean isProduction = !BuildForAngel;
    String appDomain="sampleco";


    /**
     * In date-pattern letters, LLLL is the full stand-alone month name, d is the day without
     * padding, h is the 12-hour hour and a is the AM/PM marker. The second pattern drops the year
     * and adds EEEE, the full weekday name.
     */
    String DATE_TIME_PICKER_FORMAT 		    = "LLLL d, yyyy h:mm a";
    String DATE_TIME_PICKER_FORMAT2 		    = "EEEE, LLLL d, h:mm a";
    String DATE_PICKER_FORMAT 	= "LLL d, yyyy";
    String TIME_PICKER_FORMAT 	= "h:mm a";
    /**
     * Unlike the picker formats, this pattern uses HH for a zero-padded 24-hour hour and MM for a
     * numeric month, so its output contains no locale-dependent month names.
     */
    String DATE_TIME_PATTERN        = "yyyy/MM/dd HH:mm:ss";
    /**
     * The numbered patterns differ only in field order, separators and month width: LLL gives a
     * short month name, LLLL the full one and MM a two-digit number, while dd pads the day to two
     * digits and d does not.
     */
    String DATE_TIME_PATTERN5 = "dd LLL yyyy";
    String DATE_TIME_PATTERN7 = "d LLL, yyyy";
    String DATE_TIME_PATTERN6 = "dd/MM/yyyy";
    String DATE_TIME_PATTERN4 = "dd LLLL yyyy";
    String DATE_TIME_PATTERN3 = "yyyy LLLL dd";
    String DATE_TIME_PATTERN2 = "yyyy/MM/dd";
    String FacebookURL = "https://www.facebook.com/sampleco/";
    String TwitterURL = "https://twitter.com/sampleco";
    /**
     * This is a market: scheme URI, not an http address, so only an app registered for that scheme
     * can open it.
     */
    String AppStoreURL = "market://details?id=com.example.sampleapp";
    String WhatIsTrustPointURL = "http://sampleco.example/what-is-trustpoints/";
    String WhatIsCreditURL = "http://sampleco.example/what-is-credits/";
    String HowItWorksUserURL = "http://sampleco.example/howitworks/user";
    String HowItWorksBuzzURL = "http://sampleco.example/howitworks/biz";
    /**
     * This link sits on a different host from the other site links, so changing the site domain
     * does not move it.
     */
    String ABOUT_US = "https://www.samplepets.example/about-us/about-samplepets";
    String PrivacyURL = "http://sampleco.example/privacy";
    String TncURL = "http://sampleco.example/tnc";
    String ContactUsURL = "http://sampleco.example/contact";
    /**
     * It holds the same address as ContactUsURL but as its own literal, so the two must be edited
     * separately to stay equal.
     */
    String FeedBackURL = "http://sampleco.example/contact";

    /**
     * Base for every API address below that is built by concatenation. Each sum is a constant
     * expression folded into one literal at compile time, so a change here reaches them all only
     * after a rebuild.
     */
    String ServerURL = "https://api.sampleco.example/v4";

    String GOOGLE_ADWORDS_ID = "YOUR_GOOGLE_ADWORDS_ID";
	/**
	 * Not built from ServerURL, so it keeps its own host when the API root changes.
	 */
	String CountryInfoURL = "http://freegeoip.net";
    String GetServiceURL = ServerURL + "/services";
    String UploadURL = ServerURL + "/imageupload";
    /**
     * This, AccountURL and UsersURL end in a slash, and OpenTaskURL ends in a question mark. Text
     * appended to them therefore joins as a path segment or query string without an added
     * separator; for example, UsersURL plus an id yields the users path followed directly by that
     * id.
     */
    String LocationURL = ServerURL + "/location/";
    String LoginURL = ServerURL + "/account/loginemail";
    String LoginFbURL = ServerURL + "/account/loginfacebook";
    String LoginGPlusURL = ServerURL + "/account/logingplus";
    String LoginMobileURL = ServerURL + "/account/loginmobile";
    String SignUpURL = ServerURL + "/account";
    String AccountURL = ServerURL + "/account/";
    String UsersURL = ServerURL + "/users/";
    String OpenTaskURL = ServerURL + "/browsejob?";
    String CurrencyURL = ServerURL + "/currencies";
    String ProductURL = ServerURL + "/products";

    /**
     * From here down, most keys hold their own name as their value, so the key text matches the
     * constant name; the exceptions are noted where they occur.
     */
    String LOGIN_INTENT_FILTER 			= "LOGIN_INTENT_FILTER";
    String DRAWER_INTENT_FILTER 		= "DRAWER_INTENT_FILTER";
    String ANON_INFO 					= "ANON_INFO";
    String CHAT_INTENT					= "CHAT_INTENT";
    String CHAT_FILTER					= "CHAT_FILTER";
    String POST_ID						= "POST_ID";
    String POST_TITLE			        = "POST_TITLE";
    String GREETING_INFO				= "GREETING_INFO";
    String REQUEST_INFO 				= "REQUEST_INFO";
    String SERVICE_INFO 			    = "SERVICE_INFO";
    String RATE_INFO 					= "RATE_INFO";
    String USER_INFO 				    = "USER_INFO";
    String MOBILE_NUM_INFO              = "MOBILE_NUM_INFO";
    String FROM_USER_INFO               = "FROM_USER_INFO";
    String PAYMENT_INFO 			    = "PAYMENT_INFO";
    String PURCHASE_INFO 				= "PURCHASE_INFO";
    String REQUESTOR_CHAT_INFO 		    = "REQUESTOR_CHAT_INFO";
    String USER_CHAT_INFO 				= "USER_CHAT_INFO";
    String MY_BUSINESS_INFO 			= "MY_BUSINESS_INFO";
    String PACKAGE_INFO 				= "PACKAGE_INFO";
    String XUUID 						= "XUUID";
    String QUOTE_INFO 				    = "QUOTE_INFO";
    String HOT_DEALS_LIST 				= "HOT_DEALS_LIST";
    String MAP_IMAGE 				    = "MAP_IMAGE";
    String MAP_TYPE 				    = "MAP_TYPE";
    String MAP_COUNT 				    = "MAP_COUNT";
    String SERVICES 				    = "SERVICES";
    String REQUEST_IMAGE 				= "REQUEST_IMAGE";
    String ADDR_HASHMAP 				= "ADDR_HASHMAP";
    String ADDR_EDIT 				    = "ADDR_EDIT";
    String REVIEW_ITEM 				    = "REVIEW_ITEM";
    String READ_ONLY 				    = "READ_ONLY";
    String SHOW_PAY_BTN 				= "SHOW_PAY_BTN";
    String IS_FIND_SERVICE 				= "IS_FIND_SERVICE";
    String USER_SEARCH_TEXT 			= "USER_SEARCH_TEXT";
    String OLD_SERVICE_DESC 			= "OLD_SERVICE_DESC";
    String EDIT_SERVICE_DESC 			= "EDIT_SERVICE_DESC";
    String EDIT_SERVICE_NAME 			= "EDIT_SERVICE_NAME";
    /**
     * Its value is EDIT_SUB_CAT, not its own name, so searching for the constant name's text will
     * not match the key.
     */
    String EDIT_SERVICE_SUB 			= "EDIT_SUB_CAT";
    String EDIT_SERVICE_MAP 			= "EDIT_SERVICE_MAP";
    String EDIT_RATES_LIST 	    	    = "EDIT_RATES_LIST";
    String EDIT_SINGLE_RATE 	        = "EDIT_SINGLE_RATE";
    String EDIT_SINGLE_RATE_POS 	    = "EDIT_SINGLE_RATE_POS";
    String EDIT_PROFILE_TYPE 	    	= "EDIT_PROFILE_TYPE";
    String EDIT_PROFILE_VALUE 	    	= "EDIT_PROFILE_VALUE";
    String EDIT_LAT 	    	        = "EDIT_LAT";
    String EDIT_LNG 	    	        = "EDIT_LNG";
    String AVATAR 	    	            = "AVATAR";
    String NAME_TITLE 	    	        = "NAME_TITLE";
    String LOCATION_LAT_LNG 	        = "LOCATION_LAT_LNG";
    String TASK_ITEMS 				    = "TASK_ITEMS";
    String BITMAP 				        = "BITMAP";
    String JSON 				        = "JSON";
    String BITMAP_TO_UPLOAD 	    	= "BITMAP_TO_UPLOAD";
    String RESPONSE_ITEM 	    		= "RESPONSE_ITEM";
    String RESPONSE_ITEMS 	    		= "RESPONSE_ITEMS";
    String RESPONSE_DETAIL 	    		= "RESPONSE_DETAIL";
    String FILEPATH_TO_UPLOAD 	    	= "FILEPATH_TO_UPLOAD";
    String DIRECT_USER_INFO 	        = "DIRECT_USER_INFO";
    String PET_IMAGE 	    	        = "PET_IMAGE";
    String IMAGE_ARRAY 	    	        = "IMAGE_ARRAY";
    String PET_ID 	    	            = "PET_ID";
    String IMAGE_POSITION 	    	    = "IMAGE_POSITION";
    String IMAGE_UPLOAD_DOCUMENT 	    = "IMAGE_UPLOAD_DOCUMENT";
    String ABOUT_ME 	    	        = "ABOUT_ME";
    String EVENT_CHANGE 	    	    = "EVENT_CHANGE";
    String RATING 	    	            = "RATING";
    String RATING_TYPE 	    	        = "RATING_TYPE";
    String WEB_VIEW_URL 	    	    = "WEB_VIEW_URL";
    String WEB_VIEW_TITLE 	    	    = "WEB_VIEW_TITLE";
    String ADDR_MODEL 	    	        = "ADDR_MODEL";
    String IS_ID_VERIFY 	    	    = "IS_ID_VERIFY";
    String IS_BUSINESS_VERIFY 	    	= "IS_BUSINESS_VERIFY";
    String IS_EMAIL_VERIFY 	    	    = "IS_EMAIL_VERIFY";
    String IS_PRO_VERIFY 	    	    = "IS_PRO_VERIFY";
    String IS_PHONE_VERIFY 	    	    = "IS_PHONE_VERIFY";
    String IS_USER_TRUST_POINT 	    	= "IS_USER_TRUST_POINT";
    String MAX_TRUST_POINT 	    	    = "MAX_TRUST_POINT";
    /**
     * These two hold lowercase values unlike the name-valued keys around them, so the key text
     * differs from the constant name.
     */
    String PROPERTY_REG_ID 	    	    = "registration_id";
    String PROPERTY_APP_VERSION 	    = "appVersion";
    String TRUST_POINT 	                = "TRUST_POINT";
    String TRUST_POINT_BUSINESS 	    = "TRUST_POINT_BUSINESS";
    String TRUST_POINT_ID 	    	    = "TRUST_POINT_ID";
    String USERNAME 	                = "USERNAME";
    String EMAIL 	                    = "EMAIL";
    String PASSWORD 	                = "PASSWORD";
    String NO_EMAIL_AVAILABLE	        = "NO_EMAIL_AVAILABLE";
    /**
     * Its value uses a hyphen where the constant name has an underscore.
     */
    String SERVICE_ID                   = "SERVICE-ID";
    String PARAM_TYPE 	    	        = "PARAM_TYPE";
    String REVIEW_COUNT 	    	    = "REVIEW_COUNT";
    String NOTIFICATION_TYPE 	        = "NOTIFICATION_TYPE";
    /**
     * This is a separate key from NOTIFICATION_TYPE: the trailing 1 in its value keeps entries
     * under the two constants apart, even though their names differ only in case.
     */
    String notificationType 	        = "NOTIFICATION_TYPE1";
    String NOTIFICATION_TITLE           = "NOTIFICATION_TITLE";
    String NOTIFICATION_MSG             = "NOTIFICATION_MSG";
    String PHOTO_SIZE                   = "PHOTO_SIZE";
    String PHOTO_TYPE 	                = "PHOTO_TYPE";
    String PHOTO_URL 	                = "PHOTO_URL";
	String CHECKBOX 	                = "CHECKBOX";
    String CHECKBOX_TITLE 	            = "CHECKBOX_TITLE";
    String CHECKBOX_ANSWER 	            = "CHECKBOX_ANSWER";
    String CHECKBOX_ANSWER_POS 	        = "CHECKBOX_ANSWER_POS";
    String CHECKBOX_ANSWER_PREV_POS 	= "CHECKBOX_ANSWER_PREV_POS";
	String RADIO_BTN 	                = "RADIO_BTN";
    String RADIO_BTN_TITLE 	            = "RADIO_BTN_TITLE";
    String RADIO_BTN_CURRENT_ANSWER 	= "RADIO_BTN_CURRENT_ANSWER";
	String RADIO_BTN_ANSWER 			= "RADIO_BTN_ANSWER";
	String RADIO_BTN_ANSWER_POS 		= "RADIO_BTN_ANSWER_POS";
    String REVIEW_TYPE                  = "REVIEW_TYPE";
    String REVIEW_DESC                  = "REVIEW_DESC";
    String REVIEW_ID                    = "REVIEW_ID";
    /**
     * Both values are the lowercase form of the constant names, like the two property keys above.
     */
    String LOCATION_LONG 	            = "location_long";
    String LOCATION_LAT 	            = "location_lat";
    String CURRENCY 	            = "CURRENCY";
    String USER_MESSAGE 	            = "USER_MESSAGE";

    String OPEN_USER_INFO = "OPEN_USER_INFO";
    String NEW_REQUEST_INFO = "NEW_REQUEST_INFO";
    String FROM_USER_BIZ = "FROM_USER_BIZ";
    String FOR_BIZ = "FOR_BIZ";
    String MY_REVIEW_INFO = "MY_REVIEW_INFO";
    String CURRENT_SERVICE_DESC = "CURRENT_SERVICE_DESC";
    /**
     * ACCEPTANCE and ACCEPTANCE_STATUS hold the same text, as do COMPLETION and COMPLETION_STATUS.
     * Any string-keyed lookup treats each pair as one key, so a write through either name replaces
     * the value read through the other.
     */
    String ACCEPTANCE = "ACCEPTANCE_STATUS";
    String COMPLETION = "COMPLETION_STATUS";
    String ACCEPTANCE_STATUS = "ACCEPTANCE_STATUS";
    String COMPLETION_STATUS = "COMPLETION_STATUS";
    String STORY = "STORY";
    String PAYMENT_REFERENCE_ID = "PAYMENT_REFERENCE_ID";
    String IS_LOAD = "IS_LOAD";
    String SUB_CATEGORIES = "SUB_CATEGORIES";
    String SUB_CATEGORY = "SUB_CATEGORY";
    String SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    String CURRENT_SERVICE_NAME = "CURRENT_SERVICE_NAME";
    String THEIR_BUSINESS_INFO = "THEIR_BUSINESS_INFO";
    String WALL_BLOG = "WALL_BLOG";
    String IS_GOOGLE_VERIFY = "IS_GOOGLE_VERIFY";
    String IS_FACEBOOK_VERIFY = "IS_FACEBOOK_VERIFY";


    String POSITION = "POSITION";
    String SERVICE_IMAGE = "SERVICE_IMAGE";
    String OFFER_AMOUNT = "OFFER_AMOUNT";

    String OFFER_DESC = "OFFER_DESC";
    /**
     * PAR_KEY has the same text as REQUEST_INFO, so both address the same entry. STATUS holds
     * REQUEST_STATUS, not its own name.
     */
    String PAR_KEY = "REQUEST_INFO";
    String STATUS = "REQUEST_STATUS";
    String FROM_SIGN_UP_LOGIN = "FROM_SIGN_UP_LOGIN";
    String FROM_TASK_CHAT = "FROM_TASK_CHAT";
    String IS_SEARCH = "IS_SEARCH";
    String IS_LIMIT_REACH = "IS_LIMIT_REACH";
    String MAINCAT_SEARCH_TIPS = "MAINCAT_SEARCH_TIPS";
    String ADD_SERVICE = "ADD_SERVICE";
    /**
     * These repeat the how-it-works addresses above as separate literals, so editing
     * HowItWorksUserURL or HowItWorksBuzzURL leaves them unchanged.
     */
    String PET_PARENT = "http://sampleco.example/howitworks/user";
    String PET_SERVICE_PROVIDER = "http://sampleco.example/howitworks/biz";
    String PRODUCT_PRICE = "PRODUCT_PRICE";
    String PRODUCT_TYPE = "PRODUCT_TYPE";
    String PRODUCT_CURRENCY = "PRODUCT_CURRENCY";
    String PRODUCT_DESC = "PRODUCT_DESC";
    String PRODUCT_NAME_N_DESC = "PRODUCT_NAME_N_DESC";
    String EDIT_REQUEST = "EDIT_REQUEST";
    String FROM_EDIT_PROFILE = "FROM_EDIT_PROFILE";
    String FROM_REQUEST_INFO = "FROM_REQUEST_INFO";
    String SUGGEST_FORM = "SUGGEST_FORM";
    String COMMENT_UUID = "COMMENT_UUID";
    String INDEX = "INDEX";
    String EDIT_PET_PHOTO = "EDIT_PET_PHOTO";
    String EDIT_PHOTOS = "EDIT_PHOTOS";
    String RELOAD_LIST = "RELOAD_LIST";
    String RELOAD_LIST2 = "RELOAD_LIST2";
    String ADD_LOC_INTENT_FILTER = "ADD_LOC_INTENT_FILTER";
    String FROM_CHAT = "FROM_CHAT";
    String MULTI_LOCATIONS = "MULTI_LOCATIONS";
    String FROM_AUTOCOMPLETE_LIST = "FROM_AUTOCOMPLETE_LIST";
    String UNREAD_SUPPORT = "UNREAD_SUPPORT";
    String PREVIEW = "PREVIEW";
    String IS_USER_REVIEW = "IS_USER_REVIEW";
    /**
     * The only int in the interface; like the strings, it is a compile-time constant inlined into
     * each class that reads it.
     */
    int CLICKELAPSED = 1000;
    String PRODUCT_COUNTRYID = "PRODUCT_COUNTRYID";

}
