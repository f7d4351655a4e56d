/*
 * Scans for Bluetooth LE devices, lists each device once by MAC address, and opens an OTA screen
 * for the device the user taps. The "OTA_data" intent extra selects which saved name filter is
 * loaded and stored, and which OTA activity is launched. scanToggle starts and stops the scan: it
 * cancels any pending timeout, clears the list when starting, and schedules scanTask to stop the
 * scan after SCAN_PERIOD. scanCallback filters results by the text field and adds new devices to
 * the list shown by listAdapter.
 */
package com.example.bluetooth.le.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bluetooth.le.BluetoothLeClass;
import com.example.bluetooth.le.R;
import com.example.bluetooth.le.adapter.AdvertisingDevice;
import com.example.bluetooth.le.adapter.AdvertisingDeviceListAdapter;
import com.example.bluetooth.le.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import wi.www.wltspeedtestsoftware.tools.SPUtil;

public class ScanActivity extends Activity {
    private ImageView imageBack;
    private EditText etName;
    private Button btSearch;
    private RecyclerView recyclerView;
    /**
     * The list is replaced in initView before the adapter is built; the adapter and scanCallback
     * must keep using that same instance for notify calls to match the data.
     */
    private List<AdvertisingDevice> deviceList = new ArrayList<>();
    /**
     * Defaults to 0 when the extra is absent, which selects no saved name and the
     * OtaActiviyCrc_8016 screen.
     */
    private int otaData = 0;
    private ProgressBar pb_refreshing;
    private ImageView imageRefresh;
    private BluetoothAdapter mBluetoothAdapter;
    private AdvertisingDeviceListAdapter listAdapter;
    private final Handler mScanHandler = new Handler();
    /**
     * scanToggle's parameter shadows this field, so it writes the field through this.mScanning.
     */
    private boolean mScanning = false;
    /**
     * Milliseconds, so each scan stops itself after 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;

    public static List<BluetoothGattService> gattlist;

    public static BluetoothLeClass mBLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_device_layout);
        otaData = getIntent().getIntExtra("OTA_data", 0);
        initView();
    }

    private void initView() {
        setBluetoothAdapter();
        mBLE = new BluetoothLeClass(this);
        if (!mBLE.initialize()) {
            finish();
        }
        etName = findViewById(R.id.et_name);
        btSearch = findViewById(R.id.bt_search);
        recyclerView = findViewById(R.id.list);
        pb_refreshing = findViewById(R.id.refreshing);

        imageBack = findViewById(R.id.imageBack);
        imageBack.setVisibility(View.VISIBLE);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanToggle(false);

                if (mScanning && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.stopLeScan(scanCallback);

                }

                finish();
            }
        });

        imageRefresh = findViewById(R.id.imageRefresh);
        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanToggle(!mScanning);
            }
        });

        deviceList = new ArrayList<>();
        listAdapter = new AdvertisingDeviceListAdapter(this, deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stops the scan first so no more results are added while the OTA screen opens.
                if (mScanning) {
                    scanToggle(false);
                }
                // 点击那个设备，建立连接
                String deviceName = deviceList.get(position).device.getName();
                String deviceMac = deviceList.get(position).device.getAddress();
                // Only value 3 opens OtaActiviyCrc; values 0, 1, 2 or any other open
                // OtaActiviyCrc_8016, and both receive the tapped device's name and MAC.
                if (otaData == 3) {
                    startActivity(new Intent(ScanActivity.this, OtaActiviyCrc.class)
                            .putExtra("devicename", deviceName)
                            .putExtra("devicemac", deviceMac));
                } else {
                    startActivity(new Intent(ScanActivity.this, OtaActiviyCrc_8016.class)
                            .putExtra("devicename", deviceName)
                            .putExtra("devicemac", deviceMac));
                }

            }
        });

        // Scanning starts as soon as the views are ready, and onResume calls scanToggle(true)
        // again, which clears the list and restarts the timeout.
        scanToggle(!mScanning);

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values 1, 2 and 3 each save the filter under their own key, and other values
                // save nothing. The scan still restarts with a cleared list so the new filter
                // applies to every result.
                if (otaData == 1) {
                    SPUtil.put(ScanActivity.this, "BLE_8016_name", etName.getText().toString());
                } else if (otaData == 2) {
                    SPUtil.put(ScanActivity.this, "BLE_8828_name", etName.getText().toString());
                } else if (otaData == 3) {
                    SPUtil.put(ScanActivity.this, "BLE_3036_name", etName.getText().toString());
                }
                scanToggle(true);
            }
        });

        // For otaData values other than 1, 2 or 3 the field stays empty, so scanCallback applies
        // no name filter.
        String name = "";
        if (otaData == 1) {
            name = (String) SPUtil.get(ScanActivity.this, "BLE_8016_name", "");
        } else if (otaData == 2) {
            name = (String) SPUtil.get(ScanActivity.this, "BLE_8828_name", "");
        } else if (otaData == 3) {
            name = (String) SPUtil.get(ScanActivity.this, "BLE_3036_name", "");
        }
        etName.setText(name);
    }

    private void setBluetoothAdapter() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private void scanToggle(final boolean mScanning) {
        // Removing the pending timeout first keeps a stop scheduled by an earlier scan from
        // cutting a restarted scan short.
        mScanHandler.removeCallbacks(scanTask);

        if (mScanning) {
            // Start scanning
            this.mScanning = true;
            // Each new scan starts from an empty list, so devices found earlier must be advertised
            // again to reappear.
            deviceList.clear();
            listAdapter.notifyDataSetChanged();
            mBluetoothAdapter.startLeScan(scanCallback);
            mScanHandler.postDelayed(scanTask, SCAN_PERIOD);

        } else {
            // Stop scanning
            this.mScanning = false;
            mBluetoothAdapter.stopLeScan(scanCallback);
        }

        try {
            // The button shows a stop icon while scanning and a refresh icon otherwise. A failure
            // to load the drawable is ignored, and the progress bar below is still updated.
            imageRefresh.setBackground(getResources().getDrawable(this.mScanning ? R.drawable.ic_stop : R.drawable.ic_refresh));
        } catch (Exception e) {

        }
        pb_refreshing.setVisibility(this.mScanning ? ProgressBar.VISIBLE : ProgressBar.INVISIBLE);
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            //当设置了名字后，只显示名字中包含该字符串的设备
            String inputName = etName.getText().toString().toUpperCase();
            if (!"".equals(inputName)) {
                if (device.getName() == null || device.getName().toUpperCase().indexOf(inputName) == -1) {
                    return;
                }
            }

            // Devices are matched by MAC address, so a repeated advertisement is ignored and the
            // list keeps the RSSI and scan record from the first report.
            for (AdvertisingDevice mydevice : deviceList) {
                if (device.getAddress().equals(mydevice.device.getAddress())) {
                    return;
                }
            }
            deviceList.add(new AdvertisingDevice(device, rssi, scanRecord));
            // The new device is always appended, so its index is size() - 1.
            listAdapter.notifyItemInserted(deviceList.size() - 1);
        }
    };

    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // The timeout stops the scan only while the adapter is present and enabled; otherwise
            // it does nothing.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                scanToggle(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the pending timeout keeps scanTask from calling scanToggle after the activity
        // is destroyed.
        mScanHandler.removeCallbacks(scanTask);

        if (mScanning && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is only shown here, and scanToggle(true) still runs right after it, whatever
        // the user later chooses.
        checkBleState();
        scanToggle(true);
    }

    //需要启动蓝牙才能继续操作
    private void checkBleState() {
        // With no adapter no dialog appears. Because the dialog cannot be cancelled, the user must
        // choose "cancel", which closes the activity, or "enable", which asks the adapter to turn
        // Bluetooth on.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("pls enable bluetooth!");
            builder.setCancelable(false);
            builder.setNeutralButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    finish();
                }
            });
            builder.setNegativeButton("enable", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    mBluetoothAdapter.enable();
                }
            });
            builder.show();
        }
    }
}
