package wi.www.wltspeedtestsoftware.ui.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.BleUtil;

/**
 * Receive log of the terminal: what BleCharacteristicsExpandableAdapter posts on the EventBus
 * (1001 notify data, 1002 indicate data, 10010/10020 notify/indicate status, 1004 write
 * characteristic chosen, 1006 read result) and, with show send on, what the terminal sent; with
 * the received total, the rate of the last second and the average rate.
 */
public class BleInteractiveFragment extends Fragment {

    /** The write characteristic chosen on the services page, and its service. */
    public static BluetoothGattService writeService;
    public static BluetoothGattCharacteristic writeCharacteristic;
    /** The receive channel picked in OperationActivity. */
    public static BluetoothGattCharacteristic notifyCharacteristic;
    /** Set by OperationActivity when a write or notify channel is picked there. */
    public static boolean writeFlag;
    public static boolean writeNORESPONEFlag;
    public static boolean notifyFlag;
    /** Software (0x2A28) and hardware (0x2A27) revision, from the last read of those characteristics. */
    public static String soft = "";
    public static String hard = "";

    TextView tvRecTotal;
    /** Receive format: position 0 text, 1 hex. */
    Spinner formatSpinner;
    TextView tvShowRec;
    Button btnClear;
    CheckBox autoScroll;
    CheckBox showSend;
    CheckBox showRecive;
    CheckBox showTime;
    TextView tvAcceptsRate;
    TextView tvAcceptsAverageRate;
    ScrollView scrollView;

    private Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long recTotal;
    private long lastSecondTotal;
    private long firstRecTime;

    /** Once a second: bytes received in the last second and the average since the first. */
    private final Runnable rateTicker = new Runnable() {
        @Override
        public void run() {
            tvAcceptsRate.setText(getString(R.string.ble_rate, recTotal - lastSecondTotal));
            lastSecondTotal = recTotal;
            long seconds = firstRecTime == 0 ? 0 : (System.currentTimeMillis() - firstRecTime) / 1000;
            tvAcceptsAverageRate.setText(getString(R.string.ble_average_rate, seconds == 0 ? recTotal : recTotal / seconds));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_interactive, container, false);
        unbinder = ButterKnife.bind(this, view);
        ArrayAdapter<CharSequence> formats = ArrayAdapter.createFromResource(getContext(), R.array.ble_data_formats,
                android.R.layout.simple_spinner_item);
        formats.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formats);
        formatSpinner.setSelection(1);
        EventBus.getDefault().register(this);
        handler.postDelayed(rateTicker, 1000);
        return view;
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_clear) {
            tvShowRec.setText("");
            recTotal = 0;
            lastSecondTotal = 0;
            firstRecTime = 0;
            tvRecTotal.setText(getString(R.string.ble_rec_total, recTotal));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message msg) {
        String uuid = msg.getData().getString("uuid");
        String value = msg.getData().getString("value");
        switch (msg.what) {
            case 1001:
            case 1002:
                if (firstRecTime == 0) {
                    firstRecTime = System.currentTimeMillis();
                }
                recTotal += value.length() / 2;
                tvRecTotal.setText(getString(R.string.ble_rec_total, recTotal));
                if (showRecive.isChecked()) {
                    addLog(uuid + " <- " + (formatSpinner.getSelectedItemPosition() == 1 ? value : BleUtil.decode(value)));
                }
                break;
            case 1006:
                if (uuid.endsWith("2a28")) {
                    soft = BleUtil.decode(value);
                } else if (uuid.endsWith("2a27")) {
                    hard = BleUtil.decode(value);
                }
                addLog(uuid + " read: " + value);
                break;
            default:
                addLog(uuid + ": " + value);
                break;
        }
    }

    /** Logs a line the terminal sent, when show send is on. */
    public void addSendLog(String sent) {
        if (showSend.isChecked()) {
            addLog("-> " + sent);
        }
    }

    private void addLog(String line) {
        if (showTime.isChecked()) {
            line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + " " + line;
        }
        tvShowRec.append(line + "\n");
        if (autoScroll.isChecked()) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }
}
