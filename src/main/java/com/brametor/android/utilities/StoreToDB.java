/*
 * Copies the accountInfo object of server JSON responses into the local AccountTable record and
 * saves it. Sign-up and the three login variants reuse the row with id 1 if the table has any
 * rows, or build a new row otherwise. They then overwrite the core account, device and
 * verification columns, and the Facebook and Google variants also copy their provider fields. The
 * profile, currency and verify methods change only a few columns of the id-1 row. Every method
 * reads all the keys it needs before calling save, so a missing key throws a JSONException that is
 * caught and printed, and nothing is written.
 */
package com.brametor.android.utilities;

import android.util.Log;

import com.activeandroid.Model;
import com.brametor.android.db.AccountTable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; the persisted AccountTable row is the only state the
 * methods share.
 */
public class StoreToDB {

    /**
     * Handles a sign-up response, which must contain an accountInfo object; without it
     * getJSONObject throws, and the method only prints the trace.
     */
    public static void SignUp_response(JSONObject info){
        try {
            JSONObject accountInfo = info.getJSONObject("accountInfo");

            // The list is used only to test whether any row exists, and its size decides between
            // updating row 1 and inserting a new row. For example, an empty table gives size 0, so
            // a new AccountTable is built and save inserts it.
            List<Model> testrow = AccountTable.selectAll();
            Log.e("accounttable size", "Size = " + String.valueOf(testrow.size()));
            AccountTable row;
            if(testrow.size()>0) {
                // Reuses the row whose id is 1 even when the table holds several rows; any other
                // rows are left untouched.
                row = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                row = new AccountTable();
            }

            // JSONObject.get throws for an absent key, so every key from here on is required.
            // Numbers and booleans are stored in their string form (credits 5 becomes "5"), and a
            // JSON null is stored as the text from its toString.
            row.href = accountInfo.get("href").toString();
            // The server's id key is stored in the uuid column.
            row.uuid = accountInfo.get("id").toString();
            row.token = accountInfo.get("token").toString();
            row.avatarImage =  accountInfo.get("avatarImage").toString();
            row.credits =  accountInfo.get("credits").toString();
            row.isActive =  accountInfo.get("isActive").toString();
            row.lastLoginDate =  accountInfo.get("lastLoginDate").toString();
            row.createdDate =  accountInfo.get("createdDate").toString();

            row.username =  accountInfo.get("username").toString();
            row.email =  accountInfo.get("email").toString();
            row.mobileCountryId =  accountInfo.get("mobileCountryId").toString();
            row.mobileNum =  accountInfo.get("mobileNum").toString();
            row.pushId =  accountInfo.get("pushId").toString();
            row.vendor =  accountInfo.get("vendor").toString();
            row.osVersion =  accountInfo.get("osVersion").toString();
            row.platform =  accountInfo.get("platform").toString();
            row.model =  accountInfo.get("model").toString();
            row.appVersion =  accountInfo.get("appVersion").toString();
            row.screenWidth =  accountInfo.get("screenWidth").toString();
            row.screenHeight =  accountInfo.get("screenHeight").toString();
            // referrer is copied only on sign-up; the login variants leave the stored value as it
            // was.
            row.referrer =  accountInfo.get("referrer").toString();

            row.language =  accountInfo.get("language").toString();
            row.serviceProvider =  accountInfo.get("serviceProvider").toString();
            row.preferredCurrency =  accountInfo.get("preferredCurrency").toString();
            // The expiry and subscription dates are not read from the response; they are reset to
            // the string "0".
            row.expireDate =  "0";
            row.subscriptionDate =  "0";

            //verification status
            if(accountInfo.has("emailVerified")){
                // If emailVerified is present, all seven verification keys are required, and a
                // missing one makes getString throw before save. If emailVerified is absent, the
                // verification columns keep their previous values, or stay unset on a new row.
                row.emailVerified = accountInfo.getString("emailVerified");
                row.facebookVerified = accountInfo.getString("facebookVerified");
                row.mobileVerified = accountInfo.getString("mobileVerified");
                row.idVerified = accountInfo.getString("idVerified");
                row.googleVerified = accountInfo.getString("googleVerified");
                row.businessVerified = accountInfo.getString("businessVerified");
                row.proVerified = accountInfo.getString("proVerified");
            }

            // save is the last step, so a failed read above leaves the database unchanged;
            // ActiveAndroid's save inserts a new row or updates the existing one.
            row.save();

            Log.d("brametor/signUp", "AccountInfo saved to database!");
        }catch (Exception e){
            // Any exception ends here, and callers get no signal that the save did not happen.
            e.printStackTrace();
        }
    }

