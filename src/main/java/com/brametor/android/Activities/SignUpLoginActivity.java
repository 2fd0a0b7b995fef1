/*
 * Runs the entry screen where a user picks sign-up, one of several login routes, or sets a
 * referrer email before signing up. setView loads the layout and asks for missing permissions;
 * init looks up the views and wires their clicks, and onResume refreshes the referrer button and
 * the registration id. Social sign-in results arrive through task_perform_when_success and
 * dismissDialog, which start FbLogin or GPlusLogin. On success these set login flags on the
 * application object and restart into FirstLandingActivity through setIntent. State is shared
 * through static fields on MyApplication: fromSignUpLogin, guest_login, SU_referrer and regid.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountFBLoginTask2;
import com.brametor.android.task.account.AccountGPlusLoginTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

import org.json.JSONObject;

public class SignUpLoginActivity extends AccountOptionActivity implements ConstantUtil {
	/**
	 * Holds the runtime class name, which getRegistrationId uses as its log tag.
	 */
	String TAG = this.getClass().getName();
	Button addRefer,addReferButtonIndicator, btnSignUp,btnLogin, btnInvitation,other_login,btnGoogle;
	ImageView info_btn;
	Context ctx;
	String email;
	Activity activity;
	/**
	 * Set in init; both login callbacks dereference it, so init must run before any login result
	 * arrives.
	 */
	private MyApplication globV;
	@Override
	public int setView() {

		int view = R.layout.activity_first_landing2;
		setContentView(view);

		MyApplication.fromSignUpLogin = true;

		// Permissions are requested only when at least one of them is missing; 111 is the request
		// code a permission result will carry.
		if (!hasPermissions(SignUpLoginActivity.this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(SignUpLoginActivity.this, PERMISSIONS, 111);
		}

		return view;
	}

	@Override
	public void task_perform_when_success(JSONObject object) {
		// The JSON object from the social sign-in is passed on to FbLogin as a string.
		FbLogin(object.toString());
	}

	@Override
	public void FbLogin(String json) {
		// These three calls run before the login task is created; GPlusLogin makes the same three
		// calls in a different order.
		MyApplication.getDeviceID(getApplicationContext());
		MyApplication.getApplicationData(getApplicationContext());
		SimCardUtil.getMobileCountry(getApplicationContext());

		new AccountFBLoginTask2(ctx, false) {
			@Override
			public void OnApiResult(int responseCode, int statusCode, String Message) {

				if (statusCode == 1) {
					MyApplication.fromSignUpLogin = true;

					// When neither returned email is set, the user is sent to EmailActivity to
					// supply one; otherwise the login is completed here.
					if (getResponseEmail().equals("") && getResponseFbEmail().equals("")) {
						Intent i = new Intent(SignUpLoginActivity.this, EmailActivity.class);
						startActivity(i);
						finish();

					} else {
						globV.setGuestMode(false);
						globV.setLogin(true);
						globV.setFbLogin(true);
						MyApplication.guest_login = true;
						// Sends a broadcast with action LOGIN_INTENT_FILTER, so any receiver
						// registered for that action is told about the login.
						broadcastLogin(ctx);

						Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
						setIntent(intent);
						finish();
					}

				} else {

					// A null Message is treated as a network failure and shows the generic
					// network-problem text.
					if (Message == null) {
						PopUpMsg.ServerMsg(SignUpLoginActivity.this, getString(R.string.alert), getString(R.string.network_problem));
					} else {

						// Status 3 with response 401, or status 2 with response 404, shows the
						// server message with a sign-up choice that opens SignupActivity; any
						// other combination shows the plain message.
						if (StatusCode == 3 && responseCode == 401)
							PopUpMsg.msgWithCustomAction2(SignUpLoginActivity.this, "", Message, getString(R.string.sign_up_string),
									getString(R.string.no), new Intent(SignUpLoginActivity.this, SignupActivity.class));
						else if (StatusCode == 2 && responseCode == 404) {
							PopUpMsg.msgWithCustomAction2(SignUpLoginActivity.this, "", Message, getString(R.string.sign_up_string),
									getString(R.string.no), new Intent(SignUpLoginActivity.this, SignupActivity.class));
						} else {

							PopUpMsg.ServerMsg(SignUpLoginActivity.this, getString(R.string.alert), Message);
						}
					}

				}
			}
		}.callApi(json);
	}

	public void GPlusLogin() {
		MyApplication.getApplicationData(getApplicationContext());
		SimCardUtil.getMobileCountry(getApplicationContext());
		MyApplication.getDeviceID(getApplicationContext());

		new AccountGPlusLoginTask2(ctx, true) {

			@Override
			public void OnApiResult(int responseCode, int StatusCode, String Message) {
				// Runs on every result, success or failure, before the status is checked.
				signOutFromGplus();
				if (StatusCode == 1) {
					globV.setGuestMode(false);
					globV.setLogin(true);
					globV.setGPlusLogin(true);
					MyApplication.guest_login = true;

					Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
					setIntent(intent);
					finish();
				} else {
					if (Message == null) {
						PopUpMsg.ServerMsg(SignUpLoginActivity.this, getString(R.string.alert), getString(R.string.network_problem));
					} else {
						PopUpMsg.ServerMsg(SignUpLoginActivity.this, getString(R.string.alert), Message);
					}
				}
			}
		}.callApi(gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage);

	}

	@Override
	public void setIntent(Intent intent) {

		// NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back from the
		// new screen cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void init() {
		ctx = getApplicationContext();
		// The cast succeeds only if the manifest declares MyApplication as the application class.
		globV = (MyApplication) getApplication().getApplicationContext();
		// getParent returns null unless this activity is embedded in a parent activity.
		activity = this.getParent();
		/*
		 * info_btn
		 */
		info_btn = (ImageView) findViewById(R.id.info_btn);
		info_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intro = new Intent(getApplicationContext(),SliderActivity.class);
				startActivity(intro);
			}
		});

		/**
		 * For the SignUp page
		 */
		TextView txtTerm1 = (TextView) findViewById(R.id.txtTerm1);
		// Without a movement method, links in the terms text would render but not respond to taps.
		txtTerm1.setMovementMethod(LinkMovementMethod.getInstance());

		btnSignUp = (Button) findViewById(R.id.btnSignUp);
		btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignUpLoginActivity.this, SignupActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

			}
		});
		btnLogin = (Button) findViewById(R.id.btnLogin);
        other_login = (Button) findViewById(R.id.other_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignUpLoginActivity.this, GoogleSignInActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});

		other_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards to btnLogin, so both buttons open GoogleSignInActivity.
				btnLogin.performClick();
			}
		});
		btnInvitation = (Button) findViewById(R.id.btnInvitation);
		btnInvitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignUpLoginActivity.this, LoginWithPhoneActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});

		// //// LOGIN WITH FACEBOOK ///////

		fb_login_button = (Button) findViewById(R.id.fb_login_button);
		// The visible Facebook button only forwards its click to loginButton, which is not
		// declared in this class and is set up by configureFacebookButton.
		configureFacebookButton();
		fb_login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginButton.performClick();
			}
		});

		// login with Google+
		btnGoogle = (Button) findViewById(R.id.btnGoogle);
		btnGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("Google Login", "0");
				// The sign-in result is handled elsewhere; dismissDialog is the point where
				// GPlusLogin is called.
				signInWithGplus();
			}
		});

		// Only looked up here; their click listeners are attached in onResume, so they exist
		// before the first onResume.
		addReferButtonIndicator = ((Button) findViewById(R.id.addReferButtonIndicator));
		addRefer = ((Button) findViewById(R.id.addRefer));
	}

	public void DialogBoxFunction() {

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_referrer);

		final EditText txtReferEmail = (EditText) d.findViewById(R.id.dialog_txt_email);

		Button submitBtn = (Button) d.findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String referrerEmail = txtReferEmail.getText().toString();
				// An empty entry and an entry that fails MyApplication.emailPattern each get their
				// own error; only a valid email is stored, after which the dialog closes and
				// onResume is called directly to redraw the referrer button.
				if (referrerEmail.equals(""))
					txtReferEmail.setError(getString(R.string.email_validation_dialog));
				else if (!referrerEmail.matches(MyApplication.emailPattern))
					txtReferEmail.setError(getString(R.string.login_email2_error));
				else {
					MyApplication.SU_referrer = referrerEmail;
					d.dismiss();
					onResume();
				}
			}
		});

		TextView cancelBtn = (TextView) d.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		d.show();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loaded only once per process; once regid is non-null, later resumes skip the preference
		// read.
		if (MyApplication.regid == null) {
			MyApplication.regid = getRegistrationId(getApplicationContext());
			if (MyApplication.regid.equals("")) {
				MyApplication.regid = getRegistrationId(getApplicationContext());
			}
		}

		/*
		 * Setting ReferrerButton text and on clickListener
		 */
		setReferrer();

		addRefer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Toggles the referrer: with none set, the dialog opens; with one set, it is
				// cleared. The redraw below reflects a clear at once, while a newly entered
				// referrer appears after the dialog's submit calls onResume.
				if (MyApplication.SU_referrer.equals("")) {
					DialogBoxFunction();
				} else {
					MyApplication.SU_referrer = "";
				}

				setReferrer();

			}
		});

		addReferButtonIndicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addRefer.performClick();
			}
		});
	}

	private void setReferrer() {
		if (MyApplication.SU_referrer.equals("")) {
			addRefer.setText(getString(R.string.Add_referrer));
			addReferButtonIndicator.setBackgroundResource(R.drawable.ic_menu_forward);
		} else {
			addRefer.setText(getString(R.string.add_referrer_string) + " " + MyApplication.SU_referrer);
			addReferButtonIndicator.setBackgroundResource(R.drawable.clear_btn_gray);
		}
	}

	/**
	 * Get registrationId from SharedPreferences
	 * 
	 * @return registrationId or "111...111" on failure
	 */
	public String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences();

		// The fixed fallback string is returned when the key is absent or the stored value is
		// empty. A stored id is kept only if "appVersion" equals the current versionCode; the
		// Integer.MIN_VALUE default makes a missing version count as a mismatch. For example,
		// stored version 5 with current version 6 yields the fallback.
		String registrationId = prefs.getString("registration_id",
				"111111111111111111111111111111111111111111111111111111111111111111111111111111");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			registrationId = "111111111111111111111111111111111111111111111111111111111111111111111111111111";
		} else {

			// Check if app was updated; if so, the stored registration ID
			// is not used.
			int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				Log.i(TAG, "App version changed.");
				registrationId = "111111111111111111111111111111111111111111111111111111111111111111111111111111";
			}
		}
		return registrationId;
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			// Looking up the app's own package should always succeed; if it fails, the checked
			// exception is rethrown unchecked.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	public SharedPreferences getGcmPreferences() {
		// The preferences file is named after SplashScreenActivity's simple name, so this reads
		// the same store as any code that uses that name.
		return getSharedPreferences(SplashScreenActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * The (View) signature matches the form a layout android:onClick handler requires.
	 */
	public void BackFunction(View v) {
		finish();

	}

	@Override
	public void dismissDialog() {
		try {
			// Any failure while dismissing is printed and swallowed, so GPlusLogin still runs.
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		GPlusLogin();

	}

	@Override
	public void emailButtonListener() {
	}

	public static void broadcastLogin(Context ctx) {
		Intent intent = new Intent("LOGIN_INTENT_FILTER");
		ctx.sendBroadcast(intent);
	}

	// Methods to clear cache
	@Override
	protected void onStop() {
		super.onStop();
		// Only Fresco's memory caches are cleared when the screen is no longer visible; disk
		// caches stay, and System.gc is only a hint to the runtime.
		System.gc();
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		imagePipeline.clearMemoryCaches();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Another garbage-collection hint, which the runtime may ignore.
		Runtime.getRuntime().gc();
	}
}
