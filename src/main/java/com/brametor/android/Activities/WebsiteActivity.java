/*
 * Lets the user edit either the website or the video URL of a service listing and save it through
 * EditMyServiceTask2. onCreate reads a MyServices parcel from the "ADD_SERVICE" extra and a mode
 * from "PARAM_TYPE". It then sets up the title, field text, hint, header and Save handler for mode
 * "5" (website) or "6" (video), and any other mode leaves Save without a listener. Save rejects an
 * empty field; otherwise EditTask sends the mode and the field text, and on success it raises two
 * MyApplication update flags and finishes. Both extras must be present, because serviceInfo and
 * type are used without a null check.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class WebsiteActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Set only from the "ADD_SERVICE" extra and used for the title, the starting field text and
     * the chat link.
     */
    MyServices serviceInfo;
    public EditText txtMyServiceName;
    public TextView web_chat_link;
    Context ctx;
    TextView header;
    Button save;
    /**
     * The mode string also goes as the first argument to callApi, together with the field text.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeHelper is built before super.onCreate and setContentView, so it runs before any
        // view is inflated.
        new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);

        // The application context is kept for the success Toast, which is shown just before
        // finish().
        ctx = getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        txtMyServiceName = (EditText) findViewById(R.id.txt_my_service_name);
        web_chat_link= (TextView) findViewById(R.id.web_chat_link);
        header = (TextView)findViewById(R.id.header);
        save=(Button)findViewById(R.id.btnSave);

        if(getIntent().hasExtra("ADD_SERVICE"))
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");

        if(getIntent().hasExtra("PARAM_TYPE"))
            type = getIntent().getExtras().getString("PARAM_TYPE");

        // The title is the service name of the first subcategory of the listing.
        actionBar.setTitle(serviceInfo.getServices().getSubCategory().get(0).getServiceName());

        // "5" edits the website, "6" edits the video url
        if(type.equals("5")) {
            txtMyServiceName.setText(serviceInfo.getWebsite());
            txtMyServiceName.setHint("http://listing.example");
            header.setText("What is the Website of Your Listing?");
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exactly empty field is rejected, so whitespace or text that is not a
                    // URL is still sent.
                    if (txtMyServiceName.getText().toString().equals("")) {
                        txtMyServiceName.setError(getString(R.string.enter_service_website_string));
                    } else {
                        EditTask();
                    }
                }
            });

            web_chat_link.setVisibility(View.GONE);
            web_chat_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = "http://chatvendor.example/merchant/livechat/install?ref=";

                    // The ref value is the listing id and the first subcategory id joined by a
                    // hyphen; for example, ids 12 and 7 give "ref=12-7".
                    url+= serviceInfo.getId()+"-"+serviceInfo.getServices().getSubCategory().get(0).getId();

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
            });
        } else if (type.equals("6")) {
            txtMyServiceName.setText(serviceInfo.getVideoUrl());
            txtMyServiceName.setHint("http://youtube.com/id");
            header.setText("What is the Youtube Video of Your Listing?");
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtMyServiceName.getText().toString().equals("")) {
                        txtMyServiceName.setError(getString(R.string.enter_service_video_string));
                    } else {
                        EditTask();
                    }
                }
            });
            web_chat_link.setVisibility(View.GONE);
        }


    }

    public void EditTask(){
        // callApi, at the end of this block, receives the mode and the field text as read when
        // Save is pressed.
        new EditMyServiceTask2(this,true){
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                // 1 = success, 2 = no connection
                if(statusCode == 1) {

                    // On success the screen closes after the shared flags are set, and on any
                    // failure it stays open and shows an alert.
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();

                    MyApplication.updateBizDetail = true;
                    MyApplication.updateMyProfile = true;

                    finish();

                } else if (statusCode == 2)
                    PopUpMsg.ServerMsg(WebsiteActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                else if (failReason!=null)
                    if(failReason.equals("")){
                        // An empty reason falls back to the generic network message, so the alert
                        // never shows blank text.
                        PopUpMsg.ServerMsg(WebsiteActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }else{
                        PopUpMsg.ServerMsg(WebsiteActivity.this, getString(R.string.alert), failReason);
                    }
                else
                    PopUpMsg.ServerMsg(WebsiteActivity.this, getString(R.string.alert), getString(R.string.network_problem));

            }
        }.callApi(type,txtMyServiceName.getText().toString());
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
        // Every menu item, including the up arrow, is treated as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0,0);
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
