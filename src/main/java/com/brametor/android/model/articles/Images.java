/*
 * Carries eight image strings of an article, mapped to snake_case JSON keys and passable between
 * Android components as a Parcelable. Jackson reads and writes the fields through the annotated
 * getters and setters. It ignores unknown keys on input, drops null fields on output, and writes
 * the remaining ones in the sequence listed in JsonPropertyOrder. writeToParcel writes all eight
 * strings, and the protected Parcel constructor, called by CREATOR, reads them back in the same
 * order.
 */
package com.brametor.android.model.articles;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL drops a null property from the serialized JSON instead of writing it as a null value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "image_intro",
        "float_intro",
        "image_intro_alt",
        "image_intro_caption",
        "image_fulltext",
        "float_fulltext",
        "image_fulltext_alt",
        "image_fulltext_caption"
})
public class Images implements Parcelable {

    // Each key is repeated on the field, the getter and the setter. When renaming a key, change
    // all three together so Jackson still treats them as one property.
    @JsonProperty("image_intro")
    private String imageIntro;
    @JsonProperty("float_intro")
    private String floatIntro;
    @JsonProperty("image_intro_alt")
    private String imageIntroAlt;
    @JsonProperty("image_intro_caption")
    private String imageIntroCaption;
    @JsonProperty("image_fulltext")
    private String imageFulltext;
    @JsonProperty("float_fulltext")
    private String floatFulltext;
    @JsonProperty("image_fulltext_alt")
    private String imageFulltextAlt;
    @JsonProperty("image_fulltext_caption")
    private String imageFulltextCaption;

    @JsonProperty("image_intro")
    public String getImageIntro() {
        return imageIntro;
    }

    @JsonProperty("image_intro")
    public void setImageIntro(String imageIntro) {
        this.imageIntro = imageIntro;
    }

    @JsonProperty("float_intro")
    public String getFloatIntro() {
        return floatIntro;
    }

    @JsonProperty("float_intro")
    public void setFloatIntro(String floatIntro) {
        this.floatIntro = floatIntro;
    }

    @JsonProperty("image_intro_alt")
    public String getImageIntroAlt() {
        return imageIntroAlt;
    }

    @JsonProperty("image_intro_alt")
    public void setImageIntroAlt(String imageIntroAlt) {
        this.imageIntroAlt = imageIntroAlt;
    }

    @JsonProperty("image_intro_caption")
    public String getImageIntroCaption() {
        return imageIntroCaption;
    }

    @JsonProperty("image_intro_caption")
    public void setImageIntroCaption(String imageIntroCaption) {
        this.imageIntroCaption = imageIntroCaption;
    }

    @JsonProperty("image_fulltext")
    public String getImageFulltext() {
        return imageFulltext;
    }

    @JsonProperty("image_fulltext")
    public void setImageFulltext(String imageFulltext) {
        this.imageFulltext = imageFulltext;
    }

    @JsonProperty("float_fulltext")
    public String getFloatFulltext() {
        return floatFulltext;
    }

    @JsonProperty("float_fulltext")
    public void setFloatFulltext(String floatFulltext) {
        this.floatFulltext = floatFulltext;
    }

    @JsonProperty("image_fulltext_alt")
    public String getImageFulltextAlt() {
        return imageFulltextAlt;
    }

    @JsonProperty("image_fulltext_alt")
    public void setImageFulltextAlt(String imageFulltextAlt) {
        this.imageFulltextAlt = imageFulltextAlt;
    }

    @JsonProperty("image_fulltext_caption")
    public String getImageFulltextCaption() {
        return imageFulltextCaption;
    }

    @JsonProperty("image_fulltext_caption")
    public void setImageFulltextCaption(String imageFulltextCaption) {
        this.imageFulltextCaption = imageFulltextCaption;
    }

    // Returning zero declares that the parcel carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value here is a plain string. A null field is written as null and read back as
        // null by readString, so nulls survive the round trip.
        dest.writeString(this.imageIntro);
        dest.writeString(this.floatIntro);
        dest.writeString(this.imageIntroAlt);
        dest.writeString(this.imageIntroCaption);
        dest.writeString(this.imageFulltext);
        dest.writeString(this.floatFulltext);
        dest.writeString(this.imageFulltextAlt);
        dest.writeString(this.imageFulltextCaption);
    }

    // Jackson uses this public no-argument constructor to create an instance before it calls the
    // setters.
    public Images() {
    }

    // The read order must match writeToParcel exactly. All eight values are Strings, so swapping
    // two lines would raise no error but would quietly move one value into another field.
    protected Images(Parcel in) {
        this.imageIntro = in.readString();
        this.floatIntro = in.readString();
        this.imageIntroAlt = in.readString();
        this.imageIntroCaption = in.readString();
        this.imageFulltext = in.readString();
        this.floatFulltext = in.readString();
        this.imageFulltextAlt = in.readString();
        this.imageFulltextCaption = in.readString();
    }

    // Android finds this static field by name to rebuild instances. newArray returns a typed array
    // of null slots.
    public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
