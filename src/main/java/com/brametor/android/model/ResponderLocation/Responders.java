/*
 * Holds one responder's coordinates and status as Jackson reads them from a responselocations
 * reply, exposed only through getters. Unknown keys are skipped. All three fields are primitives,
 * so a missing key leaves 0 or 0.0 rather than null.
 */
package com.brametor.android.model.ResponderLocation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One matched provider's position and response status (0 and 1 get a marker).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "latitude",
        "longitude",
        "status"
})
public class Responders {

    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    @JsonProperty("status")
    private int status;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getStatus() {
        return status;
    }
}
