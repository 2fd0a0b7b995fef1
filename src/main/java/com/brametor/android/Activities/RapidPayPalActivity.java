/*
 * Base activity for buying a product through the PayPal Android SDK. Subclasses supply the layout
 * and fill my_price, my_desc and optionally my_currency before calling onBuyPressed, then receive
 * the server's PaymentInfo. onCreate calls configureLayout and starts PayPalService with a shared
 * configuration, which onStop stops. On a confirmed payment, onActivityResult parses the amount
 * and the proof-of-payment id, and sendToServer posts them with MyApplication.product_id. A server
 * status of 1 passes the result to onCompletedPurchase and finishes the activity; any other status
 * shows a message.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.model.rapidPro.PurchaseInfo;
import com.brametor.android.task.payment.PostPaymentTask;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.math.BigDecimal;

public abstract class RapidPayPalActivity extends AppCompatActivity {

    /**
     * Whole-number amount and proof-of-payment id, set in onActivityResult and sent by
     * sendToServer.
     */
    int cost;
    String ref;
    Context ctx;
    public String my_currency = "USD";

    // Paypal
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    //    Sandbox
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;

    private static final String TAG = "PayPal Payment";

    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * One static configuration shared by the service start and every payment request, so both use
     * the same environment and client id.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID);

    PaymentInfo paymentInfo;
    public String my_desc;
    public String my_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        ctx = getApplicationContext();
        // Subclass hook, called once here after ctx is set and before the PayPal service starts.
        configureLayout();

        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        // Starts the PayPal service with the same configuration; onStop stops it again.
        startService(intent);
    }

    /**
     * Serialises a PurchaseInfo holding the product id, method 1, the truncated amount and the
     * reference, then posts it. The callback reads StatusCode, paymentInfo and error from the
     * finished task.
     */
    public void sendToServer() {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setProductId(MyApplication.product_id);
        purchaseInfo.setPaymentMethod(1); //1-paypal
        purchaseInfo.setAmount(cost);
        purchaseInfo.setReference(ref);
        new PostPaymentTask(ctx, true, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(AsyncTask task) {

                // Only status 1 counts as success. The activity finishes right after the subclass
                // callback returns.
                if (((PostPaymentTask) task).StatusCode == 1) {

                    paymentInfo = ((PostPaymentTask) task).paymentInfo;
                    onCompletedPurchase(paymentInfo);


                    RapidPayPalActivity.this.finish();

                } else {
                    /**
                     * fail case
                     */
                    String errMsg = ((PostPaymentTask) task).error;
                    // A null error and an empty one both fall back to the network-problem text.
                    if (errMsg != null) {
                        if (!errMsg.equals("")) {
                            PopUpMsg.ServerMsg(ctx, getString(R.string.alert), errMsg);
                        } else {
                            PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    } else {
                        PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }


            }
        }).execute(JsonUtil.toJson(purchaseInfo));

    }

    /**
     * Receives the server's PaymentInfo after a status-1 response, just before this activity
     * finishes.
     */
    public abstract void onCompletedPurchase(PaymentInfo paymentInfo);

    public void onBuyPressed() {
        // my_price must hold decimal text such as 9.99. BigDecimal throws NumberFormatException on
        // other text and NullPointerException on null.
        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE, my_price, my_currency, my_desc);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    private PayPalPayment getThingToBuy(String paymentIntent, String quoteAmount, String currency, String itemName) {
        // PayPalPayment takes amount, currency code, item description and payment intent, in that
        // order.
        return new PayPalPayment(new BigDecimal(quoteAmount), currency, itemName, paymentIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                // Without a confirmation object nothing is parsed or posted.
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));

                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));
                        Log.i(TAG, "amount = " + confirm.getPayment().getAmountAsLocalizedString());

                        Log.i(TAG, "id:" + confirm.getProofOfPayment().toJSONObject().getString("id"));
                        // The localized amount's currency prefix is stripped before parsing. "$
                        // 12.50" becomes "12.50", parseDouble gives 12.5, and the int cast
                        // truncates it to 12.
                        String amount = confirm.getPayment().getAmountAsLocalizedString();
                        if (amount.contains("$")) {
                            amount = amount.replace("$ ", "");
                        } else if (amount.contains("USD")) {
                            amount = amount.replace("USD ", "");
                        }
                        cost = (int) Double.parseDouble(amount);
                        ref = confirm.getProofOfPayment().toJSONObject().getString("id");

                        // The post runs asynchronously, so the toast below appears before the
                        // server's answer is known.
                        sendToServer();

                        Toast.makeText(getApplicationContext(), "Congratulation, Your transaction has been successful delivered.", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(
                        TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops the PayPal service whenever the activity is no longer visible; it is restarted
        // only by onCreate.
        stopService(new Intent(this, PayPalService.class));
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Called from onCreate after super.onCreate; subclasses set up their content and views here.
     */
    public abstract void configureLayout();
}
