// Stand-in for the MOLPay payment SDK (billing; not served here): takes no payment and always
// answers unpaid, as a "transactionResult" JSON whose status_code "11" means failed.
package com.molpay.molpayxdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MOLPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<?, ?> details = (Map<?, ?>) getIntent().getSerializableExtra("paymentDetails");
        JSONObject result = new JSONObject();
        try {
            result.put("status_code", "11");
            result.put("err_desc", "Payment not completed");
            if (details != null) {
                result.put("order_id", details.get("mp_order_ID"));
                result.put("amount", details.get("mp_amount"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra("transactionResult", result.toString()));
        finish();
    }
}
