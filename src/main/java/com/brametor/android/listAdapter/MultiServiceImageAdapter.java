/*
 * Shows service photos followed by one add-photo slot, which always takes the last position.
 * Photos that already hold a bitmap are drawn directly. Others are downloaded with Picasso into a
 * Target, whose bitmap is cached on the matching MyApplication.uploadedImages entry so later binds
 * can skip the download. The ImageView's tag names the one Target allowed to draw into it, which
 * keeps recycled rows from showing a late bitmap meant for another position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MultiServiceImageAdapter extends BaseAdapter {

    private ArrayList<ServiceImage> serviceImages;
    private Context mContext;
    // Picasso keeps targets only weakly, so pending ones are held here until they finish.
    private final Set<Target> pendingTargets = new HashSet<>();

    public MultiServiceImageAdapter(Context context, ArrayList<ServiceImage> serviceImages) {
        this.mContext = context;
        this.serviceImages = serviceImages;
    }

    private static class ViewHolder {
        ImageView uploaded_image;
        LinearLayout add_photo_region;
    }

    @Override
    public int getCount() {
        return serviceImages.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only removes from the backing list; observers are not notified, so the view changes only
     * after notifyDataSetChanged.
     */
    public void remove(int position) {
        serviceImages.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ServiceImage image = serviceImages.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.multi_image_row, parent, false);

            holder.uploaded_image    = (ImageView) convertView.findViewById(R.id.uploaded_image);
            holder.add_photo_region  = (LinearLayout) convertView.findViewById(R.id.add_photo_region);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With three entries, positions 0 and 1 show photos and position 2 shows the add-photo
        // region, whatever entry sits there. Clearing the tag stops any pending Target from
        // drawing on this recycled view.
        if (position == this.getCount() - 1) {
            holder.add_photo_region.setVisibility(View.VISIBLE);
            holder.uploaded_image.setTag(null);
            holder.uploaded_image.setImageBitmap(null);
        } else {
            holder.add_photo_region.setVisibility(View.GONE);
            final ViewHolder holder1 = holder;

            /*
             * Get bitmap of image, then save it as serviceImage object. If bitmap doesn't exists, get it from url.
             * Check for existing bitmap to prevent loading from internet for every view open.
             */
            Target t = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {}

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pendingTargets.remove(this);
                    // Draws only if this Target is still the one tagged on the view; a row rebound
                    // since then has replaced or cleared the tag.
                    if (holder1.uploaded_image.getTag() == this) {
                        holder1.uploaded_image.setImageBitmap(bitmap);
                    }
                    // Caches into MyApplication.uploadedImages at this position rather than on
                    // image, so later binds skip the download only when image is that same entry.
                    MyApplication.uploadedImages.get(position).setBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                }
            };

            // The tag and the pending set are filled before into, because Picasso can call
            // onBitmapLoaded synchronously from its memory cache. Doing it afterwards would fail
            // the tag check and leave t in the set.
            if(image.getBitmap()==null){
                holder.uploaded_image.setTag(t);
                pendingTargets.add(t);
                Picasso.with(mContext).load(image.getImagePath()).into(t);
            }else{
                // Clearing the tag stops a download still pending from an earlier binding of this
                // view from drawing here.
                holder.uploaded_image.setTag(null);
                holder.uploaded_image.setImageBitmap(image.getBitmap());
            }
        }

        return convertView;
    }
}
