/*
 * Lists pets in a RecyclerView and drives paging from that same RecyclerView's scroll events.
 * Subclasses supply delete. removeAt then drops a row from the shared list.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.Activities.AddPetStoryReadActivity;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.PersonalItemsInfo.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The user's own pets, one card each. A tap opens the pet's story with editing switched on; the
 * delete icon hands the pet id and position to delete(). Reaching the last card asks the listener
 * for more.
 */
public abstract class RViewMyPetLoadMoreAdapter extends RecyclerView.Adapter<RViewMyPetLoadMoreAdapter.PetHolder> {

    /**
     * This is the caller's list, not a copy; more pets appear when the caller adds to it and
     * notifies.
     */
    private ArrayList<Item> items;
    public Activity ctx;
    private OnLoadMoreListener onLoadMoreListener;

    public RViewMyPetLoadMoreAdapter(ArrayList<Item> items, RecyclerView recyclerView, Activity ctx) {
        this.items = items;
        this.ctx = ctx;
        // Runs on every scroll event, but only for downward scrolls (dy above 0) once the last
        // visible index reaches getItemCount() - 1. With 10 pets it fires when index 9 is on
        // screen, and again on each further downward event there. The layout manager must be a
        // LinearLayoutManager, or the cast fails.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                if (dy > 0 && onLoadMoreListener != null && manager.findLastVisibleItemPosition() >= getItemCount() - 1)
                    onLoadMoreListener.onLoadMore();
            }
        });
    }

    public abstract void delete(int id, int pos);

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Removes the item from the shared list and animates only that row; later rows move up by one.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public PetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final PetHolder holder, int position) {
        final Item item = items.get(position);
        holder.title.setText(item.getTitle());
        // The first media entry is the thumbnail. With no media the placeholder is set explicitly,
        // so a recycled card does not keep another pet's picture.
        if (item.getMediaInfo() != null && item.getMediaInfo().size() > 0)
            Picasso.with(ctx).load(item.getMediaInfo().get(0).getFilePath()).placeholder(R.drawable.default_loader).into(holder.image);
        else
            holder.image.setImageResource(R.drawable.default_loader);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, AddPetStoryReadActivity.class);
                i.putExtra("STORY", item.getItemDescription());
                i.putExtra("PET_IMAGE", item.getMediaInfo());
                i.putExtra("PET_ID", item.getId());
                i.putExtra("EDIT_PHOTOS", true);
                ctx.startActivity(i);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because earlier
                // removals shift rows. It is RecyclerView.NO_POSITION (-1) while the row is being
                // removed or a layout is pending.
                delete(item.getId(), holder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds the image, title and delete icon of one my_item_row card.
     */
    static class PetHolder extends RecyclerView.ViewHolder {
        ImageView image, delete;
        TextView title;

        PetHolder(View v) {
            super(v);
            image = v.findViewById(R.id.item_image);
            title = v.findViewById(R.id.item_title);
            delete = v.findViewById(R.id.item_delete);
        }
    }
}
