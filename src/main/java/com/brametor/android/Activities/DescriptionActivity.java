/*
 * Collects a business description as answers to a list of titled prompts, either for a new service
 * or when editing an existing one. onCreate reads the intent extras and chooses how to fill the
 * form: it parses a passed JSON model, or it fetches the prompts with load(). init then builds one
 * heading and field per prompt and installs the Next handler. That handler checks the first
 * answer's length, stores every reply in the model and joins the non-empty ones into readable
 * text. next() serialises the model to JSON and either forwards both forms inside the ServiceInfo
 * to the location step or saves them through editTask.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetBusinessDescription.BizTitle;
import com.brametor.android.model.GetBusinessDescription.GetBusinessDesc;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetBizDesc;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class DescriptionActivity extends AppCompatActivity implements ConstantUtil{
    public Button btnNext;

    public ServiceInfo serviceInfo;
    public String descJson,appendDesc = "";
    /**
     * Minimum length of the first answer. It is counted in words for most text, but in characters
     * when StringHelper.isCJK reports the text as CJK, since such text is not split by spaces.
     */
    final int MIN_WORDS = 6;
    LinearLayout linear_layout;
    EditText ed;
    TextView tv;
    MyApplication globV;
    String[] strings;
    /**
     * Holds one EditText and one TextView per BizTitle, in the order of getBizTitles(), so index i
     * of allEds matches title i when answers are read back.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    List<TextView> allTvs = new ArrayList<TextView>();
    public GetBusinessDesc getBusinessDescription,getBusinessDescription2;
    /**
     * isEdit means saving through the server instead of continuing the add flow. isOld means the
     * passed description is plain text rather than JSON. isError holds the result of the last
     * check.
     */
    public boolean isEdit=false,isOld=false,isError=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnNext=(Button)findViewById(R.id.btnNext);
        linear_layout= (LinearLayout) findViewById(R.id.edit_text_layout);

        globV=(MyApplication) getApplicationContext();

        if (getIntent().hasExtra("ADD_SERVICE")){
            serviceInfo=getIntent().getParcelableExtra("ADD_SERVICE");
        }
        if(getIntent().hasExtra("EDIT_SERVICE_DESC")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_DESC",false);
        }
        if(getIntent().hasExtra("OLD_SERVICE_DESC")) {
            isOld = getIntent().getBooleanExtra("OLD_SERVICE_DESC",false);
        }

        // In the old format the extra is plain text and is not parsed; init later puts it into the
        // first field. Otherwise it is the JSON of a GetBusinessDesc, and the form is built from
        // it at once without a server call.
        if(getIntent().hasExtra("CURRENT_SERVICE_DESC")){
            descJson = getIntent().getStringExtra("CURRENT_SERVICE_DESC");
            if(!isOld) {
                getBusinessDescription = JsonUtil.toModel(descJson, GetBusinessDesc.class);
                init();
            }
        }

        // Editing a JSON description uses the model parsed above. Editing an old plain
        // description, or adding a new service, fetches the prompts through load().
        if (isEdit){
            btnNext.setText(getString(R.string.save));
            if(isOld){
                load();
            }
        }else{
            load();
        }
    }

    /**
     * Fetches the prompt titles for the position held in LocationService and for the app locale.
     * Only statusCode 1 builds the form. Other results show failReason, or a network message when
     * it is null, and leave the form empty.
     */
    private void load(){
        new GetBizDesc(this,true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if(statusCode == 1) {
                    getBusinessDescription = getGetBusinessDesc();
                    init();
                }else if(failReason!=null){
                    PopUpMsg.ServerMsg(DescriptionActivity.this,getString(R.string.alert), failReason);
                }else{
                    PopUpMsg.ServerMsg(DescriptionActivity.this,getString(R.string.alert),getString(R.string.network_problem));
                }
            }

        }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
    }

    /**
     * Adds a heading TextView and a four-line EditText for every title, both given the title's id.
     * The heading shows the title's content and the field shows its placeholder as a hint. It then
     * installs the Next handler, which reads the fields back by index.
     */
    private void init(){

        for(int i=0;i<getBusinessDescription.getBizTitles().size();i++) {
            ed = new EditText(this);
            tv = new TextView(this);
            allEds.add(ed);
            allTvs.add(tv);
            tv.setText(getBusinessDescription.getBizTitles().get(i).getContent());
            tv.setId(getBusinessDescription.getBizTitles().get(i).getId());
            tv.setTextSize(14);
            ed.setTextSize(14);
            ed.setMinLines(4);
            ed.setGravity(Gravity.TOP | Gravity.LEFT);
            ed.setBackgroundResource(R.drawable.edit_txtview_border);
            ed.setId(getBusinessDescription.getBizTitles().get(i).getId());
            ed.setHint(getBusinessDescription.getBizTitles().get(i).getPlaceholder());
            // When editing, a JSON description refills each field with its saved reply. An old
            // plain description goes whole into the first field and leaves the others empty.
            if(isEdit){
                if(!isOld) {
                    ed.setText(getBusinessDescription.getBizTitles().get(i).getReply());
                }else{
                    allEds.get(0).setText(descJson);
                }
            }


            // A single params object is shared by the heading and the field, so both get the same
            // width and margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //margin
            params.setMargins(20, 10, 20, 10);
            ed.setLayoutParams(params);
            ed.setPadding(10, 10, 10, 10);

            tv.setLayoutParams(params);
            tv.setPadding(10, 10, 10, 10);

            linear_layout.addView(tv);
            linear_layout.addView(ed);

        }
        if(isOld){

        }
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from empty text on each press, so a press after an error does not append
                // to the text built by the earlier one.
                strings = new String[allEds.size()];
                descJson = "";
                appendDesc = "";

                for(int i = 0;i<allEds.size();i++) {

                    strings[i] = allEds.get(i).getText().toString().trim();
                    // Only the first field is checked, and its text does not change inside the
                    // loop. So the check either fails at i = 0 and stops before any reply is
                    // stored, or passes on every pass. For CJK text the count is in characters:
                    // five fail and six pass.
                    if(StringHelper.isCJK(strings[0])){
                        if (strings[0].equals("") || strings[0].length()<MIN_WORDS) {
                            allEds.get(0).setError("您的说明至少必须为" + MIN_WORDS + "个字");
                            allEds.get(0).requestFocus();
                            isError = true;
                            Log.e("SERVICE_DESC", "1");
                            break;
                        } else {
                            Log.e("SERVICE_DESC", "4");
                            isError = false;
                            if (!strings[i].equals("")) {
                                Log.e("SERVICE_DESC", "5");
                                // Each non-empty answer adds its title, two newlines, a dash and
                                // the answer, then three newlines. Title Q with answer A adds Q,
                                // two newlines, -A, three newlines. An empty answer adds nothing
                                // and clears the stored reply.
                                appendDesc += getBusinessDescription.getBizTitles().get(i).getContent() + "\n\n-" + strings[i]+"\n\n\n";
                                getBusinessDescription.getBizTitles().get(i).setReply(strings[i]);
                            } else {
                                Log.e("SERVICE_DESC", "6");
                                getBusinessDescription.getBizTitles().get(i).setReply("");
                            }
                        }
                    }else{
                        // Words are counted by splitting on runs of whitespace. "we fix old bikes
                        // fast" gives 5 and fails, and one more word passes.
                        if (strings[0].equals("") || strings[0].split("\\s+").length<MIN_WORDS) {
                            allEds.get(0).setError("Your description must be at least " + MIN_WORDS + " words");
                            allEds.get(0).requestFocus();
                            isError = true;
                            Log.e("SERVICE_DESC", "1");
                            break;
                        } else {
                            Log.e("SERVICE_DESC", "4");
                            isError = false;
                            if (!strings[i].equals("")) {
                                Log.e("SERVICE_DESC", "5");
                                appendDesc += getBusinessDescription.getBizTitles().get(i).getContent() + "\n\n-" + strings[i]+"\n\n\n";
                                getBusinessDescription.getBizTitles().get(i).setReply(strings[i]);
                            } else {
                                Log.e("SERVICE_DESC", "6");
                                getBusinessDescription.getBizTitles().get(i).setReply("");
                            }
                        }
                    }


                }
                // With no titles the loop does not run and isError keeps its last value, which is
                // false at start, so next() still runs.
                if(!isError) {
                    next();
                }
            }
        });
    }

    /**
     * Serialises the model together with the replies just stored. Adding a service needs
     * serviceInfo from the ADD_SERVICE extra: the readable text and the JSON both go into it
     * before it is passed on to LocationSearchActivity4. Editing sends both to the server instead.
     */
    private void next(){
        descJson = JsonUtil.toJson(getBusinessDescription);
        Log.e("TEXT",descJson);
        Log.e("TEXT",appendDesc);

        if(!isEdit) {
            serviceInfo.setUserServiceDescription(appendDesc);
            serviceInfo.setUserServiceDescriptionJson(descJson);
            Intent i = new Intent(this, LocationSearchActivity4.class);
            i.putExtra("ADD_SERVICE", serviceInfo);
            startActivity(i);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }else{
            editTask(appendDesc,descJson);
        }
    }

    /**
     * Status 1 sets the MyApplication flags for the edited profile and business details, then
     * closes. Status 2 shows the network message, and so does a null or empty failReason. Any
     * other status shows the server's failReason.
     */
    private void editTask(String desc,String json){
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    getBusinessDescription = null;
                    finish();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(DescriptionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(DescriptionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(DescriptionActivity.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(DescriptionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }

        }.callApi("1",desc,json);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Adding a service asks before discarding the typed answers, while editing leaves at once.
     * Both exits clear MyApplication.myAddress.
     */
    @Override
    public void onBackPressed(){
        if(!isEdit){
            popUp(this, getString(R.string.alert),getString(R.string.lose_data));
        }else{
            super.onBackPressed();
            MyApplication.myAddress=null;
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button. Yes finishes the given
     * activity; the other button only dismisses the dialog.
     */
    public void popUp(final Activity activity, String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        activity.finish();
                        MyApplication.myAddress=null;
                        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.create().show();
    }


    /**
     * Any menu item, including the up arrow, goes through onBackPressed, so the add flow still
     * asks for confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        onBackPressed();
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
