/*
 * Maps one page of the blog reply. Jackson fills the page counters and the article list, building
 * each article through Article.
 */
package com.brametor.android.model.articles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One page of blog articles, the whole reply of getWallBlog.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Articles {

    @JsonProperty("pagesCurrent")
    private int pagesCurrent;
    @JsonProperty("pagesTotal")
    private int pagesTotal;
    /**
     * Has no initializer, so a reply without the articles key leaves this null; missing page
     * counters read as 0.
     */
    @JsonProperty("articles")
    private ArrayList<Article> articles;

    public int getPagesCurrent() {
        return pagesCurrent;
    }

    public int getPagesTotal() {
        return pagesTotal;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }
}
