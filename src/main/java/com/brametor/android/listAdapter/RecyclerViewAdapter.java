/*
 * Binds a list of Item entries to responder cards. Each card shows an avatar, a username, a
 * rating, a review count, an offer price and a coloured status label. Views come from
 * RecyclerViewHolders, and the status text is chosen from the item's acceptance status, with the
 * completion status also read when acceptance is 3. A card tap writes the service id, the item id
 * and the responder's user id into static fields of MyApplication before it starts
 * PublicBusinessDetailsActivity.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.ServiceInfo;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> implements ConstantUtil {

    private MyApplication globV;
    private ArrayList<Item> itemList;
    private Context context;

    /**
     * The context's application context must be a MyApplication, or the cast throws
     * ClassCastException. The same context later starts the details activity. The list is held by
     * reference, so outside changes to it show up here.
     */
    public RecyclerViewAdapter(Context context, ArrayList<Item> itemList) {
        this.itemList = itemList;
        this.context = context;
        globV = ((MyApplication) context.getApplicationContext());

    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the card layout's own root layout attributes are not turned into
        // layout params when it is inflated.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_responder_layout, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {

        // info is final so the click listener below can capture the ServiceInfo bound for this
        // position.
        final ServiceInfo info = itemList.get(position).getServiceInfo();
        holder.avatar.setController(ImageUtils.getController(holder.avatar,info.getAvatarImage(),200,200));
        holder.avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

        holder.username.setText(""+itemList.get(position).getServiceInfo().getUserInfo().getUsername());


        holder.card_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("item",itemList.toString());
                MyApplication.userServiceId = String.valueOf(info.getId());

                // The item id is read through getAdapterPosition() at click time, while info was
                // captured at bind time, so each comes from a different moment in the holder's
                // life.
                MyApplication.selectedResponseID = String.valueOf(itemList.get(holder.getAdapterPosition()).getId());
                // All three statics are set before startActivity, and publicUuid is also sent as
                // the XUUID extra.
                MyApplication.publicUuid = info.getUserInfo().getId();


                Intent i = new Intent(context, PublicBusinessDetailsActivity.class);
                i.putExtra("RESPONSE_ITEMS", true);
                i.putExtra("XUUID", MyApplication.publicUuid);
                context.startActivity(i);
            }
        });

        holder.username.setText(""+info.getUserInfo().getUsername());
        holder.like.setText(context.getResources().getString(R.string.star_icon)+" "+info.getRating());
        holder.comment.setText(context.getResources().getString(R.string.comment_icon)+" "+info.getReviewInfo().getReviewCount());


        // The price label joins the text CurrencyUtil returns for the offer currency id with the
        // offer amount, separated by a space.
        holder.price.setText(CurrencyUtil.getCurrencyPlusId(context,String.valueOf(itemList.get(position).getOfferCurrency()))+" "+itemList.get(position).getOfferAmount());



        // Codes 0 to 7 each map to a string resource and a colour. Codes 2, 4 and 7 share the
        // rejected text and colour, and 5 and 6 share the cancelled ones. Any other code leaves
        // the status view as it was.
        switch (itemList.get(position).getAcceptanceStatus()) {
            case 0:

                holder.status.setText(context.getString(R.string.job_list__status_open));
                holder.status.setTextColor(Color.parseColor("#64bfff"));
                break;

            case 1:
                holder.status.setText(context.getString(R.string.job_list__status_pending));
                holder.status.setTextColor(Color.parseColor("#ffba00"));

                break;

            case 2:
                holder.status.setText(context.getString(R.string.job_list__status_rejected));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;

            case 3:
                // The completion status is unboxed with intValue(), so it must be non-null when
                // acceptance is 3. A value of 0 shows in-progress, 1 shows completed, and any
                // other value leaves the status view untouched.
                if (itemList.get(position).getCompletionStatus().intValue() == 0) {
                    holder.status.setText(context.getString(R.string.job_list__status_in_progress));
                    holder.status.setTextColor(Color.parseColor("#4996cc"));

                } else if (itemList.get(position).getCompletionStatus().intValue() == 1) {

                    holder.status.setText(context.getString(R.string.job_list__status_completed));
                    holder.status.setTextColor(Color.parseColor("#4ebb65"));
                }
                break;

            case 4:
                holder.status.setText(context.getString(R.string.job_list__status_rejected));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;

            case 5:
                holder.status.setText(context.getString(R.string.job_list__status_cancelled));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;

            case 6:
                holder.status.setText(context.getString(R.string.job_list__status_cancelled));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;

            case 7:
                holder.status.setText(context.getString(R.string.job_list__status_rejected));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count is read straight from the shared list, so callers that change the list must
        // notify the adapter.
        return this.itemList.size();
    }
}
