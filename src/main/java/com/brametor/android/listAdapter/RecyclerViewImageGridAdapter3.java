/*
 * Shows a grid of ImageModel pictures in square cells sized to half the screen width, each loaded
 * through a Fresco controller that ImageUtils builds from the model's name. Tapping a picture
 * opens ImageSliderActivity2 with the whole list and the tapped position. Tapping delete calls the
 * subclass's delete with the row's current adapter position. The list is shared by reference:
 * removeAt edits it and notifies the RecyclerView, and getUpdatedItem returns that same list. The
 * context must be an Activity, because binding reads the display size from its window manager.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public abstract class RecyclerViewImageGridAdapter3 extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_ITEM = 1;
    public Context ctx;
    public MyApplication globV;
    public ArrayList<ImageModel> imageList;
    public ImageProcessingUtil imageProcessingUtil;

    public RecyclerViewImageGridAdapter3(ArrayList<ImageModel> mItemList, Context mCtx) {
        ctx = mCtx;
        globV = (MyApplication) ctx.getApplicationContext();
        this.imageList = mItemList;
        imageProcessingUtil = new ImageProcessingUtil(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);

        return new BrowseRequestViewHolders(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BrowseRequestViewHolders) {
            final ImageModel serviceImage = imageList.get(position);

            // Size each cell to half the screen width
            final DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Example: a 1080 px wide display gives 1080 / 2 - 10 = 530, so the cell is 530 x 530
            // px. The same size is passed to ImageUtils.getController as the target size for the
            // image.
            int width = displaymetrics.widthPixels;

            ((BrowseRequestViewHolders) holder).bizImage.getLayoutParams().height = (width / 2) - 10;
            ((BrowseRequestViewHolders) holder).bizImage.getLayoutParams().width = (width / 2) - 10;
            ((BrowseRequestViewHolders) holder).bizImage.requestLayout();

            ((BrowseRequestViewHolders) holder).bizImage.setController(ImageUtils.getController(((BrowseRequestViewHolders) holder).bizImage, serviceImage.getName(), (width / 2) - 10, (width / 2) - 10));
            Log.e("URI", "" + serviceImage.getName());

            ((BrowseRequestViewHolders) holder).bizImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(ctx, ImageSliderActivity2.class);
                    // No putExtra overload takes an ArrayList of models directly, so this goes
                    // through the Serializable overload and the whole list is serialized into the
                    // intent.
                    i.putExtra("image_list", imageList);
                    // getAdapterPosition is read at tap time, so the slider opens on the row's
                    // current position even if earlier rows were removed after this one was bound.
                    i.putExtra("IMAGE_POSITION", holder.getAdapterPosition());
                    ctx.startActivity(i);
                }
            });

            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time. While a layout is pending it can be
                    // RecyclerView.NO_POSITION (-1), and the subclass receives that value as it
                    // is.
                    delete(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects every removeAt done so far.
     */
    public ArrayList<ImageModel> getUpdatedItem() {
        return imageList;
    }

    /**
     * position must lie in 0..size-1, otherwise ArrayList.remove throws IndexOutOfBoundsException
     * before any notify call runs.
     */
    public void removeAt(int position) {
        imageList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that moved up so their stored positions are refreshed. Example:
        // removing index 1 from 5 items leaves 4, so the 3 rows starting at index 1 are refreshed.
        notifyItemRangeChanged(position, imageList.size() - position);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SimpleDraweeView bizImage;
        public ImageView play_video_btn;
        public ImageButton deleteBtn;
        public CardView card_view;


        public BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            bizImage = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            play_video_btn = (ImageView) itemView.findViewById(R.id.play_video_btn);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.delete_btn);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public abstract void delete(int pos);
}
