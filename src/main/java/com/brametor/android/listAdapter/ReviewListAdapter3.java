/*
 * Shows review items in review_row2 rows with a Picasso-loaded avatar and emoji-decoded username
 * and comment. Rows are reused through a ViewHolder tag. The avatar, username and comment are
 * reset before each binding. The rating is written and then the bar is hidden on every successful
 * bind. Below API 21 only the filled-star layer is tinted, using the yellow colour resource.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewListAdapter3 extends ArrayAdapter<ReviewItems> implements ConstantUtil {

    /**
     * The constructor's list, also held by the superclass, so getView reads positions from the
     * list it counts.
     */
    private ArrayList<ReviewItems> items;
    private Context context;

    public ReviewListAdapter3(Context context, int textViewResourceId, ArrayList<ReviewItems> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.review_row2, null);

            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.username = (TextView)convertView.findViewById(R.id.username);
            holder.comment = (TextView)convertView.findViewById(R.id.comment);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.ratingbar = (RatingBar)convertView.findViewById(R.id.business_rating);
            // Only layer 2, the filled stars, is tinted, and only on devices below Lollipop. The
            // empty-star layers keep the layout's colours.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                LayerDrawable stars = (LayerDrawable)holder.ratingbar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.yellow), PorterDuff.Mode.SRC_ATOP); // full
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cancels any Picasso load still pending for this reused ImageView, so an older row's
        // avatar cannot arrive after this binding.
        Picasso.with(getContext()).cancelRequest(holder.icon);
        // The tab icon stands in until the new avatar loads.
        holder.icon.setImageResource(R.drawable.brametor_tab_icon);
        holder.username.setText("");
        holder.comment.setText("");
        try
        {
            // An out-of-range position throws here and is caught, leaving the reset values.
            ReviewItems res = items.get(position);

            // Placeholder and error image are both the tab icon.
            Picasso.with(getContext())
                    .load(ImageUtils.picassoPath(res.getUserInfo().getAvatarImage()))
                    .error(R.drawable.brametor_tab_icon)
                    .placeholder(R.drawable.brametor_tab_icon)
                    .into(holder.icon);
            // Username and comment are decoded through EmojiUtil before display.
            holder.username.setText(EmojiUtil.decode(res.getUserInfo().getUsername()));
            holder.comment.setText(EmojiUtil.decode(res.getComment()));
            holder.ratingbar.setRating(res.getRating());
            // The bar is set GONE right after its rating is written, so rows bound without error
            // show no rating. A row whose binding throws earlier keeps the bar's current
            // visibility.
            holder.ratingbar.setVisibility(View.GONE);

        } catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row. The date view is looked up here but getView
     * never writes to it.
     */
    private class ViewHolder {
        ImageView icon;
        TextView username;
        TextView comment;
        TextView date;
        RatingBar ratingbar;
    }
}
