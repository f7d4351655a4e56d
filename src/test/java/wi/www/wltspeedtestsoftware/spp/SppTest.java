/*
 * Tests the SPP page, the 8761MB update screens and BtClient against devices played by
 * Robolectric's Bluetooth shadows. setUp makes three devices: a bonded classic one, an LE-only
 * one, and a dual-mode one. The dual-mode device's GATT connection serves the OTA service, or only
 * a battery service when servesOta is false. Its characteristic records every value set on it into
 * `packets`. The test also registers on EventBus to collect the BtEvents the SPP page posts.
 * Connections, reads and writes run on background threads that post back to the main looper. So
 * the helpers advance that looper in 50 ms steps, and waitFor repeats this until a condition
 * holds. discover sends ACTION_FOUND broadcasts, and choose calls onActivityResult directly, as
 * the file picker would.
 */
package wi.www.wltspeedtestsoftware.spp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import wi.www.wltspeedtestsoftware.Event.BtEvent;
import wi.www.wltspeedtestsoftware.MainActivity;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.bt.BtBase;
import wi.www.wltspeedtestsoftware.bt.BtClient;
import wi.www.wltspeedtestsoftware.ota8761MB.OtaActivity8761;
import wi.www.wltspeedtestsoftware.ota8761MB.SSPActivity8761;
import wi.www.wltspeedtestsoftware.ota8761MB.ScanActivity8761;

