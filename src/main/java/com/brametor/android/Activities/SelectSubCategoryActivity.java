/*
 * Shows the subcategories of one service category passed in the intent, at first only those whose
 * display flag is 1, and sends a tap on to the next screen. onCreate filters the list into temp
 * and calls init, which builds the adapter, the footer and both click listeners. The footer's
 * first tap swaps temp for the full list and calls init again, which turns the footer into a red
 * hint and sets isFindingMore. With FOR_BIZ a tap leads to naming a business service; otherwise it
 * leads to a request description or a story screen, and the chosen id is kept in
 * MyApplication.RequestItemID.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.SubCategoryListAdapter2;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class SelectSubCategoryActivity extends AppCompatActivity implements ConstantUtil {

    private ListView listview;
    ServiceItems category;
    /**
     * Full subcategory list from the intent, hidden items included; it is never changed and is
     * used to rebuild temp.
     */
    ArrayList<ServiceSubCategory> subCategory;
    /**
     * Rows the current adapter shows; list positions index straight into it, so it must stay the
     * list handed to the adapter in use.
     */
    ArrayList<ServiceSubCategory> temp;
    FloatingActionButton fab;
    /**
     * Read from the FOR_BIZ extra in onCreate; stays false when the extra is absent.
     */
    boolean forBiz = false;
    /**
     * Set by the second init run; once true, the footer no longer expands the list and instead
     * opens search, or does nothing in business mode.
     */
    boolean isFindingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subcategory);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        fab = (FloatingActionButton) findViewById(R.id.fab_search);

        listview = (ListView) findViewById(R.id.subCategoryList);

        if (getIntent().hasExtra("FOR_BIZ")) {
            forBiz = getIntent().getBooleanExtra("FOR_BIZ", false);
        }

        // If SUB_CATEGORIES is absent, init never runs, so the list stays empty and the FAB gets
        // no click listener; an exception while reading the extra is only printed and has the same
        // effect.
        try {
            if (getIntent().hasExtra("SUB_CATEGORIES")) {
                category = (ServiceItems) getIntent().getSerializableExtra("SUB_CATEGORIES");
                subCategory = category.getSubCategory();
                temp = new ArrayList<>();
                // Keeps only items with display 1; for example 5 subcategories of which 3 have
                // display 1 give a temp of 3 rows.
                for (int i = 0; i < subCategory.size(); i++) {
                    if (subCategory.get(i).getDisplay() == 1) {
                        temp.add(subCategory.get(i));
                    }
                }
                actionBar.setTitle(category.getServiceName());
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {

        // A new adapter is built over the current temp on every init call.
        SubCategoryListAdapter2 adapter = new SubCategoryListAdapter2(
                this, temp);

        final View footerView = getLayoutInflater().inflate(
                R.layout.footer_listview, listview, false);

        TextView tv = (TextView) footerView.findViewById(R.id.show_all_category);
        tv.setText(String.format(getString(R.string.all_main_services), category.getServiceName()));

        // On the first call no footer exists yet, so one is added only when at least one
        // subcategory is hidden; if all are shown there is no footer and every tap is handled as a
        // normal row.
        if (listview.getFooterViewsCount() == 0) {
            for (int i = 0; i < subCategory.size(); i++) {
                if (subCategory.get(i).getDisplay() != 1) {
                    listview.addFooterView(footerView);
                    break;
                }
            }
        } else {
            // Reached when the footer tap calls init again: the old footer is still attached here
            // and the caller removes it right after, so the list ends with only this red footer.
            tv.setText(getResources().getString(R.string.you_can_find_more_service));
            tv.setTextColor(Color.RED);
            listview.addFooterView(footerView);
            isFindingMore = true;
        }

        listview.setAdapter(adapter);

        // A new listener replaces the old one on each init call; footer detection relies on the
        // footer being the last position in the list.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (forBiz) {

                    // The footer sits after all rows: with 3 rows plus a footer getCount is 4 and
                    // the footer is position 3. The first tap on it refills temp with every item
                    // and reruns init.
                    if ((listview.getFooterViewsCount() == 1)
                            && (position == listview.getCount() - 1) && !isFindingMore) {
                        temp.clear();
                        for (int i = 0; i < subCategory.size(); i++) {
                            temp.add(subCategory.get(i));
                        }
                        init();
                        // Removes the footer captured by this listener, which is the one from the
                        // earlier init call, not the one init just added.
                        listview.removeFooterView(footerView);
                    } else if (position < temp.size()) {

                        // Only real rows reach this branch, because position < temp.size()
                        // excludes the red footer, so tapping that footer in business mode does
                        // nothing.
                        MyApplication.RequestItemID = "" + temp.get(position).getId();
                        ArrayList<String> strings = new ArrayList<>();
                        strings.add(MyApplication.RequestItemID);

                        // The chosen id is wrapped in a one-item list inside a new ServiceInfo,
                        // which ServiceNamingActivity receives as ADD_SERVICE together with the
                        // story.
                        ServiceInfo serviceInfo = new ServiceInfo();
                        serviceInfo.setServices(strings);

                        Intent i = new Intent(SelectSubCategoryActivity.this, ServiceNamingActivity.class);
                        i.putExtra("STORY", temp.get(position).getStory());
                        i.putExtra("EDIT_SERVICE_NAME", false);
                        i.putExtra("ADD_SERVICE", serviceInfo);

                        startActivity(i);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }

                } else {
                    // Same footer test as in business mode, but here the red footer
                    // (isFindingMore) opens SearchRequestCategoryActivity.
                    if ((listview.getFooterViewsCount() == 1)
                            && (position == listview.getCount() - 1)) {

                        if (!isFindingMore) {
                            temp.clear();
                            for (int i = 0; i < subCategory.size(); i++) {
                                temp.add(subCategory.get(i));
                            }
                            init();
                            listview.removeFooterView(footerView);
                        } else {
                            Intent i = new Intent(
                                    SelectSubCategoryActivity.this,
                                    SearchRequestCategoryActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    } else {
                        // Without a footer, or for any row that is not the footer, position
                        // indexes temp directly.
                        MyApplication.RequestItemID = "" + temp.get(position).getId();

                        // A null or empty story leads to the description request screen; otherwise
                        // userServiceId is cleared and the story screen opens.
                        if (temp.get(position).getStory() == null || temp.get(position).getStory().equals("")) {
                            Intent i = new Intent(SelectSubCategoryActivity.this, RequestServiceDescActivity2.class);

                            // Default sub category value
                            i.putExtra("SUB_CATEGORY_ID", "2");

                            i.putExtra("SUB_CATEGORY", temp.get(position).getServiceName());
                            startActivity(i);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        } else {
                            RapidLogger.e("STORY", temp.get(position).getStory());
                            MyApplication.userServiceId = "";
                            Intent i = new Intent(SelectSubCategoryActivity.this, StoryActivity3.class);
                            i.putExtra("STORY", temp.get(position).getStory());
                            startActivity(i);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    }

                }

            }
        });

        // setElevation exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setElevation(8f);
        }

        // The FAB listener is attached only here, so the FAB does nothing if init never ran.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(SelectSubCategoryActivity.this,
                        SearchRequestCategoryActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * This method is to initialize the contents of the Activity's options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Any selected menu item acts as the back button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the reverse animation pair to the transition back to the previous screen.
        overridePendingTransition(R.anim.reverse_anim_in,
                R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
