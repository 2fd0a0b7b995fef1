/*
 * Runs a chat screen for one job. It shows messages cached in the local MessageTable store ten
 * rows at a time, pulls new or all messages from the server with RetrieveMessageTask2, and sends
 * text or images with SendingMessageTask2. Each outgoing message is saved to MessagesPendingTable
 * and shown at once as a pending row; the row is deleted once the server accepts it, and rows left
 * over are resent by a handler loop started in onCreate. MessagesInfoTable keeps, per job, the
 * newest message id used as the fetch offset and a canLoadMore flag that drives a background
 * page-fetching loop. Subclasses pick the API route, block input and reload offer or quote state
 * through the abstract hooks.
 */
package com.brametor.android.fragments.Chat;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.PreviewActivity;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CacheMessageAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.task.chat.RetrieveMessageTask2;
import com.brametor.android.task.chat.SendingMessageTask2;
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

import org.json.JSONException;

public abstract class AbstractChatFragment2 extends AppCompatActivity implements ConstantUtil {

    // Views used
    public LinearLayout no_internet, interested_chat, bottom_write_bar, single_button_layout, double_button_layout;
    public EmojiconEditText txtInputMessage;
    public ProgressBar spinner;
    RelativeLayout rootView;
    ListView listView;
    public TextView empty, no_message;
    ImageView send, smiley_icon;
    public Button interested_btn, singleBtn, decline_btn, AcceptBtn;
    ProgressBar chat_loading;
    TextView chat_load_click;
    /**
     * PAYPAL_BUTTON_ID and REQUEST_PAYPAL_CHECKOUT are public so subclasses can use them;
     * REQUEST_PAYPAL_CHECKOUT has the same value, 2, as the gallery request code.
     */
    public final int PAYPAL_BUTTON_ID = 10001;
    public final int REQUEST_PAYPAL_CHECKOUT = 2;
    /**
     * The camera and gallery codes 1 and 2 match the literal cases in onActivityResult, so
     * changing them here means changing those cases too.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    /**
     * PICK_IMAGE tags the PreviewActivity round trip, whose result carries the uploaded
     * ServiceImage back to onActivityResult.
     */
    private final int PICK_IMAGE = 125;
    private Bitmap thePic;
    private File file;
    private String filePath;
    CacheMessageAdapter adapter;
    private Button retry_btn;
    // Other fields used
    Context ctx;
    public MessageInfo messageInfo;
    TaskItems taskItems;
    ResponseItems responseItems;
    MyApplication globV;
    public ArrayList<Items> temp;
    List<MessageTable> listItems, temp2;
    /**
     * offset_page is the page cursor for retrieveMessageOffsetTask, totalPage holds the page count
     * from the latest server reply, and pageCount is the page cursor for LoadMoreTask.
     */
    public int offset_page = 1, totalPage = 0, pageCount = 1;
    boolean added = false;
    /**
     * loadmorePage is the local page now shown, counted from 1 at the newest messages;
     * pg_estimate_size is the number of local pages, set as a side effect of getOnePage and
     * setEstSize.
     */
    int loadmorePage = 1, pg_estimate_size;
    ViewGroup header;
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    List<MessagesPendingTable> pendingMessage;
    /**
     * pending_index and pending_size walk the pendingMessage snapshot in mRunnable2; page_size is
     * the number of cached rows in each local page.
     */
    int pending_index = 0, pending_size = 0, page_size = 10;

