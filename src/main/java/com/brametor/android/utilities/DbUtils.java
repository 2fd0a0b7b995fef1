/*
 * Each getter runs its own query through account() and reads one field of the row that comes back,
 * so a run of getters makes one query apiece and each sees the table as it is at that moment.
 * getUuid, getToken and getUsername are static; the other getters are instance methods, so callers
 * need a DbUtils object for them.
 */
package com.brametor.android.utilities;

import com.activeandroid.query.Select;
import com.brametor.android.db.AccountTable;

/**
 * Reads the signed-in account kept in AccountTable. Each getter returns null when no account row
 * exists.
 */
public class DbUtils {

    /**
     * ActiveAndroid's executeSingle gives one AccountTable row, or null when the table is empty;
     * there is no where clause, so when more than one row is stored, the first row the query
     * yields is used.
     */
    private static AccountTable account() {
        return new Select().from(AccountTable.class).executeSingle();
    }

    public static String getUuid() {
        // This null check turns a signed-out state (no row) into a null result instead of a
        // NullPointerException, and every getter below repeats it.
        AccountTable a = account();
        return a == null ? null : a.uuid;
    }

    public static String getToken() {
        AccountTable a = account();
        return a == null ? null : a.token;
    }

    public static String getUsername() {
        AccountTable a = account();
        return a == null ? null : a.username;
    }

    /**
     * From here on the getters are instance methods, though none of them reads any instance state.
     */
    public String getEmail() {
        AccountTable a = account();
        return a == null ? null : a.email;
    }

    public String getMobileNum() {
        AccountTable a = account();
        return a == null ? null : a.mobileNum;
    }

    public String getMobileCountryId() {
        AccountTable a = account();
        return a == null ? null : a.mobileCountryId;
    }

    public String getPreferredCurrency() {
        AccountTable a = account();
        return a == null ? null : a.preferredCurrency;
    }

    public String getAvatarImage() {
        AccountTable a = account();
        return a == null ? null : a.avatarImage;
    }

    public String getCredits() {
        AccountTable a = account();
        return a == null ? null : a.credits;
    }

    public String getAboutme() {
        AccountTable a = account();
        return a == null ? null : a.aboutme;
    }

    public String getFbName() {
        AccountTable a = account();
        return a == null ? null : a.fbName;
    }

    public String getProVerified() {
        AccountTable a = account();
        return a == null ? null : a.proVerified;
    }

    public String getEmailVerified() {
        AccountTable a = account();
        return a == null ? null : a.emailVerified;
    }

    public String getFacebookVerified() {
        AccountTable a = account();
        return a == null ? null : a.facebookVerified;
    }

    public String getGoogleVerified() {
        AccountTable a = account();
        return a == null ? null : a.googleVerified;
    }

    public String getMobileVerified() {
        AccountTable a = account();
        return a == null ? null : a.mobileVerified;
    }

    public String getIdVerified() {
        AccountTable a = account();
        return a == null ? null : a.idVerified;
    }

    public String getBusinessVerified() {
        AccountTable a = account();
        return a == null ? null : a.businessVerified;
    }
}
