/*
 * Holds the list of Item_ rates that Jackson binds from the items key, and passes it between
 * Android components as a Parcelable. writeToParcel turns the list into a single string with
 * JsonUtil.toJson, and the Parcel constructor turns that string back into an Item_ array with
 * JsonUtil.toModel before copying it into a new ArrayList.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.utilities.JsonUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rates of a service. Item_ is neither Parcelable nor Serializable, so the parcel carries the
 * items as JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RatesInfo implements Parcelable {

    @JsonProperty("items")
    private ArrayList<Item_> items;

    public RatesInfo() {
    }

    public ArrayList<Item_> getItems() {
        return items;
    }

    protected RatesInfo(Parcel in) {
        Item_[] items = JsonUtil.toModel(in.readString(), Item_[].class);
        // A null result keeps items null instead of failing in Arrays.asList; copying into an
        // ArrayList gives a resizable list, since Arrays.asList alone is fixed-size.
        this.items = items == null ? null : new ArrayList<>(Arrays.asList(items));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtil.toJson(this.items));
    }

    public static final Creator<RatesInfo> CREATOR = new Creator<RatesInfo>() {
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
