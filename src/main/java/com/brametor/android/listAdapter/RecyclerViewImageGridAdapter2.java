/*
 * Shows a grid of service images, each cell loading its picture from the image's href and carrying
 * a delete button. Tapping a picture opens PhotoViewerActivity2 on that single URL. Tapping delete
 * hands the cell's position to the subclass through deleteImage, which decides how the list and
 * the adapter are updated. The adapter itself only reads the list it was given.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brametor.android.Activities.PhotoViewerActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.ServiceImage;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

/**
 * Subclasses must implement deleteImage. The caller's list is held by reference, so changes the
 * caller makes to it show up here once the adapter is notified.
 */
public abstract class RecyclerViewImageGridAdapter2 extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_ITEM = 1;
    private ArrayList<ServiceImage> itemList;
    public Context ctx;
    public MyApplication globV;

    public RecyclerViewImageGridAdapter2(ArrayList<ServiceImage> mItemList, RecyclerView recyclerView, Context mCtx) {
        this.itemList = mItemList;
        ctx = mCtx;
        globV = (MyApplication) ctx.getApplicationContext();

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same image_row layout, so one constant view type is returned whatever
        // the position.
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
            final ServiceImage serviceImage = itemList.get(position);

            // The default_loader drawable is shown as the placeholder until the href finishes
            // loading.
            RapidImageLoader.displayPicasso(ctx, ((BrowseRequestViewHolders) holder).bizImage, serviceImage.getHref(), R.drawable.default_loader);

            ((BrowseRequestViewHolders) holder).bizImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, PhotoViewerActivity2.class);
                    intent.putExtra("PHOTO_URL", serviceImage.getHref());
                    intent.putExtra("PHOTO_TYPE", "single_image");
                    intent.putExtra("PHOTO_SIZE", 1);
                    // The context is not required to be an Activity, and starting an activity from
                    // a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });

            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position the holder was bound with, captured as a final value. A
                    // row only picks up a new position when it is bound again.
                    deleteImage(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView bizImage;
        public ImageButton deleteBtn;

        public BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            bizImage = (ImageView) itemView.findViewById(R.id.biz_image);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.delete_btn);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public abstract void deleteImage(int currentPosition);
}
