/*
 * Lists classic Bluetooth devices whose names contain a case-insensitive filter and opens
 * OtaActivity8761 for the one tapped. startSPPDiscorvy adds bonded devices tagged with the paired
 * label, registers bluetoothReceiver for found and finished broadcasts, and restarts discovery.
 * bluetoothReceiver adds bonded devices as they are found. foundDev, the BtReceiver.Listener
 * callback, adds named devices that are not LE-only, with their RSSI. All rows go into
 * bluetoothBeans, checked with contains before each add. Tapping a row starts an SPP connect and
 * passes the name and MAC on. The search button saves the filter, clears the list and scans again.
 */
package wi.www.wltspeedtestsoftware.ota8761MB;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;
import app.akexorcist.bluetotohspp.library.BluetoothState;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.Event.BtEvent;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.BtReceiver;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

public class SSPActivity8761 extends Activity implements BtReceiver.Listener {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter. Each add is followed by notifyItemInserted at size-1 so the
     * RecyclerView stays in step.
     */
    private List<BluetoothBean> bluetoothBeans = new ArrayList<>();
    /**
     * Re-read from the adapter on every search.
     */
    private Set<BluetoothDevice> pairedDevices;
    private WltBluetoothAdapter8761 listAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private EditText etName;
    private Button btSearch;
    /**
     * Every device seen by foundDev since the last search.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    /** The signal strength each of mDevices was found with. */
    private final Map<BluetoothDevice, Short> mRssi = new HashMap<>();
    private BtReceiver mBtReceiver;
    BluetoothSPP bt;
    private ImageView image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_list);
        initView();
        initSPP();
    }

    private void initView() {
        swipeRefresh = findViewById(R.id.swipeRefresh);
        image_back = findViewById(R.id.image_back);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        etName = findViewById(R.id.et_name);
        btSearch = findViewById(R.id.bt_search);
        // The adapter holds this same list, so changes to bluetoothBeans show after the matching
        // notify call.
        listAdapter = new WltBluetoothAdapter8761(bluetoothBeans);
        listAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInLeft);
        listAdapter.setAnimationFirstOnly(false);
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean's MAC starts the SPP connect here. The OTA screen receives the name and
                // MAC as the SSPName and SSPMac extras that its onCreate reads.
                BluetoothBean b = (BluetoothBean) adapter.getItem(position);
                String address = b.getMac();
                String name = b.getName();
                Log.e("addrsss", address + "");
                bt.connect(address);
                Intent intent = new Intent(SSPActivity8761.this, OtaActivity8761.class);
                intent.putExtra("SSPName", name);
                intent.putExtra("SSPMac", address);
                startActivity(intent);

            }
        });

        //下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh scans again without clearing the list, so only entries not
                // already shown are added.
                startSPPDiscorvy();
            }
        });
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startSPPDiscorvy();
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the filter so it is restored into etName next time. The list and the
                // devices seen are cleared before rescanning, so found devices are listed again.
                SPUtil.put(SSPActivity8761.this, "BLE_8761M_name", etName.getText().toString());//将值存入缓存
                bluetoothBeans.clear();
                mDevices.clear();
                listAdapter.notifyDataSetChanged();
                startSPPDiscorvy();
            }
        });
        // Restores the filter saved by the search button; the empty default means every name
        // matches.
        etName.setText((String) SPUtil.get(this, "BLE_8761M_name", ""));
    }

    private void startSPPDiscorvy() {
        Log.e("mDevices", mDevices.size() + "");
        // Both actions go to the same bluetoothReceiver, which tells them apart by intent action.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(bluetoothReceiver, filter);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(bluetoothReceiver, filter2);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtReceiver = new BtReceiver(this, this);
        pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // Filter example: input "abc" becomes "ABC", so a device named "MyAbcDev"
                // ("MYABCDEV") matches and "Other" is skipped. A device with no name is skipped
                // whenever the filter is non-empty.
                String s = etName.getText().toString().toUpperCase();//获得输入框的字符装换为大写
                if (!"".equals(s)) {//先判断输入框是否为空
                    if (device.getName() == null || device.getName().toUpperCase().indexOf(s) == -1) {
                        continue;
                    }
                }
                BluetoothBean b = new BluetoothBean();
                String name = getString(R.string.paired);
                // Bonded rows are prefixed with the bracketed paired label so they stand apart
                // from discovered ones.
                b.setName("[" + name + "] " + device.getName());
                b.setMac(device.getAddress());
                b.setInfo("");
                if (bluetoothBeans.contains(b)) continue;
                bluetoothBeans.add(b);
                listAdapter.notifyItemInserted(bluetoothBeans.size() - 1);
            }
        } else {
            // With no bonded devices, any running scan is cancelled, fine location is requested
            // with request code 12, and discovery is started.
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
            //android 6.0 以后定位权限是动态获取的
            if (Build.VERSION.SDK_INT >= 6.0) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            }
            bluetoothAdapter.startDiscovery();
            for (BluetoothDevice device : pairedDevices) {
                Log.e("BluetoothDevice", device.getName() + "");
            }

        }
        // Runs on both branches, so a search always ends with discovery freshly started.
        doDiscovery();
    }

    private void doDiscovery() {
        // Cancelling first makes a search restart an ongoing scan from the beginning.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }


    private void initSPP() {
        // Its state listener announces a finished SPP connection to EventBus subscribers.
        bt = new BluetoothSPP(this);

        if (!bt.isBluetoothAvailable()) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_SHORT).show();
        }
        //当蓝牙状态有变化的话，用来通知显示
        bt.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
            public void onServiceStateChanged(int state) {
                if (state == BluetoothState.STATE_CONNECTED) {
                    Log.e("main1", "success");
                    // The BtEvent carrying bt is posted 500 ms after the connection; onDestroy
                    // removes it if the page closes first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new BtEvent(bt));
                        }
                    }, 500);
                } else if (state == BluetoothState.STATE_CONNECTING) {
                    Log.e("main1", "33333");
                } else if (state == BluetoothState.STATE_LISTEN) {
                    Log.e("main1", "22222");
                } else if (state == BluetoothState.STATE_NONE) {
                    Log.e("main1", "11111");
                }
            }
        });
        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
            }

            public void onDeviceDisconnected() {
                Toast.makeText(SSPActivity8761.this, getString(R.string.active_disconnected), Toast.LENGTH_LONG).show();
            }

            public void onDeviceConnectionFailed() {
                Toast.makeText(SSPActivity8761.this, getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void foundDev(BluetoothDevice dev, short rssi) {
        // mDevices remembers every device seen, so a repeat report is ignored and its first RSSI
        // is kept.
        if (mDevices.contains(dev))
            return;
        mDevices.add(dev);
        mRssi.put(dev, rssi);


        // Re-walks all seen devices, not only the new one. A device filtered out earlier is added
        // once it matches the current filter text.
        for (int i = 0; i < mDevices.size(); i++) {
            BluetoothDevice device = mDevices.get(i);
            Log.e("mDevices1", mDevices.get(i).getName() + "");
            String s = etName.getText().toString().toUpperCase();//获得输入框的字符装换为大写
            if (!"".equals(s)) {//先判断输入框是否为空
                if (device.getName() == null || device.getName().toUpperCase().indexOf(s) == -1) {
                    continue;
                }
            }
            BluetoothBean b = new BluetoothBean();
            b.setName(device.getName());
            b.setMac(device.getAddress());
            // The RSSI recorded when the device was first seen.
            b.setRssi(String.valueOf(mRssi.get(device)));
            b.setInfo("");
            if (bluetoothBeans.contains(b)) continue;
            // Nameless devices and LE-only devices are left out, so this path lists classic or
            // dual-mode devices.
            if (mDevices.get(i).getName() == null) {
                continue;
            }
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                continue;
            }
            bluetoothBeans.add(b);
            listAdapter.notifyItemInserted(bluetoothBeans.size() - 1);
            // The spinner stops as soon as a row is added.
            swipeRefresh.setRefreshing(false);
        }
    }

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Found broadcasts are turned into rows here only for bonded devices; other devices
            // are only logged.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Short.MAX_VALUE stands in when the broadcast carries no RSSI.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MAX_VALUE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    String s = etName.getText().toString().toUpperCase();
                    if (!"".equals(s)) {
                        if (device.getName() == null || device.getName().toUpperCase().indexOf(s) == -1) {
                            return;
                        }
                    }
                    BluetoothBean b = new BluetoothBean();
                    b.setName(device.getName());
                    b.setMac(device.getAddress());
                    b.setRssi(String.valueOf(rssi));
                    b.setInfo("");
                    if (bluetoothBeans.contains(b)) {
                        return;
                    }
                    bluetoothBeans.add(b);
                    listAdapter.notifyItemInserted(bluetoothBeans.size() - 1);
                    swipeRefresh.setRefreshing(false);
                } else {
                    Log.e("wwwx", "???");
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//完成扫描
                Log.d("www", "???");
                // A finished scan stops the refresh spinner even if nothing was added.
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in startSPPDiscorvy is removed so no broadcast reaches the
        // destroyed activity.
        if (bluetoothReceiver != null)
            unregisterReceiver(bluetoothReceiver);
        // Ends what this page started: the SPP service and its link, discovery, the delayed post.
        bt.stopService();
        bluetoothAdapter.cancelDiscovery();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If Bluetooth is off it is only enabled here. The SPP service is set up and started once,
        // on a start where the adapter is already on and the service is not yet available.
        if (!bt.isBluetoothEnabled()) {
            bt.enable();
        } else {
            if (!bt.isServiceAvailable()) {
                bt.setupService();
                bt.startService(BluetoothState.DEVICE_OTHER);
            }
        }
    }
}
