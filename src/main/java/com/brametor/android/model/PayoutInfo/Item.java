/*
 * Holds one payout method entry, a numeric method id and an account info string, mapped to and
 * from JSON by Jackson through the annotated getters and setters. Unknown keys are skipped when
 * reading, and null fields are left out when writing, with keys in the listed order.
 */
package com.brametor.android.model.PayoutInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "paymentMethodId",
        "paymentAccountInfo"
})

public class Item {

    // Integer rather than int, so an id absent from the JSON stays null. Under NON_NULL it is then
    // omitted when the object is written back.
    @JsonProperty("paymentMethodId")
    private Integer paymentMethodId;
    @JsonProperty("paymentAccountInfo")
    private String paymentAccountInfo;

    /**
     *
     * @return
     * The paymentMethodId
     */
    @JsonProperty("paymentMethodId")
    public Integer getPaymentMethodId() {
        return paymentMethodId;
    }

    /**
     *
     * @param paymentMethodId
     * The paymentMethodId
     */
    @JsonProperty("paymentMethodId")
    public void setPaymentMethodId(Integer paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    /**
     *
     * @return
     * The paymentAccountInfo
     */
    @JsonProperty("paymentAccountInfo")
    public String getPaymentAccountInfo() {
        return paymentAccountInfo;
    }

    /**
     *
     * @param paymentAccountInfo
     * The paymentAccountInfo
     */
    @JsonProperty("paymentAccountInfo")
    public void setPaymentAccountInfo(String paymentAccountInfo) {
        this.paymentAccountInfo = paymentAccountInfo;
    }

}
