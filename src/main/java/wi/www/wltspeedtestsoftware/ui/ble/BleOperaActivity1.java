/*
 * Runs a BLE send terminal on the device in BluetoothFragment.connectedDevice. Text or hex from
 * the input box, or a file's bytes, go through write, which needs the write characteristic that
 * the services page stores in BleInteractiveFragment. Each acknowledged packet feeds countSent,
 * and rateTicker turns those totals into a per-second and an average rate. Sent text is echoed to
 * the log page, and a timed repeat is scheduled through repeatSend after the last packet. The
 * activity listens for connection changes from onResume on, closes itself when the link drops, and
 * disconnects the device when it finishes.
 */
package wi.www.wltspeedtestsoftware.ui.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.android.material.tabs.TabLayout;
import com.jieli.filepicker.FilePicker;
import com.jieli.filepicker.constant.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import butterknife.ButterKnife;

import wi.www.wltspeedtestsoftware.BleCharacteristicsFragment;
import wi.www.wltspeedtestsoftware.BleOperaActivity;
import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.FTMSActivity;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ReadBleInfoActivity;
import wi.www.wltspeedtestsoftware.ftms.bleService.SampleGattAttributes;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;
import wi.www.wltspeedtestsoftware.operation.OperationActivity;
import wi.www.wltspeedtestsoftware.operation.RssiChartActivity;
import wi.www.wltspeedtestsoftware.ota3266HJ.OtaActivity3266;
import wi.www.wltspeedtestsoftware.ota6200.OtaActivity6200New;
import wi.www.wltspeedtestsoftware.otaEsp32.OtaActivityESP32;

/**
 * BLE terminal for BluetoothFragment.connectedDevice: sends the typed text or hex (once or every N ms)
 * or a file to the write characteristic chosen on the services page, with totals and rates. Its
 * pages are the services (BleCharacteristicsFragment), the receive log (BleInteractiveFragment)
 * and the RSSI (RssiFragment). The "more" panel holds the write type, the packet split and the
 * file; im_menu lists the screens that work on the connected device.
 */
public class BleOperaActivity1 extends AppCompatActivity implements BluetoothFragment.onConnectionFailed {

    ImageView imBack;
    TextView deviceName;
    TextView deviceStatus;
    ImageView imMenu;
    /** Send format: position 0 text, 1 hex. */
    Spinner spinner;
    CheckBox repeatCheck;
    EditText etInputSend;
    Button btnSemdEt;
    /** Dims the page behind the more panel. */
    LinearLayout smegmaView;
    RelativeLayout bottomToolView;
    Button charDefaultBtn;
    Button charNoResponseBtn;
    Button charSignedBtn;
    EditText repeatEdit;
    Button btnSendFile;
    RelativeLayout moreView;
    Button moreCancelBtn;
    TextView pathet;
    Button localbt;
    /** Split writes into 20-byte packets (radioButton1) or write the data at once (radioButton2). */
    RadioButton radioButton1;
    RadioButton radioButton2;
    ProgressBar fileProgress;
    TextView tvSendTotal;
    TextView tvRate;
    TextView tvSendAverageRate;

    /**
     * Tied to the main thread, so rateTicker and repeatSend can update views; onDestroy clears
     * everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in initPages; sendInput echoes sent text to it.
     */
    private BleInteractiveFragment interactiveFragment;
    /**
     * Request code for the file picker, matched in onActivityResult.
     */
    private static final int REQUEST_FILE = 1000;

    /** Write type chosen in the more panel, or -1 for the characteristic's own. */
    private int writeType = -1;
    /**
     * Bytes acknowledged by writes; lastSecondTotal holds this value at the previous tick, and
     * firstSendTime stays zero until the first packet, which starts the average.
     */
    private long sendTotal;
    private long lastSecondTotal;
    private long firstSendTime;

    /** im_menu entries: the screens that work on the connected device, opened by openMenu. */
    private static final int[] MENU = {R.string.menu_read_info, R.string.menu_channel, R.string.menu_rssi_chart,
            R.string.menu_terminal, R.string.menu_ftms, R.string.menu_ota_6200, R.string.menu_ota_esp32, R.string.menu_ota_3266};

