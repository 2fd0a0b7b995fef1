/*
 * Shows a single-choice picker built at runtime from a JSON array of strings passed in the
 * RADIO_BTN extra, with an optional title and a previous answer to pre-check. init creates one
 * RadioButton per array entry inside a new RadioGroup and adds the group to the layout. The first
 * check change returns the chosen text and its index through setResult with RESULT_OK. It then
 * closes the activity with a reverse animation.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class RadioButtonActivity extends AppCompatActivity implements ConstantUtil {
    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 20;

    LinearLayout radioBtnLayout;
    TextView header;

    RadioGroup rg;
    RadioButton rb;
    public LinearLayout.LayoutParams params;
    String jsonString;
    /**
     * Defaults to empty, so when the extra is missing no option is pre-checked by this value.
     */
    String radioButtonPrevAnswer = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_button);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        radioBtnLayout = (LinearLayout) findViewById(R.id.radioBtnLayout);
        header = (TextView) findViewById(R.id.header);

        if (getIntent().hasExtra("RADIO_BTN")) {
            // JSON array text whose elements become the option labels.
            jsonString = getIntent().getStringExtra("RADIO_BTN");
        }


        if (getIntent().hasExtra("RADIO_BTN_CURRENT_ANSWER")) {
            radioButtonPrevAnswer = getIntent().getStringExtra("RADIO_BTN_CURRENT_ANSWER");
        }

        if (getIntent().hasExtra("RADIO_BTN_TITLE")) {
            header.setText(getIntent().getStringExtra("RADIO_BTN_TITLE"));
        }

        // Layout parameters for each radio button
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // set the margins
        params.setMargins(20, 10, 20, 40);

        // init reads jsonString, radioButtonPrevAnswer and params, so it runs only after all three
        // are set above.
        init();


    }

    /**
     * Builds the group in array order. For ["Yes","No"] it adds two buttons at child indexes 0 and
     * 1.
     */
    private void init() {
        try {

            JSONArray array = new JSONArray(jsonString);

            rg = new RadioGroup(this);
            for (int i = 0; i < array.length(); i++) {
                rb = new RadioButton(this);
                rb.setLayoutParams(params);
                //control the font size
                rb.setTextSize(FONT_SIZE);
                rb.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                rb.setText(array.get(i).toString());

                // Compares the raw array element with the previous answer using equals, so only a
                // string element with identical text is pre-checked; a number in the array never
                // matches. The pre-check happens before the listener is attached, so it does not
                // close the screen.
                if (array.get(i).equals(radioButtonPrevAnswer)) {
                    rb.setChecked(true);
                }

                //add radio button to the group
                rg.addView(rb);
            }
            radioBtnLayout.addView(rg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a check change made after this point, such as a user tap, returns a result.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // A result is returned only for a real selection.
                if (rg.getCheckedRadioButtonId() != View.NO_ID) {

                    int id = rg.getCheckedRadioButtonId();
                    View radioButton = rg.findViewById(id);
                    // The child index equals the array index because buttons were added in array
                    // order. It is returned as RADIO_BTN_ANSWER_POS.
                    int radioId = rg.indexOfChild(radioButton);
                    RadioButton btn = (RadioButton) rg.getChildAt(radioId);

                    String selection = (String) btn.getText();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("RADIO_BTN_ANSWER", selection);
                    returnIntent.putExtra("RADIO_BTN_ANSWER_POS", radioId);
                    setResult(RESULT_OK, returnIntent);
                    // overridePendingTransition is called right after finish so the reverse
                    // animation applies to this closing.
                    finish();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

                }


            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including home/up, closes the screen as back, and no result is set here.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
