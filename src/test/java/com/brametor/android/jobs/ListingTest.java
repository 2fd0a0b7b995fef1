/*
 * Robolectric tests for a provider listing a service and then managing that listing, driven
 * through AppDriver by tapping visible text and waiting on screens. Each test gets a fresh driver.
 * Setup helpers create accounts and listings directly with the app's own sign-up and
 * create-service tasks, so only the flow under test goes through the screens. tapRow here waits up
 * to 10000 ms for a list row with the text; its search, rows(), counts only visible, non-editable
 * text inside an AdapterView.
 */
package com.brametor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.AddServicesRateActivity;
import com.brametor.android.Activities.AddressFormActivity;
import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.DescriptionActivity;
import com.brametor.android.Activities.EditServiceSubCatActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.ImageGridActivity2;
import com.brametor.android.Activities.LocationSearchActivity4;
import com.brametor.android.Activities.MapAutoCompleteListViewActivity;
import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.Activities.PhoneForceActivity;
import com.brametor.android.Activities.RateListActivity;
import com.brametor.android.Activities.ReviewShareActivity;
import com.brametor.android.Activities.SelectSubCategoryActivity;
import com.brametor.android.Activities.ServiceNamingActivity;
import com.brametor.android.Activities.UserMapSearchActivity;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.account.AccountSignUpTask2;
import com.brametor.android.utilities.JsonUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Listing my service, and managing my listing. */
@RunWith(RobolectricTestRunner.class)
public class ListingTest {
    private AppDriver device;

    @Before
    public void startDevice() {
        // A new driver before every test, so no screen stack carries over between tests.
        device = new AppDriver(System.out);
    }

