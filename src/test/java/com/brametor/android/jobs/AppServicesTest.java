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
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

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
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 28 to 33: settings, support chat, push, maps and photos, share and earn, help pages. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final AppDriver device = new AppDriver(System.out);

    /** A new logged-in user, started from the launcher, on the Profile tab. */
    private void onProfileTab() {
        device.signUp("svc");
        device.launch();
        waitFor(() -> top() instanceof HomeActivity);
        device.tap("Profile");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the app work until the condition holds, the device clock moving on with real time. */
    private void waitFor(BooleanSupplier done) {
        device.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        }, 60000);
    }

    /** The screen in front: the newest one not finishing. */
    private Activity top() {
        for (int i = device.screens.size() - 1; i >= 0; i--) if (!device.screens.get(i).isFinishing()) return device.screens.get(i);
        return null;
    }

    private void click(int id) {
        top().findViewById(id).performClick();
        device.settle(300);
    }

    @Test
    public void settingsChangeLanguageAndCurrencyThenLogOut() {
        onProfileTab();
        click(R.id.setting);
        waitFor(() -> top() instanceof SettingActivity);
        Activity first = top();
        click(R.id.language_type);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> top() instanceof SettingActivity && top() != first);
        first.finish(); // the restart's CLEAR_TOP closes the running instance
        SettingActivity settings = (SettingActivity) top();
        assertEquals("Malay", text(settings, R.id.language_type));
        waitFor(() -> text(settings, R.id.currency_value).startsWith("USD"));
        click(R.id.currency);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("SGD (S$)", text(settings, R.id.currency_value));
        settings.onBackPressed();
        waitFor(settings::isFinishing);
        assertEquals("3", new DbUtils().getPreferredCurrency());

        click(R.id.setting);
        waitFor(() -> top() instanceof SettingActivity);
        shadowOf(top()).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> device.current() instanceof SliderActivity);
        assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).getLogin());
    }

    @Test
    public void deactivatingTheAccountReturnsToTheStartLoggedOut() {
        onProfileTab();
        click(R.id.setting);
        waitFor(() -> top() instanceof SettingActivity);
        click(R.id.account_deactivate);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> device.current() instanceof SliderActivity);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.getLogin());
        assertEquals("", app.getMyUUid());
    }

    @Test
    public void supportChatSendsTextAndPhotoAndReadsThemBack() {
        onProfileTab();
        waitFor(() -> top().findViewById(R.id.support_chat_region).hasOnClickListeners());
        click(R.id.support_chat_region);
        waitFor(() -> top() instanceof HelpCenterActivity);
        click(R.id.help_support);
        waitFor(() -> top() instanceof SupportChatUser && top().findViewById(R.id.bottom_write_bar).getVisibility() == View.VISIBLE);
        SupportChatUser chat = (SupportChatUser) top();
        chat.txtInputMessage.setText("My payment is stuck");
        click(R.id.btnSendMessage);
        waitFor(() -> chat.listView.getAdapter() != null && chat.listView.getAdapter().getItemCount() == 1);

        click(R.id.btnSendMessage);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> device.current() instanceof CameraActivity);
        Activity camera = device.current();
        shadowOf(chat).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor(() -> chat.listView.getAdapter().getItemCount() == 2);

        chat.onBackPressed();
        click(R.id.help_support);
        waitFor(() -> top() instanceof SupportChatUser && top() != chat);
        SupportChatUser again = (SupportChatUser) top();
        waitFor(() -> again.listView.getAdapter() != null && again.listView.getAdapter().getItemCount() == 2);
        List<String> seen = new ArrayList<>();
        AppDriver.visibleTexts(again.listView, seen);
        assertTrue(seen.toString(), seen.contains("My payment is stuck"));

        for (int i = 0; i < again.listView.getChildCount(); i++) {
            View row = again.listView.getChildAt(i);
            if (row.findViewById(R.id.message_image_region).getVisibility() == View.VISIBLE) row.findViewById(R.id.message_image).performClick();
        }
        waitFor(() -> top() instanceof ChatImageViewerActivity);
        ImageView photo = top().findViewById(R.id.chat_image);
        // Picasso's own drawable holds a delivered picture; the placeholder is a plain one.
        waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"));
    }

    /** The host's part: a push arrives and GCM hands its data to the app's listener service. */
    private void push(String type, String title) {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, GcmMessageHandler.class).putExtra("from", "gcm").putExtra("type", type)
                .putExtra("title", title).putExtra("subtitle", "anna").putExtra("convId", "77"));
        device.settle(300);
    }

    @Test
    public void pushMessageNotifiesAndOpensTheInboxTab() throws Exception {
        device.signUp("pushed");
        device.launch();
        waitFor(() -> top() instanceof HomeActivity);
        Activity before = top();

        push("6", "Is it still available?");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New Message Received", n.extras.getString(Notification.EXTRA_TITLE));
        n.contentIntent.send();
        waitFor(() -> top() instanceof HomeActivity && top() != before);
        assertEquals(1, ((ViewPager) top().findViewById(R.id.pager)).getCurrentItem());

        push("8", "Your listing was approved");
        waitFor(() -> top() instanceof PushDialogActivity);
        assertEquals("Your listing was approved", text(top(), R.id.push_message));
    }

    @Test
    public void pushIsSilentOnceNotificationsAreTurnedOffInSettings() {
        onProfileTab();
        click(R.id.setting);
        waitFor(() -> top() instanceof SettingActivity);
        click(R.id.push_switch);
        push("0", "A new job near you");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void requestMapShowsTheAreaCircle() {
        device.signUp("mapper");
        int[] posted = {0};
        new AddMyRequestTask2(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                posted[0] = statusCode;
            }
        }.callApi("{\"serviceId\":101,\"requestDescription\":\"Bath for a small dog\",\"latitude\":3.15,\"longitude\":101.7,"
                + "\"fullAddress\":\"Kuala Lumpur\",\"budget\":\"50\",\"budgetCurrency\":2}");
        waitFor(() -> posted[0] == 1);
        device.launch();
        waitFor(() -> top() instanceof HomeActivity && top().findViewById(R.id.request_image) != null);
        click(R.id.request_image);
        waitFor(() -> top() instanceof RequestInfoActivity2 && top().findViewById(R.id.static_map).hasOnClickListeners());
        click(R.id.static_map);
        waitFor(() -> top() instanceof ClientMapActivity);
        View map = ((ClientMapActivity) top()).getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment).getView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(200f, drawn.getDrawnCircle(0).centerX, 0.5f);
        assertEquals(200f, drawn.getDrawnCircle(0).centerY, 0.5f);
    }

    @Test
    public void shareOnFacebookEarnsACredit() {
        onProfileTab();
        waitFor(() -> top().findViewById(R.id.referral_region).hasOnClickListeners());
        // Installed apps hold the INTERNET permission the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        click(R.id.referral_region);
        waitFor(() -> top() instanceof ShareEarnCreditsActivity && !text(top(), R.id.promo_code).isEmpty());
        Activity share = top();
        assertEquals("0", text(share, R.id.credits));
        click(R.id.fb_share);
        waitFor(() -> top() instanceof FacebookActivity);
        top().finish();
        share.finish();
        click(R.id.referral_region);
        waitFor(() -> top() instanceof ShareEarnCreditsActivity && top() != share && !text(top(), R.id.promo_code).isEmpty());
        assertEquals("1", text(top(), R.id.credits));
    }

    @Test
    public void helpPagesAndListingWebsite() {
        device.signUp("helper");
        int[] listed = {0};
        new AddMyServiceTask3(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                listed[0] = statusCode;
            }
        }.callApi("{\"userServiceName\":\"Happy Paws\",\"services\":[101],\"userServiceDescription\":\"Gentle grooming\",\"serviceImage\":[\"default.png\"],"
                + "\"serviceLocation\":[{\"status\":\"1\",\"latitude\":3.15,\"longitude\":101.7,\"city\":\"Kuala Lumpur\","
                + "\"state\":\"Kuala Lumpur\",\"country\":\"Malaysia\",\"fullAddress\":\"1 Jalan Ampang, Kuala Lumpur, Malaysia\"}]}");
        waitFor(() -> listed[0] == 1);
        device.launch();
        waitFor(() -> top() instanceof HomeActivity);
        device.tap("Profile");

        waitFor(() -> top().findViewById(R.id.support_chat_region).hasOnClickListeners());
        click(R.id.support_chat_region);
        waitFor(() -> top() instanceof HelpCenterActivity);
        click(R.id.help_faq);
        waitFor(() -> top() instanceof MyWebViewActivity);
        assertEquals("Help center", ((MyWebViewActivity) top()).getSupportActionBar().getTitle());
        assertEquals("http://help.example/", shadowOf((WebView) top().findViewById(R.id.web_view)).getLastLoadedUrl());
        top().finish(); // back to the help center, then to the profile
        top().finish();

        ListView listings = top().findViewById(R.id.business_list);
        waitFor(() -> listings.getAdapter() != null && listings.getChildCount() > 0);
        listings.performItemClick(listings.getChildAt(0), 0, 0);
        waitFor(() -> top() instanceof NewBusinessDetailsActivity2 && top().findViewById(R.id.edit_website).hasOnClickListeners());
        click(R.id.edit_website);
        waitFor(() -> top() instanceof WebsiteActivity);
        ((TextView) top().findViewById(R.id.txt_my_service_name)).setText("http://happypaws.example");
        click(R.id.btnSave);
        waitFor(() -> top() instanceof NewBusinessDetailsActivity2);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(top()); // the device brings the listing screen back
        waitFor(() -> top() instanceof NewBusinessDetailsActivity2 && text(top(), R.id.business_website_desc).equals("http://happypaws.example"));
    }
}
