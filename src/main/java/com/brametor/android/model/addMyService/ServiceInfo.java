/*
 * Holds one user service: its name, plain and JSON descriptions, a list of service strings, a
 * status code, locations, image strings and rates. Jackson reaches the package-private fields only
 * through the public getters and setters, because none of them carry annotations. Unknown JSON
 * keys are ignored. The Parcel format writes eight values in a fixed order, and the protected
 * constructor reads them back in that same order. Rates are parceled as typed Parcelables, while
 * locations, which are only Serializable, go through writeList.
 */
package com.brametor.android.model.addMyService;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable
{

    String userServiceName;
    public ArrayList<RatesInfo> getRatesInfo() {
        return ratesInfo;
    }

    public void setRatesInfo(ArrayList<RatesInfo> ratesInfo) {
        this.ratesInfo = ratesInfo;
    }

    ArrayList<RatesInfo> ratesInfo;
    public String getUserServiceDescriptionJson() {
        return userServiceDescriptionJson;
    }

    public void setUserServiceDescriptionJson(String userServiceDescriptionJson) {
        this.userServiceDescriptionJson = userServiceDescriptionJson;
    }

    String userServiceDescriptionJson;


    String userServiceDescription;

    public ArrayList<String> getServices() {
        return services;
    }

    public void setServices(ArrayList<String> services) {
        this.services = services;
    }

    public String getUserServiceName() {
        return userServiceName;
    }

    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }



    ArrayList<String> services;
    /**
     * A plain int, so when JSON or a Parcel does not set it, it stays 0.
     */
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    ArrayList<ServiceLocation> serviceLocation;

    public ArrayList<String> getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(ArrayList<String> serviceImage) {
        this.serviceImage = serviceImage;
    }

    ArrayList<String> serviceImage;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here defines the Parcel layout that the constructor at the bottom must
        // mirror.
        dest.writeStringList(this.services);
        dest.writeString(this.userServiceName);
        dest.writeString(this.userServiceDescription);
        dest.writeString(this.userServiceDescriptionJson);
        dest.writeInt(this.status);
        // writeList writes each element with its own type marker. Because ServiceLocation is
        // Serializable and not Parcelable, each element goes through Java serialization.
        dest.writeList(this.serviceLocation);
        dest.writeStringList(this.serviceImage);
        // Delegates to RatesInfo.writeToParcel for each element. A null list is written as a null
        // marker.
        dest.writeTypedList(this.ratesInfo);
    }

    public ServiceInfo() {
    }

    protected ServiceInfo(Parcel in) {
        this.services = in.createStringArrayList();
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        this.userServiceDescriptionJson = in.readString();
        this.status = in.readInt();
        // readList fills an existing list and needs a non-null target. Because of that, a
        // serviceLocation written as null is read back as an empty list, unlike services,
        // serviceImage and ratesInfo, which come back null.
        this.serviceLocation = new ArrayList<ServiceLocation>();
        // The class loader lets the Parcel resolve ServiceLocation when it deserializes each
        // element.
        in.readList(this.serviceLocation, ServiceLocation.class.getClassLoader());
        this.serviceImage = in.createStringArrayList();
        this.ratesInfo = in.createTypedArrayList(RatesInfo.CREATOR);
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
