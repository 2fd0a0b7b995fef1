/*
 * Shows a paged list of open requests as cards. A null entry in the list stands for a loading row
 * with a progress spinner. Each card shows the requester's name, the distance, the description, a
 * status and a relative creation time. Tapping a card stores the request id in a static field of
 * MyApplication and opens UserOpenRequestInfoActivity. When the RecyclerView uses a
 * GridLayoutManager, a scroll listener calls the OnLoadMoreListener once the last item comes into
 * view, then blocks further calls until setLoaded is called.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brametor.android.Activities.UserOpenRequestInfoActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;

import java.util.ArrayList;

public class RecyclerViewLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    private ArrayList<Items> itemList;
    public Context ctx;
    public MyApplication globV;

    //to check if loading more
    private boolean loading;
    /**
     * Null until setOnLoadMoreListener is called. In that case the scroll listener skips the
     * callback but still sets loading.
     */
    private OnLoadMoreListener onLoadMoreListener;

    private int lastVisibleItem, totalItemCount, visibleThreshold = 1;
    private int visibleItemCount;
    private int previousTotal = 0;

    public RecyclerViewLoadMoreAdapter(ArrayList<Items> mItemList, RecyclerView recyclerView, Context mCtx) {
        this.itemList = mItemList;
        ctx = mCtx;
        globV = (MyApplication) ctx.getApplicationContext();

        // Starts as true, so no load-more request fires until the caller first calls setLoaded.
        loading = true;
        // Only grid layouts get the scroll listener; with any other layout manager this adapter
        // never triggers onLoadMore.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            // GridLayoutManager extends LinearLayoutManager, so this cast holds and gives access
            // to findLastVisibleItemPosition.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();

                    // Example: with 20 items, totalItemCount is 20 and the request fires once the
                    // last visible position reaches 19.
                    lastVisibleItem
                            = linearLayoutManager.findLastVisibleItemPosition();
                    // Request the next page once the last item becomes visible
                    if (!loading
                            && lastVisibleItem >= totalItemCount - 1) {

                        if (null != onLoadMoreListener) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered. It stops later scroll events
                        // from repeating the request until setLoaded clears it.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress row; any non-null Items is shown with the card layout.
        return itemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_cardview_layout, parent, false);

            vh = new BrowseRequestViewHolders(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BrowseRequestViewHolders) {

            // Any exception while binding, such as missing requestor info, is only printed. Fields
            // not yet set are left blank and the card has no click target.
            ((BrowseRequestViewHolders) holder).username.setText("");
            ((BrowseRequestViewHolders) holder).distance.setText("");
            ((BrowseRequestViewHolders) holder).desc.setText("");
            ((BrowseRequestViewHolders) holder).time.setText("");
            // Cancels any avatar load still pending for this recycled view, so the previous item's
            // image cannot land on this card.
            Glide.clear(((BrowseRequestViewHolders) holder).avatar_image);
            ((BrowseRequestViewHolders) holder).card_layout.setOnClickListener(null);
            try {
                final Items items = itemList.get(position);

                float distance = items.getDistance();

                String distanceInUnit;
                // Distances below 1 are shown in metres, otherwise in kilometres, and the int cast
                // truncates both. Examples: 0.5 gives "500 M" and 2.9 gives "2 KM".
                if (distance < 1) {
                    distanceInUnit = (int) (distance * 1000) + " M";
                } else {
                    distanceInUnit = (int) distance + " KM";
                }

                String status = "";
                int color = ctx.getResources().getColor(R.color.blue);
                // Only status 0 sets a label ("Earn"). Every other value, listed or not, leaves
                // the text empty and the colour blue.
                switch (items.getStatus()) {
                    case 0:
                        status = "Earn";
                        color = ctx.getResources().getColor(R.color.blue);
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                }

                ((BrowseRequestViewHolders) holder).status.setText(status);
                ((BrowseRequestViewHolders) holder).status.setTextColor(color);

                ((BrowseRequestViewHolders) holder).username.setText(EmojiUtil.decode(items.getRequestorInfo().getUsername()));
                ((BrowseRequestViewHolders) holder).distance.setText(distanceInUnit);
                ((BrowseRequestViewHolders) holder).desc.setText(EmojiUtil.decode(items.getRequestDescription()));

                // The converted string drives both the branch test and the time difference below,
                // so both use the same pattern.
                String createdTime = DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss");

                Log.e("requiredTime", createdTime);

                // When checkTime is true, the difference runs from now to the created time and is
                // shown with in_time. Otherwise it runs from the created time to now and is shown
                // with ago_time; the argument order flips with the branch.
                if (DateUtils.checkTime(createdTime)) {
                    String finalActualTime = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), createdTime);

                    ((BrowseRequestViewHolders) holder).time.setText(String.format(ctx.getString(R.string.in_time), finalActualTime));
                } else {
                    String finalActualTime = DateUtils.getDifferenceSimple(ctx, createdTime, DateUtils.getCurrentDate());
                    ((BrowseRequestViewHolders) holder).time.setText(String.format(ctx.getString(R.string.ago_time), finalActualTime));
                }

                // The avatar is requested at 96 x 96 px with a cross-fade, into the view that was
                // cleared at the top of this method.
                Glide.with(ctx).load(items.getRequestorInfo().getAvatarImage()).crossFade().override(96, 96).into(((BrowseRequestViewHolders) holder).avatar_image);

                ((BrowseRequestViewHolders) holder).card_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is read again at tap time using the bind-time position. The id
                        // reaches the next screen through the static openTaskID, not through an
                        // intent extra.
                        MyApplication.openTaskID = String.valueOf(itemList.get(position).getId());
                        Intent i = new Intent(ctx, UserOpenRequestInfoActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Call this once the requested page has been handled; until then the scroll listener does not
     * call onLoadMore again.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Can be set after construction, because the scroll listener reads this field on every scroll
     * event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView time, username, distance, desc, status;
        public ImageView avatar_image;
        public LinearLayout card_layout;

        public BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            time = (TextView) itemView.findViewById(R.id.browse_time);
            username = (TextView) itemView.findViewById(R.id.user_name);
            distance = (TextView) itemView.findViewById(R.id.distance);
            desc = (TextView) itemView.findViewById(R.id.desc);
            status = (TextView) itemView.findViewById(R.id.status);
            avatar_image = (ImageView) itemView.findViewById(R.id.avatar_image);
            card_layout = (LinearLayout) itemView.findViewById(R.id.card_layout);
        }

        @Override
        public void onClick(View view) {
        }
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The progress_item layout must contain progressBar1. Binding a progress row sets it
            // to indeterminate each time.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
