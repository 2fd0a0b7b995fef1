/*
 * Jackson model of one deal: header, description, company, how many were bought, list price,
 * discount and deal price. The numeric fields are Integer rather than int, so a key that is absent
 * or null in the reply leaves null. The getters pass that null on, so a caller that unboxes them
 * must check first.
 */
package com.brametor.android.model.retrieveServicesCollection.Deals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Item implements Serializable {

    @JsonProperty("header")
    private String header;
    @JsonProperty("dealDescription")
    private String dealDescription;
    @JsonProperty("companyName")
    private String companyName;
    @JsonProperty("bought")
    private Integer bought;
    @JsonProperty("listPrice")
    private Integer listPrice;
    @JsonProperty("discount")
    private Integer discount;
    @JsonProperty("dealPrice")
    private Integer dealPrice;

    public String getHeader() {
        return header;
    }

    public String getDealDescription() {
        return dealDescription;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Integer getBought() {
        return bought;
    }

    public Integer getListPrice() {
        return listPrice;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Integer getDealPrice() {
        return dealPrice;
    }
}
