/*
 * Binds a list of ServiceItems to RecyclerView rows that each show a network header image and a
 * service name, and turns a tap on the image into navigation to another screen. onCreateViewHolder
 * inflates third_category_row into an ItemViewHolder for every view type. onBindViewHolder fills
 * that holder from the item at the same position. The image's click handler picks the next
 * activity from the item's subcategories. All rows share one debounce timestamp, so fast taps on
 * different rows are dropped too.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.RequestServiceDescActivity2;
import com.brametor.android.Activities.SelectSubCategoryActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

public class ThirdRowRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and not copied; getItemCount and onBindViewHolder read this list directly,
     * so the caller's changes show up after a notify call on this adapter.
     */
    ArrayList<ServiceItems> subCategory = null;
    private Context mContext;
    MyApplication globV;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    ArrayList<String> header;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, kept once for the whole adapter
     * rather than per row.
     */
    private long mLastClickTime = 0;

    public ThirdRowRecyclerViewAdapter(Context mContext, ArrayList<ServiceItems> serviceSubCategoryArrayList) {
        this.subCategory = serviceSubCategoryArrayList;
        this.mContext = mContext;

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
        private ImageView icon;
        private TextView title, subtitle;
        private SimpleDraweeView mNetworkImageView;

        public ItemViewHolder(View v) {
            super(v);
            mNetworkImageView = (SimpleDraweeView) v.findViewById(R.id.header_image);
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The base implementation returns 0 for every position, and onCreateViewHolder does not
        // look at viewType.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.third_category_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceItems serviceItem = subCategory.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder vaultItemHolder = (HeaderViewHolder) holder;
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder vaultItemHolder = (FooterViewHolder) holder;
        } else {
            // Rows whose header contains "default" in any letter case get no image, title or
            // listener from this method. getHeader must be non-null, because toLowerCase on null
            // throws NullPointerException.
            if (!serviceItem.getHeader().toLowerCase().contains("default")) {
                ItemViewHolder holder1 = (ItemViewHolder) holder;
                // Fresco parses the header string as a URI and loads that image into the drawee.
                holder1.mNetworkImageView.setImageURI(serviceItem.getHeader());
                try {
                    holder1.title.setText(serviceItem.getServiceName());
                    holder1.subtitle.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each bind sets a new listener, so the captured serviceItem matches the row's
                // current position.
                holder1.mNetworkImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within one second

                        if (SystemClock.elapsedRealtime() - mLastClickTime < ConstantUtil.CLICKELAPSED) {
                            return;
                        }
                        // Updated only for accepted taps, so a burst is measured from the tap that
                        // got through. For example, after a tap accepted at 5000 ms, a tap at 5300
                        // ms is dropped when CLICKELAPSED exceeds 300.
                        mLastClickTime = SystemClock.elapsedRealtime();

                        Intent intent;

                        // With more than one subcategory, the whole item goes to a chooser screen;
                        // with exactly one, that choice is skipped. The get(0) calls below need at
                        // least one entry.
                        if (serviceItem.getSubCategory().size() > 1) {
                            intent = new Intent(mContext, SelectSubCategoryActivity.class);

                            intent.putExtra("SUB_CATEGORIES", serviceItem);
                        } else {
                            // The chosen subcategory id goes into a static on MyApplication, not
                            // into the intent.
                            MyApplication.RequestItemID = "" + serviceItem.getSubCategory().get(0).getId();

                            // A story counts only when it is non-null and non-empty; the story
                            // text then travels as an extra, and userServiceId is reset to empty.
                            if (serviceItem.getSubCategory().get(0).getStory() != null && !serviceItem.getSubCategory().get(0).getStory().equals("")) {
                                RapidLogger.e("STORY", serviceItem.getSubCategory().get(0).getStory());
                                MyApplication.userServiceId = "";
                                intent = new Intent(mContext, StoryActivity3.class);
                                intent.putExtra("STORY", serviceItem.getSubCategory().get(0).getStory());
                            } else {
                                intent = new Intent(mContext, RequestServiceDescActivity2.class);
                                // This extra is always the literal "2", not the id stored above;
                                // the subcategory's service name travels alongside it.
                                intent.putExtra("SUB_CATEGORY_ID", "2");
                                intent.putExtra("SUB_CATEGORY", serviceItem.getSubCategory().get(0).getServiceName());

                            }
                        }
                        mContext.startActivity(intent);
                    }
                });
            }

        }



    }


    @Override
    public int getItemCount() {
        return subCategory.size();
    }

}
