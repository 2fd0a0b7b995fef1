/*
 * Shows a service's images in a grid and leaves deletion to a subclass through deleteImage. An
 * entry whose image path contains "youtube" is treated as a video: it shows a play button, hides
 * the delete button, and on tap opens YOUTUBE_VIDEO_URL plus the entry's image name. Any other
 * entry shows the delete button, and on tap opens ImageSliderActivity2 with the ImageModel list
 * the constructor built from the image paths.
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

import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

public abstract class RecyclerViewImageGridAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public final static int VIEW_ITEM = 1;
    /**
     * Prefix to which a video entry's image name is appended to form the address opened on tap.
     */
    public String YOUTUBE_VIDEO_URL="https://www.youtube.com/watch?v=";
    private ArrayList<ServiceImage> itemList;
    public Context ctx;
    public MyApplication globV;
    /**
     * Built in the constructor with one ImageModel per ServiceImage, in the same order; it is not
     * rebuilt when itemList changes.
     */
    private ArrayList<ImageModel > imageList;

    public RecyclerViewImageGridAdapter(ArrayList<ServiceImage> items, RecyclerView recyclerView,
                                        Context ctx) {


        this.itemList = items;
        this.ctx = ctx;
        globV = (MyApplication) ctx.getApplicationContext();
        imageList = new ArrayList<>();

        for(int i=0;i<itemList.size();i++)
        {
            imageList.add(new ImageModel(itemList.get(i).getImagePath(),""));
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_row, parent, false);
        return new BrowseRequestViewHolders(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BrowseRequestViewHolders) {


            final ServiceImage serviceImage=itemList.get(position);



            // A bitmap already held by the ServiceImage is shown directly. Otherwise
            // RapidImageLoader loads the image path, with default_loader as the placeholder.
            if(serviceImage.getBitmap()==null)
            {
                Log.e("HERE","null");
                RapidImageLoader.display(((BrowseRequestViewHolders) holder).bizImage,serviceImage.getImagePath(),R.drawable.default_loader);
            }else
            {
                Log.e("HERE","not null");
                ((BrowseRequestViewHolders) holder).bizImage.setImageBitmap(serviceImage.getBitmap());
            }


            // Both visibilities are set in each branch because holders are reused across rows of
            // both kinds.
            if(serviceImage.getImagePath().contains("youtube"))
            {
                ((BrowseRequestViewHolders) holder).play_video_btn.setVisibility(View.VISIBLE);
                ((BrowseRequestViewHolders) holder).deleteBtn.setVisibility(View.GONE);

            }else
            {
                ((BrowseRequestViewHolders) holder).play_video_btn.setVisibility(View.GONE);
                ((BrowseRequestViewHolders) holder).deleteBtn.setVisibility(View.VISIBLE);
            }

            ((BrowseRequestViewHolders) holder).bizImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(serviceImage.getImagePath().contains("youtube"))
                    {
                        // A video tap opens the built address with ACTION_VIEW. NEW_TASK allows
                        // the start from a ctx that is not an Activity.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_VIDEO_URL+serviceImage.getImageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    }else
                    {
                        Intent intent=new Intent(ctx, ImageSliderActivity2.class);
                        // The list goes as a Serializable ArrayList extra, so every ImageModel
                        // must be serializable when the intent is sent.
                        intent.putExtra("image_list",imageList);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }

                }
            });

            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the position captured at the last bind, not getAdapterPosition().
                    deleteImage(position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Called with the tapped row's bound position; the adapter itself changes neither itemList nor
     * imageList.
     */
    public abstract void deleteImage(int position);


    /**
     * Row holder for the image, the play marker and the delete button. Its own onClick is empty;
     * taps are handled by the listeners set in onBindViewHolder.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageView bizImage,play_video_btn;

        public ImageButton deleteBtn;

        //CONSTRUCTOR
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
}
