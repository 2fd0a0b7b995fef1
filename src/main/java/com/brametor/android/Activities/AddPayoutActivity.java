/*
 * Reads the PayPal email, checks it against the app's email pattern and sends it with
 * SendPaypalEmailApi. The screen closes with a short saved toast when the server answers with
 * status 1, and stays open with an alert otherwise, so the user can correct the address and retry.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.SendPaypalEmailApi;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Payout settings: the PayPal account that payments for the user's jobs are sent to.
 */
public class AddPayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.payout_account);

        final EditText email = findViewById(R.id.paypal_email);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = email.getText().toString().trim();
                // The trimmed text must match the whole pattern; on a mismatch the error is shown
                // on the field and no request is sent.
                if (!account.matches(MyApplication.emailPattern)) {
                    email.setError(getString(R.string.login_email2_error));
                    return;
                }
                new SendPaypalEmailApi(AddPayoutActivity.this, true) {
                    @Override
                    public void OnApiResult(int responseCode, int statusCode, String failReason) {
                        // Status 1 means the server stored the account; any other status keeps the
                        // screen open.
                        if (statusCode == 1) {
                            Toast.makeText(getApplicationContext(), R.string.save_info, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            PopUpMsg.ServerMsg(AddPayoutActivity.this, getString(R.string.alert),
                                    failReason == null || failReason.equals("") ? getString(R.string.network_problem) : failReason);
                        }
                    }
                }.callApi(account);
            }
        });
    }

    /**
     * Every menu item, which here is only the action-bar up arrow, acts as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
