/*
 * Fills review rows from a list of tasks, each showing the service name, the requestor's avatar
 * and username, and the applicant's review with its rating. getView inflates review_row only when
 * no row is offered for reuse, and keeps the child views in a ViewHolder set as the row's tag. It
 * then resets the icon, name, review and rating before binding the task at that position. Filled
 * stars are tinted red and the other layers light gray once, when a row is created.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewListAdapter extends ArrayAdapter<TaskItems> {

    /**
     * The constructor's list, also held by the superclass, so positions in getView match the
     * superclass count.
     */
    private ArrayList<TaskItems> items;
    private Context context;

    public ReviewListAdapter(Context context, int textViewResourceId, ArrayList<TaskItems> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.review_row, null);
            holder = new ViewHolder();
            holder.applicant_icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.applicant_name = (TextView) convertView.findViewById(R.id.item);
            holder.service_name = (TextView) convertView.findViewById(R.id.service_name);
            holder.applicant_review = (TextView) convertView.findViewById(R.id.itemDesc);
            holder.review_ratingBar = (RatingBar) convertView.findViewById(R.id.review_ratingBar);

            // Layer 2 is the filled-star layer and layers 0 and 1 are the background and secondary
            // progress of the standard RatingBar drawable.
            LayerDrawable stars = (LayerDrawable)holder.review_ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP); // full
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // empty

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cancelling any pending Picasso load for this reused ImageView stops an earlier row's
        // avatar from landing after this binding.
        Picasso.with(getContext()).cancelRequest(holder.applicant_icon);
        // The tab icon stands in until the new avatar loads.
        holder.applicant_icon.setImageResource(R.drawable.brametor_tab_icon);
        holder.applicant_name.setText("");
        holder.applicant_review.setText("");
        holder.review_ratingBar.setRating(0);
        // Binding failures are only printed. The service name is set first, so a missing requestor
        // still leaves it filled, while later fields stay cleared.
        try
        {
            // An out-of-range index throws and is caught, leaving the row in its reset state.
            TaskItems res = items.get(position);

            holder.service_name.setText(res.getRequestInfo().getServiceName());

            // Placeholder and error image are both the tab icon, so a failed load looks the same
            // as a missing avatar.
            Picasso.with(getContext())
                    .load(ImageUtils.picassoPath(res.getRequestInfo().getRequestorInfo().getAvatarImage()))
                    .placeholder(R.drawable.brametor_tab_icon)
            		.error(R.drawable.brametor_tab_icon)
                    .into(holder.applicant_icon);

            // The username is set as received, with no emoji decoding.
            holder.applicant_name.setText(res.getRequestInfo().getRequestorInfo().getUsername());
            holder.applicant_review.setText(res.getApplicantReview());
            // The rating comes from the task's applicant fields, the same source as the review
            // text above it.
            holder.review_ratingBar.setRating(res.getApplicantRating());

        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and kept in its tag.
     */
    private class ViewHolder
    {
        ImageView applicant_icon;
        TextView applicant_name;
        TextView service_name;
        TextView applicant_review;
        RatingBar review_ratingBar;
    }
}
