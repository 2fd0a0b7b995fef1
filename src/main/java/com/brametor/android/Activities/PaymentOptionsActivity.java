package com.brametor.android.Activities;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;

/**
 * Pays for what the caller describes (PRODUCT_PRICE, PRODUCT_CURRENCY, PRODUCT_DESC) with PayPal
 * or MOLPay. A Premium purchase counts only once the server has confirmed the payment; a payment
 * to a provider (MyApplication.fromRequestChat) returns RESULT_OK to the chat.
 */
public class PaymentOptionsActivity extends RapidPayPalActivity2 {

    @Override
    public void configureLayout() {
        setContentView(R.layout.activity_payment_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String desc = getIntent().getStringExtra("PRODUCT_NAME_N_DESC");
        ((TextView) findViewById(R.id.payment_desc)).setText(desc != null ? desc : getIntent().getStringExtra("PRODUCT_DESC"));
        ((TextView) findViewById(R.id.payment_price)).setText(getIntent().getStringExtra("PRODUCT_CURRENCY") + " " + getIntent().getStringExtra("PRODUCT_PRICE"));

        findViewById(R.id.btnPaypal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_method = 1;
                onBuyPressed();
            }
        });
        findViewById(R.id.btnMolpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_method = 2;
                onMolBuy();
            }
        });
    }

    @Override
    public void serverProcess() {
        sendToServer();
    }

    @Override
    public void onCompletedPurchase(RapidproPaymentInfo info) {
        AccountTable account = AccountTable.getRowById(1L);
        account.proVerified = "1";
        account.save();
        MyApplication.updateMyProfile = true;
    }

    @Override
    public void onCompletedPurchase(CreditPaymentInfo info) {
        MyApplication.updateMyProfile = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        // The chat sets this just before opening payment; it must not turn a later purchase into
        // a payment to a provider.
        MyApplication.fromRequestChat = false;
        super.onDestroy();
    }
}
