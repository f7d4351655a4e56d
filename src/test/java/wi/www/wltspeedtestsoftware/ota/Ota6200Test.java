/*
 * Drives the two 6200 update screens under Robolectric against a SimDevice that keeps the writes
 * it takes, grouped by characteristic, and can answer or refuse them. The raw screen is checked
 * for fixed 256-byte chunks followed by a most-significant-first byte sum, for stopping on a
 * refused write or a missing file, and for giving up after two MTU retries. The framed screen is
 * checked for 55AA frames of at most 490 hex digits, each acknowledged by the device before the
 * next one goes out. Each test builds its own device with a distinct address, and tearDown
 * disconnects everything so no connection carries over.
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
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.example.bluetooth.le.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ota6200.OtaActivity6200;
import wi.www.wltspeedtestsoftware.ota6200.OtaActivity6200New;
import wi.www.wltspeedtestsoftware.ota6200.ScanActivity6200;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

/** 6200 raw update and 6200 framed update against a simulated 6200. */
@RunWith(RobolectricTestRunner.class)
public class Ota6200Test {

    /**
     * The raw screen's device gets null for the notify slot and only ever sees writes on ff01; the
     * framed screen's device also gets NOTIFY so its acknowledgements can come back.
     */
    static final String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
    static final String WRITE = "0000ff01-0000-1000-8000-00805f9b34fb";
    static final String NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";

    /**
     * Runs after every test so a connection a screen left open cannot reach the next test's
     * simulated device.
     */
    @After
    public void tearDown() {
        BleManager.getInstance().disconnectAllDevice();
    }

