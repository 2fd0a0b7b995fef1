/*
 * Renders open tasks as rows showing the requester's avatar and name, the task description, a
 * relative time, the distance from the device and a colored status label. Each row view is
 * inflated once from open_task_row, and its six child views are cached in a holder stored as the
 * view's tag. The distance comes from getDistance, which compares the task's coordinates with the
 * last location held statically by LocationService, so it reads 0 until that location is known.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.service.LocationService;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OpenTaskListAdapter extends ArrayAdapter<Items> implements ConstantUtil {

    private Context context = null;
    private ArrayList<Items> items;


    public OpenTaskListAdapter(Context context, int textViewResourceId, ArrayList<Items> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;

    }

    /**
     * Returns the LatLngTool distance in kilometres, rounded to two decimals by formatting with
     * "#.##" and parsing the text back. For example, 3.14159 becomes "3.14" and then 3.14. It
     * returns 0 when no last location is held or when any step throws. Both points pass through
     * float, so each coordinate keeps only about seven significant digits.
     */
    private double getDistance(float lat, float lng) {
        Double distance = 0d;
        try {
            LatLng point1 = new LatLng((double) lat, (double) lng);
            if (LocationService.mLastLocation != null) {

                float lat2 = (float) LocationService.mLastLocation.getLatitude();
                float lng2 = (float) LocationService.mLastLocation.getLongitude();

                LatLng point2 = new LatLng((double) lat2, (double) lng2);
                DecimalFormat decimalformat = new DecimalFormat("#.##");
                distance = decimalformat.parse(decimalformat.format(LatLngTool.distance(point1, point2,
                        LengthUnit.KILOMETER))).doubleValue();
            }
        } catch (Exception e) {
        }
        return distance;
    }

    private class ViewHolder {
        TextView open_task_title, open_task_username, open_task_date, open_task_distance, open_task_status;
        ImageView open_task_avatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        // Child views are looked up only when a row is first inflated. A recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.open_task_row, null);

            holder = new ViewHolder();
            holder.open_task_title = (TextView) convertView.findViewById(R.id.open_task_title);
            holder.open_task_username = (TextView) convertView.findViewById(R.id.open_task_username);
            holder.open_task_date = (TextView) convertView.findViewById(R.id.open_task_time);
            holder.open_task_distance= (TextView) convertView.findViewById(R.id.open_task_distance);
            holder.open_task_status = (TextView) convertView.findViewById(R.id.open_task_status);
            holder.open_task_avatar = (ImageView) convertView.findViewById(R.id.open_task_avatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picasso shows brametor_tab_icon while the avatar loads and again if the load fails.
        Items task = items.get(position);
        Picasso.with(getContext()).load(ImageUtils.picassoPath(task.getRequestorInfo().getAvatarImage())).
                error(R.drawable.brametor_tab_icon).
                placeholder(R.drawable.brametor_tab_icon).into(holder.open_task_avatar);
        holder.open_task_username.setText(task.getRequestorInfo().getUsername());
        holder.open_task_title.setText(task.getRequestDescription());
        // The required time is converted with the pattern "yyyy/MM/dd HH:mm:ss". When checkTime
        // accepts it, the label reads R.string.in followed by the gap from now to that time.
        // Otherwise the label reads the gap from that time to now, followed by R.string.ago.
        String end = DateUtils.convertToNormalTimezone(task.getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
        Log.e("requiredTime",end);
        if(DateUtils.checkTime(end)){
            String actualTime = DateUtils.getDifferenceSimple(context,DateUtils.getCurrentDate(), end);
            holder.open_task_date.setText(context.getString(R.string.in) + actualTime );
        } else {
            String actualTime = DateUtils.getDifferenceSimple(context,end, DateUtils.getCurrentDate());
            holder.open_task_date.setText( actualTime + context.getString(R.string.ago));
        }
        // The distance is appended as a double. So 3.14 shows as "3.14" and a whole 2.0 as "2.0",
        // each followed by the km_away text.
        holder.open_task_distance.setText(getDistance(task.getLatitude(), task.getLongitude()) + context.getString(R.string.km_away));
        // Status codes 0 to 4 each set a label and a color. Any other code sets neither, so a
        // recycled row keeps the previous task's status text and color.
        switch (task.getStatus()){
            case 0:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_open));
                holder.open_task_status.setTextColor(Color.parseColor("#ffba00"));
                break;
            case 1:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_pending));
                holder.open_task_status.setTextColor(Color.parseColor("#64bfff"));
                break;
            case 2:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_in_progress));
                holder.open_task_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 3:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_cancelled));
                holder.open_task_status.setTextColor(Color.parseColor("#4ebb65"));
                break;
            case 4:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_open));
                holder.open_task_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
        }


        return convertView;
    }


}
