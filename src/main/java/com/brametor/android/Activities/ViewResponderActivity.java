/*
 * Shows the responses to one request as a two-column grid and reloads that request each time the
 * screen resumes. onCreate binds the views and starts in a loading state: the progress bar is
 * visible, and the list and the offline and no-responder panels are hidden. onResume calls load,
 * whose GetRequestTask2 callback either stores the result in myRequestInfo and hands off to init,
 * or shows the offline panel, usually with an alert. init fills the title, the grid adapter, the
 * counts and the empty panel, then swaps the progress bar for the list. The menu opens the request
 * details only after myRequestInfo is set, and back navigation depends on the shared
 * MyApplication.fromWishStory flag.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.RecyclerViewAdapter;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class ViewResponderActivity extends AppCompatActivity {

    /**
     * no_internet is shown on any failed load, while no_responder_layout is shown only when a
     * loaded request has zero responses.
     */
    private LinearLayout no_internet,no_responder_layout;
    private ProgressBar progressBar;
    ActionBar actionBar;

    private TextView responder_count,applicant_count;
    private RecyclerView rView;
    private GridLayoutManager lLayout;

    /**
     * Stays null until the first successful load, and a failed reload leaves the previous value in
     * place.
     */
    RequestInfo myRequestInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_responder);

        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        rView = (RecyclerView) findViewById(R.id.recycler_view);

        progressBar = (ProgressBar)findViewById(R.id.business_profile_progress_bar);
        // A successful load or any failure branch in load hides the progress bar again.
        progressBar.setVisibility(View.VISIBLE);

        responder_count = (TextView)findViewById(R.id.responder_count);
        applicant_count = (TextView)findViewById(R.id.applicant_count);

        rView.setVisibility(View.GONE);

        no_internet = (LinearLayout)findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);

        no_responder_layout = (LinearLayout)findViewById(R.id.no_responder_layout);
        no_responder_layout.setVisibility(View.GONE);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not just in onCreate, refreshes the counts and the list when
        // the user comes back from another screen.
        load();
    }

    public void load(){

        // The anonymous subclass supplies OnApiResult as the result callback, and callApi at the
        // end starts the request.
        new GetRequestTask2(ViewResponderActivity.this,false){

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                 // 1 = success, 2 = no connection
                 if(statusCode == 1) {

                    // The request data is read from the task only on success, so init always has a
                    // non-null myRequestInfo to work with.
                    myRequestInfo = getRequestInfo();


                    init();


                } else if (statusCode == 2) {

                     no_internet.setVisibility(View.VISIBLE);
                     progressBar.setVisibility(View.GONE);
                     rView.setVisibility(View.GONE);

                }else if (failReason!=null) {

                     // An empty reason falls back to the generic network message, so the alert
                     // never shows blank text.
                     if(failReason.equals("")){
                         PopUpMsg.ServerMsg(ViewResponderActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                     }else{
                         PopUpMsg.ServerMsg(ViewResponderActivity.this, getString(R.string.alert), failReason);
                     }

                     no_internet.setVisibility(View.VISIBLE);
                     progressBar.setVisibility(View.GONE);
                     rView.setVisibility(View.GONE);
                }
                else {

                      // Neither success nor "no connection" and no reason given, so the generic
                      // network message is shown.
                      PopUpMsg.ServerMsg(ViewResponderActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                     no_internet.setVisibility(View.VISIBLE);
                     progressBar.setVisibility(View.GONE);
                     rView.setVisibility(View.GONE);
                }

            }


        }.callApi();

    }
    public void init(){

        actionBar.setTitle(myRequestInfo.getServiceName());

        // init can run on every resume, and each run builds a new layout manager and adapter that
        // replace the previous ones.
        ArrayList<Item> rowListItem = myRequestInfo.getResponseInfo().getItems();
        lLayout = new GridLayoutManager(this, 2);

        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);

        RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(this, rowListItem);
        rView.setAdapter(rcAdapter);

        no_internet.setVisibility(View.GONE);
        // Visibility is set both ways because a reload may move the request from zero responses to
        // some or back.
        if(myRequestInfo.getTotalResponses() == 0){
            no_responder_layout.setVisibility(View.VISIBLE);
        }else{
            no_responder_layout.setVisibility(View.GONE);
        }

        // Zero or one gets the singular label, so 0 gives "0 Response", 1 gives "1 Response" and 3
        // gives "3 Responses".
        if(myRequestInfo.getTotalResponses() <= 1){
            responder_count.setText(myRequestInfo.getTotalResponses()+" Response");
        }else{
            responder_count.setText(myRequestInfo.getTotalResponses()+" Responses");
        }

        if(myRequestInfo.getTotalApplicants() <= 1){
            applicant_count.setText(myRequestInfo.getTotalApplicants()+" Service Provider");
        }else{
            applicant_count.setText(myRequestInfo.getTotalApplicants()+" Service Providers");
        }

        progressBar.setVisibility(View.GONE);
        rView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_responder_menu, menu);

        MenuItem favoriteItem = menu.findItem(R.id.showRequest);

        Drawable newIcon = favoriteItem.getIcon();
        // mutate() gives this icon its own drawable state, so the gray tint does not change other
        // drawables loaded from the same resource.
        newIcon.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        favoriteItem.setIcon(newIcon);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.showRequest:

                // A tap before the first successful load does nothing.
                if(myRequestInfo == null){
                    break;
                }
                // The id is handed over through the shared MyApplication.requestID field, not
                // through an Intent extra.
                MyApplication.requestID = String.valueOf(myRequestInfo.getId());
                Intent i = new Intent(this, RequestInfoActivity2.class);
                startActivity(i);
                break;
            // Any other item, including the home/up arrow, acts as a back press.
            default:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // The flag is cleared before navigating, so the next back press uses normal behaviour.
        if(MyApplication.fromWishStory){
            MyApplication.fromWishStory = false;
            backToMain();
        }else{
            super.onBackPressed();
        }

    }

    private void backToMain(){
        // goToActivityTab is set before HomeActivity is started.
        MyApplication.goToActivityTab=true;
        Intent intent = new Intent(this, HomeActivity.class);
        // These flags clear the existing task, so HomeActivity starts as the only activity and
        // this screen cannot be returned to.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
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
