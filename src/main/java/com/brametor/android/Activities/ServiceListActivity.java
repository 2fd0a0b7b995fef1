/*
 * Loads the list of service categories for the current location and lets the user pick one.
 * onCreate calls load, which sends LocationService's latitude and longitude as strings plus the
 * app locale to GetServicesTask2; only a status-1 result calls init. init shows MyApplication's
 * serviceName, serviceDesc and serviceIcon arrays, and a tap stores the matching serviceId as the
 * selected category before opening CategorySubSelectionActivity.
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
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.CustomListAdapter;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ServiceListActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used as the context for the toast.
     */
    Context ctx = null;
    private ListView listview;
    MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = this;
        globV = (MyApplication) getApplicationContext();

        listview = (ListView) findViewById(R.id.service_list);

        load();

    }

    private void load() {
        new GetServicesTask2(this, true) {

            @Override
            public void OnApiResult(int resultCode, int riderstatuscode, String remarks) {

                if (riderstatuscode == 1) {
                    ServiceListActivity.this.init();
                } else if (riderstatuscode == 2) {
                    PopUpMsg.ServerMsg(ServiceListActivity.this, ServiceListActivity.this.getString(R.string.alert), ServiceListActivity.this.getString(R.string.network_problem));
                } else {
                    if (remarks != null) {
                        if (remarks.equals("")) {
                            PopUpMsg.ServerMsg(ServiceListActivity.this, ServiceListActivity.this.getString(R.string.alert), ServiceListActivity.this.getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(ServiceListActivity.this, ServiceListActivity.this.getString(R.string.alert), remarks);
                        }
                    } else {
                        PopUpMsg.ServerMsg(ServiceListActivity.this, ServiceListActivity.this.getString(R.string.alert), ServiceListActivity.this.getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());

    }


    private void init() {

        // The adapter reads the three arrays side by side, so row n uses entry n of each; the
        // click handler relies on serviceId following the same order.
        CustomListAdapter adapter = new
                CustomListAdapter(this, MyApplication.serviceName, MyApplication.serviceDesc, MyApplication.serviceIcon);
        listview.setAdapter(adapter);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.selectedCategoryId = MyApplication.serviceId[position];
                // Shows the chosen id briefly before leaving this screen.
                Toast.makeText(ctx, "Selected ID " + MyApplication.selectedCategoryId, Toast.LENGTH_SHORT).show();

                // No extras are passed; the next screen learns the choice only through
                // MyApplication.selectedCategoryId.
                Intent i = new Intent(ServiceListActivity.this, CategorySubSelectionActivity.class);
                startActivity(i);

            }
        });


    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Any selected menu item acts as the back button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Calls the base back handling directly, so any menu item closes this screen as the back
        // button would.
        super.onBackPressed();

        return true;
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
