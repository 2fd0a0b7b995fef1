/*
 * A fragment that shows service categories parsed from a JSON string cached on the application
 * object, with a greeting header, and a search box that filters their subcategories into a second
 * list. onActivityCreated posts mRunnable to build the screen from the cached JSON. onResume
 * starts load on a worker thread, and when the server returns new JSON it is cached and mRunnable
 * is posted again, so init rebuilds the lists. temp is shared with TopListAdapter2 and changed in
 * place. Taps on a category set static MyApplication fields before opening the next activity, so
 * those fields must be set first.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.Activities.RequestServiceDescActivity2;
import com.brametor.android.Activities.SearchRequestCategoryActivity;
import com.brametor.android.Activities.SelectSubCategoryActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.listAdapter.TopListAdapter2;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.retrieveServicesCollection.Deals.Deals;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.task.deals.GetServicesCollection;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

public class BrowseCategoryFragment extends Fragment implements ConstantUtil {


    /**
     * Search result list; it is shown instead of listview while the search box holds text.
     */
    ListView myList;
    RelativeLayout search_layout;
    Button btnSearchJobs;
    FindServicesAdapter findServiceAdapter;
    /**
     * Index of the last item that init accepted into temp, or -1 when none was accepted.
     */
    int indexSuccess;
    public EditText search_job;
    ViewGroup header, header2;
    private ListView listview;
    TopListAdapter2 topListAdapter;
    com.brametor.android.model.GetFindServices.Services findServices;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; init runs
     * there, whichever thread the network callbacks come from.
     */
    Handler mHandler = new Handler();
    MyApplication globV;
    LinearLayout no_internet_layout;
    Button retry_button;
    TextView txt_no_job;
    TextView no_result;
    TextView no_result2;
    ImageView icon_no_job;
    LinearLayout layout_top;
    MainCategoriesListAdapter mainCategoriesListAdapter;
    ProgressBar spinner;
    Context ctx;
    /**
     * All subcategories of the accepted categories, in one flat list; rebuilt on each init and
     * handed to FindServicesAdapter for searching.
     */
    ArrayList<ServiceSubCategory> subCategory;
    /**
     * Builds the screen only once cached JSON exists, so a post made before the first download
     * does nothing.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (globV.getFindServices() != null && !globV.getFindServices().equals("")) {
                init();
            }
        }

    };
    /**
     * Categories shown in listview; row n of the list (after the header) maps to temp.get(n - 1).
     */
    ArrayList<ServiceItems> temp = null;
    ArrayList<ServiceItems> mainCategory = null;
    boolean isLastItem = false;
    FloatingActionButton fab;
    View viewMore;
    /**
     * Filled by hotDealsLoad from a successful GetServicesCollection result.
     */
    public Deals deals;
    String defaultImage = "http://api.images.example/images/photo/service_more.jpg";


    /**
     * load calls a network task, so it is started on a new thread here to keep onResume from
     * blocking.
     */
    private void loadInBackground() {

        new Thread(new Runnable() {
            public void run() {
                load();
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Static flag shared across the app, cleared whenever this screen builds its view.
        MyApplication.isInInbox = false;

        View v = inflater.inflate(R.layout.fragment_browse_category, container, false);

        fab = (FloatingActionButton) v.findViewById(R.id.fab_search_cat);

        fab.setVisibility(View.GONE);


        // Before Lollipop the button's margins are set to zero; from Lollipop on, init gives it an
        // elevation instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) fab.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            fab.setLayoutParams(p);
        }


        spinner = (ProgressBar) v.findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) v.findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) v.findViewById(R.id.layout_top);
        txt_no_job = (TextView) v.findViewById(R.id.txt_no_job);
        no_result = (TextView) v.findViewById(R.id.no_result);
        no_result2 = (TextView) v.findViewById(R.id.no_result2);
        retry_button = (Button) v.findViewById(R.id.retry_btn);
        no_internet_layout = (LinearLayout) v.findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) v.findViewById(R.id.search_layout);
        // Starting state: only the spinner shows until init or a failed load replaces it.
        spinner.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        search_job = (EditText) v.findViewById(R.id.search_browse_category);
        search_job.setText("");
        search_job.clearFocus();
        myList = (ListView) v.findViewById(R.id.search_list_view);
        listview = (ListView) v.findViewById(R.id.categoryList);
        btnSearchJobs = (Button) v.findViewById(R.id.btnSearchJobs);

        search_job.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The trimmed, lowercased text chooses the mode: empty shows the category list,
            // anything else shows the filtered subcategory list and the clear button.
            @Override
            public void afterTextChanged(Editable s) {


                String text = search_job.getText().toString().trim().toLowerCase();
                if (text.equals("")) {
                    btnSearchJobs.setVisibility(View.GONE);
                    myList.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    no_result2.setVisibility(View.GONE);

                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                    myList.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);

                    // findServiceAdapter is only created by init, so typing before the first build
                    // throws here; the catch keeps that from crashing the screen.
                    try {
                        findServiceAdapter.filter(text);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // With no match, no_result2 offers the typed text as a new request, e.g.
                    // typing "roof" shows the no-category message formatted with "roof".
                    if (myList.getCount() == 0) {
                        Log.e("listview", "empty");
                        no_result.setVisibility(View.GONE);
                        no_result2.setVisibility(View.VISIBLE);
                        no_result2.setText(String.format(getString(R.string.no_category_found), text));

                    } else {
                        no_result.setVisibility(View.GONE);
                        no_result2.setVisibility(View.GONE);

                    }

                }
            }
        });

        // Opens a request screen with the raw search text (lowercased, not trimmed) and sub
        // category "0" when no subcategory matched.
        no_result2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.RequestItemID = "134";
                Intent intent = new Intent(getActivity(), RequestServiceDescActivity2.class);
                intent.putExtra("USER_SEARCH_TEXT", search_job.getText().toString().toLowerCase());
                intent.putExtra("SUB_CATEGORY_ID", "0");

                startActivity(intent);

            }
        });

        return v;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx and globV must be set here before load or init run; onResume comes after this, so
        // the first background load sees both.
        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        clearTextButton();
        // Retry calls load directly on the main thread, not through loadInBackground, and only
        // while the fragment is attached.
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                if (getActivity() == null) {

                } else {
                    load();
                }
                Log.e("btn", "click");
                no_internet_layout.setVisibility(View.GONE);

            }
        });
        // On a fresh start the list is built at once from whatever JSON is already cached; after a
        // state restore this is skipped and the onResume load rebuilds it.
        if (savedInstanceState == null) {
            mHandler.post(mRunnable);
            Log.e("INIT", "CALLED");
        }
    }


    /**
     * On success stores the deals and reposts mRunnable to rebuild the list; on failure shows the
     * server reason, if any, and the no-connection layout.
     */
    private void hotDealsLoad() {
        new GetServicesCollection(ctx, false) {
            @Override
            public void OnApiResult(int rapidCode, int retCode, String reason) {
                if (retCode == 1) {

                    deals = getDetails();

                    mHandler.post(mRunnable);


                } else {

                    if (reason != null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), reason);
                    }

                    no_internet_layout.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.GONE);
                    layout_top.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }
            }
        }.callApi();

    }


    /**
     * Walks every running service and matches by fully qualified class name, returning true on the
     * first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing the text fires the TextWatcher with an empty string, which restores the category
     * list and hides the search list.
     */
    private void clearTextButton() {
        btnSearchJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!search_job.getText().toString().equals("")) {
                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);
                }

            }
        });
    }

    private void load() {
        // Either static flag being set skips the download entirely, leaving the current list as it
        // is.
        if (MyApplication.isAccEdited || MyApplication.confirmedAlready) {
            return;
        } else {

            // GetServicesTask2 is queried with the current LocationService coordinates and the app
            // locale; retCode 1 means success.
            new GetServicesTask2(ctx, false) {
                @Override
                public void OnApiResult(int rapidCode, int retCode, String reason) {
                    if (retCode == 1) {

                        // Rebuilds only when the downloaded JSON differs from the cache or the
                        // category list is hidden, so an unchanged response does not redraw the
                        // list.
                        if ((!globV.getFindServices().equals(getServiceJSON())) || (listview.getVisibility() == View.GONE)) {
                            globV.setFindServices(getServiceJSON());
                            mHandler.post(mRunnable);
                        }

                        Log.e("getServiceJson", globV.getFindServices()
                        );


                    } else if (topListAdapter == null) {
                        no_internet_layout.setVisibility(View.VISIBLE);
                        search_layout.setVisibility(View.GONE);
                        layout_top.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);

                    } else {

                        no_internet_layout.setVisibility(View.GONE);
                        search_layout.setVisibility(View.GONE);
                        layout_top.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);

                    }
                }
            }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
        }

    }


    private void init() {

        // Parses the cached JSON each time, so init always reflects the latest string stored by
        // load.
        findServices = JsonUtil.toModel(globV.getFindServices(),
                com.brametor.android.model.GetFindServices.Services.class);
        // When detached there is no activity to inflate or start screens from, so only the
        // visibility changes after this block run.
        if (getActivity() == null) {

        } else {


            // The same list object is kept rather than replaced, so it stays the one handed to
            // TopListAdapter2 at first build; refilling it in place and calling
            // notifyDataSetChanged refreshes the rows.
            if (temp == null) {
                temp = new ArrayList<>();
            } else {
                temp.clear();
            }
            indexSuccess = -1;
            // A new list each time, because findServiceAdapter is also rebuilt below rather than
            // notified.
            subCategory = new ArrayList<ServiceSubCategory>();

            // Items are taken in order while their header lacks "default" and display equals 1.
            // The first header containing "default" ends the scan, so later items are never shown.
            // Example: headers A, B(default), C yield only A. Only their subcategories are searched.
            for (int i = 0; i < findServices.getItems().size(); i++) {

                if (!findServices.getItems().get(i).getHeader().contains("default") &&
                        (findServices.getItems().get(i).getDisplay() == 1)) {
                    temp.add(findServices.getItems().get(i));
                    subCategory.addAll(findServices.getItems().get(i).getSubCategory());
                    indexSuccess = i;
                    Log.e("check", "added");

                } else if (findServices.getItems().get(i).getHeader().contains("default")) {
                    break;
                }

            }


            // The header is made once per view; onDestroyView nulls it so a recreated view gets a
            // new one.
            if (header == null) {
                header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.welcome_dialog, listview, false);
                TextView name_title = (TextView) header.findViewById(R.id.name_title);
                DbUtils dbUtils = new DbUtils();
String name;
                // Falls back to the stored Facebook name when no username is saved.
                if (dbUtils.getUsername().equals("")) {
                    name = dbUtils.getFbName();
                } else {
                    name = dbUtils.getUsername();
                }


                name_title.setText(String.format(getString(R.string.welcome_name), name));

                // Guards against adding a second header to a list that already has one.
                if (listview.getHeaderViewsCount() == 0) {
                    listview.addHeaderView(header);
                }

            }

            // Drops any further queued build, since this one already uses the newest cached JSON.
            mHandler.removeCallbacks(mRunnable);


            // The first build attaches the adapter; later builds only notify it, which works
            // because temp was refilled in place.
            if (listview.getAdapter() == null) {


                topListAdapter = new TopListAdapter2(getActivity(), temp);


                listview.setAdapter(topListAdapter);
                Log.e("adapter", "" + listview.getAdapter().getCount());

            } else {
                topListAdapter.notifyDataSetChanged();
            }
            findServiceAdapter = new FindServicesAdapter(getActivity(), subCategory);
            myList.setAdapter(findServiceAdapter);


            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Universal Image Loader is paused during scrolling and resumed once the list
                    // is idle.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        ImageLoader.getInstance().resume();
                    } else {
                        ImageLoader.getInstance().pause();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                }
            });


            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override

                public void onItemClick(AdapterView<?> parent, View view,

                                        int position, long id) {
                    // position 0 is the welcome header
                    if (position != 0) {
                        // The selected category id is stored globally for the screens started
                        // below.
                        MyApplication.selectedCategoryId = "" + temp.get(position - 1).getId();

                        MyApplication.currentPage = "IS_FIND_SERVICE";

                        if (MyApplication.ServiceUserID != null) {
                            MyApplication.ServiceUserID = "";
                        }

                        Intent intent;
                        // More than one subcategory opens a picker with the whole category;
                        // otherwise the first subcategory is used directly.
                        if (temp.get(position - 1).getSubCategory().size() > 1) {
                            intent = new Intent(ctx, SelectSubCategoryActivity.class);
                            intent.putExtra("SUB_CATEGORIES", temp.get(position - 1));
                        } else {
                            MyApplication.RequestItemID = "" + temp.get(position - 1).getSubCategory().get(0).getId();

                            // A non-empty story for that subcategory opens the story screen;
                            // otherwise the request form opens with sub category "2" and the
                            // service name.
                            if (temp.get(position - 1).getSubCategory().get(0).getStory() != null &&
                                    !temp.get(position - 1).getSubCategory().get(0).getStory().equals("")) {
                                RapidLogger.e("STORY", temp.get(position - 1).getSubCategory().get(0).getStory());
                                MyApplication.userServiceId = "";
                                intent = new Intent(ctx, StoryActivity3.class);
                                intent.putExtra("STORY", temp.get(position - 1).getSubCategory().get(0).getStory());
                            } else {
                                intent = new Intent(ctx, RequestServiceDescActivity2.class);
                                intent.putExtra("SUB_CATEGORY_ID", "2");
                                intent.putExtra("SUB_CATEGORY", temp.get(position - 1).getSubCategory().get(0).getServiceName());
                            }


                        }


                        startActivity(intent);
                        // The custom transition must follow startActivity to apply to that launch.
                        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }

                }
            });


        }
        // Runs even when detached, so the spinner is always hidden after a build attempt.
        spinner.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);
        search_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            fab.setElevation(8.0f);
        }


        // Replaced on every init; the listener opens the category search screen.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchRequestCategoryActivity.class);

                startActivity(intent);
            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard for the search box when leaving, provided the fragment is still
        // attached.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
            }
        }
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next init inflate a header for the new view instead of reusing one tied to the
        // old ListView.
        header = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        System.gc();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e(getClass().getSimpleName(), "resume first tab");
        // Each resume refreshes from the server; init runs only if the data changed or the
        // category list is hidden.
        loadInBackground();
        search_job.clearFocus();
        // Clearing the text runs afterTextChanged with an empty string, returning the screen to
        // the category list.
        search_job.setText("");
        no_result2.setVisibility(View.GONE);

        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
            }
        }

    }


}
