/*
 * Edits a greeting taken from a MyServices parcel passed under the extra "GREETING_INFO". The
 * field is prefilled with the current greeting. Save sends the trimmed text through
 * EditMyServiceTask2 with type "7", or just closes when the text is blank. After a successful save
 * it sets the static flags MyApplication.updateBizDetail and updateMyProfile, then finishes.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.utilities.PopUpMsg;

public class GreetingEditActivity extends AppCompatActivity implements ConstantUtil {
    public EditText greeting_txt;
    public Button save_btn;
    public MyServices services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        greeting_txt = (EditText) findViewById(R.id.greeting_txt);
        save_btn = (Button) findViewById(R.id.save_btn);

        // Without this extra, init never runs. The save button then has no listener and services
        // stays null.
        if (getIntent().hasExtra("GREETING_INFO")){
            services = getIntent().getParcelableExtra("GREETING_INFO");
            init();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item triggers a back press, and super's result is still returned.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        if (services.getGreeting()!=null){
            greeting_txt.setText(services.getGreeting());
        }

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed both for this check and for sending, so "  hi " is sent as
                // "hi". Whitespace-only text closes the screen without any request.
                if (!greeting_txt.getText().toString().trim().equals("")){
                    sendToServer("7",greeting_txt.getText().toString().trim());
                }
                else{
                    finish();
                }
            }
        });
    }



    public void sendToServer(String type, String text) {
        EditMyServiceTask2 task = new EditMyServiceTask2(GreetingEditActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Status 1 means success and status 2 always shows the network-problem popup. Any
                // other status shows failReason if it is non-empty, otherwise the generic message.
                if (statusCode == 1) {
                    // The activity declares no ctx field, so this ctx is the task's own field,
                    // reached from inside the anonymous subclass.
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    MyApplication.updateBizDetail = true;
                    MyApplication.updateMyProfile = true;
                    finish();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(GreetingEditActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (failReason != null) {
                    if (failReason.equals(""))
                        PopUpMsg.ServerMsg(GreetingEditActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(GreetingEditActivity.this, getString(R.string.alert), failReason);
                } else
                    PopUpMsg.ServerMsg(GreetingEditActivity.this, getString(R.string.alert), getString(R.string.network_problem));
            }
        };
        task.callApi(type, text);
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
