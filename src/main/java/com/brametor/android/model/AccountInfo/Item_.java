/*
 * Holds six rate values (an id, title, currency id, amount, unit and description) that Jackson
 * fills from JSON and that Android can pass between components as a Parcelable. Jackson binds each
 * value through the annotated field and its getter and setter under the same key. writeToParcel
 * writes the six values in a fixed order, the Parcel constructor reads them back in that order,
 * and CREATOR hands parcels to that constructor.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON keys are skipped instead of failing the read, null fields are left out when writing
 * JSON, and the remaining keys are written in the order listed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ratesId",
        "ratesTitle",
        "ratesCurrencyId",
        "ratesAmount",
        "ratesUnit",
        "ratesDescription"
})
public class Item_ implements Parcelable {

    // The ids and amount are boxed Integers, so a key that is absent or null in the JSON stays
    // null rather than becoming zero.
    @JsonProperty("ratesId")
    private Integer ratesId;
    @JsonProperty("ratesTitle")
    private String ratesTitle;
    @JsonProperty("ratesCurrencyId")
    private Integer ratesCurrencyId;
    @JsonProperty("ratesAmount")
    private Integer ratesAmount;
    @JsonProperty("ratesUnit")
    private String ratesUnit;
    @JsonProperty("ratesDescription")
    private String ratesDescription;

    /**
     * No args constructor for use in serialization
     */
    public Item_() {
    }

    /**
     * @return The ratesId
     */
    @JsonProperty("ratesId")
    public Integer getRatesId() {
        return ratesId;
    }

    /**
     * @param ratesId The ratesId
     */
    @JsonProperty("ratesId")
    public void setRatesId(Integer ratesId) {
        this.ratesId = ratesId;
    }

    /**
     * @return The ratesTitle
     */
    @JsonProperty("ratesTitle")
    public String getRatesTitle() {
        return ratesTitle;
    }

    /**
     * @param ratesTitle The ratesTitle
     */
    @JsonProperty("ratesTitle")
    public void setRatesTitle(String ratesTitle) {
        this.ratesTitle = ratesTitle;
    }

    /**
     * @return The ratesCurrencyId
     */
    @JsonProperty("ratesCurrencyId")
    public Integer getRatesCurrencyId() {
        return ratesCurrencyId;
    }

    /**
     * @param ratesCurrencyId The ratesCurrencyId
     */
    @JsonProperty("ratesCurrencyId")
    public void setRatesCurrencyId(Integer ratesCurrencyId) {
        this.ratesCurrencyId = ratesCurrencyId;
    }

    /**
     * @return The ratesAmount
     */
    @JsonProperty("ratesAmount")
    public Integer getRatesAmount() {
        return ratesAmount;
    }

    /**
     * @param ratesAmount The ratesAmount
     */
    @JsonProperty("ratesAmount")
    public void setRatesAmount(Integer ratesAmount) {
        this.ratesAmount = ratesAmount;
    }

    /**
     * @return The ratesUnit
     */
    @JsonProperty("ratesUnit")
    public String getRatesUnit() {
        return ratesUnit;
    }

    /**
     * @param ratesUnit The ratesUnit
     */
    @JsonProperty("ratesUnit")
    public void setRatesUnit(String ratesUnit) {
        this.ratesUnit = ratesUnit;
    }

    /**
     * @return The ratesDescription
     */
    @JsonProperty("ratesDescription")
    public String getRatesDescription() {
        return ratesDescription;
    }

    /**
     * @param ratesDescription The ratesDescription
     */
    @JsonProperty("ratesDescription")
    public void setRatesDescription(String ratesDescription) {
        this.ratesDescription = ratesDescription;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, which is the only kind of
        // content this value reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each Integer with its type before the value, so a null ratesId comes
        // back as null; writeString likewise keeps null strings.
        dest.writeValue(this.ratesId);
        dest.writeString(this.ratesTitle);
        dest.writeValue(this.ratesCurrencyId);
        dest.writeValue(this.ratesAmount);
        dest.writeString(this.ratesUnit);
        dest.writeString(this.ratesDescription);
    }

    protected Item_(Parcel in) {
        // Reads the six values in exactly the order writeToParcel wrote them; the parcel holds no
        // keys, so reordering either method misassigns every value after the change.
        this.ratesId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesTitle = in.readString();
        this.ratesCurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesUnit = in.readString();
        this.ratesDescription = in.readString();
    }

    // The framework finds this field by its name to rebuild Item_ objects, so it must stay public,
    // static and named CREATOR.
    public static final Parcelable.Creator<Item_> CREATOR = new Parcelable.Creator<Item_>() {
        @Override
        public Item_ createFromParcel(Parcel source) {
            return new Item_(source);
        }

        @Override
        public Item_[] newArray(int size) {
            // Only allocates an array of the requested length with every slot null; the framework
            // fills the slots.
            return new Item_[size];
        }
    };
}
