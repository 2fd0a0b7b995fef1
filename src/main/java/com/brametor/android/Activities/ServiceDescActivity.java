/*
 * Collects or edits the free-text description of a user's service. In add mode it stores the text
 * in the ServiceInfo received as ADD_SERVICE and forwards that object to ServiceLocationsActivity.
 * In edit mode (EDIT_SERVICE_DESC) it prefills the field from CURRENT_SERVICE_DESC and saves
 * through EditTask, closing on success. Both paths share one validation on the button and copy the
 * text into MyApplication.my_service_desc.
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
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

public class ServiceDescActivity extends AppCompatActivity implements ConstantUtil {

    Context ctx;
    MyApplication globV;
    TextView txtMyServiceDesc;
    /**
     * Set only when ADD_SERVICE is present; the add path needs it, and without it the resulting
     * exception is caught and printed, so the tap does nothing.
     */
    ServiceInfo serviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_service_desc);

        ctx = this.getApplicationContext();
        globV = (MyApplication) this.getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }

        new ProgressBarHelper(this).create(60);

        txtMyServiceDesc = (TextView) findViewById(R.id.txt_my_service_desc);

        // Final so the click listener can read it; it picks both the button label and the branch a
        // click takes.
        final boolean edit = getIntent().getBooleanExtra("EDIT_SERVICE_DESC", false);

        Button next = (Button) findViewById(R.id.btnNext);

        if (edit) {
            actionBar.setTitle("Edit Description");
            next.setText(getString(R.string.save));

            txtMyServiceDesc.setText(getIntent().getStringExtra("CURRENT_SERVICE_DESC"));

        } else {

            next.setText(getString(R.string.next));
        }

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    String service_desc = txtMyServiceDesc.getText().toString();

                    // Stored before validation, so the shared field holds the text even when it is
                    // then rejected.
                    MyApplication.my_service_desc = service_desc;

                    // Whitespace-only text passes this check but fails the next one, since its
                    // trimmed length is 0. For example "  a short note  " trims to 12 characters
                    // and is rejected; 20 or more trimmed characters pass.
                    if (txtMyServiceDesc.getText().toString().equals("")) {
                        txtMyServiceDesc.setError(getString(R.string.write_service_details));
                    } else if (txtMyServiceDesc.getText().toString().trim().length() < 20) {
                        txtMyServiceDesc.setError("Description need to be at least 20 characters");
                    } else {

                        if (edit) {
                            // Edit mode never touches serviceInfo; the save goes through EditTask
                            // instead.
                            EditTask();
                        } else {
                            serviceInfo.setUserServiceDescription(service_desc);
                            MyApplication.guest_login = false;
                            Intent i = new Intent(getApplicationContext(), ServiceLocationsActivity.class);
                            i.putExtra("EDIT_SERVICE_MAP", false);
                            i.putExtra("ADD_SERVICE", serviceInfo);
                            startActivity(i);
                            // Passing 0, 0 turns off the transition animation; onBackPressed does
                            // the same on the way back.
                            overridePendingTransition(0, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //Edit a service
    public void EditTask() {
        // Starts the edit call and handles its result in the callback: status 1 sets the two
        // MyApplication refresh flags and closes this screen; status 2, or any other status with a
        // null or empty reason, shows the network-problem alert; otherwise the server's reason
        // becomes the alert text.
        new EditMyServiceTask2(this, true) {

            @Override
            public void OnApiResult(int resultCode, int statuscode, String failReason) {

                if (statuscode == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    ServiceDescActivity.this.finish();
                } else if (statuscode == 2) {
                    PopUpMsg.ServerMsg(ServiceDescActivity.this, ServiceDescActivity.this.getString(R.string.alert), ServiceDescActivity.this.getString(R.string.network_problem));
                } else {
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(ServiceDescActivity.this, ServiceDescActivity.this.getString(R.string.alert), ServiceDescActivity.this.getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(ServiceDescActivity.this, ServiceDescActivity.this.getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(ServiceDescActivity.this, ServiceDescActivity.this.getString(R.string.alert), ServiceDescActivity.this.getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("1");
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
        ServiceDescActivity.this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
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
