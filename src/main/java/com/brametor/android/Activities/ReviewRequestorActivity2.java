/*
 * Shows one service's reviews as a paged list, and lets the user post a comment on it. The intent
 * supplies REVIEW_ID, the FROM_USER_BIZ flag and a parcelable REVIEW_ITEM, and the flag decides
 * whether REVIEW_ITEM is read as an AccountInfo (comment box hidden) or a RequestorInfo. onResume
 * fetches page 1 through Load or userLoad, whose callbacks hand the result to init, which either
 * rebuilds the adapter or appends to it depending on loadingMore. Scrolling to the end requests
 * further pages until totalPage is reached, and a successful comment post resets to page 1.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListAdapter3;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.task.ApplicantReviewTask;
import com.brametor.android.task.GetReviewTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class ReviewRequestorActivity2 extends AppCompatActivity implements ConstantUtil {

	Context ctx;
	MyApplication globV;
	ReviewListAdapter3 adapter;
	ArrayList<ReviewItems> reviewItems;
	ReviewInfo reviewInfo;
	/**
	 * True while a next page is being fetched; both the load callbacks and init read it to choose
	 * between appending items and replacing them.
	 */
	boolean loadingMore = false;
	boolean fromRequestInfo = false;
	LoadMoreListView listview;
	/**
	 * One-based page index sent to the API.
	 */
	int page = 1;
	int totalPage = 0;
	/**
	 * Review count; zero skips loading and shows the no_review panel.
	 */
	int count = 0;
	RequestorInfo userInfo;
	AccountInfo accountInfo;
	String reviewId;
	RelativeLayout no_review;
	ImageView btnSendComment;
	EditText edit_comment;
	LinearLayout give_comment_region;
	boolean isFromUSerBiz=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate and setContentView, so whatever it applies comes before
		// the views are inflated.
		new ThemeHelper(getApplicationContext(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_review);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ctx = getApplicationContext();
		globV = (MyApplication) getApplicationContext();
		// Keeps the keyboard closed on entry even though the screen has a comment field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		listview = (LoadMoreListView) findViewById(R.id.reviewList);
		no_review = (RelativeLayout) findViewById(R.id.no_review);
		no_review.setVisibility(View.GONE);


		give_comment_region=(LinearLayout) findViewById(R.id.give_comment_region) ;
		edit_comment=(EditText) findViewById(R.id.edit_comment) ;
		btnSendComment=(ImageView) findViewById(R.id.btnSendComment) ;

		if (getIntent().hasExtra("REVIEW_ID")) {
			reviewId = getIntent().getStringExtra("REVIEW_ID");
		}
		// Read before REVIEW_ITEM because this flag decides which type that parcelable is read as.
		if (getIntent().hasExtra("FROM_USER_BIZ")) {
			isFromUSerBiz = getIntent().getBooleanExtra("FROM_USER_BIZ",false);
		}

		// Without REVIEW_ITEM, count stays 0, so onResume only shows no_review and never loads.
		if (getIntent().hasExtra("REVIEW_ITEM")) {

			if(isFromUSerBiz) {
				accountInfo = getIntent().getExtras().getParcelable("REVIEW_ITEM");
				// Only the first service's review count is used.
				count = accountInfo.getServiceInfo().getServices().get(0).getReviewInfo().getReviewCount();

				give_comment_region.setVisibility(View.GONE);
			}else{
				userInfo= getIntent().getExtras().getParcelable("REVIEW_ITEM");
				count=userInfo.getServiceInfo().getServices().get(0).getReviewInfo().getReviewCount();
			}
		}


		btnSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty or whitespace-only text is ignored, but non-blank text is sent untrimmed.
				if (!edit_comment.getText().toString().trim().equals("")) {
					callCommentApi2("comment", edit_comment.getText().toString());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs after onCreate and on every return to the screen, so the list restarts
		// from page 1 each time; clearing loadingMore makes init build a fresh adapter instead of
		// appending.
		if (count != 0) {
			loadingMore = false;
			page = 1;
			if(isFromUSerBiz){
				userLoad(reviewId, page);
			}else {
				Load(reviewId, page);
			}
			no_review.setVisibility(View.GONE);
			edit_comment.setText("");

		} else {
			no_review.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Fetches one page of reviews for the RequestorInfo user. Status 1 stores the paging data and
	 * calls init, status 2 does nothing, and any other status shows an alert.
	 */
	private void Load(String service_id, int page) {

		new GetReviewTask2(this, false) {

			@Override
			public void OnApiResult(int responseCode, int statusCode, String failReason) {
				if (statusCode == 1) {
					// Refreshed from every successful response, so a count that drops to zero
					// makes init show no_review.
					totalPage = getTotalPage();
					reviewInfo = getReviewInfo();
					// A next page is appended by init to the list the adapter shows.
					if (!loadingMore)
						reviewItems = reviewInfo.getItems();
					count = reviewInfo.getReviewCount();
					init();
				} else if (statusCode == 2) {

				} else {
					// A null or empty reason falls back to the generic network-problem text.
					if (failReason != null) {
						if (failReason.equals("")) {
							PopUpMsg.ServerMsg(ReviewRequestorActivity2.this, getString(
									R.string.alert),
									getString(R.string.network_problem));
						} else {
							PopUpMsg.ServerMsg(ReviewRequestorActivity2.this,
									getString(R.string.alert), failReason);
						}
					} else {
						PopUpMsg.ServerMsg(ReviewRequestorActivity2.this, getString(
								R.string.alert), getString(R.string.network_problem));
					}
				}
			}

		}.callApi(userInfo.getId(), service_id, String.valueOf(page));
	}


	/**
	 * Same flow as Load, but keyed by the AccountInfo id used when opened from the business view.
	 */
	private void userLoad(String service_id, int page) {

		new GetReviewTask2(this, false) {

			@Override
			public void OnApiResult(int responseCode, int statusCode, String failReason) {
				if (statusCode == 1) {
					totalPage = getTotalPage();
					reviewInfo = getReviewInfo();
					// A next page is appended by init to the list the adapter shows.
					if (!loadingMore)
						reviewItems = reviewInfo.getItems();
					count = reviewInfo.getReviewCount();
					init();
				} else if (statusCode == 2) {

				} else {
					if (failReason != null) {
						if (failReason.equals("")) {
							PopUpMsg.ServerMsg(ReviewRequestorActivity2.this, getString(
									R.string.alert),
									getString(R.string.network_problem));
						} else {
							PopUpMsg.ServerMsg(ReviewRequestorActivity2.this,
									getString(R.string.alert), failReason);
						}
					} else {
						PopUpMsg.ServerMsg(ReviewRequestorActivity2.this, getString(
								R.string.alert), getString(R.string.network_problem));
					}
				}
			}

		}.callApi(accountInfo.getId(), service_id, String.valueOf(page));
	}


	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * For example, page 1 returns 10 items and page 2 returns 10 more: reviewItems grows to 20 and
	 * the existing adapter is notified. Otherwise a new list and adapter replace the old ones.
	 */
	private void init() {

		if (loadingMore) {
			ArrayList<ReviewItems> temp = new ArrayList<ReviewItems>();
			temp.addAll(reviewInfo.getItems());
			reviewItems.addAll(temp);
			adapter.notifyDataSetChanged();
		} else {
			reviewItems = new ArrayList<ReviewItems>();
			reviewItems.addAll(reviewInfo.getItems());
			adapter = new ReviewListAdapter3(ctx,
					R.layout.review_row2, reviewItems);
			listview.setAdapter(adapter);
		}
		
		// Reattached on each load. A tap stores the reviewer's id in the static
		// MyApplication.requestorUUID and then opens UserInfoActivity with no extras.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyApplication.requestorUUID = reviewItems.get(position).getUserInfo()
						.getId();
				Intent i = new Intent(ctx, UserInfoActivity.class);
				startActivity(i);
			}
		});

		// Clears the list's loading-footer state left by the previous load-more request.
		listview.onLoadMoreComplete();
		listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// For example, with totalPage 3 and page 3, no request is made and the footer is
				// simply completed.
				if (page < totalPage) {
					loadingMore = true;
					page = page + 1;
					if (isFromUSerBiz) {
						userLoad(reviewId, page);
					} else {
						Load(reviewId, page);
					}
				} else {
					listview.onLoadMoreComplete();
				}
			}
		});

		if (count != 0) {
			no_review.setVisibility(View.GONE);

		} else {
			no_review.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Posts the comment under MyApplication.taskID. Success reloads page 1, status 2 shows a short
	 * toast, and other statuses show an alert.
	 */
	private void callCommentApi2(String type, String content) {
		new ApplicantReviewTask(this, true) {
			@Override
			public void OnApiResult(int responseCode, int statusCode, String failReason) {
				if (statusCode == 1) {
					loadingMore = false;
					page = 1;
					// Without REVIEW_ITEM there is no user whose reviews to fetch.
					if (userInfo != null) {
						Load(reviewId, page);
					}

					no_review.setVisibility(View.GONE);
					edit_comment.setText("");

				} else if (statusCode == 2) {
					Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
				} else {
					if (failReason != null) {
						PopUpMsg.ServerMsg(ReviewRequestorActivity2.this,
								getString(R.string.alert), failReason);
					} else {
						PopUpMsg.ServerMsg(ReviewRequestorActivity2.this,
								getString(R.string.alert), getString(R.string.network_problem));
					}
				}

			}
		}.callApi(MyApplication.taskID, type, content);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Every menu item, the home-up arrow included, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Asks the VM for a garbage collection; this is only a hint.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same collection hint when the activity is destroyed.
		Runtime.getRuntime().gc();
	}
}
