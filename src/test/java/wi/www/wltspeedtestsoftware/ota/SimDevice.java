package wi.www.wltspeedtestsoftware.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.utils.HexUtil;
import com.example.bluetooth.le.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import wi.www.wltspeedtestsoftware.R;

/**
 * A BLE device played through Robolectric's BluetoothGatt shadow: it serves one service, keeps
 * every write ("ff01:0A0B", the UUID's digits 5-8 and the bytes) and answers a write through its
 * notify characteristic when {@link #answer} gives hex for it.
 */
public class SimDevice extends BluetoothGattCallback {

    public final BluetoothDevice device;
    final List<String> writes = Collections.synchronizedList(new ArrayList<String>());
    public Function<String, String> answer = w -> null;
    /** When above 0, each write is confirmed (and answered) this many ms later from another thread, as a real stack does. */
    public long lateMs;
    public BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;

    public SimDevice(String mac, String service, String notify, String... writable) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("WLT-OTA");
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String w : writable) {
            s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(w), BluetoothGattCharacteristic.PROPERTY_WRITE
                    | (w.equals(notify) ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0), BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        if (notify != null) {
            notifyChar = s.getCharacteristic(UUID.fromString(notify));
            if (notifyChar == null) {
                notifyChar = new BluetoothGattCharacteristic(UUID.fromString(notify), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                s.addCharacteristic(notifyChar);
            }
            notifyChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            app = shadowOf(g).getGattCallback();
            shadowOf(g).setGattCallback(this);
            shadowOf(g).addDiscoverableService(s);
            if (notifyChar != null) {
                shadowOf(g).allowCharacteristicNotification(notifyChar);
            }
            shadowOf(g).notifyConnection(mac);
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        String w = c.getUuid().toString().substring(4, 8) + ":" + Utils.bytesToHexString(c.getValue());
        writes.add(w);
        if (lateMs > 0) {
            new Thread(() -> {
                try {
                    Thread.sleep(lateMs);
                } catch (InterruptedException ignored) {
                }
                confirm(g, c, status, w);
            }).start();
            return;
        }
        confirm(g, c, status, w);
        // A writer thread waits until the app has heard of this write, as a real link paces it
        // (the update threads' sleeps take no time under Robolectric); not longer than 200 ms, as
        // the main thread may be waiting for the connection this thread holds.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            CountDownLatch heard = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(heard::countDown);
            try {
                heard.await(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private void confirm(BluetoothGatt g, BluetoothGattCharacteristic c, int status, String w) {
        app.onCharacteristicWrite(g, c, status);
        String reply = answer.apply(w);
        if (reply != null) {
            app.onCharacteristicChanged(g, notifyChar, HexUtil.hexStringToBytes(reply));
        }
    }

    /** The data of the writes to the characteristic with these UUID digits, as hex. */
    public List<String> writesTo(String uuid4) {
        List<String> out = new ArrayList<>();
        for (String w : new ArrayList<>(writes)) {
            if (w.startsWith(uuid4 + ":")) {
                out.add(w.substring(5));
            }
        }
        return out;
    }

    /** Runs what the main looper has to do now (the connection's steps follow each other there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, failing after 20 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(1);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** A firmware file of n bytes (i * 7 + 3). */
    public static File firmware(int n) throws Exception {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 7 + 3);
        }
        File f = File.createTempFile("firmware", ".bin");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f;
    }

    /** Taps btnChoose and answers the file picker (com.jieli.filepicker.PickActivity) with the file. */
    static void choose(Activity a, File f) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.btnChoose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.jieli.filepicker.PickActivity", pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(com.jieli.filepicker.constant.Constant.RESULT_INFO, paths));
    }

    /** Lets a scan screen see this device and taps its row; returns the screen it starts. */
    Intent scanAndTap(Activity scan, int listId) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) scan.findViewById(listId)).getChildAt(0);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(scan).getNextStartedActivity();
    }
}
