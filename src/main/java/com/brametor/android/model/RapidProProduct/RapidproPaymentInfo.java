package com.brametor.android.model.RapidProProduct;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply to a RapidPro purchase. No caller reads its contents, so no key is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RapidproPaymentInfo {
}