    /**
     * Opens the screen for a menu title; the switch is on the string resource id itself, so MENU
     * and these cases must use the same ids. Each case passes the connected BleDevice, its name or
     * its BluetoothDevice, as the target screen expects.
     */
    private void openMenu(int title) {
        BleDevice device = BluetoothFragment.connectedDevice;
        switch (title) {
            case R.string.menu_read_info:
                startActivity(new Intent(this, ReadBleInfoActivity.class).putExtra("name", device.getName()));
                break;
            case R.string.menu_channel:
                startActivity(new Intent(this, OperationActivity.class).putExtra("key_data", device));
                break;
            case R.string.menu_rssi_chart:
                // Also passes the revisions last read through BleInteractiveFragment; they stay
                // empty strings until those characteristics have been read.
                startActivity(new Intent(this, RssiChartActivity.class).putExtra("key_data", device)
                        .putExtra("key_soft", BleInteractiveFragment.soft).putExtra("key_hard", BleInteractiveFragment.hard));
                break;
            case R.string.menu_terminal:
                startActivity(new Intent(this, BleOperaActivity.class));
                break;
            case R.string.menu_ftms:
                openFtms();
                break;
            case R.string.menu_ota_6200:
                startActivity(new Intent(this, OtaActivity6200New.class).putExtra("device", device.getDevice()));
                break;
            case R.string.menu_ota_esp32:
                startActivity(new Intent(this, OtaActivityESP32.class).putExtra("device", device.getDevice()));
                break;
            case R.string.menu_ota_3266:
                startActivity(new Intent(this, OtaActivity3266.class));
                break;
        }
    }

    /** Machine names that the FTMS screen knows, by bit of the Fitness Machine Type field. */
    private static final String[] FTMS_TYPES = {"Treadmill", "Cross Trainer", null, null, "Rower", "Indoor Bike"};

    /**
     * Opens the FTMS screen for the device; its machine type comes from the Fitness Machine
     * service data (UUID 0x1826: flags, then the 16-bit type field) of its advertising record.
     */
    private void openFtms() {
        // The raw advertising record kept with the scanned device; when it is null the loop never
        // runs and the method ends with the toast.
        byte[] record = BluetoothFragment.connectedDevice.getScanRecord();
        String type = null;
        // Walks the AD structures: record[i] is a structure's length counting its type byte, so
        // the next one starts at i + len + 1. The walk stops at a zero or negative length, at the
        // end of the record, or once a type is found.
        for (int i = 0; record != null && i + 1 < record.length && record[i] > 0 && type == null; i += record[i] + 1) {
            int len = record[i];
            // Type 0x16 is Service Data with a 16-bit UUID stored little-endian, so bytes 0x26
            // 0x18 mean 0x1826. len >= 6 covers the type byte, the UUID, one flags byte and the
            // two-byte type field, and i + len < record.length keeps record[i + 6] inside the
            // array.
            if (record[i + 1] == 0x16 && len >= 6 && i + len < record.length
                    && record[i + 2] == 0x26 && record[i + 3] == 0x18) {
                // The type field follows the flags byte at i + 4 and is little-endian: bytes 0x20
                // 0x00 give bits 0x0020.
                int bits = (record[i + 5] & 0xFF) | (record[i + 6] & 0xFF) << 8;
                // The lowest set bit with a name wins: bits 0x0021 give bit 0, Treadmill. Bits
                // 0x0004 hit a null entry, so the search goes on and, with no other bit set, ends
                // with no type.
                for (int bit = 0; bit < FTMS_TYPES.length && type == null; bit++) {
                    if ((bits & (1 << bit)) != 0) {
                        type = FTMS_TYPES[bit];
                    }
                }
            }
        }
        // A device without usable Fitness Machine service data gets a toast instead of the FTMS
        // screen.
        if (type == null) {
            ToastUtil.showToast(this, getString(R.string.menu_not_ftms));
            return;
        }
        // The FTMS screen gets the MAC, the machine name found above, the device name and the
        // whole record as upper-case hex.
        startActivity(new Intent(this, FTMSActivity.class)
                .putExtra(SampleGattAttributes.DEVICE_ADDRESS, BluetoothFragment.connectedDevice.getMac())
                .putExtra(SampleGattAttributes.DEVICE_BROADCAST, type)
                .putExtra(SampleGattAttributes.DEVICE_NAME, BluetoothFragment.connectedDevice.getName())
                .putExtra("ScanRecord", HexUtil.formatHexString(record).toUpperCase()));
    }

    private final Runnable repeatSend = new Runnable() {
        @Override
        public void run() {
            // Checked when the run comes due, so clearing the box stops the chain at the pending
            // run.
            if (repeatCheck.isChecked()) {
                sendInput();
            }
        }
    };

