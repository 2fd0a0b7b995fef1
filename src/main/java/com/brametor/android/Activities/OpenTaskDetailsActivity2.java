/*
 * Shows the details of one open task request: its photos in a slider, its location with a map
 * preview, how far off the required time is, and the requester's avatar, name, contact links,
 * rating and trust points. onCreate binds the views and sets a loading state, with the spinner
 * shown and the content hidden. init then fills every view from responseItems and userInfo, which
 * must both be set before it runs, and swaps the spinner for the content. Click handlers on the
 * filled views open the photo viewer, the map, the trust point screen, an email chooser, the
 * dialer and the service chooser.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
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

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.RequestImage;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenTaskDetailsActivity2 extends AppCompatActivity implements ConstantUtil{

    /**
     * Task data read by init, setIfHavePhoto, viewMap and setContactAndRating; each of them
     * dereferences it without a null check, so it must be assigned first.
     */
    TaskItems responseItems;
    /**
     * Requester profile read by init, setContactAndRating and setVerificationRegion; it must be
     * non-null before they run.
     */
    RequestorInfo userInfo;
    /**
     * Application context set in onCreate, used to build intents and to format time differences
     * through DateUtils.
     */
    public Context ctx;
    int statusCode,total=0;

    private RatingBar rating_bar;
    private MyApplication globV;
    private ImageView service_image, mapImage,circleAvatar;
    private TextView empty,lbl_call_now,lbl_email_now,service_name,request_description,request_date,tv_userName;
    SliderLayout sliderShow;
    ScrollView profile_layout;
    LinearLayout no_internet;
    private Button retry_btn;
    ProgressBar spinner;
    FrameLayout map_frame;

    boolean isFacebookVerified=false;
    boolean isEmailVerified=false;
    boolean isPhoneVerified=false;
    boolean isIdVerified=false;
    boolean isBusinessVerified=false;

    TextView verification_txt,lbl_reference_code,request_locations,request_photos;
    LinearLayout contact_region;
    Button interest_button;
    View contact_region_line;

    @Override
    public void onResume() {
        super.onResume();
        // load runs on every resume, including the first one right after onCreate.
        load();
    }

    public void load(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Constructed before super.onCreate and setContentView, so whatever it applies to this
        // activity comes before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_open_task_details_new);
        // Casting assumes the manifest's application class is MyApplication; any other class
        // throws ClassCastException here.
        globV = (MyApplication) getApplicationContext();

        // getSupportActionBar is dereferenced directly, so the activity's theme must provide an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        map_frame = (FrameLayout) findViewById(R.id.map_frame);
        // The map frame starts hidden and is shown only once init finds non-zero coordinates.
        map_frame.setVisibility(View.GONE);
        sliderShow = (SliderLayout) findViewById(R.id.slider);
        mapImage = (ImageView) findViewById(R.id.image_map);
        verification_txt=(TextView)findViewById(R.id.verification_txt);
        lbl_reference_code=(TextView)findViewById(R.id.lbl_reference_code);
        request_locations=(TextView)findViewById(R.id.request_locations);
        request_photos=(TextView)findViewById(R.id.request_photo);
        contact_region_line=findViewById(R.id.contact_region_line);
        contact_region=(LinearLayout)findViewById(R.id.contact_region);
        lbl_reference_code=(TextView)findViewById(R.id.lbl_reference_code);
        interest_button=(Button)findViewById(R.id.btnInterest);

        profile_layout = (ScrollView) findViewById(R.id.profile_layout);
        spinner = (ProgressBar) findViewById(R.id.service_profile_progress_bar);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        retry_btn = (Button) findViewById(R.id.retry_btn);
        circleAvatar= (ImageView) findViewById(R.id.profile_avatar);
        service_image= (ImageView) findViewById(R.id.service_image);
        tv_userName= (TextView) findViewById(R.id.profile_username);
        lbl_call_now= (TextView) findViewById(R.id.lbl_call_now);
        lbl_email_now= (TextView) findViewById(R.id.lbl_email_now);
        service_name= (TextView) findViewById(R.id.service_name);
        request_description= (TextView) findViewById(R.id.request_description);
        request_date= (TextView) findViewById(R.id.request_date);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);

        ctx=getApplicationContext();

        // Loading state: only the spinner is visible until init swaps it for the profile.
        spinner.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        profile_layout.setVisibility(View.GONE);
        // Retry runs load again and puts the screen back into its loading state; the profile stays
        // hidden until init shows it.
        retry_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                load();

                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);

            }
        });

        // The cast requires a LayerDrawable with at least three layers; in the RatingBar progress
        // drawable, layer 2 is the filled stars (red) and layers 0 and 1 are the background and
        // partial stars (light gray).
        LayerDrawable stars = (LayerDrawable) rating_bar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

    }

    public void setIfHavePhoto(){

        // The label shows the image count followed by the localized word, for example 3 images
        // give "3 photos", and the label turns red to mark it as clickable.
        request_photos.setText(responseItems.getRequestInfo().getRequestImage().size()+ " "+getString(R.string.photos));
        request_photos.setTextColor(getResources().getColor(R.color.light_red));
        request_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ctx, PhotoViewerActivity2.class);
                // The ArrayList goes through the Serializable putExtra overload, so RequestImage
                // must be serializable for this extra to be written.
                i.putExtra("SERVICE_IMAGE", responseItems.getRequestInfo().getRequestImage());
                i.putExtra("PHOTO_TYPE", "job_details_image");
                i.putExtra("PHOTO_SIZE", responseItems.getRequestInfo().getRequestImage().size());
                startActivity(i);

            }
        });

    }

    public void init(){


        lbl_reference_code.setText(responseItems.getId());

        // Three cases: no images gives "No photo"; exactly one image whose href contains "general"
        // or "default" counts as a placeholder and also gives "No photo"; anything else, even two
        // placeholders, gets the clickable count label.
        if(responseItems.getRequestInfo().getRequestImage().size()>0){
            if(responseItems.getRequestInfo().getRequestImage().size()==1){

                if(responseItems.getRequestInfo().getRequestImage().get(0).getHref().contains("general")
                        || responseItems.getRequestInfo().getRequestImage().get(0).getHref().contains("default")
                        ){
                    request_photos.setText("No photo");
                    request_photos.setTextColor(getResources().getColor(R.color.black));
                }else{
                    setIfHavePhoto();
                }

            }else{
                setIfHavePhoto();
            }
        }else{
            request_photos.setText("No photo");
            request_photos.setTextColor(getResources().getColor(R.color.black));
        }

        // Held in a final local so the slider click listeners below can capture it.
        final ArrayList<RequestImage> temp = responseItems.getRequestInfo().getRequestImage();

        // Old slides are removed first, so calling init again replaces the slider contents rather
        // than appending duplicates.
        if (sliderShow.getChildCount() != 0) {
            sliderShow.removeAllSliders();
        }

        // Every image gets a slide, including the placeholder that the label above reports as "No
        // photo".
        for (int i = 0; i < temp.size(); i++) {
            DefaultSliderView df = new DefaultSliderView(this);
            df.image(temp.get(i).getHref());
            df.setScaleType(BaseSliderView.ScaleType.CenterCrop);

            df.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

                @Override
                public void onSliderClick(BaseSliderView slider) {

                    Intent i = new Intent(ctx, PhotoViewerActivity2.class);
                    // Every slide opens the viewer with the whole list; the index of the tapped
                    // slide is not passed.
                    i.putExtra("SERVICE_IMAGE", temp);
                    i.putExtra("PHOTO_TYPE", "job_details_image");
                    i.putExtra("PHOTO_SIZE", temp.size());
                    startActivity(i);

                }
            });

            sliderShow.addSlider(df);

            //auto stop for single item
            if(temp.size()==1){
                sliderShow.stopAutoCycle();
            }
        }

        // Latitude and longitude both exactly 0 are treated as a missing location; the label turns
        // black and the map stays hidden.
        if(responseItems.getRequestInfo().getLatitude()==0 && responseItems.getRequestInfo().getLongitude()==0){
            request_locations.setText("Location Not Found");
            request_locations.setTextColor(getResources().getColor(R.color.black));
            map_frame.setVisibility(View.GONE);
        }else{
            HashMap<String, String> addr = MapUtils.GeoCodeAddress(String.valueOf(responseItems.getRequestInfo().getLatitude()), String.valueOf(responseItems.getRequestInfo().getLongitude()));
            String address="";
            // if there is a city from Geocoding, show only the city
            if (addr.get("city") != null && !addr.get("city").equals("")) {
                address = addr.get("city");

            }
            else {
                // no city found, so just show the country
                address = addr.get("country");
            }
            request_locations.setText(address+", "+responseItems.getDistance()+" km away");
            request_locations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewMap();
                }
            });
            request_locations.setTextColor(getResources().getColor(R.color.light_red));
            // Picasso fetches the static map image asynchronously and puts it into mapImage when
            // it arrives.
            Picasso.with(this).load(MapUtils.getStaticMapURL(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude())).into(mapImage);
            mapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the map image reuses the location label's listener, so both open
                    // viewMap.
                    request_locations.performClick();
                }
            });
            map_frame.setVisibility(View.VISIBLE);
        }



        service_name.setText(responseItems.getRequestInfo().getServiceName());
        request_description.setText(responseItems.getRequestInfo().getRequestDescription());

        // The required time is converted to the local zone as "yyyy/MM/dd HH:mm:ss"; checkTime
        // then picks the future or the past wording.
        String end = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
        if(DateUtils.checkTime(end)){
            // For a future time the difference runs from now to the deadline and reads "Required
            // in X"; the past branch swaps the arguments so the earlier time comes first and
            // appends "ago".
            String actualTime=DateUtils.getDifferenceSimple(ctx,DateUtils.getCurrentDate(),end);
            request_date.setText(getString(R.string.required_in)+" "+actualTime);
        }else{
            String actualTime=DateUtils.getDifferenceSimple(ctx,end,DateUtils.getCurrentDate());
            request_date.setText(getString(R.string.required)+" "+actualTime+" "+getString(R.string.ago));
        }

        Picasso.with(this).load(ImageUtils.picassoPath(userInfo.getAvatarImage())).into(circleAvatar);
        tv_userName.setText(userInfo.getUsername());
        setContactAndRating();
        setVerificationRegion();

        interest_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OpenTaskDetailsActivity2.this, OpenTaskChooseServiceActivity.class);
                startActivity(intent);
            }
        });

        // Final step: content shown, offline panel and spinner hidden, so this must run after
        // every view above is filled.
        interest_button.setVisibility(View.VISIBLE);
        profile_layout.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    public void viewMap(){
        // Coordinates become strings by concatenation, for example 1.5 becomes "1.5", and
        // ClientMapActivity receives them as string extras.
        String lat = responseItems.getRequestInfo().getLatitude()+"";
        String lon = responseItems.getRequestInfo().getLongitude()+"";

        Intent i = new Intent(ctx, ClientMapActivity.class);
        i.putExtra("location_lat", lat);
        i.putExtra("location_long", lon);
        startActivity(i);
    }

    /* GET GOOGLE MAP IMAGE ON LAT - LONG */
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
        // The request asks the Google static map endpoint for a 500x300 PNG roadmap at zoom 15 and
        // scale 2, centred on the given point.
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + longi
                + "&zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";
        Bitmap bmp = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        // The request runs synchronously on the calling thread, so this method must be called off
        // the Android main thread, which forbids network I/O.
        try {
            in = httpclient.execute(request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every path: it closes the stream if one was opened and
            // shuts down the connection manager.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpclient.getConnectionManager().shutdown();
        }

        // Returns null when the request throws or when BitmapFactory cannot decode the response.
        return bmp;
    }

    private void setVerificationRegion(){

        // Shown as "earned of max", for example 4 and 10 give "4 of 10".
        verification_txt.setText(userInfo.getTrustPoint()+" of "+userInfo.getMaxTrustPoint());
        verification_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OpenTaskDetailsActivity2.this, TrustPointActivity.class);
                // The points and every verification flag are passed, so TrustPointActivity can
                // show them without fetching the profile again.
                intent.putExtra("TRUST_POINT", userInfo.getTrustPoint());
                intent.putExtra("MAX_TRUST_POINT", userInfo.getMaxTrustPoint());
                intent.putExtra("IS_FACEBOOK_VERIFY", userInfo.getFacebookVerified());
                intent.putExtra("IS_EMAIL_VERIFY", userInfo.getEmailVerified());
                intent.putExtra("IS_PHONE_VERIFY", userInfo.getMobileVerified());
                intent.putExtra("IS_ID_VERIFY", userInfo.getIdVerified());
                intent.putExtra("IS_BUSINESS_VERIFY", userInfo.getBusinessVerified());
                intent.putExtra("IS_GOOGLE_VERIFY", userInfo.getGoogleVerified());
                intent.putExtra("IS_PRO_VERIFY", userInfo.getProVerified());
                startActivity(intent);

            }
        });

    }

    private void setContactAndRating(){

        // getEmail must not be null; an empty string hides the email link.
        if(!userInfo.getEmail().equals("")){
            lbl_email_now.setVisibility(View.VISIBLE);
            lbl_email_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String address=userInfo.getEmail();
                    // The address is URI-encoded before it goes into the mailto URI, so characters
                    // such as "+" survive parsing.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(address)));
                    startActivity(Intent.createChooser(intent, getString(R.string.send_email_via)));

                }
            });
        }else{
            lbl_email_now.setVisibility(View.GONE);
        }

        if(!userInfo.getMobileNum().equals("")){
            Log.e("hp","true");
            // Read as parallel arrays: the index of the matching country id selects the dialing
            // code at the same index.
            String[] country_iso = getResources().getStringArray(R.array.country_iso_array);
            String[] country_phoneCode = getResources().getStringArray(R.array.country_codes_array);
            String[] country_id = getResources().getStringArray(R.array.country_ids_array);

            String phone_number=null;

            for(int i=0;i<country_id.length;i++){

                if(userInfo.getMobileCountryId().equals(country_id[i])){
                    // The code and the number are joined with no separator, for example code "+44"
                    // and number "7700900" give "+447700900".
                    phone_number=country_phoneCode[i]+userInfo.getMobileNum();
                    break;
                }

            }

            // When no country id matches, the raw number is dialed without a prefix.
            final String phone=phone_number!=null ? phone_number : userInfo.getMobileNum();

            lbl_call_now.setVisibility(View.VISIBLE);
            lbl_call_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                }
            });
        }else{
            lbl_call_now.setVisibility(View.GONE);
        }

        // The whole contact region and its divider are hidden only when both email and mobile
        // number are empty strings.
        if(userInfo.getEmail().equals("") && userInfo.getMobileNum().equals("")){

            contact_region_line.setVisibility(View.GONE);
            contact_region.setVisibility(View.GONE);

        }else{

            contact_region_line.setVisibility(View.VISIBLE);
            contact_region.setVisibility(View.VISIBLE);
        }

        rating_bar.setVisibility(View.VISIBLE);
        // The rating comes from responseItems, not from userInfo.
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

        // Every menu item, including the up arrow, is handled as a back press and always reports
        // the event as consumed.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Another collection request after teardown; like the one in onStop it is only a hint to
        // the runtime.
        Runtime.getRuntime().gc();
    }

}
