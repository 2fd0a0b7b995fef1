package com.brametor.android.Activities.supportChat;

/**
 * The user's own chat with the support team (the plain support thread, no id).
 */
public class SupportChatUser extends SupportChatUserActivity {

    @Override
    public String support_id() {
        return "";
    }

    @Override
    public void onResumeTask() {
        retrieveMessageTask();
    }
}
