/*
 * Builds one checkbox per element of a JSON array passed as text in the CHECKBOX extra and checks
 * those whose text matches the comma-separated previous answers. The back key and every toolbar
 * item go through onBackPressed, which joins the checked labels with ", " and returns them as
 * CHECKBOX_ANSWER with RESULT_OK. If nothing is checked, it shows a toast and stays open.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This CheckBoxActivity will handle multiple checkbox values.
 * Values will be sent between this activity and its parent activity.
 */

public class CheckBoxActivity extends AppCompatActivity implements ConstantUtil{
    CheckBox checkBox;
    LinearLayout checkBoxlayout;
    LinearLayout.LayoutParams params;
    String arrayJson;
    String title;
    /**
     * Defaults to empty so the split in init() works when no previous answers are passed; ""
     * splits to one empty item, which matches only a label whose trimmed text is empty.
     */
    String prevAnswers = "";
    TextView header;

    /**
     * Keeps the created checkboxes in JSON order so onBackPressed can read their state.
     */
    List<CheckBox> cbList = new ArrayList<>();
    String answerToSend = "";

    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 20;  // in sp
    /**
     * Counts the boxes checked during onBackPressed; only zero versus non-zero decides whether the
     * screen closes.
     */
    private int cbChecked = 0;//used to check how many selected
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_box);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkBoxlayout = (LinearLayout)findViewById(R.id.checkBoxLayout);
        header = (TextView)findViewById(R.id.header);

        if(getIntent().hasExtra("CHECKBOX")) {
            arrayJson = getIntent().getStringExtra("CHECKBOX");
        }

        if(getIntent().hasExtra("CHECKBOX_ANSWER_PREV_POS")) {
            prevAnswers = getIntent().getStringExtra("CHECKBOX_ANSWER_PREV_POS");
        }

        if(getIntent().hasExtra("CHECKBOX_TITLE")) {
            title = getIntent().getStringExtra("CHECKBOX_TITLE");
        }

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, not dp, so the spacing shifts with screen density.
        params.setMargins(20, 10, 20, 40);

        init();
    }

    /**
     * A function to initialise the checkbox values.
     * The previous chosen values will be compared also
     * with the incoming checkbox values and will be marked every run.
     */
    private void init(){

        header.setText(title);

        JSONArray json = null;
        try {
            // Malformed JSON throws JSONException, which is only printed, leaving the screen with
            // a header and no checkboxes.
            json = new JSONArray(arrayJson);

            Log.e("STRING",prevAnswers);

            // The pattern also swallows spaces around each comma, so "Red , Blue" gives "Red" and
            // "Blue". Spaces at the very start or end of the whole string are kept.
            List<String> items = Arrays.asList(prevAnswers.split("\\s*,\\s*"));

            for(int i = 0 ;i < json.length(); i++){
                checkBox = new CheckBox(this);
                checkBox.setLayoutParams(params);
                checkBox.setTextSize(FONT_SIZE);
                checkBox.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                checkBox.setText(json.get(i).toString().trim());
                for(int k = 0; k < items.size(); k++) {
                    // The comparison is exact and case-sensitive on the trimmed label, so "red"
                    // does not check "Red".
                    if(json.get(i).toString().trim().equals(items.get(k))){
                        checkBox.setChecked(true);
                        Log.e("CHECKED",items.get(k));
                    }
                }
                checkBoxlayout.addView(checkBox);
                cbList.add(checkBox);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Collects the checked answers and returns them to the calling activity
    @Override
    public void onBackPressed() {
        for (int j = 0; j < cbList.size(); j++) {
            CheckBox tempCb = cbList.get(j);
            if(tempCb.isChecked()) {
                // The first checked label gets no separator; with rows "Red" and "Blue" checked
                // the result is "Red, Blue".
                if(j == 0 || answerToSend.equals("")) {
                    answerToSend = answerToSend + tempCb.getText().toString();
                } else {
                    answerToSend = answerToSend + ", " + tempCb.getText().toString();
                }
                cbChecked++;
            }
        }
        if(cbChecked == 0){
            Toast.makeText(getApplicationContext(), "Please select at least one answer", -1).show();
        }
        else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("CHECKBOX_ANSWER",answerToSend);
            // The caller reads CHECKBOX_ANSWER from this intent in its activity result.
            setResult(RESULT_OK,returnIntent);

            finish();
            // Plays the reverse of the forward animation after finish().
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        // onBackPressed may already have finished the activity; the super result is returned
        // either way.
        return super.onOptionsItemSelected(item);

    }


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
