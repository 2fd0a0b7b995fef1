package com.brametor.android.Activities.supportChat;

import com.brametor.android.MyApplication;

/**
 * A support thread opened from the support inbox. The thread id is the one the inbox stored in
 * MyApplication.SupportID when the row was tapped.
 */
public class SupportChatAngel extends SupportChatUserActivity {

    @Override
    public String support_id() {
        return MyApplication.SupportID;
    }

    @Override
    public void onResumeTask() {
        retrieveMessageTask();
    }
}
