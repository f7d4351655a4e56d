/*
 * Runs a timed Bluetooth LE scan, lists each advertising device once in a RecyclerView, and when a
 * row is tapped stops the scan and opens OtaActivity8761 with that BluetoothDevice as the "device"
 * extra. onCreate calls initView, which sets up the adapter, creates the shared static mBLE, wires
 * the buttons and starts the first scan. scanToggle starts and stops scanning, and scanTask calls
 * it to end a scan after SCAN_PERIOD. onResume asks the user to turn Bluetooth on when it is off.
 * A separate classic-discovery section turns bonded and discovered devices into BluetoothBean rows
 * through BtReceiver callbacks.
 */
package wi.www.wltspeedtestsoftware.ota8761MB;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bluetooth.le.BluetoothLeClass;
import com.example.bluetooth.le.adapter.AdvertisingDevice;
import com.example.bluetooth.le.adapter.AdvertisingDeviceListAdapter;
import com.example.bluetooth.le.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.BtReceiver;

/**
 * Implements BtReceiver.Listener so classic-discovery results reach foundDev.
 */
public class ScanActivity8761 extends Activity implements BtReceiver.Listener {

    private RecyclerView recyclerView;
    private AdvertisingDeviceListAdapter listAdapter;

    /**
     * Backing list of the LE rows. The adapter and scanCallback must both use the same instance.
     * scanToggle(true) empties it at the start of each scan.
     */
    private List<AdvertisingDevice> deviceList = new ArrayList<>();

    private ImageView imageBack;
    private ImageView imageRefresh;
    private TextView title;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Only used to post and cancel scanTask. Because it is created with the activity, its
     * callbacks run on the main thread.
     */
    private final Handler mScanHandler = new Handler();
    /**
     * True while startLeScan is active. It sets the refresh icon and the progress bar, and a row
     * tap checks it to stop the scan first.
     */
    private boolean mScanning = false;

    /** Stops scanning after 10 seconds. */
    private static final long SCAN_PERIOD = 10000;

    private ProgressBar pb_refreshing;

