/*
 * Fills a ListView with RequestItems rows from the requests_row2 layout and keeps a set of
 * selected positions for multi-select. getView binds each request's image, description, service
 * name, age, read and selected flags, a strip of responder avatars and a coloured status line. It
 * also wires taps that store ids in static MyApplication fields before starting
 * RequestInfoActivity2, PublicBusinessDetailsActivity or ViewResponderActivity. toggleSelection,
 * selectView and removeSelection change mSelectedItemsIds and then call notifyDataSetChanged so
 * rows redraw. Completed and cancelled requests are recycled in their own pool, apart from the
 * other rows.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.model.retrieveServiceRequests.ResponseItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.views.EmojiTextView;
import com.brametor.android.views.FlowLayout;

import java.util.ArrayList;

/**
 * Subclasses decide what delete does. The caller's list is kept by reference, so markRead and
 * clearSelected change the caller's items directly.
 */
public abstract class RequestListAdapter2 extends ArrayAdapter<RequestItems> implements ConstantUtil {

    private Context context = null;
    private ArrayList<RequestItems> requestListModels;
    /**
     * Selected positions, keyed by list position.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private SparseBooleanArray requestIds;

    public RequestListAdapter2(Context context, int textViewResourceId,
                               ArrayList<RequestItems> requestListModels) {
        super(context, textViewResourceId, requestListModels);

        this.requestListModels = requestListModels;
        this.context = context;

        mSelectedItemsIds = new SparseBooleanArray();
        requestIds = new SparseBooleanArray();



    }

    /**
     * The id is the row position, so an item's id changes when items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types match the 0 and 1 returned by getItemViewType; ListView passes getView only
     * recycled rows of the same type, although both types inflate the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * SparseBooleanArray.get returns false for a missing key, so the first toggle of a position
     * selects it and the next one deselects it.
     */
    public void toggleSelection(int position) {

        selectView(position, !mSelectedItemsIds.get(position));

    }

    public abstract void delete(int pos);

    public void removeSelection() {

        // A new array replaces the old one instead of clearing it, so an array fetched earlier
        // from getSelectedIds keeps its entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();

    }

    /**
     * Setting read to 1 makes the next bind paint the white background instead of the highlight.
     */
    public void markRead(int pos){
        requestListModels.get(pos).setRead(1);
        notifyDataSetChanged();
    }

