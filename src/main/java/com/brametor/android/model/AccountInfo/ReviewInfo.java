/*
 * Jackson binds the review count and the items. writeToParcel writes the count and then the typed
 * list, and the Parcel constructor reads them back in that order.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Reviews of a user or service: the total count and one page of items. AccountInfo parcels it, and
 * screens pass it in Intents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reviewCount",
        "items"
})
public class ReviewInfo implements Parcelable {

    @JsonProperty("reviewCount")
    private int reviewCount;
    @JsonProperty("items")
    private ArrayList<Item> items = new ArrayList<Item>();

    public ReviewInfo() {
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public ArrayList<Item> getItems() {
        // Returns the live list, so a caller's edits change this object.
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reviewCount);
        // The items are written as a typed list, so the reader must use Item.CREATOR to match.
        dest.writeTypedList(this.items);
    }

    protected ReviewInfo(Parcel in) {
        this.reviewCount = in.readInt();
        this.items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Parcelable.Creator<ReviewInfo> CREATOR = new Parcelable.Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel source) {
            return new ReviewInfo(source);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
        }
    };
}
