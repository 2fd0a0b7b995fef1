package com.brametor.android.model.retrieveReview;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reviewInfo returned by userRating. No caller reads its keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewInfo {
}
