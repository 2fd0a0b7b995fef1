/*
 * Feeds wall comments to a ListView through BaseAdapter, inflating comment_row only when no
 * recycled row is offered.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.WallComment.Item;
import com.brametor.android.utilities.EmojiUtil;

import java.util.ArrayList;

/**
 * Comments of a wall post, one row each with the writer's name and the text. getData returns the
 * list the rows are drawn from, so callers refill it and then notify.
 */
public class CommentListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Item> items;

    public CommentListAdapter(Context context, ArrayList<Item> items) {
        this.context = context;
        // The caller's list is copied, so later changes to it do not reach the rows; refill the
        // copy returned by getData instead.
        this.items = new ArrayList<>(items);
    }

    public ArrayList<Item> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when comments are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_row, parent, false);
        }
        // Both the writer's name and the comment text go through EmojiUtil.decode before display.
        Item item = items.get(position);
        ((TextView) convertView.findViewById(R.id.comment_username)).setText(EmojiUtil.decode(item.getUserInfo().getUsername()));
        ((TextView) convertView.findViewById(R.id.comment_text)).setText(EmojiUtil.decode(item.getComment()));
        return convertView;
    }
}
