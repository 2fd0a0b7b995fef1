/*
 * Shows service subcategories as single text rows from the subcategory_row_simple layout,
 * numbering them when there is more than one. The constructor copies the given items into its own
 * list, which getView reads, while ArrayAdapter keeps the caller's list for counting.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.ServiceSubCategory;

import java.util.ArrayList;

public class CategoryListSimpleAdapter extends ArrayAdapter<ServiceSubCategory> implements ConstantUtil{

    private ArrayList<ServiceSubCategory> items = new ArrayList<ServiceSubCategory>();
    private Context context;

    private class ViewHolder {
        TextView subCategory;
    }

    public CategoryListSimpleAdapter(Context context, int textViewResourceId, ArrayList<ServiceSubCategory> items) {
        super(context, textViewResourceId, items);
        // Element copy of the caller's list, so additions or removals made through ArrayAdapter
        // methods are not seen by getView.
        this.items.addAll(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.subcategory_row_simple, null);

            holder = new ViewHolder();
            holder.subCategory = (TextView) convertView.findViewById(R.id.subCategory);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            ServiceSubCategory res = items.get(position);
            // Numbering starts at one, so position 0 of three items reads "1. " plus the service
            // name; a single item has no number. Exceptions are logged and leave a recycled row's
            // earlier text.
            if(items.size() > 1) {
                holder.subCategory.setText(position+1+". "+ res.getServiceName());
            }else{
                holder.subCategory.setText(res.getServiceName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    /**
     * Wraps the text as is in an HTML font tag, with the color written as a decimal int, and
     * parses the result with Html.fromHtml.
     */
    public static Spanned getColoredSpanned(String text, int color) {
        String input = "<font color='" + color + "'>" + text + "</font>";
        return Html.fromHtml(input);
    }
}
