/*
 * Binds at most three applicant-offer reviews into rows of username and comment. Each string is
 * emoji-decoded and colored through an HTML font tag. Rows come from review_row_simple and are
 * recycled through a ViewHolder tag, so findViewById runs only for newly inflated rows. The
 * subclass supplies the navigation: goToUserProfile runs after the reviewer id is put in
 * MyApplication.requestorUUID, and goToReview handles comment taps. A static helper builds a
 * colored Spanned from text and an int color.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.utilities.EmojiUtil;

import java.util.ArrayList;

public abstract class ReviewListSimpleAdapter extends ArrayAdapter<ReviewItems> implements ConstantUtil {
    /**
     * A snapshot of the items copied in the constructor, and the list that getView reads from.
     */
    private ArrayList<ReviewItems> items;
    private Context context;

    public ReviewListSimpleAdapter(Context context, int textViewResourceId, ArrayList<ReviewItems> items) {
        super(context, textViewResourceId, items);
        this.items = new ArrayList<ReviewItems>();
        this.items.addAll(items);
        this.context = context;

    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // At most three rows are reported: 1 item gives 1, and 10 items give 3.
        return count <= 3 ? count : 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;


        // Inflation and view lookup happen only when no row is recycled; a reused row brings its
        // holder back through getTag.
        if (convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.review_row_simple, null);
            holder = new ViewHolder();

            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception in binding is printed and swallowed, so the list keeps drawing the
        // remaining rows.
        try {
            final ReviewItems res = items.get(position);

            holder.username.setText(Html.fromHtml("<font color='#175477'>" + EmojiUtil.decode(res.getUserInfo().getUsername()) + " </font>"));
            holder.comment.setText(Html.fromHtml(" <font color='#111111'>" + EmojiUtil.decode(res.getComment()) + " </font>"));

            holder.username.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Stores the tapped reviewer's id first, so it is already set when
                    // goToUserProfile runs.
                    MyApplication.requestorUUID= res.getUserInfo().getId();
                    goToUserProfile();

                }
            });
            holder.comment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goToReview();

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }

        return convertView;

    }

    /**
     * Builds a font tag with the color int written in decimal, so color 255 gives <font
     * color='255'>text</font>, and parses the result with Html.fromHtml.
     */
    public static Spanned getColoredSpanned(String text, int color) {
        String input = "<font color='"+color+"'>"+text+"</font>";
        return Html.fromHtml(input);
    }

    public abstract void goToReview();

    public abstract void goToUserProfile();

    private class ViewHolder {
        TextView username;
        TextView comment;

    }
}
