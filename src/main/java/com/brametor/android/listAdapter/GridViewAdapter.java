/*
 * Supplies grid cells from a list of card items. Count and item lookups read the list. Each cell
 * reuses a recycled view or inflates the card layout, then looks up its image and count views into
 * adapter fields without setting any content, so every cell shows the layout as declared.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.utilities.CardViewItem;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CardViewItem> cardViewItems;
    /**
     * Overwritten on every getView call, so they point only at the most recent cell's views.
     */
    private TextView like,comment;
    private ImageView image;

    public GridViewAdapter(Context context, ArrayList<CardViewItem> cardViewItems) {
        this.cardViewItems = cardViewItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cardViewItems.size();
    }

    @Override
    public Object getItem(int index) {
        return cardViewItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

         if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
             convertView = layoutInflater.inflate(R.layout.cardview_layout,null);
         }
        image =(ImageView) convertView.findViewById(R.id.image);
        like = (TextView) convertView.findViewById(R.id.like_count);
        comment = (TextView) convertView.findViewById(R.id.comment_count);

        return convertView;
    }
}