    /** Once a second: bytes sent in the last second and the average since the first send. */
    private final Runnable rateTicker = new Runnable() {
        @Override
        public void run() {
            // The per-second rate is the difference from the previous tick: totals of 4000 and
            // then 5000 show 1000.
            tvRate.setText(getString(R.string.ble_rate, sendTotal - lastSecondTotal));
            lastSecondTotal = sendTotal;
            // Whole seconds since the first packet: 5000 bytes after 4 seconds average 1250.
            // Within the first second the divisor would be zero, so the total itself is shown.
            long seconds = firstSendTime == 0 ? 0 : (System.currentTimeMillis() - firstSendTime) / 1000;
            tvSendAverageRate.setText(getString(R.string.ble_average_rate, seconds == 0 ? sendTotal : sendTotal / seconds));
            // Reposts itself, so it runs until onDestroy clears the handler.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_opera1);
        // Fills the view fields from the layout; every later view access depends on this call.
        ButterKnife.bind(this);
        // The title comes from selectbluetoothBean, while all writes go to connectedDevice.
        deviceName.setText(BluetoothFragment.selectbluetoothBean.getName());
        deviceStatus.setText(R.string.ble_connected);
        ArrayAdapter<CharSequence> formats = ArrayAdapter.createFromResource(this, R.array.ble_data_formats,
                android.R.layout.simple_spinner_item);
        formats.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(formats);
        View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any button other than the first two means signed writes. Only the tapped button
                // is marked selected, so the highlight matches writeType.
                writeType = v == charDefaultBtn ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        : v == charNoResponseBtn ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        : BluetoothGattCharacteristic.WRITE_TYPE_SIGNED;
                charDefaultBtn.setSelected(v == charDefaultBtn);
                charNoResponseBtn.setSelected(v == charNoResponseBtn);
                charSignedBtn.setSelected(v == charSignedBtn);
            }
        };
        charDefaultBtn.setOnClickListener(typeListener);
        charNoResponseBtn.setOnClickListener(typeListener);
        charSignedBtn.setOnClickListener(typeListener);
        // The pages are set up before the ticker starts, so interactiveFragment exists before any
        // send can echo to it.
        initPages();
        handler.postDelayed(rateTicker, 1000);
    }

    /**
     * The three pages under tabs; all stay alive (hidden when not chosen) so the log keeps receiving.
     * Only the shown page is resumed, so a page's onResume runs each time it is shown.
     */
    private void initPages() {
        // interactiveFragment is assigned inline so sends are echoed to this same page instance.
        final Fragment[] pages = {new BleCharacteristicsFragment(), interactiveFragment = new BleInteractiveFragment(),
                new RssiFragment()};
        int[] titles = {R.string.ble_tab_services, R.string.ble_tab_data, R.string.ble_tab_rssi};
        TabLayout tabs = findViewById(R.id.ble_tabs);
        for (int title : titles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // All three pages are added at once, and only the first stays visible and may resume.
        // commitNow applies this before the listener below is attached, so each tab position maps
        // to a page that already exists.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ble_pages, pages[0]).add(R.id.ble_pages, pages[1]).add(R.id.ble_pages, pages[2])
                .hide(pages[1]).hide(pages[2]).setMaxLifecycle(pages[1], Lifecycle.State.STARTED)
                .setMaxLifecycle(pages[2], Lifecycle.State.STARTED).commitNow();
        // Tab position n maps to pages[n], in the order of titles.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().show(pages[tab.getPosition()])
                        .setMaxLifecycle(pages[tab.getPosition()], Lifecycle.State.RESUMED).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().hide(pages[tab.getPosition()])
                        .setMaxLifecycle(pages[tab.getPosition()], Lifecycle.State.STARTED).commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity so BluetoothFragment reports connection changes to
        // onConnectionChanged.
        BluetoothFragment.setConnectionFailed(this);
        // The link may have ended while a menu screen held the listener.
        if (!BleManager.getInstance().isConnected(BluetoothFragment.connectedDevice)) {
            // Reuses the disconnect path, which marks the status and finishes.
            onConnectionChanged(0);
        }
    }

    public void onViewClicked(View view) {
        // Dispatches clicks by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_menu:
                // Titles are built in MENU order, so the dialog's which indexes MENU.
                final String[] titles = new String[MENU.length];
                for (int i = 0; i < MENU.length; i++) {
                    titles[i] = getString(MENU[i]);
                }
                new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMenu(MENU[which]);
                    }
                }).show();
                break;
            case R.id.btn_semd_et:
                // Drops a pending timed resend, so a click restarts the chain instead of running a
                // second one beside it.
                handler.removeCallbacks(repeatSend);
                sendInput();
                break;
            case R.id.btn_send_file:
                // Only opens the more panel; the file is sent from moreSureBtn.
                showMore(true);
                break;
            case R.id.moreCancelBtn:
                showMore(false);
                break;
            case R.id.localbt:
                // Lets one file be chosen, starting at the external storage root; the path comes
                // back in onActivityResult.
                new FilePicker().withActivity(this).withRequestCode(REQUEST_FILE).withMaxSelected(1)
                        .start(Environment.getExternalStorageDirectory().getPath());
                break;
            case R.id.moreSureBtn:
                sendFile();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && data != null) {
            // Keeps the first chosen path in pathet, which sendFile reads.
            pathet.setText(data.getStringArrayListExtra(Constant.RESULT_INFO).get(0));
        }
    }

    private void showMore(boolean show) {
        // The panel and its dimming view always change together.
        moreView.setVisibility(show ? View.VISIBLE : View.GONE);
        smegmaView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Sends the input as text or hex; with repeat on, sends it again every repeat_edit ms. */
    private void sendInput() {
        final String input = etInputSend.getText().toString();
        byte[] data;
        // Position 1 is hex. Bad hex shows a toast and sends nothing, and because no resend is
        // then scheduled, a running repeat stops too.
        if (spinner.getSelectedItemPosition() == 1) {
            try {
                data = HexUtil.hexStringToBytes(input);
            } catch (IllegalArgumentException e) {
                ToastUtil.showToast(this, getString(R.string.ble_not_hex));
                return;
            }
        } else {
            // Text goes out as its UTF-8 bytes, so one character may take several bytes.
            data = input.getBytes(StandardCharsets.UTF_8);
        }
        // radioButton1 selects 20-byte packets, and the callback then runs once per packet.
        write(data, radioButton1.isChecked(), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Each acknowledged packet is counted, so the totals grow during a long write.
                countSent(justWrite.length);
                // current equals total on the last packet: 45 bytes split into 20, 20 and 5 report
                // 1, 2 and 3 of 3. The input is echoed and the next repeat timed only then.
                if (current == total) {
                    interactiveFragment.addSendLog(input);
                    if (repeatCheck.isChecked()) {
                        long period;
                        try {
                            period = Long.parseLong(repeatEdit.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // A blank or non-numeric repeat_edit falls back to one second.
                            period = 1000;
                        }
                        handler.postDelayed(repeatSend, period);
                    }
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                ToastUtil.showToast(BleOperaActivity1.this, getString(R.string.ble_send_failed) + exception.getDescription());
            }
        });
    }

    /** Sends the file named in pathet in 20-byte packets, showing the progress. */
    private void sendFile() {
        final byte[] data;
        try {
            // An unreadable file, or path text that toPath rejects with a RuntimeException, ends
            // in the same toast.
            data = Files.readAllBytes(new File(pathet.getText().toString()).toPath());
        } catch (IOException | RuntimeException e) {
            ToastUtil.showToast(this, getString(R.string.ble_no_file));
            return;
        }
        fileProgress.setProgress(0);
        // A file is always sent in packets, whichever radio button is chosen.
        write(data, true, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                countSent(justWrite.length);
                // The percentage comes from packet counts: packet 3 of 12 gives 25.
                fileProgress.setProgress(current * 100 / total);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                ToastUtil.showToast(BleOperaActivity1.this, getString(R.string.ble_send_failed) + exception.getDescription());
            }
        });
    }

    /** Writes to the characteristic chosen on the services page, with the chosen write type. */
    private void write(byte[] data, boolean split, BleWriteCallback callback) {
        BluetoothGattCharacteristic characteristic = BleInteractiveFragment.writeCharacteristic;
        // Nothing is written until a write characteristic has been chosen on the services page.
        if (characteristic == null) {
            ToastUtil.showToast(this, getString(R.string.ble_choose_write));
            return;
        }
        if (writeType != -1) {
            // The chosen type is set on the characteristic object itself, so it stays in place for
            // later writes.
            characteristic.setWriteType(writeType);
        }
        // The service and characteristic are passed by their UUID text, together with the split
        // flag and the callback.
        BleManager.getInstance().write(BluetoothFragment.connectedDevice,
                BleInteractiveFragment.writeService.getUuid().toString(),
                characteristic.getUuid().toString(), data, split, callback);
    }

    private void countSent(int bytes) {
        // The first packet starts the clock for the average rate.
        if (firstSendTime == 0) {
            firstSendTime = System.currentTimeMillis();
        }
        sendTotal += bytes;
        tvSendTotal.setText(getString(R.string.ble_send_total, sendTotal));
    }

    @Override
    public void onConnectionChanged(int state) {
        // Only state 0 is handled; any other state leaves the page as it is.
        if (state == 0) {
            deviceStatus.setText(R.string.ble_disconnected);
            deviceStatus.setTextColor(Color.RED);
            // The pages read the connected device when they are drawn, and none is left.
            findViewById(R.id.ble_pages).setVisibility(View.GONE);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops rateTicker and any pending repeatSend so neither runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // Disconnects only when the activity is really closing, so a recreation such as a rotation
        // keeps the link.
        if (isFinishing()) {
            BleManager.getInstance().disconnect(BluetoothFragment.connectedDevice);
        }
    }
}
