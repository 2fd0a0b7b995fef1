/*
 * Maps an ActiveAndroid model onto the accountInfo table, where each public field marked @Column
 * becomes one column. Every column is stored as a String, including counts, dates and flags.
 * selectAll and getRowById read rows back through ActiveAndroid's Select builder. clearContent
 * wipes a row's data in place and writes it back, so the row and its id outlive the wipe.
 */
package com.brametor.android.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The SQL table is named accountInfo rather than after the class, so any query written by hand
 * must use this name.
 */
@Table(name = "accountInfo")
public class AccountTable extends Model {
	
	@Column(name = "href")
	public String href;
	
	@Column(name = "uuid")
	public String uuid;
	
	@Column(name = "token")
	public String token;

	@Column(name = "gender")
	public String gender;

	@Column(name = "aboutme")
	public String aboutme;
	
	@Column(name = "avatarImage")
	public String avatarImage;

	/**
	 * Credits are kept as text, so callers must parse the string before doing arithmetic with it.
	 */
	@Column(name = "credits")
	public String credits;

	/**
	 * Flag-like columns such as this one, and the verified columns below, hold strings rather than
	 * booleans, and clearContent sets them to the empty string.
	 */
	@Column(name = "isActive")
	public String isActive;

	@Column(name = "lastLoginDate")
	public String lastLoginDate;

	@Column(name = "createdDate")
	public String createdDate;

	@Column(name = "username")
	public String username;
	
	@Column(name = "email")
	public String email;
	
	@Column(name = "mobileCountryId")
	public String mobileCountryId;
	
	@Column(name = "mobileNum")
	public String mobileNum;
	
	@Column(name = "pushId")
	public String pushId;

	// Device Information
	@Column(name = "vendor")
	public String vendor;

	@Column(name = "osVersion")
	public String osVersion;
	
	@Column(name = "platform")
	public String platform;

	@Column(name = "model")
	public String model;
	
	@Column(name = "screenWidth")
	public String screenWidth;

	@Column(name = "screenHeight")
	public String screenHeight;

	@Column(name = "appVersion")
	public String appVersion;

	@Column(name = "referrer")
	public String referrer;
	
	@Column(name = "language")
	public String language;

	@Column(name = "serviceProvider")
	public String serviceProvider;
	
	@Column(name = "preferredCurrency")
	public String preferredCurrency;
	
	// Facebook Information
	@Column(name = "fbId")
	public String fbId;
	
	@Column(name = "fbEmail")
	public String fbEmail;
	
	@Column(name = "fbFirstName")
	public String fbFirstName;
	
	@Column(name = "fbLastName")
	public String fbLastName;
	
	@Column(name = "fbName")
	public String fbName;
	
	@Column(name = "fbGender")
	public String fbGender;
	
	@Column(name = "fbLink")
	public String fbLink;
	
	@Column(name = "fbLocale")
	public String fbLocale;
	
	@Column(name = "fbTimezone")
	public String fbTimezone;
	
	@Column(name = "fbUpdateTime")
	public String fbUpdateTime;
	
	@Column(name = "fbVerified")
	public String fbVerified;

	// verified info
	@Column(name = "emailVerified")
	public String emailVerified;
	
	@Column(name = "facebookVerified")
	public String facebookVerified;
	
	@Column(name = "mobileVerified")
	public String mobileVerified;
	
	@Column(name = "idVerified")
	public String idVerified;
	
	@Column(name = "googleVerified")
	public String googleVerified;

	@Column(name = "businessVerified")
	public String businessVerified;

	@Column(name = "proVerified")
	public String proVerified;
	
	// Gplus Information
	@Column(name = "gpName")
	public String gpName;
	
	@Column(name = "gpAvatar")
	public String gpAvatar;
		
	@Column(name = "gpEmail")
	public String gpEmail;
	
	@Column(name = "gpId")
	public String gpId;
	
	@Column(name = "gpLink")
	public String gpLink;
	
	// Subscription
	@Column(name = "subscriptionDate")
	public String subscriptionDate;

	@Column(name = "expireDate")
	public String expireDate;
	
	/**
	 * ActiveAndroid builds instances through this no-argument constructor when it turns query
	 * results into objects, so it must stay public and parameterless.
	 */
	public AccountTable() {
        super();
    }
    /**
     * Returns every row typed as the base Model, so each element has to be cast to AccountTable
     * before its fields can be read.
     */
    public static List<Model> selectAll(){
        return new Select().from(AccountTable.class).execute();
    }
    /**
     * The id column is the primary key ActiveAndroid adds to each model table; executeSingle
     * yields null when no row has this id.
     */
    public static AccountTable getRowById(long Id){
    	return new Select().from(AccountTable.class).where("id = ?",Id).executeSingle();
    }
    /**
     * Assigns the empty string, not null, to each column field and then saves, so later reads see
     * "" in every column. A null account throws NullPointerException at the first assignment. Any
     * new column must also be reset here, or its old value survives the clear.
     */
    public static void clearContent(AccountTable account){
    	account.href = "";
    	account.uuid = "";
    	account.token = "";
    	account.gender = "";
    	account.aboutme = "";    	
    	account.avatarImage = "";
    	account.credits = "";
    	account.isActive = "";
    	account.lastLoginDate = "";
    	account.createdDate = "";
    	account.username = "";
    	account.email = "";    	
    	account.mobileCountryId = "";
    	account.mobileNum = "";
    	account.pushId = "";
    	account.vendor = "";
    	account.osVersion = "";    	
    	account.platform = "";
    	account.model = "";
    	account.screenWidth = "";
    	account.screenHeight = "";
    	account.appVersion = "";    	
    	account.referrer = "";
    	account.language = "";
    	account.serviceProvider = "";
    	account.preferredCurrency = "";
    	account.fbId = "";    	
    	account.fbEmail = "";
    	account.fbFirstName = "";
    	account.fbLastName = "";
    	account.fbName = "";
    	account.fbGender = "";
    	account.fbLink = "";    	
    	account.fbLocale = "";
    	account.fbTimezone = "";
    	account.fbUpdateTime = "";
    	account.fbVerified = "";
    	account.emailVerified = "";    	
    	account.facebookVerified = "";
    	account.mobileVerified = "";
    	account.idVerified = "";
    	account.googleVerified = "";
		account.businessVerified = "";
		account.proVerified = "";
    	account.gpName = "";    	
    	account.gpAvatar = "";
    	account.gpEmail = "";
    	account.gpId = "";
    	account.gpLink = "";
    	account.subscriptionDate = "";

		account.expireDate = "";

        // Saving once after all assignments writes every blanked field in a single call; without
        // it the clear would exist only in memory.
        account.save();
    }
	
}
