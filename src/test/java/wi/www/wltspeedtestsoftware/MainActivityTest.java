/*
 * Checks the main screen's three tabs. The Debug page opens a BluetoothFragment over the content
 * area and starts SSPActivity8761, also after the activity is recreated. The About page shows the
 * version and opens each of its cards. The helpers start the activity and move the pager to a
 * page, idling the main looper after each so the page fragment exists before it is read; StartApp
 * reuses both.
 */
package wi.www.wltspeedtestsoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wi.www.wltspeedtestsoftware.Activity.ContactActivity;
import wi.www.wltspeedtestsoftware.Activity.HelpActivity;
import wi.www.wltspeedtestsoftware.Activity.IntroductionActivity;
import wi.www.wltspeedtestsoftware.ota8761MB.SSPActivity8761;
import wi.www.wltspeedtestsoftware.tools.Util;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        // setup() runs create, start and resume, and makes the activity visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the pager attach its first page fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Shows page {@code position} and returns its fragment. */
    static Fragment page(MainActivity activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        // Without idling, the fragment for a newly shown position may not have been added yet.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which is the position
        // unless the adapter overrides getItemId.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void startsWithDebugToolsAndAboutTabs() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Three tabs, read by label in order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Debug", tabs.getTabAt(0).getText().toString());
        assertEquals("Tools", tabs.getTabAt(1).getText().toString());
        assertEquals("About", tabs.getTabAt(2).getText().toString());
        // The Debug page's BLE row puts a BluetoothFragment into the activity's content area.
        page(activity, 0).getView().findViewById(R.id.ll_ble_debug).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BluetoothFragment);
    }

    @Test
    public void debugRowsStillOpenTheirScreensAfterRotation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() destroys and rebuilds the activity as a rotation would, so the pages and
        // their click listeners come from restored fragments.
        controller.recreate();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View debug = page(activity, 0).getView();
        debug.findViewById(R.id.ll_spp_debug).performClick();
        // The activity start is recorded at once, without idling.
        assertEquals(SSPActivity8761.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        debug.findViewById(R.id.ll_ble_debug).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BluetoothFragment);
    }

    @Test
    public void aboutPageShowsVersionAndOpensEachCard() {
        MainActivity activity = start();
        View about = page(activity, 2).getView();
        // The expected text is built from the same Util.getVersion the app uses.
        assertEquals("Version: " + Util.getVersion(activity),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // Cards and expected screens pair up by index.
        int[] cards = {R.id.cd_introduction, R.id.cd_help, R.id.cd_contact, R.id.cd_yszc};
        Class<?>[] screens = {IntroductionActivity.class, HelpActivity.class, ContactActivity.class, PrivacyActivity.class};
        // Keeps the last intent so the privacy screen can be built from it.
        Intent started = null;
        for (int i = 0; i < cards.length; i++) {
            about.findViewById(cards[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each getNextStartedActivity call consumes one recorded start, so each card is
            // checked against its own.
            started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The privacy page shows the text shipped with the app.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        // The privacy screen loads a page bundled in the app's assets into its WebView.
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.tv_web)).getLastLoadedUrl());
        about.findViewById(R.id.cd_internet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The site card hands its address to a browser with a view intent.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vendor.example", web.getDataString());
        about.findViewById(R.id.tv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download row opens a document by address in the same way.
        assertEquals("http://ota.vendor.example:8057/app/readme.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
        about.findViewById(R.id.cd_telephone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone card starts no activity that Robolectric records here.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
