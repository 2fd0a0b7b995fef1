/*
 * Abstract base screen for buying a product through the PayPal SDK and reporting the result to the
 * app's server. onCreate reads price, currency and description from the launching intent, starts
 * the PayPal service and begins an asynchronous country lookup that fills country_id. onBuyPressed
 * opens the PayPal payment screen, and onActivityResult takes the proof-of-payment id into ref.
 * That id then goes either to the provider task (when MyApplication.fromRequestChat is set) or to
 * the subclass through serverProcess. Subclasses supply the layout and completion handling through
 * the abstract hooks, and may set my_price and my_desc before calling onBuyPressed.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.molpay.molpayxdk.MOLPayActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.task.GetPaymentTokenTask;
import com.brametor.android.task.PaymentToProviderTask;
import com.brametor.android.task.PurchaseRapidProTask;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import java.math.BigDecimal;
import java.util.HashMap;

public abstract class RapidPayPalActivity2 extends AppCompatActivity implements ConstantUtil {

    /**
     * Sent as a string to the purchase task, so the default 1 goes to the server as "1".
     */
    public int payment_method = 1;

    private final static String TAG = "PayPal Payment";

    /**
     * Matched in onActivityResult to tell PayPal results apart from the 9999 request.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * my_price must parse as a BigDecimal when a payment is built (for example "9.99"), or
     * getThingToBuy throws NumberFormatException.
     */
    public  String my_price;
    public  String my_currency;
    public  String my_desc;

    private static final String CONFIG_ENVIRONMENT = "live";

    // note that these credentials will differ between live & sandbox environments.
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * One static configuration is passed both to the service in onCreate and to each payment
     * intent in onBuyPressed.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID);

    int cost;

    /**
     * Stays null until the country lookup callback finds a matching name, and remains null if none
     * matches.
     */
    public String country_id;
    String[] country_ids;
    String[] country_name;

    String ref;

    CountryInfoJson2 countryInfoJson;

    RapidproPaymentInfo paymentInfo;
    String referrer;
    Context ctx;


    /**
     * Never reset, so the no-argument sendToServer makes at most four attempts over the activity's
     * life.
     */
    private int retry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);

        ctx = getApplicationContext();
        // The subclass hook runs before the intent extras are read, so configureLayout cannot rely
        // on my_price, my_currency or my_desc from the intent.
        configureLayout();


        // Without PRODUCT_CURRENCY, none of the three fields is read, so they stay null unless a
        // subclass sets them.
        if (getIntent().hasExtra("PRODUCT_CURRENCY")) {
            my_price = getIntent().getStringExtra("PRODUCT_PRICE");

            // sandbox payments are always made in USD
            my_currency = CONFIG_ENVIRONMENT.equals("sandbox") ? "USD" : getIntent().getStringExtra("PRODUCT_CURRENCY");
            my_desc = getIntent().getStringExtra("PRODUCT_DESC");

        }


        // The two arrays are treated as parallel: the name at index i belongs to the id at index
        // i.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);


        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);

        // The lookup is asynchronous, so country_id may still be null if a purchase is sent before
        // the callback runs.
        callCountryInfo();


    }

    public void callCountryInfo() {
        new GetCountryInfoTask(RapidPayPalActivity2.this, false) {
            @Override
            public void OnApiResult(int reqTask, int resCode, String result) {
                if (resCode == 1) {
                    countryInfoJson = getJson();


                    // Exact, case-sensitive match, and the first match wins; if the name equals
                    // country_name[3], country_id becomes country_ids[3].
                    for (int i = 0; i < country_name.length; i++){

                        if (country_name[i].equals(countryInfoJson.getCountry_name())){
                            country_id = country_ids[i];
                            break;
                        }
                    }

                } else {
                    {
                        // Log.e rejects a null message, so the try keeps a null failure result
                        // from crashing the callback.
                        try {
                            Log.e("Failreaseon", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }.callApi();
    }

    public void sendToServer(){

        new PurchaseRapidProTask(RapidPayPalActivity2.this,true) {

            @Override
            public void OnApiResult(int reqTask, int resCode, String result) {
                if (resCode == 1) {

                    // On success the task's parsed payment info goes to the subclass before the
                    // screen closes.
                    onCompletedPurchase(getPaymentInfo());

                    finish();
                } else {

                    // A null and an empty result both fall back to the generic network message.
                    if (result != null) {
                        if (!result.equals("")) {
                            PopUpMsg.ServerMsg(ctx, getString(R.string.alert), result);
                        } else
                            PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                    } else
                        PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));

                    // Each failure shows an alert and resends. The counter goes 0→1→2→3 over three
                    // retries, and the fourth failure shows the final message instead.
                    if (retry < 3) {
                        retry++;
                        sendToServer();
                    } else {
                        PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.payment_attempt_failed));
                    }
                }
            }
        }.callApi(
                referrer,
                String.valueOf(payment_method),
                my_price,
                country_id, ref,
                MyApplication.product_id);
    }

    /**
     * Requires my_desc to be non-null, since it is lower-cased for the token request. On success
     * it stores country and price in the static application fields, then opens the checkout web
     * view.
     */
    public void getPaymentToken(){

        new GetPaymentTokenTask(RapidPayPalActivity2.this,true) {

            @Override
            public void OnApiResult(int reqTask, int resCode, String result) {
                if (resCode == 1) {


                    MyApplication.countryId = country_id;
                    MyApplication.price = my_price;

                    TipsWindow.setWebView(
                            RapidPayPalActivity2.this,
                            "https://www.sandbox.paypal.com/",
                            "Express Checkout",
                            false);

                } else {
                    if (result != null){
                        PopUpMsg.ServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), result);
                    } else PopUpMsg.ServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(
                my_currency,
                my_price,
                my_desc.toLowerCase());
    }



    public void onBuyPressed() {
        // my_price fills the parameter named qty, which getThingToBuy uses as the payment amount.
        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE, my_price, my_currency, my_desc);

        Intent intent = new Intent(this, com.paypal.android.sdk.payments.PaymentActivity.class);
        intent.putExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        // The result comes back to onActivityResult under REQUEST_CODE_PAYMENT.
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);


    }


    //MOLPAY
    public void onMolBuy() {

        //Add mandatory payment fields here
        HashMap<String, Object> paymentDetails = new HashMap<String, Object>();
        paymentDetails.put("mp_amount", "1.10");
        paymentDetails.put("mp_username", "username");
        paymentDetails.put("mp_password", "password");
        paymentDetails.put("mp_merchant_ID", "merchantid");
        paymentDetails.put("mp_app_name", "appname");
        paymentDetails.put("mp_verification_key", "vkey123");
        paymentDetails.put("mp_order_ID", "orderid123");
        paymentDetails.put("mp_currency", "MYR");
        paymentDetails.put("mp_country", "MY");
        Intent molpay = new Intent(this, MOLPayActivity.class);
        molpay.putExtra("paymentDetails", paymentDetails);
        // The result returns under request code 9999, and onActivityResult only logs it.
        startActivityForResult(molpay, 9999);

    }

    /**
     * The qty argument becomes the payment amount; "12.50" with "USD" gives a sale of 12.50 USD
     * for itemName.
     */
    private PayPalPayment getThingToBuy(String paymentIntent, String qty, String currency, String itemName) {
        return new PayPalPayment(new BigDecimal(qty), currency, itemName, paymentIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {

            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                // A missing confirmation ends handling silently, with no server call.
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));

                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));
                        Log.i(TAG, "amount = " + confirm.getPayment().getAmountAsLocalizedString());

                        Log.i(TAG, "id:"+confirm.getProofOfPayment().toJSONObject().getString("id"));
                        Log.i(TAG, "transaction id:"+confirm.getProofOfPayment().getTransactionId());

                        // ref is read only after the logging above succeeds. If that logging
                        // throws, the catch block runs with ref unchanged, possibly null.
                        ref = confirm.getProofOfPayment().toJSONObject().getString("id");

                        // The request-chat flow reports the id to the provider and returns it to
                        // the caller; any other flow is handed to the subclass.
                        if (MyApplication.fromRequestChat){
                            sendToServer(ref);
                        } else {
                            serverProcess();
                            Toast.makeText(getApplicationContext(), "Thanks for sponsoring us. Please enjoy sponsored features", Toast.LENGTH_LONG).show();
                        }



                    } catch (Exception e) {

                        // Repeats the success dispatch so a failure while reading the confirmation
                        // JSON still completes the purchase flow.
                        if (MyApplication.fromRequestChat){
                            sendToServer(ref);
                        } else {
                            serverProcess();
                            Toast.makeText(getApplicationContext(), "Thanks for sponsoring us. Please enjoy sponsored features", Toast.LENGTH_LONG).show();
                        }

                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == com.paypal.android.sdk.payments.PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }else if (requestCode == 9999){
            if(resultCode==Activity.RESULT_OK) {
                String transaction = data.getStringExtra("transactionResult");
                Log.d("MOLPAY", "MOLPay result = " + transaction);

            }
        }
    }


    /**
     * Unlike the no-argument overload, this one never retries. It sends the literal method "1" and
     * the SIM's country instead of country_id, and on success returns the token to the caller
     * through setResult.
     */
    public void sendToServer(final String token){
        new PaymentToProviderTask(this,true) {

            @Override
            public void OnApiResult(int reqTask, int resCode, String result) {
                if (resCode == 1) {

                    Intent i = new Intent();

                    i.putExtra("PAYMENT_REFERENCE_ID", token);

                    setResult(Activity.RESULT_OK, i);
                    finish();
                } else {

                    if (result != null){
                        if (!result.equals("")){
                            PopUpMsg.ServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), result);
                        } else PopUpMsg.ServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }  else PopUpMsg.ServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), getString(R.string.network_problem));

                }
            }
        }.callApi(
                MyApplication.jobId,
                "1",
                my_price,
                SimCardUtil.getMobileCountryID(getApplicationContext()),
                token);


    }

    @Override
    protected void onStop() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        // Stops the service that onCreate started; onCreate does not run again when the activity
        // only restarts.
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Called from onCreate before the intent extras are read.
     */
    public abstract void configureLayout();
    /**
     * Called when the purchase task succeeds, just before finish.
     */
    public abstract void onCompletedPurchase(RapidproPaymentInfo info);
    public abstract void onCompletedPurchase(CreditPaymentInfo info);
    /**
     * Called after a confirmed PayPal payment outside the request-chat flow.
     */
    public abstract void serverProcess();



}
