package com.brametor.android.model.retrieveApplicantOffer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One serviceImage entry of an offer's ServiceInfo. No caller reads its keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceImage implements Serializable {
}
