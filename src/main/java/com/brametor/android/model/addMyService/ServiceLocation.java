/*
 * Stores one location's coordinates and address parts, and can build a single-line full address
 * from them. It is Serializable so that ServiceInfo and ServiceInfo2 can put it into a Parcel.
 * Every address getter and setter passes through detect, which turns null into an empty string.
 * Jackson, which uses these public accessors, therefore never stores null for those parts.
 * setAddress must be called explicitly to recompute fullAddress after the parts change.
 */
package com.brametor.android.model.addMyService;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceLocation implements Serializable
{

    /**
     * Coordinates default to 0.0 when they are never set.
     */
    double latitude ;
    double longitude;

    String street;
    String building;
    String city;
    String state;
    String country;
    String postcode;
    String fullAddress;

    public String getStreet() {

        return detect(street);
    }

    public void setStreet(String street) {
        this.street = detect(street);
    }

    public String getBuilding() {
        return  detect(building);
    }

    public void setBuilding(String building) {
        this.building = detect(building);
    }

    public String getCity() {
        return detect(city);
    }

    public void setCity(String city) {
        this.city = detect(city);
    }

    public String getState() {
        return detect(state);
    }

    public void setState(String state) {
        this.state = detect(state);
    }

    public String getCountry() {
        return detect(country);
    }

    public void setCountry(String country) {
        this.country = detect(country);
    }

    public String getPostcode() {
        return detect(postcode);
    }

    public void setPostcode(String postcode) {
        this.postcode = detect(postcode);
    }

    public void setAddress()
    {
        // Appends ", " only after non-empty street, building, city and state. Postcode and country
        // are added as they are, with a space after the postcode. For example, street "Main St",
        // building "", postcode "1000", city "X", state "" and country "Y" give "Main St, 1000 X,
        // Y".
        fullAddress = detectAddress(street) + detectAddress(building) + postcode + " " + detectAddress(city) + detectAddress(state) + country;
    }


    /**
     * Excluded from JSON output. It returns the raw country field without detect, so it can be
     * null.
     */
    @JsonIgnore
    public String getGeocodeAddress()
    {
        return  country;
    }

    public String detectAddress(String addr)
    {
        if(addr == null || addr.equals(""))
            return  "";
        else
            return addr + ", ";
    }

    public String detect(String addr)
    {
        if(addr == null || addr.equals(""))
            return  "";
        else
            return addr ;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    int countryId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    int status;

    public void print() {

        // Logs at error level, so the line also shows when logs are filtered down to errors.
        Log.e("MultiLocations", "lat= " + latitude + ", lng= " + longitude + "\n FullAddr= " + fullAddress);
    }
}
