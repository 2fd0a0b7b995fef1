package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveSupportInbox.Items;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

/**
 * Adapter for support inbox rows. It keeps no selection, and only items of content type text,
 * image or title get their fields bound.
 */
public class InboxListAdapter3 extends BaseAdapter implements ConstantUtil {

    private Context mContext;
    private ArrayList<Items> mMessages;

    public InboxListAdapter3(Context context, ArrayList<Items> messages) {
        this.mContext = context;
        this.mMessages = messages;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor, so the count follows any change the caller
        // makes to that same list.
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Items items = mMessages.get(position);

        InboxListAdapter3.ViewHolder holder;
        // Views are looked up once per inflated row and kept in its tag. Recycled rows reuse them
        // through getTag.
        if (convertView == null) {
            holder = new InboxListAdapter3.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inbox_row, parent, false);
            holder.inbox_row_bg = (LinearLayout) convertView.findViewById(R.id.inbox_row_bg);
            holder.inbox_avatar = (SimpleDraweeView) convertView.findViewById(R.id.inbox_avatar);
            holder.new_message_indicator = (ImageView) convertView.findViewById(R.id.new_message_indicator);
            holder.inbox_username = (EmojiconTextView) convertView.findViewById(R.id.inbox_username);
            holder.inbox_msg = (EmojiconTextView) convertView.findViewById(R.id.inbox_msg);
            holder.inbox_items = (TextView) convertView.findViewById(R.id.inbox_items);
            holder.inbox_status = (TextView) convertView.findViewById(R.id.inbox_status);
            holder.inbox_time = (TextView) convertView.findViewById(R.id.inbox_time);
            convertView.setTag(holder);
        } else {
            holder = (InboxListAdapter3.ViewHolder) convertView.getTag();
        }

        // Compared case-insensitively. Any other content type returns the row without binding.
        if(items.getContentType().toLowerCase().equals("text") || items.getContentType().toLowerCase().equals("image") || items.getContentType().toLowerCase().equals("title")) {

            holder.inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            holder.inbox_avatar.setController(ImageUtils.getController(holder.inbox_avatar, items.getUserInfo().getAvatarImage(), 96, 96));

            holder.inbox_username.setText(items.getUserInfo().getUsername());
            // Content is shown as it comes, without emoji decoding.
            holder.inbox_msg.setText(items.getContent());

            // Support messages have no service or status
            holder.inbox_items.setVisibility(View.GONE);

            // The status and indicator are hidden on every bind, so no row of this adapter shows
            // them.
            holder.inbox_status.setVisibility(View.GONE);
            holder.new_message_indicator.setVisibility(View.GONE);
            // Only unread messages from someone else are highlighted. The user's own messages stay
            // white even when unread.
            if(items.getRead() == 0 && !isMine(items))
                holder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight));
            else
                holder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            // The created date is parsed with the pattern yyyy/MM/dd HH:mm:ss and compared with
            // the current date.
            holder.inbox_time.setText(DateUtils.getDifferenceSimple(mContext, DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()) +" "+mContext.getString(R.string.ago));
        }

      return convertView;
    }

    /**
     * Compares the sender id with the stored uuid, using a new DbUtils per bound row.
     */
    private boolean isMine(Items items)
    {
        DbUtils db = new DbUtils();
        String my_uuid = db.getUuid();
        if(items.getUserInfo().getId().equals(my_uuid))
            return true;
        else
            return false;

    }

    private Drawable filterColor(String color, Drawable d){
        int c = Color.parseColor(color);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        d.setColorFilter(c, mMode);
        return d;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    private static class ViewHolder {
        LinearLayout inbox_row_bg;
        SimpleDraweeView inbox_avatar;
        ImageView new_message_indicator;
        EmojiconTextView inbox_username;
        EmojiconTextView inbox_msg;
        TextView inbox_items;
        TextView inbox_status;
        TextView inbox_time;
    }

}
