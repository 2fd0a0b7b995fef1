/*
 * Builds each row of a list of strings from the notification_row layout, caching the row's three
 * child views in a holder so recycled rows skip the lookups. The string fills the name field. The
 * first row gets the launcher icon and a fixed prompt, and every later row gets the credit icon
 * and a fixed description.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;

import java.util.ArrayList;

public class NotificationListAdapter extends ArrayAdapter<String> {

    private Context context;

    ArrayList<String> stringss;
    /**
     * The base adapter counts rows from this list, and getView reads rows through stringss. Both
     * hold the same list object, so row count and row content always agree.
     */
    public NotificationListAdapter(Context context, int textViewResourceId,
                              ArrayList<String> strings) {
        super(context, textViewResourceId, strings);
        this.stringss = strings;
        this.context = context;
    }

    private class ViewHolder {
        ImageView product_icon;
        TextView product_name, product_desc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and stored as the tag. Otherwise the holder is read back from
        // the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.notification_row, null);

            holder = new ViewHolder();
            holder.product_icon = (ImageView) convertView
                    .findViewById(R.id.product_icon);
            holder.product_name = (TextView) convertView
                    .findViewById(R.id.product_name);
            holder.product_desc= (TextView) convertView
                    .findViewById(R.id.product_desc);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception is only printed. A recycled row whose update fails partway keeps the
        // values from its earlier position.
        try {
            String res = stringss.get(position);
            holder.product_name.setText(res);
            if(position == 0){
                holder.product_icon.setImageResource(R.drawable.ic_launcher);
                holder.product_desc.setText("You can ask anything here.");
            } else {
                holder.product_icon.setImageResource(R.drawable.credit_icon);
                holder.product_desc.setText("Test Test Test Test Test Test Test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
