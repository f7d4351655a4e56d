/*
 * Runs OtaActivityESP32 under Robolectric against a simulated device with a control characteristic
 * (71aa) and a data characteristic (8888). A run writes 01 on control, which the device answers
 * with 02. It then sends the payload size and the file in MTU-sized writes on data, and writes 04,
 * whose answer (05 or 06) decides the end toast. start builds the screen and chooses a file, and
 * run taps start and checks only the tail of the writes, so the same helper also checks retries
 * that come after earlier runs.
 */
package wi.www.wltspeedtestsoftware.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wi.www.wltspeedtestsoftware.ota.SimDevice.waitFor;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.example.bluetooth.le.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.otaEsp32.OtaActivityESP32;

/** ESP32 update, started as the terminal's menu does with the connected device. */
@RunWith(RobolectricTestRunner.class)
public class OtaEsp32Test {

    /**
     * CONTROL is passed to SimDevice twice, on both sides of the data characteristic's UUID.
     */
    static final String CONTROL = "7ad671aa-21c0-46a4-b722-270e3ae3d830";

    @After
    public void tearDown() {
        BleManager.getInstance().disconnectAllDevice();
    }

    /** A device that answers "02" to the update request and endAnswer to the end of the data. */
    private static SimDevice device(String mac, String endAnswer) {
        SimDevice sim = new SimDevice(mac, "d6f1d96d-594c-4c53-b1c6-144a1dfde6d8", CONTROL,
                "23408888-1f40-4cd8-9b89-ca8d45f8a5b0", CONTROL);
        // The answer is matched on the prefixed string, so "71aa:01" answers only writes to the
        // control characteristic.
        sim.answer = w -> w.equals("71aa:01") ? "02" : w.equals("71aa:04") ? endAnswer : null;
        return sim;
    }

    private static OtaActivityESP32 start(SimDevice sim, File fw) {
        OtaActivityESP32 ota = Robolectric.buildActivity(OtaActivityESP32.class,
                new Intent(RuntimeEnvironment.getApplication(), OtaActivityESP32.class).putExtra("device", sim.device))
                .setup().get();
        SimDevice.idle();
        SimDevice.choose(ota, fw);
        return ota;
    }

