/*
 * Finishes phone login for a number the server reported as unregistered, using the MobileNumInfo
 * passed in the "MOBILE_NUM_INFO" extra. It shows the user name and the number prefixed with its
 * country dial code, and pre-fills any known email. The Complete button validates the email, then
 * the password in check_password. Only then does login_function send country id, number, email and
 * password through MobilePhoneLoginTask2. The validated values travel between these steps in
 * user_email and user_password. On status 1, login_success records the login in MyApplication and
 * leaves through the overridden setIntent, which starts FirstLandingActivity in a cleared task.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.checkMobilePhone.MobileNumInfo;
import com.brametor.android.task.account.MobilePhoneLoginTask2;
import com.brametor.android.utilities.PopUpMsg;

public class LoginWithPhoneRegisterActivity extends AppCompatActivity implements ConstantUtil{
    Context ctx;
    MyApplication globV;

    /**
     * Must be present: onCreate calls methods on it without a null check, so a missing extra
     * throws a NullPointerException.
     */
    private MobileNumInfo mobileNumInfo;


    private TextView txt_phone_num;
    private TextView username;
    private EditText loginEmail;
    private EditText loginPass;
    private Button complete;

    /**
     * Assigned only after each check passes and read by login_function when building the request.
     */
    private String user_email;
    private String user_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login_register);

        Toolbar toolbar = (Toolbar)  findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();

        // The key must match the one LoginWithPhoneActivity uses when starting this screen.
        mobileNumInfo =  getIntent().getParcelableExtra("MOBILE_NUM_INFO");

        username = (TextView) findViewById(R.id.username);

        txt_phone_num = (TextView) findViewById(R.id.txt_phone_num);

        loginEmail = (EditText) findViewById(R.id.loginEmail);
        loginPass = (EditText) findViewById(R.id.loginPass);

        username.setText( mobileNumInfo.getUsername()  );

        displayPhoneNum();

        // getEmail must not return null here; an empty string leaves the field blank for the user
        // to fill.
        if( !mobileNumInfo.getEmail().equals("")  ){
            loginEmail.setText(mobileNumInfo.getEmail());
        }

        complete = (Button) findViewById(R.id.btnComplete);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                // The email is checked first, and the password is validated only after the email
                // passes, so at most one field shows an error per tap.
                if (!loginEmail.getText().toString().equals("")) {
                    String email = loginEmail.getText().toString();
                    // Requires a local part of letters, digits, _, + or - in dot-separated runs, then
                    // @, then a domain of letters, digits or - that ends in a dot and at least two
                    // letters. A domain with no dot is rejected.
                    String emailPattern = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
                    if (!email.matches(emailPattern)) {
                        loginEmail.setError(getString(R.string.login_email2_error));
                        loginEmail.requestFocus();
                    } else {
                        user_email = email;
                        check_password();
                    }
                } else {
                    // Resets the stored email so a value from an earlier successful check is not
                    // kept.
                    user_email = "";
                    loginEmail.setError(getString(R.string.please_enter_email));
                    loginEmail.requestFocus();
                }
            }
        });

    }

    private void check_password(){
        if(loginPass.getText().toString().equals("")){
            loginPass.setError(getString(R.string.enter_password));
            loginPass.requestFocus();
        }
        else if(loginPass.getText().toString().length() <= 5){
            loginPass.setError(getString(R.string.password_incorrect));
            loginPass.requestFocus();
        }else{
            user_password = loginPass.getText().toString();
            login_function();
        }

    }

    /**
     * Searches the two resource arrays in step: the id at index i pairs with the dial code at the
     * same index. The matching code and the number are joined with no separator. If no id matches,
     * the text view keeps its layout text.
     */
    public void displayPhoneNum(){

        String SelectedCountry;
        String[] country_phoneCode=getResources().getStringArray(R.array.country_codes_array);
        String[] country_id=getResources().getStringArray(R.array.country_ids_array);

        for(int i=0;i<country_id.length;i++){
            if(  mobileNumInfo.getMobileCountryId().equals(country_id[i])){
                SelectedCountry = country_phoneCode[i];
                txt_phone_num.setText(SelectedCountry + mobileNumInfo.getMobileNum() );
                break;
            }
        }

    }

    public void login_function() {
        // Both helpers are called before the request starts; their return values are ignored here.
        MyApplication.getDeviceID(getApplicationContext());
        MyApplication.getApplicationData(getApplicationContext());


        // callApi sends the country id and number from the intent along with the validated email
        // and password. Status 1 leads to login_success, and a failure message follows the same
        // null, empty or verbatim rule as the phone-check screen.
        new MobilePhoneLoginTask2 ( LoginWithPhoneRegisterActivity.this,true) {
            @Override
            public void OnApiResult( int responseCode,  int statusCode,  String failReason) {
                if(statusCode == 1){
                    login_success();
                }else{
                    if(failReason != null){
                        if(failReason.equals("")){
                            PopUpMsg.ServerMsg( LoginWithPhoneRegisterActivity.this , getString(R.string.alert), getString(R.string.network_problem));
                        }else {
                            PopUpMsg.ServerMsg( LoginWithPhoneRegisterActivity.this , getString(R.string.alert), failReason);
                        }

                    }else{
                        PopUpMsg.ServerMsg( LoginWithPhoneRegisterActivity.this , getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi( mobileNumInfo.getMobileCountryId() , mobileNumInfo.getMobileNum() , user_email , user_password );

    }

    /**
     * Sets the phone-login, drawer, login and guest flags on MyApplication and announces the login
     * through SignUpLoginActivity.broadcastLogin before navigating.
     */
    public void login_success(){
        globV.setPrefPhoneLogin(true);
        Toast.makeText( getApplicationContext() , getString(R.string.login_success) , Toast.LENGTH_SHORT).show();
        globV.setDrawerOpen(true);
        globV.setLogin(true);
        Log.e("login",""+ globV.getLogin());
        globV.setGuestMode(false);
        MyApplication.guest_login = true;
        SignUpLoginActivity.broadcastLogin( ctx );
        Intent intent = new Intent(getApplicationContext(),
                FirstLandingActivity.class);

        // Because setIntent is overridden below, this call starts the landing screen and finishes
        // this one rather than just storing the intent.
        setIntent(intent);

    }

    @Override
    public void setIntent(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow, is treated as back.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed(){
        // Starts a fresh phone-entry screen because the earlier one finished itself when it opened
        // this activity.
        Intent i = new Intent(getApplicationContext(),LoginWithPhoneActivity.class);
        startActivity(i);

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
