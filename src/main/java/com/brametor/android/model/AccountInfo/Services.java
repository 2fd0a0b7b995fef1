/*
 * Jackson fills the sub-category list. Parceling uses writeList and readList rather than typed
 * lists, so each element goes through the parcel's generic value encoding.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The main service a Service is listed under, with its chosen sub-categories. Service parcels it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Services implements Parcelable {

    @JsonProperty("subCategory")
    private ArrayList<ServiceSubCategory> subCategory = new ArrayList<ServiceSubCategory>();

    public Services() {
    }

    public ArrayList<ServiceSubCategory> getSubCategory() {
        return subCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ServiceSubCategory is Serializable, so writeList serializes each element.
        dest.writeList(this.subCategory);
    }

    protected Services(Parcel in) {
        // readList appends to the given list, using ServiceSubCategory's class loader to rebuild
        // the elements.
        in.readList(this.subCategory, ServiceSubCategory.class.getClassLoader());
    }

    public static final Parcelable.Creator<Services> CREATOR = new Parcelable.Creator<Services>() {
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
