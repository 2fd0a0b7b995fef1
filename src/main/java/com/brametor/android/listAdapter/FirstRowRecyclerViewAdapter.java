/*
 * Feeds a RecyclerView with one card per business item, followed by a single trailing tile that
 * opens the business search screen. The item count is the list size plus one, and the view type
 * decides which layout and holder each position gets: positions below the size bind item data, and
 * the last position binds the tile. A card tap stores the service id in an application-wide field,
 * then opens the details screen with the user id and service name as extras. Both tap handlers
 * share one timestamp, so a second tap anywhere in the list within the configured interval is
 * ignored.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class FirstRowRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder. They only
     * need to differ from each other.
     */
    private final int CONTENT_VIEW = 1;
    private final int SEE_ALL_VIEW = 2;
    private Context mContext;
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds, shared by every card and by
     * the see-all tile.
     */
    private long mLastClickTime = 0;
    ArrayList<Item> items;


    public FirstRowRecyclerViewAdapter(Context context, ArrayList<Item> browseJobItems) {
        this.items=browseJobItems;

        mContext = context;

    }

    @Override
    public int getItemCount() {


        // The extra slot is the see-all tile, so an empty list still yields one row.
        return items.size()+1;
    }

    public int getItemViewType(int position) {

            return position < items.size() ? CONTENT_VIEW : SEE_ALL_VIEW;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh = null;
        View v;

        // Any type other than CONTENT_VIEW gets the see-all layout.
        if (i == CONTENT_VIEW) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.first_row_cardview_layout, viewGroup, false);

            vh = new BrowseRequestViewHolders(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.see_all_row, viewGroup, false);
            vh = new SeeAllViewHolders(v);
        }


        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        // The holder class, not the position, picks the branch. This agrees with getItemViewType
        // because each view type gets its own holder class.
        if (holder instanceof BrowseRequestViewHolders) {
            final BrowseRequestViewHolders itemRowHolder = (BrowseRequestViewHolders) holder;
            final Item item = items.get(i);




            // Loads the first service image, requested at 300 by 300 pixels.
            itemRowHolder.biz_image.setController(ImageUtils.getController(itemRowHolder.biz_image,item.getServiceInfo().getServiceImage().get(0).getHref(),300,300));
            // Before Lollipop the star layers are tinted by hand. In a RatingBar progress
            // LayerDrawable, layer 2 is the filled progress, layer 1 the secondary progress and
            // layer 0 the background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                LayerDrawable stars = (LayerDrawable) itemRowHolder.business_rating.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            }
            // Stars show only when the rating count is present and non-zero; otherwise they become
            // INVISIBLE and still keep their space. The review count text is filled in, but the
            // view stays GONE in both branches.
            if(item.getServiceInfo().getNumberOfRatings() != null && item.getServiceInfo().getNumberOfRatings().intValue()!=0){
                itemRowHolder.business_rating.setVisibility(View.VISIBLE);
                itemRowHolder.review_count.setVisibility(View.GONE);

            itemRowHolder.review_count.setText(item.getServiceInfo().getNumberOfRatings()+" "+mContext.getString(R.string.reviews));

            // intValue drops the fraction, so a rating of 4.7 draws 4 stars.
            itemRowHolder.business_rating.setRating(item.getServiceInfo().getRating().intValue());
            }else{
                itemRowHolder.business_rating.setVisibility(View.INVISIBLE);
                itemRowHolder.review_count.setVisibility(View.GONE);
            }
            itemRowHolder.username.setText(item.getServiceInfo().getUserInfo().getUsername());

            // Distance text is shown only when at least one location exists. The empty string
            // clears any text left on a recycled card.
            if(item.getServiceInfo().getServiceLocation() != null && item.getServiceInfo().getServiceLocation().size()!=0)
                itemRowHolder.location.setText(getDistance(item));
            else
                itemRowHolder.location.setText("");

            itemRowHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps arriving less than CLICKELAPSED after the last accepted tap are
                    // dropped, so a quick double tap opens only one screen.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < ConstantUtil.CLICKELAPSED) {
                        return;
                    } else {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The service id goes into a static application field, not the intent; the
                        // extras carry only the user id and the service name.
                        MyApplication.userServiceId = String.valueOf(item.getServiceInfo().getId());
                        Intent i= new Intent(mContext, PublicBusinessDetailsActivity.class);
                        i.putExtra("XUUID",item.getServiceInfo().getUserInfo().getId());
                        i.putExtra("CURRENT_SERVICE_NAME",item.getServiceInfo().getServices().getServiceName());

                        // NEW_TASK lets startActivity work when mContext is not an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mContext.startActivity(i);
                    }
                }
            });

        } else {
            SeeAllViewHolders holders = (SeeAllViewHolders) holder;
            holders.see_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SystemClock.elapsedRealtime() - mLastClickTime < ConstantUtil.CLICKELAPSED) {
                        return;
                    } else {
                        mLastClickTime = SystemClock.elapsedRealtime();

                        Intent i= new Intent(mContext, BrowseBusinessSearchActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mContext.startActivity(i);
                    }

                }
            });
        }
    }
    /**
     * Turns the first location's distance into a label. A value under 1 is multiplied by 1000,
     * truncated, and rounded down to a hundred, with 100 as the floor: 0.456 gives 456 and then
     * 400 M, 0.95 gives 900 M, and 0.05 gives 100 M. The tests are strict, so a value that lands
     * exactly on a hundred drops to the step below: 300 gives 200 M. A value of 1 or more is
     * truncated to whole units, so 3.9 gives 3 KM.
     */
    private String getDistance(Item item){
        float distance = item.getServiceInfo().getServiceLocation().get(0).getDistance();
        String distanceInUnit;
        if(distance < 1){
            int number = (int) (distance * 1000);
            if(number > 900)
                number = 900;
            else if(number > 800)
                number= 800;
            else if(number > 700)
                number= 700;
            else if(number > 600)
                number= 600;
            else if(number > 500)
                number= 500;
            else if(number > 400)
                number= 400;
            else if(number > 300)
                number= 300;
            else if(number > 200)
                number= 200;
            else
                number= 100;
            distanceInUnit = String.valueOf(number) +" M" ;
        } else
            distanceInUnit = String.valueOf((int) distance) + " KM" ;
        return distanceInUnit;
    }

    /**
     * Holds the card's views. It registers itself as the row's click listener, but its onClick
     * does nothing; card taps are handled by the listener set on card_view in onBindViewHolder.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView username,location,review_count;
        private SimpleDraweeView biz_image;
        private RatingBar business_rating;
        private CardView card_view;

        private BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            username= (TextView)itemView.findViewById(R.id.username);
            location= (TextView)itemView.findViewById(R.id.location);
            review_count= (TextView)itemView.findViewById(R.id.review_count);
            biz_image= (SimpleDraweeView)itemView.findViewById(R.id.biz_image);
            business_rating= (RatingBar)itemView.findViewById(R.id.business_rating);
            card_view= (CardView)itemView.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View view) {


        }
    }

    /**
     * Same pattern for the trailing tile. The listener that acts is attached to card_view2 during
     * binding.
     */
    public static class SeeAllViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView see_all;


        private SeeAllViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            see_all= (CardView)itemView.findViewById(R.id.card_view2);
        }

        @Override
        public void onClick(View view) {


        }
    }


}
