/*
 * Robolectric tests of the chat between a provider and a customer about one request.
 * matchProviderAndCustomer sets up the pair through the app's task classes: the provider uploads a
 * photo and lists a service, then the customer posts a request for the same service at the same
 * spot. Every task reports its status into the shared outcome array, which await() resets, polls
 * and asserts to be 1, so task calls run one after another. Each test then logs in as one side,
 * launches Home, opens the first inbox thread's chat activity, and drives its buttons and dialogs.
 * It checks what the chat shows and what the message tables store.
 */
package com.brametor.android.jobs;

import static com.brametor.android.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.PaymentOptionsActivity;
import com.brametor.android.Activities.PreviewActivity;
import com.brametor.android.Activities.TaskOfferActivity;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.model.addServiceRequest.RequestInfo;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.OfferTask2;
import com.brametor.android.utilities.JsonUtil;
import com.desmond.squarecamera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** The requester's and the provider's chat about one request, opened from Home as the inbox opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final AppDriver device = new AppDriver(System.out);
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every task callback writes here; 0 means no result yet.
     */
    private final int[] outcome = {0};
    /**
     * These are the values signUp returns, used later to log back in as each side.
     */
    private String provider, customer;

    @Test
    public void providerShowsInterestQuotesAndDeclines() {
        matchProviderAndCustomer();
        // The customer signed up last and is logged in, so the test switches to the provider here.
        device.logIn(provider);
        start();
        taskChatFragment2 chat = openJobChat();
        device.waitFor(() -> shows(chat, app.getString(R.string.interest_button)), 15000);
        // Showing interest replaces that button with give-quote and enables the text input and
        // photo button again.
        device.tap(app.getString(R.string.interest_button));
        device.waitFor(() -> shows(chat, app.getString(R.string.give_quote)), 15000);
        assertTrue(chat.findViewById(R.id.txtInputMessageChat).isEnabled()); // the provider can write again
        assertTrue(chat.findViewById(R.id.chat_upload_photo).isEnabled());

        device.tap(app.getString(R.string.give_quote));
        // The quote screen opens at once, but it shows USD only after it has loaded.
        assertTrue(device.current() instanceof TaskOfferActivity);
        device.waitFor(() -> shows(device.current(), "USD"), 15000);
        device.type(R.id.txt_price, "45");
        device.type(R.id.price_desc, "Full bath and trim");
        device.tap("Send offer");
        device.waitFor(() -> device.current().isFinishing(), 15000);
        device.backTo(chat, false);
        // Once the offer is sent, the chat offers to edit the quote and shows it as a quote
        // message.
        device.waitFor(() -> shows(chat, app.getString(R.string.edit_quote)) && shows(chat, "Quote: Full bath and trim"), 15000);

        // A decline that the user confirms ends on Home.
        device.tap(app.getString(R.string.decline_job));
        answer(app.getString(R.string.yes));
        device.waitFor(() -> device.current() instanceof HomeActivity, 15000);
    }

    @Test
    public void requesterReadsSendsTextAndPhotoHiresAndCloses() {
        matchProviderAndCustomer();
        offer(provider, "0", "", ""); // the provider shows interest
        // before any quote, Book it offers to ask the provider for one
        start();
        requestChatFragment2 unquoted = openRequestChat();
        // The thread id is captured after the chat opens, so the table checks below look up this
        // thread.
        String thread = MyApplication.selectedResponseID;
        device.waitFor(() -> shows(unquoted, app.getString(R.string.book_it)), 15000);
        device.tap(app.getString(R.string.book_it));
        answer(app.getString(R.string.ask_now));
        // The quote request counts as sent once no pending message is left for the thread and the
        // tables hold the send-me-a-quote text.
        device.waitFor(() -> MessagesPendingTable.getPendingMessages(thread).isEmpty() && stored(thread, app.getString(R.string.send_me_quote)), 15000);
        // This chat is finished so that a fresh one, opened after the offer, loads the quote.
        unquoted.finish();

        // This time it is a real offer: amount 45, a description, and currency "1", which the chat
        // shows as a quote and the payment screen as USD 45.
        offer(provider, "45", "Full bath and trim", "1");
        start();
        requestChatFragment2 chat = openRequestChat();
        device.waitFor(() -> shows(chat, "Quote: Full bath and trim") && shows(chat, app.getString(R.string.book_it)), 15000);

        device.type(R.id.txtInputMessageChat, "Is Saturday fine?");
        chat.findViewById(R.id.btnSendMessage).performClick();
        device.waitFor(() -> MessagesPendingTable.getPendingMessages(thread).isEmpty() && stored(thread, "Is Saturday fine?"), 15000);

        // With the input empty, the send button opens the photo choices instead.
        chat.findViewById(R.id.btnSendMessage).performClick();
        answer(app.getString(R.string.take_photo));
        assertTrue(device.current() instanceof CameraActivity);
        device.backTo(chat, true);
        // After the camera, the preview is in front, and its action button sends the photo.
        assertTrue(device.current() instanceof PreviewActivity);
        device.current().findViewById(R.id.fab).performClick();
        device.waitFor(() -> device.current().isFinishing(), 15000);
        device.backTo(chat, true);
        // The photo message is matched by its content type, "image".
        device.waitFor(() -> MessagesPendingTable.getPendingMessages(thread).isEmpty() && stored(thread, "image"), 15000);

        // Once there is a quote, Book it offers to hire, and the payment options show the quoted
        // price.
        device.tap(app.getString(R.string.book_it));
        answer(app.getString(R.string.hire));
        assertTrue(device.current() instanceof PaymentOptionsActivity && shows(device.current(), "USD 45"));
        device.current().onBackPressed();
        device.backTo(chat, true);

        // A close that the user confirms ends on Home.
        device.tap(app.getString(R.string.close_job));
        answer(app.getString(R.string.yes));
        device.waitFor(() -> device.current() instanceof HomeActivity, 15000);

        // Reopened, the thread shows its history from the chat tables.
        requestChatFragment2 again = openRequestChat();
        device.waitFor(() -> shows(again, "Is Saturday fine?"), 15000);
    }

    /** A provider lists a service here, then a customer asks for it nearby: the backend matches them into one thread. */
    private void matchProviderAndCustomer() {
        provider = device.signUp("provider");
        ServiceInfo service = new ServiceInfo();
        service.setUserServiceName("Gentle Grooming");
        service.setServices(new ArrayList<>(Collections.singletonList("101")));
        ServiceLocation here = new ServiceLocation();
        // The service and the request use the same coordinates, so the backend can match them as
        // nearby.
        here.setLatitude(3.139);
        here.setLongitude(101.6869);
        service.setServiceLocation(new ArrayList<>(Collections.singletonList(here)));
        File photo = new File(app.getCacheDir(), "shop.png");
        try {
            // The bytes decoded from the Base64 string are written to the cache directory as
            // shop.png and uploaded as the listing photo.
            Files.write(photo.toPath(), Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNI2f8fAAOtAiPOzYmeAAAAAElFTkSuQmCC"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The upload must finish first, because the listing names the uploaded image.
        ImageMultiUploadTask upload = new ImageMultiUploadTask(app, false, 1, 1) {
            @Override
            public void OnApiResult(int code, int result, String msg) {
                outcome[0] = result;
            }
        };
        upload.callApi(photo.getPath());
        await();
        service.setServiceImage(new ArrayList<>(Collections.singletonList(upload.image.getImageName())));
        new AddMyServiceTask3(app, false) {
            @Override
            public void OnApiResult(int code, int result, String msg) {
                outcome[0] = result;
            }
        }.callApi(JsonUtil.toJson(service));
        await();
        // The customer's sign-up leaves them logged in for posting the request.
        customer = device.signUp("customer");
        RequestInfo request = new RequestInfo();
        request.setServiceId("101");
        request.setRequestDescription("A bath for a small dog");
        request.setLatitude(3.139);
        request.setLongitude(101.6869);
        request.setBudgetCurrency(1);
        new AddMyRequestTask2(app, false) {
            @Override
            public void OnApiResult(int code, int result, String msg) {
                outcome[0] = result;
            }
        }.callApi(JsonUtil.toJson(request));
        await();
    }

    /** The provider makes this offer on the first thread of their jobs inbox, then the customer logs back in. */
    private void offer(String email, String... amountDescriptionCurrency) {
        // The varargs pass to the task unchanged: amount, description and currency, in that order.
        device.logIn(email);
        device.firstInboxThread(false);
        new OfferTask2(app, false) {
            @Override
            public void OnApiResult(int code, int result, String msg) {
                outcome[0] = result;
            }
        }.callApi(amountDescriptionCurrency);
        await();
        device.logIn(customer);
    }

    /** The app starts from its launcher, logged in: Home. */
    private void start() {
        device.launch();
        device.waitFor(() -> device.current() instanceof HomeActivity, 15000);
    }

    private taskChatFragment2 openJobChat() {
        // The inbox selection is made first, then the chat activity is opened directly with an
        // intent.
        device.firstInboxThread(false);
        taskChatFragment2 chat = (taskChatFragment2) device.open(new Intent(app, taskChatFragment2.class));
        device.settle(1000); // the user looks at it for a second (its delayed start runs)
        return chat;
    }

    private requestChatFragment2 openRequestChat() {
        device.firstInboxThread(true);
        // The same steps as openJobChat, with true passed to firstInboxThread for the requester's
        // side.
        requestChatFragment2 chat = (requestChatFragment2) device.open(new Intent(app, requestChatFragment2.class));
        device.settle(1000);
        return chat;
    }

    /** The user taps this button or list row on the dialog in front. */
    private void answer(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // An item in a list dialog is clicked through performItemClick with a freshly built row
        // view, and every position whose string form matches is clicked.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getCount(); i++)
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        } else {
            v.performClick();
        }
        device.settle(300);
    }

    /** The view showing this text, or the list holding it as a row. */
    private static View find(View v, String text) {
        // Searches depth-first. A TextView whose text is exactly this one is returned, a ListView
        // with an item whose string form equals it is returned as the list, and the result is null
        // if nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ListView && ((ListView) v).getAdapter() != null)
            for (int i = 0; i < ((ListView) v).getCount(); i++)
                if (text.equals(String.valueOf(((ListView) v).getItemAtPosition(i)))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The chat tables hold a message of this thread with this content or type. */
    private static boolean stored(String thread, String contentOrType) {
        // True when any message of the thread has this as its content or its content type. For
        // example, "image" matches a photo by its type.
        for (MessageTable m : MessageTable.getMessages(thread))
            if (contentOrType.equals(m.getContent()) || contentOrType.equals(m.getContentType())) return true;
        return false;
    }

    private void await() {
        // Resets the status before waiting so the wait ends only on a fresh callback result, then
        // requires that result to be 1.
        outcome[0] = 0;
        device.waitFor(() -> outcome[0] != 0, 15000);
        assertEquals(1, outcome[0]);
    }
}
