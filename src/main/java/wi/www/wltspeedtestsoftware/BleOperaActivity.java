/*
 * onCreate registers for EventBus and zeroes the counters through clear(), then starts rateTicker
 * on the main-looper handler. Typed input goes through sendInput and a picked file through
 * onActivityResult; both reach write, which sends through FastBle. write's callback adds to
 * sendTotal, shows the last send and schedules repeatSend when repeat is checked. Received data
 * arrives in onMessageEvent, which adds to recTotal and the log. rateTicker turns both totals into
 * per-second and average rates. onDestroy cancels both runnables and unregisters.
 */
package wi.www.wltspeedtestsoftware;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.jieli.filepicker.FilePicker;
import com.jieli.filepicker.constant.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import butterknife.ButterKnife;

import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;
import wi.www.wltspeedtestsoftware.operation.OperationActivity;
import wi.www.wltspeedtestsoftware.tools.BleUtil;
import wi.www.wltspeedtestsoftware.ui.ble.BleInteractiveFragment;

/**
 * Single-screen terminal for BluetoothFragment.connectedDevice: sends the typed text or hex (once or
 * every N ms) or a chosen file to the write characteristic chosen on the services page (or on the
 * channel screen that im_menu opens), and shows what the device notifies or indicates (posted by
 * the services page as Message 1001/1002) as text or hex, with totals and rates since start_time.
 */
public class BleOperaActivity extends AppCompatActivity implements BluetoothFragment.onConnectionFailed {

    ImageView imBack;
    TextView deviceName;
    TextView deviceStatus;
    RelativeLayout top;
    TextView tvRecTotal;
    /** The last thing sent. */
    TextView tvShowRec;
    TextView tvSendTotal;
    /** Send the input as hex. */
    CheckBox cbHex;
    EditText etInputSend;
    TextView startTime;
    CheckBox repeatCheck;
    EditText repeatEdit;
    Button btnClear;
    Button btnSemdEt;
    Button btnSendFile;
    RelativeLayout operationRelative1;
    ImageView imMenu;
    /** Show received data as hex. */
    CheckBox cbNotifyHex;
    /** Log of what was received. */
    TextView tvShowNotification;
    TextView tvRate;
    TextView tvAcceptsRate;
    TextView tvAcceptsAverageRate;
    TextView tvSendAverageRate;
    ScrollView scrollView;

    /**
     * The request code for the file picker, matched in onActivityResult; it is separate from the
     * Message codes 1001 and 1002 that arrive over EventBus.
     */
    private static final int REQUEST_FILE = 1001;
    /**
     * A main-looper handler runs repeatSend and rateTicker, so both touch views on the UI thread
     * and onDestroy can cancel them together.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Byte counters: the totals since clear() and the totals at the previous tick, whose
     * difference is the latest rate. start is the clear() time in ms.
     */
    private long sendTotal, lastSendTotal, recTotal, lastRecTotal, start;

    private final Runnable repeatSend = new Runnable() {
        @Override
        public void run() {
            // The box is checked again when the runnable fires, so unchecking it between sends
            // stops the chain even if a resend is already posted.
            if (repeatCheck.isChecked()) {
                sendInput();
            }
        }
    };

    /** Once a second: bytes sent and received in the last second and the averages since start. */
    private final Runnable rateTicker = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since start, at least 1, so the averages never divide by zero. For
            // example, 4.5 s after clear() with sendTotal 900, seconds is 4 and the average is
            // 225.
            long seconds = Math.max(1, (System.currentTimeMillis() - start) / 1000);
            tvRate.setText(getString(R.string.ble_rate, sendTotal - lastSendTotal));
            tvSendAverageRate.setText(getString(R.string.ble_average_rate, sendTotal / seconds));
            tvAcceptsRate.setText(getString(R.string.ble_rate, recTotal - lastRecTotal));
            tvAcceptsAverageRate.setText(getString(R.string.ble_average_rate, recTotal / seconds));
            // Keeps this tick's totals, so the next tick's difference covers only the traffic
            // since now.
            lastSendTotal = sendTotal;
            lastRecTotal = recTotal;
            // Reschedules itself; only onDestroy's removeCallbacksAndMessages stops it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_opera);
        ButterKnife.bind(this);
        deviceName.setText(BluetoothFragment.selectbluetoothBean.getName());
        deviceStatus.setText(R.string.ble_connected);
        // Registered here and unregistered in onDestroy, so received data reaches onMessageEvent
        // for the activity's whole life, including while it is in the background.
        EventBus.getDefault().register(this);
        // Sets start and the counters before rateTicker's first tick a second later.
        clear();
        handler.postDelayed(rateTicker, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, so onConnectionChanged reports to this screen whenever it
        // returns to the front.
        BluetoothFragment.setConnectionFailed(this);
    }

