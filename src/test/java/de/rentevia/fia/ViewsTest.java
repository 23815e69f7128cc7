/*
 * Walks the server-driven views through ScreenWalk and checks what they render: the widget classes
 * that appear, the tab setup, the action button, the chart's pixels, link intents, and image and
 * icon loading. Each test begins with start(), so requests and state come from a fresh launch.
 */
package de.rentevia.fia;

import static de.rentevia.fia.ScreenWalk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import de.rentevia.fia.ui.CallActivity;
import de.rentevia.fia.ui.MainActivity;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.LayoutUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import java.util.*;


@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Collects, depth first, the simple names of view classes from the widget package with
     * "Widget" removed, so a class named XWidget is recorded as X.
     */
    static void classes(View v, Set<String> out) {
        if (v.getClass().getName().startsWith("de.rentevia.fia.ui.widget.")) {
            out.add(v.getClass().getSimpleName().replace("Widget", ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                classes(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // Every widget type is built from the server's views, tabs, the action button, the chart.
    @Test
    public void widgetTypesTabsActionButtonChart() throws Exception {
        MainActivity main = start();
        Set<String> types = new TreeSet<>();
        CallActivity basic = open(main, "start-basic");
        CallActivity media = open(main, "start-media");
        CallActivity input = open(main, "start-input");
        // The actions view is opened only to collect its widgets. basic, media and input are kept
        // for the checks that follow.
        for (Activity a : new Activity[] { basic, media, input, open(main, "start-actions") }) {
            classes(a.getWindow().getDecorView(), types);
        }
        // Both sides are TreeSets, so the comparison ignores order but is exact: a new or missing
        // widget type fails the test.
        assertEquals(new TreeSet<>(Arrays.asList("Label", "CallButton", "LinkButton", "FavButton", "ScanButton",
                "ActionButton", "DynamicDataList", "Group", "Columns", "SearchField", "LabelValuePair", "TextField",
                "ButtonBar", "Spinner", "CheckBox", "Image", "Video", "Chart", "CardView")), types);
        for (String[] signal : new String[][] { { "input-status", "#4CAF50" }, { "input-lager", "#F44336" } }) {
            // The signal view inside each label-value pair has a GradientDrawable background whose
            // colour must equal the given hex value.
            Drawable shape = find(input, signal[0]).findViewById(R.id.labelValuePair_signal).getBackground();
            assertEquals(signal[0], Color.parseColor(signal[1]), ((GradientDrawable) shape).getColor().getDefaultColor());
        }

        CallActivity tabs = open(main, "start-tabs");
        TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
        for (String tab : new String[] { "tab-info", "tab-liste", "tab-mehr" }) {
            assertNotNull(tab, shadowOf(host).getSpecByTag(tab));
        }
        // The TabHost must hold exactly one direct child.
        assertEquals(1, host.getChildCount());
        AppRun.screenshot(tabs, new File("target/tabs.png"));
        // The text on the first tab page must have a width greater than zero.
        assertTrue(text(host, "Eine Seite aus Tabs").getWidth() > 0);
        host.setCurrentTabByTag("tab-mehr");
        ShadowLooper.idleMainLooper();
        find(tabs, "tab-mehr-form").performClick();
        // The test switches to tab-mehr before the click, and the form widget must then start a
        // call with callAction form.
        assertEquals("form", started(tabs).getStringExtra("callAction"));

        // Requests are cleared so that request() below can only find the one caused by the action
        // button.
        AppRun.server.clearRequests();
        find(basic, "action_bttn").performClick();
        assertEquals("widgets_input", started(basic).getStringExtra("callAction"));
        assertNotNull(request("widgets_input"));

        // Counts pixels of exactly the series colour in the media screenshot. More than 100 of
        // them shows the chart was drawn.
        byte[] png = java.nio.file.Files.readAllBytes(AppRun.screenshot(media, new File("target/media.png")).toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        int series = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                series += shot.getPixel(x, y) == Color.parseColor("#2E7D32") ? 1 : 0;
            }
        }
        assertTrue("pixels of the series colour: " + series, series > 100);
    }

    /**
     * Clicks the view and expects the next started activity to be an ACTION_VIEW intent for
     * exactly this URI. getNextStartedActivity also consumes that intent.
     */
    static void assertOpens(Activity a, View v, String uri) {
        v.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    // Links open their URI with ACTION_VIEW; tel: only with telephony.
    @Test
    public void linksOpenTheirUri() throws Exception {
        MainActivity main = start();
        CallActivity basic = open(main, "start-basic");
        ViewGroup bar = (ViewGroup) find(basic, "basic-leiste");
        assertOpens(basic, find(basic, "basic-web"), "https://www.example.org");
        assertOpens(basic, find(basic, "basic-link"), "https://www.example.org");
        assertOpens(basic, bar.getChildAt(2), "https://www.example.org/hilfe");
        // Without telephony, neither tel link (basic-tel or the bar's second child) may start
        // anything.
        shadowOf(basic.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        find(basic, "basic-tel").performClick();
        bar.getChildAt(1).performClick();
        assertNull(shadowOf(basic).getNextStartedActivity());
        // With telephony on again, both links open the tel: URI.
        shadowOf(basic.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertOpens(basic, find(basic, "basic-tel"), "tel:+4930123456");
        assertOpens(basic, bar.getChildAt(1), "tel:+4930123456");

        CallActivity input = open(main, "start-input");
        // In the input view, the link is the TextView showing example.org inside the input-web
        // widget.
        assertOpens(input, text(find(input, "input-web"), "example.org"), "https://www.example.org");
        CallActivity media = open(main, "start-media");
        assertOpens(media, find(media, "media-bild"), "https://www.example.org");
        assertOpens(media, find(media, "media-video"), "https://www.example.org");
    }

    // An Image loads through the call source with the session; button icons scaled and cached.
    @Test
    public void imagesAndIcons() throws Exception {
        MainActivity main = start();
        Drawable icon = ((Button) find(main, "start-basic")).getCompoundDrawables()[0];
        // The start button's icon is taller than zero and at most 48 dp in pixels. getIconInstance
        // returns the very same Drawable, which shows the icon was cached.
        assertTrue(icon.getIntrinsicHeight() > 0 && icon.getIntrinsicHeight() <= LayoutUtil.dpToPixel(48));
        assertSame(icon, App.getApp().getIconInstance("ic_action", LayoutUtil.dpToPixel(48)));

        ImageView image = (ImageView) find(open(main, "start-media"), "media-bild");
        AppRun.waitFor("the image", () -> image.getDrawable() != null);
        // The image request must carry the login's session id as its sid parameter.
        assertEquals(de.rentevia.fia.connect.ConnectorFactory.getLoginData().sessionId, request("images/logo.png").get("sid"));
    }
}
