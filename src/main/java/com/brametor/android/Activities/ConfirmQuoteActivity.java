/*
 * Lets a provider confirm or edit a price quote for a task and submit it. The task comes as a
 * parcelable TaskItems under the TASK_ITEMS extra; init pre-fills price and description from it,
 * loads the currency list to show the task's currency, and wires the submit button. Submitting
 * checks that the price is a whole number of at least 1 and sends it with OfferTask2; success
 * raises shared MyApplication flags for other screens and closes this one. The currency load also
 * saves the task's currency as the account's preferred currency.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.OfferTask2;
import com.brametor.android.utilities.PopUpMsg;

public class ConfirmQuoteActivity extends AppCompatActivity implements ConstantUtil {
    EditText price_quote, desc;
    Button submit_quote;
    TextView title,currency_select,why_need_to;
    TaskItems taskItems;
    /**
     * Parallel arrays from the currency task: index i in each of the three describes the same
     * currency.
     */
    String[] currency_id, currency_code, currency_symbol;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the keyboard stays hidden when the screen opens,
        // even though the price field is editable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_quote);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Confirm your quote");

        title=(TextView) findViewById(R.id.title);
        currency_select=(TextView) findViewById(R.id.currency_select);
        why_need_to=(TextView) findViewById(R.id.why_need_to);
        price_quote=(EditText) findViewById(R.id.price_quote);
        desc=(EditText) findViewById(R.id.desc);
        submit_quote=(Button) findViewById(R.id.submit_btn);

        if (getIntent().hasExtra("TASK_ITEMS")) {
            taskItems = getIntent().getParcelableExtra("TASK_ITEMS");
        }
        init();
    }
    public void init(){
        try {
            // A stored amount of "0" counts as no quote, so the field stays empty for the provider
            // to fill in.
            if (taskItems.getOfferAmount()!=null && ! taskItems.getOfferAmount().equals("0")) {
                price_quote.setText(taskItems.getOfferAmount());
            }
            if (taskItems.getOfferDescription()!=null && ! taskItems.getOfferDescription().equals("I am Interested")) {
                desc.setText(taskItems.getOfferDescription());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        loadCurrency();
        submit_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerFunction();
            }
        });
        why_need_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
    private void offerFunction() {
        try {
            String price =price_quote.getText().toString();
            // An empty field and values below 1 get an inline error, for example "0". Non-integer
            // input such as "12.5", or input beyond int range, gets the same inline error as an
            // empty field, and nothing is sent.
            if (price.equals("")) {
                price_quote.setError(getResources().getString(R.string.enter_offer_amount));
                price_quote.requestFocus();
            } else {
                int priceCount = Integer.parseInt(price);
                if (priceCount < 1) {
                    price_quote.setError(getResources().getString(R.string.one_offer_amount));
                    price_quote.requestFocus();
                } else {
                    offerTask(priceCount);
                }
            }
        }catch (NumberFormatException e){
            price_quote.setError(getResources().getString(R.string.enter_offer_amount));
            price_quote.requestFocus();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the validated price as a string, the description text and an empty third argument. On
     * status 1 taskAcceptanceStatus is set to 1 and updateTaskInbox to true before finishing; on
     * failure failReason is shown as it is.
     */
    private void offerTask(int price){
        new OfferTask2(ConfirmQuoteActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.taskAcceptanceStatus =1;
                    MyApplication.updateTaskInbox =true;
                    finish();
                } else {
                    PopUpMsg.ServerMsg(ConfirmQuoteActivity.this, getString(R.string.alert),  failReason);
                }

            }
        }.callApi( String.valueOf(price), desc.getText().toString(), "");
    }

    /**
     * On success the task's offer currency is saved as preferredCurrency in account row 1, then
     * the first matching id sets the label to code plus symbol, e.g. code "EUR" with symbol "€"
     * gives "EUR (€)"; with no match the label keeps its layout text. A null or empty failReason
     * falls back to the network-problem message.
     */
    public void loadCurrency(){

        new GetCurrencyInfoTask2(this, false) {

            @Override
            public void OnApiResult (int responseCode, int statusCode, String failReason){

                if (statusCode==1) {
                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();
                    String my_currency_id=taskItems.getOfferCurrency();
                    Log.e("OfferCurrency_quote",taskItems.getOfferCurrency());
                    AccountTable table = AccountTable.getRowById(1L);
                    table.preferredCurrency=taskItems.getOfferCurrency();
                    table.save();
                    for (int i = 0; i < currency_id.length; i++) {
                        if (currency_id[i].equals(my_currency_id)) {
                            currency_select.setText(currency_code[i]+" ("+currency_symbol[i]+")");
                            break;
                        }
                    }
                } else {
                    if (failReason != null) {

                        if(failReason.equals("")){
                            PopUpMsg.ServerMsg(ConfirmQuoteActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }else {
                            PopUpMsg.ServerMsg(ConfirmQuoteActivity.this, getString(R.string.alert), failReason);
                        }

                    } else {
                        PopUpMsg.ServerMsg(ConfirmQuoteActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }


            }
        }.callApi();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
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
