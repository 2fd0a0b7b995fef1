/*
 * Carries a review count and its list of ReviewItems, filled by Jackson from the reviewCount and
 * items keys, and passes both through Android parcels. The parcel holds the count as an int
 * followed by the typed list; each entry is written and rebuilt through ReviewItems' own
 * writeToParcel and CREATOR.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewInfo implements Parcelable {

    @JsonProperty("reviewCount")
    private int reviewCount;
    @JsonProperty("items")
    private ArrayList<ReviewItems> items;

    public ReviewInfo() {
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public ArrayList<ReviewItems> getItems() {
        return items;
    }

    protected ReviewInfo(Parcel in) {
        this.reviewCount = in.readInt();
        // createTypedArrayList pairs with writeTypedList below; a null list written there is read
        // back as null rather than as an empty list.
        this.items = in.createTypedArrayList(ReviewItems.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reviewCount);
        dest.writeTypedList(this.items);
    }

    public static final Creator<ReviewInfo> CREATOR = new Creator<ReviewInfo>() {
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
