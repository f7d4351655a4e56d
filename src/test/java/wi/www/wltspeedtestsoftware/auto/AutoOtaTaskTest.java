package wi.www.wltspeedtestsoftware.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.bluetooth.le.activity.OtaActiviyCrc_8016;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wi.www.wltspeedtestsoftware.AutoOtaTaskActivity;
import wi.www.wltspeedtestsoftware.MainActivity;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ota.SimDevice;
import wi.www.wltspeedtestsoftware.ota6200.OtaActivity6200;

/** The automatic repeated update, opened from the Tools page. */
@RunWith(RobolectricTestRunner.class)
public class AutoOtaTaskTest {

    private ActivityController<AutoOtaTaskActivity> task;

    @After
    public void tearDown() {
        // Unregisters the screen from EventBus and drops the connections.
        task.pause().stop().destroy();
    }

    /** Opens the task screen from the Tools page, as the app does. */
    private AutoOtaTaskActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        SimDevice.idle();
        GridView grid = main.findViewById(R.id.grid_view_tool);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AutoOtaTaskActivity.class.getName(), started.getComponent().getClassName());
        // The same start is also kept among those for a result: drop it there too.
        assertEquals(started, shadowOf(main).getNextStartedActivityForResult().intent);
        task = Robolectric.buildActivity(AutoOtaTaskActivity.class, started).setup();
        SimDevice.idle();
        return task.get();
    }

    /**
     * Chooses the chip, the device from the list filtered by "wlt" ("Phone" and a repeat of a listed
     * address are left out) and the file; starts.
     */
    private static void chooseAndStart(AutoOtaTaskActivity a, int chip, SimDevice sim, File fw) {
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(chip);
        ((EditText) a.findViewById(R.id.searchText)).setText("wlt");
        a.findViewById(R.id.bleNameText).requestFocus();
        SimDevice.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bgView).getVisibility());
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        String[] names = {"Phone", "wlt-2"};
        for (int i = 0; i < 2; i++) {
            BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:0" + i);
            shadowOf(other).setName(names[i]);
            scan.onLeScan(other, -50, new byte[0]);
        }
        scan.onLeScan(sim.device, -40, new byte[0]);
        scan.onLeScan(sim.device, -40, new byte[0]);
        SimDevice.idle();
        RecyclerView list = a.findViewById(R.id.bleList);
        assertEquals(2, list.getChildCount());
        assertEquals("WLT-OTA", ((TextView) list.getChildAt(1).findViewById(R.id.bluetooth_name)).getText().toString());
        list.getChildAt(1).performClick();
        SimDevice.idle();
        assertEquals("WLT-OTA", ((TextView) a.findViewById(R.id.bleNameText)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.bgView).getVisibility());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.localbt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.jieli.filepicker.PickActivity", pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(fw.getPath());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.jieli.filepicker.constant.Constant.RESULT_INFO, paths));
        assertEquals(fw.getPath(), ((TextView) a.findViewById(R.id.pathet)).getText().toString());

        a.findViewById(R.id.startTask).performClick();
        SimDevice.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.otaLayout).getVisibility());
    }

    /** Plays the update screen the task opened until it closes, and hands its result back. */
    private static Intent run(AutoOtaTaskActivity a, Class<?> screen) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), r.intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) screen, r.intent).setup();
        SimDevice.waitFor(() -> c.get().isFinishing());
        shadowOf(a).receiveResult(r.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        c.pause().stop().destroy();
        SimDevice.idle();
        return r.intent;
    }

    /** The log of the running task (the fragment's). */
    private static String taskLog(AutoOtaTaskActivity a) {
        return ((TextView) a.findViewById(R.id.otaLayout).findViewById(R.id.logTextView)).getText().toString();
    }

    /** The log of the screen itself. */
    private static String screenLog(AutoOtaTaskActivity a) {
        return ((TextView) a.findViewById(R.id.logTextView)).getText().toString();
    }

    @Test
    public void toolsPageTaskRunsTheCrcUpdateTwiceAndReportsTheCount() throws Exception {
        // A WLT8016 device: CRC-framed update on the ffd0 service.
        SimDevice sim = new SimDevice("AA:BB:CC:80:16:01", "0000ffd0-0000-1000-8000-00805f9b34fb",
                "0000ffd1-0000-1000-8000-00805f9b34fb", "0000ffd2-0000-1000-8000-00805f9b34fb",
                "0000ffd3-0000-1000-8000-00805f9b34fb");
        sim.answer = w -> w.equals("ffd2:010000") ? "00010000" + "56312E30" : w.equals("ffd2:020000") ? "00020000" : null;
        AutoOtaTaskActivity a = open();
        File fw = SimDevice.firmware(1200);
        chooseAndStart(a, 0, sim, fw);

        Intent first = run(a, OtaActiviyCrc_8016.class);
        assertEquals("AA:BB:CC:80:16:01", first.getStringExtra("devicemac"));
        assertEquals(fw.getPath(), first.getStringExtra("autoFile"));
        assertTrue(taskLog(a), taskLog(a).contains("Run 1 finished (1 finished in all)"));
        // Next starts the second run without waiting.
        a.findViewById(R.id.nextTask).performClick();
        run(a, OtaActiviyCrc_8016.class);
        assertTrue(taskLog(a), taskLog(a).contains("Run 2 finished (2 finished in all)"));
        // Each run: version query, start command, then the file in three CRC packets.
        assertEquals(List.of("010000", "020000", "010000", "020000"), sim.writesTo("ffd2"));
        assertEquals(6, sim.writesTo("ffd3").size());

        // Stop: Message 1001 carries the count to the screen, which logs it and closes the task.
        a.findViewById(R.id.stopTask).performClick();
        SimDevice.idle();
        assertTrue(screenLog(a), screenLog(a).contains("结束任务,共计完成 2 次"));
        assertEquals(View.GONE, a.findViewById(R.id.otaLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void failedRunIsLoggedAndTheTaskGoesOnWithTheNextRun() throws Exception {
        // A WLT6200 device (the list is scanned for this chip too): plain 256-byte chunks and a sum.
        SimDevice sim = new SimDevice("AA:BB:CC:62:00:01", "0000ff00-0000-1000-8000-00805f9b34fb", null,
                "0000ff01-0000-1000-8000-00805f9b34fb");
        // The device takes the first chunk and refuses the second.
        sim.answer = w -> {
            shadowOf(sim.gatt).setWriteCharacteristicResult(257);
            return null;
        };
        AutoOtaTaskActivity a = open();
        chooseAndStart(a, 1, sim, SimDevice.firmware(300));
        assertEquals(sim.device, run(a, OtaActivity6200.class).getParcelableExtra("device"));
        assertTrue(taskLog(a), taskLog(a).contains("Run 1 failed"));
        assertEquals(1, sim.writesTo("ff01").size());

        // The next run starts by itself after the pause and succeeds: two chunks and the sum.
        sim.answer = w -> null;
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        run(a, OtaActivity6200.class);
        assertTrue(taskLog(a), taskLog(a).contains("Run 2 finished (1 finished in all)"));
        assertEquals(4, sim.writesTo("ff01").size());
        a.findViewById(R.id.stopTask).performClick();
        SimDevice.idle();
        assertTrue(screenLog(a), screenLog(a).contains("结束任务,共计完成 1 次"));
    }
}
