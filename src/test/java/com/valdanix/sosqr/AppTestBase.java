package com.valdanix.sosqr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the server stand-in on a free port of 127.0.0.1, with the app's setting
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected TheApplication app;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer(ApiServer.DEFAULT_API_KEY, Paths.get("stubs/server/data")).start(0);
        System.setProperty(Api.SERVER_PROPERTY, server.url());
        app = (TheApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(Api.SERVER_PROPERTY);
    }

    /**
     * A server that answers every call with 200 and no body; the app's setting points at it.
     */
    protected static HttpServer emptyReplyServer() throws IOException {
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        System.setProperty(Api.SERVER_PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort());
        return empty;
    }

    protected Api api() {
        return app.api;
    }

    /**
     * Runs the main looper until the condition holds; the app's background threads post to it.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the app as Android does, from the manifest's launcher intent.
     */
    protected MainTab launch(Intent intent) {
        return Robolectric.buildActivity(MainTab.class, intent).setup().get();
    }

    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Builds the activity that the given one started last, which must be of the given class.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A listener that fails the test on an error.
     */
    protected static final class Success implements Api.SuccessListener {
        boolean done;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onError(com.valdanix.sosqr.api.models.ApiError error) {
            throw new AssertionError(error.getErrorTextEn());
        }
    }

    /**
     * Fetches the device key, as MainTab does at every start.
     */
    protected void authenticate() {
        Success success = new Success();
        api().initialize(app.getContentResolver(), success);
        await(() -> success.done);
    }

    /**
     * A saved, selected profile, as UpdateProfile leaves it.
     */
    protected Profile savedProfile(String name) {
        authenticate();
        Profile profile = new Profile(String.valueOf(System.nanoTime()));
        profile.setProfileName(name);
        Success saved = new Success();
        api().saveProfile(profile, saved);
        await(() -> saved.done);
        api().dataManager.setProfile(profile.getProfileId());
        return profile;
    }

    /**
     * The profiles as profiles.enc holds them now, read back through the app's DataStore.
     */
    protected List<Profile> stored() throws Exception {
        return new DataStore(api()).loadProfiles();
    }

    protected static void writeJpeg(File file) throws IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The message of the latest (framework) alert, as the app's error dialogs show it.
     */
    protected static String alertMessage() {
        return shadowOf((android.app.AlertDialog) latestDialog()).getMessage().toString();
    }

    /**
     * Airplane mode: NetworkChecker reports the device offline.
     */
    protected static void offline(android.content.Context context) {
        android.provider.Settings.Global.putInt(context.getContentResolver(), "airplane_mode_on", 1);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog, framework or AndroidX, and lets its handler run.
     */
    protected static void clickDialogButton(int which) {
        Dialog dialog = latestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts a person sees on the activity's screen.
     */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