    /**
     * Changes only preferredCurrency on row 1 and never creates a row. Only JSONException is
     * caught here, so other runtime exceptions reach the caller.
     */
    public static void Edit_Currency_Response(JSONObject result){
        try {
            JSONObject accountInfo = result.getJSONObject("accountInfo");
            AccountTable row = AccountTable.getRowById(1L);
            // getString turns a non-string value into text and throws if the key is missing, in
            // which case save is skipped.
            row.preferredCurrency = accountInfo.getString("preferredCurrency");
            row.save();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Applies an edited profile by overwriting only the identity and contact columns. Token,
     * credits, device details and verification flags keep their stored values.
     */
    public static void Edit_Profile_response(JSONObject info){
        try{
            JSONObject accountInfo = info.getJSONObject("accountInfo");

            List<Model> testrow = AccountTable.selectAll();
            Log.e("accounttable size", "Size = " + String.valueOf(testrow.size()));
            AccountTable row;
            // Uses the same existence test as sign-up; on an empty table the new row gets only the
            // eight columns set below.
            if(testrow.size()>0) {
                row = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                row = new AccountTable();
            }

            row.href = accountInfo.get("href").toString();
            row.uuid = accountInfo.get("id").toString();
            row.avatarImage =  accountInfo.get("avatarImage").toString();

            row.username =  accountInfo.get("username").toString();
            row.language =  accountInfo.get("language").toString();
            row.email =  accountInfo.get("email").toString();
            row.mobileCountryId =  accountInfo.get("mobileCountryId").toString();
            row.mobileNum =  accountInfo.get("mobileNum").toString();

            row.save();

            Log.d("brametor/signUp", "AccountInfo saved to database!");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the stored account after a login. It writes the same columns as sign-up except
     * referrer and resets the expiry and subscription dates in the same way.
     */
    public static void login_response(JSONObject info){
        try {
            JSONObject accountInfo = info.getJSONObject("accountInfo");

            List<Model> testrow = AccountTable.selectAll();
            Log.e("accounttable size", "Size = " + String.valueOf(testrow.size()));
            AccountTable row;
            if(testrow.size()>0) {
                row = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                row = new AccountTable();
            }

            // Unlike the profile edit, every core key is required here, including token, credits
            // and all the device fields.
            row.href = accountInfo.get("href").toString();
            row.uuid = accountInfo.get("id").toString();
            row.token = accountInfo.get("token").toString();
            row.avatarImage =  accountInfo.get("avatarImage").toString();
            row.credits =  accountInfo.get("credits").toString();
            row.isActive =  accountInfo.get("isActive").toString();
            row.lastLoginDate =  accountInfo.get("lastLoginDate").toString();
            row.createdDate =  accountInfo.get("createdDate").toString();

            row.username =  accountInfo.get("username").toString();
            row.email =  accountInfo.get("email").toString();
            row.mobileCountryId =  accountInfo.get("mobileCountryId").toString();
            row.mobileNum =  accountInfo.get("mobileNum").toString();
            row.pushId =  accountInfo.get("pushId").toString();
            row.vendor =  accountInfo.get("vendor").toString();
            row.osVersion =  accountInfo.get("osVersion").toString();
            row.platform =  accountInfo.get("platform").toString();
            row.model =  accountInfo.get("model").toString();
            row.appVersion =  accountInfo.get("appVersion").toString();
            row.screenWidth =  accountInfo.get("screenWidth").toString();
            row.screenHeight =  accountInfo.get("screenHeight").toString();
            row.language =  accountInfo.get("language").toString();
            row.serviceProvider =  accountInfo.get("serviceProvider").toString();
            row.preferredCurrency =  accountInfo.get("preferredCurrency").toString();
            row.expireDate =  "0";
            row.subscriptionDate =  "0";

            //verification status
            if(accountInfo.has("emailVerified")){
                // The same all-or-nothing rule as sign-up applies: once emailVerified is present,
                // the other six keys must be present too.
                row.emailVerified = accountInfo.getString("emailVerified");
                row.facebookVerified = accountInfo.getString("facebookVerified");
                row.mobileVerified = accountInfo.getString("mobileVerified");
                row.idVerified = accountInfo.getString("idVerified");
                row.googleVerified = accountInfo.getString("googleVerified");
                row.businessVerified = accountInfo.getString("businessVerified");
                row.proVerified = accountInfo.getString("proVerified");
            }

            row.save();

            Log.d("brametor/login", "AccountInfo updated in database!");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles a Facebook login by storing the eleven fb-prefixed columns and then the same core
     * columns as login_response.
     */
    public static void fb_login_response(JSONObject info){
        try {
            JSONObject accountInfo = info.getJSONObject("accountInfo");

            List<Model> testrow = AccountTable.selectAll();
            Log.e("accounttable size", "Size = " + String.valueOf(testrow.size()));
            AccountTable row;
            if(testrow.size()>0) {
                row = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                row = new AccountTable();
            }

            // The fb keys are read first, so a response lacking any of them throws before the core
            // columns are touched, and save is never reached.
            row.fbId = accountInfo.getString("fbId");
            row.fbEmail = accountInfo.getString("fbEmail");
            row.fbFirstName = accountInfo.getString("fbFirstName");
            row.fbLastName = accountInfo.getString("fbLastName");
            row.fbName = accountInfo.getString("fbName");
            row.fbGender = accountInfo.getString("fbGender");
            row.fbLink = accountInfo.getString("fbLink");
            row.fbLocale = accountInfo.getString("fbLocale");
            row.fbTimezone = accountInfo.getString("fbTimezone");
            row.fbUpdateTime = accountInfo.getString("fbUpdateTime");
            row.fbVerified = accountInfo.getString("fbVerified");

            // From here the body matches login_response, including the required keys, the reset
            // dates and the verification block.
            row.href = accountInfo.get("href").toString();
            row.uuid = accountInfo.get("id").toString();
            row.token = accountInfo.get("token").toString();
            row.avatarImage =  accountInfo.get("avatarImage").toString();
            row.credits =  accountInfo.get("credits").toString();
            row.isActive =  accountInfo.get("isActive").toString();
            row.lastLoginDate =  accountInfo.get("lastLoginDate").toString();
            row.createdDate =  accountInfo.get("createdDate").toString();

            row.username =  accountInfo.get("username").toString();
            row.email =  accountInfo.get("email").toString();
            row.mobileCountryId =  accountInfo.get("mobileCountryId").toString();
            row.mobileNum =  accountInfo.get("mobileNum").toString();
            row.pushId =  accountInfo.get("pushId").toString();
            row.vendor =  accountInfo.get("vendor").toString();
            row.osVersion =  accountInfo.get("osVersion").toString();
            row.platform =  accountInfo.get("platform").toString();
            row.model =  accountInfo.get("model").toString();
            row.appVersion =  accountInfo.get("appVersion").toString();
            row.screenWidth =  accountInfo.get("screenWidth").toString();
            row.screenHeight =  accountInfo.get("screenHeight").toString();
            row.language =  accountInfo.get("language").toString();
            row.serviceProvider =  accountInfo.get("serviceProvider").toString();
            row.preferredCurrency =  accountInfo.get("preferredCurrency").toString();
            row.expireDate =  "0";
            row.subscriptionDate =  "0";

            //verification status
            if(accountInfo.has("emailVerified")){
                row.emailVerified = accountInfo.getString("emailVerified");
                row.facebookVerified = accountInfo.getString("facebookVerified");
                row.mobileVerified = accountInfo.getString("mobileVerified");
                row.idVerified = accountInfo.getString("idVerified");
                row.googleVerified = accountInfo.getString("googleVerified");
                row.businessVerified = accountInfo.getString("businessVerified");
                row.proVerified = accountInfo.getString("proVerified");
            }

            row.save();

            Log.d("brametor/login", "AccountInfo updated in database!");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Google counterpart of the Facebook login: it stores five gp-prefixed columns and then the
     * shared core columns.
     */
    public static void gplus_login_response(JSONObject info){
        try {
            JSONObject accountInfo = info.getJSONObject("accountInfo");

            List<Model> testrow = AccountTable.selectAll();
            Log.e("accounttable size", "Size = " + String.valueOf(testrow.size()));
            AccountTable row;
            if(testrow.size()>0) {
                row = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                row = new AccountTable();
            }

            // The gp keys are all required; a missing one throws before any core column is copied
            // and before save.
            row.gpName = accountInfo.getString("gpName");
            row.gpEmail = accountInfo.getString("gpEmail");
            row.gpLink = accountInfo.getString("gpLink");
            row.gpId = accountInfo.getString("gpId");
            row.gpAvatar = accountInfo.getString("gpAvatar");

            // From here the body matches login_response, with the same required keys and reset
            // dates.
            row.href = accountInfo.get("href").toString();
            row.uuid = accountInfo.get("id").toString();
            row.token = accountInfo.get("token").toString();
            row.avatarImage =  accountInfo.get("avatarImage").toString();
            row.credits =  accountInfo.get("credits").toString();
            row.isActive =  accountInfo.get("isActive").toString();
            row.lastLoginDate =  accountInfo.get("lastLoginDate").toString();
            row.createdDate =  accountInfo.get("createdDate").toString();

            row.username =  accountInfo.get("username").toString();
            row.email =  accountInfo.get("email").toString();
            row.mobileCountryId =  accountInfo.get("mobileCountryId").toString();
            row.mobileNum =  accountInfo.get("mobileNum").toString();
            row.pushId =  accountInfo.get("pushId").toString();
            row.vendor =  accountInfo.get("vendor").toString();
            row.osVersion =  accountInfo.get("osVersion").toString();
            row.platform =  accountInfo.get("platform").toString();
            row.model =  accountInfo.get("model").toString();
            row.appVersion =  accountInfo.get("appVersion").toString();
            row.screenWidth =  accountInfo.get("screenWidth").toString();
            row.screenHeight =  accountInfo.get("screenHeight").toString();
            row.language =  accountInfo.get("language").toString();
            row.serviceProvider =  accountInfo.get("serviceProvider").toString();
            row.preferredCurrency =  accountInfo.get("preferredCurrency").toString();
            row.expireDate =  "0";
            row.subscriptionDate =  "0";

            //verification status
            if(accountInfo.has("emailVerified")){
                row.emailVerified = accountInfo.getString("emailVerified");
                row.facebookVerified = accountInfo.getString("facebookVerified");
                row.mobileVerified = accountInfo.getString("mobileVerified");
                row.idVerified = accountInfo.getString("idVerified");
                row.googleVerified = accountInfo.getString("googleVerified");
                row.businessVerified = accountInfo.getString("businessVerified");
                row.proVerified = accountInfo.getString("proVerified");
            }

            row.save();

            Log.d("brametor/login", "AccountInfo updated in database!");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Links Facebook data to an account already stored locally. It looks up only the row with id
     * 1, so a prior sign-up or login must have saved that row.
     */
    public static void fb_verify_response(JSONObject response){
        try {
            JSONObject accountInfo = response.getJSONObject("accountInfo");

            Log.d("brametor/verifyFB", "Start saving fb data!");
            //updateData in DB
            AccountTable row = AccountTable.getRowById(1L);

            // All eleven fb keys must be present; if one is missing, save is not reached and
            // facebookVerified keeps its old value.
            row.fbId = accountInfo.getString("fbId");
            row.fbEmail = accountInfo.getString("fbEmail");
            row.fbFirstName = accountInfo.getString("fbFirstName");
            row.fbLastName = accountInfo.getString("fbLastName");
            row.fbName = accountInfo.getString("fbName");
            row.fbGender = accountInfo.getString("fbGender");
            row.fbLink = accountInfo.getString("fbLink");
            row.fbLocale = accountInfo.getString("fbLocale");
            row.fbTimezone = accountInfo.getString("fbTimezone");
            row.fbUpdateTime = accountInfo.getString("fbUpdateTime");
            row.fbVerified = accountInfo.getString("fbVerified");

            // facebookVerified is set to "1" here rather than read from the response, while the
            // separate fbVerified column holds the server's value.
            row.facebookVerified = "1";

            row.save();
            Log.d("brametor/login", "AccountInfo updated in database!");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Google counterpart of fb_verify_response, with the same requirement that row 1 already
     * exists.
     */
    public static void gplus_verify_response(JSONObject response){
        try {
            JSONObject accountInfo = response.getJSONObject("accountInfo");

            Log.d("brametor/verifyFB", "Start saving gplus data!");
            //updateData in DB
            AccountTable row = AccountTable.getRowById(1L);

            // All five gp keys must be present, or save is skipped and googleVerified stays as it
            // was.
            row.gpName = accountInfo.getString("gpName");
            row.gpEmail = accountInfo.getString("gpEmail");
            row.gpLink = accountInfo.getString("gpLink");
            row.gpId = accountInfo.getString("gpId");
            row.gpAvatar = accountInfo.getString("gpAvatar");

            // googleVerified is marked "1" here once all five gp keys have been read.
            row.googleVerified = "1";

            row.save();
            Log.d("brametor/login", "AccountInfo updated in database!");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
