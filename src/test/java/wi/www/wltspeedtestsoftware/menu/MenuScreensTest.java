/*
 * Drives the app's scan page, the terminal's menu and the screens that menu opens under
 * Robolectric, against one simulated device whose GATT services the test builds itself. setUp
 * clears the static channel fields of the interactive fragment and adds a data service and a
 * device-information service. A test may add more services or change the advertising record before
 * openTerminal. openTerminal installs a connection interceptor that offers every listed service,
 * shows the device as a scan result, taps it on the scan page and starts the terminal. pick opens
 * the terminal's menu and clicks an entry by title, and start checks and launches the intent that
 * produced. tearDown destroys every activity the test launched, in launch order, and ends all
 * links.
 */
package wi.www.wltspeedtestsoftware.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.jieli.filepicker.constant.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import wi.www.wltspeedtestsoftware.BleOperaActivity;
import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.FTMSActivity;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ReadBleInfoActivity;
import wi.www.wltspeedtestsoftware.ftms.bleService.SampleGattAttributes;
import wi.www.wltspeedtestsoftware.operation.OperationActivity;
import wi.www.wltspeedtestsoftware.operation.RssiChartActivity;
import wi.www.wltspeedtestsoftware.ota3266HJ.OtaActivity3266;
import wi.www.wltspeedtestsoftware.ota6200.OtaActivity6200New;
import wi.www.wltspeedtestsoftware.otaEsp32.OtaActivityESP32;
import wi.www.wltspeedtestsoftware.ui.ble.BleInteractiveFragment;
import wi.www.wltspeedtestsoftware.ui.ble.BleOperaActivity1;
import wi.www.wltspeedtestsoftware.ui.ble.RssiFragment;

