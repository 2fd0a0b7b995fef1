/*
 * Abstract adapter for account review items. Each row shows a rounded avatar, emoji-decoded
 * username and comment, a date, a rating, a verified label and an optional reply. A subclass
 * provides onOptionSelected, which the row's reply button calls with the row position, and
 * replyReview, another abstract hook. Two static flags on MyApplication, read at bind time, decide
 * whether the reply button is hidden. Star colours are set once per inflated row through
 * setRatingStarColor, which tints on API 21 and above and uses a colour filter below that.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public abstract class ReviewListAdapter4 extends ArrayAdapter<Item> implements ConstantUtil {

    /**
     * The constructor's list, also held by the superclass, so getView reads positions from the
     * list it counts.
     */
    private ArrayList<Item> items;
    private Context context;

    public ReviewListAdapter4(Context context, int textViewResourceId, ArrayList<Item> objects) {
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
            holder.icon = (SimpleDraweeView)convertView.findViewById(R.id.icon);
            holder.username = (TextView)convertView.findViewById(R.id.username);
            holder.comment = (TextView)convertView.findViewById(R.id.comment);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.reply_comment = (TextView)convertView.findViewById(R.id.reply_comment);
            holder.verified = (TextView)convertView.findViewById(R.id.verified);
            holder.reply_region = (LinearLayout)convertView.findViewById(R.id.reply_region);
            holder.ratingbar = (RatingBar)convertView.findViewById(R.id.business_rating);
            holder.reply_btn = (ImageButton)convertView.findViewById(R.id.reply_btn);

            // The bar's drawable is cast to a LayerDrawable. Layer 2 is the filled stars, and
            // layers 0 and 1 are the background and secondary progress.
            LayerDrawable stars = (LayerDrawable)holder.ratingbar.getProgressDrawable();

            // Filled stars get the yellow resource and the other two layers get light_black,
            // resolved from the adapter's context.
            setRatingStarColor(stars.getDrawable(2), ContextCompat.getColor(getContext(), R.color.yellow));
            setRatingStarColor(stars.getDrawable(1), ContextCompat.getColor(getContext(), R.color.light_black));
            setRatingStarColor(stars.getDrawable(0), ContextCompat.getColor(getContext(), R.color.light_black));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No view is reset before binding. If a step below throws, the views after it keep what
        // this reused row last showed.
        try
        {
            final Item res = items.get(position);

            // If either static flag is set, the reply button is hidden for this row.
            if(MyApplication.fromPublicBiz || MyApplication.fromProfile) {
                holder.reply_btn.setVisibility(View.GONE);
            }

            // The review date is turned into display text by DateUtils with the LLL d, yyyy
            // pattern before any view is written.
            final String date = DateUtils.convertToNormalTimezone(res.getReviewDate(), "LLL d, yyyy");

            holder.icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            holder.icon.setController(ImageUtils.getController(holder.icon, res.getUserInfo().getAvatarImage(), 100, 100));
            holder.username.setText(EmojiUtil.decode(res.getUserInfo().getUsername()));
            holder.comment.setText(EmojiUtil.decode(res.getComment()));
            holder.date.setText(date);
            // intValue drops any fraction, so the bar is given whole stars. A null rating throws
            // and stops the binding here.
            holder.ratingbar.setRating(res.getRating().intValue());

            // Only a verified value of exactly 1 shows the label. A null value throws.
            if(res.getVerified().intValue() == 1)
                holder.verified.setVisibility(View.VISIBLE);
            else
                holder.verified.setVisibility(View.GONE);

            // The reply region appears only for a non-null, non-empty reply. The reply text is
            // emoji-decoded like the comment.
            if((res.getReply() != null) && !res.getReply().equals("")){
                holder.reply_region.setVisibility(View.VISIBLE);
                holder.reply_comment.setText(EmojiUtil.decode(res.getReply()));
            } else {
                holder.reply_region.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on every bind, so a reused button reports this
            // row's position. The anonymous class can capture position because the parameter is
            // effectively final.
            holder.reply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionSelected(position);
                }
            });


        } catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row, including the reply views and the reply button.
     */
    private class ViewHolder {
        SimpleDraweeView icon;
        TextView username;
        TextView comment;
        TextView date;
        TextView reply_comment;
        TextView verified;
        LinearLayout reply_region;
        RatingBar ratingbar;
        ImageButton reply_btn;
    }

    /**
     * Called with the row's position when that row's reply button is clicked.
     */
    public abstract void onOptionSelected(int position);

    /**
     * Abstract hook taking a row position. Every concrete subclass has to implement it.
     */
    public abstract void replyReview(int position);

    /**
     * On API 21 and above the drawable is tinted through DrawableCompat.setTint. Below that,
     * setColorFilter with SRC_IN keeps the drawable's alpha shape and paints it in the given
     * colour.
     */
    private void setRatingStarColor(Drawable drawable, @ColorInt int color)
    {
        //From API level 21, tint the drawable
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            DrawableCompat.setTint(drawable, color);
        }

        //If not, use setColorFilter
        else
        {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
