/*
 * Shows the signed-in user's service requests as a paged, pull-to-refresh list, with retry,
 * multi-select archiving and an empty-state guide. load(page) runs GetAllRequestsTask2. A result
 * with loadMore false goes to init(), which builds a new adapter and advances page; a result with
 * loadMore true is appended after the null placeholder row is dropped. page, totalPage, loadMore,
 * requestItems and adapter are shared by the load-more listener, the receivers and the dialogs.
 * ctx and globV are set in onActivityCreated, and the receivers, the delayed first load and every
 * task use them, so nothing may load before that callback.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RequestListAdapter2;
import com.brametor.android.listAdapter.RequestRecyclerViewAdapter;
import com.brametor.android.model.retrieveServiceRequest.ResponseItems;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.task.ArchiveRequestTask2;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyRequestFragment2 extends Fragment implements ConstantUtil {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    int ResponseCode;
    String request_id;
    /**
     * Holds the result of the most recent successful load; init() takes its item list, and the
     * snackbar listener resets the selection flags on it.
     */
    private RequestInfo requestInfo;
    ResponseItems responseItems;
    MyApplication globV;

    private ProgressBar spinner;
    LinearLayout no_internet, content;
    Context ctx;
    Toolbar toolbar;
    TextView option;
    TextView tab_title;
    TextView fragment_title;
    Snackbar snackbar;
    View.OnClickListener snackbarClickListener;

    RequestListAdapter2 requestListAdapter;
    SwipeRefreshLayout swipeLayout;
    RecyclerView parent_recycler_view;

    TextView top_message;
    Button add_request, retry_btn;
    RelativeLayout guide_region;
    ImageView guide_background_image;
    TextView guide_title, guide_desc, guide_action;

    /**
     * Set false by the snackbar listener; nothing else in this class reads it.
     */
    boolean isRemoved = true;
    boolean isLoaded = false;
    /**
     * True only while a next-page request from the load-more listener is pending; it decides
     * whether a successful result appends rows or rebuilds the list.
     */
    boolean loadMore = false;
    /**
     * Once init() has run, page holds the next page to request; every full reload resets it to 1
     * before calling load.
     */
    int page = 1;
    /**
     * Copied from each successful response; the load-more listener stops asking once page is
     * greater than this.
     */
    int totalPage = 0;
    /**
     * Assigned from the remaining-requests count of each successful response.
     */
    int requestAllowed = 1;

    Handler mHandler = new Handler();
    /**
     * Runs the first page-1 load, posted once with a delay from setUserVisibleHint. It does
     * nothing for guest users or when the fragment is detached.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(!globV.getGuestMode() && isAdded() && getActivity() != null) {
                loadMore = false;
                page = 1;
                load(page);
            }
        }
    };

    public MyRequestFragment2() {
        // Required empty public constructor
    }


    ArrayList<RequestItems> items;

    RequestRecyclerViewAdapter adapter;
    ArrayList<RequestItems> requestItems;

    ArrayList<Integer> requestId;

    /**
     * Unregisters the three receivers that onResume registers, so list reloads happen only while
     * the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mLoginReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mReloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is wrapped so that a failure here does not stop the pending-reload check
        // below.
        try{
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mLoginReceiver, new IntentFilter("LOGIN_INTENT_FILTER"));
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mReloadReceiver, new IntentFilter("RELOAD_LIST"));
        }catch (Exception e){
            e.printStackTrace();
        }


        // The static flag is cleared before reloading, so one request for a refresh causes only
        // one reload, even across several fragments.
        if(MyApplication.updateRequestList) {
            MyApplication.updateRequestList = false;
            reloadList();
        }

    }

    /**
     * Only binds views and listeners here; no request is sent. The first load comes from
     * setUserVisibleHint or from a broadcast.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        MyApplication.isInInbox=false;
        View v = inflater.inflate(R.layout.fragment_my_request2, container, false);
        parent_recycler_view = (RecyclerView) v.findViewById(R.id.parent_recycler_view);
        spinner=(ProgressBar)v.findViewById(R.id.my_request_progress_bar);
        // The spinner stays visible and the content stays hidden until the first result arrives;
        // init() or an error branch then switches them.
        spinner.setVisibility(View.VISIBLE);
        content=(LinearLayout)v.findViewById(R.id.content);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        option = (TextView)v.findViewById(R.id.option);
        tab_title = (TextView)v.findViewById(R.id.tab_title);

        add_request = (Button)v.findViewById(R.id.add_request);
        add_request.setText(getString(R.string.get_service));
        top_message = (TextView)v.findViewById(R.id.top_message);
        top_message.setText(R.string.request_list_header_desc);

        fragment_title = (TextView)v.findViewById(R.id.fragment_title);
        // Clears the selected flag on every item of the last loaded page and rebuilds the list
        // through init(). requestInfo must already hold a successful result, because it is
        // dereferenced without a check.
        snackbarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRemoved = false;
                for (int i=0;i < requestInfo.getItems().size();i++){
                    requestInfo.getItems().get(i).setSelected(0);
                }
                init();
                snackbar.dismiss();
            }
        };
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // A pull restarts from page 1 and replaces the whole list. The spinner is not shown
        // because the swipe indicator shows progress, and OnApiResult stops that indicator.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                page = 1;
                load(page);
                no_internet.setVisibility(View.GONE);
            }
        });
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        no_internet=(LinearLayout)v.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        retry_btn=(Button)v.findViewById(R.id.retry_btn);
        // Same page-1 reload as a pull, except that the spinner is shown because no swipe
        // indicator is active.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                loadMore = false;
                page = 1;
                load(page);
                Log.e("btn","click");
                no_internet.setVisibility(View.GONE);
            }
        });

        // Opens the category screen directly; unlike guide_action, it does not check
        // MyApplication.remainReq first.
        add_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                startActivity(i);
            }
        });

        guide_region = (RelativeLayout)v.findViewById(R.id.guide_region);
        guide_background_image=(ImageView)v.findViewById(R.id.guide_background_image);
        guide_title=(TextView)v.findViewById(R.id.guide_title);
        guide_desc=(TextView)v.findViewById(R.id.guide_desc);
        guide_action=(TextView)v.findViewById(R.id.guide_action);

        guide_action.setVisibility(View.GONE);
        guide_background_image.setVisibility(View.GONE);
        guide_region.setVisibility(View.GONE);

        guide_title.setText(getString(R.string.my_saved_cares));
        guide_desc.setText(R.string.request_desc_empty);
        guide_action.setText(getString(R.string.send_a_request));

        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no requests left, a popup offers to continue to RapidProActivity3 instead
                // of opening the category screen.
                if(MyApplication.remainReq == 0){
                    if(getActivity()!=null)PopUpMsg.msgWithContinueAction(getActivity(),getString(R.string.alert),getString(R.string.add_request_limit_reach),RapidProActivity3.class);
                }else{
                    Intent i = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                    startActivity(i);
                }
            }
        });

        // Works in two modes. If any rows are selected, their ids are collected and archived.
        // Otherwise the tap toggles checkbox mode and switches the label between edit and done.
        // The selection is walked from last to first, so positions [1, 4] give the ids of row 4
        // and then row 1.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter!=null){
                    if(adapter.getSelectedItemCount()!=0){
                        List<Integer> selectedItems = adapter.getSelectedItems();
                        requestId = new ArrayList<>();
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            RequestItems selecteditem = adapter.getData(selectedItems.get(i));
                            requestId.add(selecteditem.getId());
                        }
                        archiveRequest(requestId);
                    }else{
                        if (adapter.getCheckBoxVisibility() == false) {
                            adapter.setCheckBoxVisibility(true);
                            option.setText(getString(R.string.done));
                        } else {
                            adapter.setCheckBoxVisibility(false);
                            option.setText(getString(R.string.edit));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });


        return v;
    }

    private void goToFindHelp(){

    }


    TooltipHelper tooltipHelper;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx and globV are first assigned here; the receivers, mRunnable, load and archiveRequest
        // all rely on them.
        ctx=getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();
    }

    public void onCompletedApiCall(int messageCode,String errorMsg) {

    }

    /**
     * Called only because onCreate enabled the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.main_screen_menu, menu);
    }

    /**
     * Same two-mode logic as the option label's click listener, but the menu item titles are
     * literal strings rather than resources. The call always falls through to the superclass
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.edit:
                if (adapter!=null){
                    if(adapter.getSelectedItemCount()!=0){
                        List<Integer> selectedItems = adapter.getSelectedItems();
                        requestId = new ArrayList<>();
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            RequestItems selecteditem = adapter.getData(selectedItems.get(i));
                            requestId.add(selecteditem.getId());
                        }
                        archiveRequest(requestId);
                    }else{
                        if (adapter.getCheckBoxVisibility() == false) {
                            adapter.setCheckBoxVisibility(true);
                            item.setTitle("Done");
                        } else {
                            adapter.setCheckBoxVisibility(false);
                            item.setTitle("Edit");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }




        return super.onOptionsItemSelected(item);
    }

    /**
     * Ensures the delayed first load is posted at most once per fragment instance.
     */
    boolean _areLecturesLoaded = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (!_areLecturesLoaded) {
                mHandler.postDelayed(mRunnable, 1000);
                _areLecturesLoaded = true;
            }
            if(tooltipHelper == null && getActivity()!=null && isAdded()){
                tooltipHelper = new TooltipHelper(add_request,getString(R.string.request_now),getActivity(), Tooltip.Gravity.BOTTOM);
            }
        }else {
            if(getActivity()!=null){
                if(option!=null)option.setText(getString(R.string.edit));

                if(adapter!=null){
                    if(adapter.getCheckBoxVisibility()) {
                        adapter.setCheckBoxVisibility(false);
                        adapter.notifyDataSetChanged();
                    }
                    adapter.clearSelections();
                }
            }
        }
    }

    /**
     * After a login broadcast, non-guest users get a fresh page-1 list.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!globV.getGuestMode() && isAdded() && getActivity() != null){
                loadMore = false;
                page = 1;
                load(page);
            }
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only chat types "1" and "10" trigger a reload; a broadcast without the extra, or
            // with any other type, is ignored.
            if (intent.hasExtra("CHAT_INTENT")) {
                String type = intent.getStringExtra("CHAT_INTENT");
                Log.e("typeMessage", type);
                if (type.equals("1") || type.equals("10")) {
                    if(!globV.getGuestMode() && isAdded() && getActivity() != null){
                        loadMore = false;
                        page = 1;
                        load(page);
                    }
                }
            }
        }
    };

    /**
     * Delegates to reloadList, which also sends EVENT_CHANGE to other listeners.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };

    /**
     * The parameter shadows the page field and is the page actually requested. statusCode 1 is
     * handled as success. statusCode 2 is split by responseCode 204, 404 and other values. Any
     * other statusCode shows the list or the no-internet panel plus a popup. The callback checks
     * isAdded only on some paths.
     */
    private void load(int page){
        try{
            new GetAllRequestsTask2(ctx, false) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    // Stops the pull-to-refresh indicator on every outcome, whether or not a pull
                    // started this load.
                    swipeLayout.setRefreshing(false);
                    MyApplication.backToList = false;
                    Log.e("statuscode", statusCode + " ");
                    if(statusCode == 1){
                        try{
                            if(getActivity() != null && isAdded()){
                                Log.e("GetAllRequest","1");
                                requestInfo = getRequestInfo();
                                totalPage = getTotalPage();
                                requestAllowed  = requestInfo.getRemainingRequests();


                                // A full load rebuilds through init(). A next-page load drops the
                                // null placeholder, appends the new items and advances page. For
                                // example, with 10 rows plus the placeholder (11), the removal
                                // leaves 10, a 10-item page makes 20, and page goes from 2 to 3.
                                if(!loadMore){
                                    Log.e("GetAllRequest","2");
                                    init();
                                }else{
                                    Log.e("GetAllRequest","3");
                                    loadMore = false;
                                    requestItems.remove(requestItems.size() - 1);
                                    adapter.notifyItemRemoved(requestItems.size());
                                    requestItems.addAll(requestInfo.getItems());
                                    adapter.notifyItemInserted(requestItems.size());
                                    adapter.notifyDataSetChanged();
                                    adapter.setLoaded();
                                    MyRequestFragment2.this.page = MyRequestFragment2.this.page + 1;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();

                            Log.e("GetAllRequest","error init");

                        }
                    }else if(statusCode == 2){

                        if(responseCode == 204){
                            // In the non-success branches, a non-empty list is taken to end with
                            // the placeholder row while a next page is loading, so its last element
                            // is dropped and the adapter is told paging has finished.
                            if(loadMore && requestItems != null && requestItems.size() != 0){
                                content.setVisibility(View.VISIBLE);
                                guide_region.setVisibility(View.GONE);

                                requestItems.remove(requestItems.size() - 1);
                                adapter.notifyItemRemoved(requestItems.size());
                                adapter.setLoaded();
                            }else{
                                content.setVisibility(View.GONE);
                                guide_region.setVisibility(View.VISIBLE);

                                fragment_title.setVisibility(View.GONE);
                            }
                        }else if(responseCode == 404){
                            if(requestItems != null && requestItems.size() != 0){
                                content.setVisibility(View.VISIBLE);
                                guide_region.setVisibility(View.GONE);
                                no_internet.setVisibility(View.GONE);

                                if(loadMore){
                                    requestItems.remove(requestItems.size() - 1);
                                    adapter.notifyItemRemoved(requestItems.size());
                                }
                                adapter.setLoaded();
                            }else{
                                no_internet.setVisibility(View.VISIBLE);
                                content.setVisibility(View.GONE);
                            }
                        }else{
                            if(requestItems != null && requestItems.size() != 0){
                                content.setVisibility(View.VISIBLE);
                                guide_region.setVisibility(View.GONE);
                                no_internet.setVisibility(View.GONE);

                                if(loadMore){
                                    requestItems.remove(requestItems.size() - 1);
                                    adapter.notifyItemRemoved(requestItems.size());
                                }
                                adapter.setLoaded();
                            }else{
                                no_internet.setVisibility(View.VISIBLE);
                                content.setVisibility(View.GONE);
                            }
                        }


                        // Every statusCode 2 case ends with the spinner hidden, since none of them
                        // goes through init().
                        spinner.setVisibility(View.GONE);
                    }else{
                        // This failure branch toggles parent_recycler_view as well as the outer
                        // content and guide views, then shows failReason, or the network-problem
                        // text when failReason is null.
                        if(requestItems != null && requestItems.size() != 0){
                            parent_recycler_view.setVisibility(View.VISIBLE);
                            guide_region.setVisibility(View.GONE);
                            no_internet.setVisibility(View.GONE);

                            if(loadMore){
                                requestItems.remove(requestItems.size() - 1);
                                adapter.notifyItemRemoved(requestItems.size());
                            }
                            adapter.setLoaded();
                        }else{
                            parent_recycler_view.setVisibility(View.GONE);
                            guide_region.setVisibility(View.GONE);
                            no_internet.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                        }
                        if(failReason==null) {
                            if(isAdded() && getActivity() != null){
                                PopUpMsg.ServerMsg(getActivity(),getActivity().getString(R.string.alert), getString(R.string.network_problem));
                            }
                        }else{
                            if(isAdded() && getActivity() != null){
                                PopUpMsg.ServerMsg(getActivity(),getActivity().getString(R.string.alert), failReason);
                            }
                        }
                        spinner.setVisibility(View.GONE);
                    }
                }
            }.callApi(page);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from requestInfo. A new adapter instance replaces the previous one on each
     * call, so checkbox mode and selections start fresh, and requestItems refers to the list
     * handed to that adapter.
     */
    private void init() {

        Log.e("GetAllRequest","4");
        requestItems = requestInfo.getItems();
        parent_recycler_view.setHasFixedSize(true);
        parent_recycler_view.setNestedScrollingEnabled(false);
        parent_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A swipe or delete gesture on a row opens the archive confirmation; nothing is archived
        // until the user confirms.
        adapter = new RequestRecyclerViewAdapter(getActivity(), requestItems, parent_recycler_view) {
            @Override
            public void delete(int position) {
                cancel(getString(R.string.archive_request), position);
            }

            @Override
            public void checkCheckBox(boolean ischecked) {
                if (ischecked) {
                    option.setText(getString(R.string.list_swipe_delete));
                } else {
                    option.setText(getString(R.string.done));
                }
            }
        };


        parent_recycler_view.setAdapter(adapter);
        parent_recycler_view.scrollToPosition(0);
        // Called after page 1 has loaded, this moves page from 1 to 2, the first page the
        // load-more listener will request.
        page++;

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // More rows are requested only while page is at most totalPage. page holds the next
                // page number, because init() already advanced it past page 1.
                if(MyRequestFragment2.this.page <= MyRequestFragment2.this.totalPage){
                    // placeholder row for the loading indicator, removed once the next page arrives
                    MyRequestFragment2.this.requestItems.add(null);
                    MyRequestFragment2.this.adapter.notifyItemInserted(MyRequestFragment2.this.requestItems.size() - 1);
                    // Setting loadMore before load makes the success branch append. For example,
                    // with totalPage 3, page 2 is fetched and page becomes 3; then page 3 is
                    // fetched and page becomes 4, after which 4 > 3 stops further requests.
                    MyRequestFragment2.this.loadMore = true;
                    load(MyRequestFragment2.this.page);
                }

            }
        });

        // Shows the list, title and content and hides every other state panel, whichever panel the
        // previous result left visible.
        content.setVisibility(View.VISIBLE);
        parent_recycler_view.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);

        guide_region.setVisibility(View.GONE);
        fragment_title.setVisibility(View.VISIBLE);

        Log.e("getAllRequestInit","YES" + requestItems.size());
    }


    private void open(int position) {
        requestItems.get(position).getStatus();
        // The chosen request is passed to ViewResponderActivity through the static
        // MyApplication.requestID, not through intent extras.
        MyApplication.requestID = String.valueOf(requestItems.get(position).getId());
        final Intent i = new Intent(getActivity(), ViewResponderActivity.class);
        startActivity(i);
    }

    private void delete(int position) {
        // The id is stored in MyApplication.requestID before the task is created, and callApi
        // takes no id argument. On success the list reloads; on failure a cancel-failed popup is
        // shown.
        MyApplication.requestID = String.valueOf(requestItems.get(position).getId());

        final RequestCancelTask2 task = new RequestCancelTask2(getActivity(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    reloadList();
                }else {
                    PopUpMsg.ServerMsg(getActivity(),getString(R.string.alert), getString(R.string.cancel_failed));
                }
            }
        };

        task.callApi();
    }

    /**
     * Restarts from page 1 and broadcasts EVENT_CHANGE with extra value 1. It is reached from
     * mReloadReceiver, the static update flag in onResume, a successful delete and a successful
     * archive.
     */
    private void reloadList(){
        loadMore = false;
        page = 1;
        load(page);
        Intent intent = new Intent("EVENT_CHANGE");
        intent.putExtra("EVENT_CHANGE",1);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * Asks for confirmation with the given message. On yes, the row's id is archived and the row
     * is removed from the adapter and the list at once, before the server replies; a successful
     * archive then reloads the whole list. position is the value captured when the dialog was
     * opened.
     */
    private void cancel(String message, final int position) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Log.e("itemid", "" + requestItems.get(position).getId());

                        ArrayList<Integer> requestId = new ArrayList<>();
                        requestId.add(requestItems.get(position).getId());

                        archiveRequest(requestId);

                        adapter.notifyItemRemoved(position);
                        requestItems.remove(position);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu and onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds a one-entry menu labelled by popUpLongClick; choosing it passes the same position to
     * longClickItem.
     */
    private void showOptionsDialog(final int position) {
        try {
            CharSequence[] cs = new CharSequence[1];
            cs[0] = popUpLongClick(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    longClickItem(position);
                }
            });

            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Statuses 2 and 3 get the archive wording and all other statuses get the cancel wording. Both
     * paths go through cancel(), which archives the row.
     */
    private void longClickItem(int position) {
        try {
            if (requestItems != null && requestItems.size() > 0) {
                switch (requestItems.get(position).getStatus()) {
                    case 2:
                    case 3:
                        cancel(getString(R.string.archive_request), position);
                        break;

                    default:
                        cancel(getString(R.string.cancel_request), position);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the archive label only for statuses 2 and 3. An empty list, an exception or any
     * other status yields the cancel label.
     */
    private String popUpLongClick(int position) {
        try {
            if (requestItems != null && requestItems.size() > 0) {
                switch (requestItems.get(position).getStatus()) {
                    case 2:
                    case 3:
                        return getString(R.string.list_swipe_archive);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getString(R.string.list_swipe_cancel);
    }

    public void archiveRequest(ArrayList<Integer> requestId) {

        // The ids are sent as a JSON array in the order given; an empty list produces an empty
        // array.
        JSONArray jsonarray = new JSONArray();

        for (int i = 0; i < requestId.size(); i++) {
            jsonarray.put(requestId.get(i));
        }

        new ArchiveRequestTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // statusCode 1 shows a toast, reloads and resets the label to edit; checkbox mode
                // ends when the reload rebuilds the adapter through init(). statusCode 2 shows a
                // generic toast. Any other value shows failReason in a popup, or the generic toast
                // when failReason is null.
                switch (statusCode) {
                    case 1:
                        Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        reloadList();
                        option.setText(getString(R.string.edit));
                        break;
                    case 2:
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        if(failReason!=null) {
                            PopUpMsg.ServerMsg(getActivity(),getString(R.string.alert), failReason);
                        }else{
                            Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }


                        break;
                }
            }
        }.callApi(jsonarray);
    }

}
