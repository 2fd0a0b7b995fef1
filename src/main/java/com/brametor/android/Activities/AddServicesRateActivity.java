/*
 * Collects one service rate (title, amount, unit, description and currency) and hands it back to
 * the calling screen as a RatesInfo result. When started with RATE_INFO it pre-fills the text
 * fields, and in edit mode it also preselects that rate's currency once the currency list loads.
 * getCurrecyTask fills the currency arrays and the current id and position; the currency dialog
 * then reads and updates those same fields. Saving is allowed only when all four text fields are
 * non-blank. Leaving with any field filled asks for confirmation first.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

public class AddServicesRateActivity extends AppCompatActivity implements ConstantUtil {

    TextView label_title, rate_title, desc_title, rate_currency;
    EditText rate_amount;
    EditText label_edit_text, rate_unit, desc_edit_text;
    Button save_btn;

    /**
     * Rate passed in through the RATE_INFO extra; it pre-fills the form and, in edit mode,
     * supplies the currency id to preselect. It stays null when no such extra was sent.
     */
    RatesInfo info;

    //currency
    String[] currency_id, currency_code, currency_symbol;
    /**
     * Currency id returned with the rate; it stays 0 until the currency list loads and either a
     * listed id matches or the user picks a row.
     */
    int currentCurrencyId = 0;
    /**
     * Row checked in the currency dialog; -1 makes the dialog open with no row checked.
     */
    int currentCurrencyPos = -1;

    //edit rate
    boolean isEdit = false;
    /**
     * Index of the rate being edited; it is echoed back as "position" only when isEdit is true, so
     * the caller knows which entry to replace.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_services_rate);

        label_title = (TextView) findViewById(R.id.label_title);
        rate_title = (TextView) findViewById(R.id.rate_title);
        desc_title = (TextView) findViewById(R.id.desc_title);
        rate_currency = (TextView) findViewById(R.id.rate_currency);
        label_edit_text = (EditText) findViewById(R.id.label_edit_text);
        rate_amount = (EditText) findViewById(R.id.rate_amount);
        rate_unit = (EditText) findViewById(R.id.rate_unit);
        desc_edit_text = (EditText) findViewById(R.id.desc_edit_text);
        save_btn = (Button) findViewById(R.id.save_btn);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Service Rates");

        // Each extra is read only when present, so a plain "add" launch keeps isEdit false and
        // position 0.
        if (getIntent().hasExtra("EDIT_SINGLE_RATE")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SINGLE_RATE", false);
        }

        if (getIntent().hasExtra("EDIT_SINGLE_RATE_POS")) {
            position = getIntent().getIntExtra("EDIT_SINGLE_RATE_POS", 0);
        }

        if (getIntent().hasExtra("RATE_INFO")) {
            info = getIntent().getParcelableExtra("RATE_INFO");
        }

        //get currency
        getCurrecyTask();

        // Shows the picker from the arrays that getCurrecyTask fills; until that call succeeds the
        // arrays have not been assigned.
        rate_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currencyDialog(currency_code, currency_id, currentCurrencyPos);
            }
        });

        // Only the four text fields are pre-filled here; the currency label is set later, when the
        // currency list arrives.
        if (info != null) {

            label_edit_text.setText(info.getRatesTitle());
            rate_amount.setText(info.getRatesAmount());
            rate_unit.setText(info.getRatesUnit());
            desc_edit_text.setText(info.getRatesDescription());
        }

        label_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                label_edit_text.setError(null);
            }
        });


        rate_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                // matches() needs the whole text to fit the pattern, so only a lone "0" is
                // rejected; "10" or "0.5" pass unchanged.
                if (input.matches("^0")) {
                    rate_amount.setError("0 amount is not allowed");
                    // Clearing the text fires this watcher again with an empty string, which does
                    // not match, so it does not recurse further.
                    rate_amount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                rate_amount.setError(null);
            }
        });

        rate_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                rate_unit.setError(null);
            }
        });

        desc_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                desc_edit_text.setError(null);
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in screen order and only the first blank one gets an error;
                // processRate runs only when all four have non-whitespace text.
                if (label_edit_text.getText().toString().trim().equals("")) {
                    label_edit_text.setError("Please enter the title");
                } else if (rate_amount.getText().toString().trim().equals("")) {
                    rate_amount.setError("Please enter the amount");
                } else if (rate_unit.getText().toString().trim().equals("")) {
                    rate_unit.setError("Please enter the unit");
                } else if (desc_edit_text.getText().toString().trim().equals("")) {
                    desc_edit_text.setError("Please enter description");
                } else {
                    processRate();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, including the action-bar up arrow, goes through the same discard check as
     * the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A form whose four fields are all blank has nothing to lose, so it closes at once; any
        // other content triggers the discard confirmation.
        if (label_edit_text.getText().toString().trim().equals("") &&
                rate_amount.getText().toString().trim().equals("") &&
                        rate_unit.getText().toString().trim().equals("") &&
                                desc_edit_text.getText().toString().trim().equals("")) {

            super.onBackPressed();
        } else {
            popUp(AddServicesRateActivity.this, "Confirmation", "You have unsaved service rate. Are you sure you want to discard?");
        }
    }

    /**
     * Builds the result from the current field values and the selected currency, returns it to the
     * caller with RESULT_OK, and closes the screen.
     */
    private void processRate() {
        // A new object is built here rather than updating the field of the same name, so the
        // caller always gets a fresh rate.
        RatesInfo info = new RatesInfo();

        // The id travels as a decimal string, e.g. 7 becomes "7"; it is 0 if no currency was
        // matched or chosen.
        info.setRatesCurrencyId(currentCurrencyId + "");
        info.setRatesAmount(rate_amount.getText().toString());
        info.setRatesTitle(label_edit_text.getText().toString());
        info.setRatesUnit(rate_unit.getText().toString());
        info.setRatesDescription(desc_edit_text.getText().toString());

        Log.e("RATE", JsonUtil.toJson(info));

        Intent i = new Intent();
        i.putExtra("rates", info);
        // Without "position" in the result, the caller can tell a new rate from an edited one.
        if (isEdit) {
            i.putExtra("position", position);
        }
        setResult(RESULT_OK, i);

        finish();

    }

    /**
     * Shows the currency codes as a single-choice list with the given row pre-checked. Tapping a
     * row stores its position and its numeric id, which come from the same index of the two
     * parallel arrays, shows the code as the label, and closes the dialog.
     */
    public void currencyDialog(final String currency_code[], final String currency_id[], int selected_currency_pos) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_currency));
            builder.setSingleChoiceItems(currency_code, selected_currency_pos,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            currentCurrencyPos = which;
                            // currency_id holds numeric strings; the id at index which is the one
                            // paired with the code the user tapped.
                            currentCurrencyId = Integer.parseInt(currency_id[which]);
                            RapidLogger.e("Currencyid", "" + currentCurrencyId);

                            rate_currency.setText(currency_code[which] + "");

                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        } catch (Exception e) {

        }

    }

    private void getCurrecyTask() {

        // Fetches the currency list; the result arrives in OnApiResult, which fills the shared
        // currency arrays and picks the initial currency.
        new GetCurrencyInfoTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {

                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();

                    DbUtils db = new DbUtils();
                    // Takes the first matching id: the rate's own currency in edit mode, otherwise
                    // the preferred currency from DbUtils. With no match, the position stays -1
                    // and the id stays 0.
                    for (int i = 0; i < currency_id.length; i++) {
                        if (isEdit) {

                            if (currency_id[i].equals(info.getRatesCurrencyId())) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        } else {
                            if (currency_id[i].equals(db.getPreferredCurrency())) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        }

                    }

                    // The label is built from the chosen id, so when nothing matched it shows
                    // whatever CurrencyUtil returns for "0".
                    rate_currency.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), currentCurrencyId + ""));


                } else {
                    // A null or empty failReason shows the generic network-problem text; any other
                    // value is shown to the user as it is.
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(AddServicesRateActivity.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi();
    }

    /**
     * Asks the user to confirm discarding the form; the dialog cannot be dismissed without
     * choosing. Yes closes the given activity, No only closes the dialog.
     */
    public void popUp(final Activity activity, final String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // No result is set on this path, so the caller receives RESULT_CANCELED
                        // and keeps its list unchanged.
                        activity.finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.create().show();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the VM for a collection when the screen leaves view; the VM may ignore the request.
        System.gc();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
