/*
 * Maps one payout account from JSON with Jackson. Both values are read-only text, and null ones
 * are left out if the object is written back.
 */
package com.brametor.android.model.Payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One payout account: the method id as text ("2" is PayPal) and the account, e.g. an email.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "paymentMethodId",
        "paymentAccountInfo"
})
public class PaymentInfo {

    // Compare this as a string such as "2", not as a number.
    @JsonProperty("paymentMethodId")
    private String paymentMethodId;
    @JsonProperty("paymentAccountInfo")
    private String paymentAccountInfo;

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentAccountInfo() {
        return paymentAccountInfo;
    }
}
