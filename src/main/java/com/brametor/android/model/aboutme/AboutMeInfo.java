/*
 * Maps a JSON object with four string fields, href, questionnaire, content and content_json, and
 * passes it between Android components in a Parcel. Jackson ignores unknown keys and omits null
 * fields on output. writeToParcel and the protected Parcel constructor must list the fields in the
 * same order, because the Parcel is read back positionally.
 */
package com.brametor.android.model.aboutme;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "questionnaire",
        "content",
        "content_json"
})
public class AboutMeInfo implements Parcelable
{

    @JsonProperty("href")
    private String href;
    @JsonProperty("questionnaire")
    private String questionnaire;
    @JsonProperty("content")
    private String content;
    // The JSON key uses an underscore while the Java name is camel case. The annotations on the
    // field and on its getter and setter bind the two together.
    @JsonProperty("content_json")
    private String contentJson;

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     * @param href The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * @return The questionnaire
     */
    @JsonProperty("questionnaire")
    public String getQuestionnaire() {
        return questionnaire;
    }

    /**
     * @param questionnaire The questionnaire
     */
    @JsonProperty("questionnaire")
    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    /**
     * @return The content
     */
    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    /**
     * @param content The content
     */
    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("content_json")
    public String getContentJson() {
        return contentJson;
    }

    @JsonProperty("content_json")
    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, since writeString records null and readString returns it.
        dest.writeString(this.href);
        dest.writeString(this.questionnaire);
        dest.writeString(this.content);
        dest.writeString(this.contentJson);
    }

    public AboutMeInfo() {
    }

    // Reads in exactly the order writeToParcel wrote: href, questionnaire, content, contentJson.
    protected AboutMeInfo(Parcel in) {
        this.href = in.readString();
        this.questionnaire = in.readString();
        this.content = in.readString();
        this.contentJson = in.readString();
    }

    // Android uses this static creator to rebuild single objects and to size arrays when
    // unparceling.
    public static final Parcelable.Creator<AboutMeInfo> CREATOR = new Parcelable.Creator<AboutMeInfo>() {
        @Override
        public AboutMeInfo createFromParcel(Parcel source) {
            return new AboutMeInfo(source);
        }

        @Override
        public AboutMeInfo[] newArray(int size) {
            return new AboutMeInfo[size];
        }
    };
}
