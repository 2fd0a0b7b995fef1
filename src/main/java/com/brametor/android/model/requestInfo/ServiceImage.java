package com.brametor.android.model.requestInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One serviceImage entry of a responder's ServiceInfo. No caller reads its keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceImage implements Serializable {
}
