package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A request as kept by the photo and map viewers; they read none of its keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo {
}
