/*
 * Adapts review Items to rows, reusing convert views inflated from the layout resource given to
 * the constructor. Each row shows the reviewer's name, colored through Html.fromHtml, and the
 * comment; both are passed through EmojiUtil.decode first. Tapping the name stores the reviewer's
 * id in MyApplication.requestorUUID before goToUserProfile runs, so the subclass's handler can
 * rely on it being set.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.utilities.EmojiUtil;

import java.util.ArrayList;

/**
 * Shows at most three reviews of a user; subclasses decide what a tap on a username or a comment
 * opens.
 */
public abstract class ReviewUserSimpleAdapter extends ArrayAdapter<Item> {

    private int resource;

    public ReviewUserSimpleAdapter(Context context, int textViewResourceId, ArrayList<Item> items) {
        super(context, textViewResourceId, items);
        resource = textViewResourceId;
    }

    @Override
    public int getCount() {
        // The cap only limits the rows the view asks for; the backing list keeps every item. With
        // five reviews this returns 3, and positions 0 to 2 are drawn.
        return Math.min(super.getCount(), 3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView username = convertView.findViewById(R.id.username);
        TextView comment = convertView.findViewById(R.id.comment);
        final Item res = getItem(position);
        // Every review shown needs userInfo, since its username is read without a null check. The
        // trailing space inside the font tag stays part of the displayed name.
        username.setText(Html.fromHtml("<font color='#175477'>" + EmojiUtil.decode(res.getUserInfo().getUsername()) + " </font>"));
        comment.setText(EmojiUtil.decode(res.getComment()));
        username.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The profile screen loads the user stored here.
                MyApplication.requestorUUID = res.getUserInfo().getId();
                goToUserProfile();
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No review data is passed; the subclass decides what to open.
                goToReview();
            }
        });
        return convertView;
    }

    public abstract void goToReview();

    public abstract void goToUserProfile();
}
