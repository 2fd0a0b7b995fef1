/*
 * Edits the rate list of the user's service locally and uploads it in one call. load fetches the
 * existing rates once and converts each server Item into a RatesInfo. Additions and edits come
 * back from AddServicesRateActivity through onActivityResult, and a long press deletes a rate.
 * Every change goes through the rates list and is redrawn by show. Nothing reaches the server
 * until Save sends the whole list as JSON through EditMyServiceTask2.
 */
package com.brametor.android.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.model.editRates.Item;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetRatesTask;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

/**
 * The rates of the listed service (MyApplication.userServiceId): add one or tap one to edit it in
 * AddServicesRateActivity, long-press to remove it, and Save sends the whole list.
 */
public class RateListActivity extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult tell a new rate, which is appended, from an edited
     * one, which is replaced in place.
     */
    private static final int ADD_RATE = 1, EDIT_RATE = 2;
    /**
     * The source of truth for the screen; the adapter holds only formatted strings rebuilt from
     * it, at the same positions.
     */
    private final ArrayList<RatesInfo> rates = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_service_rate);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = findViewById(R.id.rate_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(RateListActivity.this, AddServicesRateActivity.class);
                i.putExtra("EDIT_SINGLE_RATE", true);
                // onActivityResult replaces the row at the returned "position" extra; this
                // position is what the edit screen is given to work from.
                i.putExtra("EDIT_SINGLE_RATE_POS", position);
                i.putExtra("RATE_INFO", rates.get(position));
                startActivityForResult(i, EDIT_RATE);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(RateListActivity.this)
                        .setMessage(rates.get(position).getRatesTitle())
                        .setPositiveButton(R.string.list_swipe_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the rate only from the local list; the server keeps it
                                // until Save uploads the shortened list.
                                rates.remove(position);
                                show();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        findViewById(R.id.btnAddRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RateListActivity.this, AddServicesRateActivity.class), ADD_RATE);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        load();
    }

    private void load() {
        new GetRatesTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Items are appended, so this relies on load running only once; a failed or empty
                // fetch still calls show, which then reveals the no-rate label.
                if (statusCode == 1 && info != null && info.getItems() != null) {
                    for (Item item : info.getItems()) {
                        RatesInfo rate = new RatesInfo();
                        rate.setRatesTitle(item.getRatesTitle());
                        // The numeric currency id and amount become strings because the RatesInfo
                        // setters take strings.
                        rate.setRatesCurrencyId(String.valueOf(item.getRatesCurrencyId()));
                        rate.setRatesAmount(String.valueOf(item.getRatesAmount()));
                        rate.setRatesUnit(item.getRatesUnit());
                        rate.setRatesDescription(item.getRatesDescription());
                        rates.add(rate);
                    }
                }
                show();
            }
        }.callApi("");
    }

    private void show() {
        adapter.clear();
        for (RatesInfo rate : rates) {
            // Each row joins title, currency prefix, amount and unit. For example, title
            // "Cleaning", amount 50 and unit "hour" give "Cleaning: " + prefix + "50 / hour",
            // where CurrencyUtil supplies the prefix for the currency id.
            adapter.add(rate.getRatesTitle() + ": " + CurrencyUtil.getCurrencyPlusId(this, rate.getRatesCurrencyId())
                    + rate.getRatesAmount() + " / " + rate.getRatesUnit());
        }
        findViewById(R.id.no_rate).setVisibility(rates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void save() {
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // On success MyApplication.updateBizDetail is set and the screen closes. A failure
                // keeps the edits on screen and shows the server's reason, or network_problem when
                // there is none.
                if (statusCode == 1) {
                    MyApplication.updateBizDetail = true;
                    finish();
                } else {
                    PopUpMsg.ServerMsg(RateListActivity.this, getString(R.string.alert),
                            failReason == null || failReason.equals("") ? getString(R.string.network_problem) : failReason);
                }
            }
        }.callApi("8", JsonUtil.toJson(rates));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        // The result arrives as a parcel under "rates"; an edit result without a "position" extra
        // would replace row 0.
        RatesInfo rate = data.getParcelableExtra("rates");
        if (requestCode == EDIT_RATE)
            rates.set(data.getIntExtra("position", 0), rate);
        else
            rates.add(rate);
        show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
