/*
 * Shows the comment thread of one post and lets the user add, delete or report comments. onCreate
 * reads a post id and a uuid from the intent extras and, when a post id is present, fetches the
 * thread; a successful fetch stores it in cmmInfo and init binds it to the list. Adding and
 * deleting go through server tasks whose success callbacks edit cmmInfo's item list in place, copy
 * it into the adapter, and adjust the shared counters MyApplication.commentCount and
 * resetCommentCount. Long-pressing a row opens a delete choice for the user's own comment or a
 * report choice for anyone else's.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.CommentListAdapter;
import com.brametor.android.model.WallComment.CommentInfo;
import com.brametor.android.model.WallComment.Item;
import com.brametor.android.task.AddMyCommentTask;
import com.brametor.android.task.DeleteCommentTask;
import com.brametor.android.task.GetCommentTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

public class CommentActivity extends AppCompatActivity {


    /**
     * Created by init once the thread loads; sendComment and deleteComment refill its data from
     * cmmInfo, so both rely on init having run first.
     */
    private CommentListAdapter adapter;
    /**
     * Holds the last successful fetch result and stays null until getComment succeeds; sendComment
     * uses that null to choose between appending locally and fetching again.
     */
    private CommentInfo cmmInfo;
    private EditText input_edit_text;
    private ImageButton send_btn;
    private ListView listView;
    private LinearLayout no_comment;

    /**
     * Both default to empty so the equals checks in onCreate work when an extra is absent; postId
     * is passed to every fetch, add and delete call.
     */
    private String xUUID = "";
    private String postId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.comments);

        listView = (ListView) findViewById(R.id.custom_list);
        input_edit_text = (EditText) findViewById(R.id.input_edit_text);
        send_btn = (ImageButton) findViewById(R.id.send_btn);
        no_comment = (LinearLayout) findViewById(R.id.no_comment);
        no_comment.setVisibility(View.GONE);


        if(this.getIntent().hasExtra("COMMENT_UUID")){
            xUUID = this.getIntent().getStringExtra("COMMENT_UUID");
        }

        if(this.getIntent().hasExtra("POST_ID")){
            postId = this.getIntent().getStringExtra("POST_ID");
        }

        // Without a post id nothing is fetched and the empty-state view is shown straight away.
        if(!postId.equals("")) {
            getComment(xUUID, postId);
        }else{
            no_comment.setVisibility(View.VISIBLE);
        }

        input_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        send_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick (View arg0){

                String comment = input_edit_text.getText().toString();

                // Only an exactly empty string is skipped, so whitespace-only text is still sent;
                // the field is cleared as soon as the request starts, without waiting for its
                // result.
                if (!comment.equals("")) {

                    sendComment(comment, postId);

                    input_edit_text.setText("");
                }
            }
        });
    }

    /**
     * Runs GetCommentTask for the uuid and post id. Status 1 stores the task's commentInfo and
     * binds it; status 2 is handled as an empty thread, showing the placeholder and flagging the
     * shared count for reset; any other status shows the server's reason, or a generic network
     * message when the reason is null.
     */
    private void getComment(String uuid, String postid){

        new GetCommentTask(this, true) {

            @Override
            public void OnApiResult (int responseCode, int statusCode, String failReason){

                if (statusCode==1) {
                    cmmInfo = commentInfo;
                    init();

                } else if(statusCode==2){
                    no_comment.setVisibility(View.VISIBLE);
                    MyApplication.resetCommentCount = true;
                }
                else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        }.callApi(uuid, postid);

    }

    /**
     * Binds cmmInfo's items to a new adapter and installs the long-press handler; it runs again on
     * every successful fetch and replaces the previous adapter.
     */
    private void init() {

        no_comment.setVisibility(View.GONE);

        final DbUtils dbUtils = new DbUtils();

        adapter = new CommentListAdapter(CommentActivity.this, cmmInfo.getItems());
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A row is the user's own when its author id equals the uuid from DbUtils; own
                // rows offer deletion by post id, comment id and list position, other rows offer a
                // report against the author id and comment id.
                if (cmmInfo.getItems().get(position).getUserInfo().getId().equals(dbUtils.getUuid())){
                    optionSelflongClick(postId, cmmInfo.getItems().get(position).getId(), position);

                } else {
                    optionlongClick(cmmInfo.getItems().get(position).getUserInfo().getId(), cmmInfo.getItems().get(position).getId());
                }
                // Returning false leaves the long press unconsumed under the AdapterView contract.
                return false;
            }
        });
    }


    /**
     * Posts the text to the post with AddMyCommentTask. On status 1, if a thread is loaded the
     * returned item is appended to cmmInfo's list and the adapter's data is rebuilt from it; if
     * none is loaded yet, the thread is fetched again so init can bind it. Either way commentCount
     * goes up by one and resetCommentCount is cleared, since the post now has at least one
     * comment.
     */
    private void sendComment(String comment, String id) {
        new AddMyCommentTask(CommentActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {


                    if(cmmInfo != null) {
                        ArrayList<Item> oldItem = cmmInfo.getItems();
                        oldItem.add(item);

                        adapter.getData().clear();
                        adapter.getData().addAll(oldItem);
                        adapter.notifyDataSetChanged();
                        listView.invalidateViews();
                        listView.refreshDrawableState();
                        no_comment.setVisibility(View.GONE);
                    }else{
                        getComment(xUUID, postId);
                    }

                    MyApplication.commentCount++;
                    MyApplication.resetCommentCount = false;

                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(comment, id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any selected options item, including the up arrow enabled in onCreate, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    /**
     * Offers a single delete entry; choosing it opens the confirmation dialog carrying the post
     * id, the comment id and the row position to remove on success.
     */
    private void optionSelflongClick(final String postId,final int commentId, final int pos){

        final CharSequence[] options = {getString(R.string.list_swipe_delete)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals(getString(R.string.list_swipe_delete))) {
                    deleteDialog(CommentActivity.this, "Delete Comment", "Are you sure you want to delete this comment?", postId, commentId, pos);
                }
            }
        });

        builder.show();
    }

    /**
     * Here xUUID is the comment author's id, not the field of the same name; it is passed through
     * to the report.
     */
    private void optionlongClick(final String xUUID, final int commentId){
        final CharSequence[] options = {getString(R.string.report)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals(getString(R.string.report))) {
                    reportDialog(CommentActivity.this, xUUID, commentId);
                }

            }
        });

        builder.show();

    }

    /**
     * Yes runs deleteComment with the captured arguments and No just closes the dialog. Any
     * exception while building or showing the dialog is printed and swallowed.
     */
    public void deleteDialog(Context ctx, String msgTitle, String content, final String postId, final int commentId, final int pos){
        try{

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE  : {
                            deleteComment(postId, commentId, pos);
                            break;
                        }
                        case DialogInterface.BUTTON_NEGATIVE : {
                            break;
                        }
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(msgTitle)
                    .setMessage(content)
                    .setPositiveButton(ctx.getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(ctx.getString(R.string.no), dialogClickListener)
                    .show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void reportDialog(Context ctx, final String xUUID, final int commentId){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        View v = View.inflate(ctx, R.layout.dialog_report, null);

        final EditText ed =  (EditText) v.findViewById(R.id.report_text);

        alert.setView(v);

        alert.setPositiveButton( ctx.getString(R.string.report), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (!ed.getText().toString().equals("")) {
                    // The comment id is put in front of the typed text, e.g. id 42 with text
                    // "spam" gives "[comment 42]spam"; empty text sends nothing and the dialog
                    // simply closes.
                    String comment = "[comment "+commentId+"]" + ed.getText().toString();
                    reportCommentTask(comment, xUUID);
                }
            }
        });

        alert.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();

    }

    /**
     * position is the row index captured at long-press time and is used as the index into
     * cmmInfo's item list.
     */
    private void deleteComment(String postId, int commentId, final int position){

        new DeleteCommentTask(this, true) {

            @Override
            public void OnApiResult (int responseCode, int statusCode, String failReason){

                if (statusCode==1) {

                    // On success the row is removed from cmmInfo's list, the adapter's data is
                    // rebuilt from that list, and commentCount is decremented.
                    ArrayList<Item> oldItem = cmmInfo.getItems();
                    oldItem.remove(position);

                    adapter.getData().clear();
                    adapter.getData().addAll(oldItem);
                    adapter.notifyDataSetChanged();
                    listView.invalidateViews();
                    listView.refreshDrawableState();

                    MyApplication.commentCount--;

                    // When the last comment is gone the placeholder returns and resetCommentCount
                    // is set, matching the status-2 case in getComment.
                    if(oldItem.size() == 0){
                        no_comment.setVisibility(View.VISIBLE);
                        MyApplication.resetCommentCount = true;

                    }else{
                        no_comment.setVisibility(View.GONE);
                        MyApplication.resetCommentCount = false;
                    }


                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        }.callApi(postId,String.valueOf(commentId));
    }

    /**
     * Sends the report text against the author's id; success logs and shows a short toast, failure
     * shows the reason or the network message.
     */
    private void reportCommentTask(String comment, String xUUID){

        new SendUserReportTask(this, true) {

            @Override
            public void OnApiResult (int responseCode, int statusCode, String failReason){

                if (statusCode==1) {

                    RapidLogger.e(getLocalClassName(), "report success");
                    Toast.makeText(getApplicationContext(), "Report sent", Toast.LENGTH_SHORT).show();

                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        }.callApi(comment, xUUID);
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
