/*
 * Plays a BLE device through Robolectric's GATT shadow and drives OtaActivity3266 against it. The
 * device has one service with one write-without-response characteristic. setUp connects it through
 * FastBle and fills the static fields the BLE page would set. It then wraps FastBle's GATT
 * callback, so each confirmed write is appended to `received` before FastBle gets the
 * confirmation. upgrade() walks the screen through file picking and the Upgrade button, then pumps
 * the main looper until the dialog shows a result. The tests compare the bytes received with the
 * firmware and check the texts the dialog shows.
 */
package wi.www.wltspeedtestsoftware.ota3266HJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.jieli.filepicker.PickActivity;
import com.jieli.filepicker.constant.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ui.ble.BleInteractiveFragment;

/** The 3266 update sends the chosen file to the device connected on the BLE page. */
@RunWith(RobolectricTestRunner.class)
public class OtaActivity3266Test {

    static final String MAC = "AA:BB:CC:DD:EE:32";
    static final UUID SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");

    private BluetoothGatt gatt;
    /** Every packet that reached the device's write characteristic, in order. */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] firmware;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("HJ-3266");
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(write);
        // Runs when a connection is requested: it keeps the gatt for later shadow calls, offers
        // the service for discovery and reports the link as connected.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).notifyConnection(MAC);
        });
        // As the BLE page leaves it: the device connected through FastBle, the write channel chosen.
        BluetoothFragment.connectedDevice = new BleDevice(device);
        BluetoothFragment.blegatt = BleManager.getInstance().connect(BluetoothFragment.connectedDevice, null);
        // Runs the connection steps FastBle posted on the main looper; gatt is only set, and its
        // service only found, after this.
        idle();
        BleInteractiveFragment.writeService = gatt.getService(SERVICE);
        BleInteractiveFragment.writeCharacteristic = gatt.getService(SERVICE).getCharacteristic(WRITE);
        // FastBle's own callback is kept so the wrapper below can pass each write confirmation on,
        // and FastBle's write handling goes on as before.
        final BluetoothGattCallback fastBle = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The bytes of the write just confirmed are appended, so `received` holds the
                // packets joined in the order the device confirmed them.
                received.write(shadowOf(g).getLatestWrittenBytes(), 0, shadowOf(g).getLatestWrittenBytes().length);
                fastBle.onCharacteristicWrite(g, c, status);
            }
        });

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        firmware = new byte[45]; // two full packets and a short one
        for (int i = 0; i < firmware.length; i++) {
            // The values wrap as bytes (i = 37 gives 260, stored as 4), and neighbouring bytes
            // always differ, so a lost, repeated or swapped packet changes the array.
            firmware[i] = (byte) (i * 7 + 1);
        }
    }

    @After
    public void tearDown() {
        // Disconnecting and clearing the static fields keeps this test's connection from being
        // seen by the next test.
        BleManager.getInstance().disconnectAllDevice();
        idle();
        BluetoothFragment.connectedDevice = null;
        BleInteractiveFragment.writeCharacteristic = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen, picks the firmware file through FilePicker and presses Upgrade. */
    private Dialog upgrade() throws IOException, InterruptedException {
        // Written under Robolectric's external storage directory, which setUp marked as mounted.
        File file = new File(Environment.getExternalStorageDirectory(), "fw3266.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(firmware);
        }
        Activity screen = Robolectric.buildActivity(OtaActivity3266.class,
                new Intent(RuntimeEnvironment.getApplication(), OtaActivity3266.class)).setup().get();
        idle();
        // These fields come from the device held in BluetoothFragment.connectedDevice.
        assertEquals("Connected", text(screen.findViewById(R.id.tv_connect_status)));
        assertEquals("HJ-3266", text(screen.findViewById(R.id.tv_connect_dev_name_vale)));
        assertEquals(MAC, text(screen.findViewById(R.id.tv_connect_dev_address_vale)));

        screen.findViewById(R.id.ibtn_file_operation).performClick();
        // The file button starts PickActivity for a result; the test answers it as the picker
        // does, with the path in a RESULT_INFO list.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Constant.RESULT_INFO, new ArrayList<>(Collections.singletonList(file.getPath()))));
        assertEquals("Upgrade file: fw3266.bin", text(screen.findViewById(R.id.tv_file_selection)));

        screen.findViewById(R.id.btn_upgrade).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("fw3266.bin", text(dialog.findViewById(R.id.tv_ota_file_name)));
        // The update runs on its own thread; its FastBle answers and reports come on the main looper.
        TextView tip = dialog.findViewById(R.id.tv_upgrade_result_tip);
        // Each round runs the main-looper work the update thread posted, then sleeps 5 ms. After
        // 10 s the dialog is returned with an empty tip, and the test's assertions fail.
        for (long end = System.currentTimeMillis() + 10_000; tip.length() == 0 && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(5);
        }
        return dialog;
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void chosenFileReachesDeviceInOrderAndDialogShowsSuccess() throws Exception {
        Dialog dialog = upgrade();
        // An exact match means no byte was lost, repeated or reordered between the file and the
        // device.
        assertArrayEquals(firmware, received.toByteArray());
        assertEquals("Upgrade succeeded", text(dialog.findViewById(R.id.tv_upgrade_result_tip)));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_upgrade_progress)).getProgress());
        assertEquals("Upgrading… 100%", text(dialog.findViewById(R.id.tv_upgrade_progress)));
        dialog.findViewById(R.id.tv_sure_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedWriteEndsInFailureWithReason() throws Exception {
        // Every characteristic write on this gatt now fails, so the wrapper is never reached. The
        // reason names byte 0 because the very first packet was refused.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        Dialog dialog = upgrade();
        assertEquals(0, received.size());
        assertEquals("Upgrade failed", text(dialog.findViewById(R.id.tv_upgrade_result_tip)));
        assertEquals("the device refused the data at byte 0 of 45", text(dialog.findViewById(R.id.tv_upgrade_result_reason)));
    }
}