    /** Taps start, waits for the toast and checks the (last) transfer: 01, the file, 04. */
    private static void run(OtaActivityESP32 ota, SimDevice sim, File fw, String endToast) throws Exception {
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> endToast.equals(ShadowToast.getTextOfLatestToast()));
        List<String> control = sim.writesTo("71aa");
        // Only the last two control writes are checked, so this also holds on a retry.
        assertEquals(List.of("01", "04"), control.subList(control.size() - 2, control.size()));
        // MTU 512: the payload size 509 (low byte first) once, then the file in 509-byte writes.
        List<String> data = sim.writesTo("8888");
        // FD01 is 509 with the low byte first (0x01FD), and 509 = 512 − 3.
        assertEquals("FD01", data.get(0));
        List<String> last = data.subList(data.size() - 3, data.size());
        // 1200 bytes split into 509 + 509 + 182; the lengths are in hex digits, hence the
        // doubling.
        assertEquals(List.of(509 * 2, 509 * 2, 182 * 2), List.of(last.get(0).length(), last.get(1).length(),
                last.get(2).length()));
        // Joining the last three writes must give back the whole file, in order.
        assertEquals(Utils.bytesToHexString(Files.readAllBytes(fw.toPath())), String.join("", last));
    }

    @Test
    public void updateSendsTheFileInMtuSizedChunksAndEndsOnDone() throws Exception {
        SimDevice sim = device("AA:BB:CC:E5:32:01", "05");
        File fw = SimDevice.firmware(1200);
        OtaActivityESP32 ota = start(sim, fw);
        run(ota, sim, fw, "完成");
        // Four data writes: the size and three chunks.
        assertEquals(4, sim.writesTo("8888").size());
        assertTrue(ota.isFinishing());
    }

    @Test
    public void failedAnswerShowsFailureAndARetrySendsTheFileAgain() throws Exception {
        SimDevice sim = device("AA:BB:CC:E5:32:02", "06");
        File fw = SimDevice.firmware(1200);
        OtaActivityESP32 ota = start(sim, fw);
        run(ota, sim, fw, "升级失败");
        assertFalse(ota.isFinishing());
        // The failure turned the notifications off: disconnect, connect again and retry.
        sim.answer = w -> w.equals("71aa:01") ? "02" : w.equals("71aa:04") ? "05" : null;
        ota.findViewById(R.id.btn_connect_action).performClick();
        SimDevice.idle();
        ota.findViewById(R.id.btn_connect_action).performClick();
        SimDevice.idle();
        run(ota, sim, fw, "完成");
        // Eight writes, four per run, so the retry sent the size and every chunk again.
        assertEquals(8, sim.writesTo("8888").size());
    }

    @Test
    public void lateConfirmationsSendEachChunkOnce() throws Exception {
        SimDevice sim = device("AA:BB:CC:E5:32:03", "05");
        // Confirmations arrive late here, and the count of four data writes shows each chunk still
        // went out exactly once.
        sim.lateMs = 30;
        File fw = SimDevice.firmware(1200);
        OtaActivityESP32 ota = start(sim, fw);
        run(ota, sim, fw, "完成");
        assertEquals(4, sim.writesTo("8888").size());
    }

    @Test
    public void refusedChunkEndsTheUpdateWithoutTheEndCommandAndARetrySendsAll() throws Exception {
        SimDevice sim = device("AA:BB:CC:E5:32:04", "05");
        // The device takes the first chunk (the write after the payload size) and refuses the next.
        sim.answer = w -> {
            // The size write "8888:FD01" is exactly nine characters, so only the first chunk
            // switches the result to failure, and the second chunk is refused.
            if (w.startsWith("8888:") && w.length() > 9) shadowOf(sim.gatt).setWriteCharacteristicResult(257);
            return w.equals("71aa:01") ? "02" : null;
        };
        File fw = SimDevice.firmware(1200);
        OtaActivityESP32 ota = start(sim, fw);
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
        SimDevice.idle();
        // Control holds only 01, so 04 was never sent; data holds the size and one chunk.
        assertEquals(List.of(List.of("01"), 2), List.of(sim.writesTo("71aa"), sim.writesTo("8888").size()));
        sim.answer = w -> w.equals("71aa:01") ? "02" : w.equals("71aa:04") ? "05" : null;
        // Both the answer and the write result are reset before the retry, which run then checks
        // from the tail.
        shadowOf(sim.gatt).setWriteCharacteristicResult(0);
        run(ota, sim, fw, "完成");
    }

    @Test
    public void unreadableNewFileIsNotSentAsTheOldOneAndAFileUnderOneChunkGoesOutWhole() throws Exception {
        SimDevice sim = device("AA:BB:CC:E5:32:05", "05");
        OtaActivityESP32 ota = start(sim, SimDevice.firmware(1200));
        // A missing path chosen after a good file must not fall back to the good file.
        SimDevice.choose(ota, new File("/no/such/firmware.bin"));
        ota.findViewById(R.id.startOta).performClick();
        // The toast, plus no control write at all, shows the run stopped before 01.
        assertEquals(List.of("select bin !", List.of()), List.of(ShadowToast.getTextOfLatestToast(), sim.writesTo("71aa")));
        File fw = SimDevice.firmware(100);
        SimDevice.choose(ota, fw);
        ota.findViewById(R.id.startOta).performClick();
        waitFor(ota::isFinishing);
        // 100 bytes fit within one 509-byte write, so data gets only the size and the whole file
        // in a single write.
        assertEquals(List.of("FD01", Utils.bytesToHexString(Files.readAllBytes(fw.toPath()))), sim.writesTo("8888"));
    }

    @Test
    public void refusedMtuIsAskedForTwiceMoreOnly() {
        AtomicInteger asked = new AtomicInteger();
        SimDevice sim = new SimDevice("AA:BB:CC:E5:32:06", "d6f1d96d-594c-4c53-b1c6-144a1dfde6d8", CONTROL,
                "23408888-1f40-4cd8-9b89-ca8d45f8a5b0", CONTROL) {
            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                asked.incrementAndGet();
                super.onMtuChanged(g, mtu, BluetoothGatt.GATT_FAILURE);
            }
        };
        Robolectric.buildActivity(OtaActivityESP32.class, new Intent().putExtra("device", sim.device)).create();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Capping the loop at 100 tasks makes a retry that never stops show up as a busy looper
        // instead of hanging the test.
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        // Three asks is the first MTU request plus two retries.
        assertEquals(List.of(true, 3), List.of(main.isIdle(), asked.get()));
    }
}
