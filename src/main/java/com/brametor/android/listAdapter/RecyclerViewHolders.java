/*
 * Holds the views of one responder card for RecyclerViewAdapter, looking each one up by id once
 * when the holder is built. It also applies an icon font to the likeandcomment container so that
 * the icon strings the adapter puts before the like and comment texts render as glyphs. Its own
 * onClick is empty, and card taps are handled by the listener the adapter sets on card_layout.
 */
package com.brametor.android.listAdapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.utilities.FontManager;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {


    public TextView username;
    public TextView like,comment;
    public TextView status;
    public TextView price;
    public LinearLayout card_layout;
    public SimpleDraweeView avatar;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        username = (TextView)itemView.findViewById(R.id.responder_name);
        like = (TextView)itemView.findViewById(R.id.responder_like);
        comment = (TextView)itemView.findViewById(R.id.responder_comment);
        status = (TextView)itemView.findViewById(R.id.responder_status);
        price = (TextView)itemView.findViewById(R.id.responder_price);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.responder_avatar);
        card_layout = (LinearLayout)itemView.findViewById(R.id.card_layout);

        Typeface iconFont = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(itemView.findViewById(R.id.likeandcomment), iconFont);

    }
    @Override
    public void onClick(View view) {
    }

}
