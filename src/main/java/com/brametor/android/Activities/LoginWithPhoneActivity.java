/*
 * Collects a phone number, checks it locally, then asks the server through CheckPhoneTask2 whether
 * that number is registered. The country id comes from the static MyApplication.selectedCountryID.
 * The number comes from SimCardUtil.filterPhone. Unregistered numbers go to
 * LoginWithPhoneRegisterActivity with the returned MobileNumInfo, and this screen closes.
 * Registered numbers open PasswordDialogActivity on top of this screen. The country label is first
 * filled from the SIM and later replaced by the static MyApplication.selectedCountry. Back clears
 * that name and returns to SignUpLoginActivity.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.Activities.DialogActivities.PasswordDialogActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.checkMobilePhone.MobileNumInfo;
import com.brametor.android.task.account.CheckPhoneTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

public class LoginWithPhoneActivity extends AppCompatActivity implements ConstantUtil{
    Context ctx;
    MyApplication globV;

    private EditText txtPhone;
    private TextView txtCountry;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone_page);

        Toolbar toolbar = (Toolbar)  findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();

        txtPhone = (EditText) findViewById(R.id.txt_phone);
        txtCountry = (TextView) findViewById(R.id.txt_country);

        // Sets the initial country text from the SIM; onResume overrides it only when a country
        // name has been chosen.
        SimCardUtil.setMobileCountry(ctx, txtCountry );

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows one error and input holding a space shows another. Only the
                // space character is checked, so "555 1234" is rejected while other separators
                // reach the server.
                if(txtPhone.getText().toString().equals("")){
                    txtPhone.setError(getString(R.string.enter_phone));
                } else if(txtPhone.getText().toString().contains(" ")){
                    txtPhone.setError(getString(R.string.enter_phone_space));
                }else{
                    login_function();
                }
            }
        });

        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so returning from the picker runs onResume, which
                // refreshes the label.
                Intent i = new Intent(getApplicationContext(),CountrySelectActivity.class);
                startActivity(i);
            }
        });

        TextView forgot_email_password = (TextView) findViewById(R.id.forgot_email_password);
        forgot_email_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                Intent intent = new Intent(LoginWithPhoneActivity.this,ForgotPasswordEmailActivity.class);
                startActivity(intent);
            }
        });

    }


    public void login_function() {

        // With no country picked, a fixed default id is written to the shared static field, so
        // later screens reading it see the same value.
        if(MyApplication.selectedCountryID == null){
            MyApplication.selectedCountryID = "159";
        }

        // The task's callApi call is given the country id and the filtered phone text; OnApiResult
        // then treats statusCode 1 as success and anything else as a failure to report.
        new CheckPhoneTask2 ( LoginWithPhoneActivity.this,true) {
            @Override
            public void OnApiResult( int responseCode,  int statusCode,  String failReason) {
                if(statusCode == 1){

                    MobileNumInfo info = getMobileNumInfo();

                    // Any registered value other than 0 or 1 falls to default, and nothing
                    // happens.
                    switch ( info.getRegistered() ) {
                        // number not registered yet
                        case 0:
                            Intent i = new Intent(  LoginWithPhoneActivity.this , LoginWithPhoneRegisterActivity.class);
                            i.putExtra("MOBILE_NUM_INFO", info);
                            startActivity(i);
                            // Finishing here means the register screen's back button has to start
                            // a fresh instance of this activity.
                            finish();
                            break;
                        // number already registered
                        case 1:
                            Intent ii = new Intent(  LoginWithPhoneActivity.this , PasswordDialogActivity.class);
                            ii.putExtra("MOBILE_NUM_INFO", info);
                            // This screen is not finished, so dismissing the password dialog lands
                            // back here.
                            startActivity(ii);
                            break;
                        default:
                            break;

                    }


                }else{
                    // A null or empty failReason shows the generic network message; any other text
                    // is shown to the user verbatim.
                    if(failReason != null){
                        if(failReason.equals("")){
                            PopUpMsg.ServerMsg( LoginWithPhoneActivity.this , getString(R.string.alert), getString(R.string.network_problem));
                        }else {
                            PopUpMsg.ServerMsg( LoginWithPhoneActivity.this , getString(R.string.alert), failReason);
                        }

                    }else{
                        PopUpMsg.ServerMsg( LoginWithPhoneActivity.this , getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi( MyApplication.selectedCountryID , SimCardUtil.filterPhone( txtPhone )  );


    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Shows the name stored by CountrySelectActivity in a static field. When it is null,
        // the text set by SimCardUtil in onCreate stays.
        if ( MyApplication.selectedCountry != null ) {
            txtCountry.setText( MyApplication.selectedCountry );
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow, behaves as back.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed(){
        // Clearing the stored name means a later visit's onResume keeps the SIM-derived text
        // instead of the old choice.
        MyApplication.selectedCountry = null;
        Intent i = new Intent(getApplicationContext(),SignUpLoginActivity.class);
        startActivity(i);

        // Called right after startActivity so the reverse animation applies to this transition.
        overridePendingTransition(R.anim.reverse_anim_in,
                R.anim.reverse_anim_out);
        finish();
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
