/*
 * Geocodes typed text into a single place, lists it, and on a tap stores it as the user's location
 * and returns it to the caller. Each edit cancels the previous SearchTask, and for text of three
 * or more characters after trimming it starts a new one. That task's result replaces the places
 * list and the adapter together. select writes MyApplication.userLocation, myAddress and
 * resumeGeocode, then finishes with RESULT_OK. The optional fill-form link instead broadcasts
 * ADD_LOC_INTENT_FILTER and finishes without a result.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds a place by the address typed. Picking the result stores it as the user's location
 * (MyApplication.userLocation and myAddress, with resumeGeocode so the location screen reads it
 * back) and returns it as "location_detail". With SUGGEST_FORM a link lets the user fill in the
 * address form instead.
 */
public class MapAutoCompleteListViewActivity extends AppCompatActivity {

    /**
     * Raw place maps kept index-aligned with the adapter's display strings, so a tapped row's
     * position finds its place; onPostExecute clears and fills both together.
     */
    private final ArrayList<HashMap<String, String>> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The search in flight, kept so the next keystroke can cancel it; a cancelled AsyncTask does
     * not reach onPostExecute, so an older query cannot overwrite the list.
     */
    private SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_autocomplete);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.place_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(places.get(position));
            }
        });

        ((EditText) findViewById(R.id.search_place)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels even when the new text is too short, so deleting down to "ab" stops the
                // pending search but leaves the last result listed.
                if (searchTask != null) searchTask.cancel(true);
                // The trimmed length decides: "  ab " counts as 2 characters and starts nothing,
                // while "abc" searches for "abc".
                if (s.toString().trim().length() >= 3) {
                    searchTask = new SearchTask();
                    searchTask.execute(s.toString().trim());
                }
            }
        });

        TextView fillForm = (TextView) findViewById(R.id.fill_form);
        fillForm.setVisibility(getIntent().getBooleanExtra("SUGGEST_FORM", false) ? View.VISIBLE : View.GONE);
        fillForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location screen goes on to the address form with its current location.
                sendBroadcast(new Intent("ADD_LOC_INTENT_FILTER").putExtra("FROM_AUTOCOMPLETE_LIST", true));
                // Finishes without setResult, so the caller receives RESULT_CANCELED rather than a
                // location_detail.
                finish();
            }
        });
    }

    private void select(HashMap<String, String> place) {
        ServiceLocation location = new ServiceLocation();
        // Coordinates arrive as strings in the geocoder's map and are parsed here; the other
        // fields are copied as they are, under keys such as poscode.
        location.setLatitude(Double.parseDouble(place.get("lat")));
        location.setLongitude(Double.parseDouble(place.get("lng")));
        location.setFullAddress(place.get("full_address"));
        location.setStreet(place.get("street1"));
        location.setCity(place.get("city"));
        location.setState(place.get("state"));
        location.setPostcode(place.get("poscode"));
        location.setCountry(place.get("country"));

        MyApplication.userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        MyApplication.myAddress = location.getFullAddress();
        // Flags the two values above for the location screen; they are set before finish, so they
        // are in place when that screen resumes.
        MyApplication.resumeGeocode = true;
        setResult(RESULT_OK, new Intent().putExtra("location_detail", location));
        finish();
    }

    /** Geocodes the typed address off the UI thread and shows the place found, if any. */
    private class SearchTask extends AsyncTask<String, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(String... query) {
            try {
                // The query is URL-encoded as UTF-8 first so that spaces and non-ASCII letters
                // survive in the request; any exception gives an empty map.
                return MapUtils.getLatLongFromAddress(URLEncoder.encode(query[0], "UTF-8"));
            } catch (Exception e) {
                return new HashMap<>();
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> place) {
            places.clear();
            adapter.clear();
            // Only a map with full_address counts as a hit; the empty map from a failed lookup
            // leaves both lists empty, and at most one place is ever shown.
            if (place.containsKey("full_address")) {
                places.add(place);
                adapter.add(place.get("full_address"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
