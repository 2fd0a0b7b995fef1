/*
 * Shows an offer the user is about to accept and starts a PayPal payment for it. The offer arrives
 * as a parcelable ResponseItems under the PAYMENT_INFO extra; init fills the views from it and
 * wires the buttons. Confirming calls PaymentRequestorApi with the offer id and, on success, opens
 * the returned PayPal URL in a web view and closes this screen. Without the extra, init never
 * runs, so the views stay blank and the pay button has no handler.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.task.PaymentRequestorApi;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;

public class ConfirmPaymentActivity extends AppCompatActivity implements ConstantUtil {
    TextView bizName;
    TextView price, currency, desc, faq, tnc;
    Button payBtn;


    /**
     * Set only from the intent extra; every handler wired in init reads it.
     */
    ResponseItems responseItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payment);

        getSupportActionBar().setTitle("Confirm your hire");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bizName = (TextView) findViewById(R.id.bizname);
        price = (TextView) findViewById(R.id.price_offer);
        currency = (TextView) findViewById(R.id.currency);
        desc = (TextView) findViewById(R.id.desc);
        faq = (TextView) findViewById(R.id.faq);
        tnc = (TextView) findViewById(R.id.tnc);
        payBtn = (Button) findViewById(R.id.pay_btn);

        if (getIntent().hasExtra("PAYMENT_INFO")) {
            responseItems = (ResponseItems) getIntent().getParcelableExtra("PAYMENT_INFO");
            init();
        }
    }

    private void init() {
        bizName.setText(responseItems.getServiceInfo().getUserServiceName());
        // Concatenating with an empty string turns the amount into text whatever its type.
        price.setText("" + responseItems.getOfferAmount());
        currency.setText(CurrencyUtil.getCurrencyPlusId(ConfirmPaymentActivity.this, responseItems.getOfferCurrency()));
        desc.setText(responseItems.getOfferDescription());
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The label is the currency text from CurrencyUtil followed by the amount and a fixed
        // suffix; for an amount of 250 it ends in "250 | Confirm Hire".
        payBtn.setText(CurrencyUtil.getCurrencyPlusId(ConfirmPaymentActivity.this, responseItems.getOfferCurrency()) + responseItems.getOfferAmount() + " | Confirm Hire");
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callPaymentApi();
            }
        });

        tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOptions();
            }
        });

    }
    /**
     * Requests a payment for this offer's id. On status 1 the payment URL held by the task is
     * shown in a web view titled with the business name, and finish closes this screen right after
     * opening it. Other statuses show the server's reason, or a short toast when there is none.
     */
    public void callPaymentApi(){

        new PaymentRequestorApi(this, true) {
            @Override
            public void OnApiResult (int responseCode, int statusCode, String failReason){

                if (statusCode==1) {

                    Log.e("URL",""+getPaypal_mobile_url());
                    TipsWindow.setWebView(ConfirmPaymentActivity.this,paypal_mobile_url, "Paypal Payment to "+responseItems.getServiceInfo().getUserServiceName(),false);

                    finish();

                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(ConfirmPaymentActivity.this, getString(R.string.alert), failReason);
                    } else {
                        Toast.makeText(ctx,"Something went wrong",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }.callApi(responseItems.getId());

    }

    /**
     * Lists the terms, cancellation and refund entries and matches the tapped label against the
     * same string resources.
     */
    private void selectOptions() {
        final CharSequence[] options = {getString(R.string.term_of), getString(R.string.cancel_policy), getString(R.string.refund_policy)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals(getString(R.string.term_of))) {
                } else if (options[item].equals(getString(R.string.cancel_policy))) {
                } else if (options[item].equals(getString(R.string.refund_policy))) {
                }
            }
        });

        builder.show();
    }


    /**
     * Any options item, including the up arrow, is treated as back.
     */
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
