/*
 * Binds cached chat messages into a RecyclerView and pairs each with the sender's avatar, looked
 * up in UserTable. onCreateViewHolder and onBindViewHolder hand off to the static create and bind,
 * which use no adapter state, so bind fills a chat_row from plain values. The message list is
 * shared with the caller, who changes it and then notifies. setLoadEarlierMsgs adds or removes the
 * trailing spinner row.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.List;

/**
 * Chat thread over cached MessageTable rows for a reversed RecyclerView: position 0 is the newest
 * message. While older messages load, one more row at the end (the top of the screen) shows a
 * spinner.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * VIEW_LOADING is returned only for the extra spinner row past the last message.
     */
    static final int VIEW_MESSAGE = 1, VIEW_LOADING = 0;
    private Context ctx;
    private String myUUID;
    private List<MessageTable> messages;
    /**
     * When true, getItemCount counts one extra row at index messages.size().
     */
    private boolean loadEarlierMsgs = false;

    public ChatListAdapter(Context ctx, String myUUID, List<MessageTable> messages) {
        this.ctx = ctx;
        this.myUUID = myUUID;
        this.messages = messages;
    }

    /**
     * Only a real change triggers a full rebind, so repeated calls with the same value do nothing.
     */
    public void setLoadEarlierMsgs(boolean loadEarlierMsgs) {
        if (this.loadEarlierMsgs != loadEarlierMsgs) {
            this.loadEarlierMsgs = loadEarlierMsgs;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size() + (loadEarlierMsgs ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any index at or past messages.size() is the spinner. With 3 messages and the flag on,
        // positions 0 to 2 are messages and 3 is the spinner.
        return position < messages.size() ? VIEW_MESSAGE : VIEW_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spinner holders are plain ViewHolders and need no binding. Returning here also keeps
        // messages.get from being called with the spinner's out-of-range index.
        if (!(holder instanceof ChatHolder)) return;
        MessageTable message = messages.get(position);
        String avatar = null;
        // Avatars are fetched only for other people's messages, with one UserTable query per bind.
        // When no user row is cached, avatar stays null and bind shows the default icon.
        if (message.getUser_uuid() != null && !message.getUser_uuid().equals(myUUID)) {
            UserTable user = UserTable.getUsers(message.getUser_uuid());
            if (user != null) avatar = user.avatarImage;
        }
        // A message with no sender uuid is shown as the user's own: at the end and without an
        // avatar.
        bind((ChatHolder) holder, ctx, message.getUser_uuid() == null || message.getUser_uuid().equals(myUUID),
                message.getContentType(), message.getContent(), message.getCreatedDate(), avatar);
    }

    /**
     * A chat_row holder for messages, or a load_more_layout row showing its spinner.
     */
    static RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_MESSAGE) return new ChatHolder(inflater.inflate(R.layout.chat_row, parent, false));
        View v = inflater.inflate(R.layout.load_more_layout, parent, false);
        // The layout holds both a load prompt and a spinner; this row always shows the spinner and
        // hides the prompt.
        v.findViewById(R.id.chat_loading).setVisibility(View.VISIBLE);
        v.findViewById(R.id.chat_load_click).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    /**
     * Fills one chat_row. Content types are compared in lower case: "text", "image" (the content is
     * the image URL), "title" (a JSON event with a "title"), "sending" and "sendimage" while a
     * message is still on its way. Own messages sit at the end, other people's at the start with
     * their avatar.
     */
    static void bind(ChatHolder h, final Context ctx, boolean mine, String type, final String content,
                     String createdDate, String avatar) {
        // A null type falls back to plain text, and lower-casing lets "Image" or "TEXT" match.
        type = type == null ? "text" : type.toLowerCase();
        boolean isTitle = type.equals("title");
        h.msgbox.setVisibility(isTitle ? View.GONE : View.VISIBLE);
        h.title_box.setVisibility(isTitle ? View.VISIBLE : View.GONE);
        if (isTitle) {
            // Content that is not JSON, or has no "title" key, is shown as it stands.
            try {
                h.title_desc.setText(new JSONObject(content).getString("title"));
            } catch (Exception e) {
                h.title_desc.setText(content);
            }
            // The rest of the row sits inside the hidden msgbox, so title rows leave it untouched.
            return;
        }
        // Each visibility is set both ways because holders are recycled between rows of different
        // types.
        boolean isImage = type.equals("image") || type.equals("sendimage");
        h.message.setVisibility(isImage ? View.GONE : View.VISIBLE);
        h.message_image_region.setVisibility(isImage ? View.VISIBLE : View.GONE);
        // The bitmap is read from the static field in MyApplication, not from the message content.
        if (type.equals("sendimage")) {
            // Still uploading: the picked photo is shown from memory.
            h.message_image.setImageBitmap(MyApplication.chatImageBitmap);
        } else if (isImage) {
            Picasso.with(ctx).load(content).placeholder(R.drawable.default_loader).into(h.message_image);
            h.message_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, ChatImageViewerActivity.class);
                    intent.putExtra("PHOTO_TYPE", "chat_image");
                    intent.putExtra("PHOTO_URL", content);
                    // The flag is needed because ctx may not be an Activity, and starting an
                    // activity from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });
        } else {
            h.message.setText(EmojiUtil.decode(content));
        }
        // Pending messages show "Sending..." in place of a time. Otherwise the stored date goes
        // through DateUtils.convertToNormalTimezone with the pattern "h:mm a" (for example 3:05
        // PM). A missing date leaves the text empty.
        h.message_date.setText(type.equals("sending") || type.equals("sendimage") ? "Sending..."
                : createdDate == null ? "" : DateUtils.convertToNormalTimezone(createdDate, "h:mm a"));
        h.msgbox.setGravity(mine ? Gravity.END : Gravity.START);
        h.message_bubble.setBackgroundResource(mine ? R.drawable.white_message_bubble : R.drawable.blue_message_bubble);
        h.avatar.setVisibility(mine ? View.GONE : View.VISIBLE);
        // The else branch cancels any pending load for this recycled ImageView, so an earlier
        // row's avatar cannot arrive late and replace the default icon.
        if (!mine && avatar != null && !avatar.equals(""))
            Picasso.with(ctx).load(avatar).placeholder(R.drawable.brametor_tab_icon).error(R.drawable.brametor_tab_icon).into(h.avatar);
        else {
            Picasso.with(ctx).cancelRequest(h.avatar);
            h.avatar.setImageResource(R.drawable.brametor_tab_icon);
        }
    }

    /**
     * Looks up every chat_row view once per holder, so bind makes no findViewById calls.
     */
    static class ChatHolder extends RecyclerView.ViewHolder {
        TextView message, message_date, title_desc;
        ImageView avatar, message_image;
        LinearLayout msgbox, message_bubble, title_box;
        View message_image_region;

        ChatHolder(View v) {
            super(v);
            message = v.findViewById(R.id.message_text);
            message_date = v.findViewById(R.id.message_date);
            title_desc = v.findViewById(R.id.title_desc);
            avatar = v.findViewById(R.id.avatar);
            message_image = v.findViewById(R.id.message_image);
            msgbox = v.findViewById(R.id.msgbox);
            message_bubble = v.findViewById(R.id.message_bubble);
            title_box = v.findViewById(R.id.title_box);
            message_image_region = v.findViewById(R.id.message_image_region);
        }
    }
}
