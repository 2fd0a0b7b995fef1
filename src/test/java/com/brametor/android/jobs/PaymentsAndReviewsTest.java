/*
 * Robolectric tests that drive the app's hiring, payment, review and Go Pro screens through
 * AppDriver and check what each screen shows. Test data is seeded with the app's own API task
 * classes. Each task's OnApiResult writes into the shared `result` slot, and `await` polls that
 * slot, so only one task may be outstanding at a time. `quotedRequest` must run first in the tests
 * that use it: it fills the two e-mail fields and leaves the customer logged in. The view-finding
 * helpers at the end walk view trees looking for exact text matches.
 */
package com.brametor.android.jobs;

import static com.brametor.android.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.PaymentOptionsActivity;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.AnonymousReviewTask;
import com.brametor.android.task.GetAllJobTask3;
import com.brametor.android.task.GetMyServiceTask2;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.OfferTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.utilities.DbUtils;
import com.molpay.molpayxdk.MOLPayActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Hiring and paying a provider, reviews, and Go Pro. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsAndReviewsTest {
    /**
     * One driver per test instance, since JUnit builds a new instance for each test method; it
     * logs to the standard output captured here.
     */
    private final AppDriver device = new AppDriver(System.out);
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A single-element array, so anonymous task subclasses can write to it: 0 means pending, 1
     * means success and -1 means failure.
     */
    private final int[] result = {0};
    /**
     * Set by quotedRequest; later logIn calls switch between these two accounts.
     */
    private String providerEmail, customerEmail;

    {
        // the phone has a Malaysian SIM, as its location fix is in Kuala Lumpur
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("my");
    }
    /** As AppDriver.waitFor, with the app's clock moved on a further 25 ms at each look (it runs ahead of the real time). */
    private void waitFor(BooleanSupplier done, long millis) {
        // Before each check, idleFor runs every main-looper task due within the next 25 ms of the
        // app's clock, so delayed posts keep firing while the test waits.
        device.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            return done.getAsBoolean();
        }, millis);
    }

    /** As AppDriver.backTo, once the device has had 100 ms to close the finished screens (the payment screens need it). */
    private void back(Activity to, boolean forResult) {
        device.settle(100);
        device.backTo(to, forResult);
    }

    /**
     * Waits up to 10 s for the current task to report, fails with the message if it reported -1,
     * then resets the slot to 0 so the next task starts out pending.
     */
    private void await() {
        waitFor(() -> result[0] != 0, 10000);
        assertEquals("the app's task failed", 1, result[0]);
        result[0] = 0;
    }

    /**
     * Builds a real 8x8 ARGB JPEG at quality 90 for the upload task; an IOException is rethrown
     * unchecked so callers need no throws clause.
     */
    private String photoFile() {
        try {
            File f = File.createTempFile("walk", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A provider lists a dog-walking service, a customer asks for one, the provider quotes 50. */
    private void quotedRequest() {
        providerEmail = device.signUp("walker");
        // Kept in a variable because, once await has passed, its getServiceImage name goes into
        // the service JSON below.
        ImageMultiUploadTask upload = new ImageMultiUploadTask(ctx, false, 1, 1) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Only status 1 counts as success; any other status records -1, and await then
                // fails.
                result[0] = statusCode == 1 ? 1 : -1;
            }
        };
        upload.callApi(photoFile());
        await();
        // The service's id 301 is the same value the request below sends as serviceId, and both
        // use the same Kuala Lumpur coordinates.
        new AddMyServiceTask3(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi("{\"userServiceName\":\"Happy Paws Walks\",\"userServiceDescription\":\"Daily walks\",\"status\":0,"
                + "\"serviceImage\":[\"" + upload.getServiceImage().getImageName() + "\"],\"services\":[{\"id\":301}],\"serviceLocation\":[{\"latitude\":3.139,\"longitude\":101.6869,\"city\":\"Kuala Lumpur\",\"state\":\"Kuala Lumpur\",\"country\":\"Malaysia\","
                + "\"fullAddress\":\"Jalan Ampang, Kuala Lumpur, Malaysia\"}]}");
        await();
        // The request below is sent after the customer's sign-up; the provider is then logged back
        // in to make the quote.
        customerEmail = device.signUp("owner");
        new AddMyRequestTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi("{\"serviceId\":301,\"requestDescription\":\"Walk my beagle\",\"latitude\":3.139,\"longitude\":101.6869,"
                + "\"fullAddress\":\"Kuala Lumpur\",\"budget\":50,\"budgetCurrency\":1,\"countryId\":\"9\"}");
        await();
        device.logIn(providerEmail);
        // Kept in a variable so that its info can be read once await has passed.
        GetAllJobTask3 jobs = new GetAllJobTask3(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        };
        jobs.callApi("all", "1");
        await();
        // Takes the first job in the list as the request just made, and sets it in
        // MyApplication.taskID right before the offer is sent.
        MyApplication.taskID = jobs.info.getItems().get(0).getId();
        // The offer's amount and text ("50", "Two walks a day") reappear in the payment screen's
        // title that hiringIsNotMarkedPaidWhileBillingAnswersUnpaid checks.
        new OfferTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi("50", "Two walks a day", "1");
        await();
        // Leaves the customer logged in, which is the state the callers start from.
        device.logIn(customerEmail);
    }

    /** The customer books the quote; neither MOLPay nor PayPal (nor the web checkout) makes the job hired. */
    @Test
    public void hiringIsNotMarkedPaidWhileBillingAnswersUnpaid() {
        quotedRequest();
        launchHome();
        requestChatFragment2 chat = openRequestChat();
        waitFor(() -> shows(chat, "Book it"), 10000);
        device.tap("Book it");
        // Confirms the hire in the dialog that Book it opens; the cast below fails the test if
        // that choice did not lead to the payment options.
        answer("Hire");
        PaymentOptionsActivity pay = (PaymentOptionsActivity) device.current();
        // The title joins the service name, the currency, the quoted amount and the offer text
        // from quotedRequest.
        assertTrue(shows(pay, "Hire \"Happy Paws Walks\" for USD 50 Two walks a day"));

        device.tap("Pay with MOLPay");
        waitFor(() -> device.current() instanceof MOLPayActivity, 10000);
        // Returns from MOLPay with a result; the options screen must stay open rather than finish.
        back(pay, true);
        assertFalse(pay.isFinishing());

        device.tap("Pay with PayPal");
        Activity paypal = device.current();
        // Read from the PayPalPayment the app passed to PayPal's screen, formatted as "amount
        // currency".
        assertEquals("50 USD", amount(paypal));
        paypalConfirms(paypal);
        back(pay, true);
        // PayPal reports a confirmation, but the app still ends on this dialog, and the options
        // screen stays open.
        waitFor(() -> dialogShows("The payment could not be confirmed"), 10000);
        assertFalse(pay.isFinishing());
        // Finished by hand so that the chat is back on top.
        pay.finish();
        back(chat, true);

        // the chat's payout check opens the web checkout (no screen of the app calls checkPaymentAccount)
        chat.checkPaymentAccount(MyApplication.publicUuid);
        // Gives the payout check time to show its dialog before the option is tapped.
        device.settle(1000);
        device.tap("USD50 | Confirm Hire");
        waitFor(() -> device.current() instanceof MyWebViewActivity, 10000);
        WebView page = device.current().findViewById(R.id.web_view);
        // The web view must have loaded the checkout's "/payin/AP-" page.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/payin/AP-"));

        requestChatFragment2 again = openRequestChat();
        waitFor(() -> shows(again, "Book it"), 10000);
        // After all three routes the job is still not hired: the chat offers Book it again and
        // shows no completion button.
        assertFalse(shows(again, "Mark job complete"));
    }

    /** The Pro offer is paid for with MOLPay, then PayPal; billing answers unpaid and the user stays without Pro. */
    @Test
    public void goProStaysUnpaid() {
        device.signUp("hopeful");
        launchHome();
        device.tap("Profile");
        // The Profile tab is taken as loaded once "Why Pro" appears; only then is Pro tapped.
        waitFor(() -> shows(device.current(), "Why Pro"), 10000);
        device.tap("Pro");
        RapidProActivity3 offer = (RapidProActivity3) device.current();
        waitFor(() -> shows(offer, "MYR 10"), 10000);
        assertTrue(shows(offer, "List more services and get featured for 1 month"));
        device.tap("MYR 10");
        // Accepts the terms dialog that follows the choice of price.
        answer("I agree");
        PaymentOptionsActivity pay = (PaymentOptionsActivity) device.current();
        device.tap("Pay with MOLPay");
        waitFor(() -> device.current() instanceof MOLPayActivity, 10000);
        back(pay, true);
        device.tap("Pay with PayPal");
        assertEquals("10 MYR", amount(device.current()));
        paypalConfirms(device.current());
        back(pay, true);
        // This wait is longer (15 s) than the others, for the billing check after PayPal returns.
        waitFor(() -> dialogShows("The payment failed."), 15000);
        assertFalse(pay.isFinishing());
        // The locally stored Pro flag must not be "1".
        assertNotEquals("1", new DbUtils().getProVerified());
    }

    /** After a job is done both sides rate each other, the customer reviews the business, its owner replies and reports. */
    @Test
    public void reviewsAfterAJob() {
        quotedRequest();
        Activity home = launchHome();
        // The request-side thread is chosen before hire(), which reads
        // MyApplication.selectedResponseID.
        device.firstInboxThread(true);
        hire();
        requestChatFragment2 chat = openRequestChat();
        waitFor(() -> shows(chat, "Mark job complete"), 10000);
        device.tap("Mark job complete");
        // Confirms completion in the dialog; the chat then offers a review.
        answer("Yes");
        waitFor(() -> shows(chat, "Write a review"), 10000);
        device.tap("Write a review");
        device.type(R.id.applicant_review, "On time and gentle");
        device.tap("Submit");
        // Submitting returns to Home.
        waitFor(() -> device.current() instanceof HomeActivity, 10000);

        // the business page, from the chat's provider name; an anonymous review of it
        requestChatFragment2 again = openRequestChat();
        // The chat shows the provider by the name given at sign-up, and tapping it opens the
        // business page.
        waitFor(() -> shows(again, "walker"), 10000);
        device.tap("walker");
        // The business page counts the customer's review from above.
        waitFor(() -> shows(device.current(), "1 review"), 10000);
        device.tap("Read reviews");
        Activity reviews = device.current();
        waitFor(() -> shows(reviews, "On time and gentle"), 10000);
        device.tap("Write a review");
        device.type(R.id.applicant_review, "Lovely walks");
        device.tap("Submit");
        // The review screen finishes after Submit, and back returns to the list without a result.
        waitFor(() -> device.current().isFinishing(), 10000);
        back(reviews, false);
        waitFor(() -> shows(reviews, "Lovely walks"), 10000);

        // the provider rates the customer, then answers the reviews of the business
        device.logIn(providerEmail);
        // A fresh launch gives a new Home, so the variable is replaced.
        home = launchHome();
        taskChatFragment2 job = openJobChat();
        waitFor(() -> shows(job, "Write a review"), 10000);
        device.tap("Write a review");
        device.type(R.id.applicant_review, "Friendly owner, happy beagle");
        device.tap("Submit");
        waitFor(() -> device.current().isFinishing(), 10000);
        // Back from the review screen to the job chat, then the chat is closed and Home is
        // reached.
        back(job, false);
        job.onBackPressed();
        back(home, false);
        device.tap("Profile");
        // The business list is looked up on home, which is where the Profile tab is shown.
        ListView mine = home.findViewById(R.id.business_list);
        waitFor(() -> row(mine, "Happy Paws Walks") != null, 10000);
        tapRow(mine, "Happy Paws Walks");
        TextView count = device.current().findViewById(R.id.review_txt);
        // Two reviews by now: the customer's and the anonymous one.
        waitFor(() -> "2".contentEquals(count.getText()), 10000);
        count.performClick();
        device.settle(300);
        Activity biz = device.current();
        waitFor(() -> shows(biz, "Lovely walks"), 10000);
        ListView list = biz.findViewById(R.id.reviewList);
        // The row's reply button opens a dialog with both Reply and Report.
        row(list, "Lovely walks").findViewById(R.id.reply_btn).performClick();
        answer("Reply");
        device.type(R.id.edit_comment, "Thank you, see you soon");
        biz.findViewById(R.id.btnSendComment).performClick();
        waitFor(() -> shows(biz, "Thank you, see you soon"), 10000);
        row(list, "Lovely walks").findViewById(R.id.reply_btn).performClick();
        answer("Report");
        // The report needs a second confirmation before the dialog that says it was sent.
        answer("Yes");
        waitFor(() -> dialogShows("Your report has been sent."), 10000);

        // the customer finds the provider's review among the reviews about them
        device.logIn(customerEmail);
        launchHome();
        device.tap("Profile");
        device.tap("Reviews");
        // The provider's review of the customer is listed on the customer's own Reviews screen.
        waitFor(() -> shows(device.current(), "Friendly owner, happy beagle"), 10000);
    }

    /** A business with eleven reviews: its owner's list of them shows the eleventh (page 2) at the end. */
    @Test
    public void aBusinessesReviewsPageOnAtTheEnd() {
        quotedRequest();
        device.logIn(providerEmail);
        // Run as the provider, so the returned list holds the provider's service, whose id the
        // reviews target.
        GetMyServiceTask2 services = new GetMyServiceTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        };
        services.callApi();
        await();
        device.logIn(customerEmail);
        // Eleven reviews with rating "5", posted one after another, since each await must pass
        // before the next task starts.
        for (int i = 1; i <= 11; i++) {
            new AnonymousReviewTask(ctx, false) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    result[0] = statusCode == 1 ? 1 : -1;
                }
            }.callApi(String.valueOf(services.info.getServices().get(0).getId()), "Lovely walk " + i, "5");
            await();
        }

        device.logIn(providerEmail);
        MyApplication.fromProfile = false; // as in a freshly started app (another test may leave its profile's reviews open)
        Activity home = launchHome();
        device.tap("Profile");
        ListView mine = home.findViewById(R.id.business_list);
        waitFor(() -> row(mine, "Happy Paws Walks") != null, 10000);
        tapRow(mine, "Happy Paws Walks");
        TextView count = device.current().findViewById(R.id.review_txt);
        // The count must reach 11 before the list is opened.
        waitFor(() -> "11".contentEquals(count.getText()), 10000);
        count.performClick();
        device.settle(300);
        ListView list = device.current().findViewById(R.id.reviewList);
        // "Lovely walk 11" is on the first load; find matches whole text, so "Lovely walk 1"
        // matches neither 10 nor 11.
        waitFor(() -> row(list, "Lovely walk 11") != null, 10000);
        waitFor(() -> {
            // Each poll scrolls by one list height, so reaching the end can load the next page.
            list.scrollListBy(list.getHeight()); // the user scrolls down, to the end
            return row(list, "Lovely walk 1") != null;
        }, 10000);
    }

    /** The row of the list showing this text, or null. */
    private static View row(ListView list, String text) {
        // Climbs from the matching text view to the list's direct child; the result is null when
        // no visible row has that text.
        View v = find(list, text);
        while (v != null && v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    private void tapRow(ListView list, String text) {
        View r = row(list, text);
        // Clicks with the row's adapter position and item id 0, then lets the screen react.
        list.performItemClick(r, list.getPositionForView(r), 0);
        device.settle(300);
    }

    /**
     * Test-only: billing answers unpaid, so this test marks the job's payment confirmed in the backend
     * replacement's state; then the chat's own hire call (status 3) goes through.
     */
    private void hire() {
        try {
            // Reaches the store's private responses map, keyed by the Long response id, and sets
            // "paid" on that response's Jackson node; any reflection error fails the test.
            Object store = AppDriver.store();
            java.lang.reflect.Field f = store.getClass().getDeclaredField("responses");
            f.setAccessible(true);
            ((com.fasterxml.jackson.databind.node.ObjectNode) ((java.util.Map<?, ?>) f.get(store))
                    .get(Long.parseLong(MyApplication.selectedResponseID))).put("paid", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        new PutOfferTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi(3);
        await();
    }

    private taskChatFragment2 openJobChat() {
        // false picks the job-side thread, as opposed to openRequestChat's true.
        device.firstInboxThread(false);
        return (taskChatFragment2) device.open(new Intent(ctx, taskChatFragment2.class));
    }

    private requestChatFragment2 openRequestChat() {
        device.firstInboxThread(true);
        return (requestChatFragment2) device.open(new Intent(ctx, requestChatFragment2.class));
    }

    private Activity launchHome() {
        device.launch();
        // Start-up gets 15 s, longer than the other waits.
        waitFor(() -> device.current() instanceof HomeActivity, 15000);
        return device.current();
    }
    /** Test-only: PayPal's screen answers as if the payment had gone through. */
    private static void paypalConfirms(Activity paypal) {
        try {
            // Both constructors are non-public and are opened through reflection.
            Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
            Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
            proof.setAccessible(true);
            confirmation.setAccessible(true);
            // The confirmation wraps the same PayPalPayment the screen was started with.
            PayPalPayment payment = paypal.getIntent().getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
            PaymentConfirmation c = confirmation.newInstance("live", payment, proof.newInstance("approved", "PAY-TEST", "2026-01-01T00:00:00Z", "sale", "TX-TEST"));
            // RESULT_OK with the confirmation, then finish, so the caller receives it when back()
            // runs.
            paypal.setResult(Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, c));
            paypal.finish();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String amount(Activity paypal) {
        // optString gives "" for a missing key, so a missing field shows up in the compared string
        // instead of throwing.
        JSONObject p = ((PayPalPayment) paypal.getIntent().getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject();
        return p.optString("amount") + " " + p.optString("currency_code");
    }

    private static boolean dialogShows(String text) {
        List<String> texts = new ArrayList<>();
        // Collects the visible texts of the latest dialog and matches by substring, unlike find's
        // whole-text match.
        AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.stream().anyMatch(t -> t.contains(text));
    }

    /** The user taps this button or list item of the dialog in front. */
    private void answer(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // An AlertDialog built from items is answered by the index of the item with that text;
        // otherwise the view with that exact text is clicked.
        ListView items = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : null;
        if (items != null) {
            int i = 0;
            while (!text.contentEquals((CharSequence) items.getAdapter().getItem(i))) i++;
            items.performItemClick(null, i, 0);
        } else {
            find(d.getWindow().getDecorView(), text).performClick();
        }
        // 500 ms for the next screen or dialog to open.
        device.settle(500);
    }

    private static View find(View v, String text) {
        // Depth-first and parent before children, returning the first TextView whose characters
        // equal the text exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

}
