/*
 * Binds the user's posts to rows and leaves delete to subclasses, which get the server id and the
 * row's position at tap time. For each post, binding turns its MediaInfo entries into ImageModel
 * objects holding the file paths. The first path becomes the thumbnail, and the whole list goes to
 * ImageSliderActivity2 under the "image_list" extra. No loading flag is kept, so onLoadMore runs
 * on every downward scroll event while the last card is visible.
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

import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.MediaInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The user's own wall posts, one card each with the first photo and the title. A tap shows the
 * post's photos full screen; the delete icon hands the post id and position to delete(). Reaching
 * the last card asks the listener for more.
 */
public abstract class RecyclerViewMyPostLoadMoreAdapter extends RecyclerView.Adapter<RecyclerViewMyPostLoadMoreAdapter.PostHolder> {

    private ArrayList<Item> items;
    private Activity ctx;
    private OnLoadMoreListener onLoadMoreListener;

    public RecyclerViewMyPostLoadMoreAdapter(ArrayList<Item> items, RecyclerView recyclerView, Activity ctx) {
        this.items = items;
        this.ctx = ctx;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                // Requiring dy > 0 limits loading to downward scrolls. A list short enough to fit
                // on screen cannot scroll down, so it never asks for more. With 5 posts, the check
                // passes once position 4 is visible.
                if (dy > 0 && onLoadMoreListener != null && manager.findLastVisibleItemPosition() >= getItemCount() - 1)
                    onLoadMoreListener.onLoadMore();
            }
        });
    }

    /**
     * pos comes from getAdapterPosition and can be RecyclerView.NO_POSITION (-1) if the row is
     * already being removed.
     */
    public abstract void delete(int id, int pos);

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final PostHolder holder, int position) {
        final Item item = items.get(position);
        // Rebuilt on each bind and captured by this bind's listeners. A post with no media leaves
        // it empty, which shows the placeholder and opens the slider with an empty list.
        final ArrayList<ImageModel> urls = new ArrayList<>();
        if (item.getMediaInfo() != null) {
            for (MediaInfo media : item.getMediaInfo()) urls.add(new ImageModel(media.getFilePath(), ""));
        }
        holder.title.setText(item.getTitle());
        if (urls.size() > 0)
            Picasso.with(ctx).load(urls.get(0).getName()).placeholder(R.drawable.default_loader).into(holder.image);
        else
            holder.image.setImageResource(R.drawable.default_loader);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, ImageSliderActivity2.class);
                i.putExtra("image_list", urls);
                ctx.startActivity(i);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it stays correct
                // after earlier rows are removed.
                delete(item.getId(), holder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds the three views found once when the row is inflated, so later binds skip findViewById.
     */
    static class PostHolder extends RecyclerView.ViewHolder {
        ImageView image, delete;
        TextView title;

        PostHolder(View v) {
            super(v);
            image = v.findViewById(R.id.item_image);
            title = v.findViewById(R.id.item_title);
            delete = v.findViewById(R.id.item_delete);
        }
    }
}
