package de.rentevia.fia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rentevia.fia.connect.ConnectorFactory;
import de.rentevia.fia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would: the device's ANDROID_ID, a fresh process, the stand-in server on
 * this machine, and the launcher intent of the manifest.
 */
public final class AppRun {

    public static final String DEVICE_ID = "3f2a9c41d07be865";

    static StubServer server;

    static boolean serverTlsReady;

    private AppRun() {
    }

    /**
     * What a device has before the app starts: its ANDROID_ID, and a new process, so the login
     * state that ConnectorFactory keeps in static fields and the preferences that App keeps start
     * empty, and no activity started by the last process is pending.
     */
    public static void prepareDevice() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        for (String name : new String[] { "loginDone", "loginData", "loginException" }) {
            Field field = ConnectorFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        App.getApp().preferences = null;
        while (shadowOf(App.getApp()).getNextStartedActivity() != null) {
        }
    }

    /** The stand-in server with its own settings, started once and kept for the following tests. */
    public static StubServer server() throws GeneralSecurityException {
        if (server == null) {
            prepareServerTls();
            server = StubServer.start();
        }
        return server;
    }

    /**
     * The JDK's TLS, which the in-process server uses, sets itself up from the first security
     * provider; under Robolectric that is Conscrypt, which it can't use. So it is set up once with
     * Conscrypt set aside, which the app keeps using as on a device.
     */
    static void prepareServerTls() throws GeneralSecurityException {
        if (serverTlsReady) {
            return;
        }
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            if (provider.getClass().getName().startsWith("org.conscrypt")) {
                Security.removeProvider(provider.getName());
            }
        }
        try {
            SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
            jdk.init(null, null, null);
            jdk.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                Security.removeProvider(providers[i].getName());
                Security.insertProviderAt(providers[i], i + 1);
            }
        }
        serverTlsReady = true;
    }

    /** Starts the server with other settings (e.g. another certificate) in place of the running one. */
    public static StubServer restartServer(Properties overrides) throws GeneralSecurityException {
        stopServer();
        prepareServerTls();
        server = overrides == null ? StubServer.start() : StubServer.start(overrides);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts the activity that the manifest's launcher intent names, as the launcher does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /** Lets the main looper and the app's background tasks run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The texts of all visible text views below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs Robolectric's native graphics). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
