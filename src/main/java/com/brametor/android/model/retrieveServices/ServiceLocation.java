/*
 * Holds one address with coordinates, filled by Jackson through its setters and passed around by
 * Java serialization. The six address-part strings are normalized on both write and read, so the
 * accessors never return null for them. fullAddress and the numeric fields are stored exactly as
 * given.
 */
package com.brametor.android.model.retrieveServices;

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
         * Primitive doubles default to 0.0, so a location without coordinates reads as 0.0, 0.0
         * rather than as missing.
         */
        double latitude;
        double longitude;
        int status;
        int countryId;
        public ServiceLocation(){

        }

        public String getStreet() {
            // The getter also runs detect, because a field never set since construction is still
            // null; a fresh instance therefore returns "" here.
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
         * Maps null to an empty string and passes every other value through unchanged, so
         * setStreet(null) stores "" and setStreet("5") stores "5".
         */
        public String detect(String addr){
            return addr == null || addr.equals("") ? "" : addr;
        }

        /**
         * Not passed through detect, so unlike the address parts this can return null.
         */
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
