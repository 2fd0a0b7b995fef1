/*
 * Holds one deals section read from JSON by Jackson and passed between Android components as a
 * Parcelable. Jackson fills the five fields through the annotated setters, skips unknown keys,
 * leaves null fields out when writing JSON and writes keys in the listed order. writeToParcel and
 * the Parcel constructor copy the same fields in one fixed order, and CREATOR rebuilds instances
 * on the receiving side.
 */
package com.brametor.android.model.retrieveServicesCollection.Deals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "href",
        "header",
        "dealsName",
        "dealsDescription",
        "items"
})
public class Deals implements Parcelable{

    @JsonProperty("href")
    private String href;
    @JsonProperty("header")
    private String header;
    @JsonProperty("dealsName")
    private String dealsName;
    @JsonProperty("dealsDescription")
    private String dealsDescription;
    @JsonProperty("items")
    private List<Item> items = new ArrayList<Item>();


    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

    @JsonProperty("header")
    public void setHeader(String header) {
        this.header = header;
    }

    @JsonProperty("dealsName")
    public String getDealsName() {
        return dealsName;
    }

    @JsonProperty("dealsName")
    public void setDealsName(String dealsName) {
        this.dealsName = dealsName;
    }

    @JsonProperty("dealsDescription")
    public String getDealsDescription() {
        return dealsDescription;
    }

    @JsonProperty("dealsDescription")
    public void setDealsDescription(String dealsDescription) {
        this.dealsDescription = dealsDescription;
    }

    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<Item> items) {
        this.items = items;
    }



    public Deals() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.header);
        dest.writeString(this.dealsName);
        dest.writeString(this.dealsDescription);
        dest.writeSerializable((Serializable) this.items);
    }

    protected Deals(Parcel in) {
        this.href = in.readString();
        this.header = in.readString();
        this.dealsName = in.readString();
        this.dealsDescription = in.readString();
        // This cast is unchecked: the list comes back as whatever was serialized, and its element
        // type is not verified here.
        this.items = (List<Item>) in.readSerializable();
    }

    public static final Creator<Deals> CREATOR = new Creator<Deals>() {
        @Override
        public Deals createFromParcel(Parcel source) {
            return new Deals(source);
        }

        @Override
        public Deals[] newArray(int size) {
            return new Deals[size];
        }
    };
}