/** The terminal menu's screens against a device played by Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MenuScreensTest {

    /**
     * Used for the remote device and the connection report, and expected on the screens that show
     * the device address.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:02";
    /**
     * Property masks for the {uuid, properties, value} rows passed to service.
     */
    private static final int R_ = BluetoothGattCharacteristic.PROPERTY_READ;
    private static final int W = BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int WNR = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
    private static final int N = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    /**
     * Captured by the connection interceptor; null until openTerminal connects, so chr and
     * injected callbacks work only after that.
     */
    private BluetoothGatt gatt;
    /**
     * Read by the interceptor at connection time, so any service a test adds must be added before
     * openTerminal; list order is discovery order.
     */
    private final List<BluetoothGattService> services = new ArrayList<>();
    /**
     * Every activity the test built, destroyed in tearDown; a test that removes one from here
     * drives its lifecycle itself.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private BleOperaActivity1 terminal;

    /**
     * Takes four hex digits, e.g. "fff2" gives 0000fff2-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** Adds a service; each characteristic is {uuid, properties, value hex or null}. */
    private BluetoothGattCharacteristic service(String uuid, Object[]... chars) {
        BluetoothGattService s = new BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic last = null;
        for (Object[] c : chars) {
            last = new BluetoothGattCharacteristic(uuid((String) c[0]), (Integer) c[1], 0x11);
            // A null value leaves the characteristic with no value, which the refused-read test
            // depends on.
            if (c[2] != null) {
                last.setValue(com.clj.fastble.utils.HexUtil.hexStringToBytes((String) c[2]));
            }
            // Every characteristic gets a 0x2902 descriptor, so the app can enable notifications
            // on any of them.
            last.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(last);
        }
        services.add(s);
        return last;
    }

    @Before
    public void setUp() {
        // Granted up front so the scan and connect permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // These statics outlive a test; clearing them makes the write and notify channels come
        // from this test's discovery alone.
        BleInteractiveFragment.writeCharacteristic = null;
        BleInteractiveFragment.notifyCharacteristic = null;
        // Data service: fff2 write (both kinds), fff1 notify, fff3 a second write channel; then info.
        service("fff0", new Object[]{"fff2", W | WNR, null}, new Object[]{"fff1", N, null}, new Object[]{"fff3", W, null});
        service("180a", new Object[]{"2a29", R_, "574c54"}, new Object[]{"2a28", R_, "56312e32"});
    }

    /** The device's advertising record. */
    private byte[] advert = {2, 1, 6};

    /** Scans, taps the device and opens the terminal, as the scan page does. */
    private void openTerminal() {
        // The adapter must be enabled before the scanner and remote device are used.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("WLT-Menu");
        // Runs when the app connects. The RSSI of -57 differs from the scan's -50, so the chart
        // test can tell which source it plots. notifyConnection comes last, so discovery already
        // sees every service.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            for (BluetoothGattService s : services) {
                shadowOf(g).addDiscoverableService(s);
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    shadowOf(g).allowCharacteristicNotification(c);
                }
            }
            shadowOf(g).setRssi(-57);
            shadowOf(g).notifyConnection(MAC);
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advert), -50, 0));
        // A bare FragmentActivity hosts the scan fragment.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(host);
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BluetoothFragment()).commitNow();
        // Lets the scan deliver the result so the list has its first row before it is tapped.
        idle();
        ((RecyclerView) host.get().findViewById(R.id.ble_list)).getChildAt(0).findViewById(R.id.card_view).performClick();
        idle();
        // Tapping the card starts the terminal; its intent is taken from the host and launched.
        terminal = start(BleOperaActivity1.class, shadowOf(host.get()).getNextStartedActivity());
    }

    /** Opens the terminal, picks the menu entry with that title and starts the screen it asked for. */
    private <T extends Activity> T fromMenu(int title, Class<T> screen) {
        openTerminal();
        return start(screen, pick(title));
    }

    /** Picks the terminal's menu entry with that title; returns what it started, if anything. */
    private Intent pick(int title) {
        // The menu button opens a dialog whose list holds the entry titles.
        terminal.findViewById(R.id.im_menu).performClick();
        idle();
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every entry whose text equals the title is clicked. With no match nothing starts, and
        // getNextStartedActivity returns null, as the FTMS refusal test expects.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (terminal.getString(title).equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
        return shadowOf(terminal).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> screen, Intent started) {
        // Fails early when the menu started a different screen than the test expects; a null
        // intent fails here too.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume; the controller is kept for tearDown.
        ActivityController<T> c = Robolectric.buildActivity(screen, started).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    @After
    public void tearDown() {
        // A static flag reset here so one test's RSSI timer state does not carry into the next.
        RssiFragment.clockFlag = false;
        for (ActivityController<?> c : controllers) {
            // Each activity is torn down in launch order, then all links end, and the looper runs
            // what that posted.
            c.pause().stop().destroy();
        }
        BleManager.getInstance().disconnectAllDevice();
        idle();
    }

    /**
     * Advances the main looper's clock by 250 ms and runs every task due within that, so each call
     * moves simulated time forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String written(BluetoothGattCharacteristic c) {
        // The last value written to the characteristic, read back as UTF-8 text.
        return new String(c.getValue(), StandardCharsets.UTF_8);
    }

    /**
     * Looks the characteristic up through the connected gatt, so it is the object the app actually
     * wrote to.
     */
    private BluetoothGattCharacteristic chr(String service, String c) {
        return gatt.getService(uuid(service)).getCharacteristic(uuid(c));
    }

    private static void send(Activity a, String input) {
        ((TextView) a.findViewById(R.id.et_input_send)).setText(input);
        a.findViewById(R.id.btn_semd_et).performClick();
        idle();
    }

    @Test
    public void deviceInformationReadsTheTable() {
        // The info screen reads the characteristics itself; the expected text follows setUp's 180a
        // order, manufacturer before software revision.
        ReadBleInfoActivity info = fromMenu(R.string.menu_read_info, ReadBleInfoActivity.class);
        assertEquals("WLT-Menu", text(info, R.id.device_name));
        String shown = text(info, R.id.textContentView);
        assertTrue(shown, shown.startsWith("Manufacturer Name String：\nWLT\n\nSoftware Revision String：\nV1.2\n"));
        assertTrue(shown, shown.contains("Total Connection Time："));
    }

    @Test
    public void chosenChannelIsWrittenTo() {
        OperationActivity channels = fromMenu(R.string.menu_channel, OperationActivity.class);
        assertEquals("WLT-Menu", text(channels, R.id.txt_name));
        assertEquals(MAC, text(channels, R.id.txt_mac));
        ListView rows = channels.findViewById(R.id.list_service);
        // Rows follow channelRowsPerPropertyAndTheirMarks' order [Write fff2, Write fff2, Notify
        // fff1, Write fff3], so index 3 is fff3.
        rows.performItemClick(rows.getChildAt(3), 3, 3); // fff3's Write row
        idle();
        channels.findViewById(R.id.change_aisle).performClick();
        idle();
        // Confirming the choice closes the channel screen.
        assertTrue(channels.isFinishing());
        // The terminal now writes to the chosen channel instead of fff2.
        send(terminal, "to fff3");
        assertEquals("to fff3", written(chr("fff0", "fff3")));
    }

    @Test
    public void rssiChartPlotsTheDevice() throws InterruptedException {
        // The chart screen shows these static versions, so they are set before it opens.
        BleInteractiveFragment.soft = "V1.2";
        BleInteractiveFragment.hard = "H3";
        RssiChartActivity chart = fromMenu(R.string.menu_rssi_chart, RssiChartActivity.class);
        assertEquals(Arrays.asList("WLT-Menu", MAC, "V1.2", "H3", chart.getString(R.string.bluetooth_connected)),
                Arrays.asList(text(chart, R.id.device_name), text(chart, R.id.tv_mac_rssi), text(chart, R.id.tv_Software),
                        text(chart, R.id.tv_Hardware), text(chart, R.id.device_status)));
        com.github.mikephil.charting.charts.LineChart line = chart.findViewById(R.id.mLineChar);
        // Polls for the first plotted point: each round sleeps 50 ms in real time and then idles
        // the looper, for at most 400 rounds.
        for (int i = 0; i < 400 && line.getPoints(0).isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        // -57 is the link RSSI set in the interceptor, not the scan's -50.
        assertEquals(-57f, line.getPoints(0).get(0), 0f);
        // A disconnection from the shadow must reach the chart's status line.
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        assertEquals(chart.getString(R.string.bluetooth_disconnect), text(chart, R.id.device_status));
    }

    @Test
    public void singleScreenTerminalSendsAndReceives() {
        BleOperaActivity t = fromMenu(R.string.menu_terminal, BleOperaActivity.class);
        assertEquals("WLT-Menu", text(t, R.id.device_name));
        // Turns on hex input, so "01 0a FF" is sent as three bytes; 0xFF shows as -1 in a signed
        // byte array.
        t.findViewById(R.id.cb_hex).performClick();
        send(t, "01 0a FF");
        assertEquals("[1, 10, -1]", Arrays.toString(chr("fff0", "fff2").getValue()));
        // The send log echoes the typed text after "-> ", and the count is in bytes, here 3.
        assertEquals("-> 01 0a FF", text(t, R.id.tv_show_rec));
        assertEquals(t.getString(R.string.ble_send_total, 3), text(t, R.id.tv_send_total));
        // Injects a notification through the app's own callback; it appears as hex "4142" and
        // counts 2 received bytes.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, chr("fff0", "fff1"), new byte[]{0x41, 0x42});
        idle();
        assertEquals("4142\n", text(t, R.id.tv_show_notification));
        assertEquals(t.getString(R.string.ble_rec_total, 2), text(t, R.id.tv_rec_total));
    }

    @Test
    public void backFromDeviceInformationThatEndedTheLinkClosesTheTerminal() {
        openTerminal();
        // The last controller is the terminal's, so the test can move it through its lifecycle by
        // hand.
        ActivityController<?> t = controllers.get(controllers.size() - 1);
        ((ExpandableListView) terminal.findViewById(R.id.listView)).expandGroup(1);
        idle();
        ReadBleInfoActivity info = start(ReadBleInfoActivity.class, pick(R.string.menu_read_info));
        // The terminal is stopped as if the info screen covered it, so the link ends while it is
        // in the background; it must notice that when it comes back.
        t.pause().stop();
        info.findViewById(R.id.im_back).performClick(); // ends the link
        idle();
        t.restart().start().resume();
        idle();
        assertEquals(terminal.getString(R.string.ble_disconnected), text(terminal, R.id.device_status));
        assertTrue(terminal.isFinishing());
    }

    @Test
    public void backFromThe6200UpdateThatEndsTheLinkOnItsWayOutClosesTheTerminal() {
        openTerminal();
        ActivityController<?> t = controllers.get(controllers.size() - 1);
        start(OtaActivity6200New.class, pick(R.string.menu_ota_6200)); // connects again on the link
        // Taken out of the list so tearDown does not destroy it a second time; the test runs its
        // lifecycle below.
        ActivityController<?> ota = controllers.remove(controllers.size() - 1);
        t.pause().stop();
        ota.pause();
        // The terminal resumes before the update screen is stopped and destroyed, so the
        // disconnect arrives while the terminal is already showing.
        t.restart().start().resume();
        idle();
        ota.stop().destroy(); // ends every link after the terminal is back
        idle();
        assertEquals(terminal.getString(R.string.ble_disconnected), text(terminal, R.id.device_status));
        assertTrue(terminal.isFinishing());
    }

    @Test
    public void pickedNotifyChannelReachesTheReceiveLogAndStaysMarked() {
        // Added before fromMenu so the interceptor offers it on connection.
        service("ffe0", new Object[]{"ffe1", N, null});
        OperationActivity channels = fromMenu(R.string.menu_channel, OperationActivity.class);
        ListView rows = channels.findViewById(R.id.list_service);
        // Looked up by label because the extra service changes where the rows sit.
        int ffe1 = rows(rows).indexOf("Notify ffe1");
        rows.performItemClick(rows.getChildAt(ffe1), ffe1, ffe1);
        idle();
        channels.findViewById(R.id.change_aisle).performClick();
        idle();
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, chr("ffe0", "ffe1"), new byte[]{0x12, 0x34});
        idle();
        // Each received value is logged as the first eight characters of the UUID, then "<-", then
        // the hex value.
        assertTrue(text(terminal, R.id.tv_show_rec), text(terminal, R.id.tv_show_rec).contains("0000ffe1 <- 1234"));
        // Opening the channel screen again from the menu shows whether the choice was kept.
        rows = start(OperationActivity.class, pick(R.string.menu_channel)).findViewById(R.id.list_service);
        assertEquals(Arrays.asList(true, false), Arrays.asList(marks(rows).get(rows(rows).indexOf("Notify ffe1")),
                marks(rows).get(rows(rows).indexOf("Notify fff1"))));
    }

    @Test
    public void menuOpensThe3266UpdateThatSendsTheFileToTheWriteChannel() throws Exception {
        OtaActivity3266 ota = fromMenu(R.string.menu_ota_3266, OtaActivity3266.class);
        assertEquals("Connected", text(ota, R.id.tv_connect_status));
        // A 13-byte temporary file returned as the picker's result.
        File file = File.createTempFile("fw3266", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), "3266 firmware".getBytes(StandardCharsets.UTF_8));
        // Storage is set to mounted before the file button is tapped.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ota.findViewById(R.id.ibtn_file_operation).performClick();
        // Answers the picker the screen started with the file path under the picker's result key.
        shadowOf(ota).receiveResult(shadowOf(ota).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Constant.RESULT_INFO, new ArrayList<>(Arrays.asList(file.getPath()))));
        ota.findViewById(R.id.btn_upgrade).performClick();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade_result_tip);
        // Polls until the result text appears: 5 ms real sleep and a 250 ms looper idle per round,
        // at most 400 rounds.
        for (int i = 0; i < 400 && tip.length() == 0; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals("Upgrade succeeded", tip.getText().toString());
        // The last value on fff2 holds the file's text.
        assertEquals("3266 firmware", written(chr("fff0", "fff2")));
    }

    // ---- rules these screens rest on ----

    @Test
    public void menuOpensFtmsAndTheUpdatesForTheDevice() {
        // Fitness Machine service data: flags 01, type 0x0020 (indoor bike).
        advert = new byte[]{2, 1, 6, 6, 0x16, 0x26, 0x18, 1, 0x20, 0};
        // The advertising record is replaced before openTerminal, so the scan result carries the
        // Fitness Machine service data.
        openTerminal();
        Intent ftms = pick(R.string.menu_ftms);
        assertEquals(FTMSActivity.class.getName(), ftms.getComponent().getClassName());
        assertEquals("Indoor Bike", ftms.getStringExtra(SampleGattAttributes.DEVICE_BROADCAST));
        assertEquals(MAC, ftms.getStringExtra(SampleGattAttributes.DEVICE_ADDRESS));
        assertEquals("WLT-Menu", ftms.getStringExtra(SampleGattAttributes.DEVICE_NAME));
        // The extra holds the advertising bytes as hex, checked only as a prefix.
        assertTrue(ftms.getStringExtra("ScanRecord").startsWith("0201060616261801200"));
        // The same terminal serves several picks in a row, because pick starts none of the screens
        // it asked for.
        Intent ota6200 = pick(R.string.menu_ota_6200);
        assertEquals(OtaActivity6200New.class.getName(), ota6200.getComponent().getClassName());
        assertEquals(MAC, ((BluetoothDevice) ota6200.getParcelableExtra("device")).getAddress());
        Intent esp32 = pick(R.string.menu_ota_esp32);
        assertEquals(OtaActivityESP32.class.getName(), esp32.getComponent().getClassName());
        assertEquals(MAC, ((BluetoothDevice) esp32.getParcelableExtra("device")).getAddress());
    }

    @Test
    public void ftmsEntryNeedsFitnessMachineServiceData() {
        // The default advertising record {2, 1, 6} has no service data, so the entry starts
        // nothing and shows a toast instead.
        openTerminal();
        assertEquals(null, pick(R.string.menu_ftms));
        assertEquals(terminal.getString(R.string.menu_not_ftms), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readoutDecodesTheFitnessTable() {
        // Fixed values the readout must decode into the texts listed below.
        service("1826", new Object[]{"2ad4", R_, "2c01b80b0a00"}, new Object[]{"2ad5", R_, "000096000500"},
                new Object[]{"2ad7", R_, "3cb401"}, new Object[]{"2ad3", R_, "000d"},
                new Object[]{"2acc", R_, "0300000001000000"});
        String shown = text(fromMenu(R.string.menu_read_info, ReadBleInfoActivity.class), R.id.textContentView);
        for (String part : new String[]{
                "Supported Speed Range：\nMinimum Speed：3.0 km/h\nMaximum Speed：30.0 km/h\nMinimum Increment：0.1 km/h\n",
                "Supported Inclination Range：\nMinimum Inclination：0.0\nMaximum Inclination：15.0\nMinimum Increment：0.5\n",
                "Supported Heart Rate Range：\nMinimum Heart：60\nMaximum Heart：180\nHeart Step：1\n",
                "Training Status：\n正在跑步状态\n",
                "Fitness Machine Feature：\nFitness Machine Feature：\n  Average Speed Supported\n  Cadence Supported\n"
                        + "Target Setting Features：\n  Speed Target Setting Supported\n"}) {
            assertTrue(shown, shown.contains(part));
        }
        assertTrue(shown, shown.endsWith(" ms\n\n")); // the chain read them all
    }

    @Test
    public void channelRowsPerPropertyAndTheirMarks() {
        OperationActivity channels = fromMenu(R.string.menu_channel, OperationActivity.class);
        // Rows come from discovery order: one per property, with read-only 180a giving none.
        ListView rows = channels.findViewById(R.id.list_service);
        // fff2 (write + write without response) gives two rows; read-only characteristics none.
        assertEquals("[Write fff2, Write fff2, Notify fff1, Write fff3]", rows(rows).toString());
        assertEquals("[true, true, false, false]", marks(rows).toString()); // the write channel of the services page
        // Clicking a notify row marks it without clearing the write channel's marks.
        rows.performItemClick(rows.getChildAt(2), 2, 2); // Notify: marked beside the write channel
        idle();
        assertEquals("[true, true, true, false]", marks(rows).toString());
        // Choosing fff3 moves both write marks onto it and also updates the fragment's static
        // write channel.
        rows.performItemClick(rows.getChildAt(3), 3, 3); // a new write channel; fff1 stays the receive channel
        idle();
        assertEquals("[false, false, true, true]", marks(rows).toString());
        assertEquals(uuid("fff3"), BleInteractiveFragment.writeCharacteristic.getUuid());
    }

    /**
     * Each label is the row name, a space and characters 4 to 8 of the shown UUID, e.g.
     * "0000fff2-..." gives "Write fff2".
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView uuid = list.getChildAt(i).findViewById(R.id.aisle_uuid);
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.aisle_name)).getText() + " "
                    + uuid.getText().toString().substring(4, 8));
        }
        return out;
    }

    /**
     * A row counts as marked only when its box background was created from checkbox_choose; a
     * missing background counts as unmarked.
     */
    private static List<Boolean> marks(ListView list) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.graphics.drawable.Drawable box = list.getChildAt(i).findViewById(R.id.check_box).getBackground();
            out.add(box != null && shadowOf(box).getCreatedFromResId() == R.drawable.checkbox_choose);
        }
        return out;
    }

    @Test
    public void terminalRules_textRefusedHexRepeatFileAndClear() throws Exception {
        BleOperaActivity t = fromMenu(R.string.menu_terminal, BleOperaActivity.class);
        BluetoothGattCharacteristic write = chr("fff0", "fff2");
        // "hello" is sent as text, 5 bytes.
        send(t, "hello"); // text by default
        assertEquals("hello", written(write));
        t.findViewById(R.id.cb_hex).performClick();
        // With hex on, "zz" is not sent, so fff2 keeps "hello" and the count stays 5.
        send(t, "zz"); // not hex: refused
        assertEquals("hello", written(write));
        t.findViewById(R.id.cb_hex).performClick();
        // With notify-hex on, received bytes are shown as text.
        t.findViewById(R.id.cb_notify_hex).performClick(); // received shown as text
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, chr("fff0", "fff1"), "AB".getBytes());
        idle();
        assertEquals("AB\n", text(t, R.id.tv_show_notification));
        ((TextView) t.findViewById(R.id.repeat_edit)).setText("400");
        t.findViewById(R.id.repeat_check).performClick();
        idle();
        // The send's idle (250 ms) plus the 700 ms below makes 950 ms. Sends at 0, 400 and 800 ms
        // give 3 one-byte sends, so the total is 5 + 3 = 8.
        send(t, "r"); // sent now, then every 400 ms until unchecked: 3 in 950 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(t.getString(R.string.ble_send_total, 5 + 3), text(t, R.id.tv_send_total));
        t.findViewById(R.id.repeat_check).performClick();
        // After unchecking, 900 ms more adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(t.getString(R.string.ble_send_total, 5 + 3), text(t, R.id.tv_send_total));
        // File send: the picker's result is sent in 20-byte packets.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        t.findViewById(R.id.btn_send_file).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
        File file = File.createTempFile("send", ".txt");
        file.deleteOnExit();
        // 40 + 5 = 45 bytes, sent as packets of 20, 20 and 5, so the last write is "tail!" and the
        // total becomes 8 + 45 = 53.
        Files.write(file.toPath(), "0123456789".repeat(4).concat("tail!").getBytes(StandardCharsets.UTF_8));
        shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Constant.RESULT_INFO, new ArrayList<>(Arrays.asList(file.getPath()))));
        idle();
        assertEquals("tail!", written(write));
        assertEquals("-> " + file.getName(), text(t, R.id.tv_show_rec));
        assertEquals(t.getString(R.string.ble_send_total, 8 + 45), text(t, R.id.tv_send_total));
        // Clearing empties both logs and resets both counters to zero.
        t.findViewById(R.id.btn_clear).performClick();
        idle();
        assertEquals(Arrays.asList("", "", t.getString(R.string.ble_send_total, 0), t.getString(R.string.ble_rec_total, 0)),
                Arrays.asList(text(t, R.id.tv_show_rec), text(t, R.id.tv_show_notification),
                        text(t, R.id.tv_send_total), text(t, R.id.tv_rec_total)));
    }

    @Test
    public void channelScreenOfALinkThatEndedListsNoRows() {
        openTerminal();
        Intent channels = pick(R.string.menu_channel);
        // The link ends after the menu asked for the screen but before it is built.
        BleManager.getInstance().disconnectAllDevice(); // the link ends before the rows are listed
        assertEquals(0, ((ListView) start(OperationActivity.class, channels).findViewById(R.id.list_service)).getCount());
    }

    @Test
    public void pickingAnotherNotifyChannelClearsTheOldMark() {
        service("ffe0", new Object[]{"ffe1", N, null});
        OperationActivity channels = fromMenu(R.string.menu_channel, OperationActivity.class);
        ListView rows = channels.findViewById(R.id.list_service);
        int fff1 = rows(rows).indexOf("Notify fff1");
        int ffe1 = rows(rows).indexOf("Notify ffe1");
        // fff1 is picked first, then ffe1; only one notify row may stay marked.
        rows.performItemClick(rows.getChildAt(fff1), fff1, fff1);
        idle();
        rows.performItemClick(rows.getChildAt(ffe1), ffe1, ffe1);
        idle();
        assertEquals(Arrays.asList(false, true), Arrays.asList(marks(rows).get(fff1), marks(rows).get(ffe1)));
    }

    @Test
    public void readoutGoesOnPastARefusedReadAndShowsADecline() {
        // The shadow gives no answer for a characteristic with no value, so the read chain stops
        // there until the failure below is injected.
        service("1800", new Object[]{"2a00", R_, null}); // no value: its read waits for the answer below
        service("1826", new Object[]{"2ad5", R_, "ceff96000500"});
        ReadBleInfoActivity info = fromMenu(R.string.menu_read_info, ReadBleInfoActivity.class);
        // A refused read must not stop the chain: the readout shows the name entry and goes on to
        // the info and fitness values.
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, chr("1800", "2a00"), new byte[0],
                BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION);
        idle();
        String shown = text(info, R.id.textContentView);
        for (String part : new String[]{"Device Name=", "Manufacturer Name String：\nWLT\n", "Minimum Inclination：-5.0\n"}) {
            assertTrue(shown, shown.contains(part));
        }
        assertTrue(shown, shown.endsWith(" ms\n\n")); // the chain read them all
    }
}