    public void clearSelected(int pos){
        // Setting selected to 0 hides the new-message indicator on the next bind; this is the
        // item's own flag and is separate from mSelectedItemsIds.
        requestListModels.get(pos).setSelected(0);
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {

        // A false value is deleted rather than stored, so getSelectedCount and getSelectedIds
        // count only selected positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();

    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array rather than a copy, so the caller sees later selections until
     * removeSelection swaps in a new array.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;

    }

    public SparseBooleanArray getMessageIds() {
        return requestIds;

    }

    @Override
    public int getItemViewType(int position) {

        // Completed (2) and cancelled (3) requests use their own view type
        if(getItem(position).getStatus() == 2 || getItem(position).getStatus() == 3){
            return 1;
        }
        else
            return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        try{
            Log.v("ConvertView", String.valueOf(position));

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.requests_row2, null);

                holder = new ViewHolder();
                holder.request_row_bg = (RelativeLayout) convertView.findViewById(R.id.request_row_bg);
                holder.request_image = (SimpleDraweeView) convertView.findViewById(R.id.request_image);
                holder.new_message_indicator = (ImageView) convertView.findViewById(R.id.new_message_indicator);
                holder.item = (TextView) convertView.findViewById(R.id.item);
                holder.itemDesc = (EmojiTextView) convertView.findViewById(R.id.itemDesc);
                holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
                holder.itemStatus = (TextView) convertView.findViewById(R.id.itemStatus);
                holder.delete_icon = (TextView) convertView.findViewById(R.id.delete_icon);
                holder.service_category = (EmojiTextView) convertView.findViewById(R.id.service_category);
                holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.images);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final RequestItems requests = requestListModels.get(position);

            ArrayList<ResponseItems> items = requests.getResponseInfo().getItems();

            // The typeface is loaded from the assets path on each bind and FontManager applies it
            // to the delete icon view.
            final Typeface iconFont = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(convertView.findViewById(R.id.delete_icon), iconFont);
            // The listener is replaced on every bind, so a recycled row calls delete with the
            // position it currently shows.
            holder.delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete(position);
                }
            });
            // Only the first image in the list is used. An href containing "default" in any letter
            // case is loaded directly with setImageURI, and any other href goes through
            // ImageUtils' controller at 96 by 96. With no image list the controller is cleared, so
            // a recycled row drops the previous request's picture.
            if(requests.getRequestImage() != null) {
                 if(!requests.getRequestImage().get(0).getHref().toLowerCase().contains("default")) {
                     holder.request_image.setController(ImageUtils.getController(holder.request_image, requests.getRequestImage().get(0).getHref(), 96, 96));
                 }else{
                     holder.request_image.setImageURI(requests.getRequestImage().get(0).getHref());
                 }
            } else {
                holder.request_image.setController(null);
            }

            holder.request_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request id reaches the activity through the static
                    // MyApplication.requestID, set just before it starts; only the status goes in
                    // the intent.
                    MyApplication.requestID = String.valueOf(requests.getId());

                    Intent i=new Intent(context, RequestInfoActivity2.class);
                    i.putExtra("REQUEST_STATUS", requests.getStatus());
                    context.startActivity(i);
                }
            });

            // A null, empty or whitespace-only description shows empty text, which also clears a
            // recycled row. Other text is passed through EmojiUtil.decode first.
            if(requests.getRequestDescription() != null) {
                if (requests.getRequestDescription().trim().equals("")) {
                    holder.itemDesc.setText("");
                } else {
                    holder.itemDesc.setText(EmojiUtil.decode(requests.getRequestDescription()));
                }
            }else{
                holder.itemDesc.setText("");
            }
            holder.service_category.setText(requests.getServiceName());

            if( requests.getResponseInfo().getItems().size() > 0) {

                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Clearing the strip first stops avatars from a recycled row's earlier request
                // from piling up with this request's.
                if (holder.flowLayout != null)
                    holder.flowLayout.removeAllViewsInLayout();

                Log.e("Responders", " Size = " + requests.getResponseInfo().getItems().size());

                for (final ResponseItems myItem: items) {

                    View view1 = inflater.inflate(R.layout.custom_photo_circle, holder.flowLayout, false);
                    SimpleDraweeView preview = (SimpleDraweeView) view1.findViewById(R.id.preview);
                    // Each ResponseItems becomes an Item by a JSON round trip, so the
                    // PublicBusinessDetailsActivity extra carries an Item built from the same
                    // fields.
                    String resItem = JsonUtil.toJson(myItem);

                    final Item item = JsonUtil.toModel(resItem, Item.class);

                     // Avatars load at 72 by 72 and get the rounding parameters from ImageUtils.
                     preview.setController(ImageUtils.getController(preview, myItem.getServiceInfo().getAvatarImage(), 72, 72));
                     preview.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                    holder.flowLayout.addView(view1);

                    preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // These static fields are written at tap time from the myItem and
                            // requests captured when the row was bound.
                            MyApplication.userServiceId = myItem.getServiceInfo().getId();
                            MyApplication.selectedResponseID = String.valueOf(myItem.getId());
                            MyApplication.requestID = String.valueOf(requests.getId());
                            // The public UUID is the third path segment of the service href
                            MyApplication.publicUuid = myItem.getServiceInfo().getHref().split("/")[2];
                            Log.e("UUID", MyApplication.publicUuid);
                            Intent intent = new Intent(context, PublicBusinessDetailsActivity.class);
                            intent.putExtra("RESPONSE_ITEMS",item);
                            intent.putExtra("XUUID", MyApplication.publicUuid);
                            context.startActivity(intent);
                        }
                    });
                }

                // The three-dot button is added after the avatars and opens ViewResponderActivity
                // for the whole request, again passing the id through MyApplication.requestID.
                View view2 = inflater.inflate(R.layout.three_dot_btn, holder.flowLayout, false);
                RelativeLayout more = (RelativeLayout) view2.findViewById(R.id.more);
                holder.flowLayout.addView(view2);

                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MyApplication.requestID = String.valueOf(requests.getId());

                        Intent i=new Intent(context, ViewResponderActivity.class);
                        context.startActivity(i);
                    }
                });

                // The tag records how many avatars were added, not counting the trailing button.
                holder.flowLayout.setTag(requests.getResponseInfo().getItems().size());
                holder.flowLayout.setVisibility(View.VISIBLE);
            }else{
                // With no responses the strip is hidden; children from an earlier bind stay in it
                // but are not shown.
                holder.flowLayout.setVisibility(View.GONE);
            }

            // The created date is converted by DateUtils using the yyyy/MM/dd HH:mm:ss pattern and
            // compared with the current date, then a space and the localized "ago" string are
            // appended.
            holder.itemDate.setText(DateUtils.getDifferenceSimple(context, DateUtils.convertToNormalTimezone(requests.getCreatedDate(),"yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate())+ " "+  context.getString(R.string.ago));

            // The indicator is hidden here and set again from the selected flag below, so its
            // final state depends only on getSelected.
            holder.new_message_indicator.setVisibility(View.GONE);
            // Unread requests (read 0) get the highlight colour; any other value gets white, which
            // also resets recycled rows.
            if(requests.getRead() == 0) {
                holder.request_row_bg.setBackgroundColor(context.getResources().getColor(R.color.rapidfy_highlight));
            }else{
                holder.request_row_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
            }


            if(requests.getSelected() == 1) {
                holder.new_message_indicator.setVisibility(View.VISIBLE);
            }else{
                holder.new_message_indicator.setVisibility(View.GONE);
            }

            // Cases 0 and 5 build the count differently. Case 0 formats it into the string
            // resource, while case 5 puts the count and a space in front of the resource text.
            // Case 4 checks applicants, not responses. Case 4 with applicants shows no status
            // text; any other status keeps the previous row's status text and colour.
            switch (requests.getStatus()) {

                case 0:
                    if (requests.getTotalResponses() == 0) {

                        holder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        holder.itemStatus.setText(context.getString(R.string.request_list__status_no_response));
                    } else if (requests.getTotalResponses() == 1) {
                        holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        holder.itemStatus.setText(String.format(context.getString(R.string.request_list__status_one_response), requests.getTotalResponses()));
                    } else {
                        holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        holder.itemStatus.setText(String.format(context.getString(R.string.request_list__status_more_response), requests.getTotalResponses()));
                    }
                    break;

                case 1:
                    holder.itemStatus.setTextColor(Color.parseColor("#4996cc"));
                    holder.itemStatus.setText(context.getString(R.string.request_list__status_in_progress));
                    break;

                case 2:
                    holder.itemStatus.setTextColor(Color.parseColor("#4ebb65"));
                    holder.itemStatus.setText(context.getString(R.string.request_list__status_complete));
                    break;

                case 3:
                    holder.itemStatus.setTextColor(Color.parseColor("#ff3b30"));
                    holder.itemStatus.setText(context.getString(R.string.request_list__status_cancelled));
                    break;

                case 4:
                    if (requests.getTotalApplicants() == 0) {

                        holder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        holder.itemStatus.setText(context.getString(R.string.request_list__status_no_invites));
                    } else {
                        // Only the text is cleared here; the colour stays whatever the recycled
                        // row last set.
                        holder.itemStatus.setText("");
                    }
                    break;
                case 5:
                    if (requests.getTotalResponses() == 0) {

                        holder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        holder.itemStatus.setText(context.getString(R.string.request_list__status_no_response));
                    } else if (requests.getTotalResponses() == 1) {

                        holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        holder.itemStatus.setText(requests.getTotalResponses() + " "+context.getString(R.string.request_list__status_one_response));
                    } else {

                        holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        holder.itemStatus.setText(requests.getTotalResponses() + " "+context.getString(R.string.request_list__status_more_response));
                    }
                    break;
            }

        }catch (Exception e){
            // Any exception while binding is printed and the row is returned as far as it was
            // bound.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches a row's child views; one instance is created for each inflated row and kept in its
     * tag.
     */
    private class ViewHolder {
        TextView item, itemDesc;
        TextView itemStatus;
        TextView itemDate;
        TextView delete_icon;
        ImageView  new_message_indicator;
        SimpleDraweeView request_image;
        EmojiTextView service_category;
        FlowLayout  flowLayout;
        RelativeLayout request_row_bg;
    }

}
