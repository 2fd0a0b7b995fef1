/*
 * Maps one RapidPro product from JSON with Jackson and carries it through a Parcel. The boxed
 * Integer fields can be null, so they go through writeValue and readValue, which write a type tag
 * and keep null. The strings go through writeString. writeToParcel and the Parcel constructor keep
 * one field order: id, name, description, price, countryId, purchased.
 */
package com.brametor.android.model.RapidProProduct;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One RapidPro product. purchased is 1 when the user already owns it. Parcelable because
 * RapidproInfo parcels its item list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "description",
        "price",
        "countryId",
        "purchased"
})
public class Item implements Parcelable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    // The price stays as the text the server sends, and nothing here parses it.
    @JsonProperty("price")
    private String price;
    @JsonProperty("countryId")
    private Integer countryId;
    @JsonProperty("purchased")
    private Integer purchased;

    public Item() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public Integer getCountryId() {
        return countryId;
    }

    // May be null when the key is missing, so check for null before unboxing it to compare with 1.
    public Integer getPurchased() {
        return purchased;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because writeInt takes a primitive int, and unboxing a null Integer
        // would throw.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.price);
        dest.writeValue(this.countryId);
        dest.writeValue(this.purchased);
    }

    protected Item(Parcel in) {
        // readValue returns an Object, hence the cast. The class loader argument is what Parcel
        // takes to rebuild the value.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        this.price = in.readString();
        this.countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.purchased = (Integer) in.readValue(Integer.class.getClassLoader());
    }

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
