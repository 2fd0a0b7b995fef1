/*
 * Fills a ListView with RequestListModel rows from the requests_row layout, each showing the
 * request name, the time since its date and a coloured status block. getView reuses a recycled row
 * by reading the ViewHolder stored in its tag, or inflates a new row and stores one, then binds
 * the model at that position. The request's status and its applicant or response count choose the
 * block's background colour and a two-part label split between the rate and acceptance views. Any
 * exception during binding is printed and the row is returned as it stands.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.ListViewModel.RequestListModel;
import com.brametor.android.utilities.DateUtils;

import java.util.ArrayList;

public class RequestListAdapter extends ArrayAdapter<RequestListModel> {

    private Context context = null;
    private ArrayList<RequestListModel> requestListModels;

    public RequestListAdapter(Context context, int textViewResourceId,
                              ArrayList<RequestListModel> requestListModels) {
        // ArrayAdapter keeps the same list, so changes made to it show after notifyDataSetChanged.
        super(context, textViewResourceId, requestListModels);

        this.requestListModels = requestListModels;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;



        try{
            Log.v("ConvertView", String.valueOf(position));

            // A holder is built only for a newly inflated row; setTag ties it to the view so a
            // recycled convertView skips the findViewById lookups.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.requests_row, null);

                holder = new ViewHolder();
                holder.item = (TextView) convertView.findViewById(R.id.item);
                holder.itemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
                holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
                holder.rate = (TextView) convertView.findViewById(R.id.rate);
                holder.acceptance = (TextView) convertView.findViewById(R.id.acceptance);
                holder.region = (LinearLayout) convertView.findViewById(R.id.region);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            RequestListModel requests = requestListModels.get(position);
            holder.item.setText(requests.getName());
            holder.itemDesc.setText(requests.getDesc());
            // The description is set but hidden on every bind, so it never shows in this list
            // whatever its content.
            holder.itemDesc.setVisibility(View.GONE);


            // The age text is whatever getDifferenceYears returns for the request date against the
            // current date, followed by " ago".
            holder.itemDate.setText(DateUtils.getDifferenceYears( requests.getDate(), DateUtils.getCurrentDate()) + " ago");

            // Status 0 is open, 1 in progress, 2 completed, 3 cancelled, and 4 shows "No Matches"
            // only when there are no responses. Status 4 with responses, or any other status,
            // shows the layout's grey with no text.
            switch (requests.getStatus()){

                case 0:
                    // Open requests count applicants, while status 4 counts responses. For example
                    // 0 applicants shows "No " and "Response", 1 shows "1" and " Response", and 3
                    // shows "3" and " Responses", with the number in rate and the word in
                    // acceptance.
                    if(requests.getTotalApplicants() == 0) {

                        holder.region.setBackgroundColor(Color.parseColor("#848484"));
                        holder.rate.setText("No ");
                        holder.acceptance.setText("Response");
                    }else if (requests.getTotalApplicants() == 1) {
                        holder.region.setBackgroundColor(Color.parseColor("#ffba00"));
                        holder.rate.setText("" + requests.getTotalApplicants());
                        holder.acceptance.setText(" Response");
                    } else {

                        holder.region.setBackgroundColor(Color.parseColor("#ffba00"));
                        holder.rate.setText("" + requests.getTotalApplicants());
                        holder.acceptance.setText(" Responses");
                    }
                    break;

                case 1:
                    // Statuses 1 to 3 clear the rate view so a recycled row does not keep an old
                    // count beside the status word.
                    holder.region.setBackgroundColor(Color.parseColor("#4996cc"));
                    holder.rate.setText("");
                    holder.acceptance.setText("In progress");
                    break;

                case 2:
                    holder.region.setBackgroundColor(Color.parseColor("#4ebb65"));
                    holder.rate.setText("");
                    holder.acceptance.setText("Completed");
                    break;

                case 3:
                    holder.region.setBackgroundColor(Color.parseColor("#ff3b30"));
                    holder.rate.setText("");
                    holder.acceptance.setText("Cancelled");
                    break;

                case 4:
                    if(requests.getTotalResponse() == 0) {

                        holder.region.setBackgroundColor(Color.parseColor("#848484"));
                        holder.rate.setText("No ");
                        holder.acceptance.setText("Matches");
                        // The break sits inside the if, so a status 4 request with responses falls
                        // through into default.
                        break;
                    }
                default:
                    holder.region.setBackgroundColor(Color.parseColor("#848484"));
                    holder.rate.setText("");
                    holder.acceptance.setText("");
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row; each row's tag keeps
     * its own instance.
     */
    private class ViewHolder {
        TextView item, itemDesc;
        TextView acceptance;
        TextView itemDate;
        TextView rate;
        LinearLayout region;
    }

}
