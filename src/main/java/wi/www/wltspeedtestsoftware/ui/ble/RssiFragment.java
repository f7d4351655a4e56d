package wi.www.wltspeedtestsoftware.ui.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import wi.www.wltspeedtestsoftware.tools.ScreenShot;

/**
 * Shows device info, the GATT service list and a once-a-second RSSI chart for
 * BluetoothFragment.connectedDevice.
 */
public class RssiFragment extends Fragment {
    private LineChart mLineChar;
    /**
     * This flag is static, so every instance shares it. A polling thread from an earlier view that
     * is still asleep when a new view sets it true ends anyway, as it is no longer clock.
     */
    public static boolean clockFlag = true;
    /** The polling thread of the current view; null once the view is destroyed. */
    private volatile Thread clock;
    /**
     * Holds at most one sample at a time. It is filled, passed to the chart and cleared on the UI
     * thread.
     */
    private List<Double> list  = new ArrayList<>(); //数据集合
    private List<String> names = new ArrayList<>(); //折线名字集合
    private List<Integer> colour = new ArrayList<>();//折线颜色集合
    private DynamicLineChartManager dynamicLineChartManager;
    TextView                        tvMac;
    TextView                        tvSoftware;
    TextView                        tvHardware;
    TextView                        tv_servicetext;
    ScrollView                      scrollView;
    ImageView                       shareAction;
    TextView                        bleName;

    public RssiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        View view = inflater.inflate(R.layout.fragment_rssi, container, false);
        //初始化控件
        initFindView(view);

        // These are static values taken from BleInteractiveFragment. onResume writes them again,
        // so later changes show when the page comes back.
        tvSoftware.setText(BleInteractiveFragment.soft);
        tvHardware.setText(BleInteractiveFragment.hard);
        // Throws if connectedDevice or selectbluetoothBean is null, so both must be set before this
        // fragment is shown.
        tvMac.setText(BluetoothFragment.connectedDevice.getMac());
        bleName.setText(BluetoothFragment.selectbluetoothBean.getName());

        // names and colour are fields, so a second onCreateView on the same instance adds a second
        // entry to each.
        names.add("rssi");
        //曲线颜色
        colour.add(android.graphics.Color.BLUE);
        //折线图例 标签 设置
        dynamicLineChartManager = new DynamicLineChartManager(mLineChar, names, colour);
        dynamicLineChartManager.setYAxis(0.0f, -120, 20);

        //循环读取信号强度
        clock = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset here so a false value left by an earlier onDestroyView does not end this
                // loop at once.
                clockFlag = true;
                while (clockFlag && clock == Thread.currentThread()) {
                    try {
                        // The first read comes one second after start. An interrupt only cuts the
                        // wait short; the loop keeps running until clockFlag is false or its view
                        // is gone.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs on this background thread. The result reaches the chart through the UI
                    // thread in the callback.
                    readRssi();
                }

            }
        });
        clock.start();

        String servicetext = tv_servicetext.getText().toString();
        List<BleDevice> connectedDeviceList = BleManager.getInstance().getAllConnectedDevice();
        // Takes the first connected device, which need not be the connectedDevice the chart reads.
        // Throws if no device is connected.
        BleDevice bleDevice = connectedDeviceList.get(0);
        List<BluetoothGattService> serviceList = BleManager.getInstance().getBluetoothGattServices(bleDevice);
        List<BluetoothGattCharacteristic> characteristicList;
        //全部蓝牙信息
        for ( int i = 0; i < serviceList.size(); i++) {
            BluetoothGattService service = serviceList.get(i); // 获取服务
            // Each service adds one line with its UUID, followed by one line per characteristic.
            servicetext = servicetext + "\nserviceUUID：" + service.getUuid().toString();
            characteristicList = new ArrayList<>();
            for (int j = 0; j < serviceList.get(i).getCharacteristics().size(); j++) {
                servicetext = servicetext + "\nCharacteristicsUUID：" + serviceList.get(i).getCharacteristics().get(j).getUuid().toString();
            }
        }

        tv_servicetext.setText(servicetext);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        tvSoftware.setText(BleInteractiveFragment.soft);
        tvHardware.setText(BleInteractiveFragment.hard);
        Log.d("onReadSuccess", "onResume: 11111");
    }


    private void initFindView(View view) {
        mLineChar = view.findViewById(R.id.mLineChar);
        tvMac = view.findViewById(R.id.tv_mac_rssi);
        tvSoftware = view.findViewById(R.id.tv_Software);
        tvHardware = view.findViewById(R.id.tv_Hardware);
        tv_servicetext = view.findViewById(R.id.tv_servicetext);
        scrollView = view.findViewById(R.id.scrollView);
        bleName = view.findViewById(R.id.bleName);

        shareAction = view.findViewById(R.id.shareAction);
        shareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden so the button does not appear in the screenshot.
                shareAction.setVisibility(View.GONE);
                if (ScreenShot.shoot(scrollView)) {
                    Toast.makeText(getContext(), "截图保存成功", Toast.LENGTH_SHORT).show();
                }
                shareAction.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 读取信号强度并加入折线图
     */
    private void readRssi() {
        BleManager.getInstance().readRssi(BluetoothFragment.connectedDevice, new BleRssiCallback() {
            @Override
            public void onRssiFailure(final BleException exception) {
                Log.e("//////", "获取rssi失败");
            }

            @Override
            public void onRssiSuccess(final int rssi) {
                Log.e("exception", rssi + "");
                // The callback can arrive after the fragment has left its activity. In that case
                // the sample is skipped and the chart is not touched.
                if (getActivity() == null) {
                    return;
                }

                if (getActivity().isFinishing()) {
                    Log.e("//////", "isFinishing...");
                    return;
                }

                // Chart changes are made on the UI thread, and list is touched only here, so list
                // holds one value per call.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.add((double) rssi);
                        dynamicLineChartManager.addEntry(list);
                        list.clear();

                    }
                });
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the polling loop after its current sleep. At most one more read may follow.
        clockFlag = false;
        clock = null;
    }

}
