/*
 * Feeds ServiceItems to a list widget through BaseAdapter, one top_category_row per item showing a
 * header image, a title and an optional description. getView inflates a row only when no recycled
 * view is offered. It caches the child views in a ViewHolder stored as the view's tag, and
 * otherwise reuses that holder. Header images go through one ImageLoader created with the adapter.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.loader.ImageLoader;
import com.brametor.android.model.GetFindServices.ServiceItems;

import java.util.ArrayList;

public class TopListAdapter2 extends BaseAdapter {
    ArrayList<ServiceItems> subCategory = null;
    private Context mContext;
    String headerPath;
    MyApplication globV;
    ArrayList<String> header;
    int defaultPhoto;

    ImageLoader imageLoader;

    public TopListAdapter2(Context mContext, ArrayList<ServiceItems> serviceSubCategoryArrayList) {
        this.mContext = mContext;
        this.subCategory = serviceSubCategoryArrayList;
        imageLoader = new ImageLoader(mContext);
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
        // The position doubles as the id, so ids change whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        final ServiceItems serviceItems = subCategory.get(position);

        LayoutInflater vi = LayoutInflater.from(mContext);

        // convertView is null only when there is no row to recycle, so the view lookups and the
        // icon hiding run once per row view, not once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = vi.inflate(R.layout.top_category_row, parent, false);

            holder.header_image = (ImageView) convertView.findViewById(R.id.header_image);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

            // hide +/- icon
            holder.icon.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, recycled rows included, so the image view is pointed at the current
        // item's header.
        imageLoader.DisplayImage(serviceItems.getHeader(), holder.header_image);
        holder.title.setText(serviceItems.getServiceName());

        try {
            // A null or empty description hides the subtitle. Any other value sets VISIBLE
            // explicitly, because a recycled row may still be hidden from an earlier item.
            if (serviceItems.getServiceDescription() == null) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                if (serviceItems.getServiceDescription().equals("")) {
                    holder.subtitle.setVisibility(View.GONE);
                } else {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(serviceItems.getServiceDescription());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    private Drawable filterColor(String color, Drawable d) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; "#FF0000"
        // parses, while "#FF00" does not.
        int mColor = Color.parseColor(color);

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        // SRC_ATOP tints only the drawable's non-transparent pixels; the filter is set on d
        // itself, and that same object is returned.
        d.setColorFilter(mColor, mMode);

        return d;
    }

    private static class ViewHolder {
        private ImageView header_image, icon;
        private TextView title, subtitle;
    }
}