    public void onViewClicked(View view) {
        // Dispatches a tap by the view's id; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_menu:
                startActivity(new Intent(this, OperationActivity.class)
                        .putExtra(OperationActivity.KEY_DATA, BluetoothFragment.connectedDevice));
                break;
            case R.id.repeat_check:
                // Unchecking cancels a resend that is already waiting; checking starts nothing
                // until the next send completes.
                if (!repeatCheck.isChecked()) {
                    handler.removeCallbacks(repeatSend);
                }
                break;
            case R.id.btn_clear:
                clear();
                break;
            case R.id.btn_semd_et:
                // Drops any pending repeat first, so a manual send does not start a second repeat
                // chain beside the running one.
                handler.removeCallbacks(repeatSend);
                sendInput();
                break;
            case R.id.btn_send_file:
                try {
                    // Allows one file at most, starting at the external storage root; the result
                    // returns to onActivityResult under REQUEST_FILE.
                    new FilePicker().withActivity(this).withRequestCode(REQUEST_FILE).withMaxSelected(1)
                            .start(Environment.getExternalStorageDirectory().getPath());
                } catch (RuntimeException e) {
                    // A failure to start the picker is shown as a toast with the exception's
                    // message.
                    ToastUtil.showToast(this, e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && data != null) {
            // RESULT_INFO holds absolute paths; since only one file can be selected, the first
            // entry is the chosen file.
            File file = new File(data.getStringArrayListExtra(Constant.RESULT_INFO).get(0));
            try {
                // The whole file is read into memory and sent like typed input, with the file name
                // as its log line.
                write(Files.readAllBytes(file.toPath()), file.getName());
            } catch (IOException e) {
                // Any read error is reported as a missing file.
                ToastUtil.showToast(this, getString(R.string.ble_no_file));
            }
        }
    }

    /** Empties the send line and the receive log and restarts the totals and rates from now. */
    private void clear() {
        tvShowRec.setText("");
        tvShowNotification.setText("");
        // Resetting the previous-tick totals too keeps the next per-second rate from coming out
        // negative.
        sendTotal = lastSendTotal = recTotal = lastRecTotal = 0;
        start = System.currentTimeMillis();
        startTime.setText(getString(R.string.menu_start_time,
                new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date(start))));
        tvSendTotal.setText(getString(R.string.ble_send_total, sendTotal));
        tvRecTotal.setText(getString(R.string.ble_rec_total, recTotal));
    }

    /** Sends the input as text or hex; with repeat on, sends it again every repeat_edit ms. */
    private void sendInput() {
        String input = etInputSend.getText().toString();
        byte[] data;
        try {
            // Hex mode parses the text with FastBle's HexUtil, for example "0A1B" into the bytes
            // 0x0A 0x1B. Text mode sends the UTF-8 bytes, so "Hi" becomes 48 69.
            data = cbHex.isChecked() ? HexUtil.hexStringToBytes(input) : input.getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Input that HexUtil rejects with IllegalArgumentException is reported, and nothing is
            // sent.
            ToastUtil.showToast(this, getString(R.string.ble_not_hex));
            return;
        }
        // The typed text itself, not its bytes, becomes the log line.
        write(data, input);
    }

    /** Writes data in 20-byte packets to the chosen write characteristic and logs it when done. */
    private void write(byte[] data, final String log) {
        BluetoothGattCharacteristic characteristic = BleInteractiveFragment.writeCharacteristic;
        // Nothing is sent until a write characteristic has been chosen.
        if (characteristic == null) {
            ToastUtil.showToast(this, getString(R.string.ble_choose_write));
            return;
        }
        // onWriteSuccess is called once per packet, with current counting up to total.
        BleManager.getInstance().write(BluetoothFragment.connectedDevice,
                BleInteractiveFragment.writeService.getUuid().toString(),
                characteristic.getUuid().toString(), data, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // Counts each packet as it is written, so sendTotal and the rates grow
                        // during a long write.
                        sendTotal += justWrite.length;
                        tvSendTotal.setText(getString(R.string.ble_send_total, sendTotal));
                        // The send is logged and the next repeat scheduled only after the last
                        // packet, so the period runs from the end of one write. For example, with
                        // 500 in repeat_edit the next send starts 500 ms after the previous one
                        // finishes.
                        if (current == total) {
                            tvShowRec.setText("-> " + log);
                            if (repeatCheck.isChecked()) {
                                long period;
                                try {
                                    // repeat_edit holds milliseconds; empty or non-numeric text
                                    // falls back to 1000 ms.
                                    period = Long.parseLong(repeatEdit.getText().toString().trim());
                                } catch (NumberFormatException e) {
                                    period = 1000;
                                }
                                handler.postDelayed(repeatSend, period);
                            }
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // A failed write shows the error and schedules no repeat, so repeating
                        // stops at that point.
                        ToastUtil.showToast(BleOperaActivity.this, getString(R.string.ble_send_failed) + exception.getDescription());
                    }
                });
    }

    /** Notified (1001) or indicated (1002) data, as hex in "value". */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message msg) {
        // Other Message codes on the bus are not received data and are skipped.
        if (msg.what != 1001 && msg.what != 1002) {
            return;
        }
        String value = msg.getData().getString("value");
        // value is hex with two characters per byte, so "0A1B2C" adds 3.
        recTotal += value.length() / 2;
        tvRecTotal.setText(getString(R.string.ble_rec_total, recTotal));
        // The hex box only affects how new lines are shown; lines already in the log keep their
        // form.
        tvShowNotification.append((cbNotifyHex.isChecked() ? value : BleUtil.decode(value)) + "\n");
        // Posted rather than scrolled directly, so the scroll runs after the append has been
        // handled; the null check covers a post that runs late.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
    }

    @Override
    public void onConnectionChanged(int state) {
        // Only state 0 is handled: it marks the device as disconnected in red, and no other state
        // sets the label back.
        if (state == 0) {
            deviceStatus.setText(R.string.ble_disconnected);
            deviceStatus.setTextColor(Color.RED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops rateTicker and any pending repeatSend, which would otherwise keep running against
        // the views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
