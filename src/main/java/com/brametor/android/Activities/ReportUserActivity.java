/*
 * Lets the user write a complaint about another user, identified by the optional "XUUID" intent
 * extra, and submit it through SendUserReportTask. A text watcher keeps the send button enabled
 * only while the comment holds non-whitespace text. The click handler checks the same rule again
 * before it calls sendReportApi. A status of 1 from the task closes the screen; any other status
 * shows the returned reason in a popup and keeps the typed text so the user can retry. Every
 * action-bar item acts as back.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ReportUserActivity extends AppCompatActivity implements ConstantUtil {
	private String L_pass;
	private String L_email;
	private MyApplication globV;
	String xuuid;
	Button btnSendReport;
	EditText report_comment;
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate and setContentView, so whatever it applies to this activity
		// is in place before the layout is inflated.
		new ThemeHelper(getApplicationContext(), ReportUserActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_page);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		globV = (MyApplication)getApplicationContext();
		ctx = this.getApplicationContext();
		// Without the extra, xuuid stays null and is passed to the task as null.
		if (getIntent().hasExtra("XUUID")) {
			xuuid = getIntent().getStringExtra("XUUID");
		}
		report_comment = (EditText) findViewById(R.id.report_comment);
		btnSendReport = (Button) findViewById(R.id.btnSendReport);

		report_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text counts as empty, so "   " disables the button the same way
				// as "".
				if (report_comment.getText().toString().trim().equals("")) {
					btnSendReport.setEnabled(false);
				} else {
					btnSendReport.setEnabled(true);
				}
			}
		});

		btnSendReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send the report about this user
				if (!report_comment.getText().toString().trim().equals("")) {
					// The untrimmed text is sent; trimming only decides whether sending is allowed
					// at all.
					sendReportApi(report_comment.getText().toString());
				}
			}
		});
	}
	private void sendReportApi(String comment) {
		new SendUserReportTask(this,true){
			@Override
			public void OnApiResult(int responseCode, int statusCode,String failReason){
				if(statusCode!=1){
						PopUpMsg.ServerMsg(ReportUserActivity.this,getString(R.string.alert),failReason);
				}
				else{ //success
					finish();
				}
			}
		}.callApi(comment,xuuid);
	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}








	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every menu item, including the up arrow, is handled as a back press.
		onBackPressed();
        return true;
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
