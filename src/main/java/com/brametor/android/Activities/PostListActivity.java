/*
 * Lists the user's own wall posts in a RecyclerView with pull-to-refresh and offers a menu action
 * for creating a post. onCreate wires the refresh listener, and callSwipe fires it once, so the
 * first load takes the same path as a manual swipe. That path resets page to 1, fetches with
 * GetMyWallTask, and then either builds a new adapter in init or shows the empty message or an
 * alert. Back navigation checks the shared MyApplication.addedPostToWall flag to choose between
 * opening HomeActivity and a normal back.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RecyclerViewMyPostLoadMoreAdapter;
import com.brametor.android.model.GetMyWall.WallInfo;
import com.brametor.android.task.GetMyWallTask;
import com.brametor.android.utilities.PopUpMsg;

public class PostListActivity extends AppCompatActivity {

    RecyclerView post_list;
    LinearLayoutManager mlayoutManager;
    RecyclerViewMyPostLoadMoreAdapter adapter;
    TextView no_post;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;

    /**
     * Holds the wallInfo the task delivered on its last successful load; init reads it.
     */
    WallInfo wallInfo__;

    /**
     * Reset to 1 on every refresh and sent to the server as the page parameter.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.my_posts));

        post_list = (RecyclerView)findViewById(R.id.my_post_list);
        no_post = (TextView)findViewById(R.id.no_post);

        mlayoutManager = new LinearLayoutManager(this);
        post_list.setLayoutManager(mlayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeContainer_pet_post);

        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;

                load(page);
            }
        };

        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        callSwipe();
    }

    private void callSwipe() {
        // Posted so it runs after the layout is attached. setRefreshing(true) only shows the
        // spinner without calling the listener, so onRefresh is invoked by hand.
        this.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshListner.onRefresh();
            }
        });
    }

    private void load(int page){

        GetMyWallTask getMyWallTask = new GetMyWallTask(PostListActivity.this,false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {


                // Status 1 rebuilds the list from the task's wallInfo. Status 2 clears the adapter
                // and shows the empty text. Other statuses show the server's failReason, or the
                // network message when it is null or empty.
                if(statusCode == 1){
                    wallInfo__ = wallInfo;

                    init();
                }else if(statusCode == 2){

                    post_list.setAdapter(null);
                    no_post.setVisibility(View.VISIBLE);
                }else if(failReason!=null)
                {
                    if(failReason.equals("")) {
                        PopUpMsg.ServerMsg(PostListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    else
                        PopUpMsg.ServerMsg(PostListActivity.this, getString(R.string.alert), failReason);
                }else
                {
                    PopUpMsg.ServerMsg(PostListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

                // The spinner is stopped for every outcome, including failures.
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        // The first argument is an empty string, and the page goes as decimal text, e.g. "1".
        getMyWallTask.callApi("",page+"");
    }

    private void init(){

        // A null item list shows the empty text, but an adapter is still built and attached with
        // that null list.
        if(wallInfo__.getItems()== null) no_post.setVisibility(View.VISIBLE);
        else no_post.setVisibility(View.GONE);



        // Each load builds a new adapter that replaces the previous one; the delete callback is
        // overridden with an empty body.
        adapter = new RecyclerViewMyPostLoadMoreAdapter(wallInfo__.getItems(), post_list,this) {
            @Override
            public void delete(int id, int pos) {

            }
        };
        post_list.setAdapter(adapter);


        // The load-more callback has an empty body, so reaching the end of the list triggers no
        // further fetch.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.listofpet_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.add:

                Intent i = new Intent(this, CreatePostActivity.class);
                startActivity(i);
                break;

            // super.onBackPressed is the inherited handler, so this path skips the addedPostToWall
            // check in this class's onBackPressed.
            default:
                super.onBackPressed();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before navigating, so only the first back after posting opens
        // HomeActivity and finishes this screen.
        if(MyApplication.addedPostToWall==true){
            MyApplication.addedPostToWall = false;
            Intent i = new Intent(this,HomeActivity.class);
            startActivity(i);
            this.finish();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onStop(){
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


}
