/*
 * Maps one blog article from a getWallBlog page: its title, intro text and an images object. Each
 * is left null when its key is absent, and extra keys are ignored.
 */
package com.brametor.android.model.articles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Article {

    @JsonProperty("title")
    private String title;
    @JsonProperty("introtext")
    private String introtext;
    @JsonProperty("images")
    private Images images;

    public String getTitle() {
        return title;
    }

    public String getIntrotext() {
        return introtext;
    }

    public Images getImages() {
        return images;
    }
}
