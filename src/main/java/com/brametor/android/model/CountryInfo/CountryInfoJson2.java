/*
 * Jackson sets the private fields directly through their JsonProperty annotations, since there are
 * no setters, and ignores every other key in the reply.
 */
package com.brametor.android.model.CountryInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The IP geolocation reply (whole body): the country name and its coordinates.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "country_name",
        "latitude",
        "longitude"
})
public class CountryInfoJson2 {

    @JsonProperty("country_name")
    private String country_name;
    // The coordinates are primitive doubles, so a missing key leaves 0.0, which cannot be told
    // apart from a real zero coordinate.
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;

    public String getCountry_name() {
        return country_name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
