/*
 * A RecyclerView adapter for a grid of images picked from the device, each row showing the image
 * from its file path beside a delete button. Deleting removes the image from the list the adapter
 * was built with, because the constructor keeps that list rather than a copy. getUpdatedItem hands
 * that same list back. Every row uses one view type and the BrowseRequestViewHolders holder.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

import java.io.File;
import java.util.ArrayList;

public class RViewEditImageGridAdapter extends RecyclerView.Adapter implements ConstantUtil {
    private ArrayList<Image> itemList = new ArrayList<>();
    public Context ctx;
    public MyApplication globV;
    public final static int VIEW_ITEM = 1;

    /**
     * The given list replaces the empty list from the field initializer. The application context
     * is cast to MyApplication, and the cast throws ClassCastException if the app's Application is
     * of another class.
     */
    public RViewEditImageGridAdapter(ArrayList<Image> itemList, RecyclerView recyclerView, Context context) {
        this.itemList = itemList;
        this.ctx=context;
        this.globV=(MyApplication) ctx.getApplicationContext();
    }


    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);
        return new BrowseRequestViewHolders(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BrowseRequestViewHolders) {
            // Only images with a non-null path are loaded; with a null path the view keeps
            // whatever it showed before. Each bind sets a new delete listener, replacing the old
            // one, so a recycled button never acts for its earlier item.
            Image serviceImage = itemList.get(position);
            if(serviceImage.path != null){
                Log.e("HERE","not null");
                ((BrowseRequestViewHolders) holder).bizImage.setImageURI(Uri.fromFile(new File(serviceImage.path)));
            }

            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows earlier removals.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        removeAt(current);
                    }
                }
            });


        }
    }
    public ArrayList<Image> getUpdatedItem(){
        return itemList;
    }
    /**
     * Removes by index from the shared list. An index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException from ArrayList.remove.
     */
    public void removeAt(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        // Later rows are rebound so their delete listeners capture the shifted positions. For
        // example, removing index 1 of 4 leaves 3 items, and the call becomes (1, 2).
        notifyItemRangeChanged(position, itemList.size() - position);
    }



    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds one row's image view and delete button. The holder also registers itself as the row's
     * click listener.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements
            View.OnClickListener{
        public SimpleDraweeView bizImage;
        public ImageButton deleteBtn;
        public BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            bizImage = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.delete_btn);

        }



        @Override
        public void onClick(View v) {


        }
    }
}
