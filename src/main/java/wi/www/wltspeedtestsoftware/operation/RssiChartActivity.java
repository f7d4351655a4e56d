/*
 * Shows the connected device's name, MAC and the software and hardware strings from the intent,
 * and plots its signal strength once a second. A background thread sleeps one second and then asks
 * BleManager for the RSSI. The success callback moves to the UI thread and adds the value to the
 * chart through DynamicLineChartManager. onDestroy clears clockFlag so the loop ends. The activity
 * also registers with BluetoothFragment so a reported disconnection turns the status text red.
 */
package wi.www.wltspeedtestsoftware.operation;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.DynamicLineChartManager;

public class RssiChartActivity extends AppCompatActivity implements View.OnClickListener, BluetoothFragment.onConnectionFailed {
    private LineChart mLineChar;
    /**
     * Static, so it stays reachable after this screen closes; onCreate replaces it from the intent
     * each time.
     */
    public static BleDevice bleDevice;
    /**
     * Reused buffer holding exactly one value while addEntry runs.
     */
    private List<Double> list = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private List<Integer> colour = new ArrayList<Integer>();
    private DynamicLineChartManager dynamicLineChartManager;
    /**
     * Volatile so the polling thread sees the false written on the main thread in onDestroy.
     */
    private volatile boolean clockFlag = true;
    ImageView imBack;
    TextView deviceName;
    TextView deviceStatus;
    TextView tvMac;
    TextView tvSoftware;
    TextView tvHardware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rssi_chart);
        initFindView();
     // Registers this activity to receive onConnectionChanged from BluetoothFragment.
     BluetoothFragment.setConnectionFailed(this);
        // The screen must be started with a BleDevice under KEY_DATA, because getName is called on
        // it right away.
        bleDevice = getIntent().getParcelableExtra(OperationActivity.KEY_DATA);
        String software = getIntent().getStringExtra("key_soft");
        String hardware = getIntent().getStringExtra("key_hard");
        deviceName.setText(bleDevice.getName());

        tvSoftware.setText(software);
        tvHardware.setText(hardware);
        tvMac.setText(bleDevice.getMac());
        deviceStatus.setText(getResources().getString(R.string.bluetooth_connected));
        //图表的初始化
        names.add("rssi");

        colour.add(Color.BLUE);
        dynamicLineChartManager = new DynamicLineChartManager(mLineChar, names, colour);
        dynamicLineChartManager.setYAxis(0f, -120, 20);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked before each sleep, so a flag cleared during a sleep still
                // lets one more read go out.
                while (clockFlag) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop goes on.
                        e.printStackTrace();
                    }
                    readRssi(bleDevice);
                }
            }
        }).start();

    }

    private void initFindView() {
        mLineChar = findViewById(R.id.mLineChar);
        imBack = findViewById(R.id.im_back);
        deviceName = findViewById(R.id.device_name);
        deviceStatus = findViewById(R.id.device_status);
        tvMac = findViewById(R.id.tv_mac_rssi);
        tvSoftware = findViewById(R.id.tv_Software);
        tvHardware = findViewById(R.id.tv_Hardware);
        imBack.setOnClickListener(this);
    }

    /**
     * 获取设备rssi
     *
     * @param bleDevice 连接的设备对象
     */
    private void readRssi(BleDevice bleDevice) {
        // A failed read is ignored, so no point is added for that second.
        BleManager.getInstance().readRssi(bleDevice, new BleRssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {
            }

            @Override
            public void onRssiSuccess(final int rssi) {
                Log.e("exception", rssi + "");
                RssiChartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so the buffer is never touched by two threads at
                        // once. A reading of -67 is passed as the single-value list [-67.0] and
                        // then cleared.
                        list.add((double) rssi);
                        dynamicLineChartManager.addEntry(list);
                        list.clear();
                    }
                });
            }

        });


    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.im_back) {
            finish();
        }

    }

    @Override
    public void onConnectionChanged(int state) {
        // Only state 0 is handled; any other state leaves the status text unchanged, and the shown
        // code never sets it back to connected.
        if (state == 0) {
            deviceStatus.setText(getResources().getString(R.string.bluetooth_disconnect));
            deviceStatus.setTextColor(Color.RED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling loop after at most one more read.
        clockFlag = false;
    }
}
