/*
 * Describes one rate entry: an id, title, currency id, amount, unit and description, each bound to
 * a JSON key of the same name. It can be passed between Android components as a Parcelable.
 * Jackson fills it through the no-argument constructor and the setters, ignores unknown keys, and
 * writes non-null properties in the listed order. The numeric fields are Integer rather than int,
 * so an absent value stays null instead of becoming 0, and the parcel code preserves that null.
 */
package com.brametor.android.model.editRates;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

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
public class Item implements Parcelable {

    // This is a boxed Integer, so JSON without the key, or with an explicit null, leaves it null.
    // With NON_NULL it is then left out when written back.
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

    @JsonProperty("ratesId")
    public Integer getRatesId() {
        return ratesId;
    }

    @JsonProperty("ratesId")
    public void setRatesId(Integer ratesId) {
        this.ratesId = ratesId;
    }

    @JsonProperty("ratesTitle")
    public String getRatesTitle() {
        return ratesTitle;
    }

    @JsonProperty("ratesTitle")
    public void setRatesTitle(String ratesTitle) {
        this.ratesTitle = ratesTitle;
    }

    @JsonProperty("ratesCurrencyId")
    public Integer getRatesCurrencyId() {
        return ratesCurrencyId;
    }

    @JsonProperty("ratesCurrencyId")
    public void setRatesCurrencyId(Integer ratesCurrencyId) {
        this.ratesCurrencyId = ratesCurrencyId;
    }

    @JsonProperty("ratesAmount")
    public Integer getRatesAmount() {
        return ratesAmount;
    }

    @JsonProperty("ratesAmount")
    public void setRatesAmount(Integer ratesAmount) {
        this.ratesAmount = ratesAmount;
    }

    @JsonProperty("ratesUnit")
    public String getRatesUnit() {
        return ratesUnit;
    }

    @JsonProperty("ratesUnit")
    public void setRatesUnit(String ratesUnit) {
        this.ratesUnit = ratesUnit;
    }

    @JsonProperty("ratesDescription")
    public String getRatesDescription() {
        return ratesDescription;
    }

    @JsonProperty("ratesDescription")
    public void setRatesDescription(String ratesDescription) {
        this.ratesDescription = ratesDescription;
    }

    // Returning zero declares that the parcel carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type before the data, which lets a null Integer be
        // written. writeInt takes a primitive, so passing it a null field would throw on unboxing.
        dest.writeValue(this.ratesId);
        dest.writeString(this.ratesTitle);
        dest.writeValue(this.ratesCurrencyId);
        dest.writeValue(this.ratesAmount);
        dest.writeString(this.ratesUnit);
        dest.writeString(this.ratesDescription);
    }

    public Item() {
    }

    // Values are read in the same order writeToParcel wrote them: a tagged value, a string, two
    // tagged values, then two strings.
    protected Item(Parcel in) {
        // readValue returns Object, so the cast is needed. The class loader is used to resolve the
        // written type, and a value written as null comes back as null.
        this.ratesId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesTitle = in.readString();
        this.ratesCurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesUnit = in.readString();
        this.ratesDescription = in.readString();
    }

    // Android finds this static field by name to rebuild instances. newArray returns a typed array
    // of null slots.
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
