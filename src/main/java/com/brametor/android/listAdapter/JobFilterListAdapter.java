/*
 * Shows each string of the given array as one filter_row row, with the text placed in its
 * filterText view at the matching position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.R;

public class JobFilterListAdapter extends ArrayAdapter<String> {

    private String[] item_name;
    private  Context context;

    public JobFilterListAdapter(Context context, String[] itemname) {
        super(context, R.layout.filter_row, itemname);

        this.context=context;
        this.item_name=itemname;

    }

    private class ViewHolder {
        TextView item_name;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is never reused. The row is
        // inflated with a null parent, so it does not take layout parameters from the list.
        View rowView=inflater.inflate(R.layout.filter_row, null,true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.filterText);

        txtTitle.setText(item_name[position]);

        return rowView;
    }
}
