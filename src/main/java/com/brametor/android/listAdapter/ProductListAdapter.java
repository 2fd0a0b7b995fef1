/*
 * Lists purchasable products as product_row rows, each with an icon, name, description and a price
 * prefixed with "USD ". The item with id "1" gets the badge icon and a fixed description from
 * string resources. Every other id gets the credit icon and its own description. Row views are
 * cached in a holder kept as the view's tag, and each recycled view reuses its holder.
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
import com.brametor.android.model.rapidPro.Items;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<Items> {

    private Context context;
    private ArrayList<Items> items;

    /**
     * The base adapter and getView share this same list, so row count and row content come from
     * one source.
     */
    public ProductListAdapter(Context context, int textViewResourceId, ArrayList<Items> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    private class ViewHolder {
        ImageView product_icon;
        TextView product_name, product_desc, product_price;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.product_row, null);

            holder = new ViewHolder();
            holder.product_icon = (ImageView) convertView
                    .findViewById(R.id.product_icon);
            holder.product_name = (TextView) convertView
                    .findViewById(R.id.product_name);
            holder.product_desc= (TextView) convertView
                    .findViewById(R.id.product_desc);
            holder.product_price= (TextView) convertView
                    .findViewById(R.id.product_price);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Exceptions are printed, and the row is returned as it stands. A null id makes the string
        // switch throw before anything is set, so a recycled row then still shows the earlier
        // product.
        try {
            Items res = items.get(position);
            switch (res.getId()){
                case "1":
                    holder.product_icon.setImageResource(R.drawable.rapidpro_badge_icon);
                    holder.product_desc.setText(R.string.rapidpro_subscribe_desc);
                    break;
                default:
                    holder.product_icon.setImageResource(R.drawable.credit_icon);
                    holder.product_desc.setText(res.getDescription());
                    break;
            }

            holder.product_name.setText(res.getName());
            // The price is joined as text, so a price of 4.99 shows as "USD 4.99".
            holder.product_price.setText("USD " +res.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
