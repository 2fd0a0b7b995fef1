/*
 * Maps the responses to a request, a total count and a list of Item entries, and can be parcelled
 * as part of RequestInfo.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseInfo implements Parcelable {

    /**
     * A primitive, so a missing key reads as 0 even if items holds entries.
     */
    @JsonProperty("totalResponses")
    private int totalResponses;
    @JsonProperty("items")
    private ArrayList<Item> items;

    public ResponseInfo() {
    }

    public int getTotalResponses() {
        return totalResponses;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    protected ResponseInfo(Parcel in) {
        this.totalResponses = in.readInt();
        // createTypedArrayList rebuilds each entry with Item.CREATOR after reading the length that
        // writeTypedList wrote. A null list is written as length -1 and comes back as null; an
        // empty list comes back empty.
        this.items = in.createTypedArrayList(Item.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalResponses);
        dest.writeTypedList(this.items);
    }

    public static final Creator<ResponseInfo> CREATOR = new Creator<ResponseInfo>() {
        @Override
        public ResponseInfo createFromParcel(Parcel source) {
            return new ResponseInfo(source);
        }

        @Override
        public ResponseInfo[] newArray(int size) {
            return new ResponseInfo[size];
        }
    };
}
