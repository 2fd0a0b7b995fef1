/*
 * Shows a one-to-one chat screen whose action bar carries the other user's avatar and name, taken
 * from whichever of several intent extras the caller supplied. getMyIntent copies those extras
 * into fields, and setActionBar then reads them back in a fixed priority order, so it depends on
 * getMyIntent having run first. Navigation away (profile, request info, back, home) goes through
 * static flags on MyApplication that other screens read to decide how to refresh or which tab to
 * open.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveServices.UserInfo;

public class UserChatActivity extends ContainerActivity implements ConstantUtil {

    /**
     * Each of these three user models is filled only when its matching extra is present, so any of
     * them may stay null.
     */
    UserInfo info;
    UserInfo_ directUserInfo;
    com.brametor.android.model.retrieveApplicantOffer.UserInfo userInfo;

    /**
     * Used only when none of the parcelable extras is present.
     */
    String userName;
    String avatarImage;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public Fragment fragmentToBeReplaced() {
        return null;
    }

    @Override
    public void init() {

    }

    @Override
    public void getMyIntent() {
        // Extras are read independently, so an intent can fill several fields at once;
        // setActionBar decides which one wins.
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            userInfo = getIntent().getExtras().getParcelable("USER_CHAT_INFO");
        }
        if (getIntent().hasExtra("OPEN_USER_INFO")) {
            info = getIntent().getExtras().getParcelable("OPEN_USER_INFO");
        }
        if (getIntent().hasExtra("DIRECT_USER_INFO")) {
            directUserInfo = getIntent().getExtras().getParcelable("DIRECT_USER_INFO");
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
        final LayoutInflater inflater = (LayoutInflater)
                getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.actionbar_custom, null);

        ImageView img = (ImageView) v.findViewById(R.id.avatar_icon);
        TextView tv = (TextView) v.findViewById(R.id.actionbarTitle);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Checks run in priority order: for an intent with both OPEN_USER_INFO and AVATAR, the
        // OPEN_USER_INFO avatar and name are shown and AVATAR is ignored.
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            imageLoader.displayImage(userInfo.getAvatarImage(), img);
            tv.setText(userInfo.getUsername());
        } else if (getIntent().hasExtra("OPEN_USER_INFO")) {
            imageLoader.displayImage(info.getAvatarImage(), img);
            tv.setText(info.getUsername());
        } else if (getIntent().hasExtra("DIRECT_USER_INFO")) {
            imageLoader.displayImage(directUserInfo.getAvatarImage(), img);
            tv.setText(directUserInfo.getUsername());
        } else if (getIntent().hasExtra("AVATAR") || getIntent().hasExtra("USERNAME")) {
            imageLoader.displayImage(avatarImage, img);
            tv.setText(userName);
        } else {
            // With no usable extra, falls back to the avatar and name stored statically on
            // MyApplication.
            imageLoader.displayImage(MyApplication.avatarPath, img);
            tv.setText(MyApplication.usernamePath);
        }

        //setting custom actionbar to actionbar
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens a profile only when a non-empty public UUID has been
                // stored globally.
                if (MyApplication.publicUuid != null && !MyApplication.publicUuid.equals(""))
                    showProfile();
            }
        });
    }

    public void showProfile() {

        // Cleared before leaving so the message list is not refreshed on the way back.
        MyApplication.updateMessageList = false;
        Intent intent = new Intent(UserChatActivity.this, PublicBusinessDetailsActivity.class);
        intent.putExtra("XUUID", MyApplication.publicUuid);
        intent.putExtra("FROM_CHAT", true);
        startActivity(intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_chat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Every other item, including the home/up arrow, falls through to the default branch
            // and is treated as a back press.
            case R.id.showRequest:
                MyApplication.updateMessageList = false;
                Intent i = new Intent(UserChatActivity.this, RequestInfoActivity2.class);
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
        // When the chat was reached from a wish story, back replaces the whole task with the
        // responder screen, with no transition animation, instead of popping normally.
        if (MyApplication.fromWishStory) {
            Intent i = new Intent(this, ViewResponderActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        } else {
            super.onBackPressed();
            // Set after the normal back so the previous screen can return straight to the inbox.
            MyApplication.onBackPressToInboxOnly = true;
        }
    }

    public void backToJobChatList() {

        // Both flags tell HomeActivity to open the inbox tab on its requests page once the task is
        // cleared and it starts fresh.
        MyApplication.goToInboxTab = true;
        MyApplication.goToInboxReqPage = true;

        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

}
