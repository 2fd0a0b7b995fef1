/*
 * Shows a completed purchase: the days remaining, the subscription and expiry dates, and the
 * payment reference, all taken from a PaymentInfo passed in the "PURCHASE_INFO" extra. onCreate
 * sets up the theme, binds the four text views, reads the extra and calls init, which formats the
 * dates and fills the views.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.ThemeHelper;

public class RapidProPostActivity extends AppCompatActivity implements ConstantUtil {

    TextView payment_ref, subscription_date, expire_date, rapidPro_days;
    PaymentInfo paymentInfo;
    int days_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, the point by which a theme must be in
        // place for the inflated views to use it.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rapidPro_days = (TextView) findViewById(R.id.rapidpro_days);
        subscription_date = (TextView) findViewById(R.id.subscription_date);
        expire_date = (TextView) findViewById(R.id.expire_date);
        payment_ref = (TextView) findViewById(R.id.payment_ref);

        if (getIntent().hasExtra("PURCHASE_INFO")) {
            // When the extra is absent, paymentInfo keeps its default of null.
            paymentInfo = getIntent().getParcelableExtra("PURCHASE_INFO");
        }

        init();
    }

    /**
     * The day count runs from the current date to the expiry, read with the "yyyy/MM/dd HH:mm:ss"
     * pattern, and is inserted into the rapidpro_ending_days format string. Both dates are shown
     * as "dd LLLL yyyy": day, full month name, year.
     */
    private void init() {
        String expired = DateUtils.getDifferenceDays2(DateUtils.getCurrentDate(),
                DateUtils.convertToNormalTimezone(paymentInfo.getExpireDate(), "yyyy/MM/dd HH:mm:ss"));

        rapidPro_days.setText(String.format(getString(R.string.rapidpro_ending_days), expired));
        subscription_date.setText(DateUtils.convertToNormalTimezone(paymentInfo.getSubscriptionDate(), "dd LLLL yyyy"));
        expire_date.setText(DateUtils.convertToNormalTimezone(paymentInfo.getExpireDate(), "dd LLLL yyyy"));
        payment_ref.setText(paymentInfo.getReference());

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
        // Any menu item goes back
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
