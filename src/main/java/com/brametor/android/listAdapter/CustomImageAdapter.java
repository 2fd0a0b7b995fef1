/*
 * Pages through images, one Fresco SimpleDraweeView per page, optionally captioned with a
 * location. The pager inflates image_pager for each page, adds it to the container and uses the
 * view itself as the page key; destroyItem removes it again. Subclasses handle image taps through
 * onClickListener, which receives the page index.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveServices.ServiceLocation;

import java.util.ArrayList;

public abstract class CustomImageAdapter extends PagerAdapter {

    // Declare Variables
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<ImageModel> urls;
    ArrayList<ServiceLocation> locations;
    private boolean isCenterCrop, isDescNeeded;
    /**
     * Index of the page most recently instantiated; the pager also builds neighbouring pages, so
     * this need not be the page on screen.
     */
    private int position;

    public CustomImageAdapter(Context context, ArrayList<ImageModel> urls, ArrayList<ServiceLocation> locations, boolean isCenterCrop, boolean isDescNeeded) {
        this.mContext = context;
        this.isCenterCrop = isCenterCrop;
        this.isDescNeeded = isDescNeeded;
        this.locations = locations;
        this.urls = urls;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null urls list yields zero pages.
        return urls != null ? urls.size() : 0;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.image_pager, container, false);

        this.position = position;

        // Locate the ImageView in image_pager.xml
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);

        TextView address = (TextView) itemView.findViewById(R.id.map_address);

        imageView.setImageURI(urls.get(position).getName());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener(position);
            }
        });

        // With captions on, locations needs an entry for every url position. A non-empty city
        // gives "city, state, country"; otherwise a non-empty state gives "state, country";
        // otherwise the last two comma-separated parts of the full address are joined with their
        // spaces kept, so "a, b, c" becomes " b,  c". A full address with fewer than two parts
        // throws.
        if (isDescNeeded) {

            address.setVisibility(View.VISIBLE);

            String _address;
            if (!locations.get(position).getCity().equals("")) {
                String city = locations.get(position).getCity();
                String state = locations.get(position).getState();
                String country = locations.get(position).getCountry();
                _address = city + ", " + state + ", " + country;
            } else if (!locations.get(position).getState().equals("")) {
                String state = locations.get(position).getState();
                String country = locations.get(position).getCountry();
                _address = state + ", " + country;
            } else {
                String[] fullAddress = locations.get(position).getFullAddress().split(",");
                String countryState = fullAddress[fullAddress.length - 2] + ", " + fullAddress[fullAddress.length - 1];

                _address = countryState;
            }

            address.setText(_address);
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of image_pager to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Receives the index of the tapped page.
     */
    public abstract void onClickListener(final int position);

}
