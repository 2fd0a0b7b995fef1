/*
 * Shows a paged list of service requests, where a null entry in the data list becomes a
 * loading-spinner row and every other entry becomes a request card. The constructor adds a scroll
 * listener that calls the OnLoadMoreListener once the last row is on screen. It then blocks
 * further calls until setLoaded clears the loading flag. Row checkboxes record the checked adapter
 * positions in a SparseBooleanArray, and each change is reported to the subclass through
 * checkCheckBox; the subclass also handles deletion through delete. Each bound card gets a nested
 * adapter of responder avatars, and tapping the card or its image stores the request id in
 * MyApplication before opening another screen.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.model.retrieveServiceRequests.ResponseItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestRecyclerViewAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public final static int VIEW_PROG = 0;
    public final static int VIEW_ITEM = 1;
    /**
     * Keys are adapter positions of checked rows, and a key exists only while its row is checked,
     * so size() is the selected count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private Context mContext;
    private ArrayList<RequestItems> dataList;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean mIsInChoiceMode;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount, visibleItemCount;
    private int previousTotal = 0;

    /**
     * True from the moment a load-more request fires until setLoaded is called; it stops
     * onScrolled from asking for the same page again on every scroll event.
     */
    private boolean loading = false;
    /**
     * Read only in onBindViewHolder, so a change takes effect on a row only when that row is bound
     * again.
     */
    private boolean visibility = false;

    /**
     * The scroll listener is attached only if the RecyclerView already has a LinearLayoutManager,
     * so the layout manager must be set before this adapter is built; with any other manager no
     * paging happens.
     */
    public RequestRecyclerViewAdapter(Context context, ArrayList<RequestItems> dataList, RecyclerView recyclerView) {
        this.dataList = dataList;
        mContext = context;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // The trigger compares positions with the count: with 20 items it
                            // fires once findLastVisibleItemPosition returns 19, meaning the last
                            // row is at least partly shown.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            int totalScrollitem = lastVisibleItem + visibleThreshold;
                            Log.e("Total", totalScrollitem + "");
                            Log.e("lastvisible", lastVisibleItem + "");
                            Log.e("TotalItemCount", totalItemCount + "");

                            // request the next page once the last item is visible
                            if (!loading
                                    && lastVisibleItem >= totalItemCount-1) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so paging stays blocked
                                // until setLoaded resets it.
                                loading = true;
                            }
                        }
                    });
        }
    }

    /**
     * A selected position is removed rather than stored as false, so the array only ever holds
     * true entries. The subclass is then told whether anything remains selected.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            selectedItems.put(pos, true);
        }
        check();
    }

    /**
     * Passes true to checkCheckBox when at least one position is selected and false otherwise.
     * Because the loop starts at -1, it runs at least once, so the call is also made when the
     * array is empty.
     */
    public void check(){
        for (int i = -1; i < selectedItems.size(); i++){
            if(selectedItems.size() > 0){
                checkCheckBox(true);
            }else{
                checkCheckBox(false);
            }
        }
    }

    public abstract void checkCheckBox(boolean checked);

    /**
     * Rebinds every row so that visible checkboxes show as unchecked; checkCheckBox is not called
     * from here.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own array rather than a copy, so changes made by the caller change the
     * selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return selectedItems;
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Positions come back in ascending order, because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public abstract void delete(int position);

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Returns null for the position of a progress row.
     */
    public RequestItems getData(int pos) {
        return dataList.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the spinner row; any non-null entry selects a request card.
        return dataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.requests_row_recyclerview, viewGroup, false);
            vh = new ItemRowHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemRowHolder) {
            final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;
            final RequestItems requests = dataList.get(position);

            // A request row needs a non-null response info, because its items are read here to
            // fill the nested avatar list.
            final ArrayList<ResponseItems> items = requests.getResponseInfo().getItems();
            // The checkbox visibility is set on every bind, because a recycled holder would
            // otherwise keep the state of the row it showed before.
            if(visibility == true) {
                itemRowHolder.checkbox.setVisibility(View.VISIBLE);
            } else {
                itemRowHolder.checkbox.setVisibility(View.GONE);
            }

            // The old listener is removed before setChecked, so restoring the state of a recycled
            // row does not fire it and toggle a selection by mistake.
            itemRowHolder.checkbox.setOnCheckedChangeListener(null);
            itemRowHolder.checkbox.setChecked(selectedItems.get(position, false));
            itemRowHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // getAdapterPosition is read at click time, so the toggle applies to the row's
                    // current position even if rows have moved since binding.
                    toggleSelection(holder.getAdapterPosition());
                }
            });

            Typeface iconFont = FontManager.getTypeface(mContext,
                    "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemRowHolder.delete_icon, iconFont);

            // Like the checkbox, the delete icon resolves its position when clicked, and delete
            // itself is left to the subclass.
            itemRowHolder.delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete(holder.getAdapterPosition());
                }
            });

            // A placeholder that points at a bundled drawable through the res scheme. It is used
            // when the request has no image list, or when its first link contains "default".
            Uri uri = new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.default_loader)).build();
            if(requests.getRequestImage() != null) {
                // Only the first image is used. The check ignores case, so a link containing
                // "Default" also falls back to the placeholder.
                if(!requests.getRequestImage().get(0).getHref().toLowerCase().contains("default")) {
                    itemRowHolder.request_image.setController(ImageUtils
                            .getController(itemRowHolder.request_image, requests.getRequestImage()
                                    .get(0).getHref(), 96, 96));
                } else {
                    itemRowHolder.request_image.setImageURI(uri);
                }
            } else {
                itemRowHolder.request_image.setImageURI(uri);
            }

            itemRowHolder.request_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request id is passed through the shared MyApplication field; only the
                    // status travels as an intent extra.
                    MyApplication.requestID = String.valueOf(requests.getId());
                    Intent i = new Intent(mContext, RequestInfoActivity2.class);
                    i.putExtra("REQUEST_STATUS", requests.getStatus());
                    mContext.startActivity(i);
                }
            });

            // A null or whitespace-only description clears the text, so a recycled row does not
            // show the previous request's text.
            if(requests.getRequestDescription() != null && !requests.getRequestDescription().
                    trim().equals("")) {
                itemRowHolder.itemDesc.setText(EmojiUtil.decode(requests.getRequestDescription()));
            } else {
                itemRowHolder.itemDesc.setText("");
            }
            itemRowHolder.service_category.setText(requests.getServiceName());
            // Shows the time from creation to now, with the date read using the yyyy/MM/dd
            // HH:mm:ss pattern, followed by the localized "ago" word.
            itemRowHolder.itemDate.setText(DateUtils.getDifferenceSimple(mContext, DateUtils
                    .convertToNormalTimezone(requests.getCreatedDate(),
                            "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()) + " " +
                    mContext.getString(R.string.ago));
            itemRowHolder.new_message_indicator.setVisibility(View.GONE);
            // An unread request, where getRead is 0, gets the highlight background; any other
            // value gets white.
            if(requests.getRead() == 0) {
                itemRowHolder.request_row_bg.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.rapidfy_highlight));
            } else {
                itemRowHolder.request_row_bg.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.white));
            }
            // This check decides the indicator; the GONE set just above is replaced whenever
            // getSelected is 1.
            if(requests.getSelected() == 1) {
                itemRowHolder.new_message_indicator.setVisibility(View.VISIBLE);
            } else {
                itemRowHolder.new_message_indicator.setVisibility(View.GONE);
            }

            // Status codes 0 to 5 each pick a colour and a text. For code 0 the response count
            // decides: 0 gives the grey no-response text, while 1, or for example 3, gives amber
            // text with the count formatted into the one-response or more-response string.
            switch (requests.getStatus()) {
                case 0:
                    if (requests.getTotalResponses() == 0) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_no_response));
                    } else if (requests.getTotalResponses() == 1) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(String.format(mContext.getString(R.string.request_list__status_one_response), requests.getTotalResponses()));
                    } else {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(String.format(mContext.getString(R.string.request_list__status_more_response), requests.getTotalResponses()));
                    }
                    break;
                case 1:
                    itemRowHolder.itemStatus.setTextColor(Color.parseColor("#4996cc"));
                    itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_in_progress));
                    break;
                case 2:
                    itemRowHolder.itemStatus.setTextColor(Color.parseColor("#4ebb65"));
                    itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_complete));
                    break;
                case 3:
                    itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ff3b30"));
                    itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_cancelled));
                    break;
                case 4:
                    // For code 4 with at least one applicant, the text is cleared and the colour
                    // is left as it was.
                    if (requests.getTotalApplicants() == 0) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_no_invites));
                    } else {
                        itemRowHolder.itemStatus.setText("");
                    }
                    break;
                case 5:
                    // For code 5 the count is put in front of the string with a space rather than
                    // formatted into it, so 3 responses shows "3 " followed by the more-response
                    // text.
                    if (requests.getTotalResponses() == 0) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_no_response));
                    } else if (requests.getTotalResponses() == 1) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(requests.getTotalResponses() + " " +
                                mContext.getString(R.string.request_list__status_one_response));
                    } else {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(requests.getTotalResponses() + " " +
                                mContext.getString(R.string.request_list__status_more_response));
                    }
                    break;
            }

            itemRowHolder.request_row_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.requestID = String.valueOf(requests.getId());
                    Intent i = new Intent(mContext, ViewResponderActivity.class);
                    // The new-task flag lets the screen be started from a context that is not an
                    // activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }
            });

            // The nested avatar list is hidden when there are no responses, whether the list is
            // null or empty.
            if(items == null || items.size() == 0) {
                itemRowHolder.recycler_view_list.setVisibility(View.GONE);
            } else {
                itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE);

                // A new adapter is made on every bind and replaces whatever adapter the recycled
                // holder had for its previous request.
                RequestResponderRecyclerViewAdapter adapter = new RequestResponderRecyclerViewAdapter(mContext, items, String.
                        valueOf(requests.getId()));
                itemRowHolder.recycler_view_list.setAdapter(adapter);
                itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);
            }


        } else {
            // Only progress rows reach this branch, because onCreateViewHolder makes just these
            // two holder types.
            ProgressViewHolder myHolder = (ProgressViewHolder) holder;
            myHolder.progressBar.setIndeterminate(true);

        }
    }


    @Override
    public int getItemCount() {
        // The count includes any null spinner entries.
        return dataList.size();
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected SimpleDraweeView request_image;
        protected ImageView new_message_indicator;
        protected EmojiTextView service_category, itemDesc;
        protected TextView item, itemDate, itemStatus, delete_icon;
        protected RecyclerView recycler_view_list;
        protected CardView request_row_bg;
        private CheckBox checkbox;
        public ItemRowHolder(View view) {
            super(view);
            this.request_image = view.findViewById(R.id.request_image);
            this.new_message_indicator = view.findViewById(R.id.new_message_indicator);
            this.service_category = view.findViewById(R.id.service_category);
            this.itemDesc = view.findViewById(R.id.itemDesc);
            this.item = view.findViewById(R.id.item);
            this.itemDate = view.findViewById(R.id.itemDate);
            this.itemStatus = view.findViewById(R.id.itemStatus);
            this.delete_icon = view.findViewById(R.id.delete_icon);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.request_row_bg = view.findViewById(R.id.request_row_bg);
            this.checkbox = view.findViewById(R.id.checkbox);

            // The layout manager is built once per holder. Scrolling is turned off and every child
            // is centred, so the avatars wrap inside the card instead of scrolling inside it.
            ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(mContext)
                    .setChildGravity(Gravity.TOP)
                    .setScrollingEnabled(false)
                    .setGravityResolver(new IChildGravityResolver() {
                        @Override
                        public int getItemGravity(int position) {
                            return Gravity.CENTER;
                        }
                    })
                    .setOrientation(1)
                    .setRowStrategy(2)
                    .withLastRow(false)
                    .build();
            recycler_view_list.setLayoutManager(chipsLayoutManager);
            // The nested list starts with no adapter; onBindViewHolder gives it one only when
            // there are responses.
            recycler_view_list.setAdapter(null);
        }
    }

    /**
     * The listener is read at scroll time, so it can be set or replaced after the adapter is
     * built.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Has no effect on rows already shown until they are bound again.
     */
    public void setCheckBoxVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean getCheckBoxVisibility() {
        return visibility;
    }

    /**
     * Re-arms the scroll trigger. Until this is called after a page arrives, onLoadMore will not
     * fire again.
     */
    public void setLoaded() {
        loading = false;
    }
}
