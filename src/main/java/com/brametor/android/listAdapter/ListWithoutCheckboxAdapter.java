/*
 * Shows sub-category names in rows whose layout also holds a checkbox, which is kept hidden.
 * getView inflates or reuses a row, keeps its name view and checkbox in a ViewHolder tag, and sets
 * only the name from a private copy of the constructor's list.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.ListViewModel.SubCategoryModel;

import java.util.ArrayList;

public class ListWithoutCheckboxAdapter extends ArrayAdapter<SubCategoryModel> {
	
	private Context context = null;
	
	private ArrayList<SubCategoryModel> categoryList = new ArrayList<SubCategoryModel>();;

    public ListWithoutCheckboxAdapter(Context context, int textViewResourceId, ArrayList<SubCategoryModel> categoryList) {
		super(context, textViewResourceId, categoryList);
		// getView reads from this copy, while the superclass keeps the list that was passed in,
		// and that list drives the row count.
		this.categoryList.addAll(categoryList);
		this.context = context;
	}
	
	private class ViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.v("ConvertView", String.valueOf(position));
 
		ViewHolder holder = null;
 
		if (convertView == null) {
			
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = vi.inflate(R.layout.category_sub_row, null);
   
    		holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.subCategory);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		    convertView.setTag(holder);
 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
 
		SubCategoryModel category = categoryList.get(position);
		
		holder.nameView.setText(category.getName());
		// INVISIBLE hides the checkbox but keeps its space in the row layout, unlike GONE.
		holder.checkBox.setVisibility(View.INVISIBLE);
		holder.checkBox.setText(" ");
 
		 
		return convertView;
 
	}


}