    @Test
    public void scanTapAndRawUpdateSendsChunksThenChecksum() throws Exception {
        // lateMs makes the device confirm writes late, from another thread, so the screen has to
        // wait for each confirmation instead of running ahead.
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:00", SERVICE, null, WRITE);
        sim.lateMs = 30;
        ScanActivity6200 scan = Robolectric.buildActivity(ScanActivity6200.class).setup().get();
        // scanAndTap returns the intent the scan list starts for the tapped row; the update screen
        // is then built from that same intent, so it gets the device the scan found.
        Intent started = sim.scanAndTap(scan, R.id.rv_list);
        assertEquals(OtaActivity6200.class.getName(), started.getComponent().getClassName());
        OtaActivity6200 ota = Robolectric.buildActivity(OtaActivity6200.class, started).setup().get();
        assertEquals("WLT-OTA(AA:BB:CC:00:62:00)", ((TextView) ota.findViewById(R.id.tv_device_info)).getText().toString());
        // 2500 bytes do not divide by 256 (9 × 256 + 196), so the tenth chunk needs 60 bytes of
        // zero padding to reach 2560.
        File fw = SimDevice.firmware(2500);
        SimDevice.choose(ota, fw);
        SimDevice.idle();
        ota.findViewById(R.id.startOta).performClick();
        // The screen closes itself when the update ends, so isFinishing marks the end of the run.
        waitFor(ota::isFinishing);
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
        // Ten 256-byte chunks (the last zero-filled), then the byte sum, most significant first.
        byte[] data = Files.readAllBytes(fw.toPath());
        // The padding is added as hex: 60 zero bytes give 5120 digits, which the loop cuts into
        // ten slices of 512 digits, one per 256-byte chunk.
        String hex = Utils.bytesToHexString(data) + "00".repeat(2560 - 2500);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < hex.length(); i += 512) {
            expected.add(hex.substring(i, i + 512));
        }
        // Masking with 0xFF keeps bytes above 0x7F from counting as negative, and the padding adds
        // nothing. %08X then gives eight upper-case digits; for example, a sum of 300000 becomes
        // 000493E0.
        long sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        expected.add(String.format("%08X", sum));
        // The whole list is compared, so a doubled, missing or reordered chunk fails the test, and
        // so does any write after the checksum.
        assertEquals(expected, sim.writesTo("ff01"));
    }

    @Test
    public void refusedWriteStopsBeforeTheChecksumAndARetrySendsAll() throws Exception {
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:01", SERVICE, null, WRITE);
        OtaActivity6200 ota = Robolectric.buildActivity(OtaActivity6200.class,
                new Intent().putExtra("device", sim.device)).setup().get();
        // 300 bytes make two chunks, the second padded from 44 to 256 bytes, so a full run is
        // three writes.
        SimDevice.choose(ota, SimDevice.firmware(300));
        SimDevice.idle();
        // The device takes the first chunk and refuses the second.
        sim.answer = w -> {
            shadowOf(sim.gatt).setWriteCharacteristicResult(257);
            return null;
        };
        ota.findViewById(R.id.startOta).performClick();
        // The progress dialog closing marks the end of the failed run. Only the accepted first
        // chunk is recorded, so the checksum never went out.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, sim.writesTo("ff01").size());
        // Both the answer and the write result have to be reset, or the retry's first write would
        // be refused again.
        sim.answer = w -> null;
        shadowOf(sim.gatt).setWriteCharacteristicResult(0);
        sim.lateMs = 30;
        ota.findViewById(R.id.startOta).performClick();
        waitFor(ota::isFinishing);
        // Rebuilds the byte sum of firmware(300) from the byte pattern (i*7+3)&0xFF that this
        // check relies on.
        long sum = 0;
        for (int i = 0; i < 300; i++) {
            sum += (i * 7 + 3) & 0xFF;
        }
        // Four writes in all: the failed run's one chunk plus the retry's two chunks and checksum.
        // So the retry started again from chunk one, and index 3 is its checksum.
        assertEquals(List.of(4, String.format("%08X", sum)), List.of(sim.writesTo("ff01").size(), sim.writesTo("ff01").get(3)));
    }

    @Test
    public void missingFileOrRefusedChecksumClosesTheDialogAndSaysSo() throws Exception {
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:04", SERVICE, null, WRITE);
        OtaActivity6200 ota = Robolectric.buildActivity(OtaActivity6200.class,
                new Intent().putExtra("device", sim.device)).setup().get();
        // The device refuses the checksum, the write after the two chunks.
        sim.answer = w -> {
            // Two recorded writes means both chunks are in, so only the third write, the checksum,
            // gets refused.
            if (sim.writesTo("ff01").size() == 2) shadowOf(sim.gatt).setWriteCharacteristicResult(257);
            return null;
        };
        File fw = SimDevice.firmware(300);
        SimDevice.choose(ota, fw);
        SimDevice.idle();
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(2, "升级失败"), List.of(sim.writesTo("ff01").size(), ShadowToast.getTextOfLatestToast()));
        // The chosen file is gone.
        fw.delete();
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Still two writes and one more toast: the missing file stops the run before anything is
        // written, and the screen reports it.
        assertEquals(List.of(2, 2), List.of(sim.writesTo("ff01").size(), ShadowToast.shownToastCount()));
    }

    @Test
    public void refusedMtuIsAskedForTwiceMoreOnly() {
        // Counts every MTU result the device reports; the override turns each one into a failure.
        AtomicInteger asked = new AtomicInteger();
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:05", SERVICE, null, WRITE) {
            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                asked.incrementAndGet();
                super.onMtuChanged(g, mtu, BluetoothGatt.GATT_FAILURE);
            }
        };
        Robolectric.buildActivity(OtaActivity6200.class, new Intent().putExtra("device", sim.device)).create();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, capped at 100, so a retry that never stops shows
        // up as a busy looper instead of hanging the test.
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        // Three asks is the first request plus two retries; after those the looper drains.
        assertEquals(List.of(true, 3), List.of(main.isIdle(), asked.get()));
    }

    @Test
    public void scanWithoutBluetoothClosesTheScreen() {
        // Without Bluetooth support, the scan screen finishes during create.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(Robolectric.buildActivity(ScanActivity6200.class).create().get().isFinishing());
    }

    /** Starts the framed update as the terminal's menu does, with the connected device. */
    private static OtaActivity6200New startNew(SimDevice sim, File fw) {
        // Builds an explicit component intent carrying the device extra, then chooses the file and
        // idles before returning, so the caller can tap start at once.
        OtaActivity6200New ota = Robolectric.buildActivity(OtaActivity6200New.class,
                new Intent(RuntimeEnvironment.getApplication(), OtaActivity6200New.class).putExtra("device", sim.device))
                .setup().get();
        SimDevice.choose(ota, fw);
        SimDevice.idle();
        return ota;
    }

    /** The device's acknowledgement of a frame: 55AA7D, the frame's packet number, the status, checksum. */
    private static String ack(String frame, String status) {
        // Characters 10 to 13 of the frame are the packet number, after 55AA (0–3), type 7B (4–5)
        // and total (6–9). For packet 0002 with status 6F6B, the body is 7D00026F6B; its bytes sum
        // to 345, so the acknowledgement is 55AA7D00026F6B0059.
        String body = "7D" + frame.substring(10, 14) + status;
        return "55AA" + body + checksum(body);
    }

    /** Sum of the bytes mod 256, as four hex digits. */
    private static String checksum(String hex) {
        // Pairs of hex digits are parsed as bytes and summed. For example, 7B0001 gives 123 + 0 +
        // 1 = 124, which becomes 007C; only the low byte is kept, padded to four digits.
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%04X", sum % 256);
    }

    @Test
    public void framedUpdateSendsEveryPacketIncludingTheLastPartOne() throws Exception {
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:02", SERVICE, NOTIFY, WRITE);
        // w.substring(5) drops the "ff01:" prefix, leaving the frame. 6F6B is the status these
        // tests use for an accepted packet.
        sim.answer = w -> ack(w.substring(5), "6F6B");
        File fw = SimDevice.firmware(600);
        OtaActivity6200New ota = startNew(sim, fw);
        ota.findViewById(R.id.startOta).performClick();
        waitFor(ota::isFinishing);
        assertEquals("写入完成", ShadowToast.getTextOfLatestToast());
        // 1200 hex digits: packets of 490, 490 and 220 digits; each frame is 55AA, type 7B, total,
        // number, data length (in hex digits), data, then the checksum of type..data.
        String hex = Utils.bytesToHexString(Files.readAllBytes(fw.toPath()));
        List<String> frames = sim.writesTo("ff01");
        // Exactly three writes: each acknowledged packet leads to the next, and nothing is resent.
        assertEquals(3, frames.size());
        String[] lengths = {"01EA", "01EA", "00DC"};
        for (int i = 0; i < 3; i++) {
            // The "000" prefix only works for packet numbers up to 9. Lengths count hex digits:
            // 01EA is 490, and 00DC is 220, which is 1200 − 2 × 490.
            String body = "7B0003000" + (i + 1) + lengths[i] + hex.substring(490 * i, Math.min(1200, 490 * (i + 1)));
            assertEquals("55AA" + body + checksum(body), frames.get(i));
        }
    }

    @Test
    public void noAcknowledgementStopsTheUpdateAndARetryStartsOver() throws Exception {
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:03", SERVICE, NOTIFY, WRITE);
        // Characters 15 to 18 of the written string are the packet number (the five prefix
        // characters plus offset 10 in the frame). Packet 0002 gets 6E6F; every other packet gets
        // 6F6B.
        sim.answer = w -> ack(w.substring(5), w.substring(15, 19).equals("0002") ? "6E6F" : "6F6B");
        OtaActivity6200New ota = startNew(sim, SimDevice.firmware(600));
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> "状态码失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Two writes means packet 1 was accepted, packet 2 was refused and packet 3 never went
        // out. The screen stays open for a retry.
        assertEquals(2, sim.writesTo("ff01").size());
        assertFalse(ota.isFinishing());
        sim.answer = w -> ack(w.substring(5), "6F6B");
        ota.findViewById(R.id.startOta).performClick();
        waitFor(ota::isFinishing);
        List<String> frames = sim.writesTo("ff01");
        // Two writes from the failed run plus three from the retry. Frame 2, the retry's first,
        // equals frame 0, so the retry started again at packet 1.
        assertEquals(List.of(5, frames.get(0)), List.of(frames.size(), frames.get(2)));
    }

    @Test
    public void missingSavedFileAsksForAFileAndAFileUnderOnePacketGoesOutWhole() throws Exception {
        // The saved path points at no file, so the first start tap must ask for a file instead of
        // sending anything.
        SPUtil.put(RuntimeEnvironment.getApplication(), "filePath", "/no/such/firmware.bin");
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:06", SERVICE, NOTIFY, WRITE);
        sim.answer = w -> ack(w.substring(5), "6F6B");
        OtaActivity6200New ota = Robolectric.buildActivity(OtaActivity6200New.class,
                new Intent(RuntimeEnvironment.getApplication(), OtaActivity6200New.class).putExtra("device", sim.device))
                .setup().get();
        ota.findViewById(R.id.startOta).performClick();
        assertEquals("请选择文件!", ShadowToast.getTextOfLatestToast());
        File fw = SimDevice.firmware(100);
        SimDevice.choose(ota, fw);
        SimDevice.idle();
        ota.findViewById(R.id.startOta).performClick();
        waitFor(ota::isFinishing);
        // 100 bytes are 200 hex digits (00C8), less than one 490-digit packet, so a single frame
        // with total 0001 and number 0001 carries the whole file.
        String body = "7B0001000100C8" + Utils.bytesToHexString(Files.readAllBytes(fw.toPath()));
        assertEquals(List.of("55AA" + body + checksum(body)), sim.writesTo("ff01"));
    }

    @Test
    public void refusedLastPacketFailsAndAnotherFileIsThenSentWhole() throws Exception {
        SimDevice sim = new SimDevice("AA:BB:CC:00:62:07", SERVICE, NOTIFY, WRITE);
        // 0003 is the last packet, the 220-digit one, so the run fails only after every frame has
        // been written.
        sim.answer = w -> ack(w.substring(5), w.substring(15, 19).equals("0003") ? "6E6F" : "6F6B");
        OtaActivity6200New ota = startNew(sim, SimDevice.firmware(600));
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> "状态码失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ota.isFinishing());
        sim.answer = w -> ack(w.substring(5), "6F6B");
        // A second file of 1200 bytes gives 2400 hex digits: four packets of 490 and one of 440,
        // five frames.
        SimDevice.choose(ota, SimDevice.firmware(1200));
        SimDevice.idle();
        ota.findViewById(R.id.startOta).performClick();
        waitFor(ota::isFinishing);
        // The three frames of the failed run are all recorded, including the one refused by its
        // acknowledgement rather than by the write, and the new file adds five.
        assertEquals(3 + 5, sim.writesTo("ff01").size());
    }
}
