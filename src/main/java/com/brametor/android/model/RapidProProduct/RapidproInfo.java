/*
 * Holds one JSON record with a link, an Integer subscription value, an expiry string and a list of
 * Item, and lets Android carry it between components in a Parcel. Jackson fills and reads it
 * through the annotated getters and setters, drops JSON keys it does not know, and leaves null
 * fields out when writing. writeToParcel and the Parcel constructor must handle the four fields in
 * the same order, because a Parcel has no field names and is read back strictly in sequence.
 */
package com.brametor.android.model.RapidProProduct;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "currentRapidproSubscription",
        "currentRapidproExpiry",
        "items"
})
public class RapidproInfo implements Parcelable
{

    @JsonProperty("href")
    private String href;
    @JsonProperty("currentRapidproSubscription")
    private Integer currentRapidproSubscription;
    @JsonProperty("currentRapidproExpiry")
    private String currentRapidproExpiry;
    @JsonProperty("items")
    private List<Item> items = new ArrayList<Item>();

    /**
     * No args constructor for use in serialization
     *
     */
    public RapidproInfo() {
    }

    protected RapidproInfo(Parcel in) {
        href = in.readString();
        // readValue pairs with writeValue, which records a type marker, so a null subscription
        // comes back as null and not as 0.
        currentRapidproSubscription = (Integer) in.readValue(Integer.class.getClassLoader());
        currentRapidproExpiry = in.readString();
        // Item must supply CREATOR for this to work, and a list written as null is read back as
        // null.
        items = in.createTypedArrayList(Item.CREATOR);
    }

    // Android looks up this static field by name to rebuild objects from a Parcel. Without it,
    // unparceling fails.
    public static final Creator<RapidproInfo> CREATOR = new Creator<RapidproInfo>() {
        @Override
        public RapidproInfo createFromParcel(Parcel in) {
            return new RapidproInfo(in);
        }

        @Override
        public RapidproInfo[] newArray(int size) {
            return new RapidproInfo[size];
        }
    };

    /**
     *
     * @return
     * The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     *
     * @param href
     * The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     *
     * @return
     * The currentRapidproSubscription
     */
    @JsonProperty("currentRapidproSubscription")
    public Integer getCurrentRapidproSubscription() {
        return currentRapidproSubscription;
    }

    /**
     *
     * @param currentRapidproSubscription
     * The currentRapidproSubscription
     */
    @JsonProperty("currentRapidproSubscription")
    public void setCurrentRapidproSubscription(Integer currentRapidproSubscription) {
        this.currentRapidproSubscription = currentRapidproSubscription;
    }

    /**
     *
     * @return
     * The currentRapidproExpiry
     */
    @JsonProperty("currentRapidproExpiry")
    public String getCurrentRapidproExpiry() {
        return currentRapidproExpiry;
    }

    /**
     *
     * @param currentRapidproExpiry
     * The currentRapidproExpiry
     */
    @JsonProperty("currentRapidproExpiry")
    public void setCurrentRapidproExpiry(String currentRapidproExpiry) {
        this.currentRapidproExpiry = currentRapidproExpiry;
    }

    /**
     *
     * @return
     * The items
     */
    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
    }

    /**
     *
     * @param items
     * The items
     */
    @JsonProperty("items")
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        // writeValue is used here rather than writeInt so that a null Integer survives the round
        // trip.
        dest.writeValue(currentRapidproSubscription);
        dest.writeString(currentRapidproExpiry);
        dest.writeTypedList(items);
    }
}
