/*
 * Holds a task's service address and coordinates as read from JSON by Jackson, and is Serializable
 * so it can travel inside other models. The six text parts, street through postcode, pass through
 * detect both when set and when read, so their getters return an empty string instead of null.
 * fullAddress and the numeric fields are stored exactly as given.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceLocation implements Serializable {

    String street;
    String building;
    String city;
    String state;
    String country;
    String postcode;
    String fullAddress;
    /**
     * latitude, longitude, countryId and status are primitives, so keys missing from the JSON
     * leave them at 0.
     */
    double latitude;
    double longitude;
    int countryId;
    int status;

    public String getStreet() {
        return detect(street);
    }

    public void setStreet(String street) {
        this.street = detect(street);
    }

    public String getBuilding() {
        return detect(building);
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

    /**
     * Maps null to an empty string and returns every other value unchanged. For example,
     * detect(null) gives an empty string and detect("Main St") gives "Main St"; the empty-string
     * branch returns the same value it tested.
     */
    public String detect(String addr) {
        return ((addr == null)||( addr.equals("") )) ? "" : addr;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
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

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
