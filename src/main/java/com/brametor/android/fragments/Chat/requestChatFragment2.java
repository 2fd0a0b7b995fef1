/*
 * Runs the chat screen for one service request. It loads the current offer with GetOfferTask2,
 * keeps it in responseItems and fills the action bar with the provider's avatar and name.
 * setOfferButton then sets the accept, decline and review buttons and the menu flags from the
 * offer's acceptance and completion status. Hiring opens PaymentOptionsActivity under
 * PAYMENT_REQUEST_CODE, and a RESULT_OK reply reloads the offer so the buttons follow the new
 * status. Shared state goes through static MyApplication fields such as publicUuid, jobId,
 * messageId and the update and navigation flags.
 */
package com.brametor.android.fragments.Chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.Activities.ConfirmPaymentActivity;
import com.brametor.android.Activities.PaymentOptionsActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveServices.UserInfo;
import com.brametor.android.task.ArchiveRequestInboxApi;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.task.PaymentCheckingApi;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.PopUpMsg2;

import org.json.JSONArray;

/**
 * Implements the abstract hooks of AbstractChatFragment3. It also overrides the activity menu,
 * back and result callbacks, since the class uses getIntent, startActivity and finish directly.
 */
public class requestChatFragment2 extends AbstractChatFragment3 {

    /**
     * Filled from the launching intent's extras in setActionBar, and left null when the matching
     * extra is absent.
     */
    UserInfo_ directUserInfo;
    String avatarImage, userName;
    UserInfo info;
    com.brametor.android.model.retrieveApplicantOffer.UserInfo userInfo;
    boolean isPay;
    /**
     * The same value is passed by both startActivityForResult calls and checked in
     * onActivityResult, so changing it in one place only would stop the reload after payment.
     */
    private final int PAYMENT_REQUEST_CODE = 888;
    boolean isSingleBtnVisible = false, isDoubleBtnVisible = false;
    /**
     * Parsed from the completion status in setOfferButton, so a non-numeric status from the server
     * throws NumberFormatException there.
     */
    int paymentStatus = 0;
    /**
     * onPrepareOptionsMenu shows the cancel item only when twoMenuItem is true and oneMenuItem is
     * false. For example, acceptance "1" gives true/false (shown), while "2", "4" and "5" give
     * true/true (hidden).
     */
    boolean oneMenuItem = false, twoMenuItem = false;

    @Override
    public void setActionBar() {
        // Each extra is read only if present, so a missing key leaves the field as it was instead
        // of overwriting it with null.
        if (getIntent().hasExtra("USER_CHAT_INFO"))
            userInfo = getIntent().getExtras().getParcelable("USER_CHAT_INFO");

        if (getIntent().hasExtra("OPEN_USER_INFO"))
            info = getIntent().getExtras().getParcelable("OPEN_USER_INFO");

        if (getIntent().hasExtra("DIRECT_USER_INFO"))
            directUserInfo = getIntent().getExtras().getParcelable("DIRECT_USER_INFO");

        if (getIntent().hasExtra("AVATAR"))
            avatarImage = getIntent().getStringExtra("AVATAR");

        if (getIntent().hasExtra("USERNAME"))
            userName = getIntent().getStringExtra("USERNAME");
    }

    @Override
    public void onFocusChangeEvent() {

    }

    @Override
    public String selectURL() {
        // The same constant is handed back to the base class for every call on this screen.
        return "2";
    }

