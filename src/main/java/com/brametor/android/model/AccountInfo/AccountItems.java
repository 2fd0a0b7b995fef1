/*
 * Wraps one AccountInfo so the account can be read from JSON, with unknown keys ignored, and
 * passed between Android components as a Parcel holding a single nested Parcelable.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountItems implements Parcelable
{

    AccountInfo accountInfo;

    public AccountItems() {
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null accountInfo is written as a null marker and comes back as null from the Parcel
        // constructor.
        dest.writeParcelable(this.accountInfo, 0);
    }

    protected AccountItems(Parcel in) {
        this.accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AccountItems> CREATOR = new Parcelable.Creator<AccountItems>() {
        @Override
        public AccountItems createFromParcel(Parcel source) {
            return new AccountItems(source);
        }

        @Override
        public AccountItems[] newArray(int size) {
            return new AccountItems[size];
        }
    };
}
