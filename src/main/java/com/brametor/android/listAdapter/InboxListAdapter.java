/*
 * Renders task inbox messages as rows of the inbox_row layout, one row per element of the list
 * given to the constructor. getView reads each Items entry and fills a recycled ViewHolder with
 * the avatar, sender name, message preview, service name, a status label built from the task's
 * acceptance and completion codes, and a relative creation time. markRead and clearSelected change
 * flags on a list element and then redraw, so the row background and the new-message indicator
 * follow those flags. A separate position-keyed selection set is kept by toggleSelection,
 * selectView and removeSelection, and is read back through getSelectedCount and getSelectedIds.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class InboxListAdapter extends ArrayAdapter<Items> implements ConstantUtil{

    private Context mContext;
    private ArrayList<Items> mMessages;
    /**
     * Holds the positions that are currently selected. Only true entries are kept, because
     * selectView deletes a position instead of storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private SparseBooleanArray messageIds;

    public InboxListAdapter(Context context, int textViewResourceId, ArrayList<Items> messages) {
        super(context, textViewResourceId, messages);
        this.mContext = context;
        this.mMessages = messages;
        mSelectedItemsIds = new SparseBooleanArray();
        messageIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // The count comes from the same list the rows are read from, so changing that list
        // directly changes the row count on the next refresh.
        return mMessages.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Items items = mMessages.get(position);

        InboxListAdapter.ViewHolder holder;
        // A null convertView means there is no row to recycle. The code inflates one, looks up its
        // child views once and keeps them in a ViewHolder tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new InboxListAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inbox_row, parent, false);
            holder.inbox_row_bg = (LinearLayout) convertView.findViewById(R.id.inbox_row_bg);
            holder.inbox_avatar = (SimpleDraweeView) convertView.findViewById(R.id.inbox_avatar);
            holder.new_message_indicator = (ImageView) convertView.findViewById(R.id.new_message_indicator);
            holder.inbox_username = (EmojiconTextView) convertView.findViewById(R.id.inbox_username);
            holder.inbox_msg = (EmojiconTextView) convertView.findViewById(R.id.inbox_msg);
            holder.inbox_items = (TextView) convertView.findViewById(R.id.inbox_items);
            holder.inbox_status = (TextView) convertView.findViewById(R.id.inbox_status);
            holder.inbox_time = (TextView) convertView.findViewById(R.id.inbox_time);
            // The message view's default colours and typeface are captured while the row is fresh,
            // before an image row can replace them. Text rows shown later on the recycled view can
            // then put them back.
            holder.msgColors = holder.inbox_msg.getTextColors();
            holder.msgTypeface = holder.inbox_msg.getTypeface();
            convertView.setTag(holder);
        } else {
            holder = (InboxListAdapter.ViewHolder) convertView.getTag();
        }

        // Hidden first because a recycled row may still show the indicator from its previous item.
        holder.new_message_indicator.setVisibility(View.GONE);

        // Compared case-insensitively. Any other content type has its text, avatar and time
        // cleared.
        if(items.getContentType().toLowerCase().equals("text") || items.getContentType().toLowerCase().equals("image") || items.getContentType().toLowerCase().equals("title")) {

            // For example, a content type of "IMAGE" lowercases to "image" and passes the check
            // above, while a type such as "file" falls through to the branch that blanks the row.
            holder.inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            holder.inbox_avatar.setController(ImageUtils.getController(holder.inbox_avatar, items.getUserInfo().getAvatarImage(), 96, 96));

            holder.inbox_username.setText(items.getUserInfo().getUsername());
            // The image branch swaps in the icon font and a grey colour. That is why the text
            // branch must restore both on a reused view.
            if(items.getContentType().toLowerCase().equals("image")) {
                    // Image messages show a camera icon instead of text
                    Typeface iconFont = FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf");
                    FontManager.markAsIconContainer(convertView.findViewById(R.id.inbox_msg), iconFont);
                    holder.inbox_msg.setText(" " + mContext.getResources().getString(R.string.fa_camera_icon));
                holder.inbox_msg.setTextColor(Color.GRAY);
            }
            else {
                // Restores the typeface and colours saved when the row was inflated, undoing any
                // change an earlier image row made to this view. The content goes through
                // EmojiUtil.decode before it is shown.
                holder.inbox_msg.setTypeface(holder.msgTypeface);
                holder.inbox_msg.setTextColor(holder.msgColors);
                holder.inbox_msg.setText(EmojiUtil.decode(items.getContent()));
            }

            holder.inbox_items.setText(items.getTaskInfo().getUserServiceName());

            // Status label and colour by acceptance status
            switch (items.getTaskInfo().getAcceptanceStatus()) {

                // Codes map as follows: 0 is open, 1 is pending, 2, 4 and 7 are rejected, 5 and 6
                // are cancelled, and 3 depends on completion status. A code outside 0 to 7 matches
                // no case and sets neither text nor colour.
                case 0: {
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_open));
                    holder.inbox_status.setTextColor(Color.parseColor("#64bfff"));
                    break;
                }
                case 1: {
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_pending));
                    holder.inbox_status.setTextColor(Color.parseColor("#ffba00"));
                    break;
                }
                case 2: {
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_rejected));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                }
                case 3: {

                    // Completion status 0 shows in progress and 1 shows completed. Any other value
                    // leaves the label's text and colour as they were.
                    if (items.getTaskInfo().getCompletionStatus() == 0) {
                        holder.inbox_status.setText(mContext.getString(R.string.job_list__status_in_progress));
                        holder.inbox_status.setTextColor(Color.parseColor("#4996cc"));
                    } else if (items.getTaskInfo().getCompletionStatus() == 1) {
                        holder.inbox_status.setText(mContext.getString(R.string.job_list__status_completed));
                        holder.inbox_status.setTextColor(Color.parseColor("#4ebb65"));
                    }

                    break;
                }
                case 4: {
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_rejected));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                }
                case 5: {
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_cancelled));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                }
                case 6: {
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_cancelled));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                }
                case 7: {
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_rejected));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                }
            }
            // The row is highlighted only when the message is unread and from someone else. With
            // read 0 and a sender id that differs from the stored uuid, the row is highlighted.
            // With read 1, or with the user's own message, it is white.
            if(items.getRead() == 0 && !isMine(items))
                holder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight));
            else
                holder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            // The indicator shows only when the item's selected flag is exactly 1. clearSelected
            // sets the flag to 0.
            if(items.getSelected() == 1)
                holder.new_message_indicator.setVisibility(View.VISIBLE);
            else
                holder.new_message_indicator.setVisibility(View.GONE);
            // The creation date is converted using the pattern yyyy/MM/dd HH:mm:ss and compared
            // with the current date by DateUtils. The resulting difference is followed by a space
            // and the localised ago string.
            holder.inbox_time.setText(DateUtils.getDifferenceSimple(mContext, DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()) +" "+mContext.getString(R.string.ago));
        } else {
            // Unsupported content types blank every text field and drop the avatar controller, so
            // a recycled row shows nothing from its earlier item.
            holder.inbox_avatar.setController(null);
            holder.inbox_username.setText("");
            holder.inbox_msg.setText("");
            holder.inbox_items.setText("");
            holder.inbox_status.setText("");
            holder.inbox_time.setText("");
        }

      return convertView;
    }

    /**
     * Sets the read flag on the item at index p and redraws, so on the next getView that row gets
     * the white background. p must be a valid index into the list.
     */
    public void markRead(int p){
        mMessages.get(p).setRead(1);
        notifyDataSetChanged();
    }

    /**
     * Builds a new DbUtils on each call and compares the sender's id with the uuid it returns.
     * getView calls this for every unread row of a supported type.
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

    /**
     * The id is the position itself, so after a remove every later item's id shifts down by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void remove(Items object) {
        mMessages.remove(object);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // A position missing from the array reads as false, so the first toggle selects it and a
        // second toggle deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array rather than clearing it. A reference obtained earlier from
        // getSelectedIds therefore keeps its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Sets the item's selected flag to 0, which hides its indicator when the list redraws.
     */
    public void clearSelected(int p){
        mMessages.get(p).setSelected(0);
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // A true value stores the position and a false value deletes it. This keeps false entries
        // out of the array, so its size equals the number of selections.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the field itself, so later selectView calls show through this reference until
        // removeSelection replaces the array.
        return mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds(){
        return messageIds;
    }

    /**
     * Caches one inflated row's child views together with the message view's original colours and
     * typeface. It is stored as that row's tag.
     */
    private static class ViewHolder {
        LinearLayout inbox_row_bg;
        SimpleDraweeView inbox_avatar;
        ImageView new_message_indicator;
        EmojiconTextView inbox_username;
        EmojiconTextView inbox_msg;
        TextView inbox_items;
        TextView inbox_status;
        TextView inbox_time;
        TextView inbox_desc;
        ColorStateList msgColors;
        Typeface msgTypeface;
    }

}
