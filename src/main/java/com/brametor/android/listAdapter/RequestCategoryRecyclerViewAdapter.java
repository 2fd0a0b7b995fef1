/*
 * Binds a list of ServiceItems to a RecyclerView, one row per item, each showing the item's header
 * image, its service name and its description. The header image is loaded through the ImageLoader
 * taken from MyApplication. getItemViewType returns TYPE_ITEM for every position, so
 * onCreateViewHolder inflates top_category_row and onBindViewHolder takes the ItemViewHolder path
 * for each row. The list passed to the constructor is kept by reference, and getItemCount reads
 * its current size.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceItems;

import java.util.ArrayList;

public class RequestCategoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{



    private Context mContext;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    Context context;
    MyApplication globV;
    private ImageLoader imageLoader;

    ArrayList<ServiceItems> subCategory = null;
    ArrayList<String> header;

    public RequestCategoryRecyclerViewAdapter(Context mContext, ArrayList<ServiceItems> subCategory) {

        this.subCategory = subCategory;
        this.mContext = mContext;
        // The loader is fetched once here and reused for every bind rather than looked up per row.
        imageLoader = MyApplication.getInstance().getImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_dialog, parent, false);
            vh = new HeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_category_row, parent, false);
            vh = new ItemViewHolder(v);
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The item is read before the holder type is checked, so position must be a valid index
        // into subCategory for every kind of row.
        ServiceItems serviceItem = subCategory.get(position);

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hvh = (HeaderViewHolder) holder;
            }
            else if (holder instanceof FooterViewHolder) {
            FooterViewHolder fvh = (FooterViewHolder) holder;


        }else{
            ItemViewHolder ivh = (ItemViewHolder) holder;
            // The URL is set on every bind, so a recycled row swaps the previous item's image
            // request for this item's header URL.
            ivh.mNetworkImageView.setImageUrl(serviceItem.getHeader(), imageLoader);
            try{
                ivh.title.setText(serviceItem.getServiceName());
                // A null or empty description hides the subtitle with GONE, so it takes no space.
                // Any other text makes it visible again, which a recycled row needs if an earlier
                // item had hidden it.
                if(serviceItem.getServiceDescription()==null){
                    ivh.subtitle.setVisibility(View.GONE);
                }
                else if (serviceItem.getServiceDescription().equals("")){

                    ivh.subtitle.setVisibility(View.GONE);
                }else{
                    ivh.subtitle.setVisibility(View.VISIBLE);
                    ivh.subtitle.setText(serviceItem.getServiceDescription());
                }

            }catch (Exception e){
                // An exception while setting the title or subtitle is printed and the row keeps
                // whatever was bound so far; the image URL was already set before the try.
                e.printStackTrace();
            }


        }
    }

    @Override
    public int getItemCount() {
        return subCategory.size();
    }

    /**
     * Every position reports TYPE_ITEM, so onCreateViewHolder always takes the top_category_row
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleFooter;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
   private TextView title, subtitle;

    private NetworkImageView mNetworkImageView;
      private ImageView icon;

        /**
         * Views are looked up once when the holder is created, so binding does not repeat
         * findViewById.
         */
        public ItemViewHolder(View v) {
            super(v);
            mNetworkImageView = (NetworkImageView) v.findViewById(R.id.header_image);
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.subtitle);

        }
    }

}
