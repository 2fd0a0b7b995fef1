/*
 * Shows public account review items in review_row2 rows with a rounded avatar, emoji-decoded
 * username and comment, a date in dd/MM/yyyy form and a star rating. The adapter copies the given
 * items into its own list and binds from that copy. Every bound view is cleared before each
 * binding. The avatar value goes straight to the drawee's setImageURI, with no controller. Filled
 * stars are tinted red and the other layers light gray once per inflated row.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.publicAccountInfo.Item;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class ReviewListAdapter5 extends ArrayAdapter<Item> implements ConstantUtil {

    /**
     * Holds a copy of the constructor's items, taken with addAll. The superclass keeps the
     * original list, so changes made to that list later do not reach this copy that getView reads.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private Context context;

    public ReviewListAdapter5(Context context, int textViewResourceId, ArrayList<Item> objects) {
        super(context, textViewResourceId, objects);
        this.items.addAll(objects);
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

            // The cast assumes the standard three-layer RatingBar drawable: 0 background, 1
            // secondary progress, 2 filled stars.
            LayerDrawable stars = (LayerDrawable)holder.ratingbar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP); // full
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // empty

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null Uri clears the previous avatar from a reused drawee. The cast picks the Uri
        // overload of setImageURI.
        holder.icon.setImageURI((android.net.Uri) null);
        holder.username.setText("");
        holder.comment.setText("");
        holder.date.setText("");
        holder.ratingbar.setRating(0);
        try
        {
            // An index beyond the copied list throws here and is caught, leaving the row blank.
            Item res = items.get(position);

            // The row is cleared first, so if conversion throws, the row stays blank.
            final String date = DateUtils.convertToNormalTimezone(res.getReviewDate(), "dd/MM/yyyy");

            // Rounding is set on every bind, so reused rows keep round avatars.
            holder.icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            holder.icon.setImageURI(res.getUserInfo().getAvatarImage());
            // Username and comment are decoded through EmojiUtil before display.
            holder.username.setText(EmojiUtil.decode(res.getUserInfo().getUsername()));
            holder.comment.setText(EmojiUtil.decode(res.getComment()));
            holder.date.setText(date);
            // intValue drops any fraction before the rating is shown. A null rating throws and
            // leaves this field and any later ones unchanged.
            holder.ratingbar.setRating(res.getRating().intValue());

        } catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and kept in its tag.
     */
    private class ViewHolder
    {
        SimpleDraweeView icon;
        TextView username;
        TextView comment;
        TextView date;
        RatingBar ratingbar;
    }
}
