/*
 * Asks for the name of a service, either for a new service or to change an existing one. In create
 * mode the name goes into the ServiceInfo from ADD_SERVICE, which is passed on to the description
 * screen, or to the story screen when a non-empty STORY extra was given. In edit mode
 * (EDIT_SERVICE_NAME) it saves through EditMyServiceTask2 and closes on success. Back in create
 * mode asks for confirmation before the entered data is dropped.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

public class ServiceNamingActivity extends AppCompatActivity implements ConstantUtil {

    Context ctx;
    TextView header;
    ServiceInfo serviceInfo;
    String story;
    /**
     * Read from EDIT_SERVICE_NAME, defaulting to false. It selects the title, the button text, the
     * save path and the back behaviour.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_your_service);
        ctx = getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }
        if (getIntent().hasExtra("STORY"))
            story = getIntent().getStringExtra("STORY");

        header = (TextView) findViewById(R.id.header);
        if (getIntent().hasExtra("SUB_CATEGORY")) {
            header.setText(getIntent().getStringExtra("SUB_CATEGORY"));
        }

        ProgressBarHelper objProgress = new ProgressBarHelper(this);
        // Step indicator for the create flow; the locations screen uses 80.
        objProgress.create(40);

        isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_NAME", false);

        final TextView txtMyServiceName = (TextView) findViewById(R.id.txt_my_service_name);
        Button next = (Button) findViewById(R.id.btnNext);
        if (isEdit) {
            actionBar.setTitle(R.string.edit_title_string);
            next.setText(getString(R.string.save));
            // Pre-fills the field with the current name from the intent.
            txtMyServiceName.setText(getIntent().getStringExtra("CURRENT_SERVICE_NAME"));
        } else {
            next.setText(getString(R.string.next));
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String service_name = txtMyServiceName.getText().toString();
                // Stored before validation, so even blank text lands in the static. EditTask
                // passes only "0", so in edit mode this static is the one place this class keeps
                // the typed name.
                MyApplication.my_service_name = service_name;
                // Whitespace-only input is rejected, but the untrimmed text is what gets stored
                // and forwarded.
                if (txtMyServiceName.getText().toString().trim().equals("")) {
                    txtMyServiceName.setError(getString(R.string.enter_service_name_string));
                } else {
                    if (isEdit) {
                        EditTask();
                    } else {

                        serviceInfo.setUserServiceName(service_name);

                        // A null or empty story goes to DescriptionActivity; any other story goes
                        // to StoryActivity3 with FOR_BIZ set.
                        if (story == null || story.equals("")) {
                            Intent i = new Intent(getApplicationContext(), DescriptionActivity.class);
                            i.putExtra("EDIT_SERVICE_DESC", false);
                            i.putExtra("ADD_SERVICE", serviceInfo);
                            startActivity(i);
                            overridePendingTransition(0, 0);
                        } else {
                            Intent i = new Intent(getApplicationContext(), StoryActivity3.class);
                            i.putExtra("EDIT_SERVICE_DESC", false);
                            i.putExtra("ADD_SERVICE", serviceInfo);
                            i.putExtra("STORY", story);
                            i.putExtra("FOR_BIZ", true);
                            startActivity(i);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    }
                }
            }
        });

    }

    /**
     * Status 1 shows a toast, sets updateBizDetail and finishes. Status 2 shows the network
     * message. Any other status shows a non-empty failReason, or the network message otherwise.
     */
    public void EditTask() {
        new EditMyServiceTask2(ServiceNamingActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    MyApplication.updateBizDetail = true;
                    finish();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(ServiceNamingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (failReason != null) {
                    if (!failReason.equals("")) {
                        PopUpMsg.ServerMsg(ServiceNamingActivity.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(ServiceNamingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                } else {
                    PopUpMsg.ServerMsg(ServiceNamingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi("0");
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        // onBackPressed runs first; in create mode it only shows the dialog, so the screen stays
        // open until Yes is pressed.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Create mode asks before leaving; edit mode goes straight back.
        if (!isEdit)
            popUp(ServiceNamingActivity.this, getString(R.string.alert), getString(R.string.lose_data));
        else
            super.onBackPressed();
        // Runs even when only the dialog was shown and nothing was finished.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }


    /**
     * Yes finishes the activity and "Not now" just closes the dialog. Any exception while building
     * or showing the dialog is printed, and nothing is shown.
     */
    public void popUp(Context ctx, String msgTitle, String content) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle(msgTitle);
            alertDialog.setMessage(content);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.not_now), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the VM may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
