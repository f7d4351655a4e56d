/*
 * Lists nearby BLE devices while the fragment is resumed and connects to the one tapped. startScan
 * checks runtime permissions and then that Bluetooth is on, asking for each at most once until
 * prompted is reset. It then clears the list and starts a scan whose callback adds or updates
 * rows. The scanner field is non-null exactly while a scan runs, and the button uses it to choose
 * between start and stop. A row tap stops the scan and connects through BleManager; the connection
 * callbacks fill the static fields or notify the registered listener.
 */
package wi.www.wltspeedtestsoftware;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

import wi.www.wltspeedtestsoftware.Adapter.WltBluetoothAdapter;
import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;
import wi.www.wltspeedtestsoftware.ui.ble.BleOperaActivity1;

/**
 * BLE debugging: scans nearby devices while shown and lists them (name, MAC, RSSI); tapping a row
 * connects to it and opens the terminal, BleOperaActivity1. The connected device is kept in the
 * static fields below for the terminal and the screens it opens.
 */
public class BluetoothFragment extends Fragment {

    /**
     * Written in this class only by onConnectSuccess, together with blegatt and
     * selectbluetoothBean.
     */
    public static BleDevice connectedDevice;
    /**
     * The GATT object handed to onConnectSuccess for the connected device.
     */
    public static BluetoothGatt blegatt;
    /**
     * The list row that was tapped to make the current connection.
     */
    public static BluetoothBean selectbluetoothBean;
    /** Set by the raw check box: rows then show a button with the advertising data. */
    public static boolean showRaw;

    /** Told when the connected device drops (code 0). */
    public interface onConnectionFailed {
        /**
         * The state value; this class only ever sends 0.
         */
        void onConnectionChanged(int state);
    }

    /**
     * Static, so the listener outlives this fragment instance; while null, disconnects are not
     * reported.
     */
    private static onConnectionFailed connectionFailed;

    /** Only one listener is kept: the screen that registered last. */
    public static void setConnectionFailed(onConnectionFailed listener) {
        // Replaces any earlier listener; passing null stops notifications.
        connectionFailed = listener;
    }

    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * The same list instance is handed to the adapter, so rows change only when this list changes
     * and a notify call follows.
     */
    private final List<BluetoothBean> bluetoothBeans = new ArrayList<>();
    private WltBluetoothAdapter adapter;
    /**
     * Kept only while scanning; stopScan sets it back to null.
     */
    private BluetoothLeScanner scanner;
    private Button scanButton;
    /** Set once the permissions or Bluetooth were asked for, so a refusal is not asked again on resume. */
    private boolean prompted;

    /**
     * Held in a field because stopScan must pass the same callback instance that startScan
     * registered.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothBean bean = new BluetoothBean();
            // Concatenation turns a device with no name into the text "null" instead of a null
            // name.
            bean.setName("" + result.getDevice().getName());
            bean.setMac(result.getDevice().getAddress());
            bean.setRssi(String.valueOf(result.getRssi()));
            bean.setInfo("RSSI: " + result.getRssi() + " dBm");
            // A result may carry no scan record, and the BleDevice is then built with null raw
            // bytes.
            byte[] scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            bean.setBleDevice(new BleDevice(result.getDevice(), scanRecord));
            // Repeat advertisements are matched through BluetoothBean.equals: a match replaces and
            // redraws that row with the new RSSI; otherwise the bean is appended and only the new
            // last row is inserted.
            int index = bluetoothBeans.indexOf(bean);
            if (index >= 0) {
                bluetoothBeans.set(index, bean);
                adapter.notifyItemChanged(index);
            } else {
                bluetoothBeans.add(bean);
                adapter.notifyItemInserted(bluetoothBeans.size() - 1);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            ToastUtil.showToast(getContext(), "Scan failed: " + errorCode);
            // Any failure code ends scanning and resets the button label.
            stopScan();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        RecyclerView list = view.findViewById(R.id.ble_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WltBluetoothAdapter(bluetoothBeans);
        // A click on a row's child view connects to the bean at that adapter position.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View v, int position) {
                connect(bluetoothBeans.get(position));
            }
        });
        list.setAdapter(adapter);
        CheckBox rawBox = view.findViewById(R.id.cb_raw);
        // Restored from the static flag, so the choice survives a new fragment instance.
        rawBox.setChecked(showRaw);
        rawBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showRaw = isChecked;
                // Rows read showRaw when bound.
                adapter.notifyDataSetChanged();
            }
        });
        scanButton = view.findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null scanner means a scan is running, so the button acts as a stop/start
                // toggle.
                if (scanner != null) {
                    stopScan();
                } else {
                    // An explicit tap clears prompted, so permissions or Bluetooth may be asked
                    // for again after an earlier refusal.
                    prompted = false;
                    startScan();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground, for example after the terminal or the Bluetooth-enable
        // dialog closes, clears the list and scans anew.
        startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here ensures the scan never runs while the fragment is not resumed.
        stopScan();
    }

    /** Clears the list and scans; asks once for missing permissions or for Bluetooth to be on. */
    private void startScan() {
        // API 31 and later need the two Bluetooth runtime permissions; older versions need fine
        // location to get scan results.
        String[] permissions = Build.VERSION.SDK_INT >= 31
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // The first missing permission ends the call, but the request asks for the whole set;
            // e.g. on API 33 with only BLUETOOTH_SCAN granted, both are requested again.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                if (!prompted) {
                    prompted = true;
                    requestPermissions(permissions, REQUEST_PERMISSIONS);
                }
                return;
            }
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means no Bluetooth hardware; nothing is asked for, and the method just
        // returns.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            if (!prompted && bluetoothAdapter != null) {
                prompted = true;
                // The result is not awaited; the onResume that follows the dialog calls startScan
                // again and finds Bluetooth on.
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }
            return;
        }
        // Ends any running scan first, so the callback is never registered twice.
        stopScan();
        bluetoothBeans.clear();
        adapter.notifyDataSetChanged();
        scanner = bluetoothAdapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
        scanButton.setText(R.string.ble_stop_scan);
    }

    private void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        // The label is reset even when no scan was running.
        scanButton.setText(R.string.ble_scan);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied permission leaves the fragment idle until the scan button is tapped.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Rescans only in the foreground; otherwise the next onResume does it. Clearing prompted
        // still lets the Bluetooth-enable request follow.
        if (isResumed()) {
            prompted = false;
            startScan();
        }
    }

    /** Connects; on success keeps the device in the static fields and opens the terminal. */
    private void connect(final BluetoothBean bean) {
        // Scanning is stopped before the connection attempt begins.
        stopScan();
        BleManager.getInstance().connect(bean.getBleDevice(), new BleGattCallback() {
            @Override
            public void onStartConnect() {
                ToastUtil.showToast(getContext(), getString(R.string.ble_connecting));
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // The callback can arrive after the fragment has left its activity, so the toast
                // needs a context check.
                if (getContext() != null) {
                    ToastUtil.showToast(getContext(), getString(R.string.ble_connect_failed) + exception.getDescription());
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // All three statics are set before the terminal starts, so it can read them on
                // creation.
                connectedDevice = bleDevice;
                blegatt = gatt;
                selectbluetoothBean = bean;
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), BleOperaActivity1.class));
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                if (connectionFailed != null) {
                    // Each disconnect, whether active or not, reaches only the listener registered
                    // last.
                    connectionFailed.onConnectionChanged(0);
                }
            }
        });
    }
}