    /**
     * Runs 100 ms after every init and starts a server page fetch only while this job's
     * canLoadMore flag is "1"; LoadMoreTask sets the flag to "0" once it reaches the last server
     * page.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //check if got more msg
                MessagesInfoTable msgInfoTable = MessagesInfoTable.getMessagesInfo(jobId);
                if (msgInfoTable != null) {
                    // init writes canLoadMore as "1" on every call, so each reload of the list
                    // lets this check pass again.
                    if (msgInfoTable.canLoadMore.equals("1")) {
                        LoadMoreTask();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    String jobId;
    boolean isSingleBtnVisible = false, isDoubleBtnVisible = false;
    int size = 0;
    private boolean _paypalLibraryInit = false;

    /**
     * Picasso keeps its targets by weak reference, so the target is held in a field to keep it
     * alive until the bitmap arrives; the loaded bitmap goes into the shared
     * MyApplication.chatImageBitmap.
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

    //TO process sent queue
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                // The pending list is read from the table only while pending_size is 0; after that
                // the same snapshot is walked by pending_index, so rows added later are not picked
                // up by this run.
                if (pending_size == 0) {
                    pendingMessage = MessagesPendingTable.getPendingMessages(jobId);
                    pending_size = pendingMessage.size();
                    Log.e("line", "1");
                }
                Log.e("line", "sizeindex: " + pending_index + "; size: " + pending_size);
                if (pending_index < pending_size) {
                    Log.e("line", "2");
                    // processQueue shows the row and starts the network send; the index moves on
                    // without waiting for the reply, and the table row is deleted only when the
                    // send succeeds.
                    processQueue(pendingMessage.get(pending_index));
                    pending_index++;
                    mHandler2.postDelayed(this, 100);
                } else {
                    Log.e("line", "3");
                    mHandler2.removeCallbacks(mRunnable2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("line", "error");
            }
        }
    };

    /**
     * Binds the views, marks the chat as open in MyApplication.chatOn, and schedules the first
     * load and queue drain 100 ms later, after the layout has been set up.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat);
        ctx = this;
        // getSupportActionBar is called before setActionBar so the up arrow is on before the
        // subclass styles the bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBar();
        spinner = (ProgressBar) findViewById(R.id.task_chat_progress_bar);
        spinner.setVisibility(View.VISIBLE);
        globV = (MyApplication) getApplicationContext();
        MyApplication.chatOn = true;

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rootView);

        listView = (ListView) findViewById(R.id.chat_list);
        txtInputMessage = (EmojiconEditText) findViewById(R.id.txtInputMessageChat);
        send = (ImageView) findViewById(R.id.btnSendMessage);
        interested_btn = (Button) findViewById(R.id.chat_now_btn);
        double_button_layout = (LinearLayout) findViewById(R.id.double_btn);
        single_button_layout = (LinearLayout) findViewById(R.id.single_btn);
        decline_btn = (Button) findViewById(R.id.DeclineBtn);
        AcceptBtn = (Button) findViewById(R.id.AcceptBtn);
        singleBtn = (Button) findViewById(R.id.singleBtn);
        interested_chat = (LinearLayout) findViewById(R.id.chat_interest_region);
        // The interest bar, empty text and offline layout start hidden; the load and send
        // callbacks show them again as needed.
        interested_chat.setVisibility(View.GONE);
        smiley_icon = (ImageView) findViewById(R.id.smiley_icon);
        temp = new ArrayList<Items>();
        empty = (TextView) findViewById(R.id.empty_msg);
        no_message = (TextView) findViewById(R.id.no_message);
        empty.setVisibility(View.GONE);
        bottom_write_bar = (LinearLayout) findViewById(R.id.bottom_write_bar);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        retry_btn = (Button)findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                // Retrying runs the same cache-or-server path as the first load.
                normalLoad();
            }
        });

        // With an empty input the send button opens the image picker; the text watcher below swaps
        // this listener for sendFunction once there is text.
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        EmojIconActions _emojIcon = new EmojIconActions(this, txtInputMessage, txtInputMessage, smiley_icon);
        _emojIcon.ShowEmojIcon();

        // normalLoad comes before checkPendingMsg, so on a cached chat init has set jobId by the
        // time the queue reads MessagesPendingTable for that job.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //check cache on load
                normalLoad();

                //check whether got message in queue
                checkPendingMsg();
            }
            },100);

        // Each callback sets both the icon and the click action of the send button so they never
        // disagree: send arrow with sendFunction when there is text, camera with selectImage when
        // empty.
        txtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged sees the text before the edit, but afterTextChanged runs after
                // it with the new text, so the final state always matches what is in the box.
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);

                    send.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sendFunction();
                        }
                    });
                } else
                {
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
                } else {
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

    }

    // ----------------------------------------------------------QUEUE------------------------------------------------------------------------

    //TO process sent queue
    public void processQueue(MessagesPendingTable pending) {
        // Image rows load their picture into the shared bitmap through the Picasso target and are
        // shown with the "sendimage" type; every other content type is shown as a plain "sending"
        // row.
        if (pending.contentType.equals("image")) {
            Picasso.with(this).load(pending.imgURL).into(target);
            setListViewForPending(pending.content, "sendimage");
        } else
            setListViewForPending(pending.content, "sending");
        // The pending row's tbl_id is passed along so a successful send can delete exactly this
        // queue entry.
        sendMessageTask(pending.content, pending.contentType, pending.tbl_id);
    }

    //TO check Pending message
    private void checkPendingMsg() {
        // The first pass starts after 100 ms; mRunnable2 then reposts itself while rows remain.
        mHandler2.postDelayed(mRunnable2, 100);
    }

    //-----------------------------------------------------NORMAL LOAD -------------------------------------------------------------
    private void normalLoad() {
        // selectURL decides which shared id names the chat: "1" uses MyApplication.taskID and "2"
        // uses MyApplication.selectedResponseID; any other value loads nothing.
        String extra1 = selectURL();
        switch (extra1) {
            case "1":
                checkIfNeedToLoad(MyApplication.taskID);
                break;
            case "2":
                checkIfNeedToLoad(MyApplication.selectedResponseID);
                break;
        }
    }

    //-----------------------------------------------------CHAT LOGIC TO LOAD --------------------------------------------------------
    private void checkIfNeedToLoad(String id) {
        //got cache?
        if (MessageTable.getMessages(id).size() != 0) {
                init(id);
                final Handler handler = new Handler();
                // Posting moves the offset fetch to after init has finished on the UI thread, and
                // the lookup needs the MessagesInfoTable row that init has just saved.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(MessagesInfoTable.getMessagesInfo(jobId)!=null)
                                retrieveMessageOffsetTask(MessagesInfoTable.getMessagesInfo(jobId).LatestMsgId+"");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.removeCallbacks(this);
                    }
                });
        } else {
            //No cache, call Api
            retrieveMessageTask();
        }
    }

    /**
     * Hook for subclasses that want to react to keyboard events on the input; it is called from
     * onResume when the list is refreshed.
     */
    public void setEditTextKeyboardEvent(){
        // by default do nothing.
    }

