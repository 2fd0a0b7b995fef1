/*
 * Binds a list of cached chat messages to rows of the chat_row layout. getView picks each row's
 * look from the lowercased content type: placeholders for text or images still sending, text
 * bubbles, JSON-encoded title cards, remotely loaded images, and a fallback for anything else.
 * Rows are recycled through a ViewHolder, so each branch sets the visibility of the parts it uses.
 * Day separators compare each message's date with the next message in the same list. The list is
 * read live rather than copied, so callers must call notifyDataSetChanged after changing it.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ResolutionUtil;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheMessageAdapter extends BaseAdapter implements ConstantUtil{

    private Context mContext;
    /**
     * Held by reference; getCount and the day-separator lookups read it on every bind.
     */
    private List<MessageTable> mMessages;

    public CacheMessageAdapter(Context context, List<MessageTable> messages){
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

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a message when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final so that the image-loading listener created below can reach this row's views.
        final ViewHolder holder;

        final MessageTable items = mMessages.get(position);

        // A row is inflated and its children looked up only when no recycled view is offered; a
        // recycled row keeps its earlier visibility and text until the code below overwrites them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_row, parent, false);

            holder.message = (EmojiconTextView) convertView.findViewById(R.id.message_text);
            holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.message_image = (ImageView) convertView.findViewById(R.id.message_image);
            holder.msgbox = (LinearLayout) convertView.findViewById(R.id.msgbox);
            holder.message_bubble = (LinearLayout) convertView.findViewById(R.id.message_bubble);
            holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.title_box = (LinearLayout) convertView.findViewById(R.id.title_box);
            holder.title_desc = (TextView) convertView.findViewById(R.id.title_desc);
            holder.title_price = (TextView) convertView.findViewById(R.id.title_price);
            holder.title_date = (TextView) convertView.findViewById(R.id.title_date);
            holder.display_date = (TextView) convertView.findViewById(R.id.display_date);
            holder.title_subtitle = (TextView) convertView.findViewById(R.id.title_subtitle);
            holder.display_date_initial = (TextView) convertView.findViewById(R.id.display_date_initial);
            holder.message_image_region = (FrameLayout) convertView.findViewById(R.id.message_image_region);


            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        // The decoded text is reused for every text check below. Text and image visibility are
        // reset first because a recycled row may still show the previous message's state.
        String messageChat = EmojiUtil.decode(items.getContent());
        holder.message.setText(messageChat);
        holder.message.setVisibility(View.VISIBLE);
        holder.message_image.setVisibility(View.GONE);

        //Sending Text
        if (items.getContentType().toLowerCase().equals("sending")) {
            holder.title_box.setVisibility(View.GONE);
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        //Sending Image
        else if (items.getContentType().toLowerCase().equals("sendimage")) {
            holder.title_box.setVisibility(View.GONE);
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);
            // The pending image comes from the shared MyApplication.chatImageBitmap, cropped to a
            // square; when it is null, no bitmap is set on this row.
            if(MyApplication.chatImageBitmap != null){
                holder.message_image.setImageBitmap(ResolutionUtil.cropToSquare(MyApplication.chatImageBitmap));
            }
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending Image...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        else{
            // The listener is attached for every delivered message, but the image is only visible
            // for image content; the content string is passed to the viewer as the photo URL.
            holder.message_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the shared MyApplication flag before opening the viewer. NEW_TASK is
                    // set because startActivity from a context that is not an Activity requires
                    // it.
                    MyApplication.updateMessageList = false;
                    Intent photoIntent = new Intent(mContext, ChatImageViewerActivity.class);
                    photoIntent.putExtra("PHOTO_TYPE", "chat_image");
                    photoIntent.putExtra("PHOTO_URL", items.getContent());
                    photoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(photoIntent);
                }
            });

            // Time of day from pattern "h:mm a", for example "3:05 PM".
            holder.message_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "h:mm a"));
            holder.message_date.setVisibility(View.VISIBLE);

            // display date at initial item
            if(position == 0) {
                holder.display_date_initial.setVisibility(View.VISIBLE);
                holder.display_date_initial.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy"));
            }
            else{
                holder.display_date_initial.setVisibility(View.GONE);
            }

            // display date
            final String  dateCurrent = DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy");

            // The separator compares this row's day with the next row's day. If the next message
            // has no created date, the value built from DateUtils.getCurrentDate is compared
            // instead. When the days differ, the separator shows the next row's day, not this
            // row's. The last row never shows one. Example for three messages on days A, A, B: row
            // 0 hides it, row 1 shows B, and row 2 hides it.
            int count = mMessages.size();
            if(position < count-1) {

                //processing, set date_now first
                String dateBefore = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());

                // use date_before
                if(mMessages.get(position+1).getCreatedDate() != null)
                    dateBefore = DateUtils.convertToNormalTimezone(mMessages.get(position + 1).getCreatedDate(), "MMM dd, yyyy");

                if (dateBefore.equals(dateCurrent)) {
                    holder.display_date.setVisibility(View.GONE);

                } else {
                    holder.display_date.setVisibility(View.VISIBLE);
                    holder.display_date.setText(dateBefore);
                }
            } else if (position == count-1) {
                holder.display_date.setVisibility(View.GONE);
            }
        }

        // Params are read from msgbox but applied to message_bubble. Gravity END puts own messages
        // on the trailing side and START puts the others on the leading side; setMargins takes
        // pixels, and the 40-pixel gap goes on the side opposite the bubble.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.msgbox.getLayoutParams();
        if(items.getContentType().toLowerCase().equals("text")) { //Text

            if(isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                holder.message.setTextColor(mContext.getResources().getColor(R.color.black));
                lp.gravity = Gravity.END;
                lp.setMargins(40, 3, 5, 2);
            }
            else {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                holder.message.setTextColor(mContext.getResources().getColor(R.color.white));
                lp.gravity = Gravity.START;
                lp.setMargins(5, 3, 40, 2);
            }

            // add click
            if(messageChat.toLowerCase().contains("**why premium**")) {

                Intent myIntent = new Intent(mContext,
                        RapidProActivity3.class);

                holder.message.setText(addClickablePart("*w","m*", mContext,messageChat, "#ff8026c2", myIntent));

                holder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, RapidProActivity3.class);
                        mContext.startActivity(i);
                    }
                });

            } else {
                holder.message.setText(messageChat);
                // The listener is cleared because a recycled row may still carry the premium click
                // handler.
                holder.message.setOnClickListener(null);
            }

            // bracketed text is shown in the title box
            if (messageChat.contains("[") && messageChat.contains("]")) {
                // Both characters only need to appear somewhere, in any order; for "]x[" the box
                // still replaces the bubble, but addClickablePart finds no "]" after the "[" and
                // colors nothing.
                holder.msgbox.setVisibility(View.GONE);
                holder.title_price.setVisibility(View.GONE);
                holder.title_box.setVisibility(View.VISIBLE);
                holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.title_desc.setText(addClickablePart("[", "]", mContext, messageChat, "#39b54a", null));
                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMMM dd, yyyy, h:mm a"));
            } else {
                holder.msgbox.setVisibility(View.VISIBLE);
                holder.title_box.setVisibility(View.GONE);
            }

            holder.message_bubble.setLayoutParams(lp);
        }
        else if(items.getContentType().toLowerCase().equals("title")) { //Title

            holder.msgbox.setVisibility(View.GONE);
            holder.title_box.setVisibility(View.VISIBLE);
            holder.title_price.setVisibility(View.GONE);

            // Content is a JSON object. "offerAmount" is always read, "offerCurrency" only when
            // the amount is not "0", and "title" only for type 1. A missing key throws
            // JSONException, which is logged and leaves the rest of the row as already set.
            try {
                JSONObject title = new JSONObject(items.getContent());

                // The description and subtitle are set only when type is 1.
                if(title.getInt("type") == 1) {
                    if(title.getString("title").contains("[") && title.getString("title").contains("]")) {
                        holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.black));
                        holder.title_desc.setText(addClickablePart("[", "]",mContext, title.getString("title"), "#39b54a", null));
                    }
                    else{
                        holder.title_desc.setTextColor(Color.parseColor("#39b54a"));
                        holder.title_desc.setText(title.getString("title") + " ");
                    }

                    // A present "hint" key shows the title plain in green with a trailing space,
                    // replacing any bracket coloring set just above.
                    if(title.has("hint")) {
                        if (title.getString("hint") != null) {
                            holder.title_desc.setTextColor(Color.parseColor("#39b54a"));
                            holder.title_desc.setText(title.getString("title") + " ");
                        }
                    }

                    // The subtitle is hidden when the key is absent.
                    if(title.has("subtitle")) {
                        if (title.getString("subtitle") != null) {
                            holder.title_subtitle.setVisibility(View.VISIBLE);
                            holder.title_subtitle.setText(title.getString("subtitle"));
                        } else {
                            holder.title_subtitle.setVisibility(View.GONE);
                        }
                    } else {
                        holder.title_subtitle.setVisibility(View.GONE);
                    }

                }

                // Only the exact string "0" hides the price. Otherwise the price shows the
                // currency, a space, and the amount formatted by CurrencyUtil.offerAmountDefault.
                if(!title.getString("offerAmount").equals("0")){
                    holder.title_price.setTextColor(Color.parseColor("#39b54a"));
                    holder.title_price.setText(title.getString("offerCurrency") +" "+ CurrencyUtil.offerAmountDefault(title.getString("offerAmount")));
                    holder.title_price.setVisibility(View.VISIBLE);
                }else{
                    holder.title_price.setVisibility(View.GONE);
                }

                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMMM dd, yyyy, h:mm a"));
                holder.title_box.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(items.getContentType().toLowerCase().equals("image")) { //Image

            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);

            try {
                // Loading is asynchronous. While the spinner shows, the image is INVISIBLE, so it
                // keeps its space; on completion it gets a square crop of the bitmap. On failure
                // or cancel only the spinner is hidden, so the image stays invisible.
                ImageLoader.getInstance().displayImage(items.getContent(), holder.message_image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.message_image.setVisibility(View.INVISIBLE);
                        holder.progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.message_image.setVisibility(View.INVISIBLE);
                        holder.message_image.setImageBitmap(ResolutionUtil.cropToSquare(loadedImage));
                        holder.progress_bar.setVisibility(View.GONE);
                        holder.message_image.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        holder.progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        holder.progress_bar.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Image rows change only gravity, so the margins last set on these params stay in
            // effect.
            if(isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                lp.gravity = Gravity.END;
            }
            else {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                lp.gravity = Gravity.START;
            }
            holder.message_bubble.setLayoutParams(lp);

        }
        else{
            // Any other type, including the two sending placeholders, is laid out as an own
            // message with black text on the trailing side.
            holder.avatar.setVisibility(View.GONE);
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message.setTextColor(Color.parseColor("#000000"));
            lp.gravity = Gravity.END;
            lp.setMargins(40, 3, 5, 2);
            holder.message_bubble.setLayoutParams(lp);
        }

        // The region follows the image view and hides only when the image is GONE, so it stays
        // visible while an image is INVISIBLE during loading.
        if(holder.message_image.getVisibility() == View.GONE){
            holder.message_image_region.setVisibility(View.GONE);
        }else{
            holder.message_image_region.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /*
        Get UUID for differentiating mine and others
     */
    private boolean isMine(MessageTable items){
        // A new DbUtils reads the local uuid on each call, once per bound text or image row; the
        // message's user uuid must not be null.
        DbUtils dbUtils = new DbUtils();
        String my_uuid = dbUtils.getUuid();
        return items.getUser_uuid().equals(my_uuid);
    }
    /*
        Filter color for icon drawable
     */
    private Drawable filterColor(String colorCode, Drawable d){
        int color = Color.parseColor(colorCode);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        d.setColorFilter(color, mMode);
        return d;
    }

    /**
     * Stored as the row's tag so each child view is looked up once per inflated row.
     */
    private static class ViewHolder {
        EmojiconTextView message;
        TextView message_date;
        ImageView avatar;
        ImageView message_image;
        LinearLayout msgbox;
        LinearLayout message_bubble;
        ProgressBar progress_bar;
        LinearLayout title_box;
        TextView title_desc;
        TextView title_price;
        TextView title_date;
        TextView title_subtitle;
        TextView display_date;
        TextView display_date_initial;
        FrameLayout message_image_region;
    }

    /**
     * Update Text Span
     */
    private SpannableStringBuilder addClickablePart(String start, final String end,
                                                    final Context ctx, String str, String color, final Intent i) {

        // Returns the text with each run from a start marker through its end marker colored with
        // the given hex color and covered by a clickable span that draws without an underline.
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int idx1 = str.indexOf(start);
        int idx2 = 0;

        int fixChar = start.length();
        int fixChar2 = end.length();
        // fixChar3 is how far past the end marker's index a span reaches: the marker's full length
        // when it has more than one character, 1 for "]", and 0 for any other single character,
        // which leaves that marker uncolored. Example: in "**why premium**" with "*w" and "m*",
        // the start is found at 1 and "m*" at 12, so the span covers 1 to 14, "*why premium*", and
        // the outer asterisks stay uncolored.
        int fixChar3 = 0;
        if(fixChar2 > 1){
            fixChar3 = fixChar2;
        }else{
            if(end.equals("]")) fixChar3 += 1;
        }

        // The search stops at a start marker that has no end marker after it. For "[a] [b]": first
        // span 0..3, then the search resumes at 3 and finds
        // 4..7.
        while (idx1 != -1) {
            int endIdx = str.indexOf(end, idx1);
            if (endIdx == -1) break;
            idx2 = endIdx + fixChar3;

            String clickString = str.substring(idx1, idx2);

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, idx1, idx2, 0);

            // Exclusive at both ends, so text typed at either edge is not colored.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                    idx1, idx2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search begins at idx2, so spans never overlap.
            idx1 = str.indexOf(start, idx2);
        }
        return ssb;
    }
}
