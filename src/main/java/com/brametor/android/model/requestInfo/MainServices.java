package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The mainServices object of a responder's ServiceInfo. No caller reads its keys; it is kept so
 * ServiceInfo can be mapped and parcelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MainServices implements Parcelable {

    public MainServices() {
    }

    protected MainServices(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MainServices> CREATOR = new Creator<MainServices>() {
        @Override
        public MainServices createFromParcel(Parcel source) {
            return new MainServices(source);
        }

        @Override
        public MainServices[] newArray(int size) {
            return new MainServices[size];
        }
    };
}
