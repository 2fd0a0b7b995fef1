package com.brametor.android.model.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply to a task payment. No caller reads its contents, so no key is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskPaymentInfo {
}
