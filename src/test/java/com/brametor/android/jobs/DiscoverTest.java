/*
 * Robolectric tests that drive the app like a user on Discover and the service-request form. Each
 * test signs up a customer, optionally feeds a location fix, launches to the home screen, then
 * taps by visible text and waits until the expected screen or row shows. Provider listings are
 * created beforehand by a second account through the app's own upload and create-service tasks, so
 * searches and Discover run against real backend replies. Order matters: provider() must run
 * before openHome(), because openHome() signs up the customer who then drives the app. The tap
 * helpers pause first, since the app ignores rapid repeat taps.
 */
package com.brametor.android.jobs;

import static com.brametor.android.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MultiImageRequestActivity;
import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.RadioButtonActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.RequestServiceDescActivity2;
import com.brametor.android.Activities.SelectSubCategoryActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.utilities.JsonUtil;
import com.desmond.squarecamera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** Discover, find providers and send one a request, post a service request; with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * One driver per test instance, logging to standard output; every helper below goes through it
     * for screens, taps, typing and waiting.
     */
    private final AppDriver device = new AppDriver(System.out);

    {
        // JUnit builds a new instance for each test method, so this initializer resets these
        // static fields before every test, not once per class.
        MyApplication.userLocation = null; // a freshly started app has no location and no request photos yet
        MyApplication.requestImageUpload.clear();
    }

    /**
     * The listing is created first and the fix is placed on its exact coordinates, so it should
     * come back among the nearby businesses.
     */
    @Test
    public void discoverShowsNearbyBusinessesAndCategories() {
        String provider = provider("201", 3.25, 101.65);
        at(3.25, 101.65); // where the listing is, so it is the nearest one
        openHome("neighbour");
        tap("Discover");
        RecyclerView businesses = device.current().findViewById(R.id.first_recyclerview);
        RecyclerView categories = device.current().findViewById(R.id.third_recyclerview);
        // The condition is polled for up to 10000 ms; both lists must show, so a business reply
        // alone does not satisfy it.
        device.waitFor(() -> find(businesses, provider) != null && find(categories, "Pet Sitting") != null, 10000);
    }

    /** Where no business is near (the backend answers 204), Discover still shows its categories, and no alert. */
    @Test
    public void discoverWithNoBusinessNearbyStillShowsCategories() {
        at(1.55, 110.35); // Kuching, far from every listing here
        openHome("kuchingite");
        tap("Discover");
        RecyclerView categories = device.current().findViewById(R.id.third_recyclerview);
        device.waitFor(() -> find(categories, "Pet Sitting") != null, 10000);
        // A null latest dialog means no dialog of any kind opened during the whole test, which is
        // how an error alert on the empty reply would show.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A business card tapped while the categories are not cached (their reply not come yet) still opens its page. */
    @Test
    public void aBusinessOpenedBeforeTheCategoriesAreCachedShowsItsPage() {
        String provider = provider("201", 3.25, 101.65);
        at(3.25, 101.65);
        openHome("hurried");
        tap("Discover");
        RecyclerView businesses = device.current().findViewById(R.id.first_recyclerview);
        RecyclerView categories = device.current().findViewById(R.id.third_recyclerview);
        device.waitFor(() -> find(businesses, provider) != null && find(categories, "Pet Sitting") != null, 10000);
        ((MyApplication) RuntimeEnvironment.getApplication()).setFindServices(""); // as before the categories' reply
        tap(provider);
        // provider() names the service as the account name plus " Grooming", which is what the
        // details page shows as its title.
        device.waitFor(() -> device.current() instanceof PublicBusinessDetailsActivity && find(screen(), provider + " Grooming") != null, 10000);
    }

    /** Without the location permission, Discover looks around the country the geo-IP service places the device in. */
    @Test
    public void discoverFallsBackToTheGeoIpCountryWhenLocationIsRefused() {
        // No location fix is fed here, so only the geo-IP fallback can place the device near this
        // listing.
        provider("201", 3.139, 101.6869);
        // Both fine and coarse are denied so the home screen has to ask at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openHome("traveller");
        Activity home = device.current();
        // Waits until the home screen has actually asked; without this, there would be no request
        // to answer below.
        device.waitFor(() -> shadowOf(home).getLastRequestedPermission() != null, 5000);
        // the user refuses in the system's permission dialog
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Robolectric shows no system dialog, so the denial is delivered by calling the result
        // callback with the request's own code and permissions.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        tap("Discover");
        RecyclerView businesses = home.findViewById(R.id.first_recyclerview);
        // Because the adapter ends with a "see all" item, a count of 1 would mean no cards; above
        // 1 means at least one business came back.
        device.waitFor(() -> businesses.getAdapter() != null && businesses.getAdapter().getItemCount() > 1, 10000); // cards, then "see all"
    }

    @Test
    public void findAProviderAndSendItARequest() {
        String provider = provider("101", 3.139, 101.6869);
        openHome("finder");
        tap("Discover");
        tap("Search");
        device.waitFor(() -> device.current() instanceof BrowseBusinessSearchActivity, 5000);
        device.type(R.id.keyword, provider);
        ((TextView) device.current().findViewById(R.id.keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = device.current().findViewById(R.id.browse_recycler_view);
        device.waitFor(() -> find(results, provider + " Grooming") != null, 10000);
        // The first adapter is kept so the wait below can tell a fresh search, which installs a
        // new adapter, from the old results still on screen.
        RecyclerView.Adapter<?> first = results.getAdapter();
        // One second of device time passes first, so the app does not drop the next click as a
        // repeat.
        device.settle(1000);
        device.current().findViewById(R.id.btn_Search_again).performClick(); // the Search button searches again
        device.waitFor(() -> results.getAdapter() != first && find(results, provider + " Grooming") != null, 10000);
        device.current().findViewById(R.id.service_category).performClick();
        // The category filter opens a dialog; its row is found in the dialog's own window, not in
        // the activity's.
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pet Grooming");
        device.waitFor(() -> find(results, provider + " Grooming") != null && find(screen(), "Pet Grooming") != null, 10000);
        // The row is found by the provider's unique name, then its image is clicked to open the
        // details page.
        rowOf(results, provider).findViewById(R.id.biz_image).performClick();
        device.waitFor(() -> device.current() instanceof PublicBusinessDetailsActivity && find(screen(), "Dog Grooming") != null, 10000);
        Activity business = device.current();
        assertEquals("Basic", ((TextView) business.findViewById(R.id.rapidpro_sub)).getText().toString()); // a provider who is not Pro
        ((ViewPager) business.findViewById(R.id.image_slider)).getChildAt(0).findViewById(R.id.image_view).performClick();
        // One slider page is expected because provider() uploaded exactly one photo.
        device.waitFor(() -> device.current() instanceof ImageSliderActivity2
                && ((ViewPager) device.current().findViewById(R.id.view_pager)).getAdapter().getCount() == 1, 10000);
        // Closing the slider and returning the driver to the details page lets the next tap find
        // "Send a request" there.
        device.current().finish();
        device.backTo(business, false);
        tap("Send a request");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Only this one"
        // The listing's sub-category leads through the Dog Grooming questionnaire before the
        // request is sent.
        answerTheStory();
        // The flow ends on the chat screen, which must name the provider the request went to.
        device.waitFor(() -> device.current() instanceof requestChatFragment2 && find(screen(), provider) != null, 10000);
    }

    @Test
    public void postAServiceRequestThroughTheForm() {
        // A listing is made nearby so the request form has a provider to match.
        provider("201", 3.139, 101.6869);
        openHome("petowner");
        tap("Get a service");
        device.waitFor(() -> device.current() instanceof RequestCategoryActivity && find(screen(), "Pet Sitting") != null, 10000);
        tapRow(screen(), "Pet Sitting");
        device.waitFor(() -> device.current() instanceof SelectSubCategoryActivity, 5000);
        tapRow(screen(), "Home Visits");
        // The form is ready only once the address line is filled in, so typing waits for it.
        device.waitFor(() -> device.current() instanceof RequestServiceDescActivity2 && find(screen(), "Jalan Bukit Bintang, Bukit Bintang") != null, 10000);
        device.type(R.id.requestText, "Feed my cat twice a day");
        device.type(R.id.priceText, "40.5"); // a budget with cents is marked, and nothing is sent
        tap("Send request");
        // The send is refused: the form stays open and the price field carries an error.
        assertTrue(device.current() instanceof RequestServiceDescActivity2);
        assertNotNull(((TextView) device.current().findViewById(R.id.priceText)).getError());
        device.type(R.id.priceText, "40");
        tap("Add a photo");
        device.waitFor(() -> device.current() instanceof MultiImageRequestActivity, 5000);
        Activity photos = device.current();
        photos.findViewById(R.id.btnAddPhoto).performClick();
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take photo");
        device.waitFor(() -> device.current() instanceof CameraActivity, 5000);
        // Returns to the photo screen with the camera's result, which adds one picture to the
        // grid.
        device.backTo(photos, true);
        RecyclerView grid = photos.findViewById(R.id.image_grid);
        device.waitFor(() -> grid.getAdapter().getItemCount() == 1, 10000);
        photos.findViewById(R.id.btnDone).performClick();
        // After Done, the photo screen is dropped from the driver's tracked screens, so the taps
        // that follow reach the request form.
        device.screens.remove(photos);
        // The currency picker opens from its current label and is switched before sending.
        tap("USD");
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "MYR");
        tap("Send request");
        device.waitFor(() -> device.current() instanceof requestChatFragment2 && find(screen(), "Feed my cat twice a day") != null, 10000);
    }

    /** A request that matches no provider opens its details instead of a chat. */
    @Test
    public void aRequestNobodyMatchesOpensItsDetails() {
        at(1.3048, 103.8318); // Singapore, far from every listing here
        openHome("islander");
        // Two seconds of device time pass before the first tap, giving the home screen time to
        // load.
        device.settle(2000);
        tap("Get a service");
        device.waitFor(() -> device.current() instanceof RequestCategoryActivity && find(screen(), "Pet Grooming") != null, 10000);
        tapRow(screen(), "Pet Grooming");
        device.waitFor(() -> device.current() instanceof SelectSubCategoryActivity, 5000);
        tapRow(screen(), "Dog Grooming");
        answerTheStory();
        // With no match, the flow ends on the request's details screen, which shows the chosen
        // sub-category.
        device.waitFor(() -> device.current() instanceof RequestInfoActivity2 && find(screen(), "Dog Grooming") != null, 10000);
    }

    // ---- setup through the app's own tasks

    /** A second account lists a service near the device through the listing flow's own tasks; returns its unique name. */
    private String provider(String subId, double lat, double lng) {
        // The nanoTime remainder has at most seven digits: a remainder of 1234567 gives
        // "zq1234567". The name is unique enough to pick this listing out among those from earlier
        // runs.
        String name = "zq" + System.nanoTime() % 10000000;
        // The listing belongs to this account; the customer signed up later in openHome() is a
        // different user.
        device.signUp(name);
        ServiceInfo info = new ServiceInfo();
        info.setUserServiceName(name + " Grooming");
        info.setUserServiceDescription("Gentle and careful");
        info.setServices(new ArrayList<>(Collections.singletonList(subId)));
        ServiceLocation place = new ServiceLocation();
        place.setLatitude(lat);
        place.setLongitude(lng);
        place.setFullAddress("Jalan Ampang, Kuala Lumpur");
        info.setServiceLocation(new ArrayList<>(Collections.singletonList(place)));
        // The photo is written as a file in the app's cache directory, because the upload task
        // takes a file path.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try {
            Files.write(photo.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNI2f8fAAOtAiPOzYmeAAAAAElFTkSuQmCC"));
        } catch (java.io.IOException e) {
            // A failed write ends the test at once, because the listing needs the uploaded image.
            throw new AssertionError(e);
        }
        // A one-slot array lets the anonymous callback hand back a value: null means no reply yet,
        // and "" means the upload failed.
        String[] uploaded = {null};
        new ImageMultiUploadTask(RuntimeEnvironment.getApplication(), false, 1, 1) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // On success, the name the server gave the image is read from the task's image
                // field.
                uploaded[0] = statusCode == 1 ? image.getImageName() : "";
            }
        }.callApi(photo.getPath());
        device.waitFor(() -> uploaded[0] != null, 10000);
        // The image name is attached as it came back; an empty name from a failed upload then
        // makes the create step below fail.
        info.setServiceImage(new ArrayList<>(Collections.singletonList(uploaded[0])));
        // 0 means pending, 1 success, -1 failure; the wait ends on any nonzero value and the
        // assert requires 1.
        int[] added = {0};
        new AddMyServiceTask3(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                added[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi(JsonUtil.toJson(info));
        device.waitFor(() -> added[0] != 0, 10000);
        assertEquals(1, added[0]);
        return name;
    }

    /** The device gets a newer location fix. */
    private static void at(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Dating the fix one second ahead makes it newer than any fix simulated earlier, so the
        // app takes it as the latest location.
        fix.setTime(System.currentTimeMillis() + 1000);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private void openHome(String customer) {
        device.signUp(customer);
        device.launch();
        // Up to 15000 ms are allowed because launching includes the app's start-up screens before
        // home.
        device.waitFor(() -> device.current() instanceof HomeActivity, 15000);
    }

    /** The Dog Grooming questionnaire: pick the dog's size in the choice screen, then Next. */
    private void answerTheStory() {
        // The story screen is ready once its "(Select one)" placeholder shows; tapping it opens
        // the choice screen.
        device.waitFor(() -> device.current() instanceof StoryActivity3 && find(screen(), "(Select one)") != null, 10000);
        Activity story = device.current();
        tap("(Select one)");
        device.waitFor(() -> device.current() instanceof RadioButtonActivity, 5000);
        tap("Medium dog");
        // Going back delivers the chosen answer to the story screen, which must show "Medium dog"
        // before Next will move on.
        device.backTo(story, true);
        device.waitFor(() -> find(screen(), "Medium dog") != null, 5000);
        tap("Next");
    }

    // ---- the user at the screen; the device's clock runs while the app works

    /** The user looks at the screen for a second (the app ignores repeated taps within one), then taps the text. */
    private void tap(String text) {
        device.settle(1000);
        device.tap(text);
    }

    /** The user taps the row of a list (on the screen or in a dialog) that shows the text. */
    private void tapRow(View root, String text) {
        device.settle(1000);
        // The text must be on screen: the walk below starts from the view that find returns.
        View row = find(root, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int at = list.getPositionForView(row);
        // Clicks through the list itself, with the row's position and id, as a real tap would.
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        device.settle(300);
    }

    private View screen() {
        return device.current().getWindow().getDecorView();
    }

    /**
     * Only rows the list has attached are checked, so the text must be in a row currently on
     * screen; otherwise the test fails with the message below.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }
}
