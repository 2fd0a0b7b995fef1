/*
 * Shows a paginated grid of business cards, where a null list entry is drawn as a progress spinner
 * row instead of a card. When the RecyclerView uses a GridLayoutManager, the constructor adds a
 * scroll listener. That listener calls the OnLoadMoreListener once the last visible position
 * reaches the last adapter position, then sets a loading flag that blocks further calls until the
 * owner calls setLoaded. Each bound card fills in the user, description, service names, a rounded
 * distance, a star rating and two Fresco images, and tapping either image opens
 * PublicBusinessDetailsActivity. The same listener clears Fresco's memory caches whenever the last
 * visible position is a multiple of 100.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.ServiceInfo;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.OpenBiz.Services;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class RecyclerViewBusinessLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * View type for null entries, which show the progress row; VIEW_ITEM is used for every
     * non-null Item.
     */
    public final static int VIEW_PROG = 0;
    public final static int VIEW_ITEM = 1;
    private ArrayList<Item> items;
    public Context ctx;
    public MyApplication globV;
    private OnLoadMoreListener onLoadMoreListener;
    private int previousTotal;
    private int totalItemCount;
    private int visibleItemCount;
    private int visibleThreshold;
    /**
     * True from the moment load-more fires until setLoaded() runs; while it is true, reaching the
     * end of the list triggers nothing.
     */
    private boolean loading;
    private int lastVisibleItem;

    public RecyclerViewBusinessLoadMoreAdapter(ArrayList<Item> items,RecyclerView recyclerView,
                                               Context ctx) {
        this.visibleThreshold = 1;
        this.previousTotal = 0;
        this.loading = false;
        this.items = items;
        this.ctx = ctx;
        // ctx must have a MyApplication application context. onBindViewHolder also casts ctx to
        // Activity to read display metrics.
        globV = (MyApplication) ctx.getApplicationContext();


        // Only a GridLayoutManager gets the scroll listener; with any other layout manager,
        // onLoadMore is never called from here.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);


                            // The layout manager's item count covers every adapter row, spinner
                            // rows included.
                            totalItemCount = gridLayoutManager.getItemCount();
                            lastVisibleItem = gridLayoutManager
                                    .findLastVisibleItemPosition();


                            int allCount = lastVisibleItem + visibleThreshold;

                            try {
                                // Example: positions 100 and 200 clear the cache, 150 does not.
                                // The test is also true at position 0, so scrolling while the
                                // first row is the last visible one clears it too. A position of
                                // -1 (no visible item) gives -1 and does not.
                                if (lastVisibleItem%100==0){
                                    ImagePipeline imagePipeline        = Fresco.getImagePipeline();
                                    imagePipeline.clearMemoryCaches();
                                    Log.e("fresco","memory cache cleared");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Example: with 20 rows, load-more fires when the last visible
                            // position reaches 19. loading is set even when no listener is
                            // registered, so a listener set later still waits for setLoaded().
                            if (!loading
                                    && lastVisibleItem >= totalItemCount - 1) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG, so the owner can append null to show a spinner at the end
        // of the list.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_layout, parent, false);
            vh = new BrowseRequestViewHolders(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Spinner rows skip the try block and are only set to indeterminate.
        if (holder instanceof BrowseRequestViewHolders) {
            // Any exception while binding, such as a missing ServiceInfo or a ctx that is not an
            // Activity, is caught and printed, leaving the card partly filled.
            try
            {
                final ServiceInfo info = items.get(position).getServiceInfo();
                final Services theirService = info.getServices();
                ArrayList<ServiceLocation> theirLoc = info.getServiceLocation();

                ((BrowseRequestViewHolders) holder).username.setText(info.getUserInfo().getUsername());
                ((BrowseRequestViewHolders)holder).biz_desc.setText(Html.fromHtml(info.getUserServiceDescription()));

                ((BrowseRequestViewHolders) holder).biz_main_cat.setText(theirService.getServiceName());
                ((BrowseRequestViewHolders) holder).biz_category.setText(info.getUserServiceName());

                // Only the first ServiceLocation's distance is used. It is read as kilometres:
                // values below 1 are shown in metres, the rest in kilometres.
                float distance = theirLoc.isEmpty() ? 0f : theirLoc.get(0).getDistance();
                String distanceInUnit = "";

                // without a location the distance is left blank
                if (theirLoc.isEmpty()) {
                    distanceInUnit = "";
                } else if (distance < 1.0f) {
                    // below one kilometre, show the distance in whole hundreds of metres
                    int distanceInMeter = (int) (distance * 1000);
                    // The chain floors to the hundred below and never goes under 100. For example,
                    // about 0.456 km is 456 m and shows 400 M, and 0.95 km shows 900 M. Exactly
                    // 300 m drops one step to 200 M, and 0.05 km shows 100 M.
                    if (distanceInMeter > 900) {
                        distanceInMeter = 900;
                    } else if (distanceInMeter > 800) {
                        distanceInMeter = 800;
                    } else if (distanceInMeter > 700) {
                        distanceInMeter = 700;
                    } else if (distanceInMeter > 600) {
                        distanceInMeter = 600;
                    } else if (distanceInMeter > 500) {
                        distanceInMeter = 500;
                    } else if (distanceInMeter > 400) {
                        distanceInMeter = 400;
                    } else if (distanceInMeter > 300) {
                        distanceInMeter = 300;
                    } else if (distanceInMeter > 200) {
                        distanceInMeter = 200;
                    } else {
                        distanceInMeter = 100;
                    }


                    distanceInUnit = String.valueOf(distanceInMeter) + " M";

                } else {


                    // The cast truncates, so 3.8 km shows 3 KM.
                    int distanceInKm = (int) distance;

                    distanceInUnit = String.valueOf(distanceInKm) + " KM";

                }


                ((BrowseRequestViewHolders) holder).distance.setText(distanceInUnit);


                // Below Lollipop, the rating bar's progress drawable is cast to LayerDrawable and
                // its three layers are tinted. The rating set right after is truncated with
                // intValue(), so 4.7 shows 4 stars.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    LayerDrawable stars = (LayerDrawable) ((BrowseRequestViewHolders) holder).business_rating.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_ATOP);//THIS IS APPLIED TO THE TOP LAYER
                    stars.getDrawable(1).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);//THIS IS THE MIDDLE LAYER
                    stars.getDrawable(0).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);//THIS IS THE BOTTOM LAYER
                }

                ((BrowseRequestViewHolders) holder).business_rating.setRating(info.getRating().intValue());

                // Screen width is read through the Activity's window manager, so ctx must be an
                // Activity; a failed cast lands in the catch above.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // The service image is sized and requested at width / 2 - 10 pixels square, e.g.
                // 530 px on a 1080 px wide screen. With no service images its controller is set to
                // null. The avatar is requested at 60 by 60 and rounded.
                int width = displaymetrics.widthPixels;


                ((BrowseRequestViewHolders) holder).biz_image.getLayoutParams().height = (width / 2) - 10;
                ((BrowseRequestViewHolders) holder).biz_image.getLayoutParams().width = (width / 2) - 10;
                ((BrowseRequestViewHolders) holder).biz_image.requestLayout();

                ((BrowseRequestViewHolders) holder).biz_image.setController(info.getServiceImage().isEmpty() ? null : ImageUtils.getController(((BrowseRequestViewHolders) holder).biz_image, info.getServiceImage().get(0).getHref(),((width / 2) - 10),((width / 2) - 10)));

                ((BrowseRequestViewHolders) holder).image.setController(ImageUtils.getController(((BrowseRequestViewHolders) holder).image, info.getAvatarImage(),60,60));
                ((BrowseRequestViewHolders) holder).image.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

                ((BrowseRequestViewHolders) holder).image.setOnClickListener(new View.OnClickListener() {
                    // Tapping the avatar stores the service id in MyApplication.userServiceId,
                    // then opens the details screen with the owner's user id and the service name
                    // as extras.
                    @Override
                    public void onClick(View v) {


                        MyApplication.userServiceId = String.valueOf(info.getId());
                        Intent i = new Intent(ctx, PublicBusinessDetailsActivity.class);
                        i.putExtra("XUUID", info.getUserInfo().getId());
                        i.putExtra("CURRENT_SERVICE_NAME",theirService.getServiceName());
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is
                        // not an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);
                    }
                });


                ((BrowseRequestViewHolders) holder).biz_image.setOnClickListener(new View.OnClickListener() {
                    // The service image passes its tap to the avatar through performClick, so both
                    // images open the same details screen.
                    @Override
                    public void onClick(View v) {
                        ((BrowseRequestViewHolders) holder).image.performClick();
                    }
                });
            }catch (Exception e){e.printStackTrace();}
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The owner calls this once a page has loaded; until then, no further onLoadMore calls are
     * made.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // The count includes null spinner entries.
        return items.size();
    }

    /**
     * The scroll listener reads this field on every scroll, so the listener may be set after
     * construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds one card's views. Its own onClick is empty, so taps are handled only by the listeners
     * set on the two images during binding.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {


        private SimpleDraweeView biz_image,image;
        private TextView biz_category,rates;
        private TextView username,distance;
        private TextView biz_main_cat;
        private TextView biz_desc;

        private ProgressBar imageProgressBar;
        private RatingBar business_rating;
        private String[] imageURL;


        //CONSTRUCTOR
        private BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            biz_category = (TextView) itemView.findViewById(R.id.biz_category);
            username = (TextView) itemView.findViewById(R.id.user_name);
            biz_main_cat = (TextView) itemView.findViewById(R.id.biz_main_cat);
            biz_desc=(TextView)itemView.findViewById(R.id.biz_desc);
            distance = (TextView) itemView.findViewById(R.id.distance);
            rates = (TextView) itemView.findViewById(R.id.price);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            biz_image = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);

            business_rating = (RatingBar) itemView.findViewById(R.id.business_rating);
            imageProgressBar=(ProgressBar)itemView.findViewById(R.id.image_progress);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
