/*
 * Lists the user's pets in a RecyclerView with pull to refresh. On create, and on resume when
 * MyApplication.addedPetToList is set, callSwipe shows the spinner and calls load. load runs
 * GetPetsTask and on success builds the adapter in init. The adapter's delete callback opens a
 * yes/no dialog whose confirm runs DeletePetTask and removes the row. Static flags on
 * MyApplication pass state to other screens: addedPetToWall is set after each delete, and
 * isPetEdited decides whether back returns to HomeActivity. PetSwipeDeleteCallback offers
 * swipe-left delete with an undo snackbar and a server delete once the snackbar closes without
 * undo.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RViewMyPetLoadMoreAdapter;
import com.brametor.android.model.PersonalItemsInfo.Item;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.task.DeletePetTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

public class ListOfPetsActivity extends AppCompatActivity {

	RecyclerView petList;
	/**
	 * Holds the last successful response; init and the swipe callback read and change its items
	 * list.
	 */
	PersonalItemsInfo_ personalItemsInfo_;
	RViewMyPetLoadMoreAdapter adapter;
	TextView empty_text;
	LinearLayoutManager mlayoutManager;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Kept in a field so callSwipe can call it directly, since setRefreshing(true) alone does not
	 * notify the refresh listener.
	 */
	SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_of_pets);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.my_pet);
		petList = (RecyclerView) findViewById(R.id.petlist);

		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeContainer_petList);
		empty_text = (TextView)findViewById(R.id.empty_text);

		mlayoutManager = new LinearLayoutManager(ListOfPetsActivity.this);
		petList.setLayoutManager(mlayoutManager);

		swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load();
			}
		};
		swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
        callSwipe();
	}


	/**
	 * Posted to the layout so it runs once the view is ready. It shows the spinner and triggers
	 * load by hand, because setRefreshing does not fire onRefresh.
	 */
	private void callSwipe() {
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				swipeRefreshListner.onRefresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

        // The list reloads only when the flag is set; it is not cleared here, so every later
        // resume also reloads while it stays true.
        if(MyApplication.addedPetToList){
            callSwipe();
        }
	}

	private void load() {
		new GetPetsTask(this,false){
			@Override
			public void OnApiResult(int responseCode, int statusCode, String failReason) {
				// A statusCode of 1 means success. On failure a null failReason shows the generic
				// network message, otherwise the server's reason, and the empty text is shown.
				if(statusCode==1){

					personalItemsInfo_ = personalItemsInfo;
					init();

				}else{
					Log.e("FAIL","failed to load");
					if (failReason == null) {
						PopUpMsg.ServerMsg(ListOfPetsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
					} else {
						PopUpMsg.ServerMsg(ListOfPetsActivity.this, getString(R.string.alert), failReason);
					}

					empty_text.setVisibility(View.VISIBLE);
				}

				// The spinner is stopped after both success and failure; dismissRefresh posts to
				// the UI thread so this works whichever thread the callback runs on.
				if (swipeRefreshLayout.isRefreshing()) {
					dismissRefresh();
				}
			}
		}.callApi("");
	}

	private void dismissRefresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void init() {

		// The empty text shows when items are null or empty, but the adapter is still built below
		// with that list.
		if(personalItemsInfo_.getItems() == null || personalItemsInfo_.getItems().size() == 0){
			empty_text.setVisibility(View.VISIBLE);
		} else {
			empty_text.setVisibility(View.GONE);
		}

		// The adapter's delete callback only opens the confirmation dialog; nothing is removed
		// until the user confirms.
		adapter = new RViewMyPetLoadMoreAdapter(personalItemsInfo_.getItems(),petList,this){
			@Override
			public void delete(int id,int pos) {
				deleteDialog(ctx, "Delete Pet","Are sure you want to delete?",id,pos);
			}
		};


		petList.setAdapter(adapter);

		// The load-more listener is empty, so scrolling to the end fetches nothing further.
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
			}
		});

	}

	/**
	 * Both buttons share one listener, and only BUTTON_POSITIVE deletes, so "no" just closes the
	 * dialog. Exceptions while building the dialog are printed and swallowed.
	 */
	public void deleteDialog(Context ctx, String msgTitle, String content, final int id, int position){

		try {
			final int pos = position;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteItem(id,pos);
							break;

						default:
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(msgTitle)
					.setMessage(content)
					.setPositiveButton(ctx.getString(R.string.yes), dialogClickListener)
					.setNegativeButton(ctx.getString(R.string.no), dialogClickListener)
					.show();

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * The row is removed only after the server confirms, using the position captured when the
	 * dialog opened.
	 */
	private void deleteItem(int id, final int pos) {

		new DeletePetTask(this,false){
			@Override
			public void OnApiResult(int responseCode, int statusCode, String failReason) {
				if(statusCode==1){
					RapidLogger.e("PET","success delete");
					MyApplication.addedPetToWall = true;
					Toast.makeText(ListOfPetsActivity.this,"Pet deleted",Toast.LENGTH_SHORT).show();
					adapter.removeAt(pos);
					// Deleting the only remaining pet leaves a count of 0, which brings the empty
					// text back.
					if(adapter.getItemCount() == 0){
						empty_text.setVisibility(View.VISIBLE);
					}

				}else{
					if (failReason == null) {
						PopUpMsg.ServerMsg(ListOfPetsActivity.this, getString(R.string.alert), ctx.getString(R.string.network_problem));
					} else {
						PopUpMsg.ServerMsg(ListOfPetsActivity.this, getString(R.string.alert), failReason);
					}
				}
			}
		}.callApi(String.valueOf(id));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.listofpet_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Add opens AddPetStoryReadActivity in editable mode; every other item, including the
			// up arrow, goes back.
			case R.id.add:
				Intent i = new Intent(this, AddPetStoryReadActivity.class);
				i.putExtra("READ_ONLY", false);
				startActivity(i);
				break;
			default:
				onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// After a pet edit the flag is cleared, backToProfile is set and HomeActivity is started
		// while this screen finishes, instead of a normal back.
		if (MyApplication.isPetEdited) {
			MyApplication.isPetEdited = false;
			MyApplication.backToProfile = true;
			Intent i = new Intent(getApplicationContext(),HomeActivity.class);
			startActivity(i);
			finish();
		} else {
			super.onBackPressed();
		}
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

	/**
	 * super(0, LEFT) allows no drag directions and only left swipes; onMove returning false keeps
	 * rows from being reordered.
	 */
	public class PetSwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

		private RViewMyPetLoadMoreAdapter petAdapter;
		private RecyclerView rv;

		public PetSwipeDeleteCallback(RViewMyPetLoadMoreAdapter adapter, RecyclerView rv) {

			super(0,ItemTouchHelper.LEFT);
			petAdapter = adapter;
			this.rv = rv;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			return false;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

			// The position is read before the row is removed below; undo reinserts the same Item
			// at that position.
			final int adapterPosition = viewHolder.getAdapterPosition();
			final Item item = personalItemsInfo_.getItems().get(adapterPosition);

			Snackbar snackbar = Snackbar.make(rv, "Item removed", Snackbar.LENGTH_LONG).setAction("UNDO",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							personalItemsInfo_.getItems().add(adapterPosition, item);

							// notify item added by position
							petAdapter.notifyItemInserted(adapterPosition);

							rv.scrollToPosition(adapterPosition);

							if(personalItemsInfo_.getItems().size() != 0){
								empty_text.setVisibility(View.GONE);
							}

						}
					}).setCallback(new Snackbar.Callback() {

				@Override
				public void onDismissed(Snackbar snackbar, int event) {


					super.onDismissed(snackbar, event);

					Log.d("Snackbar", "SnackBar dismissed");
					// DISMISS_EVENT_ACTION means UNDO was tapped. Any other close, such as a
					// timeout, a swipe or being replaced, commits the delete on the server.
					if (event != DISMISS_EVENT_ACTION) {
						Log.d("Snackbar", "SnackBar not dismissed by click event");

						deleteItem(String.valueOf(item.getId()));
					}

				}
			});

			View snackBarView = snackbar.getView();
			TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);

			snackbar.show();
			// remove item from backing list here
			personalItemsInfo_.getItems().remove(adapterPosition);

			// remove item from adapter
			petAdapter.notifyItemRemoved(adapterPosition);

			// The row leaves the list at once, before the server call, so the empty text must be
			// checked here rather than after the delete.
			if(personalItemsInfo_.getItems().size() == 0){
				empty_text.setVisibility(View.VISIBLE);
			}


		}

		/**
		 * Unlike the outer deleteItem, this one leaves the adapter alone, since the row is already
		 * gone; it only sets the flag or shows the error.
		 */
		private void deleteItem(String id) {

			new DeletePetTask(ListOfPetsActivity.this,false){
				@Override
				public void OnApiResult(int responseCode, int statusCode, String failReason) {
					if(statusCode==1){
						RapidLogger.i("PET","success delete");
						MyApplication.addedPetToWall = true;
					}else{
						if (failReason == null) {
							PopUpMsg.ServerMsg(ListOfPetsActivity.this, ctx.getString(R.string.alert), ctx.getString(R.string.network_problem));
						} else {
							PopUpMsg.ServerMsg(ListOfPetsActivity.this, ctx.getString(R.string.alert), failReason);
						}
					}
				}
			}.callApi(id);
		}



	}
}
