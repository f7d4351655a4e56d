package wi.www.wltspeedtestsoftware.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wi.www.wltspeedtestsoftware.ota.SimDevice.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.example.bluetooth.le.Utils;
import com.example.bluetooth.le.activity.OtaActiviyCrc;
import com.example.bluetooth.le.activity.OtaActiviyCrc_8016;
import com.example.bluetooth.le.activity.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Function;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ota8761MA.OtaActivity8761MA;
import wi.www.wltspeedtestsoftware.ota8761MA.ScanActivity8761MA;

/** 8761MA update (CRC16/MODBUS packets) and the CRC scan that runs it. */
@RunWith(RobolectricTestRunner.class)
public class Ota8761MATest {

    private static final Function<String, String> ANSWER =
            w -> w.equals("ffd2:010000") ? "00010000" + "56312E30" : w.equals("ffd2:020000") ? "00020000" : null;

    /** A device with the ffd0 service: it reports version V1.0 and accepts the start command. */
    private static SimDevice device(String mac) {
        SimDevice sim = new SimDevice(mac, "0000ffd0-0000-1000-8000-00805f9b34fb", "0000ffd1-0000-1000-8000-00805f9b34fb",
                "0000ffd2-0000-1000-8000-00805f9b34fb", "0000ffd3-0000-1000-8000-00805f9b34fb");
        sim.answer = ANSWER;
        return sim;
    }

    @After
    public void tearDown() {
        BleManager.getInstance().disconnectAllDevice();
    }

    /** Chooses the file, starts and waits for the end; checks the last packets the device got. */
    private static void update(Activity ota, SimDevice sim, File fw) throws Exception {
        SimDevice.idle();
        assertEquals("当前蓝牙版本号：V1.0", ((TextView) ota.findViewById(R.id.VersionText)).getText().toString());
        SimDevice.choose(ota, fw);
        // The device confirms each packet later, from another thread, as a real stack does (the
        // start commands above are confirmed at once: the screen writes them back to back).
        sim.lateMs = 15;
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        // MTU 512: 502 file bytes a packet, the last one zero-filled. A packet is 03, the length
        // 506 (FA01, low byte first), the index from 1 (low byte first), the data, and the
        // CRC16/MODBUS of index and data, low byte first.
        String hex = Utils.bytesToHexString(Files.readAllBytes(fw.toPath()));
        hex += "00".repeat(3 * 502 - hex.length() / 2);
        List<String> packets = sim.writesTo("ffd3");
        packets = packets.subList(packets.size() - 3, packets.size());
        for (int i = 0; i < 3; i++) {
            String indexAndData = "0" + (i + 1) + "00" + hex.substring(1004 * i, 1004 * (i + 1));
            assertEquals("03FA01" + indexAndData + OtaActivity8761MA.CRC16_MODBUS(indexAndData).toUpperCase(), packets.get(i));
        }
    }

    @Test
    public void scanTapAndUpdateSendsCrcPacketsAndKeepsTheFile() throws Exception {
        SimDevice sim = device("AA:BB:CC:87:61:0A");
        ScanActivity8761MA scan = Robolectric.buildActivity(ScanActivity8761MA.class).setup().get();
        Intent started = sim.scanAndTap(scan, R.id.rv_list);
        assertEquals(OtaActivity8761MA.class.getName(), started.getComponent().getClassName());
        File fw = SimDevice.firmware(1200);
        update(Robolectric.buildActivity(OtaActivity8761MA.class, started).setup().get(), sim, fw);
        assertEquals(List.of("010000", "020000"), sim.writesTo("ffd2"));
        assertEquals(3, sim.writesTo("ffd3").size());
        // The chosen file is offered again next time.
        OtaActivity8761MA again = Robolectric.buildActivity(OtaActivity8761MA.class, started).setup().get();
        assertEquals(fw.getPath(), ((TextView) again.findViewById(R.id.selectFile)).getText().toString());
    }

    @Test
    public void crc16ModbusOfTheCheckStringIsLowByteFirst() {
        // CRC-16/MODBUS of ASCII "123456789" is 0x4B37.
        assertEquals("374b", OtaActivity8761MA.CRC16_MODBUS("313233343536373839"));
        assertEquals("ffff", OtaActivity8761MA.CRC16_MODBUS(""));
    }

    @Test
    public void refusedWriteEndsInFailureAndARetryStartsAtPacketOne() throws Exception {
        SimDevice sim = device("AA:BB:CC:87:61:0B");
        Intent intent = new Intent().putExtra("device", sim.device);
        OtaActivity8761MA ota = Robolectric.buildActivity(OtaActivity8761MA.class, intent).setup().get();
        SimDevice.idle();
        SimDevice.choose(ota, SimDevice.firmware(1200));
        // The device takes the first packet and refuses the second.
        sim.answer = w -> {
            shadowOf(sim.gatt).setWriteCharacteristicResult(257);
            return null;
        };
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("升级失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, sim.writesTo("ffd3").size());
        // The failure disconnected: connect again (the label follows the one-second poll) and retry.
        shadowOf(sim.gatt).setWriteCharacteristicResult(0);
        sim.answer = ANSWER;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ota.findViewById(R.id.btn_connect_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        update(ota, sim, SimDevice.firmware(1200));
    }

    @Test
    public void crcScanOpensTheCrcUpdateForTheTappedDevice() throws Exception {
        SimDevice sim = device("AA:BB:CC:30:36:01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("OTA_data", 3);
        Intent started = sim.scanAndTap(Robolectric.buildActivity(ScanActivity.class, intent).setup().get(), R.id.list);
        assertEquals(OtaActiviyCrc.class.getName(), started.getComponent().getClassName());
        assertEquals("WLT-OTA", started.getStringExtra("devicename"));
        assertEquals("AA:BB:CC:30:36:01", started.getStringExtra("devicemac"));
        update(Robolectric.buildActivity(OtaActiviyCrc.class, started).setup().get(), sim, SimDevice.firmware(1100));
        // The other modes open OtaActiviyCrc_8016.
        intent.putExtra("OTA_data", 1);
        started = sim.scanAndTap(Robolectric.buildActivity(ScanActivity.class, intent).setup().get(), R.id.list);
        assertEquals(OtaActiviyCrc_8016.class.getName(), started.getComponent().getClassName());
    }
}
