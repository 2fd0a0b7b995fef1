/*
 * Shows a rating screen for a person named in the launching intent, lets the user pick stars and
 * write text, and sends the review through one of several API tasks. onCreate checks for the
 * SERVICE_INFO, REQUEST_INFO and ANON_INFO extras and calls init, init2 or init3 for each one
 * present. Each init fills the header views and attaches the rating and rate-button listeners for
 * its case. The rating listener keeps isReviewNeeded in step with the stars, and getStringError
 * reads it to word the empty-text error. Each task callback treats status code 1 as success, sets
 * static flags on MyApplication and finishes; any other result shows an alert.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.retrieveApplicantOffer.ServiceInfo;
import com.brametor.android.model.retrieveTasks.RequestInfo;
import com.brametor.android.task.AnonymousReviewTask;
import com.brametor.android.task.ApplicantRatingTask2;
import com.brametor.android.task.EditReviewTask;
import com.brametor.android.task.UserRatingTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.ThemeHelper;

public class ReviewProviderActivity extends AppCompatActivity implements ConstantUtil {


    EditText applicant_review;
    ImageView avatar;
    TextView applicant_user_name, applicant_service_name;
    ServiceInfo serviceInfo;
    /**
     * Set true by the rating listeners when the stars fall below three, and read by getStringError
     * to pick its message; it stays false until the user first changes the rating.
     */
    boolean isReviewNeeded = false;
    RatingBar ratingBar;
    ActionBar actionBar;
    RequestInfo requestInfo;
    Button complaint_btn, rate_btn;
    /**
     * Filled only on the ANON_INFO path, where it is sent with anonymous reviews and copied to
     * MyApplication.userServiceId after success.
     */
    String serviceId;
    Service services;
    private Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(),ReviewProviderActivity.this);

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_review_details);
        actionBar = this.getSupportActionBar();
        // While fromRequestChat is set, the up arrow is not shown and onBackPressed ignores back,
        // so neither closes this screen.
        if (!MyApplication.fromRequestChat) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ctx = this.getApplicationContext();

        applicant_service_name = (TextView) findViewById(R.id.applicant_service_name);
        applicant_user_name = (TextView) findViewById(R.id.applicant_user_name);
        applicant_review = (EditText) findViewById(R.id.applicant_review);
        ratingBar = (RatingBar) findViewById(R.id.applicant_ratingBar);
        avatar = (ImageView) findViewById(R.id.applicant_avatar);
        rate_btn = (Button) findViewById(R.id.rate_btn);
        complaint_btn = (Button) findViewById(R.id.complaint_btn);
        // Colours the stars by hand only below API 21; the cast assumes the progress drawable is a
        // LayerDrawable with at least three layers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LayerDrawable stars = (LayerDrawable) ratingBar
                    .getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW,
                    PorterDuff.Mode.SRC_ATOP); // for filled stars
            stars.getDrawable(1).setColorFilter(Color.LTGRAY,
                    PorterDuff.Mode.SRC_ATOP); // for half filled stars
            stars.getDrawable(0).setColorFilter(Color.LTGRAY,
                    PorterDuff.Mode.SRC_ATOP); // for empty stars
        }
        // The three extras are checked independently; if more than one is present, each later init
        // replaces the listeners set before it, so the last matching case decides which task the
        // rate button runs.
        if (getIntent().hasExtra("SERVICE_INFO")) {
            serviceInfo = getIntent().getExtras().getParcelable("SERVICE_INFO");
            init();
        }

        if (getIntent().hasExtra("REQUEST_INFO")) {
            requestInfo = getIntent().getExtras().getParcelable("REQUEST_INFO");
            init2();
        }
        if (getIntent().hasExtra("ANON_INFO")) {
            serviceId = getIntent().getStringExtra("ANON_INFO");
            // init3 reads services directly, so MY_BUSINESS_INFO must come together with
            // ANON_INFO.
            services = getIntent().getParcelableExtra("MY_BUSINESS_INFO");
            init3();
        }


        // Opens support chat without finishing this screen, so returning from the chat lands back
        // on the review; the rating listeners show this button only below three stars.
        complaint_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReviewProviderActivity.this, SupportChatUser.class);
                startActivity(i);

            }
        });

    }


    private void init3() {
        // Only this case forces the review field visible; the other init paths leave it as the
        // layout declares it.
        applicant_review.setVisibility(View.VISIBLE);
        applicant_user_name.setText(services.getUsername());
        RapidImageLoader.display(avatar, services.getAvatarImage());
        applicant_service_name.setText(services.getUserServiceName());


        // Set before the listener is attached, so the listener does not run for this initial five;
        // complaint_btn and isReviewNeeded keep their starting state until the user moves the
        // stars.
        ratingBar.setRating((float) 5);


        ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Below three stars, for example 2.5, the complaint button appears and an
                // empty-text error will ask what went wrong; from three up the button hides, any
                // error on the text field is cleared and the rate button is labelled Review.
                if (v < 3) {
                    complaint_btn.setVisibility(View.VISIBLE);
                    isReviewNeeded = true;
                } else {
                    complaint_btn.setVisibility(View.GONE);
                    isReviewNeeded = false;
                    rate_btn.setText("Review");
                    applicant_review.setError(null);
                }
                // Clamps a zero rating up to one star, so the tasks receive at least one star.
                if (v < 1)
                    ratingBar.setRating(1);
            }
        });


        rate_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text is blocked with a message worded by getStringError; any other text,
                // even only spaces, is sent.
                if (applicant_review.getText().toString().equals("")) {
                    applicant_review.setError(getStringError());
                } else {
                    sendAnonReview();
                }
            }

        });
    }

    //APPLICANT
    private void sendApplicantReview() {

        // The rating is cast to int before sending, so 4.5 stars goes as "4".
        new ApplicantRatingTask2(ReviewProviderActivity.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Status code 1 is success. Otherwise a null or empty failReason shows the generic
                // network message, and any other text is shown as the server sent it.
                if (statusCode == 1) {
                    MyApplication.goToActivityTab = true;
                    MyApplication.goToJobActivityPage = true;
                    finish();
                } else if (failReason != null) {
                    if (failReason.equals("")) {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                failReason);
                    }
                } else {
                    PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                            getString(R.string.network_problem));
                }

            }

        }.callApi(applicant_review.getText().toString(), String.valueOf((int) ratingBar.getRating()));

    }


    //USER
    private void sendUserReview() {

        // Sends text and rating the same way as sendApplicantReview, with the rating cast to int.
        new UserRatingTask2(ReviewProviderActivity.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // On success this path starts HomeActivity before finishing, while the applicant
                // path only finishes.
                if (statusCode == 1) {
                    MyApplication.goToActivityTab = true;
                    MyApplication.goToReqActivityPage = true;

                    Intent i = new Intent(ReviewProviderActivity.this, HomeActivity.class);
                    startActivity(i);
                    finish();

                } else if (failReason != null) {
                    if (failReason.equals("")) {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                failReason);
                    }
                } else {
                    PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                            getString(R.string.network_problem));
                }

            }

        }.callApi(applicant_review.getText().toString(), String.valueOf((int) ratingBar.getRating()));
    }

    public void sendAnonReview() {
        // Unlike the applicant and user tasks, the rating is sent as the float's text with
        // serviceId first, so 4.5 stars goes as "4.5" and 5 stars as "5.0".
        new AnonymousReviewTask(ReviewProviderActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    Log.e("RATE", "done");
                    MyApplication.fromReviewProvider = true;
                    MyApplication.userServiceId = serviceId;
                    finish();
                } else if (failReason != null) {
                    if (failReason.equals("")) {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                failReason);
                    }
                } else {
                    PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                            getString(R.string.network_problem));
                }

            }
        }.callApi(serviceId, applicant_review.getText().toString(), String.valueOf(ratingBar.getRating()));
    }

    public void editAnonReview() {
        // Sends the same arguments as sendAnonReview, with the rating as float text, and on
        // success sets the same two MyApplication fields before finishing.
        new EditReviewTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.fromReviewProvider = true;
                    MyApplication.userServiceId = serviceId;
                    finish();
                } else if (failReason != null) {
                    if (failReason.equals("")) {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                failReason);
                    }
                } else {
                    PopUpMsg.ServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                            getString(R.string.network_problem));
                }
            }
        }.callApi(serviceId, applicant_review.getText().toString(), String.valueOf(ratingBar.getRating()));
    }

    /**
     * Fills the header from serviceInfo's user and service name, and wires the rate button to
     * sendUserReview after the same empty-text check that init3 uses.
     */
    @SuppressLint("NewApi")
    public void init() {

        applicant_user_name.setText(serviceInfo.getUserInfo().getUsername());
        RapidImageLoader.display(avatar, serviceInfo.getUserInfo().getAvatarImage());
        applicant_service_name.setText(serviceInfo.getUserServiceName());


        ratingBar.setRating((float) 5);


        ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v < 3) {
                    complaint_btn.setVisibility(View.VISIBLE);
                    isReviewNeeded = true;
                } else {
                    complaint_btn.setVisibility(View.GONE);
                    isReviewNeeded = false;
                    rate_btn.setText("Review");
                    applicant_review.setError(null);
                }
                if (v < 1)
                    ratingBar.setRating(1);
            }
        });


        rate_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (applicant_review.getText().toString().equals("")) {
                    applicant_review.setError(getStringError());
                } else {
                    sendUserReview();
                }
            }

        });
    }

    /**
     * Fills the header from the requester and the request description. Its rating listener does
     * not change the rate button's label, and the rate button ends up calling sendApplicantReview.
     */
    public void init2() {

        applicant_user_name.setText(requestInfo.getRequestorInfo().getUsername());
        RapidImageLoader.display(avatar, requestInfo.getRequestorInfo().getAvatarImage());
        applicant_service_name.setText(requestInfo.getRequestDescription());

        ratingBar.setRating((float) 5);


        ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v < 3) {
                    complaint_btn.setVisibility(View.VISIBLE);
                    isReviewNeeded = true;
                } else {
                    complaint_btn.setVisibility(View.GONE);
                    isReviewNeeded = false;
                    applicant_review.setError(null);
                }
                if (v < 1)
                    ratingBar.setRating(1);
            }
        });


        rate_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (applicant_review.getText().toString().equals("")) {
                    applicant_review.setError(getStringError());
                } else {
                    sendApplicantReview();
                }
            }

        });

        // Replaces the listener above, so the review is sent without checking the text
        rate_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendApplicantReview();
            }

        });
    }

    /**
     * Returns the hint for an empty review: before any rating change, or at three stars or more,
     * it asks what went right; below three it asks what went wrong.
     */
    private String getStringError() {
        if (!isReviewNeeded) {
            return "Please tell us what went right";
        } else {
            return "Please tell us what went wrong";
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Every menu item, not only home, is handled as a back press, so while fromRequestChat is set
     * the press does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The press is swallowed while fromRequestChat is set; onDestroy clears that flag.
        if (!MyApplication.fromRequestChat) {
            super.onBackPressed();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here means the next instance of this screen shows the up arrow and
        // responds to back again.
        if (MyApplication.fromRequestChat) {
            MyApplication.fromRequestChat = false;
        }

        Runtime.getRuntime().gc();
    }

}
