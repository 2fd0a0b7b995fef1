package com.brametor.android.model.retrieveCurrency;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The whole reply of getCurrencyInfo. GetCurrencyInfoTask2 reads the currency items from the
 * raw JSON itself; no caller reads this object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Currencies {
}
