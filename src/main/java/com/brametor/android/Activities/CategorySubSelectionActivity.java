/*
 * Shows the sub-categories of the category in MyApplication.selectedCategoryId with checkboxes,
 * and the Next button opens ServiceNamingActivity with every checked code. The list rows always
 * come from the static MyApplication arrays. The optional SUB_CATEGORIES extra only supplies the
 * action bar title and a story taken from its first entry marked for display. onCreate must run
 * init() after the extra is read, because init() ends by wiring the button that reads both
 * categoryModels and temp.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ListWithCheckboxAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.ListViewModel.SubCategoryModel;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class CategorySubSelectionActivity extends AppCompatActivity implements ConstantUtil {

    ListWithCheckboxAdapter adapter = null;
    Context ctx = null;
    ServiceItems category;
    private ListView listview;
    ArrayList<SubCategoryModel> categoryModels = null;
    /**
     * The full sub-category list from the extra, before filtering.
     */
    ArrayList<ServiceSubCategory> subCategory;
    /**
     * Entries from the extra whose display flag is 1; stays null when the intent has no
     * SUB_CATEGORIES extra.
     */
    ArrayList<ServiceSubCategory> temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category_sub);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this;

        //Initializing widgets
        listview = (ListView) findViewById(R.id.categorySubList);

        // Get sub-categories from previous intent and keep the ones
        // marked for display
        if (getIntent().hasExtra("SUB_CATEGORIES")) {
            // The extra must have been put as a Serializable ServiceItems; any other type fails
            // this cast with ClassCastException.
            category = (ServiceItems) getIntent().getSerializableExtra("SUB_CATEGORIES");
            subCategory = category.getSubCategory();
            temp = new ArrayList<ServiceSubCategory>();
            for (int i = 0; i < subCategory.size(); i++) {
                ServiceSubCategory subCategory1 = subCategory.get(i);
                // Only a display value of exactly 1 keeps an entry, so an entry with 0 or 2 is
                // dropped.
                if (subCategory1.getDisplay() == 1) {
                    temp.add(subCategory1);
                }
            }
            actionBar.setTitle(category.getServiceName());
        }

        // Load list of sub-categories
        init();

    }

    //Method to load and calculate the sub-categories
    private void init() {

        try {
            // With no static sub-category list, no adapter is set and the button gets no listener,
            // so tapping Next does nothing.
            if (MyApplication.subCategory != null) {

                int size = MyApplication.subCategory.size();
                for (int i = 0; i < size; i++) {
                    // If several entries share the code, the last one wins; with no match, the
                    // arrays from an earlier screen are reused.
                    if (MyApplication.subCategory.get(i).getCode().equals(MyApplication.selectedCategoryId)) {
                        MyApplication.subCategoryId = MyApplication.subCategory.get(i).getSubCategoryId();
                        MyApplication.subCategoryName = MyApplication.subCategory.get(i).getSubCategoryName();
                        // All three arrays are taken from the same entry so their indexes line up
                        // row by row.
                        MyApplication.subCategoryDesc = MyApplication.subCategory.get(i).getSubCategoryDesc();
                    }
                }

                categoryModels = new ArrayList<SubCategoryModel>();
                // The loop runs over the name array, so the id and description arrays must be at
                // least as long; otherwise the exception is caught below and no button listener is
                // set.
                for (int i = 0; i < MyApplication.subCategoryName.length; i++) {

                    categoryModels.add(new SubCategoryModel(MyApplication.subCategoryId[i], MyApplication.subCategoryName[i],
                            MyApplication.subCategoryDesc[i], false));
                }
                adapter = new ListWithCheckboxAdapter(
                        this, R.layout.category_sub_row, categoryModels);
                listview.setAdapter(adapter);

                // The listener is attached only after categoryModels is built, so onClick never
                // sees it null.
                checkButtonClick();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkButtonClick() {

        Button myButton = (Button) findViewById(R.id.btnNext);
        myButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> dataToStore = new ArrayList<String>();

                for (int i = 0; i < categoryModels.size(); i++) {
                    SubCategoryModel model = categoryModels.get(i);
                    // Codes are gathered in row order; checking the first and third rows with
                    // codes 4 and 9 gives the list [4, 9].
                    if (model.isSelected()) {
                        dataToStore.add(model.getCode());
                    }

                }
                // Stored as ArrayList.toString text, such as "[4, 9]", before the empty check, so
                // an empty selection stores "[]".
                MyApplication.selectedSubCategory = dataToStore.toString();

                // With nothing checked, the user gets a toast and stays on this screen.
                if (dataToStore.size() == 0)

                    Toast.makeText(getApplicationContext(),
                            getString(R.string.select_subcategory), Toast.LENGTH_SHORT).show();
                else {

                    ServiceInfo services = new ServiceInfo();
                    services.setServices(dataToStore);
                    Intent intent = new Intent(ctx, ServiceNamingActivity.class);
                    intent.putExtra("EDIT_SERVICE_NAME", false);
                    // The story is only known when sub-categories came with the intent
                    if (temp != null && !temp.isEmpty()) {
                        // Only the story of the first displayed entry is sent; without the extra,
                        // or when no entry is displayed, STORY is left out.
                        intent.putExtra("STORY", temp.get(0).getStory());
                    }
                    intent.putExtra("ADD_SERVICE", services);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }

            }
        });

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    //Onclick handler for backpress for ToolBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, is treated as back.
        onBackPressed();
        return true;
    }

    //Onclick handler for backpress for Android button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
