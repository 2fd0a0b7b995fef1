/*
 * Runs the chat screen for one job from the task side: it reads the chat partner's details from
 * the launching intent, fetches the job with GetOneJobTask2 and shows the requestor's avatar and
 * username in a custom action bar. It then sets up the accept, decline and single buttons
 * according to the job's acceptance status. Those buttons confirm and send a reject or complete
 * request, open the offer or review screen, or send an interest offer. Screens share state through
 * static MyApplication flags, which are set here and cleared once read. The buttons can only be
 * set up after the job fetch succeeds, because setOfferButton reads taskItems.
 */
package com.brametor.android.fragments.Chat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.PublicUserDetailsActivity;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.TaskOfferActivity;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.JobRejectTask2;
import com.brametor.android.task.OfferTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Fills the hooks of AbstractChatFragment3; taskItems, jobId, the buttons, txtInputMessage,
 * spinner, empty, no_internet and globV are not declared here, so they come from that superclass.
 */
@SuppressWarnings("ALL")
public class taskChatFragment2 extends AbstractChatFragment3 {

    /**
     * Two RequestorInfo types from different model packages: this one is filled from the
     * REQUESTOR_CHAT_INFO extra, the next one from USER_CHAT_INFO.
     */
    RequestorInfo requesterInfo;
    com.brametor.android.model.retrieveTasks.RequestorInfo requestorInfo;
    String avatarImage,userName;

    /**
     * Copies each extra only when its key is present, so a missing key leaves its field null. It
     * does not touch the action bar itself; onLoadOfferOrQuote installs the custom view.
     */
    @Override
    public void setActionBar() {
        if(getIntent().hasExtra("USER_CHAT_INFO")) {
            requestorInfo = getIntent().getExtras().getParcelable("USER_CHAT_INFO");
        }
        if(getIntent().hasExtra("REQUESTOR_CHAT_INFO")) {
            requesterInfo = getIntent().getExtras().getParcelable("REQUESTOR_CHAT_INFO");
        }
        if(getIntent().hasExtra("AVATAR")){
            avatarImage = getIntent().getStringExtra("AVATAR");
        }
        if(getIntent().hasExtra("USERNAME")){
           userName = getIntent().getStringExtra("USERNAME");
        }
    }

    @Override
    public void onFocusChangeEvent() {
    }

    @Override
    public String selectURL() {
        return "1";
    }

