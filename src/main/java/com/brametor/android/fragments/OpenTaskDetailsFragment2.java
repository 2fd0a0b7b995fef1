/*
 * Shows one open task request: its service name, description, time until or since it is required,
 * the requestor's avatar, name, contact actions and rating, and a map thumbnail of the request
 * location. onCreateView binds the views and starts in a loading state where only the spinner
 * shows. init() then fills every section from responseItems and userInfo, which must both be set
 * before it runs, and reveals the scroll view. setMap fetches the map image off the UI thread, and
 * both the map frame and the map icon open ClientMapActivity with the task coordinates.
 */
package com.brametor.android.fragments;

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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenTaskDetailsFragment2 extends Fragment implements ConstantUtil {

    /**
     * Application context set in onCreateView; used for date formatting and the map intent.
     */
    public Context ctx;
    private TextView tv_userName, service_name, lbl_distance, lbl_no_rate, request_date;
    private TextView tv_phone, lbl_email_now, lbl_call_now, request_description, empty;
    private ImageView circleAvatar, map;
    /**
     * Task data read by init, setMap, viewMap and setContactAndRating for request info, distance
     * and user rating; never null when init runs.
     */
    TaskItems responseItems;
    FrameLayout job_map_frame;
    private RatingBar rating_bar;
    private MyApplication globV;
    LinearLayout no_internet;
    ProgressBar spinner;
    /**
     * Requestor profile read by init and setContactAndRating for avatar, name, email and phone.
     */
    RequestorInfo userInfo;
    int statusCode;
    private Button retry_btn;
    private ImageView service_image;
    ScrollView profile_layout;

    @Override
    public void onResume() {
        super.onResume();
        // load() runs only while the fragment is attached to an activity.
        if (getActivity() != null && isAdded()) {
            load();

        }
    }

    public void load() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_open_task_details, container, false);
        globV = (MyApplication) getActivity().getApplicationContext();

        profile_layout = (ScrollView) v.findViewById(R.id.profile_layout);
        spinner = (ProgressBar) v.findViewById(R.id.service_profile_progress_bar);
        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        retry_btn = (Button) v.findViewById(R.id.retry_btn);
        circleAvatar = (ImageView) v.findViewById(R.id.profile_avatar);
        service_image = (ImageView) v.findViewById(R.id.service_image);
        lbl_no_rate = (TextView) v.findViewById(R.id.lbl_no_rate);
        tv_userName = (TextView) v.findViewById(R.id.profile_username);
        tv_phone = (TextView) v.findViewById(R.id.profile_phone);
        lbl_call_now = (TextView) v.findViewById(R.id.lbl_call_now);
        lbl_email_now = (TextView) v.findViewById(R.id.lbl_email_now);
        service_name = (TextView) v.findViewById(R.id.service_name);
        request_description = (TextView) v.findViewById(R.id.request_description);
        request_date = (TextView) v.findViewById(R.id.request_date);
        job_map_frame = (FrameLayout) v.findViewById(R.id.job_map_frame);
        map = (ImageView) v.findViewById(R.id.map);
        lbl_distance = (TextView) v.findViewById(R.id.lbl_distance);
        rating_bar = (RatingBar) v.findViewById(R.id.rating_bar);
        ctx = getActivity().getApplicationContext();

        // Loading state: only the spinner shows until init reveals the content.
        spinner.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        profile_layout.setVisibility(View.GONE);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns load() and puts the screen back into its loading state.
                load();
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
            }
        });
        // A RatingBar's progress drawable has three layers: 0 is the background, 1 the secondary
        // progress and 2 the filled stars. The filled stars are tinted red and the other two
        // layers light gray. The cast expects a LayerDrawable with at least three layers.
        LayerDrawable stars = (LayerDrawable) rating_bar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needs responseItems, userInfo and ctx set before it is called. It fills the text, avatar,
     * map and contact sections, then swaps the spinner for the content.
     */
    public void init() {
        service_name.setText(responseItems.getRequestInfo().getServiceName());
        request_description.setText(responseItems.getRequestInfo().getRequestDescription());

        // The required time is converted to local time in the pattern yyyy/MM/dd HH:mm:ss so it
        // can be compared with the current date.
        String end = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
        String actualTime;
        // When checkTime accepts end, the difference is taken from now to end and reads "required
        // in X". Otherwise it is taken from end to now and reads "required X ago", so the
        // difference is always passed in earlier-then-later order.
        if (DateUtils.checkTime(end)) {
            actualTime = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), end);
            request_date.setText(getString(R.string.required_in) + " " + actualTime);
        } else {
            actualTime = DateUtils.getDifferenceSimple(ctx, end, DateUtils.getCurrentDate());
            request_date.setText(getString(R.string.required) + " " + actualTime + " " + getString(R.string.ago));
        }

        // Picasso loads the avatar asynchronously into circleAvatar, so the content can appear
        // before the image does.
        Picasso.with(getActivity()).load(ImageUtils.picassoPath(userInfo.getAvatarImage())).into(circleAvatar);
        tv_userName.setText(getString(R.string.by) + " " + userInfo.getUsername());


        setMap();
        setContactAndRating();

        // The content becomes visible only after every section is filled.
        profile_layout.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    private void setMap() {

        // The distance is shown on two lines; a distance of 3.2 reads "3.2 km" above "away".
        lbl_distance.setText(responseItems.getDistance() + " km \n away");

        // Load map in the background; the frame gets it on the UI thread
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return getGoogleMapThumbnail(
                        responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The download can finish after the fragment has been detached, and getResources()
                // would then throw, so the result is dropped.
                if (!isAdded()) return;
                // bitmap is null when the request or decoding failed.
                Drawable d = new BitmapDrawable(getResources(), bitmap);

                job_map_frame.setBackground(d);
            }
        }.execute();
        // Both the frame and the small map icon open the full map.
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
        // Coordinates travel as strings built by concatenation; a latitude of 51.5 becomes "51.5"
        // under the key location_lat.
        Intent i = new Intent(ctx, ClientMapActivity.class);
        i.putExtra("location_lat", "" + responseItems.getRequestInfo().getLatitude());
        i.putExtra("location_long", "" + responseItems.getRequestInfo().getLongitude());
        startActivity(i);
    }

    /**
     * Blocking network call, so it must run off the main thread, as setMap does. It requests a
     * static roadmap PNG centred on the given coordinates at zoom 15, size 500x300 and scale 2. It
     * returns null when the request throws or the response is not a decodable image.
     */
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi + "&zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";
        Bitmap bmp = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try {
            in = httpclient.execute(request).getEntity().getContent();
            // decodeStream returns null when the body is not an image, and that null is returned
            // as is.
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream and shuts down the client's connection manager
            // on both success and failure.
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            httpclient.getConnectionManager().shutdown();
        }
        return bmp;
    }

    /**
     * Shows email and call actions only for contact fields that are filled in, then shows the
     * rating. getEmail() and getMobileNum() must not be null, since equals is called on them.
     */
    private void setContactAndRating() {
        if (!userInfo.getEmail().equals("")) {
            lbl_email_now.setVisibility(View.VISIBLE);
            lbl_email_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = userInfo.getEmail();
                    // The address is URI-encoded into a mailto link, and a chooser lets the user
                    // pick the mail app.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(address)));
                    startActivity(Intent.createChooser(intent, getString(R.string.send_email_via)));
                }
            });
        } else {
            lbl_email_now.setVisibility(View.GONE);
        }

        if (!userInfo.getMobileNum().equals("")) {
            Log.e("hp", "true");
            getResources().getStringArray(R.array.country_iso_array);
            String[] country_phoneCode = getResources().getStringArray(R.array.country_codes_array);
            String[] country_id = getResources().getStringArray(R.array.country_ids_array);

            String phone_number = null;
            // country_codes_array and country_ids_array are parallel arrays. If the user's country
            // id matches country_ids_array[3], the number becomes country_codes_array[3] followed
            // by the mobile number, and the first match wins.
            for (int i = 0; i < country_id.length; i++) {
                if (userInfo.getMobileCountryId().equals(country_id[i])) {
                    phone_number = country_phoneCode[i] + userInfo.getMobileNum();
                    tv_phone.setText("Tel: " + phone_number);
                    break;
                }
            }

            // When no country id matches, the raw mobile number is dialled without a prefix.
            final String phone = phone_number != null ? phone_number : userInfo.getMobileNum();

            tv_phone.setVisibility(View.GONE);
            lbl_call_now.setVisibility(View.VISIBLE);

            lbl_call_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                }
            });
        } else {
            tv_phone.setVisibility(View.GONE);
            lbl_call_now.setVisibility(View.GONE);
        }

        // The rating bar is always shown with the task's user rating, so the no-rating label is
        // hidden.
        lbl_no_rate.setVisibility(View.GONE);
        rating_bar.setVisibility(View.VISIBLE);
        rating_bar.setRating(responseItems.getUserRating());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
