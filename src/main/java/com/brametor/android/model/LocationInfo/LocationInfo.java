/*
 * Builds the reply to a location question. A caller sets the id, the type and the picked
 * MyLocation. Jackson then writes them in the order id, type, locations and leaves out any that
 * are still null.
 */
package com.brametor.android.model.LocationInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The answer to a location question: the question's id and type and the picked location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "locations"
})
public class LocationInfo {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("locations")
    private MyLocation locations;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    // The only getter; id and type can be set but cannot be read back through this class.
    public MyLocation getLocations() {
        return locations;
    }

    public void setLocations(MyLocation locations) {
        this.locations = locations;
    }
}
