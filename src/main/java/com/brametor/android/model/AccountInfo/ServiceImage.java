package com.brametor.android.model.AccountInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One image of a Service. Serializable because Service parcels its image list with writeList and
 * screens pass image lists as Intent extras.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceImage implements Serializable {

    @JsonProperty("href")
    private String href;

    public String getHref() {
        return href;
    }
}
