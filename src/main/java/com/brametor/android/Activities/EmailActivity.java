/*
 * Collects an email address, validates its shape and sends it to the server through
 * AccountEditTask3 as type "Email". What happens on success depends on shared MyApplication state:
 * if checkEmailPhoneForRequest is set, the screen returns RESULT_OK to its caller; otherwise it
 * restarts at FirstLandingActivity, first marking a not-yet-logged-in user as logged in. setIntent
 * is overridden so that every call here launches the intent in a fresh task instead of replacing
 * this activity's intent.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.utilities.PopUpMsg;

public class EmailActivity extends AppCompatActivity implements ConstantUtil {
	String getTheEmail;
	EditText email_input;
	MyApplication globV;
	String phoneNum="";
	Button add_email_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.add_your_email));
		globV = (MyApplication) getApplicationContext();
		email_input=(EditText)findViewById(R.id.email_input);
		add_email_btn=(Button)findViewById(R.id.add_email_btn);
		if(getIntent().hasExtra("mobileNumber"))
			phoneNum=getIntent().getStringExtra("mobileNumber");

		add_email_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (email_input.getText().toString().trim().equals("")) {
					email_input.setError(getString(R.string.login_email_error));
				} else if (!email_input.getText().toString().trim().matches("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
					email_input.setError(getString(R.string.login_email2_error));
				} else {


					// The third argument is unused for an email update and is sent empty.
					sendToServer("Email", email_input.getText().toString().trim(), "");
				}
			}
		});

	}

	private void sendToServer(String type, String value, String value2) {

		AccountEditTask3 myTask = new AccountEditTask3(EmailActivity.this, true) {

			@Override
			public void OnApiResult(int responseCode, int statusCode, String failReason) {

				if(statusCode == 1){
					// Started for a result: the caller gets RESULT_OK and nothing else is
					// launched.
					if(MyApplication.checkEmailPhoneForRequest){
						Intent returningIntent = new Intent();
						setResult(RESULT_OK, returningIntent);

					}else if(globV.getLogin()){
						Intent intent=new Intent(getApplicationContext(),FirstLandingActivity.class);
						setIntent(intent);
					}else{
						// Not logged in yet: leave guest mode and set the login, Facebook-login
						// and guest_login flags before going to the landing screen.
						globV.setGuestMode(false);

						globV.setLogin(true);
						globV.setFbLogin(true);
						MyApplication.guest_login = true;

						Intent intent=new Intent(getApplicationContext(),FirstLandingActivity.class);
						setIntent(intent);

					}
					// Cleared on every success path, so the next Back press no longer takes the
					// sign-up route in onBackPressed.
					MyApplication.fromSignUpLogin = false;

					finish();

				}else{
					// A null or empty reason falls back to the generic network message.
					if(failReason!=null && !failReason.equals(""))
						PopUpMsg.ServerMsg(EmailActivity.this,getString(R.string.alert),failReason);
					else
						PopUpMsg.ServerMsg(EmailActivity.this,getString(R.string.alert), getString(R.string.network_problem));
				}

			}

		};
		myTask.callApi(type,value,value2);
	}

	@Override
	public void setIntent(Intent intent) {
		// NEW_TASK together with CLEAR_TASK empties the back stack, so the started screen becomes
		// the only one. getIntent() keeps returning the original launch intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// After sign-up or login, Back restarts at the landing screen in a cleared task instead of
		// returning to the previous screen.
		if(MyApplication.fromSignUpLogin){
			MyApplication.fromSignUpLogin =false;
			Intent intent=new Intent(getApplicationContext(),FirstLandingActivity.class);
			setIntent(intent);
			finish();

		}else
			super.onBackPressed();
	}

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Runtime.getRuntime().gc();
	}
}
