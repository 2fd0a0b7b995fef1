/*
 * Shows review items as rows with a rounded avatar, emoji-decoded username and comment, a date in
 * dd/MM/yyyy form and a star rating. Avatars load into a Fresco SimpleDraweeView through a
 * controller built by ImageUtils. Rows are reused through a ViewHolder tag, and every bound view
 * is reset before each binding. Stars get a manual colour filter only below API 21. On newer
 * versions the layout's own drawable is left as is.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class ReviewListAdapter2 extends ArrayAdapter<ReviewItems> implements ConstantUtil {

    /**
     * The constructor's list, also held by the superclass, so getView reads positions from the
     * list it counts.
     */
    private ArrayList<ReviewItems> items;
    private Context context;

    public ReviewListAdapter2(Context context, int textViewResourceId, ArrayList<ReviewItems> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));

        // Inflation and view lookup happen only for a new row. A reused row brings its ViewHolder
        // back through its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.review_row2, null);

            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView)convertView.findViewById(R.id.icon);
            holder.username = (TextView)convertView.findViewById(R.id.username);
            holder.comment = (TextView)convertView.findViewById(R.id.comment);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.ratingbar = (RatingBar)convertView.findViewById(R.id.business_rating);
            // The LayerDrawable cast and the yellow/light-gray tint run only on devices below
            // Lollipop.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                LayerDrawable stars = (LayerDrawable)holder.ratingbar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.YELLOW            , PorterDuff.Mode.SRC_ATOP); // full
                stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // empty
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null Uri clears the drawee so a reused row does not show the previous reviewer's
        // avatar. The cast picks the Uri overload of setImageURI.
        holder.icon.setImageURI((android.net.Uri) null);
        holder.username.setText("");
        holder.comment.setText("");
        holder.date.setText("");
        holder.ratingbar.setRating(0);
        try
        {
            // An out-of-range position throws here and is caught, leaving the row reset.
            ReviewItems res = items.get(position);

            // The row is cleared first, so a review that fails to bind (one without user info)
            // stays blank. A date that cannot be parsed converts to "".
            final String date = DateUtils.convertToNormalTimezone(res.getReviewDate(), "dd/MM/yyyy");

            // Rounding is set on every bind, so reused rows get it too, before the controller for
            // the new avatar replaces the old one.
            holder.icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            holder.icon.setController(ImageUtils.getController(holder.icon, res.getUserInfo().getAvatarImage(), 100, 100));
            // Username and comment both go through EmojiUtil.decode before display.
            holder.username.setText(EmojiUtil.decode(res.getUserInfo().getUsername()));
            holder.comment.setText(EmojiUtil.decode(res.getComment()));
            // The date text was worked out before any view was written, so a conversion failure
            // leaves all fields in their reset state.
            holder.date.setText(date);
            // The rating bar shows the item's rating directly from getRating.
            holder.ratingbar.setRating(res.getRating());

        } catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView icon;
        TextView username;
        TextView comment;
        TextView date;
        RatingBar ratingbar;
    }
}
