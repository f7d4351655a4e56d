/*
 * Lists nearby Bluetooth LE devices so the user can pick one, then opens OtaActivity6200 for it
 * with the BluetoothDevice in the "device" extra. onCreate sets up the views and starts a scan.
 * onResume checks that Bluetooth is on and starts the scan again. scanToggle is the one place that
 * starts or stops scanning: it arms a 10-second auto-stop through mScanHandler and updates the
 * refresh icon and progress bar. scanCallback filters each result by the name typed in etName,
 * drops repeated addresses and appends the rest to deviceList, which the adapter renders; the
 * filter text is persisted with SPUtil under "BLE_6200_name".
 */
package wi.www.wltspeedtestsoftware.ota6200;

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
import com.example.bluetooth.le.adapter.AdvertisingDevice;
import com.example.bluetooth.le.adapter.AdvertisingDeviceListAdapter;
import com.example.bluetooth.le.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

public class ScanActivity6200 extends Activity {

    /**
     * Replaced in initView before the adapter is built. After that it must stay the same instance,
     * because the adapter, scanCallback and the item click handler all share it.
     */
    private List<AdvertisingDevice> deviceList = new ArrayList<>();
    private AdvertisingDeviceListAdapter listAdapter;
    private RecyclerView recyclerView;

    private BluetoothAdapter mBluetoothAdapter;



    private ImageView imageBack;
    private ImageView imageRefresh;
    private ProgressBar pb_refreshing;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * activity. It only ever carries scanTask.
     */
    private final Handler mScanHandler = new Handler();
    /**
     * Decides which way the refresh icon toggles, and whether a scan is stopped on item click or
     * on destroy.
     */
    private boolean mScanning = false;
    /**
     * In milliseconds, so every scan started by scanToggle stops after 10 seconds unless it is
     * restarted first.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Public and static, so other classes can reach the BluetoothLeClass created here. Each new
     * instance of this activity replaces it.
     */
    public         static BluetoothLeClass mBLE;
    public  static List<BluetoothGattService> gattlist;

    private Button btSearch;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_list);
        initView();
    }

    private void initView() {
        setBluetoothAdapter();
        mBLE = new BluetoothLeClass(this);
        if (!mBLE.initialize()) {
            // No Bluetooth adapter: nothing below can work.
            finish();
            return;
        }



        etName=findViewById(R.id.et_name) ;
        btSearch=findViewById(R.id.bt_search) ;


        recyclerView = findViewById(R.id.rv_list);
        pb_refreshing = findViewById(R.id.pb_refreshing);

        imageBack = findViewById(R.id.image_back);
        imageBack.setVisibility(View.VISIBLE);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageRefresh = findViewById(R.id.image_refresh);
        imageRefresh.setOnClickListener(new View.OnClickListener() {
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
                // Stopping here ends the scan and cancels the pending auto-stop before
                // OtaActivity6200 starts.
                if (mScanning) {
                    scanToggle(false);
                }

                // position indexes deviceList directly; this lines up with the rows because the
                // adapter renders that same list.
                startActivity(new Intent(ScanActivity6200.this, OtaActivity6200.class)
                        .putExtra("device", deviceList.get(position).device));
            }
        });

        // mScanning is still false here, so this starts the first scan. onResume then calls
        // scanToggle(true) again, which clears the list and restarts the scan.
        scanToggle(!mScanning);

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the filter so it is restored into etName on the next launch. Restarting
                // clears matches found under the old filter.
                SPUtil.put(ScanActivity6200.this,"BLE_6200_name",etName.getText().toString());
                scanToggle(true);
            }
        });

        // The default "" means no filter, so every advertising device is listed.
        String name = (String)SPUtil.get(ScanActivity6200.this,"BLE_6200_name","");
        etName.setText(name);


    }
    private void setBluetoothAdapter() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private void scanToggle(final boolean enable) {
        // Cancelling any pending auto-stop first keeps at most one scanTask queued, so each
        // restart gets a full SCAN_PERIOD.
        mScanHandler.removeCallbacks(scanTask);
        if (enable) {
            mScanning = true;
            // Each scan starts from an empty list, so a device reappears only when it advertises
            // again.
            deviceList.clear();
            listAdapter.notifyDataSetChanged();
            // Stays false when the scan does not start, for example while Bluetooth is off.
            mScanning = mBluetoothAdapter.startLeScan(scanCallback);
            mScanHandler.postDelayed(scanTask, SCAN_PERIOD);
        }
        else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
        try {
            // A failed drawable lookup is swallowed so that the progress bar below still updates.
            imageRefresh.setBackground(getResources().getDrawable(mScanning ? R.drawable.ic_stop : R.drawable.ic_refresh));
        } catch (Exception e) {
        }
        pb_refreshing.setVisibility(mScanning?View.VISIBLE:View.INVISIBLE);
    }
    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // If Bluetooth is off when the timer fires, no stop call is made.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                scanToggle(false);
            }
        }
    };
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The filter is read from etName on every result, so typing narrows later results even
            // without pressing search. Matching is a case-insensitive substring test: "ota"
            // becomes "OTA", the name "MyOta_1" becomes "MYOTA_1", which contains it, so the
            // device is kept.
            String nameFilter =   etName.getText().toString().toUpperCase();
            if (!"".equals(nameFilter)) {
                // With a non-empty filter, any device that reports no name is dropped.
                if (device.getName() == null || device.getName().toUpperCase().indexOf(nameFilter) == -1) return;
            }


            // A linear search by MAC address. A device seen again keeps its first rssi and scan
            // record.
            for (AdvertisingDevice advertisingDevice : deviceList) {
                if (device.getAddress().equals(advertisingDevice.device.getAddress())) {
                    return;
                }
            }

            deviceList.add(new AdvertisingDevice(device, rssi, scanRecord));
            // Notifies only the appended row, which is at size minus one after the add.
            listAdapter.notifyItemInserted(deviceList.size() - 1);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScanning && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The dialog does not block, so scanToggle(true) runs at once, even while Bluetooth is
        // still off.
        checkBleState();
        scanToggle(true);
    }

    private void checkBleState() {
        // With a null adapter no dialog is shown.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("pls enable bluetooth!");
            // The dialog cannot be dismissed, so the user must choose cancel, which closes this
            // screen, or enable.
            builder.setCancelable(false);
            builder.setNeutralButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("enable", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only asks for Bluetooth to be turned on. No scan is started here; a tap on
                    // refresh or search, or a later onResume, starts one.
                    mBluetoothAdapter.enable();
                }
            });
            builder.show();
        }
    }


}
