/*
 * End-to-end Robolectric tests that drive the app through an AppDriver. Each test signs up users
 * and seeds services and requests through the app's own task classes, then launches Home and taps
 * through screens by their visible text. After every tap, the test waits up to 60 seconds for the
 * expected screen and text. The fields lat and lng are shared by listService and postRequest, so a
 * test that moves them must do so before either call. quote reads MyApplication.userServiceId and
 * the request id captured after postRequest, so it must come after both within the same test.
 */
package com.brametor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.BrowseJobSearchActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.OpenTaskChooseServiceActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.ShareEarnCreditsActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.UserOpenRequestInfoActivity;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.listAdapter.RequestRecyclerViewAdapter;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.model.addServiceRequest.RequestInfo;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.BrowseJobOfferTask2;
import com.brametor.android.task.EarnCreditSharesTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.utilities.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/** My requests, browsing open jobs, my jobs, the inboxes; and the paged lists they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RequestsAndJobsTest {
    /**
     * One driver per test instance, because JUnit builds a new instance for each test; it logs to
     * standard output.
     */
    private final AppDriver device = new AppDriver(System.out);
    /**
     * The running application, passed as the context to every task the setup helpers start.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    {
        // These are static flags and outlive a test instance, so the initializer clears them again
        // for each test.
        MyApplication.updateTaskList = false; // a freshly started app has no job list reload pending
        MyApplication.updateJobList = false;
    }
    /** Where the services are listed and the requests are made (near the device's fix unless a test moves it). */
    private double lat = 3.139, lng = 101.6869;

    /**
     * The provider lists a service before the owner posts, so the owner's request sees one
     * responder. The owner then edits the request, closes it, and deletes it from the Requests
     * list.
     */
    @Test
    public void myRequestsListResponderDetailsEditCancelArchive() {
        lat = 5.4141; // in Penang, where no other test's provider is near
        lng = 100.3288;
        device.signUp("rexgroomer");
        listService("Rex's groomer");
        device.signUp("owner");
        postRequest("Bath and trim for Rex");
        tab(launchHome(), "Requests");
        device.waitFor(() -> shows("Bath and trim for Rex"), 60000);
        tap("Bath and trim for Rex");
        device.waitFor(() -> device.current() instanceof ViewResponderActivity && shows("1 Service Provider") && shows("rexgroomer"), 60000);
        // The shadow fires the menu item directly, without opening the action bar's overflow.
        shadowOf(device.current()).clickMenuItem(R.id.showRequest);
        device.waitFor(() -> device.current() instanceof RequestInfoActivity2 && shows("Bath and trim for Rex"), 60000);
        shadowOf(device.current()).clickMenuItem(R.id.action_edit);
        device.waitFor(() -> device.current() instanceof StoryActivity3 && shows("Save"), 60000);
        ((TextView) find(device.current().getWindow().getDecorView(), "Bath and trim for Rex")).setText("Bath and nails for Rex");
        tap("Save");
        device.waitFor(() -> device.current() instanceof RequestInfoActivity2 && shows("Bath and nails for Rex"), 60000);
        Activity details = device.current();
        tap("Close request");
        // The close confirmation is the most recent dialog, so "Yes" is searched only inside its
        // window.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // Closing ends the details screen and opens nothing new, so the test waits on finishing
        // instead of on a next screen.
        device.waitFor(details::isFinishing, 60000);
        // A fresh launch makes Home reload the Requests list, which must now show the request as
        // cancelled.
        HomeActivity home = launchHome();
        tab(home, "Requests");
        device.waitFor(() -> shows("Bath and nails for Rex") && shows("Cancelled"), 60000);
        // findViewById returns the first match in the tree, which is the delete icon of the list's
        // first row.
        press(home.findViewById(R.id.parent_recycler_view).findViewById(R.id.delete_icon));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        device.waitFor(() -> shows("My saved cares") && !shows("Bath and nails for Rex"), 60000);
    }

    /**
     * A provider with credits finds an open job through search and answers it by choosing one of
     * its services.
     */
    @Test
    public void providerBrowsesOpenJobsAndQuotesOneWithAService() {
        device.signUp("tomsowner");
        postRequest("Trim for Tom the terrier");
        // The value signUp returns is kept so logIn can bring this provider back later.
        String provider = device.signUp("browser");
        listService("Tidy Paws");
        // Without credits, the interest tap opens a limit dialog instead; see
        // aProviderWithoutCreditsIsOfferedCreditsInsteadOfQuoting.
        earnCredits();
        device.logIn(provider);
        HomeActivity home = launchHome();
        tab(home, "Jobs");
        device.waitFor(() -> shows("Find jobs"), 60000);
        tap("Find jobs");
        device.waitFor(() -> device.current() instanceof BrowseJobSearchActivity && shows("Trim for Tom the terrier"), 60000);
        tap("Trim for Tom the terrier");
        device.waitFor(() -> device.current() instanceof UserOpenRequestInfoActivity && shows("I'm interested"), 60000);
        tap("I'm interested");
        device.waitFor(() -> device.current() instanceof OpenTaskChooseServiceActivity && shows("Tidy Paws"), 60000);
        tap("Tidy Paws");
        // Picking the service asks for confirmation in a dialog before the interest is sent.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        device.waitFor(() -> device.current() instanceof taskChatFragment2 && shows("Interested"), 60000);
    }

    /** A job the backend offered to a provider (not yet quoted): "I am interested" on the job's page sends the interest. */
    @Test
    public void aProviderShowsInterestInANewJobFromItsPage() {
        // Both the service and the request read these coordinates, so they are set before either
        // is made.
        lat = 1.4927; // in Johor Bahru, where no other test's provider is near
        lng = 103.7414;
        String provider = device.signUp("keenwalker");
        listService("Keen walkers");
        earnCredits();
        device.signUp("lunasowner");
        postRequest("Walk Luna at noon");
        // The provider signs up before the owner posts, so the new request lands directly in the
        // provider's Jobs tab without a search.
        device.logIn(provider);
        tab(launchHome(), "Jobs");
        device.waitFor(() -> shows("Walk Luna at noon"), 60000);
        tap("Walk Luna at noon");
        device.waitFor(() -> device.current() instanceof taskChatFragment2 && shows("I'm interested"), 60000);
        // From the job's chat, the menu item opens the request's own page.
        shadowOf(device.current()).clickMenuItem(R.id.showRequest);
        device.waitFor(() -> device.current() instanceof UserRequestInfoActivity && shows("I am interested"), 60000);
        tap("I am interested");
        device.waitFor(() -> device.current() instanceof taskChatFragment2 && shows("Give quote"), 60000);
    }

    /**
     * A provider who quoted sees the job as pending, then declines it, leaving an empty job list.
     */
    @Test
    public void myJobsListOpensAJobAndDeclinesIt() {
        device.signUp("bellasowner");
        postRequest("Walk and brush Bella");
        // Captured before the next signUp, so quote can later name this request as the provider.
        String request = MyApplication.requestID;
        device.signUp("brusher");
        listService("Brush club");
        // quote uses the service id left by the listService call just before it.
        quote(request);
        HomeActivity home = launchHome();
        tab(home, "Jobs");
        device.waitFor(() -> shows("Walk and brush Bella") && shows("Pending"), 60000);
        tap("Walk and brush Bella");
        device.waitFor(() -> device.current() instanceof UserRequestInfoActivity && shows("Walk and brush Bella") && shows("Pending"), 60000);
        Activity job = device.current();
        tap("Decline");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        device.waitFor(job::isFinishing, 60000);
        tab(launchHome(), "Jobs");
        device.waitFor(() -> shows("You have no jobs yet.") && !shows("Walk and brush Bella"), 60000);
    }

    /**
     * Archiving a thread can be undone once; archiving it again empties the inbox and stays so
     * after a relaunch.
     */
    @Test
    public void inboxOpensAThreadAndArchivesItWithUndo() {
        device.signUp("maxsowner");
        postRequest("Groom Max before the show");
        String request = MyApplication.requestID;
        device.signUp("inboxer");
        listService("Show groomers");
        quote(request);
        HomeActivity home = launchHome();
        tab(home, "Inbox");
        device.waitFor(() -> shows("maxsowner") && shows("Show groomers"), 60000);
        tap("maxsowner");
        device.waitFor(() -> device.current() instanceof taskChatFragment2 && shows("Interested"), 60000);
        // Back returns to the same Home instance, so home and its thread list stay valid.
        device.current().onBackPressed();
        ListView threads = home.findViewById(R.id.chat_list2);
        // Checking row 0 selects the only thread, which is the one the archive button acts on.
        threads.setItemChecked(0, true);
        press(home.findViewById(R.id.archive));
        // Undo is searched in home's window, where the archive left it.
        device.waitFor(() -> !shows(home, "maxsowner") && shows(home, "Undo"), 60000);
        tap(home.getWindow().getDecorView(), "Undo");
        device.waitFor(() -> shows(home, "maxsowner"), 60000);
        threads.setItemChecked(0, true);
        press(home.findViewById(R.id.archive));
        device.waitFor(() -> shows(home, "No messages"), 60000);
        tab(launchHome(), "Inbox");
        device.waitFor(() -> shows("No messages") && !shows("maxsowner"), 60000);
    }

    // ---- the rules the jobs rest on

    @Test
    public void myRequestsLoadTheNextPageOnScrollAndStopAtTheLast() {
        // Eleven requests are posted so that the list needs a second page: the first page holds
        // ten, and the second holds one.
        device.signUp("busyowner");
        postRequest("oldest errand");
        for (int i = 2; i <= 10; i++) postRequest("errand number " + i);
        // This runs between the tenth and eleventh posts, with no argument, and must report
        // success like every other setup call.
        call(r -> new RequestCancelTask2(app, false) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                r[0] = result;
            }
        }.callApi());
        postRequest("newest errand");
        HomeActivity home = launchHome();
        tab(home, "Requests");
        RecyclerView list = home.findViewById(R.id.parent_recycler_view);
        // The first page is loaded when the adapter holds exactly 10 items and the newest errand
        // is visible.
        device.waitFor(() -> shows("newest errand") && list.getAdapter().getItemCount() == 10, 60000);
        device.waitFor(() -> {
            // Each poll scrolls far past the end, which lets the list ask for its next page until
            // the oldest errand appears.
            list.scrollBy(0, 100000);
            return shows("oldest errand");
        }, 60000);
        // One more scroll after the last page checks that no further page is fetched.
        list.scrollBy(0, 100000);
        // With 11 requests, the count must stay at 11, and position 10 must hold a request's data.
        device.waitFor(() -> list.getAdapter().getItemCount() == 11 && ((RequestRecyclerViewAdapter) list.getAdapter()).getData(10) != null, 60000);
    }

    @Test
    public void aProviderWithoutCreditsIsOfferedCreditsInsteadOfQuoting() {
        device.signUp("rexsowner");
        postRequest("Bath for Rex the boxer");
        device.signUp("nocredits");
        listService("Boxer baths");
        HomeActivity home = launchHome();
        tab(home, "Jobs");
        device.waitFor(() -> shows("Find jobs"), 60000);
        tap("Find jobs");
        device.waitFor(() -> device.current() instanceof BrowseJobSearchActivity && shows("Bath for Rex the boxer"), 60000);
        tap("Bath for Rex the boxer");
        device.waitFor(() -> device.current() instanceof UserOpenRequestInfoActivity && shows("I'm interested"), 60000);
        tap("I'm interested");
        // No wait is needed here, because press already settled for 200 ms after the tap and the
        // dialog is opened by that tap.
        View limit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(limit, "Limit reached") != null);
        tap(limit, "Free credits");
        device.waitFor(() -> device.current() instanceof ShareEarnCreditsActivity, 60000);
    }

    @Test
    public void aNewUserSeesTheGuidesOfEmptyListsAndInboxes() {
        // A fresh account has no requests, jobs or threads, so each tab must show its empty-state
        // guide.
        device.signUp("newcomer");
        HomeActivity home = launchHome();
        tab(home, "Requests");
        device.waitFor(() -> shows("You have no requests yet."), 60000);
        tab(home, "Jobs");
        device.waitFor(() -> shows("You have no jobs yet."), 60000);
        tab(home, "Inbox");
        device.waitFor(() -> shows("Messages about your jobs show here.") && shows("Messages about your requests show here."), 60000);
        // an empty support inbox (204) shows its guide, not its status line as an error
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && find(d.getWindow().getDecorView(), "No Content") != null);
    }

    // ---- setup through the app's own tasks

    /** The provider quotes the request with the service just listed (the call the open job's screen makes). */
    private void quote(String request) {
        // MyApplication.openTaskID is set to the request before the offer task runs, and the task
        // is given the service id that MyApplication holds after listService.
        MyApplication.openTaskID = request;
        String service = MyApplication.userServiceId;
        call(r -> new BrowseJobOfferTask2(app, false) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                r[0] = result;
            }
        }.callApi(service));
    }
    /** The provider earns credits by sharing the app, so it can quote. */
    private void earnCredits() {
        // The share channel is passed as text, and a result of 1 is required as with every setup
        // call.
        call(r -> new EarnCreditSharesTask(app, false) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                r[0] = result;
            }
        }.callApi("facebook"));
    }

    /**
     * The photo is uploaded first, and the name the upload reports becomes the service's image.
     * Service "101" matches the service id that postRequest uses, and the location comes from lat
     * and lng.
     */
    private void listService(String name) {
        ServiceInfo info = new ServiceInfo();
        info.setServices(new ArrayList<>(Arrays.asList("101")));
        info.setUserServiceName(name);
        info.setUserServiceDescription("Baths and trims");
        ServiceLocation at = new ServiceLocation();
        at.setLatitude(lat);
        at.setLongitude(lng);
        at.setFullAddress("Kuala Lumpur");
        info.setServiceLocation(new ArrayList<>(Arrays.asList(at)));
        // A one-element array lets the anonymous task's callback hand the image name back to this
        // method.
        String[] photo = {null};
        call(r -> new ImageMultiUploadTask(app, false, 1, 1) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                if (result == 1) photo[0] = image.getImageName();
                r[0] = result;
            }
        }.callApi(photoFile()));
        // call has already asserted that the upload succeeded, so photo[0] holds the reported name
        // by now.
        info.setServiceImage(new ArrayList<>(Arrays.asList(photo[0])));
        String json = JsonUtil.toJson(info);
        call(r -> new AddMyServiceTask3(app, false) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                r[0] = result;
            }
        }.callApi(json));
    }

    /**
     * A four-byte file with a .jpg suffix in the temp directory is enough for the upload task to
     * send.
     */
    private static String photoFile() {
        try {
            File f = File.createTempFile("shop", ".jpg");
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            return f.getPath();
        } catch (IOException e) {
            // Wrapping the IOException in an unchecked exception keeps the helper usable inside
            // the task lambda without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply text ends the plain description and fills question 3 of the story JSON. Tests
     * later find the request on screen by this text.
     */
    private void postRequest(String reply) {
        RequestInfo info = new RequestInfo();
        info.setServiceId("101");
        info.setServiceUserId("");
        info.setIsStory(1);
        info.setRequestDescription("Dog Grooming\n-Small dog\n-" + reply);
        // Question 2's content is itself a JSON array stored as a string, which is why its quotes
        // are escaped twice.
        info.setRequestDescriptionJson("{\"question\":[{\"questionId\":1,\"type\":\"header\",\"content\":\"Dog Grooming\",\"required\":\"0\"},"
                + "{\"questionId\":2,\"type\":\"radioButtonSelector\",\"content\":\"[\\\"Small dog\\\",\\\"Large dog\\\"]\",\"required\":\"1\",\"reply\":\"Small dog\"},"
                + "{\"questionId\":3,\"type\":\"inputBox\",\"content\":\"Anything the groomer should know?\",\"required\":\"0\",\"reply\":\"" + reply + "\"}]}");
        info.setCountryId("9");
        info.setFullAddress("Kuala Lumpur");
        info.setLatitude(lat);
        info.setLongitude(lng);
        info.setRequiredTime("2030/01/01 10:00:00");
        info.setBudgetCurrency(1);
        String json = JsonUtil.toJson(info);
        call(r -> new AddMyRequestTask2(app, false) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                r[0] = result;
            }
        }.callApi(json));
    }

    /**
     * Runs one task against a result slot that starts at 0. The task's OnApiResult writes its
     * result there, and the method polls until the slot is non-zero. It then requires 1, so a
     * result of 2 would end the wait at once and fail the assertion.
     */
    private void call(Consumer<int[]> task) {
        int[] result = {0};
        task.accept(result);
        device.waitFor(() -> result[0] != 0, 60000);
        assertEquals(1, result[0]);
    }

    // ---- what the user sees and taps

    private boolean shows(String text) {
        // Looks at whichever activity the driver reports as current.
        return shows(device.current(), text);
    }

    private static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** The app from its start, on Home. */
    private HomeActivity launchHome() {
        // launch starts the app, and the wait makes sure Home is in front before it is cast.
        device.launch();
        device.waitFor(() -> device.current() instanceof HomeActivity, 60000);
        return (HomeActivity) device.current();
    }

    /** The user picks a tab of Home's bottom bar. */
    private void tab(HomeActivity home, String label) {
        // The search is limited to the bottom bar, so a label such as "Jobs" that also appears in
        // the page itself is not matched there.
        tap(home.findViewById(R.id.bottomBar), label);
    }

    /** The user taps the visible view whose text holds this text (on the current screen, or in a dialog when given). */
    private void tap(View root, String text) {
        // A missing text fails the test with that text, instead of a NullPointerException from
        // press.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no visible \"" + text + "\"");
        press(v);
    }

    /** The user taps this view: its clickable part, or its row of a list. */
    private void press(View v) {
        // Climbs from the found view to the first clickable ancestor. For example, a text inside a
        // list row climbs to the row, whose parent is the list, and then clicks the item at that
        // row's position. RecyclerView is not an AdapterView, so its rows are clicked through
        // their own clickable views.
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                device.settle(200);
                return;
            }
            v = (View) v.getParent();
        }
        // If no clickable ancestor exists, the root view receives the click.
        v.performClick();
        device.settle(200);
    }

    private void tap(String text) {
        tap(device.current().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child order that returns the first visible TextView (buttons included)
     * whose text contains the given text. A match on any part of the text counts, so "Yes" also
     * matches a longer label that contains it. A view that is not visible hides its whole subtree.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
