/*
 * Shows the signed-in user's own services, or a guide panel for guests and for users with no
 * services. Each resume and each swipe or retry goes through load2, which reads the stored uuid
 * and calls callApi. The callback parses the response and passes setUpPage a status: 1 for data, 2
 * for an empty or not-found result, -1 for other failures. setUpPage then picks which of the list,
 * guide, no-internet panel, spinner and add button are visible. The last successful response sets
 * remainingServices, which the add button checks before it opens category browsing.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyServiceFragment extends Fragment implements ConstantUtil {

    ListView listview;
    private ProgressBar spinner;
    public static ImageButton add;
    LinearLayout empty;
    LinearLayout no_internet;
    public static String[] Service_name;
    public static String[] Service_desciption;
    public static String[] Service_icon;
    public static String[] Service_id;
    Handler mHandler;
    boolean isLoaded;
    /**
     * Starts at 1 so the add button opens category browsing until a response reports no remaining
     * services; setUpPage resets it to 1 on an empty (204) result.
     */
    int remainingServices = 1;
    /**
     * Published to MyApplication.sub_category_limit once views are bound, and again after each
     * load.
     */
    int subcategoryLimit = 1;
    Context ctx;
    Button retry_btn;
    FloatingActionButton fab;
    boolean isFirstTime;
    MyApplication globV;

    /**
     * Set only by on204 and onHttpError. setUpPage reads it in the status-2 branch to tell an
     * empty account (204) from other results such as 404.
     */
    int ResponseCode;

    SwipeRefreshLayout swipeLayout;
    FrameLayout content;



    RelativeLayout guide_region;
    ImageView guide_background_image;
    TextView guide_title;
    TextView guide_desc;
    TextView guide_action;

    public ServiceInfo serviceInfo;

    public MyServiceFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstTime = true;
        // globV is assigned in onActivityCreated, which the fragment lifecycle runs before
        // onResume, so it is set here.
        if (globV.getGuestMode()) {
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            guide_region.setVisibility(View.VISIBLE);


        } else {
            if (getActivity() != null) {
                load2();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears the shared inbox flag each time this view is built.
        MyApplication.isInInbox = false;

        GoogleNavigationDrawer.actionBar.setDisplayShowTitleEnabled(true);
        GoogleNavigationDrawer.actionBar.setDisplayShowCustomEnabled(false);

        return inflater.inflate(
                R.layout.fragment_my_service, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found through the activity rather than the inflated view, so this must run
        // after onCreateView has attached the layout.
        super.onActivityCreated(savedInstanceState);

        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();

        guide_region = (RelativeLayout) getActivity().findViewById(R.id.guide_region);
        guide_background_image = (ImageView) getActivity().findViewById(R.id.guide_background_image);
        guide_title = (TextView) getActivity().findViewById(R.id.guide_title);
        guide_desc = (TextView) getActivity().findViewById(R.id.guide_desc);
        guide_action = (TextView) getActivity().findViewById(R.id.guide_action);
        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, BrowseCategoryActivity.class);
                startActivity(i);
            }
        });

        // Hidden until a result calls for it: onResume shows it in guest mode, and setUpPage shows
        // it on a 204.
        guide_region.setVisibility(View.GONE);


        guide_background_image.setImageResource(R.drawable.login_background);
        guide_title.setText(getString(R.string.guide_service_title));
        guide_desc.setText(getString(R.string.guide_service_desc));
        guide_action.setText(getString(R.string.guide_action_provide_service));

        spinner = (ProgressBar) getActivity().findViewById(R.id.my_service_progress_bar);
        // Stays visible until setUpPage or init hides it. If parsing fails in on200, setUpPage is
        // never called and the spinner keeps showing.
        spinner.setVisibility(View.VISIBLE);

        content = (FrameLayout) getActivity().findViewById(R.id.content);


        swipeLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load2();
                no_internet.setVisibility(View.GONE);

            }
        });
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The empty layout is hidden here and in every later state, so it never shows on this
        // screen.
        empty = (LinearLayout) getActivity().findViewById(R.id.layout_top);
        no_internet = (LinearLayout) getActivity().findViewById(R.id.layout_no_internet);

        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);


        listview = (ListView) getActivity().findViewById(R.id.serviceList);
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        retry_btn = (Button) getActivity().findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load2();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        listview.setDividerHeight(5);
        listview.setDivider(getResources().getDrawable(R.drawable.divider));

        listview.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh works only while the first row is at the top. Otherwise pulling
                // down in the middle of the list would start a reload instead of scrolling.
                if (firstVisibleItem == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }

        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Check if client can add more business

                if ((remainingServices == 0)) {
                    if (getActivity() != null) {
                        DbUtils db = new DbUtils();

                        if (db.getProVerified().equals("1"))//Pro
                        {
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.add_business_limit_reach_for_pro));
                        } else {
                            PopUpMsg.msgWithContinueAction(getActivity(), getString(R.string.alert), getString(R.string.add_business_limit_reach), RapidProActivity3.class);
                        }
                    }
                } else {
                    Intent i = new Intent(ctx, BrowseCategoryActivity.class);
                    startActivity(i);
                }


            }
        });


        // Publishes the default limit of 1 before any response arrives.
        MyApplication.sub_category_limit = subcategoryLimit;

    }

    /**
     * Any exception from reading the uuid or starting the call is only printed, so the screen
     * keeps its current state with no error shown.
     */
    private void load2() {
        DbUtils dbUtils = new DbUtils();
        try {
            callApi(dbUtils.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callApi(String uuid) {
        MyApplication
                .getApi()
                .getMyServices(ApiServices
                        .getAuthenticationString(), uuid, new CallBackHelper<Response>() {
                    public void success(Response t, Response r) {
                        // Hands off to the helper's own dispatch, which leads to the on200, on204
                        // or error overrides below.
                        this.onSuccess(t, r);
                    }

                    @Override
                    public void on200(Response v, Response r) {
                        super.on200(v, r);
                        try {
                            // Only the "serviceInfo" object of the body is turned into the model.
                            // A parse exception is printed and setUpPage is skipped.
                            String serviceInfoJSON = ApiServices.getJSON(v).getJSONObject(
                                    "serviceInfo").toString();
                            serviceInfo = JsonUtil.toModel(serviceInfoJSON,
                                    ServiceInfo.class);
                            setUpPage(1, v.getReason());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void on204(Response v, Response r) {
                        super.on204(v, r);
                        ResponseCode = v.getStatus();
                        setUpPage(2, v.getReason());
                    }

                    @Override
                    public void onHttpError(RetrofitError error) {
                        super.onHttpError(error);
                        ResponseCode = error.getResponse().getStatus();
                        // A 404 is handled like an empty result. setUpPage still sees ResponseCode
                        // 404 rather than 204, so it shows the no-internet panel, not the guide.
                        if (ResponseCode == 404) {
                            setUpPage(2, error.getResponse().getReason());
                            Log.e("result", "2");
                        } else {
                            // Other HTTP errors show the message taken from the error body as a
                            // popup in setUpPage.
                            setUpPage(-1, ApiServices.ErrorMessage(ApiServices.getJSON(error.getResponse())));
                        }

                    }

                    @Override
                    public void onNetworkError(RetrofitError error) {
                        super.onNetworkError(error);
                        // A null message makes setUpPage show only the no-internet panel, with no
                        // popup.
                        setUpPage(-1, null);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        this.onFailure(error);
                        setUpPage(-1, error.getMessage());
                    }
                });
    }

    private void setUpPage(int statusCode, String message) {
        // Ends the swipe animation before any branch runs, so it stops on success and on every
        // failure.
        swipeLayout.setRefreshing(false);

        if (statusCode == 1) {
            content.setVisibility(View.VISIBLE);
            remainingServices = serviceInfo.getRemainingServices();
            subcategoryLimit = serviceInfo.getSubcategoryLimit();
            MyApplication.sub_category_limit = subcategoryLimit;
            guide_region.setVisibility(View.GONE);

            init();

        } else if (statusCode == 2) {
            // Example: on204 stores 204 and passes 2, so this branch resets the add limit and
            // shows the guide. A 404 also passes 2 but lands in the else branch.
            if (ResponseCode == 204) {
                remainingServices = 1;
                MyApplication.sub_category_limit = subcategoryLimit;
                content.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                guide_region.setVisibility(View.VISIBLE);
            } else {
                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
            }
        } else {
            if (message == null) {
                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
            } else {
                // The popup needs an attached activity because the callback can arrive after the
                // fragment is detached. The panel changes below run either way.
                if (this.isAdded()) {
                    if (getActivity() != null) {
                        PopUpMsg.ServerMsg(getActivity(), getActivity().getString(R.string.alert),
                                message);
                    }
                }

                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the list after a successful load. Whatever fails inside the try, the visibility
     * changes after it still run and show the content and add button.
     */
    private void init() {

        try {
            listview.setVisibility(View.VISIBLE);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped row to the service at the same index, so the list rows must
                    // be in the same order as serviceInfo's services.
                    MyApplication.userServiceId = serviceInfo.getServices().get(position).getId();
                    Intent i = new Intent(ctx, NewBusinessDetailsActivity2.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });

            MyApplication.confirmedAlready = false;

            // Directly after a phone login, opens the first service's details once. The flag is
            // cleared first, so if the service list is empty, get(0) throws and the catch only
            // prints it. The direct open is then not tried again.
            if (globV.getPrefPhoneLogin()) {
                globV.setPrefPhoneLogin(false);
                MyApplication.userServiceId = serviceInfo.getServices().get(0).getId();
                Intent i = new Intent(ctx, NewBusinessDetailsActivity2.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        isLoaded = true;
        content.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFirstTime starts false here and onResume sets it to true.
        setHasOptionsMenu(true);
        isFirstTime = false;


    }

}