    //-----------------------------------------------------------SELECT IMAGE--------------------------------------------------------------------------
    private void selectImage() {


        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        // checkStatus returning true blocks the picker entirely, the same guard sendFunction uses
        // for text.
        if (!checkStatus()) {
            // Below Lollipop the framework dialog is used and no runtime permission is asked; from
            // Marshmallow on, camera and storage access go through the permission checks first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Choices are matched by their displayed text, so each branch compares
                        // against the same string resource that built the options array.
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
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestForCameraPermission();
                            } else {
                                startCamera();
                            }
                        } else if (options[item].equals(getString(R.string.choose_gallery))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestForStoragePermission();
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
     * Opens the camera at once when permission is held; otherwise the system prompt's answer comes
     * back through onRequestPermissionsResult with REQUEST_CAMERA_PERMISSION.
     */
    public void requestForCameraPermission() {
        int permissionCheck_Camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck_Camera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            startCamera();
        }
    }

    private void startCamera() {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);
    }

    /**
     * Same flow as the camera check, for reading external storage before the gallery opens.
     */
    public void requestForStoragePermission() {
        int permissionCheck_Storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck_Storage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            startGallery();
        }
    }

    private void startGallery() {
        // ACTION_PICK on the external images URI returns the chosen picture's content URI in the
        // result intent's data.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, SELECT_GALLERY_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // The request sends exactly one permission, so grantResults[0] is its answer.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
                break;
            }
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Camera and gallery results are handled alike: both give a content URI in data, which
            // is decoded into a bitmap.
            case 1:
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri picUri = data.getData();
                    try {
                        // The bitmap is kept in MyApplication.chatImageBitmap so onResume can show
                        // it as a pending "sendImage" row while PreviewActivity is open.
                        thePic = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), picUri);
                        Long tsLong = System.currentTimeMillis();
                        // The file name is the current time in milliseconds plus ".jpg"; a result
                        // at 1000 ms gives "1000.jpg" under the RapidAssignImages folder of
                        // external storage.
                        String imgId = tsLong.toString() + ".jpg";
                        filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + imgId;
                        MyApplication.chatImageBitmap = thePic;

                        Intent i = new Intent(this, PreviewActivity.class);
                        i.putExtra("FILEPATH_TO_UPLOAD", filePath);
                        startActivityForResult(i, PICK_IMAGE);

                        Log.e("RESULT", filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any decode failure, including a missing URI, ends in an upload-failed
                        // alert rather than opening the preview.
                        PopUpMsg.ServerMsg(this, getString(R.string.alert),
                                getString(R.string.service_image_upload_failed));
                    }

                }
                break;
            case PICK_IMAGE: {
                if (resultCode == RESULT_OK) {
                    // PreviewActivity returns the uploaded image as a ServiceImage under "result";
                    // only its image name is stored and sent as the message content.
                    ServiceImage serviceImage = (ServiceImage)data.getParcelableExtra("result");
                    // The pending row is saved before the send so that a failed send leaves it in
                    // the queue for a later run of mRunnable2.
                    int tbl_id = savePendingMessage(serviceImage.getImageName(), "image");
                    sendMessageTask(serviceImage.getImageName(), "image", tbl_id);
                    Log.e("SENT", "Image " + serviceImage.getImageName() + " sent");
                }
                break;
            }
        }

    }

    /**
     * Opens PreviewActivity with the bitmap and target path as extras; it posts to the UI thread
     * so it can be called from a background thread.
     */
    private void startNewActivity(final Bitmap bitmap, final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(AbstractChatFragment2.this, PreviewActivity.class);
                i.putExtra("BITMAP_TO_UPLOAD", bitmap);
                i.putExtra("FILEPATH_TO_UPLOAD", filePath);
                startActivity(i);
            }
        });

    }

    /**
     * Uploads the bitmap when a target path is set. On success it queues and sends the image name
     * like a picked image; on failure it clears the shared image state and reloads the list
     * through init, which rebuilds the rows from the cache and so drops the image placeholder.
     */
    private void upload(final Bitmap bitmapToUpload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmapToUpload != null && filePath != null && !filePath.equals("")) {
                    new ImageUploadTask2(AbstractChatFragment2.this, true) {

                        @Override
                        public void OnApiResult(int errorCode, int statusCode, String failMsg) {
                            // statusCode 1 is the success code for every API task in this class.
                            if (statusCode == 1) {
                                ServiceImage info = getServiceImage();
                                info.setBitmap(bitmapToUpload);
                                MyApplication.chatImage = info;
                                int tbl_id = savePendingMessage(MyApplication.chatImage.getImageName(), "image");
                                sendMessageTask(MyApplication.chatImage.getImageName(), "image", tbl_id);
                            } else {
                                MyApplication.addImageChat = false;
                                MyApplication.chatImageBitmap = null;
                                init(AbstractChatFragment2.this.jobId);
                                PopUpMsg.ServerMsg(AbstractChatFragment2.this, getString(R.string.alert),
                                        getString(R.string.service_image_upload_failed));
                            }
                        }
                    }.callApi(bitmapToUpload);


                }
            }
        });

    }

    //-------------------------------------------------CHAT LIST LOAD -----------------------------------------------------------------

    //TO LOAD MORE
    private void LoadMore() {
        // setEstSize runs first so the page limit reflects messages saved since the list was
        // built.
        setEstSize();
        Log.e("Loadmore", "yeah");
        if (loadmorePage < pg_estimate_size) {
            loadmorePage = loadmorePage + 1;
            initLoadMore();
        }
    }

    //TO INITIALIZE LOAD MORE
    public void LoadMoreTask() {
        new RetrieveMessageTask2(ctx, false) {

            @Override
            public void OnApiResult(int errorCode, int statusCode, String failMsg) {
                if (statusCode == 1) {
                    totalPage = getTotalPg();
                    // With totalPage 3 and pageCount 1 the calls fetch pages 2 and 3, and the
                    // reply for page 3 takes the else branch.
                    if (pageCount < totalPage) {
                        pageCount = pageCount + 1;
                        Log.e("chat", "load more visible");
                        chat_load_click.setVisibility(View.VISIBLE);
                        LoadMoreTask();
                    } else {
                        //set canLoadMore=0
                        MessagesInfoTable msgInfo = MessagesInfoTable.getMessagesInfo(AbstractChatFragment2.this.jobId);
                        if (msgInfo != null) {
                            if (msgInfo.canLoadMore.equals("1")) {
                                msgInfo.canLoadMore = "0";
                                msgInfo.save();
                            }
                        }
                        mHandler.removeCallbacks(mRunnable);
                    }
                } else {
                    // statusCode 2 is ignored without any message; other failures show failMsg
                    // when there is one.
                    if (statusCode == 2)
                        ;
                    else if (failMsg != null) {
                        PopUpMsg.ServerMsg(AbstractChatFragment2.this, getString(R.string.alert),
                                failMsg);
                    }
                }

            }
        }.callApi(selectURL(), String.valueOf(pageCount));
    }

    //TO RETRIEVE OFFSET MESSAGE
    public void retrieveMessageOffsetTask(final String offset_id) {
        new RetrieveMessageTask2(ctx, false) {

            @Override
            public void OnApiResult(int errorCode, int statusCode, String failMsg) {
                if (statusCode == 1) {
                    // jobId is taken from the server reply before init, so the cached chat and the
                    // reply refer to the same job.
                    messageInfo = getInfo();
                    totalPage = getTotalPg();

                    // An empty reply skips init and leaves the list as it is; the spinner and the
                    // empty-state text are still updated below.
                    if (messageInfo.getItems().size() != 0) {
                        Log.e("chat", "TotalPage: " + totalPage);
                        // offset_page returns to 1 once the last page arrives, so later calls start
                        // from the first page.
                        if (totalPage > offset_page) {
                            offset_page++;
                            retrieveMessageOffsetTask(offset_id);
                        } else {
                            offset_page = 1;
                            AbstractChatFragment2.this.jobId = getJobId();
                            try {
                                    Log.e("msgInit","init");
                                    init(AbstractChatFragment2.this.jobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The "no message" text shows only while the list view itself is hidden, so a
                    // chat that already shows cached rows never gets it.
                    if (listView.getVisibility() == View.VISIBLE)
                        no_message.setVisibility(View.GONE);
                    else
                        no_message.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    if (statusCode == 2)
                        ;
                    else if (failMsg != null) {
                        // A 404 gives no alert, so a chat with nothing new on the server stays
                        // silent.
                        if (errorCode != 404)
                            PopUpMsg.ServerMsg(AbstractChatFragment2.this, getString(R.string.alert),
                                    failMsg);

                        empty.setVisibility(View.GONE);
                    }
                    // The cursor is reset on failure too, so the next fetch starts from page 1
                    // again.
                    offset_page = 1;
                    // The offline layout covers the screen only while the list is hidden; with
                    // cached rows on screen a failed fetch leaves them visible.
                    if (listView.getVisibility() == View.VISIBLE)
                        no_internet.setVisibility(View.GONE);
                    else
                        no_internet.setVisibility(View.VISIBLE);

                    spinner.setVisibility(View.GONE);
                }

            }
        }.callApi(selectURL(), "" + offset_page, offset_id);
    }

    //TO RETRIEVE MESSAGE
    public void retrieveMessageTask() {
        new RetrieveMessageTask2(ctx, false) {

            @Override
            public void OnApiResult(int errorCode, int statusCode, String failMsg) {
                if (statusCode == 1) {
                    messageInfo = getInfo();
                    totalPage = getTotalPg();
                    Log.e("chat", "TotalPage: " + totalPage);
                    if (messageInfo.getItems().size() != 0) {

                        // added is reset here along with the cursor, for a new full load.
                        pageCount = 1;
                        added = false;
                        AbstractChatFragment2.this.jobId = getJobId();
                        if (AbstractChatFragment2.this != null) {
                            try {
                                init(AbstractChatFragment2.this.jobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    if (listView.getVisibility() == View.VISIBLE)
                        no_message.setVisibility(View.GONE);
                    else
                        no_message.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    if (statusCode == 2)
                        ;
                    else if (failMsg != null) {
                        if (errorCode != 404)
                            PopUpMsg.ServerMsg(AbstractChatFragment2.this, getString(R.string.alert),
                                    failMsg);
                        empty.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.VISIBLE)
                        no_internet.setVisibility(View.GONE);
                    else
                        no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                }

            }
        }.callApi(selectURL(), "1");
    }

    //TO PROCESS SENDING MESSAGE
    private void sendFunction() {
        if (!checkStatus()) {
            String message = txtInputMessage.getText().toString();
            txtInputMessage.setText("");
            // The content type "Text" is passed on as given both to the pending table and to the
            // send API.
            String type = "Text";

            setListViewForPending(message, "sending");

            int tbl_id = savePendingMessage(message, type);
            sendMessageTask(message, type, tbl_id);
        }
    }

    //------------------------------------------------SENDING MESSAGE-------------------------------------------------------------
   public void sendCustomMessage(String message){
       String type = "text";

       int tbl_id = savePendingMessage(message, type);
       sendMessageTask(message, type, tbl_id);
   }

    //TO SAVE PENDING MESSAGE
    public int savePendingMessage(String content, String contentType) {

        MessagesPendingTable pending = new MessagesPendingTable();
        pending.jobId = jobId;
        pending.contentType = contentType;
        pending.content = content;
        pending.save();
        return pending.tbl_id;
    }

    // Hide Keyboard Function
    public void ClearAllInEditText() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
    }

    //TO SET LISTVIEW FOR PENDING
    private void setListViewForPending(String messageContent, String type) {
        MessageTable items = new MessageTable();
        items.setContent(messageContent);
        items.setContentType(type);
        List<MessageTable> pending = new ArrayList<>();
        if (MyApplication.msgItems2 != null) {
            pending.addAll(MyApplication.msgItems2);
            pending.add(items);
        } else {
            pending.add(items);
        }
        MyApplication.msgItems2 = pending;
        initPending(pending);
    }

    //TO SEND MESSAGE TASK
    public void sendMessageTask(final String message, final String type, final int tbl_id) {
        new SendingMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int errorCode, int statusCode, String failMsg) {
                if (statusCode == 1) {
                    // A successful reply may carry errorInfo: code "55" opens a dialog that can
                    // lead to RapidProActivity3, code "56" shows a plain dialog with OK, and other
                    // codes show nothing.
                    if (errorInfo != null) {
                        try {
                            String code = errorInfo.get("code").toString();
                            String title = errorInfo.get("name").toString();
                            String message = errorInfo.get("message").toString();

                            switch (code) {
                                case "55":
                                    //rapidpro tips
                                    PopUpMsg.msgWithCustomAction(AbstractChatFragment2.this,
                                            title, message, getString(R.string.why_rapidpro),
                                            getString(R.string.later), RapidProActivity3.class);
                                    break;
                                case "56":
                                    //tips
                                    Log.e(title, message);
                                    PopUpMsg.msgWithOkButton(AbstractChatFragment2.this, title, message);
                                    break;
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Clearing the shared image state stops onResume from showing the image
                    // placeholder again, and the two update flags make the inbox lists refresh.
                    MyApplication.addImageChat = false;
                    MyApplication.chatImageBitmap = null;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateRequestInbox = true;
                    MessagesPendingTable pending = MessagesPendingTable.getPendingMessage(tbl_id);
                    pending.delete();
                    // Reloading from the cache replaces the optimistic pending rows with whatever
                    // MessageTable now holds.
                    init(AbstractChatFragment2.this.jobId);
                } else {
                    if (failMsg != null) {

                        PopUpMsg.ServerMsg(AbstractChatFragment2.this, getString(R.string.alert),
                                failMsg);

                    }
                }

            }
        }.callApi(EmojiUtil.encode(message), type, "0", selectURL());
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.chatOn = false;
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        ClearAllInEditText();
    }

    // get pixel based on the density
    public int changeToPixel(int dpValue) {
        float scale = 0;
        int pixel = 0;
        if (this != null) {
            scale = getResources().getDisplayMetrics().density;
            pixel = (int) (dpValue * scale);
        }
        {
            return pixel;
        }
    }

    // ------------------------------------------------------------------ON RESUME -------------------------------------------------------------
    @Override
    public void onResume() {
        // onLoadOfferOrQuote is posted instead of called directly, so it runs after onResume has
        // returned.
        super.onResume();

        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                onLoadOfferOrQuote();
                mHandler.removeCallbacks(this);
            }
        });
        // When updateMessageList is false this resume skips the refresh and only sets the flag
        // back to true, so only the next resume refreshes.
        if (MyApplication.updateMessageList) {
            ClearAllInEditText();
            setEditTextKeyboardEvent();
            onResumeTask();

        } else {
            MyApplication.updateMessageList = true;
        }
        MyApplication.chatOn = true;

        // Registered on every resume and removed in onPause, so the receiver is only active while
        // the chat is in front.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));

        // An image still in the shared bitmap shows as a "sendImage" placeholder row with content
        // "bitmap", and addImageChat marks that an image is waiting to be sent.
        if (MyApplication.chatImageBitmap != null) {
            setListViewForPending("bitmap", "sendImage");
            MyApplication.addImageChat = true;
        }

    }

    // -------------------------------------------------------------------- LOAD MORE HEADER-------------------------------------------------------
    private void addLoadMoreHeader() {
        LayoutInflater inflater = getLayoutInflater();
        header = (ViewGroup) inflater.inflate(R.layout.load_more_layout, listView, false);
        chat_loading = (ProgressBar) header.findViewById(R.id.chat_loading);
        chat_loading.setVisibility(View.GONE);
        chat_load_click = (TextView) header.findViewById(R.id.chat_load_click);
        chat_load_click.setVisibility(View.VISIBLE);
        listView.addHeaderView(header);
    }

    // ---------------------------------------------------------------------- INITIALIZE -------------------------------------------------------------------------------
    private void init(String id) {
        jobId = id;
        MessageTable.getMessages(jobId).size();
        //get first MsgId
        int msgid = MessageTable.getMessages(jobId).get(0).getId();
        //save into table
        if (MessagesInfoTable.getMessagesInfo(jobId) == null) {
            MessagesInfoTable msgTable = new MessagesInfoTable();
            msgTable.jobId = jobId;
            msgTable.LatestMsgId = msgid;
            // Both branches set canLoadMore to "1", which lets the mRunnable check posted at the
            // end start a server page fetch.
            msgTable.canLoadMore = "1";
            msgTable.save();
        } else {
            MessagesInfoTable msgTable = MessagesInfoTable.getMessagesInfo(jobId);
            msgTable.LatestMsgId = msgid;
            msgTable.canLoadMore = "1";
            msgTable.save();
        }

        // The visibility changes are posted to the UI thread because init is also called from API
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                empty.setVisibility(View.GONE);
                no_internet.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
        });
        loadmorePage = 1;
        // The first call builds the header and adapter; later calls refill the same listItems in
        // place so the existing adapter only needs notifyDataSetChanged.
        if (listView.getAdapter() == null) {
            listItems = new ArrayList<MessageTable>();
            listItems.addAll(reverseArrayList(getOnePage(loadmorePage)));
            addLoadMoreHeader();
            adapter = new CacheMessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);
        } else {
            listItems.clear();
            listItems.addAll(reverseArrayList(getOnePage(loadmorePage)));
            adapter.notifyDataSetChanged();
        }

        // msgItems2 gets its own copy of the page, so pending rows added later start from what is
        // on screen without changing listItems directly.
        MyApplication.msgItems2 = reverseArrayList(getOnePage(loadmorePage));

        Log.e("chat", "page = " + pageCount + " , total = " + totalPage);


        // Clicking the header hides the text and loads the next older local page; scrolling to the
        // top below triggers the same click.
        chat_load_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    chat_load_click.setVisibility(View.GONE);
                    chat_loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoadMore();
            }
        });
        setEstSize();
        // With 23 cached messages pg_estimate_size is 3, so the load-more text stays visible while
        // page 1 is shown; with 10 or fewer it is hidden at once.
        if (loadmorePage == pg_estimate_size) {
            if (chat_load_click != null) {
                chat_load_click.setVisibility(View.GONE);
            }
            Log.e("chat", "load more gone");

        } else {
            if (chat_load_click != null) {
                chat_load_click.setVisibility(View.VISIBLE);
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                        Log.e("CHATLIST", "listview = " + (listView.getFirstVisiblePosition() + listItems.size()));
                        Log.e("CHATLIST", "list item = " + listItems.size());
                        // The two listItems.size() terms cancel, so the test passes whenever the
                        // first visible position is 0, which is the header row at the top.
                        if (listView.getFirstVisiblePosition() + listItems.size() == listItems.size()) {
                            //on scroll to top
                            chat_load_click.performClick();

                        }
                    }
                });
            }
            Log.e("chat", "load more visible");
        }
        //check if got more msg
        mHandler.postDelayed(mRunnable, 100);
        Log.e("Listview", "set2");
    }

    // ------------------------------------------------------------------INIT LOAD MORE-------------------------------------------------------------------------
    private void initLoadMore() {

        empty.setVisibility(View.GONE);

        // temp2 keeps the rows already shown so they can be added back after the older page.
        temp2 = new ArrayList<MessageTable>();

        temp2.addAll(listItems);
        listItems.clear();
        // loadmorePage has already been raised by LoadMore, so this is the next older page,
        // reversed to the same oldest-first order as the rest of the list.
        final List<MessageTable> result = reverseArrayList(getOnePage(loadmorePage));

        listItems.addAll(result);
        listItems.addAll(temp2);
        adapter.notifyDataSetChanged();

        listView.post(new Runnable() {

            @Override
            public void run() {
                Log.e("temp", "size = " + temp2.size());
                // Position result.size() is, with the header at position 0, the last row of the
                // newly added page, so the view stays next to the rows already on screen instead
                // of jumping to the top.
                listView.setSelection(result.size());
            }
        });

        chat_loading.setVisibility(View.GONE);
        chat_load_click.setVisibility(View.VISIBLE);
        // On the last local page the load-more text is hidden again, so no further click can
        // request a page that does not exist.
        if (loadmorePage == pg_estimate_size) {
            chat_load_click.setVisibility(View.GONE);
        }
        spinner.setVisibility(View.GONE);

    }

    // -------------------------------------------------INIT PENDING---------------------------------------------------------
    private void initPending(List<MessageTable> temp) {
        // When listItems is null, an adapter is created here after the load-more header is added,
        // so chat_load_click is already set when init runs.
        Log.e("initpending", "yes");
        empty.setVisibility(View.GONE);
        // When called from setListViewForPending, temp holds at least the row just appended, so
        // get(0) has an element.
        Log.e("image", temp.get(0).getContentType());
        // With an adapter already in place the rows are replaced in listItems itself, since the
        // adapter was built on that list.
        if (listItems != null) {
            listItems.clear();
            listItems.addAll(temp);
            adapter.notifyDataSetChanged();
        } else {
            listItems = new ArrayList<MessageTable>();
            listItems.addAll(temp);
            addLoadMoreHeader();
            adapter = new CacheMessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);
            Log.e("Listview", "set1");
        }

        spinner.setVisibility(View.GONE);

    }

    // BROADCAST RECEIVER
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CHAT", "im in!!");
            intent.getExtras().getString("CHAT_INTENT");

            try {
                if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
                    retrieveMessageOffsetTask(MessagesInfoTable.getMessagesInfo(jobId).LatestMsgId + "");
                    // The inbox update flags are set so the task and request lists reload when
                    // shown again.
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateRequestInbox = true;
                    onLoadOfferOrQuote();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // ---------------------------------------------------------------UTILITY-------------------------------------------------------------------------------
    //TO REVERSE THE ARRAY
    private List<MessageTable> reverseArrayList(List<MessageTable> item) {
        final List<MessageTable> temp = new ArrayList<MessageTable>();
        temp.addAll(item);
        Collections.reverse(temp);
        return temp;
    }

    //APPLY PAGINATION ON LISTVIEW
    public List<MessageTable> getOnePage(int page_load) {
        List<MessageTable> ms = MessageTable.getMessages(jobId);

        int list_size = ms.size();
        pg_estimate_size = list_size / page_size;

        // Ceiling division: 23 rows with page_size 10 give 2 + 1 = 3 pages, while 20 rows give
        // exactly 2.
        if (list_size % page_size != 0)
            pg_estimate_size = (list_size / page_size) + 1;
        int End = page_size * page_load;
        int Start = End - page_size;
        Log.e("chat", "total = " + pg_estimate_size);
        // The last page is cut to the list size: with 23 rows, page 3 covers indexes 20 to 22
        // instead of 20 to 29.
        if (page_load == pg_estimate_size) {
            End = list_size;
            Start = page_size * (page_load - 1);
        }
        List<MessageTable> temp = new ArrayList<MessageTable>();
        for (int i = Start; i < End; i++) {
            temp.add(ms.get(i));
        }
        return temp;
    }

    //CALCULATE TOTAL PAGE
    public void setEstSize() {
        List<MessageTable> ms = MessageTable.getMessages(jobId);

        int list_size = ms.size();
        pg_estimate_size = list_size / page_size;

        if (list_size % page_size != 0)
            pg_estimate_size = (list_size / page_size) + 1;
    }

    // -------------------------------------------------------------------CANCELABLE
    // DIALOG-------------------------------------------------------------------------
    public void cancelableDialog(String alertMessage, final int status) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        putOffer(status);

                        break;
                }
            }
        };
        TextView myMsg = new TextView(this);
        myMsg.setText(alertMessage);
        myMsg.setTextSize(20);
        myMsg.setPadding(0, 60, 0, 0);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(myMsg).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    // --------------------------------------------------------------PUT OFFER-------------------------------------
    public void putOffer(final int status) {
        new PutOfferTask2(this, true) {

            @Override
            public void OnApiResult(int errorCode, int statusCode, String failMsg) {

                if (statusCode == 1) {
                    if (status == 1) {
                        MyApplication.AskRating = true;
                        retrieveMessageTask();
                        onLoadOfferOrQuote();
                        singleBtn.performClick();
                    } else if (status == 4 || status == 5) {
                        backToRequestList();
                    } else if (status == 3) {
                        MyApplication.popup = true;
                        retrieveMessageTask();
                        onLoadOfferOrQuote();
                    }
                    MyApplication.updateRequestInbox = true;

                    MyApplication.updateRequestList = true;



                }else {
                    PopUpMsg.ServerMsg(AbstractChatFragment2.this, getString(R.string.alert),
                            failMsg);
                }

            }
        }.callApi(status);
    }

    //TO RETURN TO REQUEST LIST
    public void backToRequestList() {
        MyApplication.goToActivityTab = true;
        MyApplication.goToReqActivityPage = true;
        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /*
     * ----------------------------------------------------------RESUME
     * TASK---------------------------------------------------------------------
     */
    public abstract void onResumeTask();

    /**
     * Must return "1" or "2"; the value picks the id in normalLoad and is passed as the route to
     * every retrieve and send call.
     */
    public abstract String selectURL();

    /**
     * Returning true blocks both the image picker and sendFunction.
     */
    public abstract boolean checkStatus();

    /**
     * Called from onCreate after the up arrow has been enabled.
     */
    public abstract void setActionBar();

    /**
     * Called on each resume, on each chat broadcast and after status 1 or 3 in putOffer, to reload
     * the offer or quote state.
     */
    public abstract void onLoadOfferOrQuote();

    public abstract void onRefresh();

    public abstract void onFocusChangeEvent();

}
