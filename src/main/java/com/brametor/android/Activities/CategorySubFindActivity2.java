/*
 * Shows the sub-categories of the category in MyApplication.selectedCategoryId as a single-tap
 * list; tapping one opens ServiceNamingActivity to name the new service. init() finds the matching
 * entry in MyApplication.subCategory, copies its id and name arrays into static fields, and wraps
 * each row in a SubCategoryModel. The Next button is hidden because the tap itself is the choice.
 * The chosen id is written to MyApplication.selectedSubCategory and also passed to the next screen
 * inside a ServiceInfo extra.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ListWithoutCheckboxAdapter;
import com.brametor.android.model.ListViewModel.SubCategoryModel;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class CategorySubFindActivity2 extends AppCompatActivity implements ConstantUtil {
    private ListView listview;
    ListWithoutCheckboxAdapter adapter = null;
    Context ctx = null;
    private TextView title;
    ArrayList<SubCategoryModel> categoryModels = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category_sub);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Clears the title until the stored mainServiceTitle is set inside the try block below.
        actionBar.setTitle("");

        ProgressBarHelper progressBarHelper = new ProgressBarHelper(this);
        progressBarHelper.create(20);

        ctx = this;

        // Initializing widgets
        title = (TextView) findViewById(R.id.textView);
        Button nextButton = (Button) findViewById(R.id.btnNext);
        // Selection happens on tap, so the button used for multi-select screens is hidden.
        nextButton.setVisibility(View.GONE);
        listview = (ListView) findViewById(R.id.categorySubList);

        // Any exception from the title or init() is only printed, so the screen may stay with an
        // empty, untitled list.
        try {

            actionBar.setTitle(MyApplication.mainServiceTitle);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {

        int size = MyApplication.subCategory.size();
        for (int i = 0; i < size; i++) {
            // If several entries share the code, the last one wins; if none match, the static
            // arrays keep whatever an earlier screen left in them. A null code throws
            // NullPointerException, which onCreate catches.
            if (MyApplication.subCategory.get(i).getCode().equals(MyApplication.selectedCategoryId)) {
                MyApplication.subCategoryId = MyApplication.subCategory.get(i).getSubCategoryId();
                MyApplication.subCategoryName = MyApplication.subCategory.get(i).getSubCategoryName();
            }
        }

        categoryModels = new ArrayList<SubCategoryModel>();
        // subCategoryDesc is not refreshed here, so it and subCategoryName must have at least as
        // many entries as subCategoryId, or ArrayIndexOutOfBoundsException ends init() before the
        // adapter is set.
        for (int i = 0; i < MyApplication.subCategoryId.length; i++) {

            categoryModels.add(new SubCategoryModel(MyApplication.subCategoryId[i], MyApplication.subCategoryName[i],
                    MyApplication.subCategoryDesc[i], false));
        }
        adapter = new ListWithoutCheckboxAdapter(
                this, R.layout.category_sub_row, categoryModels);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // When selected a particular list of sub-category, store and
            // continue to service naming
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {

                ArrayList<String> dataToStore = new ArrayList<String>();

                // The empty-string concatenation turns the id into text whatever its type.
                dataToStore.add("" + MyApplication.subCategoryId[position]);

                // ArrayList.toString gives the bracketed form, so an id 7 is stored as "[7]".
                MyApplication.selectedSubCategory = dataToStore.toString();

                if (dataToStore.size() == 0)

                    Toast.makeText(getApplicationContext(),
                            getString(R.string.select_subcategory), Toast.LENGTH_SHORT).show();
                else {

                    ServiceInfo services = new ServiceInfo();
                    services.setServices(dataToStore);
                    // ctx holds this activity, since inside the listener "this" would be the
                    // listener.
                    Intent intent = new Intent(ctx, ServiceNamingActivity.class);
                    intent.putExtra("EDIT_SERVICE_NAME", false);
                    // putExtra accepts ServiceInfo only as a Serializable or Parcelable, so
                    // ServiceInfo has to stay one of these.
                    intent.putExtra("ADD_SERVICE", services);
                    startActivity(intent);
                    // Passing 0 for both animations switches off the transition for this step.
                    overridePendingTransition(0, 0);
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
        // Plays the reverse of the forward animation after the activity starts finishing.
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