/** The SPP page, the 8761MB update and the SPP client, against devices played by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class SppTest {

    static final String PAIRED = "00:11:22:33:44:01";
    static final String FOUND = "00:11:22:33:44:02";
    static final String LE_ONLY = "00:11:22:33:44:03";
    static final UUID OTA_SERVICE = UUID.fromString("14839ac4-7d7e-415c-9a42-167340cf2339");
    static final UUID OTA_WRITE = UUID.fromString("8b00ace7-eb0b-49b0-bbe9-9aee0a26e1a3");

    private BluetoothAdapter adapter;
    /** Each packet the OTA characteristic received, in order. */
    private final List<byte[]> packets = new CopyOnWriteArrayList<>();
    /**
     * Read when a connection is made, not in setUp, so a test can switch it off before pressing
     * connect.
     */
    private boolean servesOta = true;
    private final List<BtEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice paired = device(PAIRED, "SPP-Paired", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        device(LE_ONLY, "LE-Only", BluetoothDevice.DEVICE_TYPE_LE);
        BluetoothDevice found = device(FOUND, "SPP-Found", BluetoothDevice.DEVICE_TYPE_DUAL);
        // A fresh service is built on each connection, so the value of servesOta at that moment
        // decides what the device offers.
        shadowOf(found).setGattConnectionInterceptor(g -> {
            // The OTA service, or (servesOta false) only a battery service.
            BluetoothGattService service = new BluetoothGattService(servesOta ? OTA_SERVICE
                    : UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(OTA_WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    // A clone is kept, so a later change to the sender's array cannot alter a
                    // packet already recorded.
                    packets.add(value.clone());
                    return super.setValue(value);
                }
            });
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).notifyConnection(FOUND);
        });
        // Unregistered in tearDown; otherwise the default bus would keep delivering to this test
        // instance after the test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BleManager.getInstance().disconnectAllDevice();
        idle();
    }

    @Subscribe
    public void onBtEvent(BtEvent event) {
        events.add(event);
    }

    /**
     * The name and type set on the shadow are what the pages read when they look this address up
     * on the adapter; a null name leaves the device unnamed.
     */
    private BluetoothDevice device(String mac, String name, int type) {
        BluetoothDevice d = adapter.getRemoteDevice(mac);
        shadowOf(d).setName(name);
        shadowOf(d).setType(type);
        return d;
    }

    /** The RFCOMM socket Robolectric hands out for the SPP UUID. */
    private BluetoothSocket sppSocket() throws IOException {
        // 00001101-… is the standard Serial Port Profile UUID. The tests fetch the socket before
        // the page connects and then find it connected, so they hold the socket the page uses.
        return adapter.getRemoteDevice(FOUND).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    static void idle() {
        // idleFor also advances the clock by 50 ms, so posts delayed by up to 50 ms run as well,
        // which a plain idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeping first gives the background threads time to post. After 20 s the loop stops and
        // the assertion below fails.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // what those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The Debug page's SPP row opens the SPP page. */
    private SSPActivity8761 openSppPage() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_spp_debug).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SSPActivity8761.class.getName(), started.getComponent().getClassName());
        return start(SSPActivity8761.class, started);
    }

    private void discover(String mac, int rssi) {
        // The RSSI goes in as a short, the extra's type in the platform broadcast; idle() then
        // delivers the broadcast to the page's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        idle();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen would not be counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity a, int position) {
        ((RecyclerView) a.findViewById(R.id.rv_list)).getChildAt(position).performClick();
        idle();
    }

    /** Hands the update screen a file as PickActivity returns it. */
    private static String choose(OtaActivity8761 ota, String name, byte[] content) throws IOException {
        // The file lives in the app's files directory. Request code 1 is passed straight to
        // onActivityResult, with no picker screen started.
        File file = new File(ota.getFilesDir(), name);
        Files.write(file.toPath(), content);
        ota.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(com.jieli.filepicker.constant.Constant.RESULT_INFO, new ArrayList<>(Collections.singletonList(file.getPath()))));
        return file.getPath();
    }

    @Test
    public void sppPageListsBondedAndDiscoveredDevicesAndTapConnectsAndOpensUpdate() throws Exception {
        SSPActivity8761 page = openSppPage();
        discover(FOUND, -61);
        discover(LE_ONLY, -40);
        // FOUND is reported twice and must still be listed once; LE_ONLY is reported but must not
        // be listed.
        discover(FOUND, -61);
        RecyclerView list = page.findViewById(R.id.rv_list);
        // Bonded first, then the classic/dual device found; the LE-only device is left out.
        assertEquals(Arrays.asList("[Paired] SPP-Paired", "SPP-Found"), rows(list));
        assertEquals("Rssi: -61 dBm", ((TextView) list.getChildAt(1).findViewById(R.id.tv_rssi)).getText().toString());

        BluetoothSocket socket = sppSocket();
        // Row 1 is FOUND, since the bonded device comes first.
        tapRow(page, 1);
        Intent ota = shadowOf(page).getNextStartedActivity();
        assertEquals(OtaActivity8761.class.getName(), ota.getComponent().getClassName());
        assertEquals("SPP-Found", ota.getStringExtra("SSPName"));
        assertEquals(FOUND, ota.getStringExtra("SSPMac"));
        // Connected over RFCOMM: the page posts the link, and what its users send reaches the device.
        waitFor(() -> events.size() == 1);
        assertTrue(socket.isConnected());
        events.get(0).getBluetoothSPP().send("AT".getBytes(StandardCharsets.US_ASCII), true);
        byte[] got = new byte[4];
        // Passing true appends CR LF, so "AT" reaches the socket as 4 bytes.
        assertEquals(4, shadowOf(socket).getOutputStreamSink().read(got));
        assertEquals("AT\r\n", new String(got, StandardCharsets.US_ASCII));
        // A new search clears the list and lists the devices found again.
        page.findViewById(R.id.bt_search).performClick();
        // Only FOUND is discovered again, yet the bonded row returns too, and FOUND appears once
        // with no duplicate from the earlier search.
        discover(FOUND, -70);
        assertEquals(Arrays.asList("[Paired] SPP-Paired", "SPP-Found"), rows(list));
    }

    @Test
    public void sppConnectFailureIsShown() throws Exception {
        // The device refuses: Robolectric's socket fails its connect once closed.
        BluetoothSocket socket = sppSocket();
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        SSPActivity8761 page = start(SSPActivity8761.class, null);
        // No discovery has run, so row 0 is the bonded device. A failed connect shows a toast and
        // posts no event.
        tapRow(page, 0);
        waitFor(() -> "Connection failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
    }

    @Test
    public void updateFromScanListReachesDeviceIn20BytePackets() throws Exception {
        ScanActivity8761 scan = start(ScanActivity8761.class, null);
        // The LE scan callback reports FOUND, which becomes row 0 of the scan list.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(FOUND), -55, new byte[0]);
        idle();
        tapRow(scan, 0);
        Intent started = shadowOf(scan).getNextStartedActivity();
        OtaActivity8761 ota = start(OtaActivity8761.class, started);
        // The update screen shows the device as name(address), taken from the intent the scan
        // screen started.
        assertEquals("SPP-Found(" + FOUND + ")", text(ota, R.id.tv_device_info));

        byte[] firmware = new byte[45];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        String path = choose(ota, "fw.bin", firmware);
        assertEquals(path, text(ota, R.id.selectFile));
        ota.findViewById(R.id.btn_connect_action).performClick();
        // The button's label changes once the GATT link is up, so waiting on it waits for the
        // connection.
        waitFor(() -> "断开连接".equals(text(ota, R.id.btn_connect_action)));
        assertEquals("connected", text(ota, R.id.tv_connection));

        ota.findViewById(R.id.startOta).performClick();
        // The progress dialog closes when the update ends.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The 45-byte image goes out in 20-byte packets: 20 + 20 + 5.
        assertEquals(Arrays.asList(20, 20, 5), sizes(packets));
        OutputStream all = new java.io.ByteArrayOutputStream();
        for (byte[] p : packets) {
            all.write(p);
        }
        assertArrayEquals(firmware, ((java.io.ByteArrayOutputStream) all).toByteArray());
        assertEquals(" 写入..100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.precenttv)).getText().toString());
        // The chosen file is remembered for the next visit.
        assertEquals(path, text(start(OtaActivity8761.class, started), R.id.selectFile));
    }

    private static List<Integer> sizes(List<byte[]> list) {
        List<Integer> out = new ArrayList<>();
        for (byte[] p : list) {
            out.add(p.length);
        }
        return out;
    }

    @Test
    public void updateRefusesMissingOrWrongFileAndReportsWriteFailure() throws Exception {
        OtaActivity8761 ota = start(OtaActivity8761.class, new Intent()
                .putExtra("SSPName", "SPP-Found").putExtra("SSPMac", FOUND));
        ota.findViewById(R.id.startOta).performClick();
        // With no file chosen, the update does not start.
        assertEquals("select bin !", ShadowToast.getTextOfLatestToast());
        // A file without the .bin ending is refused, and the selection stays empty.
        choose(ota, "notes.txt", new byte[]{1});
        assertEquals("请选择bin文件", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(ota, R.id.selectFile));

        choose(ota, "fw.bin", new byte[30]);
        // Set before connecting, so this connection offers only the battery service; the update
        // then stops with a toast and nothing reaches `packets`.
        servesOta = false;
        ota.findViewById(R.id.btn_connect_action).performClick();
        waitFor(() -> "断开连接".equals(text(ota, R.id.btn_connect_action)));
        ota.findViewById(R.id.startOta).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("service not found: " + OTA_SERVICE, ShadowToast.getTextOfLatestToast());
        assertTrue(packets.isEmpty());
    }

    /**
     * Pulls the list down as a finger does. Robolectric draws no frames, so the views (the spinner
     * among them) are told the end of their animations, which starts the refresh.
     */
    private static void pull(ViewGroup view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A drag straight down at x = 100, from y = 10 to 600, with one event every 20 ms.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] m : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, m[0], 100, m[1], 0));
        }
        idle();
        // onAnimationEnd is not public, so reflection is needed to reach it on each child.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            end.invoke(view.getChildAt(i));
        }
        idle();
    }

    @Test
    public void sppPageRefreshListsEachDeviceOnceWithItsOwnSignal() throws Exception {
        SSPActivity8761 page = start(SSPActivity8761.class, null);
        RecyclerView list = page.findViewById(R.id.rv_list);
        // A device found before its name is known is listed, once named, when the next one turns up.
        BluetoothDevice late = device("00:11:22:33:44:04", null, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // The device has no name yet when it is first reported.
        discover("00:11:22:33:44:04", -80);
        shadowOf(late).setName("SPP-Late");
        pull(page.findViewById(R.id.swipeRefresh));
        // The next one: a device paired meanwhile, whose name is not known.
        shadowOf(device("00:11:22:33:44:05", null, BluetoothDevice.DEVICE_TYPE_CLASSIC)).setBondState(BluetoothDevice.BOND_BONDED);
        // Found at -50 after the refresh; its arrival is what brings SPP-Late into the list.
        discover("00:11:22:33:44:05", -50);
        assertEquals(Arrays.asList("[Paired] SPP-Paired", "Unknown device", "SPP-Late"), rows(list));
        // Row 2 keeps its own -80, not the -50 of the device reported after it.
        assertEquals("Rssi: -80 dBm", ((TextView) list.getChildAt(2).findViewById(R.id.tv_rssi)).getText().toString());
    }

    @Test
    public void updateDropsAnUnreadableChoiceAndLeavingClosesTheSppLink() throws Exception {
        BluetoothSocket socket = sppSocket();
        ActivityController<OtaActivity8761> screen = Robolectric.buildActivity(OtaActivity8761.class, new Intent()
                .putExtra("SSPName", "SPP-Found").putExtra("SSPMac", FOUND)).setup();
        OtaActivity8761 ota = screen.get();
        choose(ota, "fw.bin", new byte[30]);
        // The next file chosen cannot be read (it is gone): the former image is not written instead.
        ota.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra(com.jieli.filepicker.constant.Constant.RESULT_INFO,
                new ArrayList<>(Collections.singletonList(ota.getFilesDir() + "/gone.bin"))));
        ota.findViewById(R.id.startOta).performClick();
        assertEquals("select bin !", ShadowToast.getTextOfLatestToast());
        ota.findViewById(R.id.btn_connect_action).performClick();
        waitFor(socket::isConnected);
        // Destroying the screen must close the RFCOMM socket it opened.
        screen.destroy();
        assertFalse(socket.isConnected());
    }

    @Test
    public void btClientReadsLinesUntilTheDeviceCloses() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // Each listener call is recorded as one string, so the final list shows both the order and
        // the kind of each call.
        BtClient client = new BtClient(new BtBase.Listener() {
            public void onConnectSuccess() {
                heard.add("connected");
            }

            public void onConnectFailed(String msg) {
                heard.add("failed");
            }

            public void onReadSuccess(String msg) {
                heard.add(msg);
            }

            public void onReadFailed(String msg) {
                heard.add("ended: " + msg);
            }
        });
        client.connect(adapter.getRemoteDevice(FOUND));
        waitFor(() -> heard.contains("connected"));
        // mSocket is private in BtBase, so reflection fetches the socket BtClient connected.
        Field f = BtBase.class.getDeclaredField("mSocket");
        f.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) f.get(client);
        assertTrue(socket.isConnected());
        OutputStream device = shadowOf(socket).getInputStreamFeeder();
        // A line is split across two writes and ends in \r\n once and \n once. Both ends must be
        // handled, giving "hello" and "world".
        device.write("hello\r\nwor".getBytes(StandardCharsets.UTF_8));
        device.write("ld\n".getBytes(StandardCharsets.UTF_8));
        // Closing the feeder ends the input stream. The client reports this through onReadFailed,
        // with the device-closed message, and closes its socket.
        device.close();
        waitFor(() -> heard.size() == 4);
        assertEquals(Arrays.asList("connected", "hello", "world", "ended: connection closed by the device"), heard);
        assertFalse(socket.isConnected());
    }
}
