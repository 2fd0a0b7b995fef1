/*
 * Lets the user make a money offer on a task passed in as parcelled TaskItems, made of an amount,
 * a description and a currency. On creation it posts a currency load to the main thread's queue,
 * which fills three parallel arrays of ids, codes and symbols and preselects the stored preferred
 * currency. Tapping the currency label opens a single-choice dialog over those arrays. init
 * prefills the fields from any existing offer and wires the offer button, which validates input in
 * offerFunction and then sends it through OfferTask2. On success it sets static flags on
 * MyApplication and closes the screen.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.OfferTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class TaskOfferActivity extends AppCompatActivity implements ConstantUtil {
    private Button btnOffer;
    TaskItems taskItems;
    String desc;
    /**
     * Parsed value of the price field; it is set only during validation.
     */
    double priceCount;
    private EditText offer_price,offer_description;
    private TextView currency;
    /**
     * Created when the activity is constructed, so it posts to the main thread's queue.
     */
    Handler mHandler = new Handler();
    /**
     * currency_id, currency_code and currency_symbol are parallel: index i in each describes the
     * same currency. selectedCurrency holds an id, not a code, and stays null until a load or a
     * dialog choice sets it.
     */
    String currency_id[], currency_code[], currency_symbol[], selectedCurrency;
    AlertDialog alert;
    MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper helper = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_offer);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        globV = (MyApplication) getApplicationContext();

        // The TASK_ITEMS extra is required here; without any extras getExtras() returns null and
        // this line throws.
        taskItems = (getIntent()).getExtras().getParcelable("TASK_ITEMS");

        offer_price = (EditText)findViewById(R.id.txt_price);
        offer_description = (EditText)findViewById(R.id.price_desc);

        offer_description.setVerticalScrollBarEnabled(true);
        offer_description.setMovementMethod(new ScrollingMovementMethod());

        btnOffer = (Button)findViewById(R.id.btnOffer);

        currency = (TextView)findViewById(R.id.lbl_currency);
        currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currencyDialog();
            }
        });

        // Posting defers the currency request until after onCreate returns, by which time init has
        // already run.
        mHandler.post(mRunnable);
        init();

    }



    /**
     * Shows a full-screen translucent dialog with a fixed tip about the currency label. It ignores
     * touches outside and closes only through its OK button.
     */
    public void showTipsDialog(){

        final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_pop_up_tips);
        d.setCanceledOnTouchOutside(false);

        TextView title = (TextView)d.findViewById(R.id.text_title);
        TextView subtitle = (TextView)d.findViewById(R.id.text_sub_title);

        title.setText("Tips");
        subtitle.setText(  "You can change the currency by clicking the red color currency label.");

        Button btn_ok = (Button) d.findViewById(R.id.btn_ok);
        btn_ok.setText(getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Wraps loadCurrency so an exception thrown while starting the request is printed instead of
     * escaping the posted task.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                loadCurrency();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Results arrive through OnApiResult. A statusCode of 1 means success, and only then are the
     * three arrays filled from the task's getters.
     */
    public void loadCurrency() {

        new GetCurrencyInfoTask2(this, false){
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();

                    DbUtils dbUtils = new DbUtils();
                    String my_currency_id = dbUtils.getPreferredCurrency();

                    // Linear scan for the stored preferred id. For example, ids {"1","2","3"} with
                    // preference "2" show currency_code[1] and select "2". If nothing matches, the
                    // label and selectedCurrency keep their earlier values.
                    for(int i=0;i<currency_id.length;i++){
                        if(currency_id[i].equals(my_currency_id)){
                            currency.setText(""+currency_code[i]);
                            selectedCurrency = currency_id[i];
                            break;
                        }
                    }

                } else {
                    // A null or empty failReason gets the generic network message; any other
                    // reason is shown as the server sent it.
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(TaskOfferActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(TaskOfferActivity.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(TaskOfferActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi();

    }


    /**
     * The checked row comes from the stored preference, not from an earlier pick in this dialog.
     * Before the arrays are loaded, currentSelectedCurrency dereferences a null array and the
     * empty catch swallows it, so a tap at that point opens nothing.
     */
    public void currencyDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(TaskOfferActivity.this);
            builder.setTitle(getString(R.string.choose_currency));
            builder.setSingleChoiceItems(currency_code, currentSelectedCurrency(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int which) {

                    // which indexes the same position in every parallel array, so the label shows
                    // the code while the id is kept for the API call.
                    currency.setText(""+currency_code[which]);
                    selectedCurrency = currency_id[which];
                    alert.dismiss();
                }
            });
            alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the index of the stored preferred id in currency_id, or -1 when it is absent, which
     * the single-choice dialog treats as no row checked. The local selectedCurrency shadows the
     * field and leaves it unchanged.
     */
    public int currentSelectedCurrency() {

        int position = -1;
        DbUtils dbUtils = new DbUtils();
        String selectedCurrency = dbUtils.getPreferredCurrency();

        for(int i=0;i<currency_id.length;i++){
            if(selectedCurrency.equals(currency_id[i])){
                position = i;
                break;
            }
        }
        return position;

    }


    public void init(){
        try {
            if(offer_price.length() == 0 && taskItems.getOfferAmount() != null && !taskItems.getOfferAmount().equals("0")){
                offer_price.setText(taskItems.getOfferAmount());
            }

            if(offer_description.length() == 0 && taskItems.getOfferDescription() != null && !taskItems.getOfferDescription().equals("I am Interested")) {
                offer_description.setText(taskItems.getOfferDescription());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // setOnClickListener replaces any earlier listener, so repeated init calls still leave one
        // handler and one tap sends one offer.
        btnOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerFunction();
            }
        });
    }

    /**
     * Checks the description first, then a non-empty price, then price at least 1: "0.5" is
     * rejected and "1" is accepted. Text that is not a number throws NumberFormatException, which
     * is shown as a field error on the price.
     */
    private void offerFunction(){
        try{
            String price = offer_price.getText().toString();
            // desc is kept in a field because offerTask reads it after validation.
            if(offer_description.getText() != null && ! offer_description.getText().toString().equals("")){
                desc = offer_description.getText().toString();
            }else{
                offer_description.setError(getString(R.string.please_fill_this_field));
                return;
            }

            // An empty price stops here without parsing. Both error branches fall through to the
            // end instead of returning.
            if (price.equals("")) {
                offer_price.setError(getResources().getString(R.string.enter_offer_amount));
                offer_price.requestFocus();

            } else {


                priceCount = Double.parseDouble(price);
                if (priceCount < 1) {
                    offer_price.setError(getResources().getString(R.string.one_offer_amount));
                    offer_price.requestFocus();

                } else {

                    offerTask();
                }

            }


        }catch (NumberFormatException e){
            offer_price.setError(getResources().getString(R.string.enter_offer_amount));
            offer_price.requestFocus();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void offerTask(){
        // The amount is sent as the raw field text, so "12.50" is sent as "12.50", not as the
        // parsed priceCount.
        String offerAmount = offer_price.getText().toString();
        new OfferTask2(this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    // These static flags are left for other screens to read; finish() then returns
                    // to the caller.
                    MyApplication.taskAcceptanceStatus = 1;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateMessageList = true;
                    finish();

                } else {

                    // On failure the activity stays open so the user can try again.
                    PopUpMsg.ServerMsg(TaskOfferActivity.this, getString(R.string.alert), failReason);
                }
            }
        }.callApi(offerAmount, desc, selectedCurrency);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, acts as Back.
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime to collect garbage; it may do nothing.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
