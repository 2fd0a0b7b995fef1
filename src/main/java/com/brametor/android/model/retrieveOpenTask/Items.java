/*
 * One open task from a JSON list: string id, a RequestorInfo, description, requiredTime and
 * createdDate strings, float coordinates and distance, and an int status. Jackson binds each field
 * by its key and skips unknown ones; there are no setters, so an entry's values come only from
 * parsing.
 */
package com.brametor.android.model.retrieveOpenTask;

import com.brametor.android.model.openTask.RequestorInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Items {

    @JsonProperty("id")
    private String id;
    @JsonProperty("requestorInfo")
    private RequestorInfo requestorInfo;
    @JsonProperty("requestDescription")
    private String requestDescription;
    @JsonProperty("requiredTime")
    private String requiredTime;
    @JsonProperty("createdDate")
    private String createdDate;
    /**
     * Stored as float, so coordinates keep about seven significant digits; a value such as
     * 12.3456789 is rounded to 12.345679.
     */
    @JsonProperty("latitude")
    private float latitude;
    @JsonProperty("longitude")
    private float longitude;
    @JsonProperty("distance")
    private float distance;
    @JsonProperty("status")
    private int status;

    public String getId() {
        return id;
    }

    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getDistance() {
        return distance;
    }

    public int getStatus() {
        return status;
    }
}
