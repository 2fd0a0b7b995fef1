/*
 * Shows saved payout methods, each as a type label and the account text, using the payment_row
 * layout. The row's views are cached in a holder on the row's tag.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.Payment.PaymentInfo;

import java.util.ArrayList;

public class PayoutListAdapter extends ArrayAdapter<PaymentInfo>{

    private Context context;

    private ArrayList<PaymentInfo> paymentInfos;

    /**
     * The payment_row id is passed as the base adapter's resource. getView inflates that same
     * layout itself and never calls the base class's row building.
     */
    public PayoutListAdapter(Context context, ArrayList<PaymentInfo> paymentInfos) {
        super(context, R.layout.payment_row, paymentInfos);
        this.context = context;
        this.paymentInfos = paymentInfos;
    }

    private class ViewHolder {
        TextView type, email;
        ImageView editBtn;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        final ViewHolder holder;

        // Views are looked up only when a row is first inflated. A recycled view brings its holder
        // back through getTag, so the holder always matches the payment_row layout.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.payment_row, null);

            holder = new ViewHolder();
            holder.type = (TextView) view.findViewById(R.id.type);
            holder.email = (TextView) view.findViewById(R.id.email);
            holder.editBtn = (ImageView) view.findViewById(R.id.edit_btn);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PaymentInfo paymentInfo = paymentInfos.get(position);
        // Only method id 2 sets the type label. Other ids clear the label, so a recycled
        // row does not keep its earlier text. parseInt throws on a null or non-numeric id, and nothing
        // here catches it.
        if (Integer.parseInt(paymentInfo.getPaymentMethodId()) == 2){
            holder.type.setText("Paypal");
        } else {
            holder.type.setText("");
        }
        // The account text is written whatever the method id, so it always replaces the recycled
        // row's previous text.
        holder.email.setText(paymentInfo.getPaymentAccountInfo());

        return view;
    }
}
