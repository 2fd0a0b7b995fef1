/*
 * Lets a user ask for a password reset by phone number. The country label starts as "MY +60", and
 * tapping it opens CountrySelectActivity; onResume then copies the choice back from
 * MyApplication.selectedCountry. Send checks that the phone field is not empty and runs
 * ResetPasswordTask2 with the country label and the phone number. On success the screen closes;
 * otherwise a popup shows the server's reason or a generic network-problem message.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.account.ResetPasswordTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ForgotPasswordPhoneActivity extends AppCompatActivity {
    private Button btnSend;
    private TextView txt_country;
    private EditText txt_phone;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeHelper is built before super.onCreate and setContentView, so anything it sets on
        // this activity is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_phone_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = getApplicationContext();
        txt_phone = (EditText) findViewById(R.id.txt_phone);
        txt_country = (TextView) findViewById(R.id.txt_country);
        // This is only the first value: onResume runs straight after onCreate and sets the label
        // again.
        txt_country.setText("MY +60");
        txt_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen country is not returned as an activity result. It comes back through
                // the static MyApplication.selectedCountry, which onResume reads.
                Intent i = new Intent(getApplicationContext(), CountrySelectActivity.class);
                startActivity(i);
            }
        });
        btnSend = (Button) findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    private void send() {
        // Only an exactly empty field is rejected. Whitespace-only input passes this check and is
        // sent as typed.
        if (txt_phone.getText().toString().equals("")) {
            txt_phone.setError(getString(R.string.enter_phone));
        } else {
            task();
        }
    }

    private void task() {

        ResetPasswordTask2 task = new ResetPasswordTask2(ForgotPasswordPhoneActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Status 1 closes the screen. A non-empty failReason is shown as it is, and a null
                // or empty one falls back to the network-problem text.
                if (statusCode == 1) {
                    finish();
                } else if (failReason != null) {
                    if (failReason.equals(""))
                        PopUpMsg.ServerMsg(ForgotPasswordPhoneActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(ForgotPasswordPhoneActivity.this, getString(R.string.alert), failReason);
                } else
                    PopUpMsg.ServerMsg(ForgotPasswordPhoneActivity.this, getString(R.string.alert), getString(R.string.network_problem));
            }
        };
        // The first argument is always an empty string. The country is sent as the full label
        // text, such as "MY +60", not just the dial code.
        task.callApi("", txt_country.getText().toString(), txt_phone.getText().toString());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return, including from CountrySelectActivity. The choice is read from
        // the shared static MyApplication.selectedCountry, and "MY +60" is used while it is null.
        if (MyApplication.selectedCountry != null)
            txt_country.setText(MyApplication.selectedCountry);
        else
            txt_country.setText("MY +60");

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the Up arrow enabled in onCreate, acts as a back press.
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
