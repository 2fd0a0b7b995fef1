/*
 * Shows a paged list of reviews loaded from the server and, when opened with task items whose
 * applicant rating is still 0, lets the user send a comment. onCreate reads the intent extras and
 * binds the views. Each onResume resets paging to page 1 and calls Load. Load's callback stores
 * the page count and review info, then calls init, which either builds a new adapter or appends to
 * the current list. The fields page, totalPage, loadingMore and pageLoading are shared by the API
 * callback, the load-more listener and the scroll listener, and they decide which page is fetched
 * next and whether results replace or extend the list.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListAdapter2;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.ApplicantRatingTask2;
import com.brametor.android.task.GetApplicantReviewTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class MyTaskReviewActivity extends AppCompatActivity implements ConstantUtil {

    LoadMoreListView listview;
    Context ctx;
    ReviewInfo reviewInfo;
    ArrayList<ReviewItems> reviewItems;
    boolean loadingMore = false;
    boolean pageLoading = false;

    ReviewListAdapter2 adapter;
    int review_count;
    RelativeLayout no_review_layout;
    TextView zeroReview;
    int page = 1;
    int totalPage = 0;
    MyApplication globV;
    boolean isUserReview;
    TaskItems responseItems;
    LinearLayout give_comment_region;
    EditText edit_comment;
    ImageView btnSendComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate and setContentView, so whatever it applies to this
        // activity happens before any view is inflated; the instance itself is not kept.
        new ThemeHelper(getApplicationContext(), MyTaskReviewActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_review);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = getApplicationContext();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        globV = (MyApplication) getApplicationContext();

        // With RESPONSE_ITEMS present, the count is read through a chain of getters that assumes
        // no level is null; without it, REVIEW_COUNT is used, defaulting to 0.
        if(getIntent().hasExtra("RESPONSE_ITEMS"))
        {
            responseItems = getIntent().getExtras().getParcelable("RESPONSE_ITEMS");
            review_count = responseItems.getRequestInfo().getRequestorInfo().getReviewInfo().getReviewCount();
        }
        else
        {
            responseItems = null;
            review_count = getIntent().getIntExtra("REVIEW_COUNT", 0);
        }

        if(getIntent().hasExtra("IS_USER_REVIEW"))
        {
            // If the extra is absent, isUserReview keeps its default of false.
            isUserReview = getIntent().getBooleanExtra("IS_USER_REVIEW", false);
        }

        give_comment_region = (LinearLayout) findViewById(R.id.give_comment_region);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        btnSendComment = (ImageView) findViewById(R.id.btnSendComment);
        // Hidden by default; it is only shown below when task items were passed and their
        // applicant rating is 0.
        give_comment_region.setVisibility(View.GONE);

        if(responseItems != null)
        {

            int rate = responseItems.getApplicantRating();

            // A rating of 0 shows the comment box; any other rating keeps it hidden.
            if(rate == 0)
            {
                give_comment_region.setVisibility(View.VISIBLE);
            }
            else
            {
                give_comment_region.setVisibility(View.GONE);
            }

            btnSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Whitespace-only input counts as empty: "   " trims to "" and no request is
                    // sent.
                    if(edit_comment.getText().toString().trim().equals(""))
                    {
                        // empty comments are not sent
                    }
                    else
                    {
                        callCommentApi();
                    }

                }
            });
        }

        listview = (LoadMoreListView) findViewById(R.id.reviewList);

        no_review_layout = (RelativeLayout) findViewById(R.id.no_review) ;
        zeroReview = (TextView) findViewById(R.id.zero_review);
        no_review_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {

        super.onResume();

        review_count = 1; // override

        // Because review_count is set to 1 just above, this branch runs on every resume, so coming
        // back to this screen always reloads the list from page 1.
        if (review_count != 0) {

            loadingMore = false;
            // Clearing loadingMore makes init replace the list and adapter instead of appending to
            // them.
            page = 1;
            Load(page);
            no_review_layout.setVisibility(View.GONE);
        }
        else
        {
            no_review_layout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * pageLoading stays true until the callback runs, which stops the scroll and load-more
     * listeners from requesting another page meanwhile. Status 1 stores totalPage and reviewInfo
     * and calls init; status 2 shows the no-review layout; anything else shows failReason, or a
     * network-problem message when the reason is null or empty.
     */
    private void Load(int page) {

        pageLoading = true;
        new GetApplicantReviewTask2(MyTaskReviewActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                pageLoading = false;
                if (statusCode == 1) {
                    totalPage = getTotalPage();

                    reviewInfo = getReviewInfo();
                    // The count from the server replaces whichever value onCreate or onResume set.
                    review_count = reviewInfo.getReviewCount();

                    init();

                } else if (statusCode == 2) {
                    no_review_layout.setVisibility(View.VISIBLE);
                } else {
                    if (failReason != null) {
                        if (!failReason.equals("")) {
                            PopUpMsg.ServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), failReason);
                        } else {
                            PopUpMsg.ServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    } else {
                        PopUpMsg.ServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(String.valueOf(page));
    }

    /**
     * Sends the typed text with the fixed second argument "5". On success it resets paging and
     * reloads page 1 so the new entry appears, then clears the input; the text was already read
     * when the call's arguments were evaluated.
     */
    private void callCommentApi()
    {
        new ApplicantRatingTask2(MyTaskReviewActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {
                    loadingMore = false;
                    page = 1;
                    Load(page);
                    edit_comment.setText("");
                } else {
                    if (failReason != null) {
                        if (!failReason.equals("")) {
                            PopUpMsg.ServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), failReason);
                        } else {
                            PopUpMsg.ServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    } else {
                        PopUpMsg.ServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(edit_comment.getText().toString(), "5");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Called after each successful page load. loadingMore decides whether the page extends the
     * list or replaces it, and all list listeners are set again each time, replacing the earlier
     * ones.
     */
    private void init() {


        // A later page is appended: if page 1 held 10 items and page 2 returns 10, the list holds
        // 20 and the adapter is told to redraw.
        if (loadingMore) {
            ArrayList<ReviewItems> temp = new ArrayList<ReviewItems>();
            temp.addAll(reviewInfo.getItems());
            reviewItems.addAll(temp);

            adapter.notifyDataSetChanged();

        } else {
            // A first page, or a reload, gets a fresh list and adapter, so earlier rows are
            // dropped.
            reviewItems = new ArrayList<ReviewItems>();
            reviewItems.addAll(reviewInfo.getItems());

            adapter = new ReviewListAdapter2(ctx, R.layout.review_row2, reviewItems);
            listview.setAdapter(adapter);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // UserInfoActivity is started with no extras, so the reviewer's id reaches it only
                // through the static MyApplication.requestorUUID.
                MyApplication.requestorUUID = reviewItems.get(position).getUserInfo().getId();

                Intent i = new Intent(ctx, UserInfoActivity.class);
                startActivity(i);
            }
        });

        // Ends the list's load-more indicator once a page has arrived.
        listview.onLoadMoreComplete();

        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A page is fetched only if more pages remain and no request is running; otherwise
                // the indicator is ended at once. For example, with page 3 of totalPage 3 it just
                // completes.
                if (page < totalPage && !pageLoading) {

                    loadingMore = true;
                    page++;
                    Load(page);
                } else {
                    listview.onLoadMoreComplete();
                }

            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // The last row is visible when first plus visible count equals the total, e.g. 5 +
                // 5 == 10. loadingMore is set even when no page remains, and it only takes effect
                // on the next init.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen == totalItemCount && !pageLoading) {
                    loadingMore = true;
                    if (page < totalPage) {
                        page++;
                        Load(page);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            // Every menu item, including the Up arrow, acts as Back.
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
