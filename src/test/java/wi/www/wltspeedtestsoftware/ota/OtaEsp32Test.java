package wi.www.wltspeedtestsoftware.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wi.www.wltspeedtestsoftware.ota.SimDevice.waitFor;

import android.content.Intent;

import com.clj.fastble.BleManager;
import com.example.bluetooth.le.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.otaEsp32.OtaActivityESP32;

/** J23 ESP32 update, started as the terminal's menu does with the connected device. */
@RunWith(RobolectricTestRunner.class)
public class OtaEsp32Test {

    static final String CONTROL = "7ad671aa-21c0-46a4-b722-270e3ae3d830";

    @After
    public void tearDown() {
        BleManager.getInstance().disconnectAllDevice();
    }

    /** Runs the update against a device that answers "02" to the request and endAnswer to the end. */
    private static OtaActivityESP32 update(String mac, File fw, String endAnswer, String endToast)
            throws Exception {
        SimDevice sim = new SimDevice(mac, "d6f1d96d-594c-4c53-b1c6-144a1dfde6d8", CONTROL,
                "23408888-1f40-4cd8-9b89-ca8d45f8a5b0", CONTROL);
        sim.answer = w -> w.equals("71aa:01") ? "02" : w.equals("71aa:04") ? endAnswer : null;
        OtaActivityESP32 ota = Robolectric.buildActivity(OtaActivityESP32.class,
                new Intent(RuntimeEnvironment.getApplication(), OtaActivityESP32.class).putExtra("device", sim.device))
                .setup().get();
        SimDevice.idle();
        SimDevice.choose(ota, fw);
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> endToast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("01", "04"), sim.writesTo("71aa"));
        // MTU 512: the payload size 509 (low byte first), then the file in 509-byte writes.
        List<String> data = sim.writesTo("8888");
        assertEquals("FD01", data.get(0));
        assertEquals(List.of(509 * 2, 509 * 2, 182 * 2), List.of(data.get(1).length(), data.get(2).length(),
                data.get(3).length()));
        assertEquals(4, data.size());
        assertEquals(Utils.bytesToHexString(Files.readAllBytes(fw.toPath())), data.get(1) + data.get(2) + data.get(3));
        return ota;
    }

    @Test
    public void j23_updateSendsTheFileInMtuSizedChunksAndEndsOnDone() throws Exception {
        assertTrue(update("AA:BB:CC:E5:32:01", SimDevice.firmware(1200), "05", "完成").isFinishing());
    }

    @Test
    public void j23_failedAnswerShowsFailureAndStays() throws Exception {
        assertFalse(update("AA:BB:CC:E5:32:02", SimDevice.firmware(1200), "06", "升级失败").isFinishing());
    }
}
