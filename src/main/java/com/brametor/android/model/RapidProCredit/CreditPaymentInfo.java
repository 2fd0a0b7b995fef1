package com.brametor.android.model.RapidProCredit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply to a credits purchase. No caller reads its contents, so no key is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditPaymentInfo {
}
