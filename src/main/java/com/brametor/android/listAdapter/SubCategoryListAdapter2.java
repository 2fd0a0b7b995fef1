/*
 * Serves ServiceSubCategory entries to a list view, inflating subcategory_row_simple only when no
 * convertView is given. getItem returns the entry itself and getItemId returns the position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;

import java.util.ArrayList;

/**
 * One row per sub-category, showing its name. The caller's list is read directly, so rows follow
 * the caller's order.
 */
public class SubCategoryListAdapter2 extends BaseAdapter {

    private Context mContext;
    private ArrayList<ServiceSubCategory> subCategory;

    public SubCategoryListAdapter2(Context mContext, ArrayList<ServiceSubCategory> subCategory) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so edits show up after notifyDataSetChanged. It
        // must not be null, since getCount reads its size.
        this.subCategory = subCategory;
    }

    @Override
    public int getCount() {
        return subCategory.size();
    }

    @Override
    public Object getItem(int position) {
        return subCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the right layout, so each call only replaces the text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subcategory_row_simple, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.subCategory)).setText(subCategory.get(position).getServiceName());
        return convertView;
    }
}
