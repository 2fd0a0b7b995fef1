/*
 * Same paging scheme as the sized image pager, but with a zoom-page layout, and each image is
 * loaded straight from its string with setImageURI and no size request. Subclasses receive tapped
 * page indexes through onClickListener, and captions appear only when requested at construction.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.model.imageModel.ImageModel;

import java.util.ArrayList;

public abstract class GlideImageWithZoomAdapter extends PagerAdapter {
    ArrayList<ImageModel> urls;
    Context mContext;
    LayoutInflater mLayoutInflater;
    private boolean isCenterCrop;
    private boolean isDescNeeded;
    /**
     * Last page built by instantiateItem, which may be a page ViewPager prepared off-screen.
     */
    private int position;
    public GlideImageWithZoomAdapter(Context context, ArrayList<ImageModel> images, boolean isCenterCrop,boolean isDescNeeded ) {
        mContext = context;
        this.isCenterCrop = isCenterCrop;
        this.isDescNeeded = isDescNeeded;
        urls= images;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return urls != null ? urls.size() : 0;
    }
    public int getPosition(){
        return  position ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Requires the root of glide_zoom_image_pager to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.glide_zoom_image_pager, container, false);
        this.position =position ;
        final SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);

        Log.e("path",urls.get(position).getName());
        // Passes the stored name as the image URI, with no resize request, unlike the other pager.
        imageView.setImageURI(urls.get(position).getName());


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the final parameter, so every page reports its own index whatever the field
                // holds.
                onClickListener(position);
            }
        });
        TextView address;
        address = (TextView) itemView.findViewById(R.id.map_address);
        // The caption view is only ever made visible, never hidden, so its layout default applies
        // when the flag is off.
        if (isDescNeeded){
            address.setVisibility(View.VISIBLE);
            address.setText(urls.get(position).getDesc());
        }

        container.addView(itemView);
        return itemView;
    }

    public abstract void onClickListener(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root that instantiateItem added.
        container.removeView((RelativeLayout) object);
    }
}
