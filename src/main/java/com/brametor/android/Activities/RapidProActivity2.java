/*
 * Concrete subscription screen built on RapidPayPalActivity. configureLayout inflates the layout,
 * binds the text views and button, and fills them from cached product JSON: the first item's
 * description holds a nested "rapidInfo" object with the display texts. buyClick copies that
 * item's price and a fixed description into the inherited fields, then starts the PayPal flow.
 * When a purchase completes, the account row is marked pro-verified, the payment info is stored,
 * and the post-purchase screen opens.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.rapidPro.Items;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.model.rapidPro.ProductInfo;
import com.brametor.android.model.rapidPro.RapidInfo;
import com.brametor.android.utilities.JsonUtil;

import org.json.JSONObject;

public class RapidProActivity2 extends RapidPayPalActivity implements ConstantUtil {

    Context ctx;

    MyApplication globV;
    ProductInfo productInfo;

    RelativeLayout progress_bar_layout;

    Button subscribeBtn;

    TextView h1_1,
            h1_2,
            h2_1,
            h2_2,
            h2_3,
            h2_4,
            h3_1,
            h3_2,
            h3_3;

    @Override
    public void configureLayout() {
        setContentView(R.layout.activity_payment2);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = getApplicationContext();
        // The cast requires the application object to be a MyApplication.
        globV = ((MyApplication) ctx);

        progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
        // The progress overlay stays up until init finishes; init hides it whether or not parsing
        // succeeds.
        progress_bar_layout.setVisibility(View.VISIBLE);

        subscribeBtn = (Button) findViewById(R.id.buyButton);
        h1_1 = (TextView) findViewById(R.id.h1_1);
        h1_2 = (TextView) findViewById(R.id.h1_2);
        h2_1 = (TextView) findViewById(R.id.h2_1);
        h2_2 = (TextView) findViewById(R.id.h2_2);
        h2_3 = (TextView) findViewById(R.id.h2_3);
        h2_4 = (TextView) findViewById(R.id.h2_4);
        h3_1 = (TextView) findViewById(R.id.h3_1);
        h3_2 = (TextView) findViewById(R.id.h3_2);
        h3_3 = (TextView) findViewById(R.id.h3_3);

        init();


    }

    @Override
    public void onCompletedPurchase(PaymentInfo paymentInfo) {


        // The verified flag is stored as the string "1" on the account row with id 1.
        final AccountTable accountTable = AccountTable.getRowById(1L);
        accountTable.proVerified = "1";
        accountTable.save();

        // The payment info is kept in application state as a JSON string.
        globV.setRapidProInfo(JsonUtil.toJson(paymentInfo));

        Intent intent = new Intent(RapidProActivity2.this, RapidProPostActivity.class);
        intent.putExtra("PURCHASE_INFO", paymentInfo);
        startActivity(intent);
    }

    private void init() {


        try {

            productInfo = (ProductInfo) JsonUtil.toModel(globV.getProductInfo(), ProductInfo.class);

            // Only the first item is used, and its id goes into the shared static product_id.
            MyApplication.product_id = ((Items) productInfo.getItems().get(0)).getId();

            // the item description holds the subscription texts as JSON
            JSONObject json = new JSONObject(((Items) productInfo.getItems().get(0)).getDescription());

            // The description must be JSON with a "rapidInfo" object, or this throws and the catch
            // skips the rest.
            String rapidInfo = json.getJSONObject("rapidInfo").toString();


            RapidInfo info = (RapidInfo) JsonUtil.toModel(rapidInfo, RapidInfo.class);


            // h1 needs at least 2 entries, h2 at least 4 and h3 at least 3; a shorter list throws.
            h1_1.setText((CharSequence) info.getH1().get(0));
            h1_2.setText((CharSequence) info.getH1().get(1));

            h2_1.setText((CharSequence) info.getH2().get(0));
            h2_2.setText((CharSequence) info.getH2().get(1));
            h2_3.setText((CharSequence) info.getH2().get(2));
            h2_4.setText((CharSequence) info.getH2().get(3));

            h3_1.setText((CharSequence) info.getH3().get(0));
            h3_2.setText((CharSequence) info.getH3().get(1));
            h3_3.setText((CharSequence) info.getH3().get(2));

            // The buy button appears only when every text was set, so any parsing failure leaves
            // it hidden.
            subscribeBtn.setVisibility(View.VISIBLE);

        } catch (Exception e) {

            e.printStackTrace();
        }



        progress_bar_layout.setVisibility(View.GONE);
    }

    public void onDismiss(View v) {

        finish();


    }

    public void buyClick(View v) {


        // Requires productInfo from init; a price of 4.99 becomes "4.99" through string
        // concatenation.
        my_price = "" + ((Items) productInfo.getItems().get(0)).getPrice();
        my_desc = getString(R.string.rapidpro_subscribe_desc);

        onBuyPressed();

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every menu item, not only home, acts as back.
        super.onBackPressed();


        return true;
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
