/*
 * Opens the firmware-update chooser from the second page of MainActivity's pager, checks which
 * screen every card starts, and then checks that the back control closes the chooser. Each card
 * click is followed by reading the next started intent from the chooser's shadow, so intents are
 * matched to clicks in the same order.
 */
package wi.www.wltspeedtestsoftware.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.viewpager2.widget.ViewPager2;

import com.example.bluetooth.le.activity.ScanActivity;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wi.www.wltspeedtestsoftware.MainActivity;
import wi.www.wltspeedtestsoftware.OtaActivity;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ota3266HJ.OtaActivity3266;
import wi.www.wltspeedtestsoftware.ota6200.ScanActivity6200;
import wi.www.wltspeedtestsoftware.ota8761MA.ScanActivity8761MA;
import wi.www.wltspeedtestsoftware.ota8761MB.SSPActivity8761;
import wi.www.wltspeedtestsoftware.ota8761MB.ScanActivity8761;

/** The firmware-update chooser, reached from the Tools page. */
@RunWith(RobolectricTestRunner.class)
public class OtaChooserTest {

    @Test
    public void toolsOpenTheChooserAndEachCardOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        SimDevice.idle();
        GridView grid = main.findViewById(R.id.grid_view_tool);
        // performItemClick needs an item view, so the adapter builds the one for position 0, the
        // tool that opens the chooser.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OtaActivity.class.getName(), started.getComponent().getClassName());

        OtaActivity chooser = Robolectric.buildActivity(OtaActivity.class, started).setup().get();
        // cards and screens are parallel arrays paired by index, so adding or moving a card means
        // changing both.
        int[] cards = {R.id.ota_contact, R.id.ota_8828, R.id.ota_3036, R.id.ota_6200, R.id.ota_8761MA, R.id.ota_8761MB,
                R.id.ota_tl_contact, R.id.ota_3266};
        String[] screens = {ScanActivity.class.getName(), ScanActivity.class.getName(), ScanActivity.class.getName(),
                ScanActivity6200.class.getName(), ScanActivity8761MA.class.getName(),
                SSPActivity8761.class.getName(), ScanActivity8761.class.getName(), OtaActivity3266.class.getName()};
        for (int i = 0; i < cards.length; i++) {
            chooser.findViewById(cards[i]).performClick();
            SimDevice.idle();
            Intent intent = shadowOf(chooser).getNextStartedActivity();
            assertEquals(screens[i], intent.getComponent().getClassName());
            // The first three cards all open ScanActivity and differ only in OTA_data 1, 2 and 3;
            // the other cards get no extra check.
            if (i < 3) {
                assertEquals(i + 1, intent.getIntExtra("OTA_data", 0));
            }
        }
        chooser.findViewById(R.id.im_back).performClick();
        // The back control finishes the chooser.
        assertTrue(chooser.isFinishing());
    }
}
