/*
 * Jackson model of a subcategory with an id and a service name. It is Serializable so that
 * Services can put a whole list of them into a Parcel in one writeSerializable call.
 */
package com.brametor.android.model.retrieveServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceSubCategory implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("serviceName")
    private String serviceName;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }
}
