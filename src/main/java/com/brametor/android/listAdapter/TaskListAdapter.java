/*
 * Abstract ArrayAdapter that binds TaskItems to tasks_row2 rows, showing the requester,
 * description, service, relative age, budget and a colored status. Subclasses supply delete,
 * called from a row's delete icon, and checkCheckBox, told after each selection change whether any
 * row is selected. Selection lives in a SparseBooleanArray keyed by row position. It is driven by
 * the row checkboxes, shown only while the visibility flag is set, or by toggleSelection and
 * selectView. The adapter works on the list it was given, so remove and markRead change the
 * caller's data.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.service.LocationService;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.views.EmojiTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class TaskListAdapter extends ArrayAdapter<TaskItems> implements ConstantUtil {
    private Context context = null;
    private ArrayList<TaskItems> taskListModels;
    int maxLength = 50;
    /**
     * Holds only true entries, because selectView deletes on false, so its size is the number of
     * selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    /**
     * When true, each bound row shows its checkbox; setCheckBoxVisibility takes effect on the next
     * bind.
     */
    private boolean visibility = false;



    /**
     * objects must be an ArrayList, or the cast throws ClassCastException.
     */
    public TaskListAdapter(Context context, int textViewResourceId, List<TaskItems> objects) {
        super(context, textViewResourceId, objects);
        this.taskListModels = (ArrayList<TaskItems>) objects;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    private class ViewHolder {
        CardView task_row_bg;
        EmojiTextView task_title;
        EmojiTextView task_username;
        TextView task_date;
        TextView task_status;
        TextView task_price;
        TextView delete_icon;
        TextView task_currency;
        TextView service_category;
        TextView new_message_indicator;
        CheckBox checkbox;
        SimpleDraweeView task_avatar;

    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types to match the values getItemViewType returns, though getView inflates the
        // same layout for each.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Acceptance 0 or 1 gives type 0. Acceptance 3 gives 1 while completion is 0, and 2
        // otherwise. Any other acceptance gives 2. Example: acceptance 3 with completion 1 gives
        // 2.
        int int_status = 0;
        switch (getItem(position).getAcceptanceStatus()) {
            case 0://open
                int_status = 0;
                break;
            case 1://pending or assigned

                int_status = 0;
                break;
            case 3:
                if (getItem(position).getCompletionStatus() == 0) { //in progress
                    int_status = 1;
                } else {
                    int_status = 2;
                }
                break;
            default:
                int_status = 2;
                break;
        }

        return int_status;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));
        final ViewHolder holder;

        // A null convertView means nothing to recycle: inflate the row and cache its children in a
        // holder stored as the tag.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.tasks_row2, null);
            holder = new ViewHolder();
            holder.task_row_bg = (CardView) convertView.findViewById(R.id.task_row_bg);
            holder.task_title = (EmojiTextView) convertView.findViewById(R.id.task_title);
            holder.task_username = (EmojiTextView) convertView.findViewById(R.id.task_username);
            holder.task_date = (TextView) convertView.findViewById(R.id.task_date);

            holder.task_status = (TextView) convertView.findViewById(R.id.task_status);
            holder.task_price = (TextView) convertView.findViewById(R.id.task_price);
            holder.delete_icon = (TextView) convertView.findViewById(R.id.delete_icon);
            holder.task_currency = (TextView) convertView.findViewById(R.id.task_currency);
            holder.service_category = (TextView) convertView.findViewById(R.id.service_category);
            holder.new_message_indicator = (TextView) convertView.findViewById(R.id.new_message_indicator);
            holder.task_avatar = (SimpleDraweeView) convertView.findViewById(R.id.task_avatar);
            holder.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder); //set tag


        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String desc = "";
        final TaskItems taskListModel = taskListModels.get(position);

        // The delete icon is marked with the font-icon typeface on every bind.
        Typeface  typeface = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(convertView.findViewById(R.id.delete_icon), typeface);

        // The description stays empty when the request has none.
        if (taskListModel.getRequestInfo().getRequestDescription() != null) {
            desc = EmojiUtil.decode(taskListModel.getRequestInfo().getRequestDescription());
        }

        // The listener is replaced on every bind so a recycled row passes its current position to
        // delete.
        holder.delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
            }
        });

        if (visibility){
            holder.checkbox.setVisibility(View.VISIBLE);
        }else{
            holder.checkbox.setVisibility(View.GONE);
        }

        // The old listener is removed before setChecked, so restoring a recycled row's checked
        // state does not call selectView for the position that row showed before.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(mSelectedItemsIds.get(position));
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                selectView(position, isChecked);

            }
        });

        holder.task_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
        // The avatar is requested at 96 by 96, with the rounding from ImageUtils.
        holder.task_avatar.setController(ImageUtils.getController(holder.task_avatar, taskListModel.getRequestInfo().getRequestorInfo().getAvatarImage(), 96, 96));

        holder.task_username.setText(taskListModel.getRequestInfo().getRequestorInfo().getUsername());
        holder.task_title.setText(desc);

        holder.service_category.setText(taskListModel.getRequestInfo().getServiceName());


        // Age is the created date in yyyy/MM/dd HH:mm:ss, measured against the current date by
        // getDifferenceSimple and followed by the 'ago' string.
        String start = DateUtils.convertToNormalTimezone(taskListModel.getRequestInfo().getCreatedDate(), "yyyy/MM/dd HH:mm:ss");
        Log.e("requiredTime", start);
        String actualTime = DateUtils.getDifferenceSimple(context, start, DateUtils.getCurrentDate());
        holder.task_date.setText(actualTime + " " + context.getString(R.string.ago));

        // Unread tasks (read == 0) get the highlight background; markRead sets read to 1, so the
        // next bind shows white.
        if (taskListModel.getRead() == 0) {
            holder.task_row_bg.setBackgroundColor(context.getResources().getColor(R.color.rapidfy_highlight));
        }else {
            holder.task_row_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        String budgetText = "";
        // A budget of 0 shows '-' and hides the currency; otherwise the currency is looked up from
        // the budget currency id.
        if (taskListModel.getRequestInfo().getBudget() == 0) {
            budgetText = "-";
            holder.task_currency.setVisibility(View.GONE);
        } else {
            holder.task_currency.setVisibility(View.VISIBLE);
            holder.task_currency.setText(CurrencyUtil.getCurrencyPlusId(context, String.valueOf(taskListModel.getRequestInfo().getBudgetCurrency())));
            budgetText = String.valueOf(taskListModel.getRequestInfo().getBudget());
        }
        holder.task_price.setText("" + budgetText);



        // Status by acceptance: 0 open, 1 pending, 3 in progress or completed for completion 0 or
        // 1, and 2 or 4 to 7 rejected. Other values, and acceptance 3 with any other completion,
        // leave the label from the previous bind.
        switch (taskListModel.getAcceptanceStatus()) {
            case 0://open
                holder.task_status.setText(context.getString(R.string.job_list__status_open));
                holder.task_status.setTextColor(Color.parseColor("#64bfff"));
                break;
            case 1://pending or assigned
                holder.task_status.setText(context.getString(R.string.job_list__status_pending));
                holder.task_status.setTextColor(Color.parseColor("#ffffcc33"));
                break;
            case 3:
                if (taskListModel.getCompletionStatus() == 0) { //in progress
                    holder.task_status.setText(context.getString(R.string.job_list__status_in_progress));
                    holder.task_status.setTextColor(Color.parseColor("#4996cc"));
                } else if (taskListModel.getCompletionStatus() == 1) { //completed
                    holder.task_status.setText(context.getString(R.string.job_list__status_completed));
                    holder.task_status.setTextColor(Color.parseColor("#4ebb65"));
                }
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                holder.task_status.setText(context.getString(R.string.job_list__status_rejected));
                holder.task_status.setTextColor(Color.parseColor("#ff3b30"));
                break;

        }

        return convertView;
    }

    public abstract void delete(int position);
    public abstract void checkCheckBox(final boolean visibility);

    @Override
    public void remove(TaskItems object) {
        // Removes the item from the held list and redraws; stored selection positions are not
        // shifted.
        taskListModels.remove(object);
        notifyDataSetChanged();
    }

    public void setCheckBoxVisibility(boolean visibility){
        this.visibility = visibility;
    }

    public boolean getCheckBoxVisibility(){
        return visibility;
    }



    public List<TaskItems> getItems() {
        return taskListModels;
    }

    /***
     * Methods required for do selections, remove selections, etc.
     */

    //Toggle selection methods
    public void toggleSelection(int position) {
        // Flips the stored state; a missing key reads as false, so an unselected position becomes
        // selected.
        selectView(position, !mSelectedItemsIds.get(position));
    }
    //Remove selected selections
    public void removeSelection() {
        // Replaces the array rather than clearing it, so a reference taken earlier from
        // getSelectedIds keeps the old entries; clearSelections empties it in place instead.
        // Neither method calls checkCheckBox.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void markRead(int position){
        taskListModels.get(position).setRead(1);
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // True stores the position and false deletes it, so only selected positions remain as
        // keys; check then reports to the subclass and the list is redrawn.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        check();
        notifyDataSetChanged();
    }

    public void check() {

        // Each pass calls checkCheckBox with whether anything is selected. Starting at -1 gives
        // size + 1 passes, so an empty selection still gets one checkCheckBox(false).
        for (int i = -1; i < mSelectedItemsIds.size(); i++) {
            if (mSelectedItemsIds.size() > 0) {
                checkCheckBox(true);
            } else {
                checkCheckBox(false);
            }
        }

    }

    public void clearSelections() {
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    public List<Integer> getSelectedItems() {
        // Returns the selected positions in ascending order, since SparseBooleanArray keeps its
        // keys sorted.
        List<Integer> items = new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    public TaskItems getData(int pos) {
        return taskListModels.get(pos);
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so later selectView changes show in it until removeSelection
        // replaces it.
        return mSelectedItemsIds;
    }

    /**
     * Method to limit string length for adapter
     */
    private StringBuilder calculateLength(String desc, int length){
        // setLength truncates desc to length, or pads it with null characters when it is shorter,
        // e.g. "hello" with 3 gives "hel". The printed lines go to standard output.
        StringBuilder str = new StringBuilder(desc);
        System.out.println("string = " + str );
        System.out.println("length = " + str.length());

        str.setLength(length);
        System.out.println("After set, string = " + str );
        System.out.println("length = " + str.length() );

        return str;
    }


    /**
     * Coordinates are narrowed to float. When LocationService has a last location, the distance in
     * kilometers is rounded to at most two decimals by formatting with #.## and parsing back, e.g.
     * 3.14159 becomes 3.14.
     */
    private void calculateDistance(TaskItems items, ViewHolder holder){
        float target_lat = (float) items.getRequestInfo().getLatitude(), target_lng = (float) items.getRequestInfo().getLongitude();
        final LatLng point_target = new LatLng(target_lat, target_lng); //lat,lng

        if (LocationService.mLastLocation != null) {

            float lat = (float) LocationService.mLastLocation.getLatitude();
            float lng = (float) LocationService.mLastLocation.getLongitude();
            LatLng point = new LatLng(lat, lng); //latlng of current location

            //format for distance output
            DecimalFormat decimalformat = new DecimalFormat("#.##");
            Double distanceKm = Double.valueOf(decimalformat.format(LatLngTool.distance(point_target, point, LengthUnit.KILOMETER)));
        }



    }

}
