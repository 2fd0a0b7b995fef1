/*
 * Chat screen built on ContainerActivity by filling in its hooks: no replacement fragment, an
 * empty init, getMyIntent to read the chat partner from the extras, and setActionBar to build a
 * custom bar with avatar and name. setActionBar reads the fields getMyIntent fills, so it depends
 * on getMyIntent having run first. The menu opens UserRequestInfoActivity, while back and
 * backToJobChatList set navigation flags in MyApplication.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.openTask.RequestorInfo;

public class ProviderChatActivity extends ContainerActivity implements ConstantUtil {

    String avatarImage;
    RequestorInfo requesterInfo;
    /**
     * Same simple name as the field above but a different package, so it is written fully
     * qualified; the two extras fill different fields.
     */
    com.brametor.android.model.retrieveTasks.RequestorInfo requestorInfo;

    String userName;

    @Override
    public Fragment fragmentToBeReplaced() {
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public void getMyIntent() {

        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            requestorInfo = getIntent().getExtras().getParcelable("USER_CHAT_INFO");
        }
        if (getIntent().hasExtra("REQUESTOR_CHAT_INFO")) {
            requesterInfo = getIntent().getExtras().getParcelable("REQUESTOR_CHAT_INFO");
        }

        if (getIntent().hasExtra("AVATAR")) {
            avatarImage = getIntent().getStringExtra("AVATAR");
        }

        if (getIntent().hasExtra("USERNAME")) {
            userName = getIntent().getStringExtra("USERNAME");
        }
    }

    @Override
    public void setActionBar() {


        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout is attached only later as the bar's custom
        // view.
        View v = mInflater.inflate(R.layout.actionbar_custom, null);

        ImageView icon = (ImageView) v.findViewById(R.id.avatar_icon);
        TextView username = (TextView) v.findViewById(R.id.actionbarTitle);

        ImageLoader loader = ImageLoader.getInstance();

        // Order of precedence: USER_CHAT_INFO, then REQUESTOR_CHAT_INFO, then the app-wide
        // avatarPath and usernamePath when neither AVATAR nor USERNAME is present. Otherwise the
        // AVATAR and USERNAME values are used, and either can be null if only one extra was sent.
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            loader.displayImage(requestorInfo.getAvatarImage(), icon);
            username.setText(requestorInfo.getUsername());
        } else if (getIntent().hasExtra("REQUESTOR_CHAT_INFO")) {
            loader.displayImage(requesterInfo.getAvatarImage(), icon);
            username.setText(requesterInfo.getUsername());
        } else if (!getIntent().hasExtra("AVATAR") && !getIntent().hasExtra("USERNAME")) {
            loader.displayImage(MyApplication.avatarPath, icon);
            username.setText(MyApplication.usernamePath);
        } else {
            loader.displayImage(avatarImage, icon);
            username.setText(userName);
        }

        // A failure while configuring the action bar is printed and leaves the custom header
        // unshown; the click listener below is still set.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping anywhere in the custom header calls showProfile.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfile();
            }
        });
    }

    public void showProfile() {
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.provider_chat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.showRequest:

                // updateMessageList is cleared before the request details screen opens.
                MyApplication.updateMessageList = false;
                Intent i = new Intent(ProviderChatActivity.this, UserRequestInfoActivity.class);
                startActivity(i);
                break;

            default:

                // Any other item, including the up arrow, goes through onBackPressed so the inbox
                // flag is set.
                onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after super.onBackPressed begins finishing the screen; the assignment
        // still runs in this call.
        MyApplication.onBackPressToInboxOnly = true;
    }

    /**
     * Raises both inbox flags, then starts HomeActivity in a new task with the old one cleared, so
     * this chat is removed from the back stack.
     */
    public void backToJobChatList() {
        MyApplication.goToInboxTab = true;
        MyApplication.goToInboxJobPage = true;
        Intent i = new Intent(ProviderChatActivity.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Requests a garbage collection on stop, and onDestroy does the same.
        System.gc();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
