package com.brametor.android.model.PayoutInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's payout accounts (the "payoutInfo" object). Only its presence is checked, so no key is
 * mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayoutInfo {
}
