/*
 * Runs a support chat screen where the user reads a paged message thread, sends text, and sends
 * photos taken with the camera or picked from the gallery. onCreate builds the views and starts
 * retrieveMessageTask, whose result feeds init; init fills the adapter and installs a scroll
 * listener that calls LoadMore for older pages, and initLoadMore appends them. Sending goes
 * through sendMessageTask, directly for text or after upload for images, and the returned item
 * reaches the list through initPending. Subclasses supply support_id for every request and
 * onResumeTask for resume-time refreshes. While the screen is visible, static MyApplication flags
 * are set and a local broadcast receiver forces full reloads.
 */
package com.brametor.android.Activities.supportChat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.desmond.squarecamera.CameraActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.SupportChatListAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.model.retrieveSupportInbox.UserInfo;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.chat.RetrieveMessageSupportTask;
import com.brametor.android.task.chat.SendingMessageSupportTask;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;

/**
 * Abstract base for a support chat screen; a subclass must return the thread id from support_id,
 * which is sent with every retrieve and send call, and define what onResumeTask does when
 * MyApplication.updateMessageList is set.
 */
public abstract class SupportChatUserActivity extends AppCompatActivity implements ConstantUtil {


    /**
     * Request codes that onActivityResult uses to tell the camera and gallery results apart; both
     * lead to the same decode-and-upload path.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;

    /**
     * Permission request codes checked in onRequestPermissionsResult to resume the camera or
     * gallery action once the grant arrives.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    /**
     * CAMERA is requested before opening the camera screen, and both storage permissions before
     * opening the gallery picker.
     */
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    Context ctx;
    MyApplication globV;

    SupportChatListAdapter adapter;
    public RecyclerView listView;
    LinearLayoutManager manager;
    public MessageInfo messageInfo;
    ArrayList<Items> listItems;
    public EmojiconEditText txtInputMessage;
    public UserInfo uInfo;
    ImageView send;
    ImageView smiley_icon;
    public RelativeLayout rootView;
    public LinearLayout no_internet, bottom_write_bar;
    private Button retry_btn;
    public TextView empty;
    ProgressBar spinner, chat_loading;
    /**
     * Paging state: totalPage comes from the first page's response, and pageCount is the last page
     * requested, so pageCount < totalPage means older pages remain.
     */
    int size = 0;
    ViewGroup header;
    int totalPage = 0, pageCount = 1;
    boolean added = false;
    TextView chat_load_click;
    /**
     * Guards LoadMore so that repeated scroll events do not start overlapping page requests; it is
     * cleared in both branches of the load-more callback.
     */
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener;

    private Bitmap thePic;
    private File file;
    private String filePath;
    /**
     * Text from the USER_MESSAGE extra, sent once by init after the first successful load and then
     * reset to empty, so later reloads do not send it again.
     */
    private String notFoundCategoryMessage = "";

