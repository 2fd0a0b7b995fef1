/*
 * Shows a three-page subscription screen for RapidPro products priced for the user's region, and
 * passes the chosen product to the payment screen. onCreate binds the views and starts
 * callCountryInfo. That method picks a region code and currency either from the country lookup or,
 * when the lookup fails, from the stored currency, then calls load. On success, load hands the
 * product info to init, which fills the titles, builds one detail fragment per item, attaches the
 * pager and swaps the progress bar for the content. Each page change updates the button images and
 * colours and, through setPurchaseButton, the price fields that the subscribe dialog sends on.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.RapidProProduct.Item;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.task.GetRapidProInfoTask;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

public class RapidProActivity3 extends AppCompatActivity implements ConstantUtil {

    /**
     * Both are set in onCreate: the application context, and the same object cast to
     * MyApplication.
     */
    Context ctx;
    MyApplication globV;


    /**
     * price, desc and product_name are written by setPurchaseButton and currency by
     * callCountryInfo; the agree button in popUp reads all four, so they hold null until the
     * product info has loaded.
     */
    String price;
    String desc;
    String currency;
    String product_name;
    /**
     * Filled from the selected item's country id in setPurchaseButton.
     */
    String country_id;

    ProgressBar rapidpro_progress;
    LinearLayout pro_container;
    RelativeLayout pro_background;
    ImageView btn_pro1;
    ImageView btn_pro2;
    ImageView btn_pro3;
    TextView title1;
    TextView title2;
    TextView title3;
    ViewPager pro_pager;
    /**
     * The loaded product list; indexes 0, 1 and 2 match btn_pro1-3, title1-3 and the pager pages,
     * and the field stays null until init runs.
     */
    List<Item> items;

    // Subscribe
    Button btnSubscribe;

    ActionBar actionbar;

    RapidproInfo rapidproInfo;

    CountryInfoJson2 countryInfoJson;
    /**
     * Starts empty and is replaced by a two-letter region code before load is called.
     */
    String shortName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapidpro_tabs);


        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(getString(R.string.why_rapidpro));
        ctx = getApplicationContext();
        globV = (MyApplication) ctx;

        pro_background = (RelativeLayout) findViewById(R.id.pro_background);
        pro_container = (LinearLayout) findViewById(R.id.pro_container);
        // The content stays hidden behind the progress bar until init has filled it and swaps the
        // two.
        pro_container.setVisibility(View.GONE);

        btn_pro1 = (ImageView) findViewById(R.id.btn_pro1);
        btn_pro2 = (ImageView) findViewById(R.id.btn_pro2);
        btn_pro3 = (ImageView) findViewById(R.id.btn_pro3);

        rapidpro_progress = (ProgressBar) findViewById(R.id.rapidpro_progress);
        rapidpro_progress.setVisibility(View.VISIBLE);

        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title3 = (TextView) findViewById(R.id.title3);

        pro_pager = (ViewPager) findViewById(R.id.pro_pager);

        btnSubscribe = (Button) findViewById(R.id.btnSubscribe);

        // Each header button only moves the pager; onPageSelected then updates the images, colours
        // and price for that page.
        btn_pro1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pro_pager.setCurrentItem(0);

            }
        });
        btn_pro2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pro_pager.setCurrentItem(1);

            }
        });
        btn_pro3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pro_pager.setCurrentItem(2);

            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribing first shows the disclaimer; navigation to payment happens only when
                // the user agrees.
                popUp(RapidProActivity3.this, getString(R.string.alert), getString(R.string.sponsor_disclaimer));

            }
        });

        // Starts the async chain: country lookup, then product info for that region, then init.
        callCountryInfo();

    }

    /**
     * Builds the disclaimer dialog. Agree dismisses it, opens PaymentOptionsActivity with the
     * current selection's fields and finishes this screen, so back does not return here. Disagree
     * only dismisses it. Any exception while building or showing the dialog is printed, and no
     * dialog appears.
     */
    private void popUp(final Context mContext, String title, String mydesc) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);

            final AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(mydesc);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.agree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            // The extras carry the values last set by setPurchaseButton and
                            // callCountryInfo for the page on screen.
                            Intent i = new Intent(getApplicationContext(), PaymentOptionsActivity.class);
                            i.putExtra("PRODUCT_PRICE", price);
                            i.putExtra("PRODUCT_DESC", desc);
                            i.putExtra("PRODUCT_CURRENCY", currency);
                            i.putExtra("PRODUCT_NAME_N_DESC", product_name);
                            startActivity(i);
                            finish();
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dont_agree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves region code and currency, then loads products for them; a statusCode of 1 counts as
     * success, and any other value takes the fallback path.
     */
    public void callCountryInfo()
    {
        new GetCountryInfoTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // A country that no case covers leaves choice at -1, and the default below turns
                // that into US/USD; for example "Canada" gives 1, which becomes "CA" and "CAD".
                int choice=-1;
                if(statusCode==1)
                {
                    countryInfoJson = getJson();

                    switch (countryInfoJson.getCountry_name())
                    {
                        case "United States":
                            choice=5;
                            break;
                        case "United Kingdom":
                            choice=2;
                            break;
                        case "Australia":
                            choice=0;
                            break;
                        case "Malaysia":
                            choice=3;
                            break;
                        case "Singapore":
                            choice=4;
                            break;
                        case "Hong Kong":
                            choice=6;
                            break;
                        case "Canada":
                            choice=1;
                            break;
                    }


                   // The index table here (0 AU, 1 CA, 2 GB, 3 MY, 4 SG, 5 US, 6 HK) is repeated
                   // in the fallback branch, so the two copies must stay aligned.
                   switch (choice)
                   {
                       case 0:
                           shortName = "AU";
                           currency = "AUD";
                           break;
                       case 1:
                           shortName = "CA";
                           currency = "CAD";
                           break;
                       case 2:
                           shortName = "GB";
                           currency = "GBP";
                           break;
                       case 3:
                           shortName = "MY";
                           currency = "MYR";
                           break;
                       case 4:
                           shortName = "SG";
                           currency = "SGD";
                           break;
                       case 5:
                           shortName = "US";
                           currency = "USD";
                           break;
                       case 6:
                           shortName = "HK";
                           currency = "HKD";
                           break;
                       default:
                           shortName = "US";
                           currency = "USD";
                           break;
                   }

                    load(shortName);
                }
                else
                {

                    // Logging sits inside try so that a failure while logging cannot stop the
                    // fallback below.
                    try {
                        Log.e("Failreaseon", failReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Falls back to the stored currency code; for example "SGD" maps to 4 and so
                    // to "SG"/"SGD", while any unlisted code gives -1 and so US/USD.
                    String value = CurrencyUtil.getCurrency(getApplicationContext());
                    int selection=0;
                    switch (value)
                    {
                        case "USD":
                            selection=5;
                            break;
                        case "MYR":
                            selection=3;
                            break;
                        case "SGD":
                            selection=4;
                            break;
                        case "CAD":
                            selection=1;
                            break;
                        case "AUD":
                            selection=0;
                            break;
                        case "GBP":
                            selection=2;
                            break;
                        case "HKD":
                            selection=6;
                            break;
                        default:
                            selection=-1;
                            break;
                    }
                    switch (selection)
                    {
                        case 0:
                            shortName = "AU";
                            currency = "AUD";
                            break;
                        case 1:
                            shortName = "CA";
                            currency = "CAD";
                            break;
                        case 2:
                            shortName = "GB";
                            currency = "GBP";
                            break;
                        case 3:
                            shortName = "MY";
                            currency = "MYR";
                            break;
                        case 4:
                            shortName = "SG";
                            currency = "SGD";
                            break;
                        case 5:
                            shortName = "US";
                            currency = "USD";
                            break;
                        case 6:
                            shortName = "HK";
                            currency = "HKD";
                            break;
                        default:
                            shortName = "US";
                            currency = "USD";
                            break;
                    }

                    load(shortName);
                }

            }
        }.callApi();
    }

    /**
     * Applies one colour string, parsed by Color.parseColor (which throws IllegalArgumentException
     * on a bad format), to the background and all three buttons.
     */
    public void changeColor(String color) {

        pro_background.setBackground(new ColorDrawable(Color.parseColor(color)));
        btn_pro1.setBackground(new ColorDrawable(Color.parseColor(color)));
        btn_pro2.setBackground(new ColorDrawable(Color.parseColor(color)));
        btn_pro3.setBackground(new ColorDrawable(Color.parseColor(color)));

        // setStatusBarColor and setNavigationBarColor exist only from API 21, so the bar colours
        // are changed only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            getWindow().setStatusBarColor(Color.parseColor(color));
            getWindow().setNavigationBarColor(Color.parseColor(color));
        }
    }

    /**
     * Builds one RapidProDetailsFragment per item from its description, in list order, so each
     * fragment's index equals its item's index. A null list gives an empty result, and an
     * exception returns the fragments built so far.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        try {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    fList.add(RapidProDetailsFragment.newInstance(items.get(i).getDescription()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fList;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * This includes the home-up arrow enabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item goes back
        super.onBackPressed();

        return true;
    }

    /**
     * Serves a fixed fragment list to the pager; the page count is the list size.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * Fetches product info for the region code. Success stores it and runs init; failure shows an
     * alert, using the network-problem text when the reason is null or empty and the server's
     * reason otherwise.
     */
    public void load(String shortname) {
        new GetRapidProInfoTask(getApplicationContext(), true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {
                    rapidproInfo = getInfo();

                    init();
                } else {

                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(RapidProActivity3.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(RapidProActivity3.this, getString(R.string.alert), failReason);
                        }

                    } else {
                        PopUpMsg.ServerMsg(RapidProActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }
            }
        }.callApi(shortname);
    }

    /**
     * Requires rapidproInfo to be set. Titles drop every "Premium" substring, so for example "Gold
     * Premium" is shown as "Gold " with its trailing space.
     */
    public void init() {

        items = rapidproInfo.getItems();

        // With more than one item, all three titles are filled; otherwise only the first.
        if (items.size() > 1) {
            title1.setText(items.get(0).getName().replace("Premium", ""));
            title2.setText(items.get(1).getName().replace("Premium", ""));
            title3.setText(items.get(2).getName().replace("Premium", ""));
        } else {
            title1.setText(items.get(0).getName().replace("Premium", ""));
        }


        // Selects the first item so that the button text and dialog fields exist before any page
        // change.
        setPurchaseButton(0);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), getFragments());
        pro_pager.setAdapter(adapter);
        // The page listener is registered only after this, so page 0's images and colour are set
        // here by hand to match what onPageSelected(0) would do.
        btn_pro1.setImageResource(getDrawableSelected(0));
        btn_pro2.setImageResource(getDrawableNormal(1));
        btn_pro3.setImageResource(getDrawableNormal(2));
        changeColor("#b7b7b7");

        pro_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Marks the chosen button selected and the other two normal (subscribed variants for
            // purchased items), then sets that page's colour. A position above 2 only updates the
            // purchase button.
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:

                        btn_pro1.setImageResource(getDrawableSelected(0));
                        btn_pro2.setImageResource(getDrawableNormal(1));
                        btn_pro3.setImageResource(getDrawableNormal(2));
                        changeColor("#b7b7b7");


                        break;
                    case 1:
                        btn_pro2.setImageResource(getDrawableSelected(1));
                        btn_pro1.setImageResource(getDrawableNormal(0));
                        btn_pro3.setImageResource(getDrawableNormal(2));
                        changeColor("#DAA520");

                        break;
                    case 2:
                        btn_pro3.setImageResource(getDrawableSelected(2));
                        btn_pro2.setImageResource(getDrawableNormal(1));
                        btn_pro1.setImageResource(getDrawableNormal(0));
                        changeColor("#4d4d4d");

                        break;
                    default:
                        break;
                }

                setPurchaseButton(position);

            }


            public void onPageScrollStateChanged(int state) {
            }
        });

        rapidpro_progress.setVisibility(View.GONE);
        pro_container.setVisibility(View.VISIBLE);
    }


    /**
     * Reads the item at pos, so pos must be a valid index into items. The button shows currency
     * and price; for example "USD" and 9.99 give "USD 9.99". For a purchased item (getPurchased()
     * == 1), it shows "Purchased" and the current expiry as "dd LLLL yyyy" instead.
     */
    public void setPurchaseButton(int pos) {
        country_id = items.get(pos).getCountryId().toString();

        String buy = "";

        if (pos != 0) {
            buy = currency + " " + items.get(pos).getPrice();
        } else {
            buy = currency + " " + items.get(pos).getPrice();
        }

        if (items.get(pos).getPurchased() == 1) {
            buy = "Purchased\n" + "Expiry " + DateUtils.convertToNormalTimezone2(rapidproInfo.getCurrentRapidproExpiry(), "dd LLLL yyyy");
        }

        btnSubscribe.setText(buy);
        // desc receives the item's name and product_name its description; popUp sends them under
        // those field names.
        price = items.get(pos).getPrice().toString();
        desc = items.get(pos).getName();
        product_name = items.get(pos).getDescription();
        // A static field, so the selected product id is shared application-wide, not just with
        // this screen.
        MyApplication.product_id = items.get(pos).getId().toString();


    }

    /**
     * Both drawable pickers choose the subscribed variant when the item's purchased flag is 1.
     */
    public int getDrawableNormal(int position) {

        if (items.get(position).getPurchased() == 1) {
            return R.drawable.rapidpro_button_subscribed;
        } else {
            return R.drawable.rapidpro_button_normal;
        }

    }

    public int getDrawableSelected(int position) {

        if (items.get(position).getPurchased() == 1) {
            return R.drawable.rapidpro_button_subscribed_selected;
        } else {
            return R.drawable.rapidpro_button_selected;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a request to collect garbage; the VM may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        Runtime.getRuntime().gc();
    }

}
