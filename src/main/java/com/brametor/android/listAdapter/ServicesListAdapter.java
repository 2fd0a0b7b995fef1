/*
 * Shows a user's services as rows with an image, a name, a description, a listed or unlisted
 * status, and an option button. getView inflates category_row only for new rows and keeps the five
 * child views in a ViewHolder tag. Each bind loads the first service image through
 * RapidImageLoader or clears the icon. It renders the description as HTML only when it contains a
 * bold tag, and maps the numeric status to colored text. A tap on the option button passes the row
 * position to the subclass through onOptionSelected.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.utilities.RapidImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class ServicesListAdapter extends ArrayAdapter<Service> {

    /**
     * Set from the constructor; when it is true, each bound row's option button is made visible.
     */
    boolean visible = false;
    /**
     * A copy of the list passed in, taken once at construction; rows are read from this copy.
     */
    private ArrayList<Service> items;
    private Context context;

    public ServicesListAdapter(Context context, int textViewResourceId, ArrayList<Service> items, boolean visible) {
        super(context, textViewResourceId, items);
        this.items = new ArrayList<Service>();
        this.items.addAll(items);
        this.context = context;
        this.visible = visible;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        // A new row is inflated and all five child views are looked up once; a recycled row gets
        // them back from its tag.
        if (convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.category_row, null);
            holder = new ViewHolder();

            holder.service_icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.option_btn = (ImageView) convertView.findViewById(R.id.option_btn);
            holder.service_name = (TextView) convertView.findViewById(R.id.item);
            holder.service_description = (TextView) convertView.findViewById(R.id.itemDesc);
            holder.service_listing_status = (TextView)convertView.findViewById(R.id.service_listing_status);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            Service res = items.get(position);


            // Image loading has its own try, so a failure there is printed and the name,
            // description and status are still bound.
            try {
                // Only the first image is shown; with none, the icon is cleared so a recycled
                // row does not keep its old picture.
                if(res.getServiceImage().size() != 0 ){
                    RapidImageLoader.displayPicasso(context, holder.service_icon, res.getServiceImage().get(0).getHref(), R.drawable.default_loader);
                } else {
                    // The pending Picasso load for this ImageView is cancelled first, so a request
                    // started for the row's earlier item cannot finish later and refill the icon.
                    Picasso.with(context).cancelRequest(holder.service_icon);
                    holder.service_icon.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With visible false, this method does not change the button's visibility.
            if (visible)
                holder.option_btn.setVisibility(View.VISIBLE);

            holder.option_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is final and captured by the listener, so a tap reports the row
                    // that was bound when the listener was set.
                    onOptionSelected(position);
                }
            });
            holder.service_name.setText(res.getUserServiceName());

            // Only a description containing "<b>" is parsed as HTML; for example, "<b>Fast</b>
            // repair" shows Fast in bold, and anything else is shown as raw text.
            if(res.getUserServiceDescription().contains("<b>")){
                holder.service_description.setText(Html.fromHtml(res.getUserServiceDescription()));
            }else {
                holder.service_description.setText(res.getUserServiceDescription());
            }

            // Status 0 is unlisted, 1 is listed
            String list_status = context.getString(R.string.service_unlisted);
            // Any status other than 0 or 1 keeps the unlisted text set above and leaves the text
            // color as it was.
            switch (res.getStatus()) {

                case 0:
                    list_status = context.getString(R.string.service_unlisted);
                    holder.service_listing_status.setTextColor(context.getResources().getColor(R.color.light_red));
                    break;
                case 1:
                    list_status = context.getString(R.string.service_listed);
                    holder.service_listing_status.setTextColor(context.getResources().getColor(R.color.accept_green));
                    break;
            }
            holder.service_listing_status.setText(list_status);
            holder.service_listing_status.setVisibility(View.VISIBLE);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Called with the adapter position of the row whose option button was tapped.
     */
    public abstract void onOptionSelected(int position);

    private class ViewHolder {
        ImageView service_icon;
        ImageView option_btn;
        TextView service_name;
        TextView service_description;
        TextView service_listing_status;
    }


}
