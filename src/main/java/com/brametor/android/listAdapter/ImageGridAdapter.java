/*
 * RecyclerView adapter for image rows with a delete button; getItemCount returns 0 and
 * onBindViewHolder sets nothing, so no rows are shown.
 */
package com.brametor.android.listAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brametor.android.R;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.BizImageViewHolder>{

    @Override
    public BizImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_row, parent, false);

        return new BizImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BizImageViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Inner, non-static holder, so each instance keeps a reference to its adapter. It looks up the
     * image and the delete button once per inflated row.
     */
    public class BizImageViewHolder extends RecyclerView.ViewHolder{
        public ImageView bizImage;
        public ImageButton deleteBtn;

        public BizImageViewHolder(View view) {
            super(view);
            bizImage= (ImageView)view.findViewById(R.id.biz_image);
            deleteBtn= (ImageButton) view.findViewById(R.id.delete_btn);
        }

    }
}