    /*过滤重复信号源*/
    private final List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    /**
     * Rows built by the classic-discovery path (startSPPDiscorvy and foundDev), separate from
     * deviceList.
     */
    private List<BluetoothBean> bluetoothBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_device_list);
        initView();
    }

    /**
     * Public and static, so the instance created here can be reached through the class without a
     * reference to this activity.
     */
    public static BluetoothLeClass mBLE;
    public static List<BluetoothGattService> gattlist;

    private void initView() {
        setBluetoothAdapter();
        mBLE = new BluetoothLeClass(this);
        // finish() only schedules closing, so the remaining setup below still runs when initialize
        // fails.
        if (!mBLE.initialize()) {
            finish();
        }

        recyclerView = findViewById(R.id.rv_list);
        pb_refreshing = findViewById(R.id.pb_refreshing);
        imageBack = findViewById(R.id.image_back);
        imageBack.setVisibility(View.VISIBLE);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanActivity8761.this.finish();
            }
        });

        imageRefresh = findViewById(R.id.image_refresh);

        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanToggle(!mScanning);
            }
        });

        // Replaced before the adapter is built so the adapter holds this exact list.
        deviceList = new ArrayList<>();
        listAdapter = new AdvertisingDeviceListAdapter(this, deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Stopped before leaving so scanCallback does not keep adding rows behind the next
                // screen.
                if (mScanning) {
                    scanToggle(false);
                }


                 String name = deviceList.get(position).device.getName();
                 String mac = deviceList.get(position).device.getAddress();
                ScanActivity8761.this.startActivity(new Intent(ScanActivity8761.this, OtaActivity8761.class).putExtra("device", deviceList.get(position).device));
            }
        });

        // mScanning starts false, so this begins a scan as soon as the screen opens.
        scanToggle(!mScanning);
    }

    private void setBluetoothAdapter() {
        // Initializes a Bluetooth adapter. For API level 18 and above, get a reference to BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    private void scanToggle(final boolean enable) {

        // Stops scanning after a pre-defined scan period.
        mScanHandler.removeCallbacks(scanTask);
        // Cancelling the pending scanTask first keeps one stop timer at most. For example, if a
        // scan starts at 0 s, is stopped at 6 s and restarted, the new scan ends at 16 s instead
        // of 10 s.
        if (enable) {
            mScanning = true;
            // Each new scan starts with an empty list, so devices that are gone drop out and RSSI
            // values come from the current scan.
            deviceList.clear();
            listAdapter.notifyDataSetChanged();
            mBluetoothAdapter.startLeScan(scanCallback);
            mScanHandler.postDelayed(scanTask, SCAN_PERIOD);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(scanCallback);
        }


        // If loading the icon throws, the old icon stays, and the progress bar below is still
        // updated.
        try {
            Drawable drawable;
            if (mScanning) {
                drawable = this.getResources().getDrawable(R.drawable.ic_stop);
            } else {
                drawable = this.getResources().getDrawable(R.drawable.ic_refresh);
            }
            imageRefresh.setBackground(drawable);
        } catch (Exception e) {
        }

        pb_refreshing.setVisibility(mScanning ? View.VISIBLE : View.INVISIBLE);
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Deduplicates by MAC address. The first report of a device keeps its rssi and
            // scanRecord, and later reports are ignored.
            for (AdvertisingDevice remoteDevice : deviceList) {
                if (device.getAddress().equals(remoteDevice.device.getAddress())) {
                    return;
                }
            }
            deviceList.add(new AdvertisingDevice(device, rssi, scanRecord));
            listAdapter.notifyItemInserted(deviceList.size() - 1);
        }
    };

    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // When Bluetooth has been turned off in the meantime, the stop is skipped and
            // mScanning keeps its value.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                scanToggle(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the LE scan so scanCallback does not go on adding rows for a destroyed activity.
        if (mScanning && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back with Bluetooth still off shows the prompt again.
        checkBleState();
    }

    private void checkBleState() {
        BluetoothAdapter bluetoothAdapter = mBluetoothAdapter;
        // A null adapter (no Bluetooth) or one that is already enabled skips the prompt.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder ab = new AlertDialog.Builder(ScanActivity8761.this);
            ab.setMessage("pls enable bluetooth!");
            // Not cancelable, so the user has to choose either cancel, which closes the screen, or
            // enable.
            ab.setCancelable(false);
            ab.setNeutralButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScanActivity8761.this.finish();
                }
            });
            ab.setNegativeButton("enable", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // enable() only asks the system to turn Bluetooth on and returns before the
                    // adapter is ready. No scan is restarted here.
                    mBluetoothAdapter.enable();
                }
            });
            ab.show();
        }
    }

    // region 适配
    private Set<BluetoothDevice> pairedDevices;
    private BtReceiver mBtReceiver;
    /**
     * Classic discovery: bonded devices become rows named with a prefix and an empty info field.
     * Otherwise it cancels any running discovery, asks for fine location permission with request
     * code 12 and starts discovery. doDiscovery then restarts discovery in both cases.
     */
    private void startSPPDiscorvy() {
        Log.e("mDevices", ""+deviceList.size());
        IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mBtReceiver, mFilter);
        mFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mBtReceiver, mFilter);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtReceiver = new BtReceiver(this, this);

        pairedDevices = mBluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                BluetoothBean bean = new BluetoothBean();
                bean.setName("[已配对] " + device.getName());
                bean.setMac(device.getAddress());
                bean.setInfo("");
                bluetoothBeans.add(bean);
                listAdapter.notifyItemInserted(bluetoothBeans.size() - 1);
            }
        } else {
            if (mBluetoothAdapter.isDiscovering()) {

                mBluetoothAdapter.cancelDiscovery();
            }

            if (Build.VERSION.SDK_INT >= 6.0) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            }

            mBluetoothAdapter.startDiscovery();
            for (BluetoothDevice device : pairedDevices) {
                Log.e("BluetoothDevice", "" + device.getName());

            }

        }
        // This restarts discovery even when the else branch has just started it.
        doDiscovery();

    }

    /**
     * 开始搜索
     */
    private void doDiscovery() {
        // Cancels a running discovery first, so each call starts a fresh one.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        mBluetoothAdapter.startDiscovery();
    }

    @Override
    public void foundDev(BluetoothDevice dev, short rssi) {
        if (mDevices.contains(dev)) {
            return;
        }
        mDevices.add(dev);
        /*** 讲搜索到的设备加入到集合中  */
        for (int i = 0; i < mDevices.size(); i++) {
            BluetoothDevice mDev = mDevices.get(i);
            Log.e("mDevices1", mDevices.get(i).getName() + "///" + mDevices.get(i).getAddress());
            BluetoothBean bluetoothBean = new BluetoothBean();
            bluetoothBean.setName(mDev.getName());
            bluetoothBean.setMac(mDev.getAddress());
            bluetoothBean.setInfo("");
            if (!bluetoothBeans.contains(bluetoothBean)) {

                if (mDevices.get(i).getName() != null) {
                    // LE-only devices are left out. Classic, dual-mode and unknown types pass.
                    if (mDev.getType() != BluetoothDevice.DEVICE_TYPE_LE) {

                        bluetoothBeans.add(bluetoothBean);
                        listAdapter.notifyItemInserted(bluetoothBeans.size() - 1);
                    }

                }

            }


        }
    }
    // endregion


}
