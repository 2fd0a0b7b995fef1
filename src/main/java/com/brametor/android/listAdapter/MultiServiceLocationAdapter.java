/*
 * Lists service locations. Each row shows the full address, a static map image fetched by
 * Universal Image Loader with a progress bar while loading, and a remove button. Subclasses must
 * implement editLocation, which runs when a row's body is tapped. Removal deletes from
 * MyApplication.serviceLocations by index, then asks the view to redraw from the adapter's own
 * list reference.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.utilities.MapUtils;

import java.util.ArrayList;

public abstract class MultiServiceLocationAdapter extends BaseAdapter implements ConstantUtil {

    private ArrayList<ServiceLocation> serviceLocations;
    private Context mContext;

    public MultiServiceLocationAdapter(Context context, ArrayList<ServiceLocation> serviceLocations, boolean isEdit) {
        this.mContext = context;
        this.serviceLocations = serviceLocations;
        this.isEdit = isEdit;
    }

    private boolean isEdit = false;

    private static class ViewHolder {
        TextView txt_address;
        Button btn_close;
        ImageView static_map;
        ProgressBar progress_bar;
        RelativeLayout layout;
    }

    @Override
    public int getCount() {
        return serviceLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ServiceLocation items = serviceLocations.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.multiservicelocation_row, parent, false);
            holder.txt_address        = (TextView) convertView.findViewById(R.id.txt_address);
            holder.btn_close          = (Button) convertView.findViewById(R.id.btn_close);
            holder.static_map         = (ImageView) convertView.findViewById(R.id.static_map);
            holder.progress_bar       = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.layout             = (RelativeLayout) convertView.findViewById(R.id.layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       // Row text comes from the full address alone; the coordinates feed only the map image.
       holder.txt_address.setText(items.getFullAddress());

        // Listeners are replaced on every bind, so each captures the position currently shown;
        // without this, a recycled row would act on its old position.
        holder.btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index from the application-wide list and then redraws; the row count
                // follows only if serviceLocations is that same list. Removing shifts later
                // entries down by one, so row 3 becomes row 2 on the redraw, which rebinds the
                // listeners with their new positions.
                MyApplication.serviceLocations.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLocation(position);
            }
        });

        final ViewHolder holder1 = holder;
        // The map URL is built by MapUtils from latitude and longitude. Universal Image Loader
        // ties the task to this ImageView, so rebinding a recycled row replaces the earlier load.
        ImageLoader.getInstance().displayImage(
                MapUtils.getStaticMapWithMarkerURL(items.getLatitude(), items.getLongitude()), holder.static_map, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Shown when loading starts; each of the other three callbacks hides it
                        // again, whether loading completes, fails or is cancelled.
                        holder1.progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder1.progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder1.progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder1.progress_bar.setVisibility(View.GONE);
                    }
                });

        return convertView;
    }

    /**
     * Called with the position of the tapped row; the implementing subclass decides how that
     * location is edited.
     */
    public abstract void editLocation(int position);
}
