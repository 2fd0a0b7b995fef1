/*
 * Hands view creation and binding to static helpers on ChatListAdapter, so this thread's rows are
 * built by those shared helpers. getItemCount adds one row after the messages while
 * loadEarlierMsgs is true, and getItemViewType tells that row apart by position. Each message is
 * bound with a flag saying whether the current user sent it.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brametor.android.model.retrieveMessage.Items;

import java.util.ArrayList;

/**
 * Support chat thread for a reversed RecyclerView: position 0 is the newest message. Rows are drawn
 * like the task and request chats; while older pages load, one more row at the end shows a spinner.
 */
public class SupportChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private String myUUID;
    private ArrayList<Items> messages;
    private boolean loadEarlierMsgs = false;

    public SupportChatListAdapter(Context ctx, String myUUID, ArrayList<Items> messages) {
        this.ctx = ctx;
        this.myUUID = myUUID;
        this.messages = messages;
    }

    public void setLoadEarlierMsgs(boolean loadEarlierMsgs) {
        // Only a real change triggers the full refresh, so repeated calls with the same value do
        // nothing.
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
        // Any position past the messages is the spinner row. With 20 messages and the flag set,
        // position 20 gets VIEW_LOADING.
        return position < messages.size() ? ChatListAdapter.VIEW_MESSAGE : ChatListAdapter.VIEW_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ChatListAdapter.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The spinner holder is not a ChatHolder and has nothing to bind.
        if (!(holder instanceof ChatListAdapter.ChatHolder)) return;
        Items item = messages.get(position);
        // A message without sender info, or with no known own id, is drawn as the user's own. The
        // avatar is only fetched when mine is false, so getUserInfo is never read as null there.
        boolean mine = item.getUserInfo() == null || myUUID == null || myUUID.equals(item.getUserInfo().getId());
        ChatListAdapter.bind((ChatListAdapter.ChatHolder) holder, ctx, mine, item.getContentType(), item.getContent(),
                item.getCreatedDate(), mine ? null : item.getUserInfo().getAvatarImage());
    }
}
