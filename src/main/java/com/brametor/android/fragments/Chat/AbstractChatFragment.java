/*
 * Runs a chat screen that loads the first page of messages, shows them oldest-first in a ListView
 * with a tap-to-load-older header, and sends text or uploaded images. Each send is followed by a
 * reload of page one. RetrieveMessageTask fills messageInfo and globV.msgItems, and init() copies
 * a reversed page into listItems, the list the adapter reads. LoadMoreTask builds up older pages
 * in temp, and initLoadMore() shows them. A local "CHAT_INTENT" broadcast, listened to only
 * between onResume and onPause, triggers a reload. Subclasses supply the endpoint and the refresh,
 * resume and focus hooks.
 */
package com.brametor.android.fragments.Chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.listAdapter.MessageAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.chat.RetrieveMessageTask;
import com.brametor.android.task.chat.SendingMessageTask;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AbstractChatFragment extends Fragment implements ConstantUtil {

    /**
     * Holds page one from the last successful full fetch; the first load-more after that fetch
     * copies its items into temp ahead of the older page.
     */
    public MessageInfo messageInfo;
    /**
     * Created once, in init() or initPending(), whichever runs first; after that, screens change
     * listItems and call notifyDataSetChanged.
     */
    MessageAdapter adapter;

    Context ctx;

    ListView listView;
    /**
     * These views are static, so every instance of every subclass shares them, and each
     * onCreateView overwrites them with its own views.
     */
    public static LinearLayout no_internet;
    public static ProgressBar spinner;
    public static TextView empty;
    public static LinearLayout bottom_write_bar;
    /**
     * The adapter's backing list, kept in display order (the reverse of the order the tasks
     * deliver); it is cleared and refilled in place so the adapter keeps pointing at it.
     */
    ArrayList<Items> listItems;

    public static EditText txtInputMessage;
    ImageView send, chat_upload_photo;

    public static Button interested_btn;
    public static TextView decline_btn;
    public static LinearLayout interested_chat;

    /**
     * Collects page one plus each older page in fetch order; initLoadMore reverses it into
     * listItems.
     */
    public ArrayList<Items> temp;

    /**
     * totalPage comes from the last full fetch, and pageCount is the highest page shown; added
     * records whether temp has been seeded with page one since that fetch.
     */
    int totalPage = 0;
    int pageCount = 1;
    boolean added = false;
    boolean isSingleBtnVisible = false,isDoubleBtnVisible = false;
    ViewGroup header;
    TextView chat_load_click;
    ProgressBar chat_loading;
    private Button retry_btn;

    MyApplication globV;

    CameraHelper cameraHelper;

    /**
     * Item count of the first older page fetched after a full reload, used to restore the scroll
     * position; later load-mores leave it unchanged.
     */
    int size = 0;

    /**
     * Any broadcast carrying the CHAT_INTENT extra reloads page one; types other than "6" and "7"
     * also call onRefresh and set MyApplication.updateJobList.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                String type = intent.getStringExtra("CHAT_INTENT");
                retrieveMessageTask();
                Log.e("typeMessage", type);
                if (!type.equals("6") && !type.equals("7")) {
                    Log.e("refresh", "refresh message");
                    onRefresh();
                    MyApplication.updateJobList = true;
                }
            }
        }
    };

    /**
     * ctx is assigned only here, after onCreateView, so the view listeners can use it but nothing
     * in onCreateView does; the first fetch of page one starts here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();
        retrieveMessageTask();
    }

    /**
     * The write bar starts hidden and only init(), after a successful fetch, shows it, so the user
     * cannot type before messages exist on screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_chat, container, false);
        spinner = (ProgressBar) v.findViewById(R.id.task_chat_progress_bar);
        spinner.setVisibility(View.VISIBLE);
        globV = (MyApplication)getActivity().getApplicationContext();
        globV.chatOn = true;

        cameraHelper = new CameraHelper(getActivity());

        listView = (ListView) v.findViewById(R.id.chat_list);

        txtInputMessage = (EditText) v.findViewById(R.id.txtInputMessageChat);
        txtInputMessage.requestFocus();
        send = (ImageView) v.findViewById(R.id.btnSendMessage);
        interested_btn = (Button) v.findViewById(R.id.chat_now_btn);
        decline_btn = (TextView) v.findViewById(R.id.job_decline_btn);

        interested_chat = (LinearLayout) v.findViewById(R.id.chat_interest_region);
        interested_chat.setVisibility(View.GONE);

        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendFunction();
            }
        });

        temp = new ArrayList<>();

        empty = (TextView) v.findViewById(R.id.empty_msg);
        empty.setVisibility(View.GONE);

        bottom_write_bar = (LinearLayout) v.findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.GONE);

        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);

        retry_btn = (Button) v.findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                retrieveMessageTask();
            }
        });

        chat_upload_photo = (ImageView) v.findViewById(R.id.chat_upload_photo);
        chat_upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraHelper.selectImage();
            }
        });


        //hide and show button
        txtInputMessage.addTextChangedListener(new TextWatcher() {

            // Any non-empty text, even only spaces, swaps the photo icon for the send icon;
            // sendFunction trims, so whitespace-only text shows a toast instead of sending.
            public void afterTextChanged(Editable s) {
                if (!txtInputMessage.getText().toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    chat_upload_photo.setVisibility(View.GONE);
                } else {
                    send.setVisibility(View.GONE);
                    chat_upload_photo.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return v;
    }

    /**
     * Called on every onResume because ClearAllInEditText in onPause removes focusability; a touch
     * restores it. Returning false lets the EditText still handle the touch itself.
     */
    public void setEditTextKeyboardEvent(){
        txtInputMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                txtInputMessage.setCursorVisible(true);
                txtInputMessage.setFocusable(true);
                txtInputMessage.setFocusableInTouchMode(true);
                txtInputMessage.requestFocus();
                return false;
            }
        });

        txtInputMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                onFocusChangeEvent();
            }
        });
    }

    /**
     * Handles the picker started by CameraHelper.selectImage. For either gallery or camera
     * results, the bitmap is kept in globV.chatImageBitmap and uploaded; a camera exception is
     * printed and the flow goes on with whatever getBitmap returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("RapidAssignImage", "yes");

            globV.chatImageBitmap = cameraHelper.getBitmap();
            upload();
        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }
    }

    /**
     * Uploads only when both a bitmap and globV.path exist. On status 1 the uploaded image's name
     * is sent as an "image" message; the failure popup needs isAdded because getString requires an
     * attached fragment.
     */
    private void upload() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cameraHelper.getBitmap() != null) {
                    if(globV.path != null) {
                        new ImageUploadTask2(ctx, true) {
                            @Override
                            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                                if (statusCode == 1) {
                                    ServiceImage serviceImage = getServiceImage();
                                    serviceImage.setBitmap(cameraHelper.getBitmap());
                                    globV.chatImage = serviceImage;
                                    sendMessageTask(globV.chatImage.getImageName(), "image");
                                } else if (isAdded()) {
                                    PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }
                            }
                        }.callApi(cameraHelper.getBitmap());
                    }
                }
            }
        });
    }

    /**
     * Advances one page only while pages remain: with pageCount 1 and totalPage 3, it requests
     * page 2; at pageCount 3 it does nothing.
     */
    private void LoadMore(){
        Log.e("Loadmore","yeah");
          if (pageCount < totalPage) {
            pageCount += 1;
            LoadMoreTask();
        }
    }

    /**
     * On the first success after a full reload, temp becomes page one followed by the new page,
     * but only when page one is non-empty; later successes just append. Example: 20 items on page
     * one and 20 on page two give 40 in temp and size 20.
     */
    public void LoadMoreTask() {
        new RetrieveMessageTask(ctx, false, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(AsyncTask task) {
                int StatusCode = ((RetrieveMessageTask) task).StatusCode;
                if (StatusCode == 1) {
                    if (!added) {
                        added = true;
                        if(messageInfo.getItems().size() != 0) {
                            if (!temp.isEmpty())
                                temp.clear();
                            temp.addAll(messageInfo.getItems());
                            temp.addAll(((RetrieveMessageTask) task).messageInfo.getItems());
                            size = ((RetrieveMessageTask) task).messageInfo.getItems().size();
                        }
                    } else {
                        temp.addAll(((RetrieveMessageTask) task).messageInfo.getItems());
                    }
                   initLoadMore();
                } else {
                    // The page is asked for again on the next tap.
                    pageCount -= 1;
                    chat_loading.setVisibility(View.GONE);
                    chat_load_click.setVisibility(View.VISIBLE);
                    String errorMsg = ((RetrieveMessageTask) task).error;
                    if (errorMsg != null && isAdded())
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), errorMsg);
                }
            }
        }).execute(selectURL(), String.valueOf(pageCount));
    }

    /**
     * Always asks for page "1". Success resets pageCount and added, so any older pages loaded
     * before are dropped, and it refreshes globV.msgItems, which the pending-message preview
     * builds on. init runs only while an activity is attached.
     */
    public void retrieveMessageTask() {
        new RetrieveMessageTask(ctx, false, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(AsyncTask task) {
                int StatusCode = ((RetrieveMessageTask) task).StatusCode;
                if (StatusCode == 1) {
                    messageInfo = ((RetrieveMessageTask) task).messageInfo;
                    totalPage = ((RetrieveMessageTask) task).totalPage;
                    Log.e("chat", "TotalPage: " + totalPage);
                    pageCount = 1;
                    added = false;
                    globV.msgItems = new ArrayList<Items>();
                    globV.msgItems.addAll(messageInfo.getItems());
                    if (getActivity() != null) {
                        try {
                            init();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A 204 or 404 with an error message hides the spinner, the empty text and the
                    // retry panel alike; other errors show the retry panel plus a popup, and a
                    // null error shows the panel without one.
                    String errorMsg = ((RetrieveMessageTask) task).error;
                            if(errorMsg != null) {
                                if(((RetrieveMessageTask) task).ResponseCode == 204 ||((RetrieveMessageTask) task).ResponseCode == 404 ) {
                                    empty.setVisibility(View.GONE);
                                    no_internet.setVisibility(View.GONE);
                                    spinner.setVisibility(View.GONE);
                                } else {
                                    spinner.setVisibility(View.GONE);
                                    no_internet.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    if (isAdded())
                                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), errorMsg);
                                }
                            } else {
                                spinner.setVisibility(View.GONE);
                                no_internet.setVisibility(View.VISIBLE);
                            }
                }
            }
        }).execute(selectURL(), "1");
    }

    /**
     * The field is cleared and a placeholder with content type "sending" is shown before the
     * request, so the message appears at once; a successful send reloads page one, which replaces
     * the placeholder.
     */
    private void sendFunction() {
        String message = txtInputMessage.getText().toString();

        message = message.trim();

        if (message.equals("")) {
            Toast.makeText(ctx, getString(R.string.please_enter_message), Toast.LENGTH_SHORT).show();
        } else {
            txtInputMessage.setText("");
            String messageType = "Text";
            setListViewForPending(message, "sending");
            sendMessageTask(message, messageType);
        }
    }

    /**
     * Undoes focus and hides the soft keyboard; setEditTextKeyboardEvent's touch listener makes
     * the field focusable again.
     */
    public void ClearAllInEditText(){
        txtInputMessage.clearFocus();
        txtInputMessage.setFocusable(false);
        txtInputMessage.setFocusableInTouchMode(false);
        InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
    }

    /**
     * The new item goes in front of the cached messages, and initPending reverses the list, so it
     * lands after all of them at the bottom. Example: cached [c, b, a] becomes [new, c, b, a] and
     * is shown as a, b, c, new.
     */
    private void setListViewForPending(String message, String message_type) {
        Items items = new Items();
        items.setContent(message);
        items.setContentType(message_type);

        ArrayList<Items> pending = new ArrayList<>();
        if (globV.msgItems != null) {
            pending.add(items);
            pending.addAll(globV.msgItems);
            Log.e("Adapter","set items");
        } else{
            pending.add(items);
        }
        initPending(pending);
        Log.e("array", JsonUtil.toJson(pending));
    }

    /**
     * The task receives content, type, "0" and the subclass URL, in that order. On success the
     * pending-image flags are cleared and page one is fetched again.
     */
    private void sendMessageTask(String message, String type) {
        new SendingMessageTask(ctx, false, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(AsyncTask task) {
                int StatusCode = ((SendingMessageTask) task).StatusCode;
                if (StatusCode == 1) {
                    globV.addImageChat = false;
                    globV.chatImageBitmap = null;
                    retrieveMessageTask();
                } else {
                    String errorMsg = ((SendingMessageTask) task).error;
                    if (errorMsg != null && isAdded())
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), errorMsg);
                }
            }
        }).execute(message, type,"0",selectURL());
    }

    /**
     * Unregisters the broadcast receiver so no reload runs while paused, and marks the chat as not
     * showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        globV.chatOn = false;
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        ClearAllInEditText();
    }

    /**
     * Converts dp to pixels by multiplying by screen density and truncating: 16 dp at density 1.5
     * gives 24. It returns 0 when detached.
     */
    public int changeToPixel(int dpValue) {
        int pixels = 0;
        if(getActivity() != null) {
            float d = getActivity().getResources().getDisplayMetrics().density;
            pixels = (int) (dpValue * d);
        }
        return pixels;
    }

    /**
     * onActivityResult runs before onResume, so a bitmap stored there still shows here as a
     * "sendImage" placeholder; a successful send clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        setEditTextKeyboardEvent();
        onResumeTask();
        globV.chatOn = true;
        // one receiver instance, registered while resumed and removed in onPause
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_INTENT"));
        if(globV.chatImageBitmap != null) {
            setListViewForPending("bitmap", "sendImage");
            globV.addImageChat = true;
        }
    }

    /**
     * Mirrors mMessageReceiver but reads the extra without checking hasExtra and sets the flag
     * through globV.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("CHAT_INTENT");
            retrieveMessageTask();
            Log.e("typeMessage", type);
            if (type.equals("6") || type.equals("7")) {
            } else{
                Log.e("refresh", "refresh message");
                onRefresh();
                globV.updateJobList = true;
            }
        }
    }

    /**
     * The header becomes list position 0, which is why initLoadMore selects size + 1. Both callers
     * add it before setAdapter.
     */
    private void addLoadMoreHeader(){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        header = (ViewGroup) inflater.inflate(R.layout.load_more_layout, listView, false);
        chat_loading = (ProgressBar) header.findViewById(R.id.chat_loading);
        chat_loading.setVisibility(View.GONE);
        chat_load_click = (TextView) header.findViewById(R.id.chat_load_click);
        chat_load_click.setVisibility(View.VISIBLE);
        listView.addHeaderView(header);
    }

    /**
     * Rebuilds listItems from page one, reversed. The first call also adds the header and creates
     * the adapter; later calls only notify it.
     */
    private void init() {
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        bottom_write_bar.setVisibility(View.VISIBLE);

        if (listItems == null) {
            listItems = new ArrayList<>();
            listItems.addAll(reverseArrayList(messageInfo.getItems()));
        } else {
            listItems.clear();
            listItems.addAll(reverseArrayList(messageInfo.getItems()));
            Log.e("Listview", "refresh");
        }

        if (listView.getAdapter() == null) {
            addLoadMoreHeader();
            adapter = new MessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        Log.e("chat", "page = " + pageCount + " , total = " + totalPage);
        if(getActivity() != null) {
            // Hides the load-more link once the last page is shown: totalPage 1 hides it at once.
            // With totalPage 0 it stays visible, but LoadMore then does nothing because 1 < 0
            // fails.
            if (pageCount == totalPage) {
                if (chat_load_click != null)
                    chat_load_click.setVisibility(View.GONE);
                Log.e("chat", "load more gone");
            } else {
                if (chat_load_click != null)
                    chat_load_click.setVisibility(View.VISIBLE);
                Log.e("chat", "load more visible");
            }
            // The click shows the loading spinner, then sleeps one second on the UI thread before
            // requesting the next page.
            chat_load_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        chat_loading.setVisibility(View.VISIBLE);
                        chat_load_click.setVisibility(View.GONE);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LoadMore();
                }
            });
        }
        Log.e("Listview", "set2");
    }

    /**
     * Replaces listItems with all accumulated pages, reversed. setSelection is posted so it runs
     * after the list has laid out the new rows, keeping the previously top message in view.
     */
    private void initLoadMore(){
        empty.setVisibility(View.GONE);
        listItems.clear();
        listItems.addAll(reverseArrayList(temp));
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(size + 1);
            }
        });
        chat_loading.setVisibility(View.GONE);
        chat_load_click.setVisibility(View.VISIBLE);
        if (pageCount == totalPage) {
            chat_load_click.setVisibility(View.GONE);
        }
        spinner.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the temp field. It is never empty, because setListViewForPending
     * always adds the pending item first.
     */
    private void initPending(ArrayList<Items> temp) {
        Log.e("initpending","yes");
        empty.setVisibility(View.GONE);
        Log.e("image",temp.get(0).getContentType());

        if (listItems != null){
            listItems.clear();
            listItems.addAll(reverseArrayList(temp));
            adapter.notifyDataSetChanged();
        } else {
            listItems = new ArrayList<>();
            listItems.addAll(reverseArrayList(temp));
            // This path creates the adapter when sending before the first fetch has run init(),
            // so the load-more header is added here, before setAdapter.
            addLoadMoreHeader();
            adapter = new MessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);
            Log.e("Listview", "set1");
        }
        spinner.setVisibility(View.GONE);
    }

    /**
     * Reverses a copy, so messageInfo's items and the temp field keep their original order for
     * later calls.
     */
    private ArrayList<Items> reverseArrayList(ArrayList<Items> item) {
        ArrayList<Items> temp = new ArrayList<>();
        temp.addAll(item);
        Collections.reverse(temp);
        return temp;
    }

    /**
     * Endpoint used by fetch, load-more and send; onRefresh runs on most broadcasts, onResumeTask
     * on each resume, and onFocusChangeEvent on each focus change of the input.
     */
    public abstract String selectURL();
    public abstract void onRefresh();
    public abstract void onResumeTask();
    public abstract void onFocusChangeEvent();

}
