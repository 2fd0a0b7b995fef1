package com.brametor.android.model.AccountInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One location of a Service. Serializable because Service parcels its location list with writeList.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceLocation implements Serializable {

    @JsonProperty("fullAddress")
    private String fullAddress;

    public String getFullAddress() {
        return fullAddress;
    }
}
