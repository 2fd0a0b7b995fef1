/*
 * Holds purchase data that callers fill through setters and Jackson writes out from the four
 * annotated fields. There are no getters, so the values are read only through serialization.
 */
package com.brametor.android.model.rapidPro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseInfo {

    @JsonProperty("productId")
    private String productId;
    /**
     * paymentMethod and amount are primitives, so when never set they are written as 0.
     */
    @JsonProperty("paymentMethod")
    private int paymentMethod;
    @JsonProperty("amount")
    private int amount;
    @JsonProperty("reference")
    private String reference;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
