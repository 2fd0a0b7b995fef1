/*
 * Binds Article entries into a RecyclerView, with null entries as placeholder rows that use their
 * own layout. The constructor attaches a scroll listener that calls onLoadMore once, then stays
 * silent until setLoaded clears the loading flag. The owner must call setLoaded after each page
 * arrives, or no further pages are requested. Binding fills the title and image, hides the delete
 * icon that the row layout shares with the post list, and wires a tap that hands the article's
 * intro text and title to TipsWindow.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.articles.Article;
import com.brametor.android.utilities.TipsWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Blog articles, one card each with the intro image and the title; a tap opens the article text.
 * A null entry is drawn as a progress row. Reaching the last row asks the listener for more, and
 * the owner calls setLoaded once the next page is in.
 */
public class RViewWallLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * VIEW_PROG is the type for null entries. The two values only need to differ, because
     * onCreateViewHolder picks the layout by comparing the type with VIEW_ITEM.
     */
    private static final int VIEW_ITEM = 1, VIEW_PROG = 0;
    private ArrayList<Article> items;
    private Activity ctx;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Scroll events keep arriving while the end of the list is visible, so without this flag each
     * one would request another page. The scroll listener sets it and only setLoaded clears it.
     */
    private boolean loading = false;

    public RViewWallLoadMoreAdapter(ArrayList<Article> items, RecyclerView recyclerView, Activity ctx) {
        this.items = items;
        this.ctx = ctx;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                // The layout manager must be a LinearLayoutManager or the cast fails. With 10
                // entries the check passes once position 9 is visible. The scroll direction is not
                // checked, so an upward scroll with the last row showing also triggers it.
                if (!loading && onLoadMoreListener != null && manager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    loading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_ITEM ? R.layout.my_item_row : R.layout.progress_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Article article = items.get(position);
        // Progress rows have no title or image views to fill, so binding stops here.
        if (article == null) return;
        ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(article.getTitle());
        // The shared row layout carries a delete icon that wall articles never use.
        holder.itemView.findViewById(R.id.item_delete).setVisibility(View.GONE);
        ImageView image = holder.itemView.findViewById(R.id.item_image);
        // Only a non-empty intro URL is loaded. Otherwise the placeholder is set directly, which
        // also replaces any image left over from a recycled row.
        if (article.getImages() != null && article.getImages().getImageIntro() != null && !article.getImages().getImageIntro().equals(""))
            Picasso.with(ctx).load(article.getImages().getImageIntro()).placeholder(R.drawable.default_loader).into(image);
        else
            image.setImageResource(R.drawable.default_loader);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsWindow.setWebViewWithHtmlCode(ctx, article.getIntrotext(), article.getTitle());
            }
        });
    }
}
