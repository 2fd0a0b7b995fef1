/*
 * Shows reviews as rows with the reviewer's avatar, username, comment and star rating, inflated
 * from review_row2 with the four views cached in a holder on the row's tag. Avatars load through
 * Picasso, with the tab icon as both placeholder and error image. Rows are read from a private
 * list filled in the constructor. Below Lollipop, the rating bar's filled stars are tinted yellow
 * once, when the row is inflated.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.retrieveReview.ReviewItems;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileReviewListAdapter extends ArrayAdapter<ReviewItems>{

    private Context context;

    /**
     * getView reads rows from this list, which is filled once from the constructor argument. The
     * base adapter was given the caller's list itself and takes its row count from that list.
     */
    private ArrayList<ReviewItems> items = new ArrayList<>();

    public ProfileReviewListAdapter(Context context, int textViewResourceId, ArrayList<ReviewItems> items) {
        super(context, textViewResourceId, items);
        this.items.addAll(items);
        this.context = context;
    }

    private class ViewHolder {
        ImageView icon;
        TextView username, comment;
        RatingBar ratingbar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.review_row2, null);

            holder = new ViewHolder();
            holder.icon= (ImageView) convertView
                    .findViewById(R.id.icon);
            holder.username = (TextView) convertView
                    .findViewById(R.id.username);
            holder.comment = (TextView) convertView
                    .findViewById(R.id.comment);
            holder.ratingbar = (RatingBar) convertView
                    .findViewById(R.id.business_rating);

            // Layer 2 of a RatingBar's progress LayerDrawable is the filled-star layer. SRC_ATOP
            // keeps the star shape and paints it yellow. Because this runs only at inflation,
            // recycled rows keep the tint.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                LayerDrawable stars = (LayerDrawable) holder.ratingbar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A review with missing user info throws here. The exception is printed, and the row is
        // cleared.
        try {
            ReviewItems res = items.get(position);

            Picasso.with(getContext()).load(ImageUtils.picassoPath(res.getUserInfo().getAvatarImage())).
                    error(R.drawable.brametor_tab_icon).
                    placeholder(R.drawable.brametor_tab_icon).into(holder.icon);
            holder.username.setText(res.getUserInfo().getUsername());
            holder.comment.setText(res.getComment());
            holder.ratingbar.setRating(res.getRating());
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling the pending avatar load stops a late result from replacing the fallback
            // icon set on the next line.
            Picasso.with(getContext()).cancelRequest(holder.icon);
            holder.icon.setImageResource(R.drawable.brametor_tab_icon);
            holder.username.setText("");
            holder.comment.setText("");
            holder.ratingbar.setRating(0);
        }

        return convertView;
    }
}
