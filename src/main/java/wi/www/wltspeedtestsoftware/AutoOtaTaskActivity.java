/*
 * Lets the user scan for nearby BLE devices, pick one, choose a .bin upgrade file and launch an
 * OTA task shown as an OtaTaskFragment inside otaLayout. Scan results flow from scanCallback into
 * the shared bluetoothBeans list, which WltBluetoothAdapter renders in bleList. Tapping a row
 * stores the choice in the static selectedBleBean and ends the scan. The chosen file path and the
 * name filter are saved through SPUtil and restored in onCreate. addText writes timestamped lines
 * to logTextView, and an EventBus Message with what 1001 closes the task view again.
 */
package wi.www.wltspeedtestsoftware;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.clj.fastble.data.BleDevice;
import com.example.bluetooth.le.AdapterManager;
import com.example.bluetooth.le.BluetoothApplication;
import com.example.bluetooth.le.BluetoothLeClass;
import com.jieli.filepicker.FilePicker;
import com.jieli.filepicker.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wi.www.wltspeedtestsoftware.Adapter.WltBluetoothAdapter;
import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

public class AutoOtaTaskActivity extends Activity  {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.spinner)
    Spinner tvSpinner;
    @BindView(R.id.pathet)
    TextView pathet;
    @BindView(R.id.localbt)
    Button localbt;
    @BindView(R.id.smegma_view)
    LinearLayout smegmaView;
    @BindView(R.id.startTask)
    Button startTask;
    @BindView(R.id.logTextView)
    TextView logTextView;

    @BindView(R.id.bleNameText)
    TextView bleNameText;
    @BindView(R.id.topLinear)
    LinearLayout topLinear;
    @BindView(R.id.bleList)
    RecyclerView bleList;
    @BindView(R.id.bgView)
    LinearLayout bgView;
    @BindView(R.id.searchText)
    EditText searchText;
    @BindView(R.id.searchBtn)
    Button searchBtn;
    @BindView(R.id.closeBleList)
    Button closeBleList;
    /**
     * Created in initData over the same bluetoothBeans list, so every change to that list must be
     * followed by a notify call for bleList to stay in step.
     */
    private WltBluetoothAdapter wltBluetoothAdapter;
    private boolean isStartingTask=false;
    /**
     * Filled by scanCallback and cleared by the search, close, row-tap and startScanBle paths; it
     * holds at most one entry per MAC address.
     */
    private List<BluetoothBean> bluetoothBeans = new ArrayList<>();
    /**
     * Milliseconds a scan runs before scanTask stops it: 10000 ms, that is 10 s.
     */
    private static final long SCAN_PERIOD = 10000;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Every transaction in initOtaPargressFragment goes through this manager.
     */
    final FragmentManager fragmentManager = getFragmentManager();


    /**
     * Replaced by a fresh instance on each show; a later remove targets whichever instance was
     * created last.
     */
    OtaTaskFragment otaTaskFragment = new OtaTaskFragment();
    /**
     * Static, so it stays reachable without an activity instance; built and initialized in
     * onCreate, then disconnected and set to null by the back button or onDestroy.
     */
    public static BluetoothLeClass bleclass = null;
    /**
     * Static; restored from preferences in onCreate and replaced only when onActivityResult
     * accepts a picked .bin file.
     */
    public static String filePath;
    private Handler mHandler;
    /**
     * Taken from the system BluetoothManager in onCreate; startScanBle and stopScan use it without
     * a null check, so onCreate must run first.
     */
    public static BluetoothAdapter mBluetoothAdapter;

    //---------升级动画------
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.successText)
    TextView successText;

    @BindView(R.id.otaLayout)
    RelativeLayout otaLayout;

    /**
     * Created on the main thread along with the activity, so scanTask runs on the main thread.
     */
    private final Handler mScanHandler = new Handler();

    private boolean isConnected = false;

    /**
     * Set only when a list row is tapped; startTask refuses to begin while it is null.
     */
    public static BluetoothBean selectedBleBean;

    private BluetoothGatt connectedGatt;
    private BleDevice connectedBleDevice;



    /**
     * EventBus delivers on the main thread, so the view changes here need no extra posting; any
     * what other than 1001 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(Message msg) {
        switch (msg.what) {
            case 1001:
                // The completed count comes in the message bundle as a String under "value" and is
                // only echoed into the log.
                String value = msg.getData().getString("value");
                addText("结束任务,共计完成 " + value + " 次", "#CD661D");
                initOtaPargressFragment(false);
                otaLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_ota_task);
        // Views must be bound before any listener or setText below touches them, and registering
        // lets onStringEvent receive task-end messages.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Both values default to an empty string when nothing was saved before.
        filePath = (String) SPUtil.get(this,"auto_ota_file_path","");
        pathet.setText(filePath);
        String searchTextStr = (String) SPUtil.get(this,"auto_ota_search_text","");
        searchText.setText(searchTextStr);

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the static reference here means onDestroy finds it null and skips a
                // second disconnect and the close.
                if(bleclass!=null){
                    bleclass.disconnect();
                    bleclass = null;
                }
                finish();
            }
        });

        bleList.setHasFixedSize(true);
        bleList.setLayoutManager(new LinearLayoutManager(this));
        BluetoothApplication.setAdapterManager(new AdapterManager(this));
        //获取本地蓝牙适配器
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        bleclass = new BluetoothLeClass(this);
        bleclass.initialize();

        // Must run before any scan, because scanCallback notifies wltBluetoothAdapter as soon as a
        // device is accepted.
        initData();

        bleNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opens the device overlay and scans, then moves focus to topLinear so a later tap
                // on the name field can gain focus and fire this listener again.
                if(hasFocus){
                    bgView.setVisibility(View.VISIBLE);
                    startScanBle();
                    topLinear.requestFocus();
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the scan with the current filter text from an empty list and saves that
                // text for the next launch.
                stopScan();
                bluetoothBeans.clear();
                wltBluetoothAdapter.notifyDataSetChanged();
                startScanBle();
                topLinear.requestFocus();
                SPUtil.put(getBaseContext(),"auto_ota_search_text",searchText.getText().toString());
            }
        });
        closeBleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stops the scan, empties the list and hides the overlay without changing
                // the current selection.
                stopScan();
                bluetoothBeans.clear();
                bgView.setVisibility(View.GONE);
                topLinear.requestFocus();
                wltBluetoothAdapter.notifyDataSetChanged();
            }
        });

        //spinner下拉列表
        List<String> data_list = new ArrayList<String>();
        data_list.add("WLT8016");
        data_list.add("WLT6200");
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tvSpinner.setAdapter(arr_adapter);

        //设置升级包路径方法
        localbt.setOnClickListener(new LocalbtOnClickListenerimp());

        startTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: device name, non-empty path, .bin suffix, then a selected
                // device. Only when all pass is the task container shown and the fragment added.
                if(bleNameText.getText().equals("")){
                    Toast.makeText(getBaseContext(),"请输入蓝牙名称",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(filePath==null || filePath==""  ){
                    Toast.makeText(getBaseContext(),"请选择升级文件",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The suffix is checked again here because filePath may come from saved
                // preferences, not only from the picker.
                if(!filePath.endsWith(".bin")) {
                    Toast.makeText(getBaseContext(), "升级文件格式错误，请选择.bin格式", Toast.LENGTH_SHORT).show();
                }else{
                    if(selectedBleBean!=null){
                        otaLayout.setVisibility(View.VISIBLE);
                        initOtaPargressFragment(true);
                    }else{
                        Toast.makeText(getBaseContext(),"设备异常，请重新选择",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Unregistering stops further EventBus delivery to this finished screen; the BLE link is
        // both disconnected and closed, and the scan is stopped if the adapter is still on.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isStartingTask=false;

        if (bleclass != null) {
            bleclass.disconnect();
            bleclass.close();
            bleclass = null;
        }
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Builds one log line: a grey timestamp followed by the content in the given color, which
     * Color.parseColor needs as a valid color string. For example, "12:03:04.567：" then the
     * message. The spans are built on the calling thread and only the view update is moved to the
     * UI thread, so scan callbacks can log too.
     */
    private void addText(final String content, final String color){

        String time =  new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        SpannableString timeSpannableString = new SpannableString(time+"：");
        timeSpannableString.setSpan(new StyleSpan(Typeface.NORMAL),0,timeSpannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A1A1")), 0, timeSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString contentSpannableString = new SpannableString(content);
        contentSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),0,contentSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder  ssb = new SpannableStringBuilder   ();
        ssb.append(timeSpannableString);
        ssb.append(contentSpannableString);
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                logTextView.append(ssb);
                logTextView.append(System.getProperty("line.separator"));
                // Estimates the text height as line count times line height. For example, 30 lines
                // × 40 px = 1200 against a view height of 800 scrolls the text by 400.
                int scrollAmount = logTextView.getLineCount()*logTextView.getLineHeight();
                if (scrollAmount > logTextView.getHeight()){
                    logTextView.scrollTo(0,scrollAmount -logTextView.getHeight());
                }
                // Posting waits for the pending layout, so the ScrollView scrolls using the height
                // that includes the new line.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 滚动到底部
                        scrollView.scrollTo(0, logTextView.getHeight());
                    }
                });

            }
        });
    }

    /**
     * Opens the file picker at the external-storage root, allowing exactly one selection.
     */
    class LocalbtOnClickListenerimp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The reply comes back under request code 1000.
            new FilePicker().withActivity(AutoOtaTaskActivity.this).withRequestCode(1000).withMaxSelected(1)
                    .start(Environment.getExternalStorageDirectory().getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Takes the first returned path and checks its last four characters. For example,
        // "/sdcard/fw.bin" has length 14, and substring(10) gives ".bin". A cancelled pick (null
        // data), an empty result or a path shorter than four characters throws into the catch,
        // leaving filePath as it was.
        if(requestCode == 1000){
            String path = "";
            try {
                path = data.getStringArrayListExtra(Constant.RESULT_INFO).get(0);
                int pathLength = path.length();
                String suffix = path.substring(pathLength-4);
                if(!suffix.equals(".bin")){
                    Toast.makeText(getBaseContext(),"请选择bin文件",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The suffix test runs on the raw path, but the trimmed path is what gets stored,
                // shown and saved.
                filePath = path.trim();
                pathet.setText(path.trim());
                SPUtil.put(this,"auto_ota_file_path",path.trim());
            }catch ( Exception e){

            }
        }
    }

    //初始化ota进度：isShow 为 true 创建fragment，为 false 移除fragment
    public void initOtaPargressFragment(final boolean isShow) {

        // Posting to the main looper lets callers on any thread, such as onStringEvent or the
        // start button, run the fragment transaction on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (transaction != null) {
                    if (isShow) {
                        otaTaskFragment= new OtaTaskFragment();
                        // replace swaps out whatever fragment currently sits in otaLayout, so
                        // repeated starts never stack two task fragments.
                        transaction.replace(R.id.otaLayout, otaTaskFragment);
                        transaction.commit();
                    } else {
                        transaction.remove(otaTaskFragment);
                        transaction.commit();
                    }
                }
            }
        });
    }

    private void initData() {
        wltBluetoothAdapter = new WltBluetoothAdapter(bluetoothBeans);
        // setAnimationFirstOnly(false) makes rows slide in from the left every time they appear,
        // not just the first time.
        wltBluetoothAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInLeft);
        wltBluetoothAdapter.setAnimationFirstOnly(false);

        /*item点击事件*/
        wltBluetoothAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped bean becomes the selection, then scanning stops and the overlay
                // closes. The selected name stays in bleNameText for the start checks.
                BluetoothBean bluetoothBean = (BluetoothBean) adapter.getItem(position);
                selectedBleBean = bluetoothBean;
                addText("选择设备" + bluetoothBean.getName(), "#000000");
                bleNameText.setText(bluetoothBean.getName());

                stopScan();
                bluetoothBeans.clear();
                wltBluetoothAdapter.notifyDataSetChanged();
                bgView.setVisibility(View.GONE);
                topLinear.requestFocus();
            }
        });

        bleList.setAdapter(wltBluetoothAdapter);
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Matching is a case-insensitive substring test. For example, filter "wlt" becomes
            // "WLT" and accepts "WLT8016_A1". An empty filter accepts every device, including
            // unnamed ones.
            String nameFilter = searchText.getText().toString().toUpperCase();
            if("".equals(nameFilter) || (device.getName()!=null && device.getName().toUpperCase().indexOf(nameFilter)!=-1)){
                // A device already in the list, matched by MAC address, is dropped, so repeated
                // advertisements add no duplicate rows.
                for (BluetoothBean b: bluetoothBeans) {
                    if(device.getAddress().equals(b.getMac())) {
                        return;
                    }
                }
                BluetoothBean bluetoothBean = new BluetoothBean();
                bluetoothBean.setBleDevice(new BleDevice(device));
                bluetoothBean.setInfo(String.valueOf(rssi));
                bluetoothBean.setMac(device.getAddress());
                // Appending "" turns a null name into the text "null"; such devices only get here
                // when the filter is empty.
                bluetoothBean.setName(device.getName() + "");
                bluetoothBeans.add(bluetoothBean);
                // Only the new last row is announced, so earlier rows keep their place without a
                // full redraw.
                wltBluetoothAdapter.notifyItemInserted(bluetoothBeans.size() - 1);
            }
        }
    };

    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
           // Fires SCAN_PERIOD after a start and stops the scan only while the adapter is still
           // enabled.
           if(mBluetoothAdapter!=null && mBluetoothAdapter.isEnabled()){
               stopScan();
           }
        }
    };

    /*开始扫描蓝牙*/
    private void startScanBle() {
        addText("开始扫描蓝牙", "#000000");
        Log.d("TAG", "startScanBle: 开始扫描蓝牙");
        // Both chips are BLE devices, so the scan runs whichever is chosen. Clearing the pending
        // stop first keeps repeated starts from stacking timers, and each start gets the full 10 s.
        mScanHandler.removeCallbacks(scanTask);
        // Each scan starts from an empty list, so rows from a previous scan or filter do not
        // remain.
        bluetoothBeans.clear();
        wltBluetoothAdapter.notifyDataSetChanged();
        mBluetoothAdapter.startLeScan(scanCallback);
        mScanHandler.postDelayed(scanTask, SCAN_PERIOD);
    }

    private void stopScan() {
        // Also cancels the pending auto-stop so it cannot fire after a new scan begins. The stop
        // message is logged only while the activity is not finishing.
        mBluetoothAdapter.stopLeScan(scanCallback);
        mScanHandler.removeCallbacks(scanTask);
        if(!isFinishing()){
            addText("停止扫描", "#000000");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
