/*
 * Binds a list of chat Items to rows of the chat_row layout, reusing inflated rows through a
 * ViewHolder kept as the view tag. getView reads each item's content type twice. The first pass
 * sets the status line and day header ('sending', 'sendimage', or a sent message). The second
 * picks the body ('text', 'title', 'image', or a fallback laid out as the user's own). isMine
 * decides alignment, avatar and bubble color. A pending image is read from the app-wide
 * MyApplication.chatImageBitmap, and tapping an image clears MyApplication.updateMessageList
 * before the image viewer opens.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ResolutionUtil;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportMessageAdapter extends BaseAdapter implements ConstantUtil {
	private Context mContext;
	private ArrayList<Items> mMessages;
    /**
     * Caches the row's child views so a recycled row skips findViewById. title_desc_colors keeps
     * the colors title_desc had when inflated, so a recycled title row can be put back after being
     * tinted red.
     */
    private static class ViewHolder {
        TextView message;
        TextView message_date;
        ImageView avatar;
        ImageView message_image;
        LinearLayout msgbox;
        LinearLayout message_bubble;
        ProgressBar progress_bar;
        LinearLayout title_box;
        TextView title_desc;
        ColorStateList title_desc_colors;
        TextView title_price;
        TextView title_date;
        TextView display_date;
        FrameLayout message_image_region;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public SupportMessageAdapter(Context context, ArrayList<Items> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        //isMine() is a function to determine if this message belong to current app user
        final Items items = mMessages.get(position);

        // A null convertView means there is no row to recycle: inflate chat_row without attaching
        // it (the ListView adds it) and cache its children in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_row, parent, false);
            holder.message = (TextView) convertView.findViewById(R.id.message_text);
            holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.message_image = (ImageView) convertView.findViewById(R.id.message_image);
            holder.msgbox = (LinearLayout) convertView.findViewById(R.id.msgbox);
            holder.message_bubble = (LinearLayout) convertView.findViewById(R.id.message_bubble);
            holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.title_box = (LinearLayout) convertView.findViewById(R.id.title_box);
            holder.title_desc = (TextView) convertView.findViewById(R.id.title_desc);
            holder.title_desc_colors = holder.title_desc.getTextColors();
            holder.title_price = (TextView) convertView.findViewById(R.id.title_price);
            holder.title_date = (TextView)convertView.findViewById(R.id.title_date);
            holder.display_date = (TextView)convertView.findViewById(R.id.display_date);
            holder.message_image_region = (FrameLayout)convertView.findViewById(R.id.message_image_region);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        // Messages from others get the sender prefixed, e.g. username "sam" and content "hi" give
        // "sam:\nhi". If the sender info or its id is missing, isMine treats the message as the
        // user's own and the content is shown alone.
        try {
            if (isMine(items))
                holder.message.setText(EmojiUtil.decode(items.getContent()));
            else
                holder.message.setText(EmojiUtil.decode(items.getUserInfo().getUsername() + ":\n" + items.getContent()));
        }catch (Exception e){
            e.printStackTrace();
            holder.message.setText(EmojiUtil.decode(items.getContent()));
        }

        // A recycled row may have been an image row, so text is shown and the image hidden before
        // the branches below set their own state.
        holder.message.setVisibility(View.VISIBLE);
        holder.message_image.setVisibility(View.GONE);

        // First pass on the lowercased content type: 'sending' and 'sendimage' are rows still
        // being posted and get a gray status with no time and no day header; every other type is
        // treated as sent.
        if (items.getContentType().toLowerCase().equals("sending") ) {
            holder.title_box.setVisibility(View.GONE);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending...");
            holder.display_date.setVisibility(View.GONE);
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }else if (items.getContentType().toLowerCase().equals("sendimage") ) {
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);

            // The preview comes from the app-wide bitmap rather than from the item, so every
            // 'sendimage' row shows that same bitmap.
            holder.message_image.setImageBitmap(MyApplication.chatImageBitmap);
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble); //change bubble bg color
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending Image...");
            holder.display_date.setVisibility(View.GONE);
            // Clears any listener a recycled row still carries, so tapping the pending image opens
            // nothing.
            holder.message_image.setOnClickListener(null);
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }else {
            // Set on every sent row, not only images; the item's content is passed as the photo
            // URL. FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
            holder.message_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.updateMessageList = false;
                    Intent intent = new Intent(mContext, ChatImageViewerActivity.class);
                    intent.putExtra("PHOTO_TYPE", "chat_image");
                    intent.putExtra("PHOTO_URL", items.getContent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            holder.message_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "h:mm a"));
            holder.message_date.setVisibility(View.VISIBLE);
            // Day header compares this row with the next one, position + 1. Example: if row 3's
            // day string differs from row 4's, row 3 shows row 4's day; if they match it is
            // hidden. When the next item has no created date, today's date stands in. The last row
            // never shows a header.
            String dateCurrent = DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy");

            int size = mMessages.size();
            if (position < size-1) {
                String dateBefore = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());

                if (mMessages.get(position + 1).getCreatedDate() != null) {
                    dateBefore = DateUtils.convertToNormalTimezone(mMessages.get(position+1).getCreatedDate(), "MMM dd, yyyy");
                }

                if (dateBefore.equals(dateCurrent)) {
                    holder.display_date.setVisibility(View.GONE);
                } else {
                    holder.display_date.setVisibility(View.VISIBLE);
                    holder.display_date.setText(dateBefore);
                }
            }else if (position == size-1){
                holder.display_date.setVisibility(View.GONE);
            }

        }

        Log.e("item", items.getContent());
        //change gravity
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.msgbox.getLayoutParams();


        // lp is msgbox's own LayoutParams object; it is edited here and then set on message_bubble
        // or message_image. Own messages align END with the 40px margin on the left, others align
        // START with it on the right. The second pass starts here, and 'sending' and 'sendimage'
        // rows reach the final else.
        if (items.getContentType().toLowerCase().equals("text")) {
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            if (isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                holder.message.setTextColor(mContext.getResources().getColor(R.color.black));
                lp.gravity = Gravity.END;
                lp.setMargins(40, 3, 5, 2);
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                // Picasso loads the sender avatar into the recycled ImageView, showing the tab
                // icon while loading and on error.
                Picasso.with(mContext).load(ImageUtils.picassoPath(items.getUserInfo().getAvatarImage()))
                        .error(R.drawable.brametor_tab_icon)
                        .placeholder(R.drawable.brametor_tab_icon)
                        .fit()
                        .into(holder.avatar);

                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);

                holder.message.setTextColor(mContext.getResources().getColor(R.color.white));
                lp.gravity = Gravity.START;
                lp.setMargins(5, 3, 40, 2);

            }

            holder.message_bubble.setLayoutParams(lp);
        }else if (items.getContentType().toLowerCase().equals("title")){
            // Title rows hide the chat bubble and fill title_box from JSON content with the keys
            // 'title', 'offerAmount' and 'type'.
            holder.msgbox.setVisibility(View.GONE);
            holder.title_box.setVisibility(View.VISIBLE);
            try {
                JSONObject title = new JSONObject(items.getContent());

                holder.title_desc.setText(title.getString("title"));

                // An offerAmount equal to the string "0" hides the price. Otherwise the price
                // reads currency, a space, the formatted amount and a trailing comma before the
                // date, e.g. "150" gives getCurrency + " " + offerAmountDefault("150") + ", ".
                if (title.getString("offerAmount").equals("0")){
                    holder.title_price.setVisibility(View.GONE);
                }else {
                    holder.title_price.setVisibility(View.VISIBLE);
                    holder.title_price.setText(CurrencyUtil.getCurrency(mContext) + " " + CurrencyUtil.offerAmountDefault(title.getString("offerAmount")) + ", ");
                }

                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy h:mm a"));

                // Type 1 tints the title light red. Any other type restores the colors captured at
                // inflate time, undoing a tint a recycled row may still have.
                if (title.getInt("type") == 1){
                    holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.light_red));
                }else {
                    holder.title_desc.setTextColor(holder.title_desc_colors);
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }


        }else if (items.getContentType().toLowerCase().equals("image")) {
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);

            try {

                // While loading, the image is made INVISIBLE rather than GONE, so the image region
                // stays shown (see the check at the end) while the progress bar runs.
                ImageLoader.getInstance().displayImage(items.getContent(), holder.message_image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.message_image.setVisibility(View.INVISIBLE);
                        holder.progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        super.onLoadingFailed(s, view, failReason);
                        holder.progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        holder.message_image.setVisibility(View.INVISIBLE);
                        // The loaded bitmap is cropped to a square before it is shown.
                        holder.message_image.setImageBitmap(ResolutionUtil.cropToSquare(bitmap));
                        holder.progress_bar.setVisibility(View.GONE);
                        holder.message_image.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        super.onLoadingCancelled(s, view);
                        holder.progress_bar.setVisibility(View.GONE);
                    }
                });

            }catch (Exception e){
                e.printStackTrace();

            }

            if (isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                // For the user's own images the bubble drawable is set on the image view itself.
                // Others get the blue bubble on message_bubble plus the sender avatar.
                holder.message_image.setBackgroundResource(R.drawable.white_message_bubble);
                lp.gravity = Gravity.END;

            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(ImageUtils.picassoPath(items.getUserInfo().getAvatarImage()))
                        .error(R.drawable.brametor_tab_icon)
                        .placeholder(R.drawable.brametor_tab_icon)
                        .fit()
                        .into(holder.avatar);

                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                lp.gravity = Gravity.START;

            }
            // Only the gravity of lp changes here, so margins set on it by an earlier bind of this
            // row remain.
            holder.message_image.setLayoutParams(lp);
        }else {
            // Fallback for every other type, including 'sending' and 'sendimage': drawn as the
            // user's own black-text bubble aligned to the end.
            holder.avatar.setVisibility(View.GONE);
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message.setTextColor(Color.parseColor("#000000"));
            lp.gravity = Gravity.END;
            lp.setMargins(40, 3, 5, 2);
            holder.message_bubble.setLayoutParams(lp);
        }

        // The frame around the image follows the image: it is hidden only when the image is GONE,
        // so an INVISIBLE image during loading keeps its space.
        if (holder.message_image.getVisibility() == View.GONE){
            holder.message_image_region.setVisibility(View.GONE);
        }else{
            holder.message_image_region.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Compares the sender id with the stored uuid, reading it through a new DbUtils on each call.
     * When the sender info or its id is null the message is treated as the user's own, so it is
     * shown without a sender.
     */
    private boolean isMine(Items items) {
        if (items.getUserInfo() == null || items.getUserInfo().getId() == null)
            return true;
        DbUtils dbUtils =new DbUtils();
        String my_uuid = dbUtils.getUuid();
        return items.getUserInfo().getId().equals(my_uuid);
    }

    /**
     * Tints the drawable in place with SRC_ATOP, which keeps its shape and paints it in colorCode,
     * then returns the same drawable. Color.parseColor throws IllegalArgumentException for a code
     * it cannot parse.
     */
    private Drawable filterColor(String colorCode, Drawable d){
        int color = Color.parseColor(colorCode);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        d.setColorFilter(color, mMode);



        return d;
    }
}
