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
import com.brametor.android.task.account.AccountEditTask4;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Edits the account's username, email and phone number (country and number). Saving marks the
 * profile as edited, so the profile tab reloads.
 */
public class EditProfileActivity extends AppCompatActivity {

    EditText username, email, phone;
    TextView txtCountry;
    String countryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        username = (EditText) findViewById(R.id.edit_username);
        email = (EditText) findViewById(R.id.edit_email);
        phone = (EditText) findViewById(R.id.edit_phone);
        txtCountry = (TextView) findViewById(R.id.txtCountry);

        DbUtils dbUtils = new DbUtils();
        username.setText(DbUtils.getUsername());
        email.setText(dbUtils.getEmail());
        phone.setText(dbUtils.getMobileNum());
        countryId = dbUtils.getMobileCountryId();
        String[] ids = getResources().getStringArray(R.array.country_ids_array);
        String[] iso = getResources().getStringArray(R.array.country_iso_array);
        String[] codes = getResources().getStringArray(R.array.country_codes_array);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(countryId)) {
                txtCountry.setText(iso[i] + " " + codes[i]);
                break;
            }
        }
        // Only a country picked on this screen replaces the account's own.
        MyApplication.selectedCountry = null;
        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditProfileActivity.this, CountrySelectActivity.class));
            }
        });

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (username.getText().toString().trim().equals(""))
                    username.setError(getString(R.string.fill_username));
                else if (!email.getText().toString().trim().matches(MyApplication.emailPattern))
                    email.setError(getString(R.string.login_email2_error));
                else
                    save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.selectedCountry != null) {
            txtCountry.setText(MyApplication.selectedCountry);
            countryId = MyApplication.selectedCountryID;
        }
    }

    private void save() {
        new AccountEditTask4(this, true) {
            @Override
            public void OnApiResult(int responseCode, int resultCode, String message) {
                if (resultCode == 1) {
                    MyApplication.isProfileEdited = true;
                    finish();
                } else {
                    PopUpMsg.ServerMsg(EditProfileActivity.this, getString(R.string.alert),
                            message == null || message.equals("") ? getString(R.string.network_problem) : message);
                }
            }
        }.callApi(username.getText().toString().trim(), email.getText().toString().trim(), SimCardUtil.filterPhone(phone), countryId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
