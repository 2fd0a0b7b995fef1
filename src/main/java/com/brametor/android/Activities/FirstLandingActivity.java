/*
 * Acts as a routing screen that the user passes through. onCreate sets the app locale to the
 * device language when it is English, Chinese or Malay, and otherwise to English. Each onResume
 * copies push-notification extras into MyApplication through getPage, turns MyApplication.type
 * into flags that tell the home screen which tab or page to open and which lists to refresh, then
 * opens HomeActivity and finishes. callUpdate stores unread and remaining counters from
 * GetResumeInfoTask2 and picks between the pet-story screen and home. Back is ignored.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.utilities.PopUpMsg;

import java.util.Locale;

public class FirstLandingActivity extends AppCompatActivity implements ConstantUtil {
    Context ctx;
    ImageView logo;

    private MyApplication globV;
    ProgressDialog pd;
    Activity activity;
    Button btnInvitation;
    private String TAG = FirstLandingActivity.class.getSimpleName();
    
    public SharedPreferences prefs;
    public String PREF_PUSH_NOTIFICATION = "notification";
    public int notificationID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_landing);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();

        activity = getParent();
        // fall back to English for unsupported languages
        String lang = Locale.getDefault().getLanguage();
        // Examples: a device language of "ms" is kept, and "fr" becomes "en".
        if (lang.equals("en") || lang.equals("zh") || lang.equals("ms"))
            globV.setMyLocale(lang);
        else
            globV.setMyLocale("en");



        MyApplication.getMyInstance().setCurrentScreen(FirstLandingActivity.this, "FirstLanding", TAG);
        
    }


    private void callUpdate() {

    	GetResumeInfoTask2 myTask = new GetResumeInfoTask2(FirstLandingActivity.this, false) {

			@Override
			public void OnApiResult(int responseCode, int statusCode, String failReason) {
				
				if(statusCode == 1){
					
					// If no info object came back, the counters keep their old values but routing
					// still goes ahead.
					if(getInfo()!=null){
						MyApplication.messageCount = getInfo().getUnreadCount();
						MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
						MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();
						
						MyApplication.remainBiz = getInfo().getRemainingBiz();
						MyApplication.remainReq = getInfo().getRemainingRequest();
					}
					
					// With no personal items, fromSignUpLoginPet wins over fromSignUp when both
					// are set. If neither is set, the screen just finishes without starting
					// anything.
					if(personalItemCount==0){


						
						if(MyApplication.fromSignUpLoginPet) {

							Intent i = new Intent(FirstLandingActivity.this, AddPetStoryReadActivity.class);
							i.putExtra("READ_ONLY", false);
							startActivity(i);

						}else if(MyApplication.fromSignUp){

							Intent i = new Intent(FirstLandingActivity.this, AddPetStoryReadActivity.class);
							i.putExtra("READ_ONLY", false);
							i.putExtra("ABOUT_ME", true);
							startActivity(i);

						}
						
						finish();					
						
					}else{					
						
						// Cleared before going home so a later pass does not open the pet-story
						// screen.
						MyApplication.fromSignUpLoginPet = false;

						setIntentForMenu(HomeActivity.class);

					}
										
					
				} else {
					// Here only a null reason falls back to the network message; an empty reason
					// is shown as it is.
					if (failReason != null)
						PopUpMsg.ServerMsg(FirstLandingActivity.this, getString(R.string.alert), failReason);
					else
						PopUpMsg.ServerMsg(FirstLandingActivity.this, getString(R.string.alert), getString(R.string.network_problem));

				}

			}

		};

		myTask.callApi();
	}

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void locationProgress() {
        // A spinner with no progress value, used while waiting.
        pd = new ProgressDialog(FirstLandingActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        // Called after setCancelable(false), Dialog's setCanceledOnTouchOutside(true) makes the
        // dialog cancelable again, so both Back and an outside touch can dismiss it.
        pd.setCanceledOnTouchOutside(true);
        pd.show();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the soft keyboard is kept hidden whenever this screen becomes
        // visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    // getting push messgage intent
    public void getPage() {

        try {
            if (getIntent().hasExtra("NOTIFICATION_TYPE1")) {

                Log.e("EXTRA", getIntent().getExtras().getString("NOTIFICATION_TYPE1"));
                MyApplication.type = getIntent().getExtras().getString("NOTIFICATION_TYPE1");
                // The extra is removed after being copied, so a later onResume does not read the
                // same notification again; MyApplication.type keeps the value.
                getIntent().removeExtra("NOTIFICATION_TYPE1");
                Log.e("TYPE", MyApplication.type);


            }

            if (getIntent().hasExtra("AVATAR"))
                MyApplication.avatarPath = getIntent().getStringExtra("AVATAR");

            if (getIntent().hasExtra("USERNAME"))
                MyApplication.usernamePath = getIntent().getStringExtra("USERNAME");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }

    protected void onResume() {
        super.onResume();

            // Runs first so that MyApplication.type reflects the notification that opened this
            // screen before it is tested below.
            getPage(); //Get Page link Message
            
            Log.e(TAG, "Is Login " + globV.getLogin());
    		Log.e(TAG, "Current Page " + MyApplication.type);
    		
            
    		// MyApplication.type must be non-null here. Types 1, 3, 4, 5, 6, 10 and 11 go to the
    		// job activity page, 2 to request activity, 7 to the job inbox, 8 to the request inbox
    		// and 12 to support. Any other value sets no flags.
    		if(MyApplication.type.equals("1") || MyApplication.type.equals("3") || MyApplication.type.equals("4") 
    				|| MyApplication.type.equals("5") || MyApplication.type.equals("6") 
    				|| MyApplication.type.equals("10") || MyApplication.type.equals("11")){
                        
                           MyApplication.updateTaskInbox = true;
                           MyApplication.updateTaskList = true;
                           MyApplication.goToActivityTab = true;
                           MyApplication.goToJobActivityPage=true;
                           
            }else if(MyApplication.type.equals("2")){
            	
                           MyApplication.updateRequestList = true;
                           MyApplication.updateRequestInbox = true;  
                           MyApplication.goToActivityTab = true;
                           MyApplication.goToReqActivityPage=true;
                                   
            }else if(MyApplication.type.equals("7")){
            	
                           MyApplication.updateTaskInbox= true;
                           MyApplication.updateTaskList= true;
                           MyApplication.goToInboxJobPage = true;
                           MyApplication.goToInboxTab = true;                          

            }else if(MyApplication.type.equals("8")){
            	
                           MyApplication.updateRequestList = true;
                           MyApplication.updateRequestInbox = true;                           
                           MyApplication.goToInboxReqPage = true;
                           MyApplication.goToInboxTab = true;  
                       
            }else if(MyApplication.type.equals("12")){
            	
                           MyApplication.isGotoSupport = true;
            }            
		    
                    // Reached on every resume whatever the type, so this screen never stays on
                    // top.
                    setIntentForMenu(HomeActivity.class);
            
               
    }

    /**
     * Send Intent to Menu Activity Tab
     *
     * @param cls
     */
	public void setIntentForMenu(Class<?> cls) {

		Intent i = new Intent(FirstLandingActivity.this, cls);

        Log.e("menuactivity", "menu " + cls.getName());

		// If HomeActivity is already in the stack, the screens above it are cleared. The zero
		// transitions suppress the animation, and finish removes this screen.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
        overridePendingTransition(0, 0);

		finish();

	}

	/**
	 * Starts the target with no flags and without finishing, so this screen stays on the back
	 * stack.
	 */
	public void setIntentForMenu2(Class<?> cls) {

		Intent i = new Intent(FirstLandingActivity.this, cls);

        Log.e("menuactivity", "menu " + cls.getName());

		startActivity(i);

	}
	
	// When will deallocate its resources
    @Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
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

        // Frees the images Fresco holds in memory along with this screen.
        Fresco.getImagePipeline().clearMemoryCaches();
	}


}
