/*
 * Jackson fills items from the "items" array. Parceling writes the list with writeTypedList and
 * reads it back through Item_.CREATOR, so Item_ must be Parcelable.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The rate entries (Item_) of a Service. Service parcels it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RatesInfo implements Parcelable {

    @JsonProperty("items")
    private ArrayList<Item_> items = new ArrayList<Item_>();

    public RatesInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written with its own writeToParcel. A null list is written as length -1,
        // and createTypedArrayList then returns null.
        dest.writeTypedList(this.items);
    }

    protected RatesInfo(Parcel in) {
        this.items = in.createTypedArrayList(Item_.CREATOR);
    }

    public static final Parcelable.Creator<RatesInfo> CREATOR = new Parcelable.Creator<RatesInfo>() {
        @Override
        public RatesInfo createFromParcel(Parcel source) {
            return new RatesInfo(source);
        }

        @Override
        public RatesInfo[] newArray(int size) {
            return new RatesInfo[size];
        }
    };
}
