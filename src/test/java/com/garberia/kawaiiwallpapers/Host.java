package com.garberia.kawaiiwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garberia.kawaiiwallpapers.utils.DialogAsync;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part under Robolectric: the backend stand-in that APIClient points at, the content
 * providers the manifest declares, the main looper, and the activities that are started on.
 */
public final class Host {

    private static BackendServer backend;

    /** Starts the backend once per JVM, on -Dkawaii.port or a free port, and points the app at it. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = new BackendServer(Paths.get("stubs/server/data"), Integer.getInteger("kawaii.port", 0));
            System.setProperty("kawaii.api.url", "http://localhost:" + backend.port() + "/");
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garberia.kawaiiwallpapers.com.squareup.picasso");
        try {
            // Picasso keeps one instance per process. The last test's looper reset dropped its
            // dispatcher's messages for loads in flight, so those URLs would never load again.
            // shutdown() is not used: it unregisters a receiver from the last test's context.
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            // The same looper reset drops answers that would dismiss the shared progress dialog,
            // whose count would then never come back to 0.
            Field shows = DialogAsync.class.getDeclaredField("showCounter");
            shows.setAccessible(true);
            shows.set(null, 0);
            DialogAsync.dialogAsync = null;
            // FileProvider keeps its roots per process; each test has other folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ProviderInfo fileProvider = new ProviderInfo();
        fileProvider.authority = "com.garberia.kawaiiwallpapers.fileprovider";
        fileProvider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(fileProvider);
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The clock moves with the wait, so delayed messages (Picasso's batches) are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the view out at 1080 x 20000 px, so that a list binds every row. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** Whether a view under root shows exactly this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the activity that from starts, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
