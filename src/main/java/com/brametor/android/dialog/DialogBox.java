/*
 * Shows one-button tip dialogs and records, in per-tip flags kept on the application object, that
 * a tip was acknowledged. getDialogPref reads a tip's flag and stores its index in num. A later
 * TIPS call clears the flag at that stored index when OK is pressed, so getDialogPref has to be
 * called for the right tip before TIPS is shown.
 */
package com.brametor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class DialogBox {

    Context ctx;
    MyApplication globV;
    /**
     * Index of the tip last queried through getDialogPref. Both TIPS overloads read it when OK is
     * clicked, not when the dialog is built.
     */
    int num =0;

    public DialogBox(Context context) {
        this.ctx = context;
        globV = (MyApplication) ctx.getApplicationContext();

    }

    /**
     * Sets one entry of the flag array to false and passes the array back through setTipsPopUp. An
     * index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private void setDialogPref(int tips_number){
        boolean[] temp = globV.getTipsPopUp();
        temp[tips_number] = false;

        globV.setTipsPopUp(temp);

    }
    public boolean getDialogPref(int tips_number){
        boolean[] temp = globV.getTipsPopUp();
        num = tips_number;
        return temp[tips_number];
    }


    public void TIPS(String TITLE, String  SUBTITLE){

        final Dialog d = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_pop_up_tips);
        // Touches outside the dialog do not close it. The back key can still cancel it, which
        // closes it without clearing the flag.
        d.setCanceledOnTouchOutside(false);

        TextView title = (TextView) d.findViewById(R.id.text_title);
        TextView subtitle = (TextView) d.findViewById(R.id.text_sub_title);
        title.setText(TITLE);
        subtitle.setText(SUBTITLE);

        Button btn_ok = (Button) d.findViewById(R.id.btn_ok);
        btn_ok.setText(ctx.getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogPref(num);
                d.dismiss();
            }
        });
        d.show();
    }

    public void onOkClick(){

    }

    /**
     * Builds the same dialog as the two-argument TIPS, but the button text comes from the caller.
     * On click, onOkClick runs before the flag is cleared and the dialog is dismissed.
     */
    public void TIPS(String TITLE, String  SUBTITLE, String button){

        final Dialog d = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_pop_up_tips);
        d.setCanceledOnTouchOutside(false);

        TextView title = (TextView) d.findViewById(R.id.text_title);
        TextView subtitle = (TextView) d.findViewById(R.id.text_sub_title);
        title.setText(TITLE);
        subtitle.setText(SUBTITLE);

        Button btn_ok = (Button) d.findViewById(R.id.btn_ok);
        btn_ok.setText(button);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
                setDialogPref(num);
                d.dismiss();
            }
        });
        d.show();
    }


}
