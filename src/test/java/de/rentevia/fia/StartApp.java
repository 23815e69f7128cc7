package de.rentevia.fia;

import de.rentevia.fia.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric as a device would, against whatever answers on this machine
 * (the stand-in server, or nobody: then the offline start view). Prints the start view and saves a
 * PNG of it (native graphics, see robolectric.properties). Not a test: run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.prepareDevice();
        MainActivity activity = AppRun.<MainActivity>launch().get();
        AppRun.waitFor("the start view", () -> !activity.getWidgets().isEmpty());

        System.out.println("Title: " + activity.getTitle());
        for (String text : AppRun.texts(activity.findViewById(R.id.wrapper))) {
            System.out.println("  " + text);
        }
        File png = AppRun.screenshot(activity, new File("target/start-screen.png"));
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
