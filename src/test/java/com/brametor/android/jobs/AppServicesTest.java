/*
 * Robolectric tests that drive the app the way a user would, across settings, support chat, push
 * notifications, the request map, sharing and help pages. Every test signs up a new user, launches
 * the app, then taps views and polls conditions until the expected screen or text appears. top()
 * picks the newest screen in the driver's list that is not finishing, and nearly every step waits
 * until the expected activity class is in front before touching its views. Backend work such as
 * posting a request or a listing goes straight through the app's task classes, whose OnApiResult
 * callbacks write a status into a one-element array that the test polls. Every wait here is given
 * 60000 as its limit.
 */
package com.brametor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brametor.android.Activities.AddPayoutActivity;
import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.Activities.DialogActivities.PushDialogActivity;
import com.brametor.android.Activities.HelpCenterActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.ShareEarnCreditsActivity;
import com.brametor.android.Activities.SliderActivity;
import com.brametor.android.Activities.WebsiteActivity;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.Activities.TabActivities.InboxTabActivity2;
import com.brametor.android.Activities.supportChat.SupportChatAngel;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.SupportInboxFragment;
import com.brametor.android.gcm.GcmMessageHandler;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.utilities.DbUtils;
import com.desmond.squarecamera.CameraActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings, support chat, push, maps and photos, share and earn, help pages. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and
     * nothing in its screens list carries over.
     */
    private final AppDriver device = new AppDriver(System.out);

    /** A new logged-in user, started from the launcher, on the Profile tab. */
    private void signUpOnProfileTab() {
        // Home must be in front before its Profile tab label can be tapped, so the wait comes
        // first.
        device.signUp("svc");
        device.launch();
        device.waitFor(() -> top() instanceof HomeActivity, 60000);
        device.tap("Profile");
    }

    /**
     * The cast is unchecked, so the id must name a TextView, or a subclass such as EditText or
     * Button, on that activity; an id not found there gives null and then a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen in front: the newest one not finishing. */
    private Activity top() {
        // Walks back from the newest entry and skips activities that called finish() but are still
        // listed; for example, with [Home, Settings finishing] it returns Home. If the list is
        // empty or every screen is finishing it returns null, and callers then fail with a
        // NullPointerException.
        for (int i = device.screens.size() - 1; i >= 0; i--) if (!device.screens.get(i).isFinishing()) return device.screens.get(i);
        return null;
    }

    /**
     * Clicks the view on the front activity directly, without hit-testing, then settles for 300 so
     * work posted by the click can run before the next step.
     */
    private void click(int id) {
        top().findViewById(id).performClick();
        device.settle(300);
    }

    @Test
    public void settingsChangeLanguageCurrencyAndPayoutAccountThenLogOut() {
        signUpOnProfileTab();
        // Position 2 in the language dialog is Malay, as the next check shows; language() hands
        // back the restarted Settings screen.
        SettingActivity settings = language(2);
        assertEquals("Malay", text(settings, R.id.language_type));
        // The currency row fills in after the screen opens, with USD first for a new user, so the
        // test waits for that load before changing the value.
        device.waitFor(() -> text(settings, R.id.currency_value).startsWith("USD"), 60000);
        click(R.id.currency);
        // Item 2 of the currency dialog is SGD. The stored preference is read only after Settings
        // has finished, and it must then be "3".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("SGD (S$)", text(settings, R.id.currency_value));
        settings.onBackPressed();
        device.waitFor(settings::isFinishing, 60000);
        assertEquals("3", new DbUtils().getPreferredCurrency());

        // Settings opens again from the Profile tab for the payout account step.
        click(R.id.setting);
        device.waitFor(() -> top() instanceof SettingActivity, 60000);
        click(R.id.payment);
        device.waitFor(() -> top() instanceof AddPayoutActivity, 60000);
        Activity payout = top();
        EditText account = payout.findViewById(R.id.paypal_email);
        // A value with no at-sign is rejected: the screen stays open and the field's error is set
        // to the login e-mail error string.
        account.setText("svc at paypal");
        click(R.id.btnSave);
        assertEquals(payout.getString(R.string.login_email2_error), String.valueOf(account.getError()));
        // A well-formed address is saved, the payout screen closes, and the save toast appears.
        account.setText("svc@example.com");
        click(R.id.btnSave);
        device.waitFor(payout::isFinishing, 60000);
        assertEquals(payout.getString(R.string.save_info), ShadowToast.getTextOfLatestToast());
        // Settings is in front again once the payout screen closes, and its menu logs out; the
        // confirming button in this dialog is the negative one.
        shadowOf(top()).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Logging out ends on the slider screen, with the application's login flag cleared.
        device.waitFor(() -> device.current() instanceof SliderActivity, 60000);
        assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).getLogin());
    }

    /** From the Profile tab: Settings, then the language at this position; the screen restarts in it. */
    private SettingActivity language(int position) {
        // The first instance is kept so the wait can tell the restarted screen apart from it.
        click(R.id.setting);
        device.waitFor(() -> top() instanceof SettingActivity, 60000);
        Activity first = top();
        click(R.id.language_type);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        device.waitFor(() -> top() instanceof SettingActivity && top() != first, 60000);
        // After this, a back press from the new screen leaves top() on the Profile screen instead
        // of on the old Settings.
        first.finish(); // the restart's CLEAR_TOP closes the running instance
        return (SettingActivity) top();
    }

    /** Chinese or Malay chosen in Settings turns the app's texts into that language; English brings them back. */
    @Test
    public void settingsLanguageTurnsTheTextsIntoIt() {
        // Position 1 is Chinese. The reset button, the logout prompt and Home's tab labels are all
        // checked in it.
        signUpOnProfileTab();
        SettingActivity settings = language(1);
        assertEquals("重置密码", text(settings, R.id.reset_password_btn));
        shadowOf(settings).clickMenuItem(R.id.action_logout);
        assertEquals("要退出登录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog is dismissed rather than answered, so the user stays logged in for the
        // relaunch.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Home is shown fresh after the relaunch, and its tab labels must now be in Chinese.
        device.launch();
        device.waitFor(() -> top() instanceof HomeActivity && AppDriver.shows(top(), "发现"), 60000); // the Discover tab
        device.tap("个人资料");
        device.waitFor(() -> AppDriver.shows(top(), "编辑个人资料"), 60000); // the profile's "Edit profile"

        // Next comes Malay, and then position 0 brings English back; each is reached by backing
        // out to the Profile tab first.
        settings = language(2);
        assertEquals("Tetapkan semula kata laluan", text(settings, R.id.reset_password_btn));
        settings.onBackPressed();
        device.waitFor(settings::isFinishing, 60000);
        assertEquals("Reset password", text(language(0), R.id.reset_password_btn));
    }

    @Test
    public void deactivatingTheAccountReturnsToTheStartLoggedOut() {
        signUpOnProfileTab();
        click(R.id.setting);
        device.waitFor(() -> top() instanceof SettingActivity, 60000);
        // As with logout, the negative button of the dialog confirms deactivation.
        click(R.id.account_deactivate);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.waitFor(() -> device.current() instanceof SliderActivity, 60000);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.getLogin());
        // Along with the login flag, the stored user id is cleared to the empty string.
        assertEquals("", app.getMyUUid());
    }

    @Test
    public void supportChatSendsTextAndPhotoAndReadsThemBack() {
        signUpOnProfileTab();
        // The support row is polled until it takes taps, because clicking earlier would do
        // nothing.
        device.waitFor(() -> AppDriver.tappable(top(), R.id.support_chat_region), 60000);
        click(R.id.support_chat_region);
        device.waitFor(() -> top() instanceof HelpCenterActivity, 60000);
        click(R.id.help_support);
        // The chat is ready to send into once the write bar is visible.
        device.waitFor(() -> top() instanceof SupportChatUser && top().findViewById(R.id.bottom_write_bar).getVisibility() == View.VISIBLE, 60000);
        SupportChatUser chat = (SupportChatUser) top();
        chat.txtInputMessage.setText("My payment is stuck");
        click(R.id.btnSendMessage);
        // One row in the adapter means the text message was sent and listed.
        device.waitFor(() -> chat.listView.getAdapter() != null && chat.listView.getAdapter().getItemCount() == 1, 60000);

        // Sending with an empty input opens the attachment dialog instead of sending, and its
        // first item starts the camera.
        click(R.id.btnSendMessage);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        device.waitFor(() -> device.current() instanceof CameraActivity, 60000);
        Activity camera = device.current();
        // The camera's result is handed back to the chat by hand, using the camera's own request
        // intent, result code and result intent, as the framework would do when the camera
        // finishes.
        shadowOf(chat).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The second row is the photo message.
        device.waitFor(() -> chat.listView.getAdapter().getItemCount() == 2, 60000);

        // The chat is left and reopened, which shows that both messages come back to a new chat
        // instance.
        chat.onBackPressed();
        click(R.id.help_support);
        device.waitFor(() -> top() instanceof SupportChatUser && top() != chat, 60000);
        SupportChatUser again = (SupportChatUser) top();
        device.waitFor(() -> again.listView.getAdapter() != null && again.listView.getAdapter().getItemCount() == 2, 60000);
        List<String> seen = new ArrayList<>();
        AppDriver.visibleTexts(again.listView, seen);
        assertTrue(seen.toString(), seen.contains("My payment is stuck"));

        // Only rows whose image region is visible hold a photo, and clicking that image opens the
        // full-screen viewer.
        for (int i = 0; i < again.listView.getChildCount(); i++) {
            View row = again.listView.getChildAt(i);
            if (row.findViewById(R.id.message_image_region).getVisibility() == View.VISIBLE) row.findViewById(R.id.message_image).performClick();
        }
        device.waitFor(() -> top() instanceof ChatImageViewerActivity, 60000);
        ImageView photo = top().findViewById(R.id.chat_image);
        // Picasso's own drawable holds a delivered picture; the placeholder is a plain one.
        device.waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"), 60000);

        // the thread now stands in the support inbox of Home's Inbox tab, and a tap on it opens it there
        device.launch();
        device.waitFor(() -> device.current() instanceof HomeActivity, 60000);
        HomeActivity home = (HomeActivity) device.current();
        device.tap("Inbox");
        // The Inbox tab is a fragment of Home, and the support inbox is a child fragment inside
        // it; findFirst().get() fails the test if either is missing.
        Fragment inbox = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InboxTabActivity2).findFirst().get();
        Fragment support = inbox.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof SupportInboxFragment).findFirst().get();
        ListView threads = support.getView().findViewById(R.id.chat_list);
        // The count minus footers is the number of threads. It must be exactly one, with at least
        // one row laid out so that it can be clicked.
        device.waitFor(() -> threads.getCount() - threads.getFooterViewsCount() == 1 && threads.getChildCount() > 0, 60000);
        threads.performItemClick(threads.getChildAt(0), 0, 0);
        device.waitFor(() -> top() instanceof SupportChatAngel, 60000);
        SupportChatAngel thread = (SupportChatAngel) top();
        // The staff-side thread screen lists the same two messages.
        device.waitFor(() -> thread.listView.getAdapter() != null && thread.listView.getAdapter().getItemCount() == 2, 60000);
        seen.clear();
        AppDriver.visibleTexts(thread.listView, seen);
        assertTrue(seen.toString(), seen.contains("My payment is stuck"));
    }

    /** Test-only: the support staff, who have no screen in the app, write in the user's support thread. */
    private static void supportSays(String text) {
        // Calls the driver store's private five-string post method by reflection, holding the
        // store's lock so the call cannot interleave with other code that locks it. The first
        // argument is "s" followed by the current user's UUID, so this must run after sign-up. Any
        // reflection failure becomes an IllegalStateException.
        Object store = AppDriver.store();
        try {
            java.lang.reflect.Method post = store.getClass().getDeclaredMethod("post", String.class, String.class, String.class, String.class, String.class);
            post.setAccessible(true);
            synchronized (store) {
                post.invoke(store, "s" + DbUtils.getUuid(), "support", text, "text", "");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The profile's support row counts the support staff's reply as new until the user reads the thread. */
    @Test
    public void aSupportReplyShowsAsNewUntilTheThreadIsRead() {
        device.signUp("helped");
        // The reply is posted before launch, so Home starts with one unread support message.
        supportSays("How can we help?");
        device.launch();
        device.waitFor(() -> top() instanceof HomeActivity, 60000);
        click(R.id._fifth_tab); // Profile: its label soon counts the unread reply too
        // The badge must exist, be visible and read "1".
        device.waitFor(() -> top().findViewById(R.id.unread_indicator) != null && top().findViewById(R.id.unread_indicator).getVisibility() == View.VISIBLE
                && "1".equals(text(top(), R.id.unread_indicator)), 60000);
        HomeActivity home = (HomeActivity) top();
        // The badge view is kept so it can be checked again after returning to this same Home
        // instance.
        TextView unread = home.findViewById(R.id.unread_indicator);
        device.waitFor(() -> AppDriver.tappable(top(), R.id.support_chat_region), 60000);
        click(R.id.support_chat_region);
        // The help center shows the same count of 1 on its own badge.
        device.waitFor(() -> top() instanceof HelpCenterActivity && "1".equals(text(top(), R.id.unread_badge)), 60000);
        click(R.id.help_support);
        // Opening the thread with its one message is what marks it as read.
        device.waitFor(() -> top() instanceof SupportChatUser && ((SupportChatUser) top()).listView.getAdapter() != null
                && ((SupportChatUser) top()).listView.getAdapter().getItemCount() == 1, 60000);
        // The two back presses close the chat and then the help center.
        top().onBackPressed();
        top().onBackPressed();
        device.backTo(home, false);
        // Once the thread is read, the profile badge is hidden entirely: GONE, not just INVISIBLE.
        device.waitFor(() -> unread.getVisibility() == View.GONE, 60000);
    }

    /** The host's part: a push arrives and GCM hands its data to the app's listener service. */
    private void push(String type, String title) {
        // Starts the message handler service directly with the extras a push carries. The sender,
        // subtitle and convId are fixed; only the type and title change between calls.
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, GcmMessageHandler.class).putExtra("from", "gcm").putExtra("type", type)
                .putExtra("title", title).putExtra("subtitle", "anna").putExtra("convId", "77"));
        device.settle(300);
    }

    @Test
    public void pushMessageNotifiesAndOpensTheInboxTab() throws Exception {
        device.signUp("pushed");
        device.launch();
        device.waitFor(() -> top() instanceof HomeActivity, 60000);
        Activity before = top();

        // A type "6" push posts a notification whose title is the fixed "New Message Received"
        // instead of the pushed text.
        push("6", "Is it still available?");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New Message Received", n.extras.getString(Notification.EXTRA_TITLE));
        // Firing the notification's content intent opens a new Home on page 1 of its pager, the
        // Inbox.
        n.contentIntent.send();
        device.waitFor(() -> top() instanceof HomeActivity && top() != before, 60000);
        assertEquals(1, ((ViewPager) top().findViewById(R.id.pager)).getCurrentItem());

        // A type "8" push opens a dialog activity that shows the pushed title as its message.
        push("8", "Your listing was approved");
        device.waitFor(() -> top() instanceof PushDialogActivity, 60000);
        assertEquals("Your listing was approved", text(top(), R.id.push_message));

        // a counted type's second push replaces the first, though its title (sent URL-encoded) holds a percent sign
        push("0", "100%25+matched");
        // URL decoding turns %25 into % and + into a space, so "100%25+matched" is shown as "100%
        // matched"; the check reads notification id 101.
        push("0", "100%25+matched");
        Notification second = shadowOf(nm).getNotification(101);
        assertEquals("100% matched", second.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushIsSilentOnceNotificationsAreTurnedOffInSettings() {
        signUpOnProfileTab();
        click(R.id.setting);
        device.waitFor(() -> top() instanceof SettingActivity, 60000);
        // Clicking the push switch turns notifications off for this fresh user, so the push that
        // follows posts nothing.
        click(R.id.push_switch);
        push("0", "A new job near you");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void requestMapShowsTheAreaCircle() {
        device.signUp("mapper");
        // A one-element array lets the anonymous callback store a value that the waiting lambda
        // reads; 1 is the success status.
        int[] posted = {0};
        // The request is posted straight through the task instead of through the request screens,
        // so Home has a request to show.
        new AddMyRequestTask2(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                posted[0] = statusCode;
            }
        }.callApi("{\"serviceId\":101,\"requestDescription\":\"Bath for a small dog\",\"latitude\":3.15,\"longitude\":101.7,"
                + "\"fullAddress\":\"Kuala Lumpur\",\"budget\":\"50\",\"budgetCurrency\":2}");
        device.waitFor(() -> posted[0] == 1, 60000);
        device.launch();
        // Home shows the user's own request, with its image, once the request has loaded.
        device.waitFor(() -> top() instanceof HomeActivity && top().findViewById(R.id.request_image) != null, 60000);
        click(R.id.request_image);
        // The static map accepts clicks only after the request details have loaded.
        device.waitFor(() -> top() instanceof RequestInfoActivity2 && top().findViewById(R.id.static_map).hasOnClickListeners(), 60000);
        click(R.id.static_map);
        device.waitFor(() -> top() instanceof ClientMapActivity, 60000);
        View map = ((ClientMapActivity) top()).getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment).getView();
        // A 400 by 400 bitmap canvas records what the map view draws. The area circle is expected
        // at the centre, 200 and 200, within half a pixel.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Two circle draws are recorded, and the first one is the one checked.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(200f, drawn.getDrawnCircle(0).centerX, 0.5f);
        assertEquals(200f, drawn.getDrawnCircle(0).centerY, 0.5f);
    }

    @Test
    public void shareOnFacebookEarnsACredit() {
        signUpOnProfileTab();
        device.waitFor(() -> AppDriver.tappable(top(), R.id.referral_region), 60000);
        // Installed apps hold the INTERNET permission the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        click(R.id.referral_region);
        device.waitFor(() -> top() instanceof ShareEarnCreditsActivity && !text(top(), R.id.promo_code).isEmpty(), 60000);
        Activity share = top();
        // A new user starts with 0 credits.
        assertEquals("0", text(share, R.id.credits));
        click(R.id.fb_share);
        // Sharing opens the sharing SDK's activity. That activity and the share screen are then
        // finished, and reopening the share screen loads the credits again.
        device.waitFor(() -> top() instanceof FacebookActivity, 60000);
        top().finish();
        share.finish();
        click(R.id.referral_region);
        device.waitFor(() -> top() instanceof ShareEarnCreditsActivity && top() != share && !text(top(), R.id.promo_code).isEmpty(), 60000);
        // One share has earned one credit.
        assertEquals("1", text(top(), R.id.credits));
    }

    @Test
    public void helpPagesAndListingWebsite() {
        device.signUp("helper");
        int[] listed = {0};
        // A listing is created directly through the task so the profile has a business row to
        // open.
        new AddMyServiceTask3(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                listed[0] = statusCode;
            }
        }.callApi("{\"userServiceName\":\"Happy Paws\",\"services\":[101],\"userServiceDescription\":\"Gentle grooming\",\"serviceImage\":[\"default.png\"],"
                + "\"serviceLocation\":[{\"status\":\"1\",\"latitude\":3.15,\"longitude\":101.7,\"city\":\"Kuala Lumpur\","
                + "\"state\":\"Kuala Lumpur\",\"country\":\"Malaysia\",\"fullAddress\":\"1 Jalan Ampang, Kuala Lumpur, Malaysia\"}]}");
        device.waitFor(() -> listed[0] == 1, 60000);
        device.launch();
        device.waitFor(() -> top() instanceof HomeActivity, 60000);
        device.tap("Profile");

        device.waitFor(() -> AppDriver.tappable(top(), R.id.support_chat_region), 60000);
        click(R.id.support_chat_region);
        device.waitFor(() -> top() instanceof HelpCenterActivity, 60000);
        click(R.id.help_faq);
        device.waitFor(() -> top() instanceof MyWebViewActivity, 60000);
        assertEquals("Help center", ((MyWebViewActivity) top()).getSupportActionBar().getTitle());
        // The FAQ opens in the web view screen, titled Help center, loading that URL.
        assertEquals("http://help.example/", shadowOf((WebView) top().findViewById(R.id.web_view)).getLastLoadedUrl());
        top().finish(); // back to the help center, then to the profile
        top().finish();

        ListView listings = top().findViewById(R.id.business_list);
        // Listings load after the profile appears, so the first row is clicked once it is laid
        // out.
        device.waitFor(() -> listings.getAdapter() != null && listings.getChildCount() > 0, 60000);
        listings.performItemClick(listings.getChildAt(0), 0, 0);
        device.waitFor(() -> top() instanceof NewBusinessDetailsActivity2 && top().findViewById(R.id.edit_website).hasOnClickListeners(), 60000);
        click(R.id.edit_website);
        device.waitFor(() -> top() instanceof WebsiteActivity, 60000);
        ((TextView) top().findViewById(R.id.txt_my_service_name)).setText("http://happypaws.example");
        click(R.id.btnSave);
        device.waitFor(() -> top() instanceof NewBusinessDetailsActivity2, 60000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(top()); // the device brings the listing screen back
        // After the resume, the listing screen shows the saved website.
        device.waitFor(() -> top() instanceof NewBusinessDetailsActivity2 && text(top(), R.id.business_website_desc).equals("http://happypaws.example"), 60000);
    }
}