    @Override
    public boolean checkStatus() {

        // Returns true when the message must not be sent. While the offer has not loaded yet
        // (responseItems null), sending is always allowed.
        boolean isError = false;

        if (responseItems != null) {
            // For acceptance "2", "4" or "5", the user sees an alert, the typed text is cleared
            // and true is returned, so the message is dropped rather than kept for a retry.
            if (responseItems.getAcceptanceStatus().equals("2")
                    || responseItems.getAcceptanceStatus().equals("4")
                    || responseItems.getAcceptanceStatus().equals("5")
                    ) {

                isError = true;
                PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), getString(R.string.cannot_sent_message));
                txtInputMessage.setText("");
            }
        }
        return isError;
    }

    @Override
    public void onResumeTask() {
        // Each resume hides interested_chat and reloads the messages.
        interested_chat.setVisibility(View.GONE);
        retrieveMessageTask();
        // Turns the one-shot directToReqChat flag into updateRequestInbox, and resets it so the
        // inbox refresh is requested only once per arrival.
        if (MyApplication.directToReqChat) {
            MyApplication.directToReqChat = false;
            MyApplication.updateRequestInbox = true;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadOfferOrQuote() {

        // The custom action bar view is inflated before the request so the callback can fill and
        // install it. The root is null because the action bar attaches it later.
        final LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.actionbar_custom, null);

        final ImageView icon = (ImageView) v.findViewById(R.id.avatar_icon);
        final TextView username = (TextView) v.findViewById(R.id.actionbarTitle); // title

        // Status 1 with data stores the offer, publishes its service and owner ids to
        // MyApplication, shows the avatar and username, and sets up the buttons. Status 2 does
        // nothing. Any other status shows failReason, if present, and hides the offline view and
        // spinner.
        new GetOfferTask2(ctx, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                switch (statusCode) {

                    case 1:
                        if (getResponseItems() != null) {
                            requestChatFragment2.this.responseItems = getResponseItems();
                            // These static ids outlive this screen: showProfile and other screens
                            // read publicUuid after this point.
                            MyApplication.userServiceId = requestChatFragment2.this.responseItems.getServiceInfo().getId();
                            MyApplication.publicUuid = requestChatFragment2.this.responseItems.getServiceInfo().getUserInfo().getId();
                            ImageLoader imageLoader = ImageLoader.getInstance();

                            imageLoader.displayImage(requestChatFragment2.this.responseItems.getServiceInfo().getUserInfo().getAvatarImage(), icon);
                            username.setText(requestChatFragment2.this.responseItems.getServiceInfo().getUserInfo().getUsername());
                            // Must run after responseItems is assigned above, because
                            // setOfferButton dereferences it straight away.
                            setOfferButton();
                        }

                        break;

                    case 2:
                        break;

                    default:
                        if (failReason != null) {
                            PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), failReason);
                        }
                        no_internet.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                }

                // Runs for every status, so the bar is installed even with no data (empty avatar
                // and title). getSupportActionBar can return null, and the try keeps the resulting
                // NullPointerException from ending the callback.
                try {

                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setCustomView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A tap on the bar opens the profile only when publicUuid is non-empty. Because
                // the field is static, a value left by an earlier screen also qualifies when this
                // load failed.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.publicUuid != null && !MyApplication.publicUuid.equals("")) {
                            showProfile();
                        }
                    }
                });

                // Runs after every outcome so the newest message stays in view.
                scrollToBottom();
            }
        }.callApi();
    }

    private void setOfferButton() {

        paymentStatus = Integer.parseInt(responseItems.getCompletionStatus());
        // Default labels and listeners for the pending offer. Acceptance "3" with completion "0"
        // replaces them further down, since each view keeps only its last click listener.
        AcceptBtn.setText(getString(R.string.book_it));
        decline_btn.setText(getString(R.string.close_job));

        AcceptBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A zero amount means there is no quote yet, so instead of hiring, the user is
                // offered a prompt whose passFunction sends the send_me_quote text as a chat
                // message.
                if (responseItems.getOfferAmount() != 0) {
                    hireDialog();
                } else {

                    new PopUpMsg2(requestChatFragment2.this, "", getString(R.string.no_quote_from_provider), getString(R.string.ask_now), getString(R.string.not_now)) {
                        public void passFunction() {
                            String desc = requestChatFragment2.this.ctx.getString(R.string.send_me_quote);
                            sendCustomMessage(desc);
                        }
                    };
                }
            }
        });

        decline_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Makes the same call as the menu cancel item and the decline button for an
                // accepted job, so all three end the conversation the same way.
                cancelableDialog(getString(R.string.end_conv_task), 4);
            }
        });

        singleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // fromRequestChat is set before the review screen starts, and the offer's service
                // info is passed as SERVICE_INFO.
                MyApplication.fromRequestChat = true;
                startActivity(new Intent(requestChatFragment2.this, ReviewProviderActivity.class).putExtra("SERVICE_INFO",responseItems.getServiceInfo()));
            }
        });

        // Each acceptance status sets both menu flags and calls invalidateOptionsMenu so
        // onPrepareOptionsMenu runs again with them.
        switch (responseItems.getAcceptanceStatus()) {

            case "1":
                // For "1", the two buttons are shown only while completion is "0". Any other
                // completion leaves the layout visibility unchanged.
                if (responseItems.getCompletionStatus().equals("0")) {
                    Log.e("status", "1 - not 0");
                    double_button_layout.setVisibility(View.VISIBLE);
                }
                twoMenuItem = true;
                oneMenuItem = false;
                invalidateOptionsMenu();
                break;

            case "2":
            case "4":
            case "5":
                // Both flags true hides the cancel item, the same result as both false, so only
                // status "1" shows it.
                twoMenuItem = true;
                oneMenuItem = true;
                invalidateOptionsMenu();
                break;

            case "3":
                twoMenuItem = false;
                oneMenuItem = false;
                invalidateOptionsMenu();
                // Completion "1" means done. The review button shows while the provider is not
                // rated yet.
                if (responseItems.getCompletionStatus().equals("1")) {
                    Log.e("status", "3 - not complete");
                    double_button_layout.setVisibility(View.GONE);

                    // A non-zero rating hides the review button. A rating of 0 shows it, and that
                    // button opens ReviewProviderActivity.
                    if (responseItems.getUserRating() != 0) {
                        Log.e("User Rate2", responseItems.getUserRating() + "");
                        Log.e("status", "3 - complete - rating");
                        singleBtn.setVisibility(View.GONE);

                    } else if (responseItems.getUserRating() == 0) {
                        Log.e("status", "3 - complete");
                        singleBtn.setVisibility(View.VISIBLE);
                    }

                } else if (responseItems.getCompletionStatus().equals("0")) {
                    // The job is accepted but not finished, so the accept button becomes "mark
                    // complete". Confirming it calls putOffer(1) through sendStatusToServer with
                    // type 1. Decline keeps the conversation-ending dialog.
                    double_button_layout.setVisibility(View.VISIBLE);
                    singleBtn.setVisibility(View.GONE);
                    Log.e("User Rate", responseItems.getUserRating() + "");
                    AcceptBtn.setText(R.string.mark_job_complete);
                    decline_btn.setText(getString(R.string.Cancel_request_button));
                    AcceptBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sendStatusToServer(getString(R.string.confirmation), getString(R.string.mark_job_completed), 1, 1);
                        }
                    });

                    decline_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelableDialog(getString(R.string.end_conv_task), 4);
                        }
                    });


                }

                break;

            default:
                // Any other acceptance value hides the cancel item and leaves the buttons as set
                // above.
                twoMenuItem = false;
                oneMenuItem = false;
                invalidateOptionsMenu();

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onCreateOptionsMenu also inflates this menu, and clearing first stops the items from
        // appearing twice whenever the menu is invalidated.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_chat_menu, menu);

        MenuItem cancel = menu.findItem(R.id.action_cancel);
        // The truth table is twoMenuItem true with oneMenuItem false shows the item, and every
        // other combination hides and disables it.
        if (twoMenuItem) {
            if (oneMenuItem) {
                cancel.setEnabled(false).setVisible(false);
            } else {
                cancel.setEnabled(true).setVisible(true);
            }
        } else {
            cancel.setEnabled(false).setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_chat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_detail:
                // REQUEST_STATUS is added only when the offer and its request info are loaded.
                // Otherwise the info screen starts without it.
                Intent i = new Intent(getApplicationContext(), RequestInfoActivity2.class);

                if (responseItems != null && responseItems.getRequestInfo() != null) {
                    i.putExtra("REQUEST_STATUS", responseItems.getRequestInfo().getStatus());
                }
                startActivity(i);
                break;

            case R.id.action_profile:
                if (MyApplication.publicUuid != null && !MyApplication.publicUuid.equals("")) {
                    showProfile();
                }

                break;

            case R.id.action_contact_support:
                Intent support = new Intent(getApplicationContext(), SupportChatUser.class);
                startActivity(support);
                break;

            case R.id.action_cancel:
                cancelableDialog(getString(R.string.end_conv_task), 4);
                break;

            case R.id.showRequest:
                // Type 2 asks for confirmation, then archives the conversation whose id is held in
                // MyApplication.messageId.
                sendStatusToServer(getString(R.string.confirmation), getString(R.string.archive_conversation), 0, 2);
                break;

            default:
                // Any other id, including the action bar home button, goes back through
                // onBackPressed below.
                onBackPressed();
                break;
        }

        // super is called after every case, including the ones this method already handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // When the chat was reached from a story, ViewResponderActivity is started in a new,
        // cleared task with no animation, and this screen finishes, so back does not return to the
        // previous stack.
        if (MyApplication.fromWishStory) {

            Intent intent = new Intent(this, ViewResponderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();

        } else {
            super.onBackPressed();
            // Set after super.onBackPressed, which is still fine because the static flag outlives
            // this finishing screen.
            MyApplication.onBackPressToInboxOnly = true;
        }
    }

    public void showProfile() {
        // Clears updateMessageList before leaving for the profile, which receives the owner id as
        // XUUID and FROM_CHAT true.
        MyApplication.updateMessageList = false;
        Intent intent = new Intent(this,
                PublicBusinessDetailsActivity.class);
        intent.putExtra("XUUID", MyApplication.publicUuid);
        intent.putExtra("FROM_CHAT", true);
        startActivity(intent);
    }

    /**
     * Asks the server about the given account. On status 1 it opens ConfirmPaymentActivity with
     * the whole offer as PAYMENT_INFO, otherwise it shows failReason or a generic network error.
     */
    public void checkPaymentAccount(String uuid) {

        PaymentCheckingApi requesttask = new PaymentCheckingApi(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                switch (statusCode) {
                    case 1:
                        Intent i = new Intent(requestChatFragment2.this, ConfirmPaymentActivity.class);

                        i.putExtra("PAYMENT_INFO", requestChatFragment2.this.responseItems);
                        startActivity(i);

                        break;

                    default:
                        if (failReason != null) {
                            PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), failReason);
                        } else {
                            PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                        break;
                }


            }
        };

        requesttask.callApi(uuid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply to the payment request reloads the offer. A cancelled payment
        // leaves the screen as it was.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PAYMENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                onLoadOfferOrQuote();
            }
        }
    }

    private void hireDialog() {
        try {
            // Shows a confirmation whose title holds the offer's currency and amount. Only the
            // positive button acts, and the negative one just closes the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:

                            String desc = "";
                            if (responseItems.getOfferDescription() != null) {
                                desc = responseItems.getOfferDescription();
                            }

                            // For example, with service name "Plumbing", currency text C, amount
                            // text A and an empty description, detail is "Hire \"Plumbing\" for C
                            // A " with a trailing space. A null description becomes empty instead
                            // of the word null.
                            String detail = "Hire \"" + responseItems.getServiceInfo().getUserServiceName() + "\" for " + CurrencyUtil.getCurrencyPlusId(ctx, responseItems.getOfferCurrency()) + " " + CurrencyUtil.offerAmountDefault(String.valueOf(responseItems.getOfferAmount())) + " " + desc;

                            // jobId and fromRequestChat are set before the payment screen starts.
                            // Price and currency are passed as the formatted strings used in the
                            // title.
                            MyApplication.jobId = responseItems.getId();
                            MyApplication.fromRequestChat = true;
                            startActivityForResult(new Intent(getApplicationContext(), PaymentOptionsActivity.class).
                                    putExtra("PRODUCT_PRICE", CurrencyUtil.offerAmountDefault(String.valueOf(responseItems.getOfferAmount()))).
                                    putExtra("PRODUCT_DESC", detail).
                                    putExtra("PRODUCT_CURRENCY", CurrencyUtil.getCurrencyPlusId(ctx, responseItems.getOfferCurrency())), PAYMENT_REQUEST_CODE);


                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            TextView title = new TextView(ctx);
            title.setTextSize(20);
            title.setPadding(90, 50, 90, 0);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setText(String.format(getString(R.string.accept_offer), CurrencyUtil.getCurrencyPlusId(ctx, responseItems.getOfferCurrency()), CurrencyUtil.offerAmountDefault(String.valueOf(responseItems.getOfferAmount()))));
            builder.setCustomTitle(title)
                    .setMessage(getString(R.string.hire_dialog_desc))
                    .setPositiveButton(ctx.getString(R.string.hire), dialogClickListener)
                    .setNegativeButton(ctx.getString(R.string.not_now), dialogClickListener).show();
        } catch (Exception e) {

            // A failure while building the dialog is only printed, so the tap simply shows
            // nothing.
            e.printStackTrace();
        }
    }


    private void sendStatusToServer(String title, String content, final int status, final int type) {

        try {

            // Shows only a yes/no dialog. On yes, type 1 calls putOffer with status and type 2
            // archives the current message id. Any other type does nothing.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:

                            if (type == 1) {
                                putOffer(status);
                            } else if (type == 2) {
                                // The archive call takes an array, so the single current message
                                // id is wrapped in a one-element array.
                                int[] messagesId = {MyApplication.messageId};
                                archiveRequestInbox(messagesId);
                            }

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            // Built the same way as the hire dialog title, so both dialogs look alike.
            TextView titleDialog = new TextView(ctx);
            titleDialog.setTextSize(20);
            titleDialog.setPadding(90, 50, 90, 0);
            titleDialog.setTypeface(Typeface.DEFAULT_BOLD);
            titleDialog.setText(title);
            builder.setCustomTitle(titleDialog).setMessage(content).setPositiveButton(ctx.getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(ctx.getString(R.string.no), dialogClickListener).show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void hireDialog2(Context context) {

        // A custom dialog that reuses the add_business_limit layout. The sub_premium and
        // intro_friends views serve as the hire and contact buttons, and touches outside do not
        // close it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_business_limit);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        TextView btnYes = (TextView) dialog.findViewById(R.id.sub_premium);
        TextView btnNo = (TextView) dialog.findViewById(R.id.intro_friends);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        title.setText(String.format(getString(R.string.accept_offer), CurrencyUtil.getCurrencyPlusId(ctx, responseItems.getOfferCurrency()), CurrencyUtil.offerAmountDefault(String.valueOf(responseItems.getOfferAmount()))));

        content.setText(R.string.hire_dialog_desc);
        btnYes.setText(context.getString(R.string.hire));
        btnNo.setText(getString(R.string.contact_us));
        cancel.setText(context.getString(R.string.cancel));

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the raw offer amount as PRODUCT_PRICE, while hireDialog passes the
                // formatted string. The dialog is not dismissed here, only by its cancel button.
                startActivityForResult(new Intent(getApplicationContext(), PaymentOptionsActivity.class).
                        putExtra("PRODUCT_PRICE", responseItems.getOfferAmount()).
                        putExtra("PRODUCT_DESC", responseItems.getServiceInfo().getUserServiceName()).
                        putExtra("PRODUCT_CURRENCY", CurrencyUtil.getCurrencyPlusId(ctx, responseItems.getOfferCurrency())), PAYMENT_REQUEST_CODE);

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second button opens the support chat and leaves the dialog open.
                Intent i = new Intent(getApplicationContext(), SupportChatUser.class);
                startActivity(i);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void archiveRequestInbox(int[] messageId) {

        // Copies the ids into a JSONArray in their given order. An empty array is sent as-is.
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < messageId.length; i++) {
            jsonarray.put(messageId[i]);
        }

        ArchiveRequestInboxApi requesttask = new ArchiveRequestInboxApi(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                switch (statusCode) {

                    // On success, both inbox and list refresh flags are set before finish, so the
                    // previous screens reload without the archived item.
                    case 1:
                        Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        MyApplication.updateRequestInbox = true;
                        MyApplication.updateRequestList = true;

                        finish();
                        break;

                    // Status 2 only shows a toast and keeps the chat open.
                    case 2:
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();

                        break;

                    default:
                        // Other statuses show the server's reason when there is one, otherwise a
                        // generic toast.
                        if (failReason != null) {
                            PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), failReason);
                        } else {
                            Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        requesttask.callApi(jsonarray);
    }

    private void getRequestInfo() {

        // Uses the application context. On status 1 it opens StoryActivity3 in edit mode with the
        // loaded request.
        GetRequestTask2 requesttask = new GetRequestTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                switch (statusCode) {

                    case 1:
                        Intent i = new Intent(getApplicationContext(), StoryActivity3.class);

                        // This getRequestInfo() is the task's own accessor, not the enclosing void
                        // method, because Java resolves the name in the anonymous class first.
                        i.putExtra("REQUEST_INFO", getRequestInfo());
                        i.putExtra("EDIT_REQUEST", true);
                        startActivity(i);
                        break;

                    case 2:
                        // Status 2 shows the offline view and stops the spinner, with no popup.
                        no_internet.setVisibility(View.VISIBLE);
                        spinner.setVisibility(View.GONE);
                        break;

                    default:
                        if (failReason != null) {

                            // A null or empty failReason both fall back to the network_problem
                            // message. In either case the offline view stays shown afterwards.
                            if (failReason.equals("")) {
                                PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));
                            } else {
                                PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), failReason);
                            }
                        } else {
                            PopUpMsg.ServerMsg(requestChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        requesttask.callApi();
    }
}
