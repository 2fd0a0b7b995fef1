/*
 * Shows a searchable, paged list of open jobs and opens a job's details when a row is tapped.
 * onActivityCreated finds the views in the activity's layout and attaches listeners. Text edits,
 * the keyboard search key, the retry button and onResume all lead to searchKeywords, which runs
 * BrowseJobTask2. On success, init either rebuilds the list for page 1 or appends a load-more
 * page. The fields page, totalPage, loadMore and pageKeyword are shared across these calls, so
 * each page-1 trigger resets page and loadMore; in guest mode only the retry button starts a
 * search.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.OpenTaskDetailsActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;
import com.brametor.android.listAdapter.OpenTaskListAdapter;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.BrowseJobTask2;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class BrowseJobFragment extends Fragment {

    Context ctx;
    MyApplication globV;
    /**
     * Static, so it always holds the field found by the most recent onActivityCreated;
     * hideKeyboard also takes its window token from it.
     */
    public static EditText search_job;
    LoadMoreListView myList;
    ProgressBar spinner;
    /**
     * Stays null until the first successful page-1 result; the load-more branch of init uses it,
     * and that branch can only run after a page-1 result has created it.
     */
    OpenTaskListAdapter openTaskListAdapter = null;
    Button btnSearchJobs;
    /**
     * Backs the adapter and is indexed by the item-click listener; it is replaced on page 1 and
     * grown on load-more.
     */
    ArrayList<Items> browseJobItems;
    ImageView icon_no_job;
    TextView txt_no_job;
    /**
     * Tells init whether the next result is appended (true) or replaces the list (false); only
     * onLoadMore sets it true.
     */
    boolean loadMore = false;
    /**
     * Last page requested; onLoadMore raises it, and every page-1 trigger puts it back to 1.
     */
    int page = 1;
    /**
     * Taken from each successful response; load-more stops once page reaches it.
     */
    int totalPage = 0;
    /**
     * Keyword of the last page-1 search, reused for every later page.
     */
    String pageKeyword = "";
    OpenTasksInfo openTasksInfo;
    LinearLayout layout_top;
    RelativeLayout search_layout;
    LinearLayout no_internet_layout;
    Button retry_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Marks the app-wide inbox flag as false while this screen is shown.
        MyApplication.isInInbox = false;
        return inflater.inflate(R.layout.fragment_browse_job, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();

        // Views are looked up through the activity, which works here because the fragment's
        // inflated view is attached by onActivityCreated.
        spinner = (ProgressBar) getActivity().findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) getActivity().findViewById(R.id.icon_no_job);

        layout_top = (LinearLayout) getActivity().findViewById(R.id.layout_top);
        txt_no_job = (TextView) getActivity().findViewById(R.id.txt_no_job);
        search_layout = (RelativeLayout) getActivity().findViewById(R.id.job_search_layout);
        no_internet_layout = (LinearLayout) getActivity().findViewById(R.id.job_no_internet_layout);
        retry_btn = (Button) getActivity().findViewById(R.id.retry_btn);
        // These three regions stay hidden until a result decides which to show.
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        search_job = (EditText) getActivity().findViewById(R.id.search_browse_job);
        // The text watcher is not attached yet, so clearing the field here starts no search.
        search_job.setText("");
        search_job.requestFocus();

        myList = (LoadMoreListView) getActivity().findViewById(R.id.search_list_view);
        myList.setDividerHeight(5);
        myList.setDivider(getResources().getDrawable(R.drawable.divider));
        btnSearchJobs = (Button) getActivity().findViewById(R.id.btnSearchJobs);

        // Every edit starts a fresh page-1 search (none in guest mode), including the clear button's
        // setText("").
        search_job.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // The button acts as a clear button, so it is shown only while the field has text.
                if (search_job.getText().toString().equals("")) {
                    btnSearchJobs.setVisibility(View.GONE);
                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                }

                page = 1;

                if (!globV.getGuestMode()) {
                    searchKeywords(search_job.getText().toString(),
                            "1");
                }

                // Reset so the result of this search replaces the list instead of being appended.
                loadMore = false;
            }
        });

        // Only letters and digits are accepted in the search field
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // If any inserted character is rejected, returning "" drops the whole insertion,
                // so pasting "ab c" inserts nothing; returning null keeps the source as typed.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        // setFilters replaces any filters set in the layout with this one.
        search_job.setFilters(new InputFilter[] { filter });

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                loadMore = false;
                page = 1;
                // Retry searches page 1 with an empty keyword, whatever the field holds.
                searchKeywords("", "1");

                Log.e("btn", "click");
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        if (getActivity() != null) {
            // The clear click and the search-key handling are attached only outside guest mode.
            if (!globV.getGuestMode()) {
                clearTextButton();
                search();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        hideKeyboard();

        // While location is off, the dialog and layout_top appear again on each resume.
        if(!LocationService.isLocationEnabled(ctx)){
            alertDialog(getString(R.string.location_is_off));
            layout_top.setVisibility(View.VISIBLE);
        }
        // The drawer's static action bar shows its custom view instead of the title on this
        // screen.
        GoogleNavigationDrawer.actionBar.setDisplayShowTitleEnabled(false);
        GoogleNavigationDrawer.actionBar.setDisplayShowCustomEnabled(true);

        if (!globV.getGuestMode()) {
            if (getActivity() != null) {
                loadMore = false;
                page = 1;
                // Each resume reloads page 1 with an empty keyword, whatever the field holds.
                searchKeywords("", "1");
            }

        }
    }

    private void alertDialog(String string){
        new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage(string)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Handles the keyboard's search key; other editor actions are returned as unhandled.
     */
    private void search() {
        search_job
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (!search_job.getText().toString().equals("")) {
                                Toast.makeText(getActivity(), "Searching...",
                                        Toast.LENGTH_SHORT).show();
                                performSearch();
                            }
                            // The search action is consumed even when the field is empty, in which
                            // case nothing is searched.
                            handled = true;
                        }
                        return handled;
                    }
                });
    }

    private void clearTextButton() {
        btnSearchJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!search_job.getText().toString().equals("")) {
                    // Emptying the field fires the text watcher, which hides this button and
                    // searches page 1 with "".
                    search_job.setText("");
                }
            }
        });
    }

    /**
     * Hides the keyboard and searches for the entered keywords
     */
    private void performSearch() {
        // Focus is cleared before the keyboard is hidden with the field's window token.
        search_job.clearFocus();

        InputMethodManager in = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(search_job.getWindowToken(), 0);

        // The watcher has already searched the same text on the last edit, so this repeats that
        // page-1 search.
        searchKeywords(search_job.getText().toString(), "1");
    }

    /**
     * Runs one page request. On status 1 the callback stores the response and total pages and
     * calls init; on status 2 it shows layout_top; on any other status it shows the no-internet
     * layout with an optional server message.
     */
    private void searchKeywords(String keyword, String currentPage) {
        // The spinner covers only page-1 loads, so load-more pages don't cover the list. Later
        // pages are asked for with the keyword of page 1.
        if(currentPage.equals("1")) {
            spinner.setVisibility(View.VISIBLE);
            pageKeyword = keyword;
        }

        new BrowseJobTask2(ctx, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Spinner and layout_top are hidden on every result before the status picks what
                // to show.
                spinner.setVisibility(View.GONE);
                layout_top.setVisibility(View.GONE);
                if (statusCode == 1) {

                    // Overwritten by every result, load-more pages included, so init always reads
                    // the latest page.
                    openTasksInfo = getOpenTasksInfo();
                    totalPage = getTotalPage();
                    init();
                }else if(statusCode == 2){
                    layout_top.setVisibility(View.VISIBLE);
                } else {
                    // isAdded guards getString and getActivity when the result arrives after the
                    // fragment has been detached.
                    if (failReason != null && isAdded())
                        PopUpMsg.ServerMsg(getActivity(),
                                getString(R.string.alert), failReason);

                    search_layout.setVisibility(View.GONE);
                    no_internet_layout.setVisibility(View.VISIBLE);
                }

            }
        }.callApi(keyword, currentPage);
    }

    /**
     * Example: a page-1 result with 10 items builds a new 10-item list and adapter; a page-2
     * result with 10 items grows that list to 20 and notifies the existing adapter.
     */
    private void init() {
        myList.setVisibility(View.VISIBLE);

        if (loadMore) {

            ArrayList<Items> temp = new ArrayList<Items>();

            for (int j = 0; j < openTasksInfo.getItems().size(); j++) {

                temp.add(openTasksInfo.getItems().get(j));
            }

            // Items are gathered into temp first and then added in one call.
            browseJobItems.addAll(temp);
            Log.e("browseJobItems",  "Size = "+browseJobItems.size());

            openTaskListAdapter.notifyDataSetChanged();
        } else {

            browseJobItems = new ArrayList<Items>();

            for (int i = 0; i < openTasksInfo.getItems().size(); i++) {
                browseJobItems.add(openTasksInfo.getItems().get(i));
            }

            openTaskListAdapter = new OpenTaskListAdapter(ctx,
                    R.layout.open_task_row, browseJobItems);
            myList.setAdapter(openTaskListAdapter);
        }

        // Ends the list's loading-more state so it can trigger the next load.
        myList.onLoadMoreComplete();
        // Set again on each result; the listener reads page and totalPage when it fires.
        myList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalPage 3, scrolling asks for page 2, then page 3, then only
                // ends the loading state.
                if (page < totalPage) {
                    loadMore = true;
                    page++;

                    searchKeywords(pageKeyword, String.valueOf(page));
                } else {
                    Log.e("BrowseJob", "loadComplete");
                    myList.onLoadMoreComplete();
                }
            }
        });

        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes browseJobItems, and the details screen reads the id from
                // the static taskID.
                MyApplication.taskID = String.valueOf(browseJobItems.get(position).getId());
                Intent intent = new Intent(getActivity(), OpenTaskDetailsActivity2.class);
                startActivity(intent);
            }
        });
        search_layout.setVisibility(View.VISIBLE);
        no_internet_layout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Skipped when the fragment has no activity, since the system service comes from it.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
            }
        }
    }
}
