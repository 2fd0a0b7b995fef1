package com.brametor.android.model.ListViewModel;

/**
 * One sub-category row of a pick list: its id (code), its name and whether it is ticked.
 */
public class SubCategoryModel {

    String code;
    String name;
    boolean selected;

    public SubCategoryModel(String code, String name, String desc, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
