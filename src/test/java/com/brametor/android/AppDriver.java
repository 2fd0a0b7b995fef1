package com.brametor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Plays the device for the app under Robolectric: starts the backend replacement on loopback and
 * points the app at it, launches the manifest's launcher intent, opens each screen the app starts,
 * runs the services it starts, and gives a location fix. It never does the app's own work.
 */
public final class AppDriver {
    private static BackendServer server;
    private final PrintStream log;
    public final List<Activity> screens = new ArrayList<>();
    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    public AppDriver(PrintStream log) {
        this.log = log;
        backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.139);
        fix.setLongitude(101.6869);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** The backend replacement, started once for the whole run; the one setting points the app at it. */
    public static String backend() {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty(MyApplication.BACKEND_PROPERTY, server.url());
        }
        return server.url();
    }

    /** Test-only: the backend replacement's state, for a test that plays a party the app has no screen for. */
    public static Object store() {
        try {
            java.lang.reflect.Field f = BackendServer.class.getDeclaredField("store");
            f.setAccessible(true);
            return f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity open(Intent intent) {
        ActivityController<? extends Activity> c;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            c = Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity a = c.setup().get();
        screens.add(a);
        controllers.put(a, c);
        shadowOf(Looper.getMainLooper()).idle();
        print(a);
        return a;
    }

    /**
     * Lets the app work for up to the given time: main looper, replies from the backend, started services and screens.
     * The device clock moves on with the real time waited, so delayed posts come due as on a device.
     */
    public Activity settle(long millis) {
        long last = System.currentTimeMillis(), end = last + millis;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (long now = last; ; now = System.currentTimeMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (now >= end) break;
            // as on a device, a screen that has finished is paused, stopped and destroyed
            for (Activity a : screens) if (a.isFinishing() && !a.isDestroyed()) controllers.get(a).pause().stop().destroy();
            Intent service = app.getNextStartedService();
            if (service != null) {
                if (service.getComponent() != null) runService(service);
                continue;
            }
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null) open(next);
                else if (log != null) log.println("== leaves the app: " + next);
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current();
    }

    /** Lets the app work until the condition holds; fails after the given time. */
    public void waitFor(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            settle(20);
        }
    }

    /**
     * The finished screens above this one go and it comes back to the front (paused, then resumed, as on a device);
     * with a result, it first receives the one the screen just above it left (that screen was started for a result).
     */
    public void backTo(Activity to, boolean withResult) {
        waitFor(() -> current() == to || current().isFinishing(), 10000);
        Activity top = null;
        while (current() != to) {
            top = screens.remove(screens.size() - 1);
            if (!top.isFinishing()) throw new AssertionError(top.getClass().getSimpleName() + " is still open");
        }
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(to);
        if (withResult) shadowOf(to).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        i.callActivityOnResume(to);
        settle(500);
    }

    /** The user taps the visible view showing this text on the current screen. */
    public Activity tap(String text) {
        View v = find(current().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no visible \"" + text + "\" on " + current().getClass().getSimpleName());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return settle(300);
    }

    /** The visible view showing this text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The user types into the view with this id on the current screen. */
    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
    }

    /** A new account made through the app's own sign-up task; the app is then logged in. */
    public String signUp(String name) {
        String email = name + System.nanoTime() + "@example.com";
        MyApplication.SU_username = name;
        MyApplication.SU_email = email;
        MyApplication.SU_password = "secret12";
        MyApplication.SU_phone = String.valueOf(100000000L + (System.nanoTime() % 800000000L));
        MyApplication.selectedCountryID = "9";
        final int[] result = {0};
        new com.brametor.android.task.account.AccountSignUpTask2(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi();
        waitFor(() -> result[0] != 0, 10000);
        if (result[0] != 1) throw new AssertionError("sign-up failed");
        markLoggedIn();
        return email;
    }

    /** Logs in with the email and the sign-up password through the app's own log-in task, as the log-in screen does. */
    public void logIn(String email) {
        final int[] result = {0};
        new com.brametor.android.task.account.AccountLoginTask2(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                result[0] = statusCode == 1 ? 1 : -1;
            }
        }.callApi(email, "secret12");
        waitFor(() -> result[0] != 0, 10000);
        if (result[0] != 1) throw new AssertionError("log-in failed");
        markLoggedIn();
    }

    private static void markLoggedIn() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setLogin(true);
        app.setGuestMode(false);
        MyApplication.guest_login = true;
    }

    /** Waits for a screen of this type to be in front, and gives it. */
    public <T extends Activity> T screen(Class<T> type) {
        waitFor(() -> type.isInstance(current()), 10000);
        return type.cast(current());
    }

    /** Whether the screen has the view with this id yet, with its tap handler set. */
    public static boolean tappable(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v != null && v.hasOnClickListeners();
    }

    /** The screen shows this text in a visible view. */
    public static boolean shows(Activity screen, String text) {
        List<String> texts = new ArrayList<>();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    /**
     * The first thread of the requests (customer) or jobs (provider) inbox, read through the app's own task,
     * with MyApplication set as a tap on its row sets it; the chat screen opened next shows it.
     */
    public void firstInboxThread(boolean requests) {
        final int[] result = {0};
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (requests) new com.brametor.android.task.GetRequestInboxTask2(app, false) {
            @Override
            public void OnApiResult(int code, int status, String msg) {
                com.brametor.android.model.retrieveRequestInbox.Items item = getRequestInbox().getItems().get(0);
                MyApplication.isRequestInboxTrigger = true;
                MyApplication.selectedResponseID = item.getHref().split("/")[6];
                MyApplication.requestID = String.valueOf(item.getRequestInfo().getId());
                MyApplication.responderUUID = item.getClientId();
                MyApplication.avatarPath = item.getUserInfo().getAvatarImage();
                MyApplication.usernamePath = item.getUserInfo().getUsername();
                MyApplication.fromRequestInbox = true;
                MyApplication.messageId = item.getId();
                result[0] = status;
            }
        }.callApi("1");
        else new com.brametor.android.task.GetTaskInboxTask2(app, false) {
            @Override
            public void OnApiResult(int code, int status, String msg) {
                com.brametor.android.model.retrieveTaskInbox.Items item = getTaskInbox().getItems().get(0);
                MyApplication.AcceptanceStatus = item.getTaskInfo().getAcceptanceStatus();
                MyApplication.taskID = item.getTaskInfo().getId();
                MyApplication.isTaskInboxTrigger = true;
                MyApplication.CompletionStatus = item.getTaskInfo().getCompletionStatus();
                MyApplication.responderUUID = item.getClientId();
                MyApplication.avatarPath = item.getUserInfo().getAvatarImage();
                MyApplication.usernamePath = item.getUserInfo().getUsername();
                MyApplication.fromTaskInbox = true;
                result[0] = status;
            }
        }.callApi("1");
        waitFor(() -> result[0] != 0, 15000);
        if (result[0] != 1) throw new AssertionError("the inbox did not load");
    }

    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                android.app.Service s = Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1).get();
                // a running service can be bound to, as on a device
                android.os.IBinder binder = s.onBind(intent);
                if (binder != null) shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(Activity a) {
        if (log == null) return;
        log.println("== " + a.getClass().getName() + " | title: " + a.getTitle());
        List<String> texts = new ArrayList<>();
        visibleTexts(a.getWindow().getDecorView(), texts);
        for (String t : texts) log.println("   " + t);
    }

    public static void visibleTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (h != null && h.length() > 0) out.add("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visibleTexts(g.getChildAt(i), out);
        }
    }
}
