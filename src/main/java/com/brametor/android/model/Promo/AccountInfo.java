package com.brametor.android.model.Promo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The share-and-earn texts of the user (the "accountInfo" object): share title and description,
 * promo description (may hold HTML), promo code and the credit earned, all as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "shareTitle",
        "shareDescription",
        "promoDescription",
        "promoCode",
        "credit"
})
public class AccountInfo {

    @JsonProperty("shareTitle")
    private String shareTitle;
    @JsonProperty("shareDescription")
    private String shareDescription;
    @JsonProperty("promoDescription")
    private String promoDescription;
    @JsonProperty("promoCode")
    private String promoCode;
    @JsonProperty("credit")
    private String credit;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getCredit() {
        return credit;
    }
}
