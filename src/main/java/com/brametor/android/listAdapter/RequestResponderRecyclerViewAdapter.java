/*
 * Fills the nested avatar strip of a request card: one avatar per response, followed by a single
 * trailing "more" button. Tapping an avatar stores the responder's service id, the response id,
 * the request id and an id taken from a link in shared MyApplication fields, then opens the
 * business-details screen. Tapping the more button stores only the request id and opens the
 * responder screen.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServiceRequests.ResponseItems;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class RequestResponderRecyclerViewAdapter extends RecyclerView.Adapter {

    ArrayList<ResponseItems> items;
    private Context mContext;
    String requestId;
    /**
     * View type codes: positions inside the list get the avatar type and the extra last position
     * gets the button type.
     */
    private static int VIEW_AVATAR = 0;
    private static int VIEW_THREE_DOT = 1;

    public RequestResponderRecyclerViewAdapter(Context context, ArrayList<ResponseItems> items,
                                               String requestId) {
        this.items = items;
        mContext = context;
        this.requestId = requestId;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the more button: with 3 responses, positions 0 to 2 are avatars and
        // position 3 is the button.
        return items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return VIEW_AVATAR;
        } else {
            return VIEW_THREE_DOT;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType ==  VIEW_AVATAR) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.responder_image_row, viewGroup, false);
            vh = new ItemRowHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.three_dot_btn, viewGroup, false);
            vh = new MoreButtonHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemRowHolder) {
            ItemRowHolder itemRowHolder = (ItemRowHolder) holder;
            // Positions 8 and above hide their avatar and bind nothing, so at most eight avatars
            // (positions 0 to 7) are shown before the more button.
            if(position > 7){
                itemRowHolder.responder_image.setVisibility(View.GONE);
            } else {
                itemRowHolder.responder_image.setVisibility(View.VISIBLE);
                final ResponseItems singleItem = items.get(position);
                // The avatar loads at 60 by 60 and gets rounding parameters, for example so it can
                // show as a circle.
                itemRowHolder.responder_image.setController(ImageUtils.getController(itemRowHolder
                        .responder_image, singleItem.getServiceInfo().getAvatarImage(), 60, 60));
                itemRowHolder.responder_image.getHierarchy()
                        .setRoundingParams(ImageUtils.getRoundedImage());


                itemRowHolder.responder_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                                MyApplication.userServiceId = singleItem.getServiceInfo().getId();
                                MyApplication.selectedResponseID = String.valueOf(singleItem.getId());
                                MyApplication.requestID = requestId;
                                // Takes the third piece after splitting on "/": for a path such as
                                // "/a/b/c" the pieces are "", "a", "b", "c", so "b" is used.
                                MyApplication.publicUuid = singleItem.getServiceInfo().getHref()
                                        .split("/")[2];
                                Log.e("UUID", MyApplication.publicUuid);
                                Intent intent = new Intent(mContext, PublicBusinessDetailsActivity.class);
                                // The same id is also passed to the next screen as an extra,
                                // alongside a flag marking that it was opened from a response.
                                intent.putExtra("RESPONSE_ITEMS", true);
                                intent.putExtra("XUUID", MyApplication.publicUuid);
                                mContext.startActivity(intent);


                    }
                });

            }
        } else {
            MoreButtonHolder myHolder = (MoreButtonHolder) holder;
            // The listener is set on every bind because the button row can be recycled for a
            // different request's strip.
            myHolder.more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.requestID = requestId;

                    Intent i = new Intent(mContext, ViewResponderActivity.class);
                    mContext.startActivity(i);

                }
            });
        }
    }

    /**
     * Holds the single avatar view that onBindViewHolder fills or hides.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected SimpleDraweeView responder_image;

        public ItemRowHolder(View view) {
            super(view);
            this.responder_image = view.findViewById(R.id.responder_image);
        }
    }

    /**
     * Holds the container view whose click opens the responder screen.
     */
    public class MoreButtonHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout more_btn;

        public MoreButtonHolder(View view) {
            super(view);
            this.more_btn = view.findViewById(R.id.more);
        }
    }
}
