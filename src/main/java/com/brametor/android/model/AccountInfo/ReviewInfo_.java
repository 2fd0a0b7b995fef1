/*
 * Jackson binds the count and the items. writeToParcel writes the int and then the typed list, and
 * the Parcel constructor reads them in the same order using Item.CREATOR.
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
 * The reviewInfo object nested in a Service; same shape as ReviewInfo. Service parcels it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reviewCount",
        "items"
})
public class ReviewInfo_ implements Parcelable {

    @JsonProperty("reviewCount")
    private int reviewCount;
    @JsonProperty("items")
    private ArrayList<Item> items = new ArrayList<Item>();

    public ReviewInfo_() {
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public ArrayList<Item> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reviewCount);
        // Must stay in step with the Parcel constructor: the int first, then the list.
        dest.writeTypedList(this.items);
    }

    protected ReviewInfo_(Parcel in) {
        this.reviewCount = in.readInt();
        this.items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Parcelable.Creator<ReviewInfo_> CREATOR = new Parcelable.Creator<ReviewInfo_>() {
        @Override
        public ReviewInfo_ createFromParcel(Parcel source) {
            return new ReviewInfo_(source);
        }

        @Override
        public ReviewInfo_[] newArray(int size) {
            return new ReviewInfo_[size];
        }
    };
}
