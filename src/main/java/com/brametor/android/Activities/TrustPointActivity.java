/*
 * Shows a user's trust score and which of seven verifications they hold, all read from intent
 * extras. onCreate turns the whole about text into an underlined link that opens the trust-points
 * explanation page through TipsWindow. It then sets the title from the score and shows one tick
 * for each verification flag whose value is 1. When the score is zero, a "no trust points" panel
 * appears, with wording that depends on the IS_USER_TRUST_POINT flag; tapping its text opens the
 * same explanation page.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

public class TrustPointActivity extends AppCompatActivity implements ConstantUtil{

    ImageView tick1,tick2,tick3,tick4,tick5,tick6,tick7;
    int trustPoint,maxTrustPoint;
    RelativeLayout no_trust_point_layout;
    /**
     * Each flag counts as verified only when it equals 1; an absent extra leaves it at 0.
     */
    int FacebookVerified,EmailVerified,PhoneVerified,GoogleVerified,IdVerified,BusinessVerified,ProVerified;
    boolean isUserTrustPoint = false;
    TextView zero_trust_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper helper = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust_points);

        SpannableString ss = new SpannableString(getString(R.string.about_trust_point));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                TipsWindow.setWebView(TrustPointActivity.this, "http://app.example/what-is-trustpoints/", getString(R.string.what_are_trust_point), true);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // The span covers the full string, so a tap anywhere on the text opens the page. The
        // LinkMovementMethod set below is what lets the span receive clicks.
        ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView)findViewById(R.id.trust_point_tips);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        zero_trust_point = (TextView)findViewById(R.id.zero_trust_point);

        // MAX_TRUST_POINT is read only together with TRUST_POINT. For example, 3 and 7 give a
        // title of the form "3 out of 7 trust points" in the app's strings. Without TRUST_POINT,
        // the title and Up arrow are left unset and trustPoint stays 0.
        if(getIntent().hasExtra("TRUST_POINT")){
            trustPoint = getIntent().getIntExtra("TRUST_POINT", 0);
            maxTrustPoint = getIntent().getIntExtra("MAX_TRUST_POINT", 0);
            getSupportActionBar().setTitle(trustPoint+" "+getString(R.string.out_of)+" "+maxTrustPoint+" "+getString(R.string.trust_points));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if(getIntent().hasExtra("IS_FACEBOOK_VERIFY")){
            FacebookVerified = getIntent().getIntExtra("IS_FACEBOOK_VERIFY", 0);
        }

        if(getIntent().hasExtra("IS_EMAIL_VERIFY")){
            EmailVerified = getIntent().getIntExtra("IS_EMAIL_VERIFY", 0);
        }

        if(getIntent().hasExtra("IS_PHONE_VERIFY")){
            PhoneVerified = getIntent().getIntExtra("IS_PHONE_VERIFY", 0);
        }

        if(getIntent().hasExtra("IS_GOOGLE_VERIFY")){
            GoogleVerified = getIntent().getIntExtra("IS_GOOGLE_VERIFY", 0);
        }

        if(getIntent().hasExtra("IS_ID_VERIFY")){
            IdVerified = getIntent().getIntExtra("IS_ID_VERIFY", 0);
        }

        if(getIntent().hasExtra("IS_BUSINESS_VERIFY")){
            BusinessVerified = getIntent().getIntExtra("IS_BUSINESS_VERIFY", 0);
        }

        if(getIntent().hasExtra("IS_PRO_VERIFY")){
            ProVerified = getIntent().getIntExtra("IS_PRO_VERIFY", 0);
        }

        if(getIntent().hasExtra("IS_USER_TRUST_POINT")){
            isUserTrustPoint = getIntent().getBooleanExtra("IS_USER_TRUST_POINT", false);
        }

        no_trust_point_layout = (RelativeLayout)findViewById(R.id.no_trust_point);
        // This local refers to the same view as the field found above, and the code below uses the
        // local.
        TextView zero_trust_point = (TextView)findViewById(R.id.zero_trust_point);

        // Hidden first, so it appears only in the zero-score case below.
        no_trust_point_layout.setVisibility(View.GONE);

        tick1 = (ImageView)findViewById(R.id.tick1);
        tick2 = (ImageView)findViewById(R.id.tick2);
        tick3 = (ImageView)findViewById(R.id.tick3);
        tick4 = (ImageView)findViewById(R.id.tick4);
        tick5 = (ImageView)findViewById(R.id.tick5);
        tick6 = (ImageView)findViewById(R.id.tick6);
        tick7 = (ImageView)findViewById(R.id.tick7);

        // tick1 to tick7 follow the order Facebook, email, phone, Google, ID, business, pro.
        setTick(FacebookVerified,tick1);
        setTick(EmailVerified,tick2);
        setTick(PhoneVerified,tick3);
        setTick(GoogleVerified,tick4);
        setTick(IdVerified,tick5);
        setTick(BusinessVerified,tick6);
        setTick(ProVerified,tick7);

        // Also true when no TRUST_POINT extra was given. The panel keeps its default text unless
        // IS_USER_TRUST_POINT was true, which swaps in a different string.
        if(trustPoint == 0){

            if(isUserTrustPoint){
                zero_trust_point.setText(R.string.no_trust_point_user_layout);
            }

            no_trust_point_layout.setVisibility(View.VISIBLE);
        }

        zero_trust_point.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                TipsWindow.setWebView(TrustPointActivity.this, "http://app.example/what-is-trustpoints/", getString(R.string.what_are_trust_point), true);

            }
        });

    }

    /**
     * Any value other than 1, such as 0 or 2, hides the tick with GONE, so it takes no layout
     * space.
     */
    private void setTick(int b, ImageView tick){
        if(b==1){
            tick.setVisibility(View.VISIBLE);
        }else{
            tick.setVisibility(View.GONE);
        }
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
    protected void onStop() {
        super.onStop();
        // Only a request to the runtime to collect garbage; it may do nothing.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
