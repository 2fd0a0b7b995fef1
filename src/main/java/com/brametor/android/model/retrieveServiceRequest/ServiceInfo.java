/*
 * A service's name, rating count, integer rating and a UserInfo, parsed from JSON and passed
 * between Android components as a Parcelable. The UserInfo here is the retrieveServices type,
 * parceled through writeParcelable, so that class must itself be Parcelable. writeToParcel emits
 * userServiceName, numberOfRatings, rating, userInfo, and the Parcel constructor reads them back
 * in that fixed order.
 */
package com.brametor.android.model.retrieveServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.model.retrieveServices.UserInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable {

    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("numberOfRatings")
    private int numberOfRatings;
    @JsonProperty("rating")
    private int rating;
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public ServiceInfo() {
    }

    public String getUserServiceName() {
        return userServiceName;
    }

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public int getRating() {
        return rating;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    protected ServiceInfo(Parcel in) {
        this.userServiceName = in.readString();
        this.numberOfRatings = in.readInt();
        this.rating = in.readInt();
        // Giving UserInfo's class loader lets Parcel resolve the concrete class stored by
        // writeParcelable; userInfo must be read last because it was written last.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userServiceName);
        dest.writeInt(this.numberOfRatings);
        dest.writeInt(this.rating);
        dest.writeParcelable(this.userInfo, flags);
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
