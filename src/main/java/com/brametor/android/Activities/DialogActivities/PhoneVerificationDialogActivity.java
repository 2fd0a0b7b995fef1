/*
 * Sending and checking are two server calls linked by sentNumber and sentCountryId, which record
 * the number and country of the last code sent. Verify is refused until a send has succeeded, and
 * on success those recorded values, not the fields' current text, are written to local account row
 * 1. The country starts from the SIM and is replaced only by one picked through
 * CountrySelectActivity, which onResume reads back.
 */
package com.brametor.android.Activities.DialogActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.Activities.CountrySelectActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.task.account.AccountRequestSMSTask2;
import com.brametor.android.task.account.AccountVerifyPhoneTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

/**
 * Trust point "phone": sends a code by SMS to the number entered, then checks the code the user
 * types. A verified number is stored on the local account, so the trust points show it on return.
 */
public class PhoneVerificationDialogActivity extends AppCompatActivity {

    TextView txtCountry;
    EditText txtPhone, txtCode;
    /**
     * Set only when a code was sent with status 1; still null means no code has been sent yet.
     */
    String sentNumber, sentCountryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification_dialog);

        txtCountry = findViewById(R.id.txtCountry);
        txtPhone = findViewById(R.id.txtPhone);
        txtCode = findViewById(R.id.txtCode);
        // The SIM country is shown first and kept unless the user picks another one.
        SimCardUtil.setMobileCountry(getApplicationContext(), txtCountry);
        // Only a country picked on this screen replaces the SIM country.
        MyApplication.selectedCountry = null;
        // The stored number is filled in when the account has one; otherwise the field stays
        // empty.
        String mobileNum = new DbUtils().getMobileNum();
        if (mobileNum != null) txtPhone.setText(mobileNum);

        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhoneVerificationDialogActivity.this, CountrySelectActivity.class));
            }
        });
        findViewById(R.id.btnSendCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtPhone.getText().toString().trim().equals(""))
                    txtPhone.setError(getString(R.string.enter_phone));
                else
                    sendCode();
            }
        });
        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing a code before any code was sent points the user back to the phone field.
                if (sentNumber == null)
                    txtPhone.setError(getString(R.string.enter_phone));
                else if (txtCode.getText().toString().trim().equals(""))
                    txtCode.setError(getString(R.string.enter_verification_code));
                else
                    verify();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the country picker returns as well as on first start; a null selection keeps
        // the SIM country.
        if (MyApplication.selectedCountry != null) txtCountry.setText(MyApplication.selectedCountry);
    }

    private void sendCode() {
        // The number is filtered from the field once and that same value is sent and recorded.
        final String number = SimCardUtil.filterPhone(txtPhone);
        // Read at send time, so a country picked after a send only applies to the next send.
        final String countryId = MyApplication.selectedCountryID;
        new AccountRequestSMSTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Only a confirmed send records the number and country that verify will store.
                if (statusCode == 1) {
                    sentNumber = number;
                    sentCountryId = countryId;
                    PopUpMsg.ServerMsg(PhoneVerificationDialogActivity.this, "", getString(R.string.verification_code_sent));
                } else {
                    showError(failReason);
                }
            }
        }.callApi(number, countryId);
    }

    private void verify() {
        new AccountVerifyPhoneTask2(this, true) {
            @Override
            public void OnApiResult(int code, int type, String message) {
                if (type == 1) {
                    // Row 1 is the local account; the recorded number and country are saved with
                    // the verified flag so the trust points show them on return.
                    AccountTable account = AccountTable.getRowById(1L);
                    account.mobileVerified = "1";
                    account.mobileNum = sentNumber;
                    account.mobileCountryId = sentCountryId;
                    account.save();
                    // The dialog closes only on success; a wrong code keeps it open with an alert.
                    finish();
                } else {
                    showError(message);
                }
            }
        }.callApi(txtCode.getText().toString().trim());
    }

    /**
     * A null or empty message falls back to the network-problem text.
     */
    private void showError(String message) {
        PopUpMsg.ServerMsg(this, getString(R.string.alert), message == null || message.equals("") ? getString(R.string.network_problem) : message);
    }
}
