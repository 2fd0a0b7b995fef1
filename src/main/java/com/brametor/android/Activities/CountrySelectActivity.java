/*
 * Lets the user pick a country from a list built from the country_names_array resource, and
 * narrows the list as they type in the search box. onCreate loads four parallel string arrays,
 * wraps the names in MyAZAdapter and hands the list to MyListView, which attaches the adapter and
 * the tap handler. A tap maps the shown name back to its index in the arrays. It then writes the
 * name, the iso and phone code label, and the id into static fields of MyApplication, and finishes
 * the screen. Callers read the choice from those fields, because nothing is returned through an
 * intent.
 */
package com.brametor.android.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.MyAZAdapter;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Country picker. It shows every country name in a filterable list, stores the tapped name in
 * MyApplication.countrySelected (and its phone label and id in selectedCountry/selectedCountryID)
 * and closes.
 */
public class CountrySelectActivity extends AppCompatActivity {
    EditText search_country;
    TextView search_symbol;
    /**
     * These are parallel arrays: one index must name the same country in all four. The other three
     * must be at least as long as country_name, or the tap handler reads the wrong entry or goes
     * out of range.
     */
    String[] country_name, country_iso, country_phoneCode, country_id;
    /**
     * list is static, so each new instance of this screen replaces it for every holder.
     */
    public ListView listview;
    List<String> elements ;
    public static ArrayList<HashMap<String, String>> list;
    public MyAZAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and the search box is cleared of focus below, so the list is
        // shown first without the keyboard covering it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_select_country2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        search_symbol = (TextView)findViewById(R.id.search_symbol);
        search_symbol.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/fontawesome-webfont.ttf"));

        country_name = getResources().getStringArray(R.array.country_names_array);
        country_iso = getResources().getStringArray(R.array.country_iso_array);
        country_phoneCode = getResources().getStringArray(R.array.country_codes_array);
        country_id = getResources().getStringArray(R.array.country_ids_array);
        search_country = (EditText) findViewById(R.id.country_search);
        search_country.setText("");


        search_country.clearFocus();

        list = new ArrayList<>();

        // Arrays.asList gives a fixed-size list backed by country_name, so the adapter works
        // directly on the resource names.
        elements = Arrays.asList(country_name);
        adapter = new MyAZAdapter<>(this, android.R.layout.simple_list_item_1, elements);
        listview = (ListView) findViewById(R.id.mylist);
        listview.setFastScrollEnabled(true);

        MyListView();



        search_country.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            // Each change passes the whole current text of the box to the adapter's filter, not
            // just the changed characters.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {

                // to filter items of "listview".
                adapter.getFilter().filter(arg0);
            }
        });

    }




    public void MyListView(){

        listview.setBackgroundColor(getResources().getColor(android.R.color.white));
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                Log.e("detect",adapter.getItem(position).toString());
                // Positions refer to the filtered list, not to the arrays. After a filter is
                // typed, the item at position 0 may sit far down country_name, so the loop finds
                // the index by comparing text. The first equal name wins. If none matches, nothing
                // is stored, but the screen still closes.
                for (int i = 0; i < country_name.length; i++) {
                    if (country_name[i].equals(adapter.getItem(position).toString())) {
                        MyApplication.countrySelected = adapter.getItem(position).toString();
                        // The label is the iso code, a space, then the phone code; an iso entry AB
                        // with code 12 gives "AB 12".
                        MyApplication.selectedCountry = country_iso[i] + " " + country_phoneCode[i];
                        MyApplication.selectedCountryID = country_id[i];
                        break;
                    }
                }

                finish();

            }
        });
    }

    /**
     * Fills the static list with one single-entry map per country, keyed by SetCountry, in array
     * order.
     */
    private void populateList() {

        for (int i = 0; i < country_name.length; i++) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("SetCountry", country_name[i]);
            list.add(temp);
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }







    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Every menu item, including the home-as-up arrow enabled in onCreate, goes back as if Back
     * were pressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        super.onBackPressed();
        return true;
    }



    /**
     * Asks the VM for a garbage collection once the screen stops; the VM is free to ignore the
     * request.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
