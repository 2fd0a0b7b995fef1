/*
 * Binds a list of service-request responses into rows showing the responder's avatar, service
 * name, offer price, an unread marker, elapsed time since the response, a star rating and a
 * coloured status line. getView inflates responder_row_new2 only when no row is offered for reuse,
 * and caches the child views in a ViewHolder kept as the row's tag. It then resets the row and
 * fills it from the item at that position. statusSetting turns the numeric acceptance and
 * completion codes into string resources and colours. Star tints are set only when a row is first
 * inflated, and recycled rows carry them along.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServiceRequest.ResponseItems;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ResponderListAdapter extends ArrayAdapter<ResponseItems> implements ConstantUtil {

    /**
     * The list given to the constructor, also handed to the ArrayAdapter superclass, so getView
     * reads positions from the same list the superclass counts.
     */
    private ArrayList<ResponseItems> items;
    /**
     * Used for the inflater service, string resources and the currency label lookup.
     */
    private Context context = null;

    public ResponderListAdapter(Context context, int textViewResourceId, ArrayList<ResponseItems> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));

        // Only a fresh row pays for inflation and findViewById. A reused row brings its ViewHolder
        // back through its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.responder_row_new2, null);
            holder = new ViewHolder();
            holder.responder_avatar = (ImageView)convertView.findViewById(R.id.responder_avatar);
            holder.service_image = (ImageView)convertView.findViewById(R.id.service_image);
            holder.responder_title = (TextView)convertView.findViewById(R.id.responder_title);
            holder.responder_desc = (TextView)convertView.findViewById(R.id.responder_desc);
            holder.responder_price = (TextView)convertView.findViewById(R.id.responder_price);
            holder.responder_date = (TextView)convertView.findViewById(R.id.responder_date);
            holder.new_message_indicator = (TextView)convertView.findViewById(R.id.new_message_indicator);
            holder.ratingBar = (RatingBar)convertView.findViewById(R.id.responder_ratingBar);

            // The progress drawable is cast to a LayerDrawable with three layers, as RatingBar
            // normally provides: 0 background, 1 secondary progress, 2 filled progress. Any other
            // drawable makes this cast or getDrawable(2) throw.
            LayerDrawable stars = (LayerDrawable)holder.ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP); // full
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // empty

            convertView.setTag(holder);
        } else {
            // Every row this adapter creates is tagged with its ViewHolder above, so this cast
            // holds for rows the list recycles from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }

        // Any failure while binding, such as missing nested info, a null amount or a non-numeric
        // status, is only printed. Fields after the failing step are left blank rather than
        // keeping what the recycled view showed before.
        Picasso.with(getContext()).cancelRequest(holder.responder_avatar);
        // The placeholder replaces the previous row's avatar at once, since the old request has
        // just been cancelled.
        holder.responder_avatar.setImageResource(R.drawable.rapid_loading);
        holder.responder_title.setText("");
        holder.responder_price.setVisibility(View.GONE);
        holder.new_message_indicator.setVisibility(View.GONE);
        holder.responder_date.setText("");
        holder.ratingBar.setRating(0);
        try {
            // An out-of-range position throws here and is caught below, leaving the freshly reset
            // row as it is.
            ResponseItems res = items.get(position);
            // The same loading drawable serves as placeholder while the image loads and as the
            // error image if it fails.
            Picasso.with(getContext())
                    .load(ImageUtils.picassoPath(res.getServiceInfo().getUserInfo().getAvatarImage()))
                    .error(R.drawable.rapid_loading)
                    .placeholder(R.drawable.rapid_loading)
                    .into(holder.responder_avatar);

            holder.responder_title.setText(res.getServiceInfo().getUserServiceName());
            // Only the exact string "0" hides the price. A value such as "0.00" goes to the else
            // branch and is shown.
            if (res.getOfferAmount().equals("0")) {
                holder.responder_price.setVisibility(View.GONE);
            } else {
                holder.responder_price.setVisibility(View.VISIBLE);
                // Text is the label from CurrencyUtil.getCurrencyPlusId, one space, then the
                // amount as formatted by CurrencyUtil.offerAmountDefault.
                holder.responder_price.setText(CurrencyUtil.getCurrencyPlusId(context, res.getOfferCurrency()) + " " + CurrencyUtil.offerAmountDefault(res.getOfferAmount()));
            }

            // A read value of 0 shows the new-message marker. Every other value hides it.
            if (res.getRead() == 0) {
                holder.new_message_indicator.setVisibility(View.VISIBLE);
            } else {
                holder.new_message_indicator.setVisibility(View.GONE);
            }

            // The response date is passed through DateUtils.convertToNormalTimezone with the
            // yyyy/MM/dd HH:mm:ss pattern. It is then compared with the current date by
            // getDifferenceYears, and " ago" is appended to that text.
            holder.responder_date.setText(DateUtils.getDifferenceYears(DateUtils.convertToNormalTimezone(res.getResponseDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()) + " ago");

            holder.ratingBar.setRating(res.getServiceInfo().getRating());

            // Runs last, so the status line is only set once every field above has bound.
            statusSetting(holder, res);

        } catch (Exception e) {
            // Only the description is blanked here, because it is the one view not reset before
            // the try block.
            holder.responder_desc.setText("");
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Child views found once per inflated row and reused on every later bind of that row.
     */
    private class ViewHolder {
        ImageView responder_avatar;
        ImageView service_image;
        TextView responder_title;
        TextView responder_desc;
        TextView new_message_indicator;
        TextView responder_price;
        TextView responder_date;
        RatingBar ratingBar;
    }

    // Shows the offer's acceptance status as coloured text
    private void statusSetting(ViewHolder holder, ResponseItems task) {
        // Integer.parseInt throws on a null or non-numeric status, and getView catches it. Codes
        // 2, 4 and 7 all show the rejected text in red, and 5 and 6 both show cancelled. A code
        // outside 0 to 7 changes nothing, so the description keeps its previous text.
        switch (Integer.parseInt(task.getAcceptanceStatus())) {
            case 0:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_open));
                holder.responder_desc.setTextColor(Color.parseColor("#64bfff"));
                break;
            case 1:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_pending));
                holder.responder_desc.setTextColor(Color.parseColor("#ffba00"));
                break;
            case 2:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_rejected));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 3:
                // Code 3 is split further by completion status: 0 shows in progress, 1 shows
                // completed, and any other value sets nothing.
                int completionStatus = Integer.parseInt(task.getCompletionStatus());
                if (completionStatus == 0) {
                    holder.responder_desc.setText(context.getString(R.string.job_list__status_in_progress));
                    holder.responder_desc.setTextColor(Color.parseColor("#4996cc"));
                } else if (completionStatus == 1) {
                    holder.responder_desc.setText(context.getString(R.string.job_list__status_completed));
                    holder.responder_desc.setTextColor(Color.parseColor("#4ebb65"));
                }
                break;
            case 4:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_rejected));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 5:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_cancelled));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 6:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_cancelled));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 7:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_rejected));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;
            default:
                break;
        }
    }
}
