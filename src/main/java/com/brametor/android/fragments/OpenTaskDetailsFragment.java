/*
 * Shows one task's details: the requestor's avatar, name and message, a relative time, the
 * distance, and a static map thumbnail that opens a full map when tapped. onCreateView only binds
 * the views and shows a spinner over hidden content. init fills the views from the items field, so
 * the caller must assign items and call init after the view exists. The thumbnail comes from
 * getGoogleMapThumbnail and becomes the map frame's background.
 */
package com.brametor.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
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

public class OpenTaskDetailsFragment extends Fragment implements
        ConstantUtil {
    // instance variables
    Activity ctx;
    /**
     * Task to display, read by init and viewMap; it must be set before either one runs.
     */
    TaskItems items;
    public int statusCode;
    private TextView name, message, dateTime, lbl_distance;
    private ImageView avatar;
    private MyApplication globV;
    private FrameLayout profile_map_frame;
    private ImageView map;

    private ProgressBar spinner;
    RelativeLayout containerer;

    GoogleMap gMap;
    SupportMapFragment fm;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_details_new, container, false);
        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();
        containerer = (RelativeLayout) v.findViewById(R.id.container);
        profile_map_frame = (FrameLayout) v.findViewById(R.id.profile_map_frame);
        map = (ImageView) v.findViewById(R.id.map);
        avatar = (ImageView) v.findViewById(R.id.avatar);
        name = (TextView) v.findViewById(R.id.requestor_name);
        message = (TextView) v.findViewById(R.id.requestor_message);
        dateTime = (TextView) v.findViewById(R.id.date);
        lbl_distance = (TextView) v.findViewById(R.id.lbl_distance);
        spinner = (ProgressBar) v.findViewById(R.id.task_details_progress_bar);
        spinner.setVisibility(View.VISIBLE);
        containerer.setVisibility(View.GONE);
        if (isAdded()) {

        }
        return v;
    }

    /**
     * Any exception here is swallowed. That leaves the spinner showing and the content hidden. The
     * map thumbnail is fetched over HTTP in the background.
     */
    @SuppressLint("NewApi")
    public void init() {

        try {
            Picasso.with(getActivity().getApplicationContext()).load(ImageUtils.picassoPath(items.getRequestInfo().getRequestorInfo().getAvatarImage())).into(avatar);
            name.setText(items.getRequestInfo().getRequestorInfo().getUsername());
            message.setText(items.getRequestInfo().getRequestDescription());

            // DateUtils.convertToNormalTimezone formats the required time with the yyyy/MM/dd
            // HH:mm:ss pattern, and that string is what checkTime and getDifferenceSimple receive.
            String end = DateUtils.convertToNormalTimezone(items.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");

            // When checkTime accepts end, the difference runs from now to end and the 'in' string
            // goes first; otherwise the arguments swap so it runs from end to now, followed by the
            // 'ago' string.
            if (DateUtils.checkTime(end)) {

                String actualTime = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), end);
                dateTime.setText(getString(R.string.in) + actualTime);
            } else {
                String actualTime = DateUtils.getDifferenceSimple(ctx, end, DateUtils.getCurrentDate());
                dateTime.setText(actualTime + ctx.getString(R.string.ago));
            }

            // A distance of 3.5 gives "3.5 km " and " away" on two lines because of the embedded
            // newline.
            lbl_distance.setText(items.getDistance() + " km \n away");

            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    return getGoogleMapThumbnail(items.getRequestInfo().getLatitude(), items.getRequestInfo().getLongitude());
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // The download can finish after the fragment is detached, when getResources
                    // would throw, so the result is dropped in that case.
                    if (!isAdded()) return;
                    Drawable d = new BitmapDrawable(getResources(), bitmap);

                    profile_map_frame.setBackground(d);
                }
            }.execute();

            // The frame and the map image both open viewMap.
            profile_map_frame.setOnClickListener(new View.OnClickListener() {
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

            containerer.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void viewMap() {

        // Coordinates travel as strings: a latitude of 12.5 becomes "12.5" under location_lat, and
        // the longitude goes the same way under location_long.
        Intent i = new Intent(ctx, ClientMapActivity.class);
        i.putExtra("location_lat", "" + items.getRequestInfo().getLatitude());
        i.putExtra("location_long", "" + items.getRequestInfo().getLongitude());
        startActivity(i);

    }

    /**
     * Builds the static map URL from the two coordinates; for example 1.5 and 2.5 give
     * center=1.5,2.5, with zoom 15 and a 500x300 image at scale 2. Returns null when a caught
     * exception occurs or the stream cannot be decoded.
     */
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + longi + "&zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";

        Bitmap bmp = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try {
            in = httpclient.execute(request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            // Closed here when the read succeeds; the finally closes it on the catch paths.
            in.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            // Each call creates its own client, and shutting its connection manager down in
            // finally releases the connections on every path.
            httpclient.getConnectionManager().shutdown();
        }

        return bmp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

}
