/*
 * Tests the BLE scan page and the BLE terminal against one device simulated with Robolectric's
 * Bluetooth shadows. setUp builds the device: an advertising record, a GATT server with a data
 * service and a device information service, and a connection interceptor that captures the
 * BluetoothGatt the app opens. Each test reaches the screens through scanPage or openTerminal. It
 * then triggers device events by calling the captured gatt's callback or the scanner's callbacks
 * directly, and checks on-screen texts or the bytes last written to the gatt. The main looper is
 * advanced only by idle(), so posted UI work runs only where a test calls it. Static fields in the
 * app are reset in setUp and tearDown because they outlive each test.
 */
package wi.www.wltspeedtestsoftware.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import wi.www.wltspeedtestsoftware.Adapter.WltBluetoothAdapter;
import wi.www.wltspeedtestsoftware.BleCharacteristicsFragment;
import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ui.ble.BleInteractiveFragment;
import wi.www.wltspeedtestsoftware.ui.ble.BleOperaActivity1;
import wi.www.wltspeedtestsoftware.ui.ble.RssiFragment;

/** Scan page and terminal against a device played by Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BleDebugTest {

    /**
     * Address used both for the shadow device and for notifyConnection/notifyDisconnection, so
     * connection events reach the app's callbacks for this device.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * The data service the terminal should choose its write and notify characteristics from, as
     * asserted in servicesPageListsServicesAndReads.
     */
    static final UUID DATA_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * 0x180A and 0x2A28 are the standard Device Information service and Software Revision String
     * characteristic; their "V1.2" value is what readSoftware expects to see.
     */
    static final UUID INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID SOFTWARE = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    /** Flags, then the complete name "WLT", then zero padding to 31 bytes. */
    static final byte[] ADV = new byte[31];

    static {
        // Length-type-value structures: length 2 covers type 1 plus the value 6; length 4 covers
        // type 9 plus the three name bytes. The byte after them is zero, which the parser reads as
        // a zero length and stops.
        byte[] used = {2, 1, 6, 4, 9, 'W', 'L', 'T'};
        // The remaining 23 bytes of ADV stay zero, which gives the 46 trailing zero hex digits
        // asserted in rawCheckBoxShowsAdvertisingTable.
        System.arraycopy(used, 0, ADV, 0, used.length);
    }

    /**
     * Set only inside the connection interceptor, so it stays null until a test taps the device in
     * openTerminal.
     */
    private BluetoothGatt gatt;
    /**
     * Kept in a field so tests can pass the same characteristic object to onCharacteristicChanged;
     * the app can then match it against the characteristic it subscribed to.
     */
    private BluetoothGattCharacteristic notifyChar;
    /**
     * Every activity a test builds is added here so tearDown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks pass and the scan starts without a
        // request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // These static fields keep values from earlier tests in the same JVM, so each one is reset
        // before the device is built.
        BleInteractiveFragment.soft = "";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("WLT-Test");
        BleInteractiveFragment.writeCharacteristic = null;
        BluetoothFragment.showRaw = false;
        // The device: a data service (write, notify) and device information (software revision).
        BluetoothGattService data = new BluetoothGattService(DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Offers both write properties, so the terminal can use either write type;
        // sendRules_textHexSplitAndWriteType switches to WRITE_TYPE_DEFAULT.
        data.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the Client Characteristic Configuration descriptor. A notify subscription
        // writes to it, so it must be writable here.
        notifyChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        data.addCharacteristic(notifyChar);
        BluetoothGattService info = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic software = new BluetoothGattCharacteristic(SOFTWARE,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        software.setValue("V1.2".getBytes(StandardCharsets.US_ASCII));
        info.addCharacteristic(software);
        // Runs when the app calls connectGatt. It registers both services for discovery, lets the
        // notify characteristic be enabled, fixes the RSSI at -42 for the RSSI chart, and then
        // reports the link as connected.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(data);
            shadowOf(g).addDiscoverableService(info);
            shadowOf(g).allowCharacteristicNotification(notifyChar);
            shadowOf(g).setRssi(-42);
            shadowOf(g).notifyConnection(MAC);
        });
        // The scanner hands back this result once the scan page starts scanning. The -50 is the
        // RSSI shown in the row.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(ADV), -50, 0));
    }

    @After
    public void tearDown() {
        // Reset before the activities are destroyed, so the next test starts with this static flag
        // false.
        RssiFragment.clockFlag = false;
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // Disconnects through the BLE library's singleton, then idles so any callbacks posted by
        // the disconnect run before the next test.
        BleManager.getInstance().disconnectAllDevice();
        idle();
    }

    static void idle() {
        // Runs every main looper task due within the next 50 ms of simulated time; the wall clock
        // is not involved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The Debug page's BLE row: the scan page over the host's content. */
    private FragmentActivity scanPage() {
        // A bare host activity stands in for the Debug page. BluetoothFragment is added into its
        // content view with commitNow, so the fragment's view exists before idle() lets the scan
        // result reach the list.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(host);
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BluetoothFragment()).commitNow();
        idle();
        return host.get();
    }

    /** Scans, taps the device and starts the terminal the scan page asked for. */
    private BleOperaActivity1 openTerminal() {
        // Tapping the card only records the started intent, because Robolectric does not launch
        // activities itself. The intent is therefore read back and used to build
        // BleOperaActivity1, and that activity's setup triggers the connection to the shadow
        // device.
        FragmentActivity host = scanPage();
        RecyclerView list = host.findViewById(R.id.ble_list);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        // Fails early if the tap started anything other than the terminal.
        assertEquals(BleOperaActivity1.class.getName(), started.getComponent().getClassName());
        ActivityController<BleOperaActivity1> terminal = Robolectric.buildActivity(BleOperaActivity1.class, started).setup();
        controllers.add(terminal);
        idle();
        return terminal.get();
    }

    /**
     * Searches the window's decor view, so ids inside the terminal's fragments are found as well.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // missing from the tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void send(BleOperaActivity1 t, String input) {
        ((TextView) t.findViewById(R.id.et_input_send)).setText(input);
        t.findViewById(R.id.btn_semd_et).performClick();
        idle();
    }

    @Test
    public void scanListsDeviceAndTapConnectsAndOpensTerminal() {
        BleOperaActivity1 t = openTerminal();
        // The static connection fields on BluetoothFragment must point at the tapped device and at
        // the exact gatt captured by the interceptor.
        assertEquals(MAC, BluetoothFragment.connectedDevice.getMac());
        assertEquals(gatt, BluetoothFragment.blegatt);
        assertEquals("WLT-Test", text(t, R.id.device_name));
        // The device drops: the registered screen hears onConnectionChanged(0).
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        assertEquals(t.getString(R.string.ble_disconnected), text(t, R.id.device_status));
    }

    @Test
    public void rowShowsNameMacAndRssi() {
        View row = ((RecyclerView) scanPage().findViewById(R.id.ble_list)).getChildAt(0);
        assertEquals("WLT-Test", text(row, R.id.bluetooth_name));
        assertEquals(MAC, text(row, R.id.bluetooth_mac));
        // The RSSI text comes from the -50 given to the ScanResult in setUp, not from the gatt's
        // -42.
        assertEquals("RSSI: -50 dBm", text(row, R.id.bluetooth_info));
    }

    @Test
    public void rawCheckBoxShowsAdvertisingTable() {
        FragmentActivity host = scanPage();
        RecyclerView list = host.findViewById(R.id.ble_list);
        // The raw button stays hidden until the cb_raw checkbox is ticked; the click then has to
        // update rows already on screen.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.bluetooth_raw).getVisibility());
        host.findViewById(R.id.cb_raw).performClick();
        idle();
        View raw = list.getChildAt(0).findViewById(R.id.bluetooth_raw);
        assertEquals(View.VISIBLE, raw.getVisibility());
        raw.performClick();
        idle();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The data up to the zero length byte, padded to 31 bytes.
        assertEquals("0201060409574C54" + "0".repeat(46), text(dialog, R.id.raw_text));
        android.widget.TableLayout table = dialog.findViewById(R.id.tableLayout);
        // Rows are only built for non-zero-length structures, so the trailing padding adds none.
        assertEquals(3, table.getChildCount()); // header + flags + name
        // The name row shows its length 4 in decimal, the type 0x09, and the value bytes 57 4C 54,
        // which are 'W', 'L', 'T'.
        assertEquals("[4, 0x09, 0x574C54]", cells((android.view.ViewGroup) table.getChildAt(2)));
    }

    private static String cells(android.view.ViewGroup row) {
        // Each table row wraps its cells in one inner ViewGroup; the cells are read from that
        // group, not from the row.
        android.view.ViewGroup line = (android.view.ViewGroup) row.getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < line.getChildCount(); i++) {
            out.add(((TextView) line.getChildAt(i)).getText().toString());
        }
        // Gives the List.toString form, for example "[4, 0x09, 0x574C54]", so a whole row is
        // compared with a single assertEquals.
        return out.toString();
    }

    @Test
    public void typedLineReachesWriteCharacteristic() {
        BleOperaActivity1 t = openTerminal();
        send(t, "hello");
        // Text mode sends the typed characters as their bytes; five ASCII letters fit in a single
        // 20-byte packet.
        assertEquals("hello", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        assertEquals(t.getString(R.string.ble_send_total, 5), text(t, R.id.total_send));
    }

    @Test
    public void notificationShowsInReceiveLog() {
        BleOperaActivity1 t = openTerminal();
        // Calls the app's registered callback directly, as the device would when it notifies two
        // bytes.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar, new byte[]{0x01, (byte) 0xAB});
        idle();
        // The log line shows the short UUID 0000fff1 and the bytes 01 and AB as lowercase hex. The
        // log is passed as the failure message so a mismatch prints it.
        assertTrue(text(t, R.id.tv_show_rec), text(t, R.id.tv_show_rec).contains("0000fff1 <- 01ab"));
        // The receive counter counts bytes, so two bytes give 2.
        assertEquals(t.getString(R.string.ble_rec_total, 2), text(t, R.id.tv_rec_total));
    }

    @Test
    public void servicesPageListsServicesAndReads() {
        BleOperaActivity1 t = openTerminal();
        ExpandableListView services = t.findViewById(R.id.listView);
        // Two groups, one for each service added in setUp.
        assertEquals(2, services.getExpandableListAdapter().getGroupCount());
        // Notify and write were chosen on the first view, in the data service.
        assertEquals(WRITE, BleInteractiveFragment.writeCharacteristic.getUuid());
        assertTrue(text(t, R.id.tv_show_rec).contains("notify"));
        readSoftware(t);
        assertEquals("V1.2", BleInteractiveFragment.soft);
        // 56312e32 is the ASCII of "V1.2" in hex: 'V'=0x56, '1'=0x31, '.'=0x2e, '2'=0x32.
        assertTrue(text(t, R.id.tv_show_rec).contains("00002a28 read: 56312e32"));
        // A new view of the page lists the services once, not twice.
        androidx.fragment.app.Fragment page = t.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching destroys the fragment's view and creates a new one. The group
        // count must then still be 2, not 4.
        t.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        t.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(2, ((ExpandableListView) page.getView()).getExpandableListAdapter().getGroupCount());
    }

    /** Expands the device information service on the services page and taps its read button. */
    private void readSoftware(BleOperaActivity1 t) {
        ExpandableListView services = t.findViewById(R.id.listView);
        // Does not assume a service order: the device information group is index 0 only when group
        // 0 is that service object.
        int info = services.getExpandableListAdapter().getGroup(0).equals(gatt.getService(INFO_SERVICE)) ? 0 : 1;
        services.expandGroup(info);
        idle();
        View read = null;
        // Only expanded rows are child views here. The last row with a visible read button wins,
        // which is the software characteristic because only that group is expanded.
        for (int i = 0; i < services.getChildCount(); i++) {
            View r = services.getChildAt(i).findViewById(R.id.read);
            if (r != null && r.getVisibility() == View.VISIBLE) {
                read = r;
            }
        }
        // Fails here, rather than at a later assertion, if the expanded group shows no read
        // button.
        assertNotNull(read);
        read.performClick();
        idle();
    }

    @Test
    public void rssiPageShowsTheVersionsReadOnTheServicesPage() {
        BleOperaActivity1 t = openTerminal();
        readSoftware(t);
        ((TabLayout) t.findViewById(R.id.ble_tabs)).getTabAt(2).select();
        idle();
        assertEquals("V1.2", text(t, R.id.tv_Software));
    }

    @Test
    public void scrollOffHoldsTheReceiveLogWhereTheUserLeftIt() {
        BleOperaActivity1 t = openTerminal();
        ((TabLayout) t.findViewById(R.id.ble_tabs)).getTabAt(1).select();
        idle();
        android.widget.ScrollView log = t.findViewById(R.id.scrollView);
        // 60 single-byte notifications are enough lines for the log to scroll; bytes from 0 to 59
        // fit in a byte without wrapping.
        for (int i = 0; i < 60; i++) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar, new byte[]{(byte) i});
        }
        idle();
        int end = log.getScrollY();
        // Auto-scroll is on by default, so a positive scrollY shows the log kept moving to its
        // end.
        assertTrue(end > 0); // Scroll on: the log follows the end
        ((android.widget.CheckBox) t.findViewById(R.id.auto_scroll)).setChecked(false);
        // For example, if end is 1200, the view is set to 600 and must stay there after 20 more
        // lines.
        log.scrollTo(0, end / 2);
        idle();
        for (int i = 0; i < 20; i++) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar, new byte[]{(byte) i});
            // Idles after each notification, so every append gets its own chance to move the view.
            idle();
        }
        assertEquals(end / 2, log.getScrollY());
    }

    @Test
    public void rssiPagePlotsRssiAndListsServices() throws InterruptedException {
        BleOperaActivity1 t = openTerminal();
        // The service list text uses a full-width colon after "serviceUUID" and then the full data
        // service UUID.
        assertTrue(text(t, R.id.tv_servicetext).contains("serviceUUID：" + DATA_SERVICE));
        com.github.mikephil.charting.charts.LineChart chart = t.findViewById(R.id.mLineChar);
        // The RSSI is polled off the main thread in real time, so the loop sleeps on the wall
        // clock, up to 200 × 100 ms = 20 s, idling each time so the posted chart update runs.
        for (int i = 0; i < 200 && chart.getPoints(0).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        // The first plotted point must be the -42 set on the gatt in the connection interceptor.
        assertEquals(-42f, chart.getPoints(0).get(0), 0f);
    }

    // ---- rules the terminal rests on ----

    @Test
    public void sendRules_textHexSplitAndWriteType() {
        BleOperaActivity1 t = openTerminal();
        android.widget.Spinner format = t.findViewById(R.id.spinner);
        // Position 1 of the format spinner is hex and position 0 is text, as the later calls show.
        format.setSelection(1);
        send(t, "01 0a FF");
        // 0xFF becomes -1 as a signed Java byte, so "01 0a FF" gives [1, 10, -1].
        assertEquals("[1, 10, -1]", java.util.Arrays.toString(shadowOf(gatt).getLatestWrittenBytes()));
        send(t, "zz");
        // "zz" is not hex, so nothing new is written and the last write is still the 3-byte one.
        assertEquals(3, shadowOf(gatt).getLatestWrittenBytes().length); // refused, nothing written
        format.setSelection(0);
        String line = "0123456789".repeat(4) + "abcde";
        // 45 bytes in 20-byte packets go out as 20, 20 and 5, and the last packet is "abcde".
        send(t, line); // 20-byte packets by default: the last one holds 5 bytes
        assertEquals("abcde", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        // These two clicks select a write type and unsplit sending, as the single 45-byte write
        // and WRITE_TYPE_DEFAULT below show.
        t.findViewById(R.id.radiobutton2).performClick();
        t.findViewById(R.id.char_default_btn).performClick();
        send(t, line); // one write of 45 bytes, with the chosen write type
        assertEquals(line, new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                BleInteractiveFragment.writeCharacteristic.getWriteType());
        // 3 + 45 + 45 = 93: the refused "zz" adds nothing to the send total.
        assertEquals(t.getString(R.string.ble_send_total, 3 + 45 + 45), text(t, R.id.total_send));
        assertTrue(text(t, R.id.tv_show_rec).contains("-> " + line));
    }

    @Test
    public void fileIsSentInPacketsWithProgress() throws java.io.IOException {
        BleOperaActivity1 t = openTerminal();
        java.io.File file = java.io.File.createTempFile("send", ".bin");
        file.deleteOnExit();
        // 45 zero bytes, sent in 20-byte packets as 20, 20 and 5.
        java.nio.file.Files.write(file.toPath(), new byte[45]);
        t.findViewById(R.id.btn_send_file).performClick();
        idle();
        // btn_send_file only reveals the file panel; nothing is sent yet.
        assertEquals(View.VISIBLE, t.findViewById(R.id.moreView).getVisibility());
        // localbt opens the file picker; its answer fills pathet.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        t.findViewById(R.id.localbt).performClick();
        // The picker is started for a result and is not launched, so the result is delivered by
        // hand with the chosen path under the picker's RESULT_INFO key.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(com.jieli.filepicker.PickActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(t).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.jieli.filepicker.constant.Constant.RESULT_INFO, paths));
        idle();
        assertEquals(file.getPath(), text(t, R.id.pathet));

        t.findViewById(R.id.moreSureBtn).performClick();
        idle();
        // The last packet of 45 bytes at 20 per packet holds 5 bytes.
        assertEquals(5, shadowOf(gatt).getLatestWrittenBytes().length);
        assertEquals(100, ((android.widget.ProgressBar) t.findViewById(R.id.fileProgress)).getProgress());
        // Sending a file adds its bytes to the same send counter as typed input.
        assertEquals(t.getString(R.string.ble_send_total, 45), text(t, R.id.total_send));
    }

    @Test
    public void repeatSendsEveryPeriodUntilUnchecked() {
        BleOperaActivity1 t = openTerminal();
        ((TextView) t.findViewById(R.id.repeat_edit)).setText("200");
        android.widget.CheckBox repeat = t.findViewById(R.id.repeat_check);
        // The period is set and the checkbox ticked before the send, so the send starts the
        // repeat.
        repeat.setChecked(true);
        send(t, "a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // Over 450 ms with a 200 ms period: one send at once, then sends at 200 and 400 ms, for 3.
        assertEquals(t.getString(R.string.ble_send_total, 3), text(t, R.id.total_send));
        repeat.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // Unticking must cancel the scheduled sends, so another 450 ms adds nothing.
        assertEquals(t.getString(R.string.ble_send_total, 3), text(t, R.id.total_send));
    }

    @Test
    public void rawDialogStopsAtALengthThatRunsPastTheRecord() {
        FragmentActivity host = scanPage();
        byte[] record = ADV.clone();
        // Byte 3 is the name structure's length byte; 30 claims more bytes than the 27 left in the
        // 31-byte record.
        record[3] = 30; // the name's length byte: 30 bytes, but only 27 follow
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // Fed through the live scan callback, so the existing row for the same address gets the
        // new record.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0));
        host.findViewById(R.id.cb_raw).performClick();
        idle();
        ((RecyclerView) host.findViewById(R.id.ble_list)).getChildAt(0).findViewById(R.id.bluetooth_raw).performClick();
        idle();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the flags structure 020106 (6 digits) is kept, followed by 56 zeros, for 62 digits.
        assertEquals("020106" + "0".repeat(56), text(dialog, R.id.raw_text));
        assertEquals(2, ((android.widget.TableLayout) dialog.findViewById(R.id.tableLayout)).getChildCount()); // header + flags
        // Parsing a record whose 0x1E length runs past the five bytes after it must return rather
        // than throw, because any exception fails the test.
        WltBluetoothAdapter.parseScanRecodeData("0201061E09574C54");
    }

    @Test
    public void servicesPageDrawsItsRowsAfterTheLinkEnds() {
        openTerminal();
        // A second, separate host for the services page, built while the terminal's connection is
        // still open.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(host);
        BleCharacteristicsFragment page = new BleCharacteristicsFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        // Disconnects before the groups are expanded, so the rows are drawn from the services
        // already held after the link is gone.
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        ExpandableListView services = (ExpandableListView) page.getView();
        services.expandGroup(0);
        services.expandGroup(1);
        idle();
        // Two group rows plus three characteristic rows: write and notify in the data service, and
        // software in the information service.
        assertEquals(2 + 3, services.getChildCount()); // both services and their characteristics
    }

    @Test
    public void rssiPageShownAgainPollsWithOneThread() throws InterruptedException {
        // Snapshot of the threads already running, so pollers counts only threads started by this
        // test.
        java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        BleOperaActivity1 t = openTerminal();
        // Fragment index 2 is the RSSI page. Detaching and attaching it gives it a second view,
        // which starts polling again.
        androidx.fragment.app.Fragment page = t.getSupportFragmentManager().getFragments().get(2);
        t.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        t.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // The first view's thread ends when it wakes, about a second later. The wait comes first,
        // as a thread just started may not yet show in its stack that it polls.
        Thread.sleep(1500);
        // Waits up to 100 × 100 ms more until the first view's thread has ended.
        for (int i = 0; i < 100 && pollers(before) > 1; i++) {
            Thread.sleep(100);
            idle();
        }
        // Exactly one thread must remain, the one belonging to the current view.
        assertEquals(1, pollers(before));
    }

    /** The RSSI page's polling threads started since before. */
    private static int pollers(java.util.Set<Thread> before) {
        int n = 0;
        // getAllStackTraces is a snapshot; a thread that ends during the loop is simply not
        // counted.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                // Any frame from RssiFragment or one of its nested or anonymous classes (their
                // names start with the same prefix) counts the thread. The break counts each
                // thread at most once.
                if (!before.contains(e.getKey()) && frame.getClassName().startsWith(RssiFragment.class.getName())) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }
}