    /**
     * Returns true to stop a send. While taskItems is null, before the job has loaded, nothing is
     * blocked. Example: status 4 shows the alert, clears the typed text and returns true; status 1
     * returns false.
     */
    @Override
    public boolean checkStatus() {
        //Block sending messages for tasks with acceptance status 2, 4 or 5
        if(taskItems!=null) {
            if (taskItems.getAcceptanceStatus()==2 || taskItems.getAcceptanceStatus()==4 || taskItems.getAcceptanceStatus()==5) {
                PopUpMsg.ServerMsg(this, getString(R.string.alert), getString(R.string.cannot_sent_message));
                txtInputMessage.setText("");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResumeTask() {
        // A nonzero global acceptance status, such as the 1 set by a successful sendInterest,
        // makes every resume reload the messages. directToJobChat is used once and becomes a
        // request to refresh the task inbox.
        if(MyApplication.taskAcceptanceStatus!=0) {
            retrieveMessageTask();
            if(MyApplication.directToJobChat) {
                MyApplication.directToJobChat = false;
                MyApplication.updateTaskInbox = true;
            }
        }

        if(MyApplication.updateMessageList) {
            // Clearing the flag before the check makes it trigger at most one reload. The reload,
            // the inbox refresh flags and the job refetch happen only when MessagesInfoTable holds
            // an entry for this jobId.
            MyApplication.updateMessageList = false;
            if(MessagesInfoTable.getMessagesInfo(jobId)!=null) {
                retrieveMessageTask();
                MyApplication.updateTaskInbox = true;
                MyApplication.updateRequestInbox = true;
                onLoadOfferOrQuote();
            }
        }
    }



    @Override
    public void onRefresh() {

    }

    @SuppressLint("CutPasteId")
    @Override
    public void onLoadOfferOrQuote() {
        // The action bar view is inflated before the request so the callback can fill its avatar
        // and title once the job arrives.
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View v = li.inflate(R.layout.actionbar_custom, null);
        final ImageView icon = (ImageView)v.findViewById(R.id.avatar_icon);
        final TextView username =(TextView) v.findViewById(R.id.actionbarTitle);
        new GetOneJobTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, final String failReason) {

                // Status 1 is success. Status 2 is left without any message or indicator change.
                // Any other status shows failReason if there is one and hides the no-internet and
                // spinner views.
                if(statusCode==1) {
                    taskItems = getItems();
                    // Stores the requestor id in the shared MyApplication.publicUuid; showProfile
                    // adds no extras to the intent it starts.
                    MyApplication.publicUuid = taskItems.getRequestInfo().getRequestorInfo().getId();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(taskItems.getRequestInfo().getRequestorInfo().getAvatarImage(), icon);
                    username.setText(taskItems.getRequestInfo().getRequestorInfo().getUsername());
                    setOfferButton();
                } else if (statusCode != 2) {
                        if (failReason != null) {
                            PopUpMsg.ServerMsg(taskChatFragment2.this, getString(R.string.alert), failReason);
                        }
                        no_internet.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                }

                // The custom view is installed whatever the status, so on failure it shows an
                // empty avatar and title. getSupportActionBar can return null, and the catch
                // absorbs the resulting exception.
                try {
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setCustomView(v);
                }catch(Exception e){
                    e.printStackTrace();
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProfile();
                    }
                });
                scrollToBottom();
            }
        }.callApi();


    }

    //show choices of action buttons depending to the status of job
    private void setOfferButton() {
        // These default listeners are installed first. The switch below replaces AcceptBtn's
        // listener for status 0 and for status 3 when the job is not complete, so the order
        // matters.
        AcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(taskChatFragment2.this, TaskOfferActivity.class);
                i.putExtra("TASK_ITEMS", taskItems);
                startActivity(i);
            }
        });
        decline_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectRequestFunction(getString(R.string.reject_task), 2);
            }
        });
        singleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.fromRequestChat = false;
                MyApplication.taskID = taskItems.getId();
                Intent i = new Intent(taskChatFragment2.this, ReviewProviderActivity.class);
                i.putExtra("REQUEST_INFO", taskItems.getRequestInfo());
                startActivity(i);
            }
        });

        // Status 0 shows an interest button and disables typing and photo upload until
        // sendInterest succeeds. Status 1 enables them. Statuses 2, 4 and 5, the ones checkStatus
        // blocks, change nothing. Status 3 depends on completion. Any other value hides the
        // two-button row.
        switch (taskItems.getAcceptanceStatus()) {
            case 0:
                double_button_layout.setVisibility(View.VISIBLE);
                new TooltipHelper(AcceptBtn,getString(R.string.interest_btn_tooltip_text),taskChatFragment2.this, Tooltip.Gravity.BOTTOM);
                AcceptBtn.setText(getString(R.string.interest_button));
                AcceptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendInterest();
                    }
                });
                txtInputMessage.setEnabled(false);
                chat_upload_photo.setEnabled(false);
                break;
            case 1:
                double_button_layout.setVisibility(View.VISIBLE);
                txtInputMessage.setEnabled(true);
                chat_upload_photo.setEnabled(true);
                // An offer amount of "0" means no quote has been given yet, so the button reads
                // "give quote"; any other amount reads "edit quote".
                if(taskItems.getOfferAmount().equals("0")) {
                    AcceptBtn.setText(getString(R.string.give_quote));
                    decline_btn.setText(getString(R.string.decline_job));
                } else{
                    AcceptBtn.setText(getString(R.string.edit_quote));
                    decline_btn.setText(getString(R.string.decline_job));
                }
                break;
            case 2:
            case 4:
            case 5:
                break;
            case 3:
                // Completed job: the single review button is shown only while getApplicantRating
                // is 0, so it disappears once a rating exists.
                if(taskItems.getCompletionStatus() ==1) {
                    Log.e("POS", "3-1");
                    if(taskItems.getApplicantRating() ==0) {
                        Log.e("POS", "3-1-0");
                        singleBtn.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("POS", "3-1-1");
                        singleBtn.setVisibility(View.GONE);
                    }
                    double_button_layout.setVisibility(View.GONE);
                }else{
                    Log.e("status","3 - not complete");
                    double_button_layout.setVisibility(View.VISIBLE);
                    AcceptBtn.setText(R.string.mark_job_complete);
                    decline_btn.setText(getString(R.string.Cancel_request_button));
                    // The decline button gets text and a listener but is hidden, so in this state
                    // only the mark-complete action is reachable.
                    decline_btn.setVisibility(View.GONE);

                    AcceptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rejectRequestFunction(getString(R.string.complete_job), 1);
                        }
                    });

                    decline_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rejectRequestFunction(getString(R.string.reject_task), 2);
                        }
                    });
                }
                break;
            default:
                double_button_layout.setVisibility(View.GONE);
        }

        // fromInterest is set by a successful sendInterest and cleared here, so the tip appears at
        // most once per interest. sendInterest increments the counter first, so after the first
        // and second interests (counter 1 and 2) the tip shows, and from the third (counter 3) it
        // does not.
        if(MyApplication.fromInterest) {
            MyApplication.fromInterest = false;
            if(globV.getInterestCounter()<3){
                PopUpMsg.msgWithOkButton(taskChatFragment2.this,getString(R.string.did_you_know),getString(R.string.remember_to_give));
            }
        }
    }
    //show user profile when click icon on action bar
    public void showProfile() {
        Intent intent = new Intent(taskChatFragment2.this, PublicUserDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the provider chat menu
        getMenuInflater().inflate(R.menu.provider_chat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than showRequest, including the home/up arrow, acts as back. super is
        // still called afterwards in both cases.
        switch (item.getItemId()) {
            case R.id.showRequest:
                MyApplication.updateMessageList = false;
                Intent i = new Intent(taskChatFragment2.this, UserRequestInfoActivity.class);
                startActivity(i);
                break;
            default:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The flag is set after super.onBackPressed() has already started finishing this screen.
        super.onBackPressed();
        MyApplication.onBackPressToInboxOnly = true;
    }

    /**
     * status is passed to JobRejectTask2: 1 comes from the mark-complete button and 2 from the
     * decline buttons. Only the positive button sends the request; the negative one just dismisses
     * the dialog.
     */
    public void rejectRequestFunction(String question, final int status) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        rejectTask(status);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(taskChatFragment2.this);
        builder.setMessage(question).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    public void rejectTask(int status) {
        new JobRejectTask2(taskChatFragment2.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // On success it marks the job and task lists for refresh and leaves the chat. On
                // failure, a null failReason is shown as a generic network problem.
                if (statusCode == 1) {
                    MyApplication.updateJobList = true;
                    MyApplication.updateTaskList = true;
                    backToList();
                } else {
                    if (failReason == null) {
                            PopUpMsg.ServerMsg(taskChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                            PopUpMsg.ServerMsg(taskChatFragment2.this, getString(R.string.alert), failReason);
                    }
                }
            }

        }.callApi(status);
    }
    /**
     * Sets two static flags, then starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. If
     * HomeActivity is already in the back stack, this closes the screens above it, including this
     * chat.
     */
    public void backToList() {
        MyApplication.goToActivityTab = true;
        MyApplication.goToJobActivityPage = true;
        Intent i = new Intent(taskChatFragment2.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Sends an interest as an offer with amount "0", an empty description and an empty third
     * argument. That zero amount is what later shows "give quote" in status 1.
     */
    private void sendInterest() {
        String offerAmount = "0";
        String offerDescription = "";
        new OfferTask2(taskChatFragment2.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // On success it raises the interest counter, sets acceptance status 1 and refresh
                // flags, and hides the empty view. It then calls onResumeTask, which now reloads
                // the messages because the status is nonzero, and onLoadOfferOrQuote, which
                // refetches the job so setOfferButton runs again and can show the tip.
                if (statusCode == 1) {
                    int interestCount = globV.getInterestCounter();
                    globV.setInterestCounter(interestCount + 1);
                    MyApplication.fromInterest = true;

                    MyApplication.updateJobList = true;
                    MyApplication.taskAcceptanceStatus = 1;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    empty.setVisibility(View.GONE);
                    onResumeTask();
                    onLoadOfferOrQuote();
                } else {
                    if (failReason != null) {
                        // A case-sensitive match on "credit" in the server's reason picks the
                        // limit dialog, which offers RapidProActivity3. Any other reason is shown
                        // as it is.
                        if(failReason.contains("credit")) {
                            PopUpMsg.msgWithCustomAction2(taskChatFragment2.this,
                                    getString(R.string.reply_limit_reach),
                                    getString(R.string.you_have_used_up),
                                    getString(R.string.yes),
                                    getString(R.string.no),
                                    new Intent(taskChatFragment2.this, RapidProActivity3.class));
                        } else {
                            PopUpMsg.ServerMsg(taskChatFragment2.this, getString(R.string.alert), failReason);
                        }
                    } else {
                            PopUpMsg.ServerMsg(taskChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));

                    }
                }
            }
        }.callApi(offerAmount, offerDescription, "");
    }
}
