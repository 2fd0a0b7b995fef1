/*
 * Runs a chat screen as an abstract activity: messages for one job id are kept in local
 * MessageTable rows and shown ten per page in a reverse-laid-out RecyclerView, and text or images
 * go out through SendingMessageTask2. Subclasses supply selectURL, which picks the endpoint for
 * every server call and, through normalLoad, which global id names the conversation, plus the
 * blocking check, action bar and offer/quote refresh. Each outgoing message is first stored in
 * MessagesPendingTable and shown as a local placeholder row; a successful send deletes that
 * pending row and rebuilds the list from local rows with init. onCreate schedules the first load
 * and a replay of stored pending messages, and onResume registers a local "CHAT_FILTER" receiver
 * that fetches messages newer than the stored LatestMsgId until onPause unregisters it. Paging
 * state lives in shared fields: loadmorePage and pg_estimate_size for local pages, and pageCount
 * and offset_page for server pages.
 */
package com.brametor.android.fragments.Chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.PreviewActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ChatListAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.task.chat.RetrieveMessageTask2;
import com.brametor.android.task.chat.SendingMessageTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractChatFragment3 extends AppCompatActivity implements ConstantUtil {

    /**
     * Bound in onCreate from fragment_chat3; public so code outside this class can reach them.
     */
    public Button retry_btn,interested_btn,decline_btn,singleBtn,AcceptBtn;
    public LinearLayout  interested_chat,bottom_write_bar,double_button_layout,single_button_layout,no_internet;
    public TextView empty,no_message;
    public ProgressBar spinner;
    public EmojiconEditText txtInputMessage ;
    public RecyclerView chat_recycler_view;

    ResponseItems responseItems;
    TaskItems taskItems;
    /**
     * Info of the last successful retrieve result, replaced on each fetch; its item count decides
     * whether init runs.
     */
    public MessageInfo messageInfo;
    /**
     * Request codes routed through onActivityResult and onRequestPermissionsResult; camera and
     * gallery results share one branch, and PICK_IMAGE carries the preview screen's upload result.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    private final int PICK_IMAGE = 125;
    private File file;
    /**
     * Bitmap read from the picked Uri in onActivityResult and also parked in
     * MyApplication.chatImageBitmap.
     */
    private Bitmap thePic;
    /**
     * Target path built in onActivityResult and passed to PreviewActivity; upload runs only while
     * this is non-null and non-empty.
     */
    private String filePath;
    /**
     * Reverse layout puts adapter position 0 at the bottom, which is why placeholders are inserted
     * at index 0 and scrollToBottom targets position 0.
     */
    LinearLayoutManager manager;
    // undelivered messages stored in local database
    List<MessagesPendingTable> pendingMessage;
    /**
     * Server page count from the last retrieve result; LoadMoreTask compares pageCount with it and
     * retrieveMessageOffsetTask compares offset_page with it.
     */
    int totalPage = 0;
    /**
     * Server page LoadMoreTask asks for next, starting at 1; retrieveMessageTask sets it back to 1
     * when a non-empty page arrives.
     */
    int pageCount = 1;
    boolean added = false;
    /**
     * Current user's id from DbUtils, stamped on placeholder rows and handed to ChatListAdapter
     * with each message list.
     */
    String myUUID;
    Context ctx;
    /**
     * Conversation key for every local table lookup; null until init runs, and savePendingMessage
     * stores whatever value it holds at that moment.
     */
    String jobId;
    /**
     * The list the adapter displays; init, initLoadMore and initPending change it in place so the
     * adapter keeps the same reference.
     */
    List<MessageTable> listItems,temp2;
    public ArrayList<Items> temp;
    ChatListAdapter adapter;
    /**
     * Number of local pages currently shown; init resets it to 1 and LoadMore advances it while it
     * stays below pg_estimate_size.
     */
    int loadmorePage=1;
    ImageView send, smiley_icon,chat_upload_photo;
    LinearLayout deal_desc;
    /**
     * mHandler carries mRunnable and mHandler2 carries mRunnable2; removeCallbacks on one handler
     * does not touch posts made through the other.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    ViewGroup header;
    /**
     * Kept so init can remove the previous listener first; without that, every init call would add
     * one more listener and each scroll would page several times.
     */
    private RecyclerView.OnScrollListener chatScrollListener;

    MyApplication globV;
    RelativeLayout rootView;
    /**
     * Cursor into the pendingMessage snapshot; a pending_size of 0 makes mRunnable2 reload the
     * snapshot. Once the queue has been drained, pending_index equals pending_size and later runs
     * send nothing.
     */
    int pending_index = 0;
    int pending_size = 0;
    /**
     * Rows per local page, used by getOnePage and setEstSize.
     */
    int page_size = 10;

    /**
     * Local page count, ceil(rows / page_size), refreshed as a side effect of getOnePage and
     * setEstSize; 23 rows give 3.
     */
    int pg_estimate_size;
    public int offset_page = 1;
    /**
     * Replays stored pending messages one per 100 ms: it snapshots the job's pending rows when
     * pending_size is 0, then each run re-displays and resends the entry at pending_index and
     * reposts itself. With 3 pending rows, runs 1 to 3 send indices 0, 1 and 2, and run 4 stops.
     */
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                if(pending_size==0){pendingMessage = MessagesPendingTable.getPendingMessages(jobId);
                    pending_size = pendingMessage.size();
                    Log.e("line","1");}
                Log.e("line","sizeindex: "+pending_index + "; size: "+pending_size);
                if (pending_index<pending_size){
                    Log.e("line","2");
                    processQueue(pendingMessage.get(pending_index));
                    pending_index++;
                    // Reposting from inside run spaces the sends 100 ms apart on the main thread
                    // instead of firing them all at once.
                    mHandler2.postDelayed(this, 100);}
                else {
                    Log.e("line","3");
                    // Index has reached the snapshot size, so any copy of this runnable still
                    // queued on mHandler2 is dropped as well.
                    mHandler2.removeCallbacks(mRunnable2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("line","error");
            }
        }
    };
    /**
     * Starts the server page walk in LoadMoreTask only while the job's MessagesInfoTable row has
     * canLoadMore "1"; LoadMoreTask sets it to "0" at the last page, so later runs do nothing
     * until init sets it back.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                MessagesInfoTable messagesInfoTable = MessagesInfoTable.getMessagesInfo(jobId);
                if (messagesInfoTable != null && messagesInfoTable.canLoadMore.equals("1")) {
                    LoadMoreTask();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true below API 23, where install-time grants apply, and when context or permissions
     * is null; otherwise returns false at the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first grant result is checked, so for the storage pair the gallery opens once
        // READ_EXTERNAL_STORAGE, listed first in PERMISSIONS_STO, is granted.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            }
            case REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat3);
        ctx = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBar();
        spinner = (ProgressBar) findViewById(R.id.task_chat_progress_bar);
        spinner.setVisibility(View.VISIBLE);

        globV = ((MyApplication) (ctx).getApplicationContext());
        // chatOn is true while this screen is in the foreground; onPause clears it and onResume
        // sets it again.
        MyApplication.chatOn = true;


        temp = new ArrayList<Items>();

        DbUtils dbUtils = new DbUtils();
        myUUID = dbUtils.getUuid();

        deal_desc = (LinearLayout) findViewById(R.id.deal_desc);
        deal_desc.setVisibility(View.GONE);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rootView);

        chat_recycler_view = (RecyclerView) findViewById(R.id.chat_recycler_view);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setStackFromEnd(true);
        // With reverse layout the first adapter item is drawn at the bottom and later items stack
        // upward.
        manager.setReverseLayout(true);
        chat_recycler_view.setLayoutManager(manager);

        txtInputMessage = (EmojiconEditText) findViewById(R.id.txtInputMessageChat);
        send = (ImageView) findViewById(R.id.btnSendMessage);
        chat_upload_photo = findViewById(R.id.chat_upload_photo);
        interested_btn = (Button) findViewById(R.id.chat_now_btn);
        double_button_layout = (LinearLayout) findViewById(R.id.double_btn);
        single_button_layout = (LinearLayout) findViewById(R.id.single_btn);
        decline_btn = (Button) findViewById(R.id.DeclineBtn);
        AcceptBtn = (Button) findViewById(R.id.AcceptBtn);
        singleBtn = (Button) findViewById(R.id.singleBtn);
        interested_chat = (LinearLayout) findViewById(R.id.chat_interest_region);
        interested_chat.setVisibility(View.GONE);
        smiley_icon = (ImageView) findViewById(R.id.smiley_icon);


        empty = (TextView) findViewById(R.id.empty_msg);
        no_message = (TextView)findViewById(R.id.no_message);
        empty.setVisibility(View.GONE);
        bottom_write_bar = (LinearLayout) findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.VISIBLE);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        retry_btn = (Button) findViewById(R.id.retry_btn);


        // Retry runs the same load path as onCreate but does not start the pending-message replay
        // again.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                normalLoad();
            }
        });
        // Until text is typed the send button opens the image chooser; the TextWatcher below swaps
        // its icon and click action.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        EmojIconActions emojIcon = new EmojIconActions(this,txtInputMessage,txtInputMessage,smiley_icon);
        emojIcon.ShowEmojIcon();
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e("Keyboard","open");
                // Opening the keyboard shrinks the visible list, so it is scrolled back to
                // position 0 to keep the bottom row in view.
                scrollToBottom();
            }

            @Override
            public void onKeyboardClose() {
                Log.e("Keyboard","close");
            }
        });
        // Both the before and after hooks set up the button: non-empty text gives the send icon
        // wired to sendFunction, empty text the camera icon wired to selectImage. afterTextChanged
        // runs last and sees the new text, so its choice is the one that stays.
        txtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFunction();
                        }
                    });
                }
                else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectImage();
                        }
                    });
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFunction();
                        }
                    });
                }
                else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectImage();
                        }
                    });
                }
            }
        });
        // Posted with a 100 ms delay so it runs after onCreate returns; normalLoad picks local or
        // server loading and checkPendingMsg starts the replay queue.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                normalLoad();
                checkPendingMsg();
            }
        },100);
    }
    // handle pending messages
    public void processQueue(MessagesPendingTable pendingMessage){
        // Image entries request imgURL through Picasso into target, which stores the bitmap in
        // MyApplication.chatImageBitmap, and show a "sendimage" placeholder; other entries show a
        // "sending" placeholder.
        if (pendingMessage.contentType.equals("image")){
            Picasso.with(this).load(pendingMessage.imgURL).into(target);
            setListViewForPending(pendingMessage.content,"sendimage");
        }
        else{
            setListViewForPending(pendingMessage.content,"sending");
        }
        // Reusing the stored tbl_id makes a successful send delete this same pending row instead
        // of creating another.
        sendMessageTask(pendingMessage.content, pendingMessage.contentType,pendingMessage.tbl_id);
    }
    // method to check if there are pending messages
    private void checkPendingMsg(){
        // Replay starts 100 ms later on the main thread.
        mHandler2.postDelayed(mRunnable2, 100);
    }
    /**
     * selectURL's value picks which global id names the conversation; any value other than "1" or
     * "2" loads nothing and leaves the spinner shown.
     */
    private void normalLoad() {
        switch (selectURL()) {
            case "1":
                checkIfNeedToLoad(MyApplication.taskID);
                break;
            case "2":
                checkIfNeedToLoad(MyApplication.selectedResponseID);
                break;
        }
    }
    /**
     * With cached rows the list is shown at once through init, and then only messages after
     * LatestMsgId are asked from the server; with no rows, page 1 is fetched from scratch.
     */
    private void checkIfNeedToLoad(String id){
        if (MessageTable.getMessages(id).size() != 0) {
            init(id);
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
                            // init has just saved the info row for this id, so the lookup normally
                            // succeeds; offset_page restarts at 1 for the new walk.
                            offset_page = 1;
                            retrieveMessageOffsetTask("" + MessagesInfoTable.getMessagesInfo(jobId).LatestMsgId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.removeCallbacks(this);
                }
            });
        } else {
            retrieveMessageTask();
        }
    }

    /**
     * Returning true blocks both text sending and the image chooser.
     */
    public abstract boolean checkStatus();

    /**
     * Empty hook called from onResume when MyApplication.updateMessageList is set.
     */
    public void setEditTextKeyboardEvent() {
    }

    public abstract void onRefresh();

    public abstract void onFocusChangeEvent();

    /**
     * Called from onCreate after the up button is enabled and before any view lookup.
     */
    public abstract void setActionBar();

    /**
     * Below Lollipop the options go straight to camera or gallery with no runtime request; from
     * Lollipop on, missing grants are requested first and onRequestPermissionsResult continues
     * with the chosen action once granted.
     */
    private void selectImage () {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        if (!checkStatus()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Options are matched by their label text, so the three strings must
                        // differ from each other.
                        if (options[item].equals(getString(R.string.take_photo))) {
                            startCamera();
                        } else if (options[item].equals(getString(R.string.choose_gallery))) {
                            startGallery();
                        } else if (options[item].equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            } else {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals(getString(R.string.take_photo))) {
                            if (!hasPermissions(AbstractChatFragment3.this, PERMISSIONS_CAM)) {
                                ActivityCompat.requestPermissions(AbstractChatFragment3.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                            } else {
                                startCamera();
                            }
                        } else if (options[item].equals(getString(R.string.choose_gallery))) {
                            if (!hasPermissions(AbstractChatFragment3.this, PERMISSIONS_STO)) {
                                ActivityCompat.requestPermissions(AbstractChatFragment3.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                            } else {
                                startGallery();
                            }
                        } else if (options[item].equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Its result comes back under SELECT_CAMERA_REQUEST_CODE.
     */
    private void startCamera () {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);
    }

    /**
     * Picks from external image media; the result comes back under SELECT_GALLERY_REQUEST_CODE.
     */
    private void startGallery () {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_GALLERY_REQUEST_CODE);
    }

    /**
     * Camera and gallery results both read the picked Uri into a bitmap, park it in
     * MyApplication.chatImageBitmap and open PreviewActivity with a timestamped target path. The
     * preview's result returns as PICK_IMAGE carrying a ServiceImage, whose image name is stored
     * as a pending "image" message and sent.
     */
    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_CAMERA_REQUEST_CODE:
            case SELECT_GALLERY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri picUri = data.getData();
                    try {
                        thePic = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), picUri);
                        Long tsLong = System.currentTimeMillis();
                        // Name from the current millisecond count, so a count of 1234567 gives
                        // 1234567.jpg and successive picks get distinct paths.
                        String imgId = tsLong.toString() + ".jpg";
                        filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + imgId;
                        MyApplication.chatImageBitmap = thePic;

                        Intent i = new Intent(this, PreviewActivity.class);
                        i.putExtra("FILEPATH_TO_UPLOAD", filePath);
                        startActivityForResult(i, PICK_IMAGE);
                        Log.e("RESULT", filePath);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    ServiceImage serviceImage = data.getParcelableExtra("result");

                    int tbl_id = savePendingMessage(serviceImage.getImageName(),"image");
                    sendMessageTask(serviceImage.getImageName(), "image",tbl_id);
                    Log.e("SENT", "Image " + serviceImage.getImageName() + " sent");
                }
                break;
        }
    }

    /**
     * Opens PreviewActivity on the UI thread with the bitmap itself in the intent, while
     * onActivityResult hands its bitmap over through MyApplication.chatImageBitmap instead.
     */
    private void startNewActivity ( final Bitmap bitmap, final String filePath){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AbstractChatFragment3.this, PreviewActivity.class);
                intent.putExtra("BITMAP_TO_UPLOAD", bitmap);
                intent.putExtra("FILEPATH_TO_UPLOAD", filePath);
                AbstractChatFragment3.this.startActivity(intent);
            }
        });
    }

    /**
     * Uploads only when a bitmap and a non-empty filePath exist. On success the returned
     * ServiceImage becomes MyApplication.chatImage and its name is stored and sent as an image
     * message; on failure the pending image state is cleared, the list is rebuilt and an alert is
     * shown.
     */
    private void upload ( final Bitmap bitmapToUpload){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmapToUpload != null && filePath != null && !filePath.equals("")) {
                    new ImageUploadTask2(AbstractChatFragment3.this, true) {
                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {
                            if (statusCode == 1) {
                                ServiceImage serviceImage = getServiceImage();
                                serviceImage.setBitmap(bitmapToUpload);
                                MyApplication.chatImage = serviceImage;

                                int tbl_id = savePendingMessage(MyApplication.chatImage.getImageName(), "image");
                                sendMessageTask(MyApplication.chatImage.getImageName(), "image",tbl_id);
                            } else {
                                MyApplication.addImageChat = false;
                                MyApplication.chatImageBitmap = null;
                                // Rebuilding from local rows replaces the list contents with
                                // stored rows, dropping any image placeholder that was added to
                                // listItems.
                                init(jobId);
                                PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }
                        }
                    }.callApi(bitmapToUpload);
                }
            }
        });

    }

    /**
     * Appends the next local page while loadmorePage is below pg_estimate_size and sets the
     * adapter's load-earlier indicator; with 23 rows it moves from page 1 to 2, then 3, and then
     * only clears the indicator.
     */
    private void LoadMore () {
        // Recounts first, since rows may have been stored since the last count.
        setEstSize();
        Log.e("Loadmore", "yeah");
        if (loadmorePage < pg_estimate_size) {
            adapter.setLoadEarlierMsgs(true);
            loadmorePage = loadmorePage + 1;
            Log.e("Loadmore", "" + loadmorePage);
            initLoadMore();
        } else adapter.setLoadEarlierMsgs(false);
    }

    /**
     * Walks server pages from pageCount upward, one request per callback, until pageCount reaches
     * the reported total; it then clears canLoadMore, recounts local pages and stops mRunnable.
     * Nothing is added to listItems in this callback.
     */
    public void LoadMoreTask () {
        final RetrieveMessageTask2 task2 = new RetrieveMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    totalPage = getTotalPg();
                    Log.e("chat", totalPage + "");
                    // With totalPage 3 and pageCount 1, pages 2 and 3 are requested in turn and
                    // the third callback takes the else branch.
                    if (pageCount < totalPage) {
                        pageCount = pageCount + 1;
                        Log.e("chat", "load more visible");
                        LoadMoreTask();
                    } else {
                        MessagesInfoTable messagesInfoTable = MessagesInfoTable.getMessagesInfo(jobId);
                        if (messagesInfoTable != null && messagesInfoTable.canLoadMore.equals("1")) {
                            messagesInfoTable.canLoadMore = "0";
                            messagesInfoTable.save();
                        }
                        setEstSize();
                        mHandler.removeCallbacks(mRunnable);
                    }
                } else if (statusCode != 2) {
                    if (failReason != null)
                        PopUpMsg.ServerMsg(AbstractChatFragment3.this, getString(R.string.alert), failReason);
                }
            }
        };
        task2.callApi(selectURL(), String.valueOf(pageCount));
    }

    /**
     * Fetches messages after offset_id from page offset_page, and after the last page rebuilds the
     * list with init using the job id from that response.
     */
    public void retrieveMessageOffsetTask ( final String offset_id){
        final RetrieveMessageTask2 task2 = new RetrieveMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    spinner.setVisibility(View.GONE);
                    messageInfo = getInfo();
                    totalPage = getTotalPg();

                    // An empty page ends the walk without init, leaving the list as it was.
                    if (messageInfo.getItems().size() != 0) {
                        Log.e("chat", "TotalPage: " + totalPage);

                        // offset_page is a field, so this recursion asks for one page per call
                        // until offset_page reaches totalPage. Callers set it back to 1 before a
                        // new fetch.
                        if (totalPage > offset_page) {
                            offset_page = offset_page + 1;
                            retrieveMessageOffsetTask(offset_id);
                        } else {
                            jobId = getJobId();
                            try {
                                Log.e("msgInit", "init");
                                init(jobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // no_message follows the list's visibility, so it disappears once init has
                    // shown the recycler view.
                    if (chat_recycler_view.getVisibility() == View.VISIBLE) no_message.setVisibility(View.GONE);
                    else no_message.setVisibility(View.VISIBLE);

                } else if (statusCode != 2) {
                    spinner.setVisibility(View.GONE);
                    if (failReason != null) {
                        // A 404 is not alerted, while any other non-null reason is. no_internet
                        // then appears only while the list is hidden, so cached rows stay on
                        // screen after a failed refresh.
                        if (responseCode != 404)
                            PopUpMsg.ServerMsg(AbstractChatFragment3.this, getString(R.string.alert), failReason);
                        empty.setVisibility(View.GONE);
                    }

                    if (chat_recycler_view.getVisibility() == View.VISIBLE) no_internet.setVisibility(View.GONE);
                    else no_internet.setVisibility(View.VISIBLE);
                }

            }
        };
        task2.callApi(selectURL(), "" + offset_page, offset_id);
    }

    /**
     * Loads page 1 with no offset; a non-empty result resets pageCount, adopts the server's job id
     * and rebuilds the list through init. An empty result leaves jobId as it was.
     */
    public void retrieveMessageTask () {
        final RetrieveMessageTask2 task2 = new RetrieveMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    messageInfo = getInfo();
                    totalPage = getTotalPg();
                    Log.e("chat", "TotalPage: " + totalPage);
                    if (messageInfo.getItems().size() != 0) {
                        pageCount = 1;
                        added = false;
                        jobId = getJobId();

                        try {
                            init(jobId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    if (chat_recycler_view.getVisibility() == View.VISIBLE) no_message.setVisibility(View.GONE);
                    else no_message.setVisibility(View.VISIBLE);

                    spinner.setVisibility(View.GONE);

                } else if (statusCode != 2) {
                    if (failReason != null) {
                        if (responseCode != 404)
                            PopUpMsg.ServerMsg(AbstractChatFragment3.this, getString(R.string.alert), failReason);
                        empty.setVisibility(View.GONE);
                    }

                    if (chat_recycler_view.getVisibility() == View.VISIBLE) no_internet.setVisibility(View.GONE);
                    else no_internet.setVisibility(View.VISIBLE);

                    spinner.setVisibility(View.GONE);
                }

            }
        };
        task2.callApi(selectURL(), "" + 1);
    }

    /**
     * Clears the input, shows a "sending" placeholder, stores a pending row and sends. When the
     * send fails the pending row stays and is replayed by mRunnable2 the next time onCreate runs.
     */
    private void sendFunction () {
        if (!checkStatus()) {
            String message = txtInputMessage.getText().toString();
            txtInputMessage.setText("");
            String messageType = "Text";
            setListViewForPending(message,"sending");
            int tbl_id = savePendingMessage(message,messageType);
            sendMessageTask(message, messageType,tbl_id);
        }
    }

    /**
     * Sends text without touching the input and without a placeholder; the row appears only when
     * the success callback rebuilds the list.
     */
    public void sendCustomMessage (String message){
        String messageType = "text";
        int tbl_id = savePendingMessage(message,messageType);
        sendMessageTask(message, messageType,tbl_id);
    }

    /**
     * Returns tbl_id as read from the row after save(), which sendMessageTask later uses to delete
     * exactly this row.
     */
    public int savePendingMessage (String content,String contentType){
        MessagesPendingTable msgPending = new MessagesPendingTable();
        msgPending.jobId = jobId;
        msgPending.contentType = contentType;
        msgPending.content = content;
        msgPending.save();
        return msgPending.tbl_id;
    }

    /**
     * Hides the soft keyboard for the input field; the typed text is left as it is.
     */
    public void ClearAllInEditText () {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
    }

    /**
     * Builds an unsaved MessageTable row carrying the current user's id and date so the adapter
     * shows it at once; type is passed through as the row's content type.
     */
    private void setListViewForPending (String message, String type){
        MessageTable items = new MessageTable();
        items.setContent(message);
        items.setContentType(type);
        items.setUser_uuid(myUUID);
        items.setCreatedDate(DateUtils.getCurrentDate());
        initPending(items);
    }

    // send message
    public void sendMessageTask (final String message, String type, final int tbl_id){
        // The message is encoded with EmojiUtil before sending, with a fixed "0" argument and the
        // subclass endpoint from selectURL. On success the image state is cleared, the global
        // flags mark inbox lists for refresh and the pending row with tbl_id is deleted; on
        // failure the row stays in MessagesPendingTable.
        final SendingMessageTask2 task2 = new SendingMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.addImageChat = false;
                    MyApplication.chatImageBitmap = null;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateRequestInbox = true;
                    MessagesPendingTable pendingMessage = MessagesPendingTable.getPendingMessage(tbl_id);
                    pendingMessage.delete();
                    // Reloads from the local table, which replaces the optimistic "sending" row
                    // added by setListViewForPending. Without a job id yet, the list is fetched
                    // from the server first.
                    if (jobId == null) retrieveMessageTask();
                    else init(jobId);
                } else {
                    if (failReason != null)
                        PopUpMsg.ServerMsg(ctx, getString(R.string.alert), failReason);
                }
            }
        };

        task2.callApi(EmojiUtil.encode(message), type, "0", selectURL());
    }

    /**
     * Unregisters the receiver added in onResume so broadcasts that arrive while paused start no
     * fetch, and clears chatOn.
     */
    @Override
    public void onPause () {
        super.onPause();
        MyApplication.chatOn = false;
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        ClearAllInEditText();
    }

    /**
     * Converts dp to pixels by the display density, truncating; 10 dp at density 2.5 gives 25.
     */
    public int changeToPixel ( int dpValue){
        int pixel = 0;
        if (this != null) {
            final float scale = this.getResources().getDisplayMetrics().density;
            pixel = (int) (dpValue * scale);
        }
        return pixel;
    }

    /**
     * The offer/quote refresh is posted to run after onResume returns. A bitmap left in
     * chatImageBitmap adds an image placeholder row and sets addImageChat.
     */
    @Override
    public void onResume () {
        super.onResume();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLoadOfferOrQuote();
                handler.removeCallbacks(this);
            }
        });
        // The flag is cleared before use, so onResumeTask runs once for each time another screen
        // sets it.
        if (MyApplication.updateMessageList) {
            MyApplication.updateMessageList = false;
            ClearAllInEditText();
            setEditTextKeyboardEvent();
            onResumeTask();
        }
        MyApplication.chatOn = true;
        // Registered here and removed in onPause, so chat broadcasts are handled only while this
        // screen is resumed.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
        if (MyApplication.chatImageBitmap != null) {
            setListViewForPending("bitmap","sendImage");
            MyApplication.addImageChat = true;
        }
    }

    /**
     * Called after each resume, each handled broadcast, and each successful putOffer with status 1
     * or 3.
     */
    public abstract void onLoadOfferOrQuote();

    /**
     * Makes id the current job, records the row at index 0 of MessageTable.getMessages as
     * LatestMsgId with canLoadMore "1", and shows the first local page, creating the adapter on
     * first use and otherwise refilling listItems in place. It then replaces the scroll listener,
     * posts mRunnable and scrolls to position 0. At least one stored row for id must exist, since
     * get(0) is read without a size check.
     */
    private void init (String id){
        jobId = id;
        MessageTable.getMessages(jobId).size();
        int msgid = MessageTable.getMessages(jobId).get(0).getId();

        if (MessagesInfoTable.getMessagesInfo(jobId) == null) {
            MessagesInfoTable info = new MessagesInfoTable();
            info.jobId = jobId;
            info.LatestMsgId = msgid;
            info.canLoadMore = "1";
            info.save();
        } else {
            MessagesInfoTable info = MessagesInfoTable.getMessagesInfo(jobId);
            info.LatestMsgId = msgid;
            info.canLoadMore = "1";
            info.save();
        }

        // runOnUiThread runs at once on the main thread and posts otherwise, so the status views
        // are hidden whichever thread reaches init.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                empty.setVisibility(View.GONE);
                no_internet.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
        });
        // The list restarts at one page; LoadMore counts up from here.
        loadmorePage = 1;
        if (adapter == null) {
            listItems = new ArrayList<MessageTable>();
            listItems.addAll(getOnePage(loadmorePage));
            adapter = new ChatListAdapter(AbstractChatFragment3.this, myUUID, listItems);
            chat_recycler_view.setAdapter(adapter);
            chat_recycler_view.setVisibility(View.VISIBLE);
            adapter.setLoadEarlierMsgs(false);
        } else {
            listItems.clear();
            listItems.addAll(getOnePage(loadmorePage));
            adapter.notifyDataSetChanged();
        }
        // A separate copy of the first page, from a second getOnePage call, is published in
        // MyApplication.msgItems2.
        MyApplication.msgItems2 = getOnePage(loadmorePage);
        Log.e("chat", "page = " + pageCount + " , total = " + totalPage);

        adapter.setLoadEarlierMsgs(false);

        if (chatScrollListener != null) chat_recycler_view.removeOnScrollListener(chatScrollListener);
        // With reverse layout the last visible position is the topmost row, so paging fires when
        // the user scrolls up to the last loaded row. With 10 rows loaded, last position 9 and 23
        // rows stored (3 pages), totalScrollitem 10 reaches 10 and LoadMore adds page 2.
        chatScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = listItems.size();
                int lastItemPosition = manager.findLastVisibleItemPosition();
                int firstItemPosition = manager.findFirstVisibleItemPosition();
                int totalScrollitem = lastItemPosition + 1;
                Log.e("totalItemCount", "" + totalItemCount);
                Log.e("lastItemPosition", "" + lastItemPosition);
                Log.e("firstItemPosition", "" + firstItemPosition);
                Log.e("totalScrollitem", "" + totalScrollitem);
                Log.e("loadmorePage", "" + loadmorePage);
                Log.e("pg_estimate_size", "" + pg_estimate_size);
                if (loadmorePage < pg_estimate_size && totalScrollitem >= totalItemCount) {
                    LoadMore();
                } else {
                    adapter.setLoadEarlierMsgs(false);
                }
            }
        };
        chat_recycler_view.addOnScrollListener(chatScrollListener);
        // Because canLoadMore was just set to "1", every init starts a new server walk through
        // mRunnable.
        mHandler.postDelayed(mRunnable, 100);
        Log.e("Listview", "set2");
        scrollToBottom();
    }

    /**
     * Position 0 is the bottom row under the reverse layout; the scroll is posted to run after the
     * current main-thread work, and lists of zero or one item are not scrolled.
     */
    public void scrollToBottom () {
        if (adapter != null && adapter.getItemCount() > 1) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    chat_recycler_view.getLayoutManager().scrollToPosition(0);
                }
            });
            Log.e("Listview", "scrollbottom");

        }
    }

    /**
     * Appends page loadmorePage after the rows already in listItems; under the reverse layout they
     * appear above them.
     */
    private void initLoadMore () {
        empty.setVisibility(View.GONE);
        List<MessageTable> historyList = getOnePage(loadmorePage);
        listItems.addAll(historyList);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // A full data-set refresh follows the insert notice, so every row is rebound.
                adapter.notifyItemInserted(listItems.size());
                adapter.notifyDataSetChanged();
            }
        });

        spinner.setVisibility(View.GONE);

    }

    /**
     * Inserts the placeholder at index 0, the bottom of the reversed list. If no list exists yet,
     * one is created holding just this row with its own adapter; a later init then sees a non-null
     * adapter and refills this same list.
     */
    private void initPending (MessageTable temp){

        Log.e("initpending", "yes");
        empty.setVisibility(View.GONE);
        Log.e("content_type", temp.contentType);
        if (listItems != null) {

            listItems.add(0, temp);
            adapter.notifyDataSetChanged();

        } else {

            listItems = new ArrayList<MessageTable>();
            listItems.add(temp);
            adapter = new ChatListAdapter(AbstractChatFragment3.this, myUUID, listItems);
            chat_recycler_view.setAdapter(adapter);
            Log.e("Listview", "set1");

        }
        scrollToBottom();
        spinner.setVisibility(View.GONE);

    }

    /**
     * Returns a reversed copy and leaves the argument untouched.
     */
    private List<MessageTable> reverseArrayList (List<MessageTable> item){
        List<MessageTable> temp = new ArrayList<>();
        temp.addAll(item);
        Collections.reverse(temp);
        return temp;
    }

    /**
     * Returns rows from index (page-1)*page_size up to page*page_size of the job's stored
     * messages, clamped to the list size on the last page; page must lie between 1 and
     * pg_estimate_size. With 23 rows, page 3 returns indices 20 to 22.
     */
    public List<MessageTable> getOnePage ( int page){


        List<MessageTable> msgs = MessageTable.getMessages(jobId);
        int list_size = msgs.size();

        // Ceiling division: 20 rows give 2 pages, 21 give 3.
        pg_estimate_size = list_size / page_size;

        if (list_size % page_size != 0) {
            pg_estimate_size = (list_size / page_size) + 1;
        }

        int End = page * page_size;
        int Start = End - page_size;
        Log.e("chat","total = "+pg_estimate_size);
        // Only the last page can be short, so its end is clamped to list_size; earlier pages keep
        // the full 10-row window.
        if (page == pg_estimate_size){
            End = list_size;
            Start = page_size * (page-1);
        }
        List<MessageTable> msgs2 = new ArrayList<>();
        for (int i = Start; i<End; i++){
            msgs2.add(msgs.get(i));
        }
        return msgs2;
    }

    /**
     * Same ceiling page count as getOnePage without slicing; 0 rows give 0 pages, 10 give 1, 11
     * give 2.
     */
    public void setEstSize () {
        List<MessageTable> msgs = MessageTable.getMessages(jobId);
        int list_size = msgs.size();

        pg_estimate_size = list_size / page_size;

        if (list_size % page_size != 0) {
            pg_estimate_size = (list_size / page_size) + 1;
        }
    }

    /**
     * Asks yes or no with the message in a centered 20sp TextView; only yes calls putOffer with
     * the given status, and no just closes the dialog.
     */
    public void cancelableDialog (String dialogMsg,final int status){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        putOffer(status);
                        break;
                }
            }
        };

        final TextView myMsg = new TextView(this);
        myMsg.setText(dialogMsg);
        myMsg.setTextSize(20);
        // Top padding only, in pixels, to keep the text clear of the dialog's top edge.
        myMsg.setPadding(0, 60, 0, 0);
        myMsg.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(myMsg).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Sends status through PutOfferTask2. On success, 1 and 3 set a global flag (AskRating or
     * popup), refetch messages from page 1 and refresh offer or quote, 4 and 5 return to the
     * request list, and every success marks the request inbox and list for refresh; a failure
     * alerts with failReason.
     */
    public void putOffer (final int status){
        final PutOfferTask2 task = new PutOfferTask2(AbstractChatFragment3.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    if (status == 1) {
                        MyApplication.AskRating = true;
                        retrieveMessageTask();
                        onLoadOfferOrQuote();


                    } else if (status == 4 || status == 5) {
                        backToRequestList();

                    } else if (status == 3) {
                        MyApplication.popup = true;

                        retrieveMessageTask();
                        onLoadOfferOrQuote();
                    }
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateRequestList = true;
                } else PopUpMsg.ServerMsg(ctx, getString(R.string.alert), failReason);
            }
        };
        task.callApi(status);
    }

    /**
     * Sets the two navigation flags and opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * drops activities above an existing HomeActivity, then finishes this screen.
     */
    public void backToRequestList () {
        MyApplication.goToActivityTab = true;
        MyApplication.goToReqActivityPage = true;
        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Picasso target used by processQueue: a loaded bitmap is stored in
     * MyApplication.chatImageBitmap, and a failed load changes nothing. It is held in a field
     * because Picasso keeps only a weak reference to targets.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            MyApplication.chatImageBitmap = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Endpoint key passed to every retrieve and send call; normalLoad also switches on it, using
     * MyApplication.taskID for "1" and selectedResponseID for "2".
     */
    public abstract String selectURL();

    /**
     * Called from onResume only when MyApplication.updateMessageList was set.
     */
    public abstract void onResumeTask();

    boolean isSingleBtnVisible = false;
    boolean isDoubleBtnVisible = false;
    int size = 0;
    /**
     * Handles "CHAT_FILTER" broadcasts while resumed: when the job has an info row it restarts the
     * offset walk from LatestMsgId, marks the inboxes for refresh and refreshes offer or quote.
     * Without an info row, as before init has run, nothing happens, and exceptions are caught and
     * printed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CHAT", "im in!!");
            intent.getExtras().getString("CHAT_INTENT");
            try {
                if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
                    offset_page = 1;
                    retrieveMessageOffsetTask("" + MessagesInfoTable.getMessagesInfo(jobId).LatestMsgId);
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateRequestInbox = true;

                    onLoadOfferOrQuote();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
