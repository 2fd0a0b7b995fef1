/*
 * Shows one purchasable package from a parcelled list, picked by an index passed in the intent,
 * and hands its price and identity on to the payment options screen. onCreate binds views, colours
 * the screen with changeColor, then reads the index, currency and package extras in that order.
 * The index has to be read first because the title, description, button text and click handler all
 * look up the item at that index. The click handler also writes the price and product id into
 * static fields of MyApplication before starting the next activity.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.utilities.TextUtil;

public class SponsorItemActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)Toolbar toolbar;
    @BindView(R.id.pro_background)RelativeLayout background;
    @BindView(R.id.buyButton)Button buyButton;
    @BindView(R.id.webview)WebView webView;
    /**
     * Index into paymentInfo's item list; it stays 0 when no POSITION extra is given. It must be a
     * valid index into that list or every lookup below throws.
     */
    int position = 0;

    RapidproInfo paymentInfo;
    String currency;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_item);
        // ButterKnife.bind must run before any bound field is used, including inside changeColor.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Grey default; updateUI below replaces it when a POSITION extra is present.
        changeColor("#b7b7b7");


        webView.getSettings().setJavaScriptEnabled(true);

        // Hardware layer from KitKat on, software layer on older releases.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType( View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            webView.setLayerType( View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebChromeClient(new WebChromeClient());

        if(getIntent().hasExtra("POSITION")){
            position = getIntent().getIntExtra("POSITION", 0);
            updateUI(position);
        }

        if (getIntent().hasExtra("CURRENCY")) {
            currency = getIntent().getStringExtra("CURRENCY");
        }

        if (getIntent().hasExtra("PACKAGE_INFO")) {
            paymentInfo = getIntent().getParcelableExtra("PACKAGE_INFO");

            getSupportActionBar().setTitle(getString(R.string.get)+" "+paymentInfo.getItems().get(position).getName());
            // The item description is loaded as HTML markup, not as plain text.
            webView.loadDataWithBaseURL(null, paymentInfo.getItems().get(position).getDescription(),
                    "text/html", "UTF-8", null);

            // Two-line button label: for example, an item named Gold at 9.99 with currency USD
            // gives a bold "<get> Gold" line over "USD 9.99". currency comes from its own extra
            // and is set only if that extra exists.
            Spanned htmlBtn = TextUtil.fromHtml("<b>"+getString(R.string.get)+" "+paymentInfo.getItems().get(position).getName()+"</b>" +
                    "<br/>"+currency+" "+paymentInfo.getItems().get(position).getPrice());

            buyButton.setText(htmlBtn);


            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Prepending "" turns price and id into strings by concatenation, whatever
                    // their declared types.
                    MyApplication.price = ""+paymentInfo.getItems().get(position).getPrice();
                    MyApplication.product_id = ""+paymentInfo.getItems().get(position).getId();
                    String product_info = paymentInfo.getItems().get(position).getName();

                    Intent i = new Intent(getApplicationContext(), PaymentOptionsActivity.class);
                    i.putExtra("PRODUCT_PRICE", paymentInfo.getItems().get(position).getPrice());
                    i.putExtra("PRODUCT_DESC", paymentInfo.getItems().get(position).getName());
                    i.putExtra("PRODUCT_CURRENCY", currency);
                    i.putExtra("PRODUCT_NAME_N_DESC", paymentInfo.getItems().get(position).getDescription());
                    i.putExtra("PRODUCT_TYPE", "package");
                    startActivity(i);

                }
            });

        }



    }

    /**
     * Maps index 0, 1 and 2 to three fixed colours. Any other index, including a negative one,
     * falls back to the same grey as index 0.
     */
    private void updateUI(int position){
        switch (position){
            case 0:
                changeColor("#b7b7b7");
                break;
            case 1:
                changeColor("#DAA520");
                break;
            case 2:
                changeColor("#4d4d4d");
                break;
            default:
                changeColor("#b7b7b7");
                break;
        }
    }

    /**
     * Parses a "#RRGGBB" string and paints the page background and buy button. From Lollipop on it
     * also colours the action bar, status bar and navigation bar. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public void changeColor(String color){

        background.setBackground(new ColorDrawable(Color.parseColor(color)));
        buyButton.setBackground(new ColorDrawable(Color.parseColor(color)));

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            getWindow().setStatusBarColor(Color.parseColor(color));
            getWindow().setNavigationBarColor(Color.parseColor(color));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, acts as Back.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }


}
