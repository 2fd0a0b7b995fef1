package com.brametor.android.model.RapidProCredit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The credit packages of a country (the "creditsInfo" object). No caller reads its contents, so
 * no key is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RapidproCreditsInfo {
}
