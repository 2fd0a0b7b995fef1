/*
 * Drives the account screens end to end through AppDriver against the loopback backend
 * replacement: sign-up, the email, phone, Facebook and Google logins, and password resets. Most
 * tests start as a guest, tap visible text and type into fields by id. They then check the dialog
 * shown, the screen in front, the app's login flag and the account DbUtils reads back. Accounts
 * the app has never seen are posted straight to the backend by existingAccount. alertAfter and
 * pick add the waits the driver has no helper for.
 */
package com.brametor.android.jobs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brametor.android.Activities.CountrySelectActivity;
import com.brametor.android.Activities.DialogActivities.PasswordDialogActivity;
import com.brametor.android.Activities.EmailActivity;
import com.brametor.android.Activities.ForgotPasswordEmailActivity;
import com.brametor.android.Activities.GoogleSignInActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.LoginActivity;
import com.brametor.android.Activities.LoginWithPhoneActivity;
import com.brametor.android.Activities.LoginWithPhoneRegisterActivity;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.SignUpLoginActivity;
import com.brametor.android.Activities.SignupActivity;
import com.brametor.android.Activities.SliderActivity;
import com.brametor.android.AppDriver;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.utilities.DbUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sign up, the logins (email, phone, Facebook, Google), password reset; and the session rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver with permissions
     * granted and a location fix. The backend is started only once, for the whole run.
     */
    private final AppDriver device = new AppDriver(System.out);
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** An account someone made earlier on another phone: email, password secret12, a phone number in the US (id 17). */
    private static JSONObject existingAccount(String name) throws Exception {
        return existingAccount(name, "example.com");
    }

    private static JSONObject existingAccount(String name, String domain) throws Exception {
        // The nanoTime suffix keeps emails and phone numbers unique across tests that share the
        // one backend. For non-negative n the number lies between 200000000 and 899999999.
        long n = System.nanoTime();
        JSONObject in = new JSONObject().put("username", name).put("email", name.toLowerCase() + n + "@" + domain)
                .put("password", "secret12").put("mobileCountryId", "17").put("mobileNum", String.valueOf(200000000L + n % 700000000L));
        // The account is posted straight to the backend, so the app has no local row or session
        // for it.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.backend() + "/v4/account").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new JSONObject().put("accountInfo", in).toString().getBytes(UTF_8));
        // Reading the reply sends the request; an error status makes getInputStream throw and
        // fails the test. The result is the posted fields plus the id the backend gave, which
        // tests compare with DbUtils.getUuid.
        return in.put("id", new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getJSONObject("accountInfo").getString("id"));
    }

    private void startAsGuest() {
        device.launch();
        // The intro may come only after other launch steps, so the test waits for it instead of
        // asserting at once.
        device.waitFor(() -> device.current() instanceof SliderActivity, 30000);
        device.tap("Find help");
        device.waitFor(() -> device.current() instanceof SignUpLoginActivity, 15000);
    }

    private void openEmailLogin() {
        device.tap("Log in");
        // tap already settles long enough for the next screen to open, so the check can follow
        // right away.
        assertTrue(device.current() instanceof GoogleSignInActivity);
        device.tap("Continue with email");
        assertTrue(device.current() instanceof LoginActivity);
    }

    private void landOnHome() {
        device.waitFor(() -> device.current() instanceof HomeActivity, 30000);
        // Reaching the home screen is not enough; the app must also have marked itself logged in.
        assertTrue(app.getLogin());
    }

    /** The message dialog the app shows after the user's action. */
    private AlertDialog alertAfter(Runnable action) {
        // Remembering the previous dialog keeps an earlier, still-latest dialog from being taken
        // as the reply.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        device.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog too, so the spinner shown during the request is
            // skipped and the wait goes on for the message.
            return d != null && d != before && !(d instanceof ProgressDialog);
        }, 15000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** The user picks an item on the list screen, which closes; the screen beneath comes back to the front. */
    private void pick(String item) {
        ListView list = device.current().findViewById(R.id.mylist);
        int i = 0;
        while (!item.equals(list.getItemAtPosition(i).toString())) i++;
        // The position doubles as the id, and no row view is needed for the click to reach the
        // list's listener.
        list.performItemClick(null, i, i);
        device.waitFor(() -> device.current().isFinishing(), 5000);
        device.settle(50);
        // settle only destroys finished screens. Dropping them from the stack makes the screen
        // beneath current() again.
        device.screens.removeIf(Activity::isFinishing);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming mimics its return to the front, so anything it reads on
        // resume, such as the chosen country, is shown.
        system.callActivityOnPause(device.current());
        system.callActivityOnResume(device.current());
    }

    @Test
    public void signUpWithEmailPicksACountryAndLandsOnHome() {
        startAsGuest();
        device.tap("Sign up with email");
        assertTrue(device.current() instanceof SignupActivity);
        device.type(R.id.txt_username, "Nadia");
        device.type(R.id.txt_email, "nadia" + System.nanoTime() + "@example.com");
        device.type(R.id.txt_password, "secret12");
        // The phone number is up to nine digits taken from the clock, so it is fresh in every run.
        device.type(R.id.txt_phone, String.valueOf(System.nanoTime() % 1000000000L));
        device.current().findViewById(R.id.txt_country).performClick();
        device.settle(300);
        assertTrue(device.current() instanceof CountrySelectActivity);
        pick("Malaysia");
        // The country field shows the picked country's code and dial prefix.
        assertEquals("MY +60", ((TextView) device.current().findViewById(R.id.txt_country)).getText().toString());
        device.tap("Sign up");
        landOnHome();
        assertEquals("Nadia", DbUtils.getUsername());
        // The pick is stored as the country id, "9" here, not as the name.
        assertEquals("9", new DbUtils().getMobileCountryId());
    }

    @Test
    public void signUpWithATakenEmailOffersAPasswordReset() throws Exception {
        JSONObject account = existingAccount("Zara");
        startAsGuest();
        device.tap("Sign up with email");
        device.type(R.id.txt_username, "Zara");
        device.type(R.id.txt_email, account.getString("email"));
        device.type(R.id.txt_password, "secret12");
        device.type(R.id.txt_phone, String.valueOf(System.nanoTime() % 1000000000L));
        // A taken email brings an alert whose positive button offers a reset.
        AlertDialog taken = alertAfter(() -> device.tap("Sign up"));
        assertTrue(message(taken), message(taken).startsWith("An account with this email already exists."));
        // That button sends the reset mail, and the app answers with a second alert.
        AlertDialog reset = alertAfter(() -> taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(app.getString(R.string.password_reset_success), message(reset));
        // Asking for a reset does not sign the user in.
        assertFalse(app.getLogin());
    }

    @Test
    public void logInWithEmailRefusesAWrongPasswordAndAnUnknownEmail() throws Exception {
        JSONObject account = existingAccount("Lena");
        startAsGuest();
        openEmailLogin();
        device.type(R.id.loginEmail, account.getString("email"));
        device.type(R.id.loginPass, "wrong-one");
        AlertDialog wrong = alertAfter(() -> device.tap("Log in"));
        assertEquals("The password is not correct.", message(wrong));
        // After a wrong password the alert's positive button offers sign-up.
        assertEquals("Sign up", wrong.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Closes the alert as the user would before trying again.
        wrong.dismiss();

        // The password field still holds the wrong one; an unknown email must be reported first.
        device.type(R.id.loginEmail, "nobody" + System.nanoTime() + "@example.com");
        AlertDialog unknown = alertAfter(() -> device.tap("Log in"));
        assertTrue(message(unknown), message(unknown).startsWith("There is no account for nobody"));
        unknown.dismiss();
        assertFalse(app.getLogin());
        // Both refusals leave the user on the login screen.
        assertTrue(device.current() instanceof LoginActivity);

        device.type(R.id.loginEmail, account.getString("email"));
        device.type(R.id.loginPass, "secret12");
        device.tap("Log in");
        landOnHome();
        // The session belongs to the account the backend made, not a new one.
        assertEquals(account.getString("id"), DbUtils.getUuid());
        assertEquals("Lena", DbUtils.getUsername());
    }

    /** An address with a plus and a hyphenated domain, as sign-up takes, logs in too. */
    @Test
    public void logInWithEmailTakesAPlusAndAHyphenatedDomain() throws Exception {
        // Here the email becomes "nadia+pets<n>@pet-mail.example.com".
        JSONObject account = existingAccount("Nadia+pets", "pet-mail.example.com");
        startAsGuest();
        openEmailLogin();
        device.type(R.id.loginEmail, account.getString("email"));
        device.type(R.id.loginPass, "secret12");
        device.tap("Log in");
        landOnHome();
    }

    @Test
    public void aRefusedSessionEndsAtTheStartAndTheSignUpCredentialsLogBackIn() {
        String email = device.signUp("Ravi");
        String uuid = DbUtils.getUuid();
        // Overwriting the stored token in account row 1 makes the next signed-in call, the profile
        // read below, come back refused.
        AccountTable row = AccountTable.getRowById(1L);
        row.token = "expired";
        row.save();
        new GetProfileInfoTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int apiStatus, String msg) {
            }
        }.callApi();
        device.waitFor(() -> device.current() instanceof SliderActivity, 30000);
        assertFalse(app.getLogin());
        // The refusal clears the stored account id as well as the login flag.
        assertEquals("", DbUtils.getUuid());

        device.tap("Find help");
        openEmailLogin();
        device.type(R.id.loginEmail, email);
        device.type(R.id.loginPass, "secret12");
        device.tap("Log in");
        landOnHome();
        // Logging back in restores the same account id.
        assertEquals(uuid, DbUtils.getUuid());
    }

    @Test
    public void phoneNumberNewToTheAppSignsUpWithEmailAndPassword() {
        startAsGuest();
        device.tap("Continue with phone number");
        assertTrue(device.current() instanceof LoginWithPhoneActivity);
        // The number is drawn from the clock so that the backend does not know it and the register
        // screen opens.
        String number = String.valueOf(300000000L + System.nanoTime() % 600000000L);
        device.type(R.id.txt_phone, number);
        device.tap("Continue");
        device.waitFor(() -> device.current() instanceof LoginWithPhoneRegisterActivity, 15000);
        // The register screen shows the number with the +1 dial prefix.
        assertEquals("+1" + number, ((TextView) device.current().findViewById(R.id.txt_phone_num)).getText().toString());
        device.type(R.id.loginEmail, "phone" + System.nanoTime() + "@example.com");
        device.type(R.id.loginPass, "secret12");
        device.tap("Complete");
        landOnHome();
        // The number is stored without its prefix.
        assertEquals(number, new DbUtils().getMobileNum());
    }

    @Test
    public void knownPhoneNumberAsksForThePassword() throws Exception {
        JSONObject account = existingAccount("Omar");
        startAsGuest();
        device.tap("Continue with phone number");
        // The number is typed with a leading 0, and the test still expects the app to find the
        // account.
        device.type(R.id.txt_phone, "0" + account.getString("mobileNum"));
        device.tap("Continue");
        device.waitFor(() -> device.current() instanceof PasswordDialogActivity, 15000);
        // The password screen greets the account it found by name.
        assertEquals("Omar", ((TextView) device.current().findViewById(R.id.username)).getText().toString());
        device.type(R.id.loginPass, "wrong-one");
        AlertDialog wrong = alertAfter(() -> device.tap("Log in"));
        assertEquals("The password is not correct.", message(wrong));
        // A wrong password keeps the user on the password screen.
        assertTrue(device.current() instanceof PasswordDialogActivity);
        wrong.dismiss();
        device.type(R.id.loginPass, "secret12");
        device.tap("Log in");
        landOnHome();
        assertEquals(account.getString("id"), DbUtils.getUuid());
    }

    @Test
    public void facebookAccountWithoutEmailIsAskedForOne() throws Exception {
        startAsGuest();
        // The Facebook SDK's part: its Graph "me" reply, handed to the hub as the SDK's callback would.
        String fbId = String.valueOf(System.nanoTime());
        // The reply has no "email" key, which is what sends the app to ask for one.
        JSONObject me = new JSONObject().put("id", fbId).put("first_name", "Ama").put("last_name", "Owusu").put("name", "Ama Owusu")
                .put("gender", "female").put("link", "https://www.facebook.com/" + fbId).put("locale", "en_US").put("timezone", 8)
                .put("updated_time", "2020-01-01T00:00:00+0000").put("verified", true);
        ((SignUpLoginActivity) device.current()).task_perform_when_success(me);
        device.waitFor(() -> device.current() instanceof EmailActivity, 15000);
        String email = "ama" + fbId + "@example.com";
        device.type(R.id.email_input, email);
        device.tap("Add email");
        landOnHome();
        // The username comes from the reply's "name" field.
        assertEquals("Ama Owusu", DbUtils.getUsername());
        assertEquals(email, new DbUtils().getEmail());
    }

    @Test
    public void googleSignInLogsIn() throws Exception {
        startAsGuest();
        SignUpLoginActivity hub = (SignUpLoginActivity) device.current();
        device.tap("Continue with Google");
        // The intent the hub started for a result is taken from the queue, so the reply can be
        // matched to it.
        Intent signIn = shadowOf(hub).getNextStartedActivityForResult().intent;
        // Google's sign-in screen answers with the account the user chose.
        String id = String.valueOf(System.nanoTime());
        GoogleSignInAccount chosen = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("email", "kofi" + id + "@example.com")
                .put("displayName", "Kofi Mensah").put("expirationTime", 4102444800L).put("obfuscatedIdentifier", id)
                .put("grantedScopes", new org.json.JSONArray().put("email").put("profile")).toString());
        // Delivering the result under these two extra keys reaches the hub's result handler as a
        // finished sign-in.
        shadowOf(hub).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", chosen).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        landOnHome();
        assertEquals("Kofi Mensah", DbUtils.getUsername());
    }

    @Test
    public void forgotPasswordSendsAResetMail() throws Exception {
        JSONObject account = existingAccount("Mira");
        startAsGuest();
        openEmailLogin();
        device.tap("Forgot password?");
        assertTrue(device.current() instanceof ForgotPasswordEmailActivity);
        device.type(R.id.txt_email, account.getString("email"));
        device.tap("Send");
        // After sending, the screen closes itself and confirms with a toast.
        device.waitFor(() -> device.current().isFinishing(), 10000);
        assertEquals("Please check your email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsResetPasswordSendsAResetMail() {
        // signUp logs in through the app's tasks without any screen. launch then starts the app
        // already logged in, so it goes to the home screen.
        device.signUp("Tomas");
        device.launch();
        landOnHome();
        device.tap("Profile");
        device.waitFor(() -> AppDriver.shows(device.current(), "Tomas"), 15000); // the profile has loaded the account
        // The settings control is found and clicked by its id rather than by any text it shows.
        device.current().findViewById(R.id.setting).performClick();
        device.waitFor(() -> device.current() instanceof SettingActivity, 15000);
        AlertDialog sent = alertAfter(() -> device.tap("Reset password"));
        // The reset request ends in an alert confirming the mail was sent.
        assertEquals(app.getString(R.string.password_reset_email_sent), message(sent));
    }
}