    /**
     * Returns false as soon as one permission is not granted. Below API 23, or when context or
     * permissions is null, it returns true without checking, because runtime grants only exist
     * from API 23 on.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ThemeHelper is constructed before super.onCreate and setContentView, so whatever it
        // applies to the activity comes before the views are inflated.
        ThemeHelper itemTHelper = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both static flags stay true while this screen is in the foreground; onResume sets them
        // again and onPause clears them.
        MyApplication.chatOn = true;

        MyApplication.supportChatOn = true;
        ctx = this;

        rootView = (RelativeLayout) findViewById(R.id.rootView);
        spinner = (ProgressBar) findViewById(R.id.task_chat_progress_bar);
        spinner.setVisibility(View.VISIBLE);
        globV = (MyApplication) getApplicationContext();
        listView = (RecyclerView) findViewById(R.id.chat_recycler_view);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // With stackFromEnd and reverseLayout together, index 0 of listItems is drawn at the
        // bottom, so the newest message goes at index 0 and older pages are appended at the end,
        // which shows them at the top.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        listView.setLayoutManager(manager);
        txtInputMessage = (EmojiconEditText) findViewById(R.id.txtInputMessageChat);
        send = (ImageView) findViewById(R.id.btnSendMessage);
        smiley_icon = (ImageView) findViewById(R.id.smiley_icon);
        empty = (TextView) findViewById(R.id.empty_msg);
        empty.setVisibility(View.GONE);
        bottom_write_bar = (LinearLayout) findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.GONE);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);


        retry_btn = (Button) findViewById(R.id.retry_btn);
        // Retry hides the no-connection panel and repeats the page-1 load; the panel is shown only
        // when a load fails with no failReason.
        retry_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                retrieveMessageTask();

            }
        });

        // Until the first edit, the action button opens the image picker; the text watcher below
        // swaps its icon and click listener as the input changes.
        send.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                selectImage();
            }
        });

        //if user info was passed, show it in the action bar
        if (getIntent().hasExtra("USER_INFO")) {
            uInfo = getIntent().getParcelableExtra("USER_INFO");
            // A username such as "Help in Billing" is split at " in " into title "Help" and
            // subtitle "Billing"; with more than one " in " only the first two pieces are shown.
            if (uInfo.getUsername().contains(" in ")) {
                String[] split = uInfo.getUsername().split(" in ");
                getSupportActionBar().setTitle(split[0].trim());
                getSupportActionBar().setSubtitle(split[1].trim());
            } else {
                getSupportActionBar().setTitle(uInfo.getUsername());
            }
        }
        txtInputMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text as it was before the edit, so the state it sets
                // is immediately overwritten by afterTextChanged, which sees the new text and
                // leaves the final state: send for non-empty input, camera for empty.
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    send.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // The listener reads the field when tapped rather than using s, so it
                            // sends the current text, trimmed.
                            sendFunction(txtInputMessage.getText().toString().trim());
                        }
                    });
                } else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    send.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            selectImage();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    send.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            sendFunction(txtInputMessage.getText().toString().trim());
                        }
                    });
                } else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    send.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            selectImage();
                        }
                    });
                }
            }
        });
        final EmojIconActions emojIcon;
        emojIcon = new EmojIconActions(this, rootView, txtInputMessage, smiley_icon);
        emojIcon.ShowEmojIcon();
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e("Keyboard", "open");
                // Opening the keyboard shrinks the visible area, so the list is moved back to the
                // newest message at position 0.
                scrollToBottom();
            }

            @Override
            public void onKeyboardClose() {
                Log.e("Keyboard", "close");
            }
        });
        // The first load always asks for page 1; its callback resets the paging state and calls
        // init.
        retrieveMessageTask();

        // The USER_MESSAGE extra is read after the page-1 request is started; it is sent by init,
        // which runs only from the success callback.
        if (getIntent().hasExtra("USER_MESSAGE")) {
            notFoundCategoryMessage = getIntent().getStringExtra("USER_MESSAGE");
        }
    }

    /**
     * Offers camera, gallery or cancel, matching the tapped entry against the same string
     * resources used to build the list. Below Lollipop the platform dialog starts the action
     * directly without a permission check; from Lollipop on, the compat dialog checks permissions
     * first and, if any is missing, requests it and lets onRequestPermissionsResult start the
     * action.
     */
    private void selectImage() {

        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery),
                getString(R.string.cancel)};

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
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

                        if (!hasPermissions(SupportChatUserActivity.this, PERMISSIONS_CAM)) {
                            ActivityCompat.requestPermissions(SupportChatUserActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                        } else {
                            startCamera();
                        }

                    } else if (options[item].equals(getString(R.string.choose_gallery))) {

                        if (!hasPermissions(SupportChatUserActivity.this, PERMISSIONS_STO)) {
                            ActivityCompat.requestPermissions(SupportChatUserActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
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

    private void startCamera() {
        // Opens the square camera screen; its result arrives in onActivityResult as a content Uri,
        // like a gallery pick.
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);

    }

    private void startGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's Uri in the
        // result data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_GALLERY_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the first grant result is checked; for storage, that is READ_EXTERNAL_STORAGE, the
        // first entry of PERMISSIONS_STO. A denial does nothing further.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks return without any action; only RESULT_OK with a camera or
        // gallery code is processed.
        if (resultCode == RESULT_OK) {
            if ((requestCode == SELECT_GALLERY_REQUEST_CODE) || (requestCode == SELECT_CAMERA_REQUEST_CODE)) {

                Uri picUri = data.getData();
                try {
                    // The full-size bitmap is decoded from the returned Uri; any exception,
                    // including a null Uri, lands in the catch below.
                    thePic = MediaStore.Images.Media.getBitmap(SupportChatUserActivity.this.getContentResolver(), picUri);
                    Long tsLong = System.currentTimeMillis();
                    // The name comes from the current time in milliseconds; a reading of 1234567
                    // gives "1234567.jpg" under the RapidAssignImages folder of external storage.
                    String imgId = tsLong.toString() + ".jpg";
                    filePath = Environment.getExternalStorageDirectory() + "/" + "RapidAssignImages"
                            + "/" + imgId;
                    // The bitmap is also kept in MyApplication.chatImageBitmap; onResume sets
                    // addImageChat while it is non-null, and a successful send clears it.
                    MyApplication.chatImageBitmap = thePic;
                    upload(thePic);

                } catch (Exception e) {
                    // A failed decode is logged and reported, and nothing is uploaded.
                    e.printStackTrace();
                    PopUpMsg.ServerMsg(SupportChatUserActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }

        }
    }

    /**
     * Starts the upload on the UI thread, and only when both the bitmap and filePath are set. On
     * status 1 the uploaded image's record gets the local bitmap and is stored in
     * MyApplication.chatImage, and its image name is then sent as an "image" message; any other
     * status shows the generic upload-failure alert.
     */
    private void upload(final Bitmap bitmapToUpload) {
        runOnUiThread(new Runnable() {

            public void run() {

                if (bitmapToUpload != null && filePath != null) {

                    new ImageUploadTask2(SupportChatUserActivity.this, false) {
                        @Override
                        public void OnApiResult(final int responseCode, final int statusCode, String failReason) {

                           if (statusCode == 1) {
                               ServiceImage serviceImage =   getServiceImage();
                               serviceImage.setBitmap(bitmapToUpload);
                               MyApplication.chatImage=serviceImage;

                               sendMessageTask(MyApplication.chatImage.getImageName(), "image");


                            } else {

                                PopUpMsg.ServerMsg(SupportChatUserActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));

                            }

                        }

                    }.callApi(bitmapToUpload);

                }
            }
        });

    }

    /**
     * pageCount is advanced before the request, so LoadMoreTask asks for the next page; for
     * example, with totalPage 3 and pageCount 1, the request is for page 2. Nothing happens when a
     * load is already running or the last page has been reached.
     */
    private void LoadMore() {
        Log.e("Loadmore", "yeah");
        if (!loadingMore && pageCount < totalPage) {
            loadingMore = true;
            pageCount = pageCount + 1;
            LoadMoreTask();
        }
    }

    public void LoadMoreTask() {
        RetrieveMessageSupportTask task = new RetrieveMessageSupportTask(getApplicationContext(), false) {

            @Override
            public void OnApiResult(final int responseCode, final int statusCode, String failReason) {
                // On success the older items are appended; on failure the page number is rolled
                // back, so the same page is requested on the next scroll.
                if (statusCode == 1) {

                    loadingMore = false;
                    initLoadMore(getInfo().getItems());

                } else {
                    loadingMore = false;
                    pageCount = pageCount - 1;
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(SupportChatUserActivity.this, getString(R.string.alert), failReason);

                    } else {
                        PopUpMsg.ServerMsg(SupportChatUserActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        };
        task.callApi(support_id(), String.valueOf(pageCount));
    }

    /**
     * Reloads the thread from page 1 and resets the paging state. Status 1 rebuilds the list via
     * init and copies the items into MyApplication.msgItems. Status 2 hides the loaders and only
     * opens the input bar, leaving listItems and the adapter untouched. Any other status shows
     * failReason when there is one, and otherwise shows the no-connection panel with its retry
     * button.
     */
    public void retrieveMessageTask() {
        RetrieveMessageSupportTask task = new RetrieveMessageSupportTask(getApplicationContext(), false) {

            @Override
            public void OnApiResult(final int responseCode, final int statusCode, String failReason) {
                if (statusCode == 1) {

                    messageInfo = getInfo();
                    totalPage = getTotalPg();
                    pageCount = 1;
                    added = false;
                    MyApplication.msgItems = new ArrayList<>();
                    MyApplication.msgItems.addAll(messageInfo.getItems());
                    init();

                } else if (statusCode == 2) {

                    empty.setVisibility(View.GONE);
                    no_internet.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    bottom_write_bar.setVisibility(View.VISIBLE);
                } else {
                    if (failReason != null) {
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.GONE);
                        empty.setVisibility(View.GONE);
                        PopUpMsg.ServerMsg(SupportChatUserActivity.this, getString(R.string.alert), failReason);


                    } else {
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        task.callApi(support_id(), "1");
    }


    public abstract String support_id();

    /**
     * Empty input only shows a toast. Otherwise the field is cleared before the request, and
     * sendMessageTask puts the text back if the send fails with no failReason.
     */
    private void sendFunction(String message) {
        if (message.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_enter_message), Toast.LENGTH_SHORT).show();
        } else {
            txtInputMessage.setText("");

            String messageType = "Text";

            sendMessageTask(message, messageType);

        }
    }

    /**
     * Builds a message item from local data, with content, type, current date and the user's id,
     * avatar and name from DbUtils, and shows it through initPending.
     */
    private void setListViewForPending(String message, String messageType) {
        Items item = new Items();
        item.setContent(message);
        item.setContentType(messageType);
        item.setCreatedDate(DateUtils.getCurrentDate());
        com.brametor.android.model.retrieveMessage.UserInfo userInfo = new com.brametor.android.model.retrieveMessage.UserInfo();
        userInfo.setId(new DbUtils().getUuid());
        userInfo.setAvatarImage(new DbUtils().getAvatarImage());
        userInfo.setUsername(new DbUtils().getUsername());
        item.setUserInfo(userInfo);
        initPending(item);
        Log.e("array", JsonUtil.toJson(item));
    }

    /**
     * Sends a text or image-name message to the thread from support_id, with the content passed
     * through EmojiUtil.encode. On status 1 the image flags are cleared, and the returned item,
     * given the local uuid as its user id (the same value passed to the adapter), is inserted as
     * the newest message. On failure with no failReason, only "Text" messages are restored into
     * the input field.
     */
    private void sendMessageTask(final String message, final String messageType) {
        SendingMessageSupportTask task = new SendingMessageSupportTask(getApplicationContext(), false) {

            @Override
            public void OnApiResult(final int responseCode, final int statusCode, String failReason) {
                if (statusCode == 1) {

                    MyApplication.addImageChat = false;
                    MyApplication.chatImageBitmap = null;


                    Items item = getInfo();
                    item.getUserInfo().setId(new DbUtils().getUuid());
                    // Index 0 is the bottom of the reversed list, so the sent message appears as
                    // the newest; the first message of an empty thread creates the list.
                    initPending(item);
                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(SupportChatUserActivity.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(SupportChatUserActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        if (messageType.equals("Text")) {
                            txtInputMessage.setText(message);
                        }
                    }
                }

            }
        };

        task.callApi(EmojiUtil.encode(message), messageType, "0", support_id());

    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.chatOn = true;

        MyApplication.supportChatOn = true;
        // Registered here and unregistered in onPause, so "CHAT_FILTER" broadcasts reload the
        // thread only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));
        // The flag is cleared before onResumeTask runs, so each request to update is handled once.
        if (MyApplication.updateMessageList) {
            MyApplication.updateMessageList = false;
            onResumeTask();
        }
        if (MyApplication.chatImageBitmap != null) {
            MyApplication.addImageChat = true;
        }
    }

    /**
     * Called from onResume only when MyApplication.updateMessageList was set.
     */
    public abstract void onResumeTask();

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.chatOn = false;

        MyApplication.supportChatOn = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Inflates the load-more header with its spinner hidden and its text showing; the result is
     * stored in header but not attached to listView here.
     */
    private void addLoadMoreHeader() {
        LayoutInflater inflater = getLayoutInflater();
        header = (ViewGroup) inflater.inflate(R.layout.load_more_layout, listView, false);
        chat_loading = (ProgressBar) header.findViewById(R.id.chat_loading);
        chat_loading.setVisibility(View.GONE);
        chat_load_click = (TextView) header.findViewById(R.id.chat_load_click);
        chat_load_click.setVisibility(View.VISIBLE);


    }

    /**
     * Shows the list and input bar, then creates the adapter on the first call. Later calls clear
     * and refill the same listItems instance, so the adapter keeps pointing at the list it was
     * given. Any earlier scroll listener is removed before a new one is added, so repeated reloads
     * do not stack listeners.
     */
    private void init() {
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        bottom_write_bar.setVisibility(View.VISIBLE);

        if (adapter == null) {
            listItems = new ArrayList<>();
            listItems.addAll(messageInfo.getItems());
            adapter = new SupportChatListAdapter(ctx, new DbUtils().getUuid(), listItems);
            listView.setAdapter(adapter);
            adapter.setLoadEarlierMsgs(false);
        } else {
            listItems.clear();
            listItems.addAll(messageInfo.getItems());
            adapter.notifyDataSetChanged();
        }
        if (scrollListener != null) {
            listView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // In the reversed layout, the highest visible position is the topmost and oldest
                // message; for example, with 20 loaded items and position 19 visible, 19 + 1 >=
                // 20, so the next page is requested if pageCount < totalPage.
                int totalItemCount = listItems.size();

                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int totalScrollitem = lastVisibleItemPosition + 1;
                Log.e("totalItemCount", "" + totalItemCount);

                Log.e("lastVisibleItemPosition", "" + lastVisibleItemPosition);
                Log.e("totalScrollitem", "" + totalScrollitem);
                Log.e("loadmorePage", "" + pageCount);
                Log.e("pg_estimate_size", "" + totalPage);
                if (pageCount < totalPage && totalScrollitem >= totalItemCount) {

                    LoadMore();
                    // The adapter's earlier-messages flag is turned on while a further page is
                    // being fetched and off on any other scroll.
                    adapter.setLoadEarlierMsgs(true);
                } else {
                    adapter.setLoadEarlierMsgs(false);
                }
            }
        };
        listView.addOnScrollListener(scrollListener);

        // The pending USER_MESSAGE text is sent only after the list exists, so the sent item is
        // inserted into the adapter built above.
        if (!notFoundCategoryMessage.equals("")) {
            this.sendFunction(notFoundCategoryMessage);
            notFoundCategoryMessage = "";
        }
        Log.e("Listview", "set2");
        scrollToBottom();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast's CHAT_INTENT extra is read but not used; any "CHAT_FILTER" broadcast
            // triggers a full reload from page 1, which also resets the paging state.
            String type = intent.getStringExtra("CHAT_INTENT");

            retrieveMessageTask();
        }
    };

    /**
     * Older items go to the end of listItems, which the reversed layout draws above the current
     * ones. The adapter refresh is posted to the handler, so it runs after the current callback
     * returns.
     */
    private void initLoadMore(ArrayList<Items> items) {
        empty.setVisibility(View.GONE);
        listItems.addAll(items);


        new Handler().post(new Runnable() {

            @Override
            public void run() {
                adapter.setLoadEarlierMsgs(false);
                adapter.notifyItemInserted(listItems.size());
                adapter.notifyDataSetChanged();

            }
        });

        spinner.setVisibility(View.GONE);
    }

    private void initPending(Items item) {
        Log.e("initpending", "yes");
        empty.setVisibility(View.GONE);
        Log.e("type", item.getContentType());


        // listItems is null when no successful page-1 load has built the list, for example after
        // status 2.
        if (listItems != null) {
            listItems.add(0, item);
            adapter.notifyDataSetChanged();
        } else {
            listItems = new ArrayList<>();
            listItems.add(item);
            adapter = new SupportChatListAdapter(ctx, new DbUtils().getUuid(), listItems);
            listView.setAdapter(adapter);
            Log.e("Listview", "set1");
        }
        scrollToBottom();
        spinner.setVisibility(View.GONE);
    }


    /**
     * Position 0 is the newest message at the bottom of the reversed layout. The scroll is posted
     * so that it runs after any pending adapter update is laid out. Lists with fewer than two
     * items are skipped.
     */
    public void scrollToBottom() {
        if (adapter != null && adapter.getItemCount() > 1) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    listView.getLayoutManager().scrollToPosition(0);
                }
            });
            Log.e("Listview", "scrollbottom");
        }
    }


    /**
     * Every options item, including the up arrow enabled in onCreate, acts as back and finishes
     * the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection once the screen is no longer visible; onDestroy does the
        // same through the Runtime instance.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
