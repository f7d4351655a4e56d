/*
 * Tests FTMSActivity against SimTreadmill, a simulated fitness machine attached to the adapter's
 * remote device at SimTreadmill.ADDRESS. open() launches the activity with an intent carrying the
 * address, machine type, name and scan record hex; tearDown runs first, so one test can open
 * several machine types in a row. Tests push machine data with sim.notify, move the main looper's
 * clock with idle(millis), and press buttons on the ViewPager2 pages. They then check visible
 * texts, toasts, or the hex frames the screen wrote, which are recorded in sim.controlWrites.
 */
package wi.www.wltspeedtestsoftware.ftms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.clj.fastble.utils.HexUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wi.www.wltspeedtestsoftware.FTMSActivity;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ftms.bleService.SampleGattAttributes;
import wi.www.wltspeedtestsoftware.ui.ftms.Ftms_Hardware_Fragment;
import wi.www.wltspeedtestsoftware.ui.ftms.HardwareInfoFragment;

@RunWith(RobolectricTestRunner.class)
public class FtmsActivityTest {
    /**
     * Built once per test in setUp and kept across every open() call, so its controlWrites list is
     * cleared in open().
     */
    private SimTreadmill sim;
    private ActivityController<FTMSActivity> controller;
    private FTMSActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The simulator is attached to the shadow device before any activity exists, so the
        // activity's connect reaches it.
        sim = new SimTreadmill(adapter.getRemoteDevice(SimTreadmill.ADDRESS));
    }

    @After
    public void tearDown() {
        // The null check covers open() calling this before any activity exists. Nulling the field
        // afterwards keeps the real tearDown from destroying the same activity twice.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    private void open(String type, String scanRecord) {
        tearDown();
        // Cleared so a test sees only the frames written by the activity it opens now.
        sim.controlWrites.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FTMSActivity.class)
                .putExtra(SampleGattAttributes.DEVICE_ADDRESS, SimTreadmill.ADDRESS)
                .putExtra(SampleGattAttributes.DEVICE_BROADCAST, type)
                .putExtra(SampleGattAttributes.DEVICE_NAME, "Sim")
                .putExtra("ScanRecord", scanRecord);
        // setup() runs create, start and resume; idle(0) then runs the connection and discovery
        // work already posted.
        controller = Robolectric.buildActivity(FTMSActivity.class, intent).setup();
        activity = controller.get();
        idle(0);
    }

    private void idle(int millis) {
        // idleFor runs tasks due within the given simulated time; idle() then runs anything those
        // tasks posted for the current time. With 0 only the second part has anything to do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void page(int position) {
        ((ViewPager2) activity.findViewById(R.id.viewpager2)).setCurrentItem(position, false);
        idle(0);
    }

    private void set(int editId, String value, int buttonId) {
        ((TextView) activity.findViewById(editId)).setText(value);
        activity.findViewById(buttonId).performClick();
        idle(0);
    }

    /** All texts shown under the view, in layout order. */
    private static String texts(View view) {
        // A TextView ends the walk with its text plus "|", so checks such as "Model|T1|" match a
        // label and the value in the next TextView. The walk is depth-first in child order.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void deviceTabShowsSpeedAndTime() {
        open("Treadmill", "");
        assertEquals("Connected", text(R.id.tv_state));
        assertTrue(activity.findViewById(R.id.autoTest).isEnabled());
        // LIVE_FRAME must give 10.0 km/h, 60 s shown as 00:01:00, and 300 kcal on the device tab.
        sim.notify(sim.data, SimTreadmill.LIVE_FRAME);
        idle(0);
        assertEquals("Speed：10.0km/h", text(R.id.tv_rate));
        assertEquals("Time：00:01:00", text(R.id.tv_time));
        assertEquals("Calories：300kcal", text(R.id.tv_calorie));
    }

    @Test
    public void statusTabStartReachesControlPoint() {
        // (a Treadmill screen sends its vendor unlock frame here instead, see controlFramesPerCommand)
        open("Indoor Bike", "");
        page(2);
        // the unlock / request-control row gets control: 00 twice, each answer shown in a toast
        int toasts = ShadowToast.shownToastCount();
        set(R.id.lineEdit9, "1234", R.id.lineButton9);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        activity.findViewById(R.id.startButton).performClick();
        // One second of simulated time lets the start command's delayed steps and the machine's
        // reply run.
        idle(1000);
        assertEquals(Arrays.asList("00", "00", "07"), sim.controlWrites);
        assertEquals("0D", text(R.id.tipLab3));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void hardwareTabListsDeviceInformation() {
        // 020106 is the flags structure. 06 16 covers a 16-bit service data structure whose last
        // three bytes, 012100, fill "Service Data ADType". 07 FF is manufacturer data whose last
        // three bytes, AABBCC, fill "DFH Flag". The zeros end the record.
        open("Treadmill", "0201060616261801210007FF590001AABBCC000000");
        page(1);
        // Device information is read characteristic by characteristic, so the clock is moved on
        // before the page is read; the extra idle(0) flushes what the last reply posted.
        idle(1000);
        idle(0);
        String shown = texts(activity.findViewById(R.id.viewpager2));
        for (String s : new String[]{"Manufacturer|SimFit|", "Model|T1|", "Hardware Version|HW1.0|",
                "Firmware Version|FW2.0|", "Software Version|SW3.0|", "Fitness Machine Feature|500A|",
                "|100|2000|", "|-50|150|", "Service UUID AD Type|FTMS Exist|", "Service Data ADType|012100|", "DFH Flag|AABBCC|"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }

    @Test
    public void autoTestReachesSuccess() {
        open("Treadmill", "");
        activity.findViewById(R.id.autoTest).performClick();
        // Moves the clock at most 12 × 500 ms = 6 s, stopping as soon as the text ends in
        // "Success".
        for (int i = 0; i < 12 && !text(R.id.progressText).endsWith("Success"); i++) idle(500);
        assertEquals("Step：Test Success", text(R.id.progressText));
        assertEquals("Hard Version：HW1.0", text(R.id.hardwareText));
        // The auto test writes these three frames and no others, in this order.
        assertEquals(Arrays.asList("00", "07", "0801"), sim.controlWrites);
        assertTrue(activity.findViewById(R.id.TestFinshedBtn).isEnabled());
    }

    @Test
    public void controlFramesPerCommand() {
        open("Treadmill", "");
        page(2);
        set(R.id.lineEdit9, "1234", R.id.lineButton9); // treadmill unlock frame
        assertEquals(Arrays.asList("010001020304"), sim.controlWrites);

        open("Indoor Bike", "");
        page(2);
        set(R.id.lineEdit9, "1", R.id.lineButton9);
        sim.controlWrites.clear();
        int[][] rows = {{R.id.lineEdit1, R.id.lineButton1, 1000}, {R.id.lineEdit2, R.id.lineButton2, -5},
                {R.id.lineEdit3, R.id.lineButton3, 20}, {R.id.lineEdit4, R.id.lineButton4, 150},
                {R.id.lineEdit5, R.id.lineButton5, 120}, {R.id.lineEdit8, R.id.lineButton8, 1000},
                {R.id.lineEdit10, R.id.lineButton10, 250}, {R.id.lineEdit12, R.id.lineButton12, 600},
                {R.id.lineEdit13, R.id.lineButton13, 300}, {R.id.lineEdit14, R.id.lineButton14, 70000},
                {R.id.lineEdit15, R.id.lineButton15, 90}};
        // Each value is written little-endian after the row's leading byte. For example, 1000 =
        // 0x03E8 gives 02 E8 03, -5 gives FB FF, 20 fits in one byte as 14, and 70000 = 0x011170
        // takes three bytes, 70 11 01.
        for (int[] row : rows) set(row[0], String.valueOf(row[2]), row[1]);
        for (int id : new int[]{R.id.startButton, R.id.pauseButton, R.id.stopButton}) {
            activity.findViewById(id).performClick();
            idle(0);
        }
        // Start, pause and stop add 07, 0802 and 0801 after the 11 row frames, in click order.
        assertEquals(Arrays.asList("02E803", "03FBFF", "0414", "059600", "0678", "0AE803", "110000FA002833",
                "0D5802", "092C01", "0C701101", "145A00", "07", "0802", "0801"), sim.controlWrites);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void machineDataParsedPerType() {
        String[][] cases = {
                // more-data bit set: no speed; distance, inclination, energy, heart rate, times, force
                {"Treadmill", "8D1DE8030032000A002C01000000483C00B40005009600",
                        "Speed：|Time：00:01:00|Resistance：无|Calories：300kcal|Heart Rate：72|",
                        "Instantaneous Speed|0|", "Total Distance|1000|", "Inclination|50|", "Elapsed Time|60|"},
                // 3-byte flags; elevation gain (bit 5) comes before inclination (bit 6)
                {"Cross Trainer", "602400E8030A00050014000300" + "2C010000003C00",
                        "Speed：10.0km/h|Time：00:01:00|", "Positive Elevation Gain|10|",
                        "Negative Elevation Gain|5|", "Inclination|20|", "Ramp Angle Setting|3|"},
                {"Rower", "A40B3C6400E8030096000500" + "2C01000000483C00",
                        "浆频：30.0|Time：00:01:00|Resistance：5|Calories：300kcal|Heart Rate：72|",
                        "Stroke Rate|60|", "Stroke Count|100|", "Instantaneous Power|150|", "Heart Rate|72|"},
                {"Indoor Bike", "740BE803B400E8030005009600" + "2C01000000483C00",
                        "Speed：10.0km/h|Time：00:01:00|Resistance：5|Calories：300kcal|Heart Rate：72|",
                        "Instantaneous Cadence|180|", "Total Distance|1000|", "Elapsed Time|60|"}};
        // Each case opens a new activity of that type, pushes its frame, and needs every listed
        // snippet somewhere in the pager's texts.
        for (String[] c : cases) {
            open(c[0], "");
            sim.notify(sim.data, c[1]);
            idle(0);
            String shown = texts(activity.findViewById(R.id.viewpager2));
            // The type and the missing snippet are put in the failure message, so a failure shows
            // which case broke.
            for (int i = 2; i < c.length; i++) assertTrue(c[0] + ": " + c[i] + " in " + shown, shown.contains(c[i]));
        }
    }

    @Test
    public void scanRecordParsing() {
        HardwareInfoFragment info = new HardwareInfoFragment();
        // the record ends at the first zero length; the rows it fills are checked on the Hardware tab
        assertEquals("02010606162618012100", info.parseScanRecodeData("020106061626180121000000"));
    }

    @Test
    public void autoTestRestartKeepsOneCountdownAndLeavingStopsIt() {
        open("Treadmill", "");
        sim.status.setValue(HexUtil.hexStringToBytes("0000")); // never idle: the test runs into its timeout
        activity.findViewById(R.id.autoTest).performClick();
        // The second click comes 3 s into the test, while its countdown is still pending.
        idle(3000);
        activity.findViewById(R.id.autoTest).performClick(); // restart while the countdown runs
        idle(20000);
        // Both checks are timed from the first click: at 23 s the test has not timed out, and by
        // 38 s it has.
        assertEquals("Step：Start Test", text(R.id.progressText));
        idle(15000);
        assertEquals("Step：Test Timeout", text(R.id.progressText));

        activity.findViewById(R.id.autoTest).performClick();
        idle(1000);
        // Destroying the activity one second into a new run must remove every main looper task it
        // scheduled.
        controller.pause().stop().destroy(); // the user leaves during the test: none of it stays scheduled
        controller = null;
        idle(5000);
        // ZERO means the main looper has no task left scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void statusValueSentOnceControlIsGranted() {
        open("Indoor Bike", "");
        page(2);
        set(R.id.lineEdit1, "1000", R.id.lineButton1); // no control yet: request control
        set(R.id.lineEdit1, "1000", R.id.lineButton1);
        // 02E803 is the row's leading byte 02 followed by 1000 = 0x03E8, little-endian.
        assertEquals(Arrays.asList("00", "02E803"), sim.controlWrites);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void workoutShowsTheFieldsAShortPacketHolds() {
        open("Treadmill", "");
        // flags 049C announce 20 bytes of fields, the packet holds 18: Elapsed Time is missing
        sim.notify(sim.data, "9C04" + "E803" + "640000" + "3200" + "0A00" + "1400" + "0500" + "2C01" + "0000" + "00");
        idle(0);
        String shown = texts(activity.findViewById(R.id.viewpager2));
        for (String s : new String[]{"Instantaneous Speed|1000|", "Inclination|50|", "Total Energy|300|", "Elapsed Time|0|"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void pagesSurviveANewViewAndARotation() {
        open("Treadmill", "0201060616261801210007FF590001AABBCC000000");
        FragmentManager fm = activity.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            // Ftms_Hardware_Fragment is left as it is; every other page gets a new view.
            if (f instanceof Ftms_Hardware_Fragment) continue;
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        idle(3000);
        // recreate builds a new activity instance, as a rotation does, so the field is re-read
        // from the controller before any text is checked.
        controller.recreate();
        activity = controller.get();
        idle(3000);
        // The title joins the type and name from the intent extras, which must survive the
        // recreate.
        assertEquals("Treadmill:Sim", text(R.id.tv_title));
        page(2);
        set(R.id.lineEdit9, "1234", R.id.lineButton9); // treadmill unlock frame
        // controlWrites was cleared only in open(), so this list also shows that neither the new
        // views nor the recreate wrote any frame.
        assertEquals(Arrays.asList("010001020304"), sim.controlWrites);
        String shown = texts(activity.findViewById(R.id.viewpager2));
        for (String s : new String[]{"Service UUID AD Type|FTMS Exist|", "Hardware Version|HW1.0|", "Instantaneous Speed|0|"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }
}
