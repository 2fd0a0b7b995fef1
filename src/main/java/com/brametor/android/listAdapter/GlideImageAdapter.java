/*
 * Pages images for a ViewPager, one square view per image sized to the screen width, with an
 * optional caption. Subclasses supply onClickListener, which receives the page index when that
 * page's image is tapped. Each page's root is added to the container in instantiateItem and
 * removed in destroyItem, and isViewFromObject depends on that root being the object returned.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public abstract class GlideImageAdapter extends PagerAdapter {
    ArrayList<ImageModel> urls;
    Context mContext;
    LayoutInflater mLayoutInflater;
    private boolean isCenterCrop;
    private boolean isDescNeeded;
    /**
     * Index of the most recently built page. ViewPager also builds neighbouring pages before they
     * are shown, so this can differ from the page on screen.
     */
    private int position;
    public GlideImageAdapter(Context context, ArrayList<ImageModel> images, boolean isCenterCrop,boolean isDescNeeded ) {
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
        // The cast requires the root of the inflated layout to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.glide_image_pager, container, false);
        this.position =position ;
        final SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);

        // Reads the screen width from the Activity's display, so mContext must be an Activity or
        // the cast throws ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Log.e("width","width="+width);
        // The width is used for both sides, so each image fills a square as wide as the screen,
        // and the same size is passed as the decode request.
        imageView.getLayoutParams().height = width;
        imageView.getLayoutParams().width = width;
        imageView.requestLayout();

            imageView.setController(ImageUtils.getController(imageView,urls.get(position).getName(),width,width));


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the captured parameter, not the field, so each page reports its own index.
                onClickListener(position);
            }
        });
        TextView address;
        address = (TextView) itemView.findViewById(R.id.map_address);
        // With the flag off, the caption's visibility stays as the layout declares it.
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
        container.removeView((RelativeLayout) object);
    }
}
