/*
 * Fills category rows with a service's name, description and icon. getView inflates or reuses a
 * row, keeps three views in a ViewHolder tag, then binds the entry at the given position, with the
 * icon drawn by RapidImageLoader.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

public class MainCategoriesListAdapter extends ArrayAdapter<ServiceItems> {

    private Context mContext;
    private ArrayList<ServiceItems> mainCat;

    public MainCategoriesListAdapter(Context context, ArrayList<ServiceItems> mainCategory) {
        super(context, R.layout.category_row, mainCategory);
        this.mContext = context;
        // Kept as the same reference passed to the superclass, so the row count and the bound rows
        // come from one list.
        this.mainCat = mainCategory;
    }

    private class ViewHolder {
        TextView item_name;
        TextView item_desc;
        ImageView imgIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ServiceItems category = mainCat.get(position);

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent without attaching keeps the row's XML layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_row, parent, false);
            holder.item_name = (TextView) convertView.findViewById(R.id.item);
            holder.item_desc = (TextView) convertView.findViewById(R.id.itemDesc);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.item_name.setText(category.getServiceName());
            // Null, empty or whitespace-only descriptions fall back to a fixed text. For example,
            // "  " trims to "" and shows "Description not available", while " Plumbing " is shown
            // untrimmed.
            String desc = (category.getServiceDescription()!=null && !category.getServiceDescription().trim().equals("")?category.getServiceDescription():"Description not available");
            holder.item_desc.setText(desc);
            RapidImageLoader.display(holder.imgIcon, category.getIcon());

        } catch (Exception e) {
            // A failure partway through leaves the later views showing the recycled row's previous
            // values.
            e.printStackTrace();
        }

        return convertView;
    }

}
