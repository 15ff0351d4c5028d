package com.dralatix.averoandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.login.LoginRouterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person would, under Robolectric: the stand-in backend on this machine, the
 * launcher activity, sign-in through the login screen's own fields and button, and each screen the
 * app starts. Shared by the tests and the start command.
 */
public final class AppRunner {

    public static final Path DEMO_DATA = Paths.get("stubs/backend/data");

    /** The stand-in last started, whose replies wait while a screen is being started. */
    private static StandInBackend backend;

    private AppRunner() {
    }

    /** Starts the stand-in on a data folder and points the app's URLs at it. */
    public static StandInBackend startBackend(Path data) throws IOException {
        backend = new StandInBackend(data);
        backend.start();
        System.setProperty("avero.server", backend.url());
        return backend;
    }

    /** Writes one JSON document of a test's own data, under the path the app asks for. */
    public static void writeJson(Path data, String urlPath, String json) throws IOException {
        Path file = data.resolve(urlPath.replaceFirst("^/", "") + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes("UTF-8"));
    }

    /** Lets the main looper run (Ion's and AsyncTask's results are posted to it) until done. */
    public static void waitUntil(String what, BooleanSupplier done) {
        if (!waitFor(done, 60000)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** As waitUntil, for at most the given time; tells whether it is done. */
    private static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** The launcher activity, created and resumed. */
    public static LoginRouterActivity launch() {
        return setUp(LoginRouterActivity.class, null);
    }

    /** Waits for the app to start its next activity, then creates and resumes that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but the app started " + intent.getComponent().getClassName());
        }
        return setUp(expected, intent);
    }

    /** Waits for the app to start its next activity, and hands over its intent. */
    public static Intent nextIntent() {
        waitUntil("the next activity", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The file that a share intent hands to the mail app, read as the mail app reads it: through a
     * content link that the intent grants it, copied under its own name.
     */
    public static File sharedFile(Intent email) {
        Uri uri = email.getParcelableExtra(Intent.EXTRA_STREAM);
        if (!"content".equals(uri.getScheme()) || (email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0) {
            throw new AssertionError("not a granted content link: " + uri);
        }
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            File copy = new File(Files.createTempDirectory("shared").toFile(), uri.getLastPathSegment());
            Files.copy(in, copy.toPath());
            return copy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Creates and resumes the activity that an intent names. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return setUp(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates, starts, resumes and shows an activity while the stand-in holds its replies, so the
     * screen draws its first frame (window, options menu) before the data it asked for arrives, as
     * over a real network.
     */
    private static <T extends Activity> T setUp(Class<T> type, Intent intent) {
        if (backend != null) {
            backend.holdReplies();
        }
        try {
            return Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            if (backend != null) {
                backend.releaseReplies();
            }
        }
    }

    /** From the launcher to the login screen, on a device past its first five sign-ins (past the intro). */
    public static LoginActivity loginScreen() {
        introSeen();
        launch();
        return next(LoginActivity.class);
    }

    /**
     * Signs in through the login screen as a person does: the user name, Login, then (for a
     * password user) the password and Login again. Returns the login screen for checks.
     */
    public static LoginActivity typeAndLogin(LoginActivity login, String user, String password) {
        EditText name = login.findViewById(R.id.et_username);
        EditText pass = login.findViewById(R.id.et_password);
        name.setText(user);
        login.findViewById(R.id.btn_login).performClick();
        BooleanSupplier answered = () -> pass.getVisibility() == View.VISIBLE || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        if (!waitFor(answered, 15000)) {
            // Ion's client outlives each test within a test class's JVM, and now and then the first
            // request of a test is never answered: press Login again, as a person would.
            login.findViewById(R.id.btn_login).performClick();
        }
        waitUntil("the password field", answered);
        if (password != null && pass.getVisibility() == View.VISIBLE) {
            pass.setText(password);
            login.findViewById(R.id.btn_login).performClick();
        }
        return login;
    }

    /**
     * Counts five earlier sign-ins on this device (LoginClient's "login_Count"), so that a sign-in
     * opens the role screen itself: the intro shows only on the first five (see login.IntroTest).
     */
    public static void introSeen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("login_Count", 5).commit();
    }

    /**
     * From the launcher through sign-in to the first screen the app opens, on a device past its
     * first five sign-ins (so past the intro).
     */
    public static Activity signIn(String user, String password) {
        introSeen();
        typeAndLogin(loginScreen(), user, password);
        return open(nextIntent());
    }
}