    @Test
    public void providerListsAServiceFromTheProfile() {
        device.signUp("lister");
        // Signing up comes first, so the profile opens for a signed-in provider.
        openProfile();
        device.tap("List your service");
        // The list must be shown and hold rows; the wait ends only on both, and no row can be
        // tapped before the categories arrive.
        device.waitFor(() -> device.current() instanceof BrowseCategoryActivity && device.current().findViewById(R.id.categoryList).isShown()
                && ((AdapterView<?>) device.current().findViewById(R.id.categoryList)).getCount() > 0, 10000);
        tapRow("Dog Walking");
        device.waitFor(() -> device.current() instanceof SelectSubCategoryActivity, 5000);
        tapRow("Daily Walks");
        device.waitFor(() -> device.current() instanceof ServiceNamingActivity, 5000);
        device.type(R.id.txt_my_service_name, "Happy Paws Walks");
        device.tap("Next");
        // The answer boxes are added after the questions load; waiting for more than one child
        // makes sure child 1, which takes the answer, exists.
        ViewGroup answers = device.screen(DescriptionActivity.class).findViewById(R.id.edit_text_layout);
        device.waitFor(() -> answers.getChildCount() > 1, 10000);
        ((EditText) answers.getChildAt(1)).setText("Friendly daily walks for dogs of every size");
        device.tap("Next");
        TextView place = device.screen(LocationSearchActivity4.class).findViewById(R.id.atv_places);
        // The place field fills from the device's location first; the user changes it only after
        // that.
        device.waitFor(() -> place.getText().length() > 0, 10000);
        // Kept so the driver can return here after the place search and the map.
        Activity locationScreen = device.current();
        place.performClick();
        device.settle(300);
        Activity search = device.screen(MapAutoCompleteListViewActivity.class);
        device.type(R.id.search_place, "Orchard Road, Singapore");
        ListView found = search.findViewById(R.id.place_list);
        // The typed query has to narrow the results to exactly one, and that row has to be drawn,
        // before it can be clicked.
        device.waitFor(() -> found.getCount() == 1 && found.getChildCount() == 1, 10000);
        found.performItemClick(found.getChildAt(0), 0, 0);
        device.backTo(locationScreen, false);
        // The chosen place's text is written back to the field, which proves the result reached
        // this screen.
        device.waitFor(() -> place.getText().toString().startsWith("Orchard Road"), 10000);
        // then on the map, which opens there; the user pans it back to the shopping street of the first fix and picks it
        locationScreen.findViewById(R.id.map_image).performClick();
        device.settle(300);
        AppCompatActivity map = device.screen(UserMapSearchActivity.class);
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.user_map))
                .getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(3.1466, 101.7101), 16)));
        device.settle(300);
        map.findViewById(R.id.btnSelect).performClick();
        device.backTo(locationScreen, false);
        // Picking on the map replaces the place text with the street under the map's centre.
        device.waitFor(() -> place.getText().toString().startsWith("Jalan Bukit Bintang"), 10000);
        device.tap("Next");
        device.screen(AddressFormActivity.class);
        // The address form fills the country from the place picked on the map.
        assertEquals("Malaysia", ((TextView) device.current().findViewById(R.id.address6)).getText().toString());
        device.type(R.id.address2, "Unit 3");
        device.tap("Next");
        Activity photos = device.screen(ImageGridActivity2.class);
        takePhoto(photos);
        // The create button is found by its string resource, so the test follows the app's own
        // wording.
        device.tap(photos.getString(R.string.create_business));
        Activity share = device.screen(ReviewShareActivity.class);
        // The share link ends with the id the app stored for the new listing, so this checks the
        // create call returned that id.
        device.waitFor(() -> ((TextView) share.findViewById(R.id.link)).getText().toString().endsWith("/listing/" + MyApplication.userServiceId), 10000);
    }

    @Test
    public void userWithoutAPhoneIsAskedForOneBeforeListing() {
        signUpWithoutPhone();
        openProfile();
        device.tap("List your service");
        device.screen(PhoneForceActivity.class);
        // 100000000 plus a remainder below 800000000 gives a nine-digit number from 100000000 to
        // 899999999; a remainder of 23456789 gives 123456789. This keeps each run's phone number
        // distinct.
        device.type(R.id.txtPhone, String.valueOf(100000000L + System.nanoTime() % 800000000L));
        device.tap("Next");
        // After the phone is given, the listing flow goes on to the category screen.
        device.screen(BrowseCategoryActivity.class);
    }

    @Test
    public void ownerEditsNameSubCategoryPhotoAndRatesThenUnlistsTheListing() {
        device.signUp("owner");
        // The listing is made directly with the create task, so this test starts at managing it.
        listService("Sunny Walks");
        openProfile();
        tapRow("Sunny Walks");
        NewBusinessDetailsActivity2 details = device.screen(NewBusinessDetailsActivity2.class);
        TextView name = details.findViewById(R.id.business_name_txt);
        // The details page counts as loaded once the name is shown with the listing's name.
        device.waitFor(() -> name.isShown() && name.getText().toString().equals("Sunny Walks"), 10000);

        device.tap("Edit name");
        device.screen(ServiceNamingActivity.class);
        device.type(R.id.txt_my_service_name, "Sunny Dog Walks");
        device.tap(details.getString(R.string.save));
        device.backTo(details, false);
        // The renamed listing shows on the details page only after the save returns there.
        device.waitFor(() -> name.isShown() && name.getText().toString().equals("Sunny Dog Walks"), 10000);

        details.findViewById(R.id.edit_category).performClick();
        Activity subCategories = device.screen(EditServiceSubCatActivity.class);
        // The sub-category options load after the screen opens; waiting for them keeps the tap
        // below from missing.
        device.waitFor(() -> ((ViewGroup) subCategories.findViewById(R.id.linear_layout)).getChildCount() > 0, 10000);
        device.tap("Group Walks");
        device.tap(details.getString(R.string.save));
        device.backTo(details, false);
        TextView subCategory = details.findViewById(R.id.business_service_txt);
        // name.isShown() confirms the details page is in front again, not just that the text
        // changed.
        device.waitFor(() -> name.isShown() && subCategory.getText().toString().equals("Group Walks"), 10000);

        android.support.v4.view.ViewPager slider = details.findViewById(R.id.image_slider);
        slider.getChildAt(0).findViewById(R.id.image_view).performClick();
        Activity photos = device.screen(ImageGridActivity2.class);
        takePhoto(photos);
        device.tap(photos.getString(R.string.save));
        device.backTo(details, false);
        // Two pages: the listing was created with one image, and one photo was added here.
        device.waitFor(() -> name.isShown() && slider.getAdapter().getCount() == 2, 10000);

        // a rate, added on the rates screen and saved, stands on the listing
        details.findViewById(R.id.edit_service_rate).performClick();
        Activity rates = device.screen(RateListActivity.class);
        rates.findViewById(R.id.btnAddRate).performClick();
        Activity rate = device.screen(AddServicesRateActivity.class);
        device.type(R.id.label_edit_text, "Half-hour walk");
        device.type(R.id.rate_amount, "25");
        device.type(R.id.rate_unit, "walk");
        device.type(R.id.desc_edit_text, "One dog, around the park");
        rate.findViewById(R.id.save_btn).performClick();
        // Returning to the rates screen hands it the new rate, which then heads the list.
        device.backTo(rates, true);
        ListView list = rates.findViewById(R.id.rate_list);
        // The list item's text starts with the label and ": ", so the saved label is checked
        // there.
        assertTrue(String.valueOf(list.getItemAtPosition(0)).startsWith("Half-hour walk: "));
        rates.findViewById(R.id.btnSave).performClick();
        device.backTo(details, false);
        List<String> shown = new ArrayList<>();
        // The visible texts are collected again on each poll, because the rate list redraws after
        // the save.
        device.waitFor(() -> {
            shown.clear();
            AppDriver.visibleTexts(details.findViewById(R.id.service_rate_list), shown);
            return name.isShown() && shown.contains("Half-hour walk");
        }, 10000);

        device.tap(details.getString(R.string.service_unlist));
        // button1 is the dialog's positive button, which confirms the unlisting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
        TextView listButton = details.findViewById(R.id.list_button);
        // Once unlisted, the same button switches to the "list" wording.
        device.waitFor(() -> name.isShown() && listButton.getText().toString().equals(details.getString(R.string.service_list)), 10000);
    }

    // ---- setup shared by the tests

    /** The app starts as on the device and the user opens the Profile tab; its buttons work once the profile is in. */
    private void openProfile() {
        device.launch();
        device.waitFor(() -> device.current() instanceof HomeActivity, 15000);
        device.tap("Profile");
        // The profile's buttons work only once the profile has loaded, so the wait is for the
        // add-business entry to become tappable.
        device.waitFor(() -> AppDriver.tappable(device.current(), R.id.add_business_layout), 10000);
    }

    /** As AppDriver.signUp, for an account that gave no phone number. */
    private void signUpWithoutPhone() {
        // The sign-up task reads these static fields, so they must be set before callApi.
        MyApplication.SU_username = "nophone";
        // nanoTime makes each run's email different, so sign-up does not run into an existing
        // account.
        MyApplication.SU_email = "nophone" + System.nanoTime() + "@example.com";
        MyApplication.SU_password = "secret12";
        MyApplication.SU_phone = "";
        MyApplication.selectedCountryID = "9";
        int[] result = {0};
        // The result slot is 0 while pending, 1 on success and -1 on failure; the assert below
        // requires success.
        new AccountSignUpTask2(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi();
        device.waitFor(() -> result[0] != 0, 10000);
        assertEquals(1, result[0]);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The account is marked as logged in and out of guest mode, so launching opens as a
        // signed-in user.
        app.setLogin(true);
        app.setGuestMode(false);
        MyApplication.guest_login = true;
    }

    /** A listing of the signed-up user, made through the app's own create task with what the listing screens collect. */
    private void listService(String name) {
        ServiceLocation place = new ServiceLocation();
        place.setStreet("12 Jalan Ampang");
        place.setState("Kuala Lumpur");
        place.setCountry("Malaysia");
        place.setCountryId(9);
        place.setAddress();
        place.setLatitude(3.139);
        place.setLongitude(101.6869);
        place.setStatus(1);
        ServiceInfo info = new ServiceInfo();
        info.setUserServiceName(name);
        info.setUserServiceDescription("Friendly daily walks for dogs of every size");
        // The description JSON holds one question whose reply equals the plain description set
        // above.
        info.setUserServiceDescriptionJson("{\"biz_titles\":[{\"id\":1,\"content\":\"What do you offer?\",\"reply\":\"Friendly daily walks for dogs of every size\"}]}");
        info.setServices(new ArrayList<>(Arrays.asList("301")));
        info.setServiceLocation(new ArrayList<>(Arrays.asList(place)));
        // An image name is given directly; no upload is made for this listing.
        info.setServiceImage(new ArrayList<>(Arrays.asList("walk.jpg")));
        int[] result = {0};
        new AddMyServiceTask3(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi(JsonUtil.toJson(info));
        // The listing must exist before the profile is opened, or there would be no row to tap.
        device.waitFor(() -> result[0] != 0, 10000);
        assertEquals(1, result[0]);
    }

    // ---- the device's part

    /** The user adds a photo with the camera; the camera's result is handed back to the screen that asked. */
    private void takePhoto(Activity host) {
        host.findViewById(R.id.fab_add).performClick();
        // Item 0 of the add-photo dialog is chosen; the wait below needs the screen it opens to
        // differ from the host.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        device.waitFor(() -> device.current() != host, 5000);
        // Returning with a result delivers the photo to the screen that asked for it.
        device.backTo(host, true);
    }

    /** The user taps the list row showing this text. */
    private void tapRow(String text) {
        List<View> found = new ArrayList<>();
        // The list is cleared and searched again on each poll, so rows seen on an earlier screen
        // are not kept.
        device.waitFor(() -> {
            found.clear();
            rows(device.current().getWindow().getDecorView(), text, found);
            return !found.isEmpty();
        }, 10000);
        View row = found.get(0);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // A short settle lets the click's screen change start before the caller goes on.
        device.settle(100);
    }

    private static void rows(View v, String text, List<View> out) {
        // Hidden views are skipped along with their whole subtree, so text in hidden parts never
        // matches.
        if (v.getVisibility() != View.VISIBLE) return;
        // Editable fields are left out, so typed text equal to a row's label is not taken for the
        // row.
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
            // Only text that sits somewhere under an AdapterView counts as a row; the text view
            // itself is added, and tapRow walks up from it.
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent())
                if (p.getParent() instanceof AdapterView) {
                    out.add(v);
                    break;
                }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), text, out);
    }
}
