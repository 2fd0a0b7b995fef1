/*
 * Jackson model holding only a review count, which is 0 when the reply omits it. Being
 * Serializable, it can be put into a Bundle or Parcel as one object.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewInfo implements Serializable {

    @JsonProperty("reviewCount")
    private int reviewCount;

    public int getReviewCount() {
        return reviewCount;
    }
}
