/*
 * Jackson model of a service id with its subcategory list, which can also travel in a Parcel. The
 * Parcel holds the id string and then the list written as one Serializable object. The protected
 * constructor reads them back in that same order, and CREATOR calls that constructor. Any new
 * field has to be written and read at the same position.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Services implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("subCategory")
    private ArrayList<ServiceSubCategory> subCategory;

    public Services() {
    }

    public String getId() {
        return id;
    }

    public ArrayList<ServiceSubCategory> getSubCategory() {
        return subCategory;
    }

    protected Services(Parcel in) {
        this.id = in.readString();
        // The unchecked cast holds because writeToParcel stored the ArrayList itself, whose
        // elements are Serializable.
        this.subCategory = (ArrayList<ServiceSubCategory>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeSerializable(this.subCategory);
    }

    public static final Creator<Services> CREATOR = new Creator<Services>() {
        @Override
        public Services createFromParcel(Parcel source) {
            return new Services(source);
        }

        @Override
        public Services[] newArray(int size) {
            return new Services[size];
        }
    };
}
