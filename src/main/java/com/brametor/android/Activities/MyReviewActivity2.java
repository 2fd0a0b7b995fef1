/*
 * Shows a scrollable, page-by-page list of reviews and lets the user post a rating comment, reply
 * to a review or report one. The mode is set in two places. onCreate reads the intent extras,
 * which fill type, count, services and the review data. onResume reads the static flags on
 * MyApplication (fromProfile, fromMyBiz, fromPublicBiz, fromReviewProvider). Every network task
 * reports through OnApiResult, where status 1 is success and 2 is no data; success feeds one of
 * init to init5, which either build a new adapter or append to the current one. The fields page,
 * totalPage and loadingMore drive load-more, and pos holds the row picked in the list for later
 * reply and report actions.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListAdapter2;
import com.brametor.android.listAdapter.ReviewListAdapter4;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo_;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.task.AnonymousArchiveReviewTask;
import com.brametor.android.task.AnonymousReportReviewTask;
import com.brametor.android.task.GetAllUserReviewTask2;
import com.brametor.android.task.GetBizReviewTask;
import com.brametor.android.task.GetReviewTask2;
import com.brametor.android.task.ReplyReviewTask;
import com.brametor.android.task.UserRatingTask2;
import com.brametor.android.task.UserReviewTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class MyReviewActivity2 extends AppCompatActivity implements ConstantUtil {

    /**
     * True only while a page after the first is being fetched. The init methods then append to the
     * existing rows and adapter, and Load rolls page back by one on failure. Every fresh load from
     * page 1 sets it back to false first.
     */
    boolean loadingMore = false;
    /**
     * Backs the list only in plain service mode, through init, and holds ReviewItems rows.
     */
    ReviewListAdapter2 adapter;
    /**
     * Backs the list in every other mode (init2 to init5); its row callbacks write pos.
     */
    ReviewListAdapter4 adapter2;
    Context ctx;
    /**
     * Comes from the RESPONSE_ITEMS extra. It supplies the service id, review count and owner id
     * in onCreate, and the job id in gotoReview.
     */
    ResponseItems responseItems;
    /**
     * Latest page returned by GetReviewTask2 outside my-business mode; init reads its items and
     * Load reads its review count.
     */
    com.brametor.android.model.retrieveApplicantOffer.ReviewInfo reviewInfo;
    /**
     * Only tested for null: when it is present, the review button opens the comment box instead of
     * starting the review screen.
     */
    private com.brametor.android.model.requestInfo.Item respItems;
    /**
     * revInfo holds the MY_REVIEW_INFO extra or a my-business page from Load; revInfo2 holds the
     * result of loadMyReviews.
     */
    ReviewInfo revInfo, revInfo2;
    /**
     * Set only by reload. When it is non-null, init2 draws from it in preference to the review
     * info embedded in services.
     */
    ReviewInfo_ revInfo3;
    MyApplication globV;
    /**
     * From the MY_BUSINESS_INFO extra; whether it is null picks branches in init2, the click
     * handlers and reportReview.
     */
    Service services;
    ArrayList<ReviewItems> reviewItems;
    /**
     * Rows behind adapter2. The send button and the report confirmation index it with pos, so it
     * must be filled before either action runs.
     */
    ArrayList<Item> rViewItems;
    LoadMoreListView listview;
    TextView zero_review;
    RelativeLayout no_review;
    ImageView btnSendComment;
    /**
     * Request parameters that several paths overwrite: the intent extras, both click handlers and
     * onResume in my-business mode.
     */
    String service_id, UUID, reviewId;
    Button review_btn;
    LinearLayout give_comment_region;
    EditText edit_comment;

    /**
     * page is 1-based, and totalPage is set only by a successful Load. A nonzero count makes
     * onResume fetch reviews. type is the REVIEW_TYPE mode: 1 means reply as the business, 3 and 4
     * load nothing. pos is the adapter index of the last chosen row.
     */
    int page = 1, totalPage = 0, count = 0, type = 0, pos = 0;
    /**
     * Filled only from MY_BUSINESS_INFO; gotoReview copies it into MyApplication.userServiceId, so
     * without that extra it copies an empty string.
     */
    String anonServiceId ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_my_review);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The application context serves adapters and toasts; dialogs use the activity itself,
        // because they need a window.
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        // Replaces the soft input mode set before setContentView, so this later value is the one
        // in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        zero_review = (TextView) findViewById(R.id.zero_review);
        listview = (LoadMoreListView) findViewById(R.id.reviewList);
        no_review = (RelativeLayout) findViewById(R.id.no_review);
        // The no-review panel and the review button start hidden; onResume and the task callbacks
        // decide whether they appear.
        no_review.setVisibility(View.GONE);
        review_btn = (Button) findViewById(R.id.review_btn);
        give_comment_region = (LinearLayout) findViewById(R.id.give_comment_region);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        btnSendComment = (ImageView) findViewById(R.id.btnSendComment);
        review_btn.setVisibility(View.GONE);

        // Extras are read in this order, so later ones win. For example, RESPONSE_ITEMS can set
        // count to 4, and a REVIEW_COUNT of 0 then resets it to 0. MY_BUSINESS_INFO also replaces
        // service_id and UUID set by RESPONSE_ITEMS.
        if (getIntent().hasExtra("REVIEW_ID")) {
            reviewId = getIntent().getStringExtra("REVIEW_ID");
        }

        if (getIntent().hasExtra("RESPONSE_ITEMS")) {
            // The chained getters need service info, its review info and its user info all present
            // in the parcel, or this throws.
            responseItems = getIntent().getExtras().getParcelable("RESPONSE_ITEMS");
            service_id = responseItems.getServiceInfo().getId();
            count = responseItems.getServiceInfo().getReviewInfo().getReviewCount();
            UUID = responseItems.getServiceInfo().getUserInfo().getId();
        }

        if (getIntent().hasExtra("RESPONSE_ITEM")) {
            respItems = getIntent().getExtras().getParcelable("RESPONSE_ITEM");
        }

        if (getIntent().hasExtra("MY_BUSINESS_INFO")) {
            services = getIntent().getExtras().getParcelable("MY_BUSINESS_INFO");
            service_id = String.valueOf(services.getId());
            anonServiceId=service_id;
            // In business mode UUID is the current user's id from the local database, not the id
            // of the service owner.
            UUID = new DbUtils().getUuid();
            give_comment_region.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("REVIEW_COUNT")) {
            count = getIntent().getIntExtra("REVIEW_COUNT", 0);
        }

        if (getIntent().hasExtra("REVIEW_TYPE")) {
            type = getIntent().getIntExtra("REVIEW_TYPE", 0);
        }

        // These rows come straight from the extra and are drawn at once by init3, with no network
        // call. Their reply callback does nothing, so only the option menu acts on them.
        if (getIntent().hasExtra("MY_REVIEW_INFO")) {
            revInfo = getIntent().getParcelableExtra("MY_REVIEW_INFO");
            give_comment_region.setVisibility(View.GONE);
            no_review.setVisibility(View.GONE);
            init3();
        }


        // Blank or whitespace-only text is ignored. In business mode (type 1 and not a public
        // business view) the text becomes a reply to the row at pos. Otherwise callCommentApi
        // posts it, reading edit_comment itself.
        btnSendComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!edit_comment.getText().toString().trim().equals("")) {


                    if (type == 1 && MyApplication.fromPublicBiz == false) {
                        // With no services, the review id comes from the listed rows, which Load
                        // fills in my-business mode. pos must be a valid index into that list.
                        if (MyReviewActivity2.this.services == null) {
                            // Without services the id falls back to the one stored in
                            // MyApplication. Setting fromMyBiz makes the next onResume refresh
                            // through Load.
                            service_id = MyApplication.userServiceId;
                            MyApplication.fromMyBiz = true;
                            reviewId = String.valueOf(rViewItems.get(pos).getId());
                        } else {
                            service_id = String.valueOf(services.getId());
                            // Here the review id is read from the listed rows at index
                            // pos.
                            reviewId = String.valueOf(rViewItems.get(pos).getId());
                        }

                        // The trimmed text is sent here, while callCommentApi sends the raw field
                        // text.
                        replyReview(edit_comment.getText().toString().trim(), service_id, reviewId);
                    } else {
                        callCommentApi();
                    }
                    // The box closes and the keyboard hides right away, before the request
                    // returns, so a failed request leaves nothing in view to retry from.
                    hideKeyboard(MyReviewActivity2.this);
                    give_comment_region.setVisibility(View.GONE);
                    review_btn.setVisibility(View.VISIBLE);
                }
            }


        });

        // There are three cases. Business mode opens the share screen. type 3 does nothing. Any
        // other type either starts the review flow or opens the comment box.
        review_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1 && MyApplication.fromPublicBiz == false) {
                    Intent intent = new Intent(MyReviewActivity2.this, ReviewShareActivity.class);
                    // service_id and fromMyBiz are updated here, but the share intent itself
                    // carries no extras.
                    if (MyReviewActivity2.this.services == null) {
                        service_id = MyApplication.userServiceId;
                        MyApplication.fromMyBiz = true;
                    } else {
                        service_id = String.valueOf(services.getId());
                    }
                    startActivity(intent);
                } else if (type != 3) {

                    // With no RESPONSE_ITEM the user goes to write a full review; with one, the
                    // inline comment box is shown instead.
                    if (respItems == null) {
                        gotoReview();
                    } else {
                        give_comment_region.setVisibility(View.VISIBLE);
                    }


                }
            }
        });
    }

    /**
     * Needs services set and at least one subcategory, because it reads index 0. The request ids
     * go into MyApplication statics, and the prepared intent is handed to PopUpMsg to launch from
     * the send-request button.
     */
    public void showDialog() {
        MyApplication.RequestItemID = String.valueOf(services.getServices().getSubCategory().get(0).getId());
        MyApplication.ServiceUserID = String.valueOf(services.getId());

        Intent i = new Intent(MyReviewActivity2.this, RequestServiceDescActivity2.class);
        i.putExtra("SUB_CATEGORY_ID", "2");
        i.putExtra("SUB_CATEGORY", services.getServices().getSubCategory().get(0).getServiceName());
        PopUpMsg.msgWithCustomAction2(MyReviewActivity2.this,
                getString(R.string.want_to_leave_a_review),
                getString(R.string.please_hire_this_business_to_leave_a_review),
                getString(R.string.send_a_request),
                getString(R.string.not_now),
                i);
    }


    /**
     * Uses the job id from responseItems when there is one, otherwise "0". The service id and
     * business info go to the review screen as extras; services may be null here.
     */
    public void gotoReview() {
        if (responseItems != null) {
            MyApplication.jobId = responseItems.getId();
        } else {
            MyApplication.jobId = "0";
        }


        // When the review screen returns, onResume reloads with this same static id if
        // fromReviewProvider is set.
        MyApplication.userServiceId = anonServiceId;

        startActivity(new Intent(MyReviewActivity2.this, ReviewProviderActivity.class)
                .putExtra("ANON_INFO", service_id)
                .putExtra("MY_BUSINESS_INFO", services));

    }

    /**
     * First, a return from the review screen triggers one reload; clearing the flag keeps it from
     * repeating. Then exactly one branch runs, by priority: profile, my business, type 1, type 3
     * or 4, then the count check. Example: type 0 with count 5 loads page 1; with count 0 the
     * no-review panel shows unless the list is already visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard(this);
        if (MyApplication.fromReviewProvider) {
            MyApplication.fromReviewProvider = false;
            reload(MyApplication.userServiceId);
        }

        if (MyApplication.fromProfile) {
            give_comment_region.setVisibility(View.GONE);
            zero_review.setText(R.string.no_review_txt);
            loadMyReviews(true);
        } else if (MyApplication.fromMyBiz) {
            // My-business mode takes the user id from MyApplication and restarts paging at page 1.
            UUID = MyApplication.uuid;
            loadingMore = false;
            page = 1;
            Load(MyApplication.userServiceId, 1);
        } else if (type == 1) {
            // init2 redraws from data already held (revInfo3 or services) and makes no request.
            init2();
            Log.e("HERE", "if 1");
        } else if (type == 3 || type == 4) {
            // The list being visible means rows are already drawn, so the empty-state views are
            // left alone.
            if (!(listview.getVisibility() == View.VISIBLE)) {
                review_btn.setVisibility(View.GONE);
                no_review.setVisibility(View.GONE);
            }
            Log.e("HERE", "if 2");
        } else {
            if (count != 0) {

                Log.e("HERE", "else 1");

                loadingMore = false;
                page = 1;
                Load(service_id, page);
                no_review.setVisibility(View.GONE);
                // Clears the box after a post, since callCommentApi and callCommentApi2 set count
                // to 1 and call onResume to reach this branch.
                edit_comment.setText("");
            } else {
                Log.e("HERE", "else 2");
                if (!(listview.getVisibility() == View.VISIBLE)) {
                    no_review.setVisibility(View.VISIBLE);
                    give_comment_region.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fetches every review by the current user, keyed by the database uuid. Rows go to init4; an
     * empty list, status 2 or a null failReason shows the no-review panel; a failReason is shown
     * as a server message. Any exception from the response is caught and printed, so the screen
     * does not crash.
     */
    private void loadMyReviews(final boolean loading) {
        new GetAllUserReviewTask2(MyReviewActivity2.this, loading) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {
                try {
                    if (statusCode == 1) {
                        revInfo2 = myReviewInfo;

                        // A null result and an empty item list both count as having no reviews.
                        if (revInfo2 == null || revInfo2.getItems().size() == 0) {
                            review_btn.setVisibility(View.GONE);
                            no_review.setVisibility(View.VISIBLE);
                        } else {
                            init4();
                        }
                    } else if (statusCode == 2) {

                        review_btn.setVisibility(View.GONE);
                        no_review.setVisibility(View.VISIBLE);
                        Log.e("ERROR", "i'm 2");
                    } else {

                        if (failReason != null) {
                            PopUpMsg.ServerMsg(
                                    MyReviewActivity2.this,
                                    getString(R.string.alert),
                                    failReason);
                            Log.e("ERROR", "i'm else not null");
                        } else {


                            review_btn.setVisibility(View.GONE);
                            no_review.setVisibility(View.VISIBLE);
                            Log.e("ERROR", "i'm else null");
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }.callApi(new DbUtils().getUuid());
    }

    /**
     * The parameters shadow the fields service_id and page, so the field page is changed only
     * through MyReviewActivity2.this. On success totalPage is stored. My-business mode then
     * switches the screen to type 1 and draws with init5; any other mode refreshes count and draws
     * with init.
     */
    private void Load(final String service_id, final int page) {
        new GetReviewTask2(MyReviewActivity2.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    totalPage = getTotalPage();


                    if (MyApplication.fromMyBiz) {
                        revInfo = myReviewInfo;
                        MyApplication.fromPublicBiz = false;
                        review_btn.setVisibility(View.VISIBLE);
                        review_btn.setText(R.string.get_more_review);
                        // Switching to type 1 makes the send button reply to rows and the review
                        // button open the share screen.
                        type = 1;
                        give_comment_region.setVisibility(View.GONE);
                        init5();
                    } else {
                        reviewInfo = getReviewInfo();
                        count = reviewInfo.getReviewCount();
                        init();
                    }
                    no_review.setVisibility(View.GONE);

                } else if (statusCode == 2) {
                    // nothing to show
                    if (loadingMore) {
                        // Example: scrolling moved page from 1 to 2 and page 2 returned nothing,
                        // so page goes back to 1. The next scroll asks for page 2 again.
                        MyReviewActivity2.this.page--;
                    }
                    listview.onLoadMoreComplete();
                } else {
                    if (loadingMore) {
                        MyReviewActivity2.this.page--;
                    }
                    listview.onLoadMoreComplete();
                    if (failReason != null) {
                        // An empty failReason is treated the same as none and shows the
                        // network-problem text.
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(
                                    MyReviewActivity2.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {

                            PopUpMsg.ServerMsg(
                                    MyReviewActivity2.this,
                                    getString(R.string.alert),
                                    failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(UUID, service_id, String.valueOf(page));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * On a load-more page the new items go onto reviewItems and the same adapter is notified.
     * Example: 10 rows plus a 10-row page 2 gives 20. Otherwise a fresh list and adapter replace
     * the old ones.
     */
    private void init() {
        ArrayList<ReviewItems> temp;
        if (loadingMore) {
            temp = new ArrayList<ReviewItems>();
            temp.addAll(reviewInfo.getItems());
            reviewItems.addAll(temp);
            adapter.notifyDataSetChanged();
        } else {
            reviewItems = new ArrayList<ReviewItems>();
            reviewItems.addAll(reviewInfo.getItems());
            adapter = new ReviewListAdapter2(ctx, R.layout.review_row2, reviewItems);
            listview.setAdapter(adapter);
        }

        // Clears the list's loading footer on both paths. The load-more listener is registered
        // again each time with the same logic.
        listview.onLoadMoreComplete();
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Example: with totalPage 3, scrolling at page 3 only clears the footer and sends
                // no request.
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(service_id, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Records type in MyApplication, then draws rows for business mode. With services, the source
     * is revInfo3 from the last reload, then the review info embedded in services, then the
     * no-review panel. Without services only revInfo3 can supply rows. If the viewer owns the
     * service, the send and review buttons are hidden.
     */
    private void init2() {
        MyApplication.type = String.valueOf(type);
        ArrayList<Item> temp;
        if (services != null) {
            if (revInfo3 != null) {
                Log.e("HERE", "not null");
                ReviewInfo_ rViewInfo = revInfo3;
                if (loadingMore) {
                    temp = new ArrayList<Item>();
                    temp.addAll(rViewInfo.getItems());
                    rViewItems.addAll(temp);
                    adapter2.notifyDataSetChanged();
                } else {
                    rViewItems = new ArrayList<Item>();
                    rViewItems.addAll(rViewInfo.getItems());
                    // Reply opens the comment box and stores the row index. Options store the
                    // index and open the reply/report menu. The send button and the report
                    // confirmation later read pos.
                    adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems) {

                        @Override
                        public void replyReview(int position) {
                            no_review.setVisibility(View.GONE);
                            give_comment_region.setVisibility(View.VISIBLE);
                            pos = position;
                        }

                        @Override
                        public void onOptionSelected(int position) {
                            pos = position;
                            option();
                        }
                    };
                    listview.setAdapter(adapter2);
                }

                listview.onLoadMoreComplete();
                listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        if (page < totalPage) {
                            loadingMore = true;
                            page++;
                            // Further pages use the field service_id; in my-business mode the draw
                            // then goes through init5.
                            Load(service_id, page);
                        } else {
                            listview.onLoadMoreComplete();
                        }
                    }
                });

                give_comment_region.setVisibility(View.GONE);


            } else if (services.getReviewInfo() != null) {
                Log.e("HERE", "not null");
                ReviewInfo_ rViewInfo = services.getReviewInfo();
                // A null or empty item list shows the no-review panel; the review button appears
                // only in a public business view.
                if (rViewInfo.getItems() == null || rViewInfo.getItems().size() == 0) {
                    no_review.setVisibility(View.VISIBLE);

                    if (MyApplication.fromPublicBiz) {
                        review_btn.setVisibility(View.VISIBLE);

                    }
                } else {
                    if (loadingMore) {
                        temp = new ArrayList<Item>();
                        temp.addAll(rViewInfo.getItems());
                        rViewItems.addAll(temp);
                        adapter2.notifyDataSetChanged();
                    } else {
                        rViewItems = new ArrayList<Item>();
                        rViewItems.addAll(rViewInfo.getItems());
                        adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems) {

                            @Override
                            public void replyReview(int position) {
                                no_review.setVisibility(View.GONE);
                                give_comment_region.setVisibility(View.VISIBLE);
                                pos = position;
                            }

                            @Override
                            public void onOptionSelected(int position) {
                                pos = position;
                                option();
                            }
                        };
                        listview.setAdapter(adapter2);
                    }

                    listview.onLoadMoreComplete();
                    listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                        @Override
                        public void onLoadMore() {
                            if (page < totalPage) {
                                loadingMore = true;
                                page++;
                                Load(service_id, page);
                            } else {
                                listview.onLoadMoreComplete();
                            }
                        }
                    });

                    give_comment_region.setVisibility(View.GONE);
                    if (MyApplication.fromPublicBiz) {
                        review_btn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                no_review.setVisibility(View.VISIBLE);
                if (MyApplication.fromPublicBiz) {
                    review_btn.setVisibility(View.VISIBLE);
                }
            }

            // This runs after all three branches and needs services.getUserInfo() to be non-null.
            // It compares the owner id with the database uuid.
            DbUtils db = new DbUtils();
            if (services.getUserInfo().getId().equals(db.getUuid())) {
                btnSendComment.setVisibility(View.GONE);
                review_btn.setVisibility(View.GONE);
            }
        } else {

            if (revInfo3 != null) {
                Log.e("HERE", "not null");
                ReviewInfo_ rViewInfo = revInfo3;
                if (loadingMore) {
                    temp = new ArrayList<Item>();
                    temp.addAll(rViewInfo.getItems());
                    rViewItems.addAll(temp);
                    adapter2.notifyDataSetChanged();
                } else {
                    rViewItems = new ArrayList<Item>();
                    rViewItems.addAll(rViewInfo.getItems());
                    adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems) {

                        @Override
                        public void replyReview(int position) {
                            no_review.setVisibility(View.GONE);
                            give_comment_region.setVisibility(View.VISIBLE);
                            pos = position;
                        }

                        @Override
                        public void onOptionSelected(int position) {
                            pos = position;
                            option();
                        }
                    };
                    listview.setAdapter(adapter2);
                }

                listview.onLoadMoreComplete();
                listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        if (page < totalPage) {
                            loadingMore = true;
                            page++;
                            Load(service_id, page);
                        } else {
                            listview.onLoadMoreComplete();
                        }
                    }
                });

                give_comment_region.setVisibility(View.GONE);


            } else {
                Log.e("HERE", "i am null");
                no_review.setVisibility(View.VISIBLE);
            }

        }

        // Outside a public business view the button is relabelled whatever branch ran above.
        if (MyApplication.fromPublicBiz == false) {
            review_btn.setText(getString(R.string.get_more_review));
        }
    }

    /**
     * Draws the reviews passed in MY_REVIEW_INFO. It runs from onCreate before any Load, with page
     * 1 and totalPage 0. So load-more only clears the footer unless a later Load raises totalPage.
     */
    private void init3() {
        ArrayList<Item> temp;
        ReviewInfo rViewInfo = revInfo;
        if (loadingMore) {
            temp = new ArrayList<Item>();
            temp.addAll(rViewInfo.getItems());
            rViewItems.addAll(temp);
            adapter2.notifyDataSetChanged();
        } else {
            rViewItems = new ArrayList<Item>();
            rViewItems.addAll(rViewInfo.getItems());
            adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems) {

                @Override
                public void replyReview(int position) {

                }

                @Override
                public void onOptionSelected(int position) {
                    pos = position;
                    option();
                }
            };
            listview.setAdapter(adapter2);
        }

        listview.onLoadMoreComplete();
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(service_id, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Draws the current user's reviews from loadMyReviews. Reply does nothing here; the options
     * menu still sets pos. totalPage changes only through Load, so paging behaves as in init3.
     */
    private void init4() {
        ArrayList<Item> temp;
        if (loadingMore) {
            temp = new ArrayList<Item>();
            temp.addAll(revInfo2.getItems());
            rViewItems.addAll(temp);
            adapter2.notifyDataSetChanged();
        } else {
            rViewItems = new ArrayList<Item>();
            rViewItems.addAll(revInfo2.getItems());
            adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems) {

                @Override
                public void replyReview(int position) {

                }

                @Override
                public void onOptionSelected(int position) {
                    pos = position;
                    option();
                }
            };
            listview.setAdapter(adapter2);
        }

        listview.onLoadMoreComplete();
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(service_id, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Draws the my-business page that Load put into revInfo. Load-more asks for
     * MyApplication.userServiceId rather than the field service_id, matching the id onResume
     * passed to Load.
     */
    private void init5() {
        ArrayList<Item> temp;
        Log.e("HERE", "im here");
        if (loadingMore) {
            temp = new ArrayList<Item>();
            temp.addAll(revInfo.getItems());
            rViewItems.addAll(temp);
            adapter2.notifyDataSetChanged();
        } else {
            rViewItems = new ArrayList<Item>();
            rViewItems.addAll(revInfo.getItems());
            adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems) {

                @Override
                public void replyReview(int position) {
                    no_review.setVisibility(View.GONE);
                    give_comment_region.setVisibility(View.VISIBLE);
                    pos = position;
                }

                @Override
                public void onOptionSelected(int position) {
                    pos = position;
                    option();
                }
            };
            listview.setAdapter(adapter2);
        }

        listview.onLoadMoreComplete();
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(MyApplication.userServiceId, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Posts the comment box text unchanged along with the fixed second argument "5". Status 2
     * shows a network toast; any other failure shows failReason or the network text.
     */
    private void callCommentApi() {
        new UserRatingTask2(MyReviewActivity2.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {
                if (statusCode == 1) {
                    // Example: a screen that opened with count 0 now has count 1, so the direct
                    // onResume call takes the count branch (unless a flag or type picks another)
                    // and reloads page 1.
                    count = 1;
                    onResume();
                } else if (statusCode == 2) {
                    Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                failReason);
                    } else {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(edit_comment.getText().toString(), "5");
    }

    /**
     * The send button assigns the field service_id before passing it as id, so the reload on
     * success asks for the same service the reply went to.
     */
    private void replyReview(String comment, String id, String revi_id) {
        new ReplyReviewTask(MyReviewActivity2.this, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {
                if (statusCode == 1) {
                    reload(service_id);
                    give_comment_region.setVisibility(View.GONE);
                } else if (statusCode == 2) {
                    Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                failReason);
                    } else {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(comment, id, revi_id);
    }

    /**
     * Fetches a business's reviews with the fixed second argument "1". On success it stores them
     * in revInfo3 and resets paging to page 1. init2 then redraws, preferring revInfo3 over the
     * review info in services.
     */
    private void reload(final String id) {
        new GetBizReviewTask(MyReviewActivity2.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {
                if (statusCode == 1) {
                    revInfo3 = rInfo;
                    loadingMore = false;
                    page = 1;
                    init2();
                } else if (statusCode == 2) {
                    Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                failReason);
                    } else {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(id, "1");
    }

    /**
     * The parameter type shadows the field type. The request uses the field reviewId. Success
     * takes the same count-and-onResume path as callCommentApi.
     */
    private void callCommentApi2(String type, String content) {
        new UserReviewTask2(MyReviewActivity2.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {
                if (statusCode == 1) {
                    count = 1;
                    onResume();
                } else if (statusCode == 2) {
                    Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                failReason);
                    } else {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(reviewId, type, content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Any menu item, including the Up arrow, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed(); // finish current activity.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Clearing the three static flags keeps the next opening of this screen from inheriting a
        // stale mode in onResume.
        if (MyApplication.fromPublicBiz) {
            MyApplication.fromPublicBiz = false;
        }
        if (MyApplication.fromMyBiz) {
            MyApplication.fromMyBiz = false;
        }
        if (MyApplication.fromProfile) {
            MyApplication.fromProfile = false;
        }

        super.onBackPressed();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 asks for no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Offers reply or report for the row at pos. Reply opens the comment box and hides the review
     * button. Report asks for confirmation with type 0, which confirmationDialog turns into
     * reportReview.
     */
    private void option() {

        final CharSequence[] options = {
                getString(R.string.reply),
                getString(R.string.report)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The tapped choice is found by comparing its label with the same string resources
                // used to build the list.
                if (options[item].equals(getString(R.string.reply))) {

                    give_comment_region.setVisibility(View.VISIBLE);
                    review_btn.setVisibility(View.GONE);
                } else if (options[item].equals(getString(R.string.report))) {

                    confirmationDialog(
                            getString(R.string.report_this_review),
                            0);
                }
            }
        });
        builder.show();
    }

    /**
     * On success the reviews of the business are reloaded and a confirmation is shown.
     */
    public void reportReview(final int reviewId) {
        new AnonymousReportReviewTask(MyReviewActivity2.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {
                if (statusCode == 1) {
                    // Without services the reload falls back to the static service id. Any status
                    // other than 1, including 2, goes to the failure branch.
                    reload(services == null ? MyApplication.userServiceId : String.valueOf(services.getId()));
                    resultDialog(getString(R.string.sucessfully_report),
                            getString(R.string.your_report_has_been_sent));
                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                failReason);
                    } else {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(reviewId);
    }



    /**
     * On success it reloads with services.getId(), so services must be set before this is called.
     * Any status other than 1 shows failReason or the network text.
     */
    public void archiveReview(final int reviewId) {
        new AnonymousArchiveReviewTask(MyReviewActivity2.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {
                if (statusCode == 1) {
                    reload(String.valueOf(services.getId()));
                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                failReason);
                    } else {
                        PopUpMsg.ServerMsg(
                                MyReviewActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(reviewId);
    }

    /**
     * Only the positive button with type 0 acts. The review id is read from the listed rows at
     * index pos.
     */
    public void confirmationDialog(String message, final int type) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (type == 0) {
                            reportReview(rViewItems.get(pos).getId());
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Both buttons share one listener; the negative button lands in the default case, and the
        // dialog closes on its own.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyReviewActivity2.this);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * A single neutral OK button that only dismisses the dialog.
     */
    public void resultDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks for a collection; the runtime may ignore it, and the screen's
        // behaviour does not depend on it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
