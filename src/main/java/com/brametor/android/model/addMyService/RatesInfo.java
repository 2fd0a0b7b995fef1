/*
 * Describes one rate entry: title, currency id, amount, unit and description, all kept as strings,
 * with no parsing or validation. Jackson maps the five JSON keys through the annotated accessors,
 * ignores unknown keys, omits nulls on output and writes keys in the order given by
 * @JsonPropertyOrder. ServiceInfo keeps a list of these and parcels it with writeTypedList, which
 * calls this class's writeToParcel for each element and rebuilds them through CREATOR.
 */
package com.brametor.android.model.addMyService;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ratesTitle",
        "ratesCurrencyId",
        "ratesAmount",
        "ratesUnit",
        "ratesDescription"
})
public class RatesInfo implements Parcelable
{

    @JsonProperty("ratesTitle")
    private String ratesTitle;
    // Kept as text, so whatever form the JSON sends is passed on unchanged.
    @JsonProperty("ratesCurrencyId")
    private String ratesCurrencyId;
    // A string rather than a number, so values such as "10.50" keep their exact text, and no
    // arithmetic is done here.
    @JsonProperty("ratesAmount")
    private String ratesAmount;
    @JsonProperty("ratesUnit")
    private String ratesUnit;
    @JsonProperty("ratesDescription")
    private String ratesDescription;

    /**
     *
     * @return
     * The ratesTitle
     */
    @JsonProperty("ratesTitle")
    public String getRatesTitle() {
        return ratesTitle;
    }

    /**
     *
     * @param ratesTitle
     * The ratesTitle
     */
    @JsonProperty("ratesTitle")
    public void setRatesTitle(String ratesTitle) {
        this.ratesTitle = ratesTitle;
    }

    /**
     *
     * @return
     * The ratesCurrencyId
     */
    @JsonProperty("ratesCurrencyId")
    public String getRatesCurrencyId() {
        return ratesCurrencyId;
    }

    /**
     *
     * @param ratesCurrencyId
     * The ratesCurrencyId
     */
    @JsonProperty("ratesCurrencyId")
    public void setRatesCurrencyId(String ratesCurrencyId) {
        this.ratesCurrencyId = ratesCurrencyId;
    }

    /**
     *
     * @return
     * The ratesAmount
     */
    @JsonProperty("ratesAmount")
    public String getRatesAmount() {
        return ratesAmount;
    }

    /**
     *
     * @param ratesAmount
     * The ratesAmount
     */
    @JsonProperty("ratesAmount")
    public void setRatesAmount(String ratesAmount) {
        this.ratesAmount = ratesAmount;
    }

    /**
     *
     * @return
     * The ratesUnit
     */
    @JsonProperty("ratesUnit")
    public String getRatesUnit() {
        return ratesUnit;
    }

    /**
     *
     * @param ratesUnit
     * The ratesUnit
     */
    @JsonProperty("ratesUnit")
    public void setRatesUnit(String ratesUnit) {
        this.ratesUnit = ratesUnit;
    }

    /**
     *
     * @return
     * The ratesDescription
     */
    @JsonProperty("ratesDescription")
    public String getRatesDescription() {
        return ratesDescription;
    }

    /**
     *
     * @param ratesDescription
     * The ratesDescription
     */
    @JsonProperty("ratesDescription")
    public void setRatesDescription(String ratesDescription) {
        this.ratesDescription = ratesDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is title, currency id, amount, unit and description. The protected
        // constructor reads the fields back in this same sequence, so reordering one side alone
        // would shift every value into the wrong field.
        dest.writeString(this.ratesTitle);
        dest.writeString(this.ratesCurrencyId);
        dest.writeString(this.ratesAmount);
        dest.writeString(this.ratesUnit);
        dest.writeString(this.ratesDescription);
    }

    public RatesInfo() {
    }

    // Each readString returns null where a null was written, so missing values stay null after the
    // round trip.
    protected RatesInfo(Parcel in) {
        this.ratesTitle = in.readString();
        this.ratesCurrencyId = in.readString();
        this.ratesAmount = in.readString();
        this.ratesUnit = in.readString();
        this.ratesDescription = in.readString();
    }

    // Used directly by ServiceInfo when it calls createTypedArrayList to restore its rates list.
    public static final Parcelable.Creator<RatesInfo> CREATOR = new Parcelable.Creator<RatesInfo>() {
        @Override
        public RatesInfo createFromParcel(Parcel source) {
            return new RatesInfo(source);
        }

        @Override
        public RatesInfo[] newArray(int size) {
            return new RatesInfo[size];
        }
    };
}
