/*
 * Binds the latitude and longitude keys of a JSON location to doubles; missing keys leave them at
 * 0.0, and the Serializable marker lets instances travel in Java-serialized form.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceLocation implements Serializable {

    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
