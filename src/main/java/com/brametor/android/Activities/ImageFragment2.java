/*
 * Shows one map page for a location. newInstance stores latitude and longitude in the arguments.
 * onCreateView loads a static map image through Universal Image Loader and shows loader2 while it
 * loads. It makes the map open ClientMapActivity when tapped and runs a background reverse geocode
 * whose city and country fill the place name. The two spinners are independent: loader2 follows
 * the image load and loader follows the geocode.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.MapUtils;

import java.util.HashMap;

    public class ImageFragment2 extends Fragment implements ConstantUtil {
        public static final String LAT = "LAT";
        public static final String LNG = "LNG";

        /**
         * Coordinates go in the argument bundle so they survive recreation of the fragment.
         */
        public static final ImageFragment2 newInstance(double latitude, double longitude) {
            ImageFragment2 f = new ImageFragment2();

            Bundle b = new Bundle();
            b.putDouble(LAT, latitude);
            b.putDouble(LNG, longitude);

            f.setArguments(b);
            return f;
        }

        public ImageFragment2() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            // getDouble returns 0.0 when a key is absent, so a fragment built without newInstance
            // shows the 0,0 location.
            final double lat = this.getArguments().getDouble(LAT);
            final double lng = this.getArguments().getDouble(LNG);

            View v = inflater.inflate(R.layout.fragment_image_slides2, container, false);
            FrameLayout layout = (FrameLayout)v.findViewById(R.id.map_frame);

            final ImageView map_image = (ImageView) v.findViewById(R.id.map_image);
            final TextView place_name = (TextView) v.findViewById(R.id.place_name);
            final ProgressBar loader = (ProgressBar) v.findViewById(R.id.loader);
            // loader stays visible until the geocode in onPostExecute finishes, whatever happens
            // to the map image.
            loader.setVisibility(View.VISIBLE);

            final ProgressBar loader2 = (ProgressBar) v.findViewById(R.id.loader2);

            if (getActivity() != null) {

                // loader2 is shown when loading starts and hidden on completion, cancellation or
                // failure, so it never stays visible however the load ends.
                ImageLoader.getInstance().displayImage(MapUtils.getStaticMapURL(lat, lng), map_image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        loader2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        loader2.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        loader2.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        loader2.setVisibility(View.GONE);
                    }
                });

                // The tap passes the coordinates as strings, e.g. 12.5 becomes "12.5" under
                // "location_lat".
                map_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(getActivity(), ClientMapActivity.class);
                        i.putExtra("location_lat",lat+"");
                        i.putExtra("location_long",lng+"");
                        startActivity(i);

                    }
                });

                // The lookup runs in the background; the text is filled on the UI thread.
                new AsyncTask<Void, Void, HashMap<String,String>>() {
                    @Override
                    protected HashMap<String,String> doInBackground(Void... voids) {
                        // GeoCodeAddress takes string coordinates and runs off the UI thread here;
                        // its map is read by key "city" and "country" below.
                        return MapUtils.GeoCodeAddress(String.valueOf(lat),String.valueOf(lng));
                    }

                    @Override
                    protected void onPostExecute(HashMap<String,String> addr) {

                        // With city "Lyon" and country "France" the text becomes "Lyon, France".
                        // With a null or empty city only the country is shown. A null map leaves
                        // the text unchanged.
                        if (addr != null && addr.get("city")!=null && !addr.get("city").equals("") ) {
                            place_name.setText(addr.get("city")+", "+addr.get("country"));
                        } else if (addr != null && (addr.get("city")==null || addr.get("city").equals("") )){
                            place_name.setText(addr.get("country"));
                        }

                        // Runs in every branch, so the spinner is hidden even when no address was
                        // found.
                        loader.setVisibility(View.GONE);
                    }
                }.execute();
            }

            return v;
        }
    }
