/*
 * Maps a subscription payment result, holding its start date, expiry date and reference as text,
 * and lets it travel between Android components as a Parcelable.
 */
package com.brametor.android.model.rapidPro;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentInfo implements Parcelable {

    @JsonProperty("subscriptionDate")
    private String subscriptionDate;
    @JsonProperty("expireDate")
    private String expireDate;
    @JsonProperty("reference")
    private String reference;

    public PaymentInfo() {
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getReference() {
        return reference;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: subscriptionDate,
     * expireDate, reference. Since all are strings, swapping two lines would not fail but would
     * silently exchange the values.
     */
    protected PaymentInfo(Parcel in) {
        this.subscriptionDate = in.readString();
        this.expireDate = in.readString();
        this.reference = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subscriptionDate);
        dest.writeString(this.expireDate);
        dest.writeString(this.reference);
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
