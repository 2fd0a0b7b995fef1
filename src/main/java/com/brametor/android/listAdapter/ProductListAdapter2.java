/*
 * Lists items as sponsor_row rows, each with a name and a price line. The first row shows the
 * item's description in the price line and sets the friends icon. Later rows show a currency label
 * from CurrencyUtil, chosen by the item's country id, followed by the price, and set the credit
 * icon. The icon view is hidden when the row is inflated and nothing here shows it again, so those
 * icons stay invisible.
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
import com.brametor.android.model.RapidProProduct.Item;
import com.brametor.android.utilities.CurrencyUtil;

import java.util.List;

public class ProductListAdapter2 extends ArrayAdapter<Item> {

    private List<Item> items;
    private Context context;

    /**
     * Accepts any List. The base adapter and getView both use this same reference.
     */
    public ProductListAdapter2(Context context, int textViewResourceId, List<Item> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    private class ViewHolder {
        ImageView product_icon;
        TextView product_name,  product_price;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.sponsor_row, null);

            holder = new ViewHolder();
            holder.product_icon = (ImageView) convertView
                    .findViewById(R.id.product_icon);
            holder.product_name = (TextView) convertView
                    .findViewById(R.id.product_name);
            holder.product_price= (TextView) convertView
                    .findViewById(R.id.product_price);
            // Visibility is set once per inflated view, not on each bind, so it carries over when
            // the view is recycled.
            holder.product_icon.setVisibility(View.GONE);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            Item res = items.get(position);
            holder.product_name.setText(res.getName());
            if(position == 0){
                holder.product_icon.setImageResource(R.drawable.friends);
                holder.product_price.setText(res.getDescription());
            } else {

                // toString throws if the country id is null. The exception is caught below, and the
                // price field is cleared.
                String country_id = items.get(position).getCountryId().toString();
                // The currency label and the price are joined with one space. A label X with a
                // price of 5 gives "X 5".
                String buy = CurrencyUtil.getCurrencyPlusId(context,country_id) + " " +items.get(position).getPrice();
                holder.product_icon.setImageResource(R.drawable.credit_icon);
                holder.product_price.setText(buy );
                // Only this branch sets the price line visible. The first row leaves its
                // visibility as the layout or an earlier bind left it.
                holder.product_price.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            holder.product_price.setText("");
        }

        return convertView;
    }
}
