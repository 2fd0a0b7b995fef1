/*
 * Robolectric tests of the profile screens: the user's own profile, about me, pets, posts, trust
 * points, someone else's profile and reporting a user. Most tests sign up a fresh user through
 * AppDriver, open the Home screen's Profile tab, and drive screens by visible text, hint or view
 * id. The helpers find views by searching the tree depth-first with a predicate, and tap a
 * dialog's item or button. `someoneWithAPet` seeds a second account with the app's own tasks,
 * waiting on each through `run`. `findService` then signs up the visiting user and opens that
 * account's business from search. `smsCode` reads the verification code from printed output while
 * a runnable runs.
 */
package com.brametor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.AddPetStoryReadActivity;
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.BusinessIdentityImageUploadActivity;
import com.brametor.android.Activities.CommentActivity;
import com.brametor.android.Activities.CreatePostActivity;
import com.brametor.android.Activities.DialogActivities.PhoneVerificationDialogActivity;
import com.brametor.android.Activities.EditProfileActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.IdentityVerifyActivity;
import com.brametor.android.Activities.ImageGridActivity2;
import com.brametor.android.Activities.ListOfPetsActivity;
import com.brametor.android.Activities.MyProfileTrustPoint;
import com.brametor.android.Activities.MyReviewActivity2;
import com.brametor.android.Activities.PostListActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.PublicUserDetailsActivity;
import com.brametor.android.Activities.RadioButtonActivity;
import com.brametor.android.Activities.ReportUserActivity;
import com.brametor.android.Activities.TrustPointActivity;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MyProfileFragment;
import com.brametor.android.task.AddMyCommentTask;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.utilities.DbUtils;
import com.desmond.squarecamera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** My profile, about me, pets, posts, someone's profile, reporting a user, trust points. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Constructed with the standard output stream of that moment, so its log is not caught by
     * smsCode's later redirection.
     */
    private final AppDriver device = new AppDriver(System.out);

    /** Signs up, starts the app and opens the Profile tab of the Home screen it lands on. */
    private HomeActivity signUpOnProfileTab(String name) {
        device.signUp(name);
        device.launch();
        return openProfileTab(name);
    }

    /** Opens the Profile tab of the Home screen on top (of each, if the start opens Home twice) until it shows the user. */
    private HomeActivity openProfileTab(String name) {
        // Each Home instance is tapped once; if start-up opens a second Home, that one is tapped
        // too.
        List<Activity> tapped = new ArrayList<>();
        device.waitFor(() -> {
            Activity a = device.current();
            if (a instanceof HomeActivity && !tapped.contains(a)) {
                tapped.add(a);
                device.tap("Profile");
            }
            // Done only when the Home on top shows this user's name on its Profile tab, within 20
            // s.
            return a instanceof HomeActivity && name.equals(profileText((HomeActivity) a, R.id.username));
        }, 20000);
        return (HomeActivity) device.current();
    }

    /** A text on the Profile tab (other tabs have views with the same ids). */
    private static String profileText(HomeActivity home, int id) {
        // Gives null while no MyProfileFragment has a view, which keeps openProfileTab waiting.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MyProfileFragment && f.getView() != null) return ((TextView) f.getView().findViewById(id)).getText().toString();
        return null;
    }

    /** Takes a photo with the camera stand-in and hands it to the screen that asked for it. */
    private void takePhoto(Activity asker) {
        // Picks the take-photo choice, waits for the camera screen, and returns to the asker with
        // a result.
        tapInDialog(asker.getString(R.string.take_photo));
        device.screen(CameraActivity.class);
        device.backTo(asker, true);
    }

    /** Waits for the dialog on top to show this text (or hint) and gives its view. */
    private View inDialog(String text) {
        View[] v = {null};
        // The array lets the lambda hand back the view it found; the wait needs a dialog to exist
        // and to contain the text.
        device.waitFor(() -> ShadowDialog.getLatestDialog() != null && (v[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null, 10000);
        return v[0];
    }

    /** The user taps the text in the dialog on top (a list item or a button). */
    private void tapInDialog(String text) {
        View v = inDialog(text);
        // Climbs the ancestors; the first one that sits in an AdapterView gets an item click with
        // its own position and id.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                device.settle(300);
                return;
            }
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        device.settle(300);
    }

    /** The user types into the field showing this hint on the current screen. */
    private void typeInto(String hint, String text) {
        field(hint).setText(text);
    }

    private EditText field(String hint) {
        // String.valueOf turns a missing hint into "null", so a field with no hint can only match
        // the hint "null".
        return (EditText) find(device.current().getWindow().getDecorView(), v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    /** The view showing this text, or this hint. */
    private static View find(View root, String text) {
        // Matches the characters of the text exactly, or the hint by equals.
        return find(root, v -> v instanceof TextView && (text.contentEquals(((TextView) v).getText()) || text.equals(String.valueOf(((TextView) v).getHint()))));
    }

    private static View find(View v, Predicate<View> wanted) {
        // Tests the parent before its children and returns the first view that matches.
        if (wanted.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), wanted);
                if (f != null) return f;
            }
        return null;
    }

    /** The user presses and holds a row of the list. */
    private void longPress(ListView list, int position) {
        // Calls the listener directly with getChildAt(position), a child index, which equals the
        // adapter position only while the list is at its top.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, list.getItemIdAtPosition(position));
        device.settle(300);
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // null when the screen has no view with that id.
        return v == null ? null : v.getText().toString();
    }

    private static boolean shows(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Requires isShown, so a view inside a hidden parent does not count.
        return v != null && v.isShown();
    }

    /** The phone's part: the code of the SMS that arrives (the backend replacement prints what it sends) while this runs. */
    private static String smsCode(Runnable send) {
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // System.out is swapped for a buffer only while send runs; finally puts it back even if
        // send throws.
        System.setOut(new PrintStream(sms, true));
        try {
            send.run();
        } finally {
            System.setOut(out);
        }
        // Takes the first "your code is" number printed; assertTrue fails the test when none was
        // printed.
        Matcher m = Pattern.compile("your code is (\\d+)").matcher(sms.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /** Waits for one of the app's own tasks (started with the result slot) to report; it must succeed. */
    private void run(Consumer<int[]> task) {
        // A fresh slot for each call, handed to the task, which sets it to 1 or -1.
        int[] result = {0};
        task.accept(result);
        device.waitFor(() -> result[0] != 0, 10000);
        assertEquals(1, result[0]);
    }

    /**
     * Someone else, made with the app's own tasks while logged in as them: a listed service named
     * `service` with one photo at the device's place, and a pet Bella with one photo and their own comment on it.
     */
    private void someoneWithAPet(String service) {
        Context app = RuntimeEnvironment.getApplication();
        // The second account, "owner", which the later tests expect to see on its profile.
        device.signUp("owner");
        run(r -> new AddMyServiceTask3(app, false) {
            public void OnApiResult(int code, int status, String reason) { r[0] = status == 1 ? 1 : -1; }
        }.callApi("{\"userServiceName\":\"" + service + "\",\"userServiceDescription\":\"Gentle grooming\",\"services\":[{\"id\":101}],"
                + "\"status\":0,\"serviceImage\":[\"groom.jpg\"],\"serviceLocation\":[{\"latitude\":3.139,\"longitude\":101.6869,\"city\":\"Kuala Lumpur\",\"state\":\"Kuala Lumpur\",\"country\":\"Malaysia\",\"fullAddress\":\"Bukit Bintang, Kuala Lumpur, Malaysia\"}]}"));
        // The pet's photo name is set in MyApplication.imageNames before AddPetTask runs.
        MyApplication.imageNames = new ArrayList<>(Arrays.asList("bella.jpg"));
        run(r -> new AddPetTask(app, false) {
            public void OnApiResult(int code, int status, String reason) { r[0] = status == 1 ? 1 : -1; }
        }.callApi("Bella", "{\"question\":[{\"questionId\":2,\"type\":\"inputBox\",\"content\":\"Pet's name\",\"required\":\"1\",\"reply\":\"Bella\"}]}"));
        int[] pet = {0};
        run(r -> new GetPetsTask(app, false) {
            public void OnApiResult(int code, int status, String reason) {
                // pet[0] is set before r[0], so the pet id is ready once run returns; the comment
                // below goes on that pet.
                if (status == 1) pet[0] = personalItemsInfo.getItems().get(0).getId();
                r[0] = status == 1 ? 1 : -1;
            }
        }.callApi(""));
        run(r -> new AddMyCommentTask(app, false) {
            public void OnApiResult(int code, int status, String reason) { r[0] = status == 1 ? 1 : -1; }
        }.callApi("Bella says hi", String.valueOf(pet[0])));
    }

    /** Signs up, starts the app, and finds that service from the Discover tab's search. */
    private PublicBusinessDetailsActivity findService(String name, String service) {
        // Signs up a second account, so the visitor is a different user from the owner.
        device.signUp(name);
        device.launch();
        device.screen(HomeActivity.class);
        device.tap("Discover");
        device.waitFor(() -> {
            // Search is tapped again on each poll until the search screen is the one on top.
            device.tap("Search");
            return device.current() instanceof BrowseBusinessSearchActivity;
        }, 10000);
        device.type(R.id.keyword, service);
        ((TextView) device.current().findViewById(R.id.keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = device.current().findViewById(R.id.browse_recycler_view);
        device.waitFor(() -> find(results, service) != null, 10000);
        View row = find(results, service);
        while (row.getParent() != results) row = (View) row.getParent();
        row.findViewById(R.id.biz_image).performClick();
        PublicBusinessDetailsActivity biz = device.screen(PublicBusinessDetailsActivity.class);
        // The business page counts as loaded once the service name is shown.
        device.waitFor(() -> shows(biz, service), 10000);
        return biz;
    }

    @Test
    public void myProfileShowsMyDataAndAnEdit() {
        HomeActivity home = signUpOnProfileTab("profiler");
        device.tap("Edit profile");
        EditProfileActivity edit = device.screen(EditProfileActivity.class);
        edit.findViewById(R.id.edit_avatar).performClick();
        // The new avatar comes from the camera; the app's isProfileAvatarEdited flag turns true
        // once it has been taken.
        takePhoto(edit);
        device.waitFor(() -> MyApplication.isProfileAvatarEdited, 10000);
        device.type(R.id.edit_username, "renamed");
        device.tap("Save");
        // Save returns to the same Home, whose Profile tab must then show the new name.
        device.backTo(home, false);
        device.waitFor(() -> "renamed".equals(profileText(home, R.id.username)), 10000);
        String avatar = new DbUtils().getAvatarImage();
        // The stored avatar must be a path containing "/files/".
        assertTrue(avatar, avatar.contains("/files/"));
    }

    /** A new user's reviews: the empty state, and no alert. */
    @Test
    public void myReviewsWithNoneShowTheEmptyState() {
        signUpOnProfileTab("unreviewed");
        device.tap("Reviews");
        MyReviewActivity2 reviews = device.screen(MyReviewActivity2.class);
        device.waitFor(() -> shows(reviews, "No reviews yet"), 10000);
        // Gives any alert time to appear after the empty state.
        device.settle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // only the loading one came
    }

    @Test
    public void aboutMeIsSavedAndReadBack() {
        signUpOnProfileTab("aboutme");
        device.tap("About me");
        device.screen(AddPetStoryReadActivity.class);
        device.waitFor(() -> field("About me") != null, 10000);
        typeInto("About me", "I walk dogs in the park every morning");
        device.tap("Save");
        // Save leads back to Home; the tab is opened again to reach About me a second time.
        openProfileTab("aboutme");
        device.tap("About me");
        AddPetStoryReadActivity again = device.screen(AddPetStoryReadActivity.class);
        device.waitFor(() -> shows(again, "I walk dogs in the park every morning"), 10000);
    }

    @Test
    public void petIsAddedReadEditedAndDeleted() {
        signUpOnProfileTab("petowner");
        device.tap("My pets");
        ListOfPetsActivity list = device.screen(ListOfPetsActivity.class);
        // Adding is a menu item on the pets list.
        shadowOf(list).clickMenuItem(R.id.add);
        AddPetStoryReadActivity form = device.screen(AddPetStoryReadActivity.class);
        device.waitFor(() -> shows(form, "Select One"), 10000);
        typeInto("Pet's name", "Rex");
        device.tap("Select One");
        device.screen(RadioButtonActivity.class);
        device.tap("Dog");
        // The chosen kind goes back to the form as an activity result.
        device.backTo(form, true);
        device.tap("Next");
        ImageGridActivity2 grid = device.screen(ImageGridActivity2.class);
        grid.findViewById(R.id.fab_add).performClick();
        takePhoto(grid);
        device.tap("Add pet");
        // Adding the pet leads to a pets list, where the new name must appear.
        ListOfPetsActivity pets = device.screen(ListOfPetsActivity.class);
        device.waitFor(() -> shows(pets, "Rex"), 10000);

        device.tap("Rex");
        AddPetStoryReadActivity story = device.screen(AddPetStoryReadActivity.class);
        device.waitFor(() -> shows(story, "Dog"), 10000);
        // Editing is the story screen's edit menu item; Save then returns to the same list.
        shadowOf(story).clickMenuItem(R.id.edit_btn);
        typeInto("Pet's name", "Rexy");
        device.tap("Save");
        device.backTo(pets, false);
        device.waitFor(() -> shows(pets, "Rexy"), 10000);

        pets.findViewById(R.id.item_delete).performClick();
        tapInDialog(pets.getString(R.string.yes));
        // The deletion is confirmed by a toast, after which the name is gone.
        device.waitFor(() -> "Pet deleted".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(shows(pets, "Rexy"));
    }

    @Test
    public void postIsCreatedAndListed() {
        signUpOnProfileTab("poster");
        device.tap("My posts");
        PostListActivity posts = device.screen(PostListActivity.class);
        shadowOf(posts).clickMenuItem(R.id.add);
        device.screen(CreatePostActivity.class);
        typeInto("Title of your post", "Sunny walk today");
        device.tap("Next");
        ImageGridActivity2 grid = device.screen(ImageGridActivity2.class);
        grid.findViewById(R.id.fab_add).performClick();
        takePhoto(grid);
        device.tap("Post");
        PostListActivity after = device.screen(PostListActivity.class);
        // Posting opens a new list instance rather than returning to the old one.
        assertNotSame(posts, after);
        device.waitFor(() -> shows(after, "Sunny walk today"), 10000);
    }

    @Test
    public void trustPointsSendAnEmailCheckVerifyThePhoneAndSendAnIdDocument() throws java.io.IOException {
        signUpOnProfileTab("truster");
        device.tap("Trust points");
        MyProfileTrustPoint trust = device.screen(MyProfileTrustPoint.class);
        trust.findViewById(R.id.verify2).performClick();
        tapInDialog("Send");
        // After Send, the dialog offers Resend email; it is closed by hand.
        inDialog("Resend email");
        ShadowDialog.getLatestDialog().dismiss();

        // the phone: a code by SMS, typed back
        trust.findViewById(R.id.verify3).performClick();
        PhoneVerificationDialogActivity phone = device.screen(PhoneVerificationDialogActivity.class);
        String code = smsCode(() -> {
            // The SMS is sent and its dialog awaited inside smsCode, so the printed code falls
            // within the capture.
            phone.findViewById(R.id.btnSendCode).performClick();
            inDialog(phone.getString(R.string.verification_code_sent));
        });
        ((TextView) phone.findViewById(R.id.txtCode)).setText(code);
        // with no connection, Verify says so and the screen stays; then again with one
        String backend = System.getProperty(MyApplication.BACKEND_PROPERTY);
        // Port 0 gives a free port, and the socket is closed on leaving the block, so the app is
        // pointed at a port where nothing listens.
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) {
            System.setProperty(MyApplication.BACKEND_PROPERTY, "http://localhost:" + gone.getLocalPort());
        }
        try {
            phone.findViewById(R.id.btnVerify).performClick();
            inDialog(phone.getString(R.string.no_internet_title));
        } finally {
            // The real backend address is restored even if the dialog never appeared.
            System.setProperty(MyApplication.BACKEND_PROPERTY, backend);
        }
        ShadowDialog.getLatestDialog().dismiss();
        // The second Verify uses the restored backend; once back on the trust screen, the phone
        // row is hidden.
        phone.findViewById(R.id.btnVerify).performClick();
        device.backTo(trust, false);
        assertFalse(trust.findViewById(R.id.verify3).isShown());

        trust.findViewById(R.id.verify5).performClick();
        device.screen(IdentityVerifyActivity.class);
        device.tap("Next");
        BusinessIdentityImageUploadActivity upload = device.screen(BusinessIdentityImageUploadActivity.class);
        upload.findViewById(R.id.upload_request_image).performClick();
        takePhoto(upload);
        device.tap("Confirm");
        MyProfileTrustPoint after = device.screen(MyProfileTrustPoint.class);
        assertNotSame(trust, after);
        // The identity row of the new trust screen reads the pending string.
        assertEquals(after.getString(R.string.pending), text(after, R.id.verify5));
    }

    @Test
    public void someonesProfileShowsTheirPetsCommentsAndTrustPoints() {
        // nanoTime gives a service name not used by other tests, so the search result is this
        // service.
        String service = "Groomer" + System.nanoTime();
        someoneWithAPet(service);
        findService("visitor", service).findViewById(R.id.profile_avatar).performClick();
        PublicUserDetailsActivity user = device.screen(PublicUserDetailsActivity.class);
        // The owner's name and pet come from someoneWithAPet.
        device.waitFor(() -> shows(user, "owner") && shows(user, "Bella"), 10000);

        user.findViewById(R.id.comment_count).performClick();
        CommentActivity comments = device.screen(CommentActivity.class);
        device.waitFor(() -> shows(comments, "Bella says hi"), 10000);
        device.type(R.id.input_edit_text, "What a lovely dog");
        comments.findViewById(R.id.send_btn).performClick();
        device.waitFor(() -> shows(comments, "What a lovely dog"), 10000);

        ListView list = comments.findViewById(R.id.custom_list);
        // Row 1 is the visitor's new comment, below the owner's at row 0; it is deleted, then the
        // owner's comment is reported.
        longPress(list, 1);
        tapInDialog(comments.getString(R.string.list_swipe_delete));
        tapInDialog(comments.getString(R.string.yes));
        device.waitFor(() -> !shows(comments, "What a lovely dog"), 10000);

        longPress(list, 0);
        tapInDialog(comments.getString(R.string.report));
        ((TextView) inDialog("Why are you reporting this?")).setText("Spam");
        // Now the report button of the reason dialog, not the list item tapped above.
        tapInDialog(comments.getString(R.string.report));
        device.waitFor(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()), 10000);

        comments.onBackPressed();
        device.backTo(user, false);
        user.findViewById(R.id.trust_point_txt).performClick();
        // Read from the user's screen as "a/b"; the trust screen's title must start with a and
        // contain b.
        String[] points = text(user, R.id.trust_point_txt).split("/");
        TrustPointActivity trust = device.screen(TrustPointActivity.class);
        String title = trust.getSupportActionBar().getTitle().toString();
        assertTrue(title, title.startsWith(points[0] + " ") && title.contains(" " + points[1] + " "));
    }

    @Test
    public void aUserIsReported() {
        String service = "Walker" + System.nanoTime();
        someoneWithAPet(service);
        PublicBusinessDetailsActivity biz = findService("reporter", service);
        shadowOf(biz).clickMenuItem(R.id.action_report);
        ReportUserActivity report = device.screen(ReportUserActivity.class);
        device.type(R.id.report_comment, "Asked me to pay outside the app");
        device.tap("Send report");
        // The report screen finishes once the report is sent.
        device.waitFor(report::isFinishing, 10000);
    }
}
