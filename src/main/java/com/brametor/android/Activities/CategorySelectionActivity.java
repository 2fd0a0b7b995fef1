/*
 * Shows the top-level service categories fetched from the server and opens the sub-category screen
 * for the one tapped. onCreate shows a spinner and calls load(), which starts a GetServicesTask2
 * with the current coordinates and locale. Its callback either calls init(), which fills the list
 * from static arrays on MyApplication, or shows an alert and hides the spinner. The chosen
 * category travels to the next screen only through the static MyApplication.selectedCategoryId,
 * not through intent extras.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CustomListAdapter;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class CategorySelectionActivity extends AppCompatActivity implements ConstantUtil {
    private ListView listview;
    private ProgressBar spinner;
    Context ctx = null;
    MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);

        // The up arrow arrives as a menu item, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = this;
        // The cast only holds if the manifest declares MyApplication as the application class;
        // otherwise it throws ClassCastException.
        globV = (MyApplication) getApplicationContext();

        //Initializing widgets
        listview = (ListView) findViewById(R.id.categoryList);
        listview.setDividerHeight(2);
        listview.setDivider(getResources().getDrawable(R.drawable.divider));

        spinner = (ProgressBar) findViewById(R.id.activity_select_category_progress_bar);
        // The spinner stays visible until the API callback ends, either in init() or in one of the
        // error branches.
        spinner.setVisibility(ProgressBar.VISIBLE);

        // Load list of categories
        load();

    }

    //Load method to load the list of categories
    private void load() {
        // The anonymous subclass receives the result through OnApiResult; apiReturnCode 1 means
        // success, 2 means a network problem, and any other value is a failure that may carry a
        // message.
        GetServicesTask2 getServicesTask = new GetServicesTask2(this, false) {
            @Override
            public void OnApiResult(int resultCode, int apiReturnCode, String errorMsg) {
                //If from api return code is success and categories data are constructed
                if (apiReturnCode == 1) {
                    // Success is the only path that builds the list, and init() hides the spinner
                    // itself.
                    CategorySelectionActivity.this.init();
                }
                //If from api return code is network problem
                else if (apiReturnCode == 2) {
                    PopUpMsg.ServerMsg(CategorySelectionActivity.this,
                            getString(R.string.alert),
                            getString(R.string.network_problem));
                    spinner.setVisibility(ProgressBar.GONE);
                }
                // Other error messages which api failed to return categories result
                else {
                    // A null or empty errorMsg falls back to the generic network_problem text, so
                    // the user always sees some message; for example "" shows network_problem,
                    // while "Timeout" is shown as is.
                    if (errorMsg != null) {
                        if (errorMsg.equals(""))
                            PopUpMsg.ServerMsg(CategorySelectionActivity.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(CategorySelectionActivity.this,
                                    getString(R.string.alert),
                                    errorMsg);
                    } else {
                        PopUpMsg.ServerMsg(CategorySelectionActivity.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                    spinner.setVisibility(ProgressBar.GONE);
                }
            }
        };
        // The coordinates are read from static LocationService fields at call time, so the request
        // sends whatever values they hold right now.
        getServicesTask.callApi(String.valueOf(LocationService.latitude),
                String.valueOf(LocationService.longitude),
                globV.getMyLocale());
    }

    /**
     * Binds the three parallel arrays to the list. A row's position also indexes
     * MyApplication.serviceId, so all four arrays must share order and length.
     */
    private void init() {
        // Populate list of categories
        CustomListAdapter adapter = new CustomListAdapter(this,
                MyApplication.serviceName,
                MyApplication.serviceDesc,
                MyApplication.serviceIcon);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // When selected a particular list of category, store it
            // and continue to sub-category
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Position 2 selects serviceId[2], which must be the id of the third name shown.
                // The next screen looks this value up in MyApplication.subCategory.
                MyApplication.selectedCategoryId = MyApplication.serviceId[position];
                Intent i = new Intent(CategorySelectionActivity.this,
                        CategorySubSelectionActivity.class);
                // The intent carries no SUB_CATEGORIES extra, so CategorySubSelectionActivity
                // builds its list from MyApplication alone and sends no STORY.
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }

        });
        // The spinner is hidden only after the adapter and click listener are attached.
        spinner.setVisibility(ProgressBar.GONE);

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
        // Plays the reverse of the anim_in/anim_out pair used when moving forward, and must follow
        // super.onBackPressed to replace the finishing transition.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the VM to collect and does not guarantee a collection.
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
