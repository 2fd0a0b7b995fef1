/*
 * Shows a grid of request attachments. Each entry is treated as a YouTube video or a picture,
 * depending on whether its image path contains "youtube". A picture cell shows the model's
 * in-memory bitmap when it has one and otherwise loads from the path; it shows the delete button
 * and opens PhotoViewerActivity2 on tap. A video cell hides delete, shows the play icon and opens,
 * with ACTION_VIEW, a watch URL built from the image name. Deletion is left to the subclass
 * through deleteImage, which receives the bind-time position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brametor.android.Activities.PhotoViewerActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.RequestImage.RequestImage;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

public abstract class RecyclerViewRequestImageGridAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_ITEM = 1;
    private ArrayList<RequestImage> itemList;
    public Context ctx;
    public MyApplication globV;

    /**
     * The video id appended to this prefix is getImageName, not the image path.
     */
    public String YOUTUBE_VIDEO_URL = "https://www.youtube.com/watch?v=";

    public RecyclerViewRequestImageGridAdapter(ArrayList<RequestImage> mItemList, RecyclerView recyclerView, Context mCtx) {
        this.itemList = mItemList;
        ctx = mCtx;
        globV = (MyApplication) ctx.getApplicationContext();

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
            final RequestImage serviceImage = itemList.get(position);


            // A bitmap held by the model takes priority; the image is loaded from its path only
            // when that bitmap is null.
            if (serviceImage.getBitmap() == null) {
                Log.e("HERE", "null");
                RapidImageLoader.display(((BrowseRequestViewHolders) holder).bizImage, serviceImage.getImagePath(), R.drawable.default_loader);
            } else {
                Log.e("HERE", "not null");
                ((BrowseRequestViewHolders) holder).bizImage.setImageBitmap(serviceImage.getBitmap());
            }

            // getImagePath must be non-null, or contains throws. Both visibilities are set in each
            // branch because recycled holders keep the previous row's state.
            if (serviceImage.getImagePath().contains("youtube")) {
                ((BrowseRequestViewHolders) holder).play_video_btn.setVisibility(View.VISIBLE);
                ((BrowseRequestViewHolders) holder).deleteBtn.setVisibility(View.GONE);
            } else {
                ((BrowseRequestViewHolders) holder).play_video_btn.setVisibility(View.GONE);
                ((BrowseRequestViewHolders) holder).deleteBtn.setVisibility(View.VISIBLE);
            }
            ((BrowseRequestViewHolders) holder).bizImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same substring test is repeated at tap time on the model captured at
                    // bind time.
                    if (serviceImage.getImagePath().contains("youtube")) {
                        // ACTION_VIEW leaves playback to whichever app handles the URL. NEW_TASK
                        // is needed because ctx is not required to be an Activity.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_VIDEO_URL + serviceImage.getImageName()))
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        Intent intent = new Intent(ctx, PhotoViewerActivity2.class);
                        intent.putExtra("PHOTO_URL", serviceImage.getImagePath());
                        intent.putExtra("PHOTO_TYPE", "single_image");
                        intent.putExtra("PHOTO_SIZE", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                }
            });

            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this holder was bound; the row is not
                    // looked up again at click time.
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
        public ImageView play_video_btn;
        public ImageButton deleteBtn;

        public BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            bizImage = (ImageView) itemView.findViewById(R.id.biz_image);
            play_video_btn = (ImageView) itemView.findViewById(R.id.play_video_btn);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.delete_btn);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public abstract void deleteImage(int position);
}
