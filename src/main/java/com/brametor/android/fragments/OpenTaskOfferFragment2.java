/*
 * Lets the user make a price offer on an open task. onCreateView binds the form and shows only the
 * spinner. Each onResume calls load(), which fetches the task through BrowseJobGetDetailsTask2. On
 * status 1 it stores the result in items and runs init(), which sets the currency, enables the
 * fields and reveals the form with its submit button. Pressing the button validates the entry in
 * offerFunction, and offerTask then sends the offer through BrowseJobOfferTask2 with the service
 * id held in MyApplication.
 */
package com.brametor.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.ServiceInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.BrowseJobGetDetailsTask2;
import com.brametor.android.task.BrowseJobOfferTask2;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.PopUpMsg;

public class OpenTaskOfferFragment2 extends Fragment implements ConstantUtil {

    private MyApplication globV;
    ScrollView scrollView;
    private ImageView avatar;
    private TextView currency,
            open_task_select_service;
    private EditText offer_price, offer_description;
    private Button btnOffer, btnAddService;
    /**
     * Task details from the last successful load; init reads the requestor id from it.
     */
    TaskItems items;
    Activity ctx;
    private int statusCode;
    private ProgressBar spinner;
    ServiceInfo serviceInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_open_task_offer2, container, false);
        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();

        open_task_select_service = (TextView) v.findViewById(R.id.open_task_select_service);
        btnAddService = (Button) v.findViewById(R.id.add_service_btn);
        spinner = (ProgressBar) v.findViewById(R.id.task_offer_progress_bar);
        scrollView = (ScrollView) v.findViewById(R.id.task_offer_scrollview);

        // The form stays hidden behind the spinner until load() reports back.
        spinner.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);


        offer_price = (EditText) v.findViewById(R.id.txt_price);
        offer_description = (EditText) v.findViewById(R.id.price_desc);
        // The description shows at most three lines and scrolls within its own box.
        offer_description.setMaxLines(3);
        offer_description.setVerticalScrollBarEnabled(true);
        offer_description.setMovementMethod(new ScrollingMovementMethod());
        btnOffer = (Button) v.findViewById(R.id.btnOffer);

        // The button stays hidden until init shows it; init tests this visibility to decide
        // whether to clear the price.
        btnOffer.setVisibility(View.GONE);
        currency = (TextView) v.findViewById(R.id.lbl_currency);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-requests the task details, and the first successful load clears the price field.
        load();
    }

    public void load() {
        // The statusCode parameter of the callback shadows the field of the same name; 1 means the
        // details arrived.
        new BrowseJobGetDetailsTask2(ctx, true){

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if(statusCode == 1){
                    items = getItems();
                    init();
                }else{
                    // On failure the server message pops up and the form is revealed anyway.
                    PopUpMsg.ServerMsg(getActivity(),getString(R.string.alert), failReason);
                    spinner.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);

                }
            }
        }.callApi();

    }

    /**
     * View.setBackground needs API 16, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public void setBgColor(Drawable d) {
        currency.setBackground(d);
        offer_price.setBackground(d);
        offer_description.setBackground(d);
    }

    public void init() {


        try {
            // The requestor's id is stored in a static field of MyApplication, where other code
            // can read it.
            MyApplication.responderUUID = items.getRequestInfo().getRequestorInfo().getId();

            String currencyDisplay = CurrencyUtil.getCurrency(ctx);
            currency.setText(currencyDisplay);

            EditTextSetEnabled(true);
            // The button is still GONE only before the first successful init of this view, so
            // later reloads keep any price already typed.
            if (btnOffer.getVisibility() != View.VISIBLE) {
                offer_price.setText("");
            }
            btnOffer.setText("Submit Offer");

            spinner.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            // setOnClickListener replaces the earlier listener, so repeated init calls don't stack
            // handlers.
            offerButtonListener();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void EditTextSetEnabled(boolean b){
        offer_price.setEnabled(b);
        offer_description.setEnabled(b);
    }

    private void offerButtonListener(){
        btnOffer.setVisibility(View.VISIBLE);
        btnOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerFunction();
            }
        });
    }

    private void offerFunction(){

        try {
            String price = offer_price.getText().toString();
            String desc = offer_description.getText().toString();


            // An empty price is reported below instead of failing to parse
            double priceCount = price.equals("") ? 0 : Double.parseDouble(price);

            // Checks run in order: missing price, price below 1 (for example "0.5" parses to 0.5
            // and is rejected), missing description, then the selected service. Only the first
            // failing field gets an error.
            if (price.equals("")) {
                offer_price.setError(getResources().getString(R.string.enter_offer_amount));
                offer_price.requestFocus();
            } else if (priceCount < 1) {
                offer_price.setError(getResources().getString(R.string.one_offer_amount));
                offer_price.requestFocus();
            } else if (desc.equals("")) {
                offer_description.setError(getResources().getString(R.string.enter_offer_desc));
                offer_description.requestFocus();
            } else if (!open_task_select_service.getText().equals("")){
                offerTask();
            } else {
                Toast.makeText(getActivity(), "Please select service", Toast.LENGTH_SHORT).show();
            }
        }catch (NumberFormatException e){
            offer_price.setError(getResources().getString(R.string.enter_offer_amount));
            offer_price.requestFocus();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void offerTask(){

        // The raw field text is sent, not the parsed number.
        String offerAmount = offer_price.getText().toString();
        String offerDescription = offer_description.getText().toString();

        new BrowseJobOfferTask2(ctx, true){

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Only failures are handled here; a successful offer changes nothing on this
                // screen.
                if(statusCode != 1){
                    PopUpMsg.ServerMsg(getActivity(),"Alert", failReason);
                }
            }
        }.callApi(MyApplication.openTaskServiceId, offerAmount, offerDescription);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
    }
}
