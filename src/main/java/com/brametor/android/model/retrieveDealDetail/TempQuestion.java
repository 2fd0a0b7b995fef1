/*
 * Mutable holder, set field by field, pairing an int index with a content string and a separate
 * othersContent string; it carries no Jackson annotations, so nothing here names JSON keys.
 */
package com.brametor.android.model.retrieveDealDetail;

public class TempQuestion {

    private int index;
    private String content;
    private String othersContent;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOthersContent() {
        return othersContent;
    }

    public void setOthersContent(String othersContent) {
        this.othersContent = othersContent;
    }
}
