/*
 * Collects and saves a phone number, then routes to the next required step. onCreate fills in the
 * country from the SIM and clears MyApplication.selectedCountry, and onResume shows any country
 * selected since then. The Next button validates the number before save sends it through
 * AccountEditTask3. On success, next either returns RESULT_OK to a request form or opens the next
 * listing screen and finishes.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Asks for the phone number an account needs before it can post a request or list a service,
 * and saves it to the account. For a request (checkEmailPhoneForRequest) it returns RESULT_OK to
 * the form; otherwise it goes on to the next listing step: email, about me (when the disclaimer
 * passed about_me and it is empty), then the category list.
 */
public class PhoneForceActivity extends AppCompatActivity {

    TextView txtCountry;
    EditText txtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_force);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_your_phone);

        txtCountry = (TextView) findViewById(R.id.txtCountry);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        SimCardUtil.setMobileCountry(getApplicationContext(), txtCountry);
        // Only a country picked on this screen replaces the SIM country.
        MyApplication.selectedCountry = null;
        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhoneForceActivity.this, CountrySelectActivity.class));
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: text that is empty after trimming gives enter_phone, then
                // any space gives enter_phone_space. The space test uses the untrimmed text, so a
                // leading space as in " 12345" also fails.
                if (txtPhone.getText().toString().trim().equals(""))
                    txtPhone.setError(getString(R.string.enter_phone));
                else if (txtPhone.getText().toString().contains(" "))
                    txtPhone.setError(getString(R.string.enter_phone_space));
                else
                    save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, when the field is still null, so the SIM country
        // stays until a selection is made.
        if (MyApplication.selectedCountry != null) txtCountry.setText(MyApplication.selectedCountry);
    }

    private void save() {
        // Sends the field "Phone" with MyApplication.selectedCountryID and the number as filtered
        // by SimCardUtil. Only statusCode 1 moves on, and a null or empty failReason shows the
        // generic network_problem text.
        new AccountEditTask3(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    next();
                } else {
                    PopUpMsg.ServerMsg(PhoneForceActivity.this, getString(R.string.alert),
                            failReason == null || failReason.equals("") ? getString(R.string.network_problem) : failReason);
                }
            }
        }.callApi("Phone", MyApplication.selectedCountryID, SimCardUtil.filterPhone(txtPhone));
    }

    private void next() {
        // When checkEmailPhoneForRequest is set, the caller only gets RESULT_OK and none of the
        // listing steps below run.
        if (MyApplication.checkEmailPhoneForRequest) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        DbUtils dbUtils = new DbUtils();
        String aboutMe = getIntent().getStringExtra("about_me");
        Intent i;
        // Email comes first: a null or empty stored email sends the user to EmailActivity before
        // the about-me check.
        if (dbUtils.getEmail() == null || dbUtils.getEmail().equals("")) {
            i = new Intent(this, EmailActivity.class);
        } else if (getIntent().hasExtra("about_me") && (aboutMe == null || aboutMe.equals("null"))) {
            MyApplication.isAboutMeNull = true;
            i = new Intent(this, AddPetStoryReadActivity.class);
            i.putExtra("ABOUT_ME", true);
            i.putExtra("READ_ONLY", false);
        } else {
            i = new Intent(this, BrowseCategoryActivity.class);
        }
        startActivity(i);
        // Finishing keeps Back from returning to this phone step, which is already saved.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
