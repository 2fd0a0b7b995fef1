/*
 * Renders a chat conversation in which each message's content type picks the row's look. getView
 * first resets the row's views. A first branch then handles the pending states (sending text,
 * sending image), or else sets the time, the image-click handler and the day header. A second
 * branch sets alignment, bubble and avatar for text, title, image or other types. Title messages
 * carry JSON content, parsed into a description, an optional offer price and a date. Rows from
 * other users show a Picasso-loaded avatar on the left. The user's own rows, matched by id against
 * the stored uuid, align right without an avatar.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ResolutionUtil;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter implements ConstantUtil {
    //=========================================================================================================
    // Declarations
    //=========================================================================================================
    private ArrayList<Items> mMessages;
    private Context mContext;

    /**
     * title_desc_colors holds the description's colors from the inflated layout, so a recycled row
     * can drop the highlight applied to type 1 titles.
     */
    private static class ViewHolder {
        TextView message, message_date, title_desc, title_price, title_date, display_date;
        ImageView avatar, message_image;
        LinearLayout msgbox, message_bubble, title_box;
        ColorStateList title_desc_colors;
    }

    //=========================================================================================================
    // Constructor
    //=========================================================================================================
    public MessageAdapter(Context context, ArrayList<Items> messages) {
        this.mContext = context;
        // Held by reference, so the caller's later changes show up after notifyDataSetChanged.
        // getView also reads neighbouring entries from it to place day headers.
        this.mMessages = messages;
    }

    //=========================================================================================================
    // Override Methods
    //=========================================================================================================
    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Items items = mMessages.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_row, parent, false);
            holder.message           = (TextView) convertView.findViewById(R.id.message_text);
            holder.message_date      = (TextView) convertView.findViewById(R.id.message_date);
            holder.avatar            = (ImageView) convertView.findViewById(R.id.avatar);
            holder.message_image     = (ImageView) convertView.findViewById(R.id.message_image);
            holder.msgbox            = (LinearLayout) convertView.findViewById(R.id.msgbox);
            holder.message_bubble    = (LinearLayout) convertView.findViewById(R.id.message_bubble);
            holder.title_box         = (LinearLayout) convertView.findViewById(R.id.title_box);
            holder.title_desc        = (TextView) convertView.findViewById(R.id.title_desc);
            // Captured once per inflated row, before any per-message color change.
            holder.title_desc_colors = holder.title_desc.getTextColors();
            holder.title_price       = (TextView) convertView.findViewById(R.id.title_price);
            holder.title_date        = (TextView) convertView.findViewById(R.id.title_date);
            holder.display_date      = (TextView) convertView.findViewById(R.id.display_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset views
        holder.message.setText(items.getContent());
        // Lets link spans in the message text respond to taps.
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());
        holder.message.setVisibility(View.VISIBLE);
        // Every bound row starts with the image and day header hidden and the text shown; the
        // branches below turn on what their type needs.
        holder.message_image.setVisibility(View.GONE);
        holder.display_date.setVisibility(View.GONE);

        // Types are compared in lowercase, so "Sending" and "SENDING" both take this branch.
        if(items.getContentType().toLowerCase().equals("sending")){
            holder.title_box.setVisibility(View.GONE);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        } else if(items.getContentType().toLowerCase().equals("sendimage")){
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);
            // Cancelling a pending Universal Image Loader task on this view stops a download
            // started for an earlier message from replacing the preview.
            ImageLoader.getInstance().cancelDisplayTask(holder.message_image);
            if(MyApplication.chatImageBitmap!=null){
            holder.message_image.setImageBitmap(ResolutionUtil.cropToSquare(MyApplication.chatImageBitmap));
            }
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending Image...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        } else {
            // Set on every delivered row, including text rows where the image view is hidden. A
            // click opens the viewer with the message content as the photo URL.
            holder.message_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ChatImageViewerActivity.class);
                    intent.putExtra("PHOTO_TYPE", "chat_image");
                    intent.putExtra("PHOTO_URL", items.getContent());
                    mContext.startActivity(intent);
                }
            });

            // The time uses h:mm a, while the day comparison below uses MMM dd, yyyy, so messages
            // on the same day compare equal whatever their time.
            holder.message_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "h:mm a"));
            holder.message_date.setVisibility(View.VISIBLE);
            String dateCurrent = DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy");


            int size = mMessages.size();
            // The entry at position+1 is compared with this one. If its day differs, this row
            // shows that entry's day in its header; otherwise the header stays hidden. For
            // example, rows 4 and 5 on different days give row 4 a header with row 5's day, and
            // the last position never gets one. A null date on the next entry falls back to a
            // value built from the current date.
            if(position<size-1){
                String dateBefore = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());
                if(mMessages.get(position+1).getCreatedDate()!=null){
                    dateBefore = DateUtils.convertToNormalTimezone(mMessages.get(position+1).getCreatedDate(), "MMM dd, yyyy");
                }

                // Check if previous date is the same with current date
                if (dateBefore.equals(dateCurrent)) {
                    holder.display_date.setVisibility(View.GONE);
                }else{
                    holder.display_date.setVisibility(View.VISIBLE);
                    holder.display_date.setText(dateBefore);
                }
            }else if(position == size-1){
                //if it's the last item(first to be displayed) of the list
                holder.display_date.setVisibility(View.GONE);
            }
        }

        Log.e("item", items.getContent());

        // Layout parameters controls content's alignment
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.msgbox.getLayoutParams();
        // lp is the msgbox's own LayoutParams object, so setting gravity changes msgbox's
        // parameters too, before the same object is set on the message or image view.
        if (items.getContentType().toLowerCase().equals("text")) {
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            // Apply a different bubble and alignment if the message belongs to me or not
            if (isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                holder.message.setTextColor(Color.parseColor("#000000"));
                lp.gravity = Gravity.RIGHT;
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(ImageUtils.picassoPath(items.getUserInfo().getAvatarImage())).error(R.drawable.brametor_tab_icon).placeholder(R.drawable.brametor_tab_icon).fit().into(holder.avatar);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                holder.message.setTextColor(Color.parseColor("#000000"));
                lp.gravity = Gravity.LEFT;
            }

            // apply alignment
            holder.message.setLayoutParams(lp);
        } else if (items.getContentType().toLowerCase().equals("title")) {
            holder.msgbox.setVisibility(View.GONE);
            holder.title_box.setVisibility(View.VISIBLE);
            try {
                // Content must be a JSON object with title, offerAmount, offerCurrency and type. A
                // missing key throws JSONException, and views not yet set keep their previous
                // values.
                JSONObject title = new JSONObject(items.getContent());
                holder.title_desc.setText(title.getString("title"));

                // Only the exact string "0" hides the price. Otherwise the price shows the
                // currency, a space, the amount formatted by CurrencyUtil and a trailing comma,
                // with the date in the next view.
                if(title.getString("offerAmount").equals("0")){
                    holder.title_price.setVisibility(View.GONE);
                }else{
                    holder.title_price.setVisibility(View.VISIBLE);
                    holder.title_price.setText(title.getString("offerCurrency") + " " + CurrencyUtil.offerAmountDefault(title.getString("offerAmount")) + ", ");
                }

                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy h:mm a"));

                // Highlight titles of type 1
                if(title.getInt("type") == 1){
                    holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.light_red));
                }else{
                    // Restores the layout's own colors, because a recycled row may still be red
                    // from a type 1 title.
                    holder.title_desc.setTextColor(holder.title_desc_colors);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(items.getContentType().toLowerCase().equals("image")){
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);

            try {
                // displayImage loads in the background, clears the row's previous bitmap first and
                // crops the result to a square before showing it.
                DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        return ResolutionUtil.cropToSquare(bmp);
                    }
                }).build();
                // The image URL is the message content itself, the same value the click handler
                // passes on.
                ImageLoader.getInstance().displayImage(items.getContent(), holder.message_image, options);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Own images align right in a white bubble; others align left in a blue bubble beside
            // the sender's avatar.
            if (isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                lp.gravity = Gravity.RIGHT;
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(ImageUtils.picassoPath(items.getUserInfo().getAvatarImage())).error(R.drawable.brametor_tab_icon).placeholder(R.drawable.brametor_tab_icon).fit().into(holder.avatar);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                lp.gravity = Gravity.LEFT;
            }


            // apply alignment
            holder.message_image.setLayoutParams(lp);
        } else {
            // Reached by sending and sending-image rows as well as unknown types, all shown
            // right-aligned in a white bubble with no avatar.
            holder.avatar.setVisibility(View.GONE);

            // Any other content type gets a uniform format
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message.setTextColor(Color.parseColor("#000000"));
            lp.gravity = Gravity.RIGHT;
            holder.message.setLayoutParams(lp);
        }

        return convertView;
    }

    /**
     * Builds a DbUtils on every call and compares the sender's id with the stored uuid; equal
     * strings mean the message is the user's own.
     */
    private boolean isMine(Items chat) {
        DbUtils dbUtils = new DbUtils();
        String my_uuid = dbUtils.getUuid();

        return chat.getUserInfo().getId().equals(my_uuid);
    }

    /**
     * Applies the color as a SRC_ATOP filter on the given drawable itself and returns that same
     * instance. Color.parseColor throws IllegalArgumentException for codes it cannot parse.
     */
    private Drawable filterColor(String colorCode, Drawable d) {
        int color = Color.parseColor(colorCode);

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        d.setColorFilter(color, mMode);
        return d;
    }
}
