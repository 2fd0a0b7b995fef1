/*
 * Shows the details of one open task request: the service, its description, when it is required
 * relative to now, the requester's avatar and name, a map thumbnail with the distance, contact
 * actions and the requester's rating. onCreate binds every view and starts with only the progress
 * spinner visible. init fills the views from responseItems and userInfo, then hides the spinner
 * and reveals the content, so both fields must be set before it runs. setMap fetches a static map
 * image on a background thread and uses it as a frame background. Tapping that frame opens a map
 * screen with the task's coordinates, and the interest button opens the service chooser.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenTaskDetailsActivity extends AppCompatActivity implements ConstantUtil {
    public Context ctx;
    Button interest_button;
    FrameLayout job_map_frame;
    ImageView map;
    LinearLayout no_internet;
    ProgressBar spinner;
    private TextView empty;
    ScrollView profile_layout;
    int statusCode;
    /**
     * Read by init, setMap, viewMap and setContactAndRating without null checks, so both must be
     * assigned before init runs or those methods throw.
     */
    TaskItems responseItems;
    RequestorInfo userInfo;
    private TextView tv_phone;
    private ImageView circleAvatar;
    private ImageView service_image;
    private TextView service_name;
    private TextView request_description;
    private TextView request_date;
    private TextView tv_userName;
    private TextView lbl_distance;
    private TextView lbl_no_rate;
    private RatingBar rating_bar;
    private TextView lbl_call_now;
    private TextView lbl_email_now;
    private Button retry_btn;

    /**
     * The cast succeeds only if the manifest declares MyApplication as the application class;
     * otherwise it throws ClassCastException.
     */
    private MyApplication globV;






    /**
     * Runs on every return to the foreground, including right after onCreate on first start, so
     * load is reached again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        load();

    }

    public void load() {

    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Constructed before super.onCreate and setContentView, so whatever it applies to this
        // activity takes effect before the layout is inflated.
        new ThemeHelper(getApplicationContext(),  this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_open_task_details);
        globV = (MyApplication) getApplicationContext();

        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        interest_button = (Button) findViewById(R.id.btnInterest);
        profile_layout = (ScrollView) findViewById(R.id.profile_layout);

        spinner = (ProgressBar) findViewById(R.id.service_profile_progress_bar);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        retry_btn = (Button) findViewById(R.id.retry_btn);

        circleAvatar = (ImageView) findViewById(R.id.profile_avatar);
        service_image = (ImageView) findViewById(R.id.service_image);
        lbl_no_rate = (TextView) findViewById(R.id.lbl_no_rate);
        tv_userName = (TextView) findViewById(R.id.profile_username);
        tv_phone = (TextView) findViewById(R.id.profile_phone);

        lbl_call_now = (TextView) findViewById(R.id.lbl_call_now);
        lbl_email_now = (TextView) findViewById(R.id.lbl_email_now);
        service_name = (TextView) findViewById(R.id.service_name);
        request_description = (TextView) findViewById(R.id.request_description);
        request_date = (TextView) findViewById(R.id.request_date);
        job_map_frame = (FrameLayout) findViewById(R.id.job_map_frame);
        map = (ImageView) findViewById(R.id.map);
        lbl_distance = (TextView) findViewById(R.id.lbl_distance);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);

        ctx = getApplicationContext();
        // Starting state: only the spinner is visible, and the content and the no-internet panel
        // stay hidden until init or an error path changes them.
        spinner.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        profile_layout.setVisibility(View.GONE);

        retry_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The retry path reuses load and puts the panels back into the loading state,
                // spinner shown and error panel hidden.
                load();
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);


            }
        });
        // A RatingBar progress drawable is a LayerDrawable with background at index 0, secondary
        // progress at 1 and progress at 2. Filled stars become red and the rest light gray. The
        // cast requires that layer structure.
        LayerDrawable stars = (LayerDrawable)rating_bar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

    }

    public void init() {


        // calculate time

        service_name.setText(responseItems.getRequestInfo().getServiceName());
        request_description.setText(responseItems.getRequestInfo().getRequestDescription());

        // The required time is converted to the "yyyy/MM/dd HH:mm:ss" pattern so it can be
        // compared with DateUtils.getCurrentDate.
        String end = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
        String actualTime;

        // The branch picks the wording. When checkTime accepts end, the text is "required in" plus
        // the difference from now to end. Otherwise the arguments swap, and the text becomes
        // "required" plus the difference plus "ago".
        if(DateUtils.checkTime(end)){
            actualTime = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), end);
            request_date.setText(getString(R.string.required_in) + " " + actualTime);
        }
        else {
            actualTime = DateUtils.getDifferenceSimple(ctx, end, DateUtils.getCurrentDate());
            request_date.setText(getString(R.string.required) + " " + actualTime + " " + getString(R.string.ago));
        }


        // Picasso loads the avatar asynchronously, so the image may appear after the content is
        // already visible.
        Picasso.with(this)
                .load(ImageUtils.picassoPath(userInfo.getAvatarImage()))
                .into(circleAvatar);

        tv_userName.setText(getString(R.string.by) + " " + userInfo.getUsername());

        setMap();

        setContactAndRating();

        // Starts the chooser without extras, so that activity receives no details about this task
        // from here.
        interest_button.setOnClickListener(new View.OnClickListener() {

                                          @Override


                                          public void onClick(View v) {


                                              Intent intent = new Intent(OpenTaskDetailsActivity.this, OpenTaskChooseServiceActivity.class);

                                              startActivity(intent);

                                          }
                                      }
        );



        interest_button.setVisibility(View.VISIBLE);
        profile_layout.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);

    }


    private void setMap() {
        //get map
        lbl_distance.setText(responseItems.getDistance() + " km \n away");

        // The download runs in doInBackground because network access on the main thread throws.
        // onPostExecute runs on the UI thread, where setting the frame background is allowed.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return getGoogleMapThumbnail(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                Drawable d = new BitmapDrawable(getResources(), bitmap);

                job_map_frame.setBackground(d);
            }
        }.execute();

        // The frame and the map image both lead to the same map screen.
        job_map_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMap();
            }
        });

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMap();
            }
        });

    }

    public void viewMap() {
        Intent i = new Intent(ctx, ClientMapActivity.class);
        // Coordinates travel as strings built with + "", e.g. 12.5 becomes "12.5", so the
        // receiving activity has to parse them back.
        i.putExtra("location_lat", responseItems.getRequestInfo().getLatitude() + "");
        i.putExtra("location_long", responseItems.getRequestInfo().getLongitude() + "");
        startActivity(i);

    }

    /**
     * Builds a static map URL centred on the coordinates at zoom 15, 500x300 pixels at scale 2,
     * and decodes the response into a Bitmap. It returns null if any caught exception occurs or if
     * BitmapFactory cannot decode the stream. The call blocks, so callers must keep it off the
     * main thread.
     */
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi + "&zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";

        Bitmap bmp = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try {
            in = httpclient.execute(request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            // Each call creates its own client, and the finally block shuts down its connection
            // manager whether the request succeeded or failed.
            httpclient.getConnectionManager().shutdown();
        }

        return bmp;
    }

    private void setContactAndRating() {


        // The email label is shown, and wired to the mail chooser, only when the address is
        // non-empty.
        if (!userInfo.getEmail().equals("")) {
            lbl_email_now.setVisibility(View.VISIBLE);

            lbl_email_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = userInfo.getEmail();

                    // Uri.encode escapes the address so characters such as spaces or '+' survive
                    // inside the mailto URI.
                    Uri uri = Uri.parse("mailto:" + Uri.encode(address));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(Intent.createChooser(intent, getString(R.string.send_email_via)));
                }
            });
        } else {
            lbl_email_now.setVisibility(View.GONE);
        }

        if (!userInfo.getMobileNum().equals("")) {

            Log.e("hp", "true");
            // These arrays are parallel: entry i of country_id pairs with entry i of
            // country_phoneCode, so both resources must list countries in the same order.
            String[] country_iso = getResources().getStringArray(R.array.country_iso_array);
            String[] country_phoneCode = getResources().getStringArray(R.array.country_codes_array);
            String[] country_id =  getResources().getStringArray(R.array.country_ids_array);

            // Stays null if no id matches the user's mobile country id. The text then keeps its
            // layout value and the dial intent gets the number as stored.
            String phone_number = null;

            // The first matching id wins. For example, a matching code "+1" with a mobile number
            // "5551234" gives "+15551234".
            for (int i = 0; i < country_id.length; i++) {
                if (userInfo.getMobileCountryId().equals(country_id[i])) {
                    phone_number = country_phoneCode[i] + userInfo.getMobileNum();
                    tv_phone.setText("Tel: " + phone_number);
                    break;
                }
            }

            final String phone = phone_number != null ? phone_number : userInfo.getMobileNum();
            // The phone text is hidden whether or not a country matched, so the number reaches the
            // user only through the call label's dialer intent.
            tv_phone.setVisibility(View.GONE);
            lbl_call_now.setVisibility(View.VISIBLE);

            lbl_call_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                }
            });

        } else {
            tv_phone.setVisibility(View.GONE);
            lbl_call_now.setVisibility(View.GONE);
        }

            // The rating bar is shown and filled for every user, whatever contact details they
            // have.
            lbl_no_rate.setVisibility(View.GONE);
            rating_bar.setVisibility(View.VISIBLE);
            rating_bar.setRating(responseItems.getUserRating());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item, the home/up arrow included, is routed to onBackPressed regardless of
        // its id.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }




}
