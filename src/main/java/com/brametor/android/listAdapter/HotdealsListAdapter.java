/*
 * Binds deal items to rows showing a title, company, purchase count, struck-through list price,
 * discount and deal price, with each price prefixed by a currency string. A row's views are looked
 * up once, when the row is inflated, and kept in a tag holder for reuse. Binding runs inside one
 * try block, so a failure leaves the remaining views holding whatever they already showed.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServicesCollection.Deals.Item;
import com.brametor.android.utilities.CurrencyUtil;

import java.util.List;

public class HotdealsListAdapter extends ArrayAdapter<Item>

{

    private Context context;
    /**
     * Same list handed to the ArrayAdapter superclass, so the row count comes from the superclass
     * while getView reads items from here.
     */
    private List<Item> items;



    public HotdealsListAdapter(Context con, List<Item> recentLists) {
        super(con, R.layout.hot_deals_row, recentLists);
        this.items = recentLists;
        this.context = con;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // we check if the row item is null
        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hot_deals_row, null);

            holder = new ViewHolder();

            holder.hot_header_image = (ImageView) convertView.findViewById(R.id.hot_header_image);


            holder.hot_title = (TextView) convertView.findViewById(R.id.hot_title);

            holder.hot_company_name = (TextView) convertView.findViewById(R.id.hot_company_name);
            holder.hot_description = (TextView) convertView.findViewById(R.id.hot_description);
            holder.hot_price_origin = (TextView) convertView.findViewById(R.id.hot_price_origin);
            holder.hot_discount = (TextView) convertView.findViewById(R.id.hot_discount);
            holder.hot_price_after = (TextView) convertView.findViewById(R.id.hot_price_after);


            convertView.setTag(holder);
        } else {
            // A recycled row returns its holder, so no view lookups repeat.
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            final Item res = items.get(position);

            // The currency prefix is fetched for each row from CurrencyUtil, using the adapter's
            // context.
            final String curr= CurrencyUtil.getCurrency(context);

            // Universal Image Loader loads the header URL into the row's image asynchronously.
            ImageLoader.getInstance().displayImage(res.getHeader(), holder.hot_header_image);

            holder.hot_title.setText(res.getDealDescription());
            holder.hot_company_name.setText(res.getCompanyName()!=null?res.getCompanyName():" ");
            // A null or zero value becomes a single space rather than empty text, which still
            // overwrites a recycled row's old text. A count of 3 shows 3 Bought.
            holder.hot_description.setText(res.getBought()!=null&&res.getBought().intValue()!=0?res.getBought()+" Bought":" ");
            holder.hot_price_origin.setText(res.getListPrice()!=null&&res.getListPrice().intValue()!=0? curr+" "+res.getListPrice():" ");
            // The strike flag is OR-ed into the existing flags, so setting it again on a recycled
            // row changes nothing.
            holder.hot_price_origin.setPaintFlags(holder.hot_price_origin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A discount of 20 shows 20% discount.
            holder.hot_discount.setText(res.getDiscount()!=null&&res.getDiscount().intValue()!=0?res.getDiscount()+"% discount":" ");
            // The deal price has no null guard, so a null prints as the text null after the
            // currency.
            holder.hot_price_after.setText(curr +" "+res.getDealPrice());

        }
        catch (Exception e){ e.printStackTrace();}





        return convertView;

    }



    private class ViewHolder {

        ImageView hot_header_image;
        TextView hot_title;
        TextView hot_company_name;
        TextView hot_description;
        TextView hot_price_origin;
        TextView hot_discount;
        TextView hot_price_after;

    }


}
