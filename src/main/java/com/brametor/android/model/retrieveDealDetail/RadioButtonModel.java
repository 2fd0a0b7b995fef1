/*
 * Plain mutable pair of an int index and an int content, filled by setters; unlike its neighbours
 * it carries no Jackson annotations.
 */
package com.brametor.android.model.retrieveDealDetail;

public class RadioButtonModel {

    private int index;
    private int content;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }
}
