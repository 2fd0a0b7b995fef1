/*
 * Shows sub-categories in a ListView, each row with a name and a check box that writes back to its
 * model.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.ListViewModel.SubCategoryModel;

import java.util.ArrayList;

/**
 * Sub-category rows with a check box. Ticking a box marks the caller's own model as selected.
 */
public class ListWithCheckboxAdapter extends ArrayAdapter<SubCategoryModel> {

    private Context context;
    private ArrayList<SubCategoryModel> categoryList;

    public ListWithCheckboxAdapter(Context context, int textViewResourceId, ArrayList<SubCategoryModel> categoryList) {
        super(context, textViewResourceId, categoryList);
        // The same list is passed to ArrayAdapter and kept here, so getCount and getView read one
        // list and selections land in the caller's objects.
        this.categoryList = categoryList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_sub_row, parent, false);
        }
        final SubCategoryModel category = categoryList.get(position);
        TextView nameView = convertView.findViewById(R.id.subCategory);
        CheckBox checkBox = convertView.findViewById(R.id.checkBox1);
        nameView.setText(category.getName());
        // The box is reset from the model on every bind because rows are recycled. setChecked does
        // not fire the click listener, so this step cannot change the model.
        checkBox.setChecked(category.isSelected());
        // The listener is replaced on each bind, so a recycled box updates the row it now shows,
        // not the row it was built for.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.setSelected(((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }
}
