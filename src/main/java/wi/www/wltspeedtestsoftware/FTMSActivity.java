/*
 * Runs an automatic test of a fitness machine over Bluetooth LE and also hosts four tabbed pages
 * about the connected device. A test starts on creation when the intent carries a lock string, or
 * on a 5001 message. It sends the lock frame when present, reads the version and training-status
 * characteristics, then drives a step counter through control, run and stop requests as status
 * reads and control-point replies arrive over EventBus. A one-second countdown and a one-second
 * status poll run on the shared main-thread handler, and every callback checks the shared step,
 * countdown and iscurrent fields before acting.
 */
package wi.www.wltspeedtestsoftware;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wi.www.wltspeedtestsoftware.ftms.bleService.BleManager;
import wi.www.wltspeedtestsoftware.ftms.bleService.SampleGattAttributes;
import wi.www.wltspeedtestsoftware.ftms.model.eventModel.DataEvent;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;
import wi.www.wltspeedtestsoftware.ui.ViewPager2Adapter;
import wi.www.wltspeedtestsoftware.ui.ftms.Ftms_Hardware_Fragment;
import wi.www.wltspeedtestsoftware.ui.ftms.Ftms_Status_Fragment;
import wi.www.wltspeedtestsoftware.ui.ftms.Ftms_Workout_Fragment;
import wi.www.wltspeedtestsoftware.ui.ftms.HardwareInfoFragment;

public class FTMSActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private RelativeLayout autoTestBgView;

    private TextView hardwareText,firmwareText,softwareText,trainingText,progressText;
    private Button TestFinshedBtn;

    private String strAdress,scan_bleLock;
    private String deviceType;
    private String deviceName;
    /**
     * Test progress: 0 not started, 1 sending the lock frame, 2 lock sent, 3 control requested, 5
     * run requested, 6 running seen, 7 stop sent, 8 success. Step 4 is never set. A timeout is
     * reported only while the step is below 8.
     */
    private int step = 0;
    private boolean isAutoTestSuccess = false;
    /**
     * Seconds left before the timeout. startAutoTest resets it to 30 before any countdown starts,
     * so this initial value is replaced.
     */
    private int autoTestTime = 15;
    /**
     * getAllService matches each uuid against the short form of readable characteristics, and uses
     * the entry's position in this list to stagger the reads.
     */
    private List<Map<String, Object>> listData = new ArrayList<>(Arrays.asList(new HashMap<String, Object>() {
        {
            put("title", "Hardware Version");
            put("value", "");
            put("uuid", "2a27");
            put("extra", "");
            put("type","0");
            put("convert",true);
        }
    }, new HashMap<String, Object>() {
        {
            put("title", "Firmware Version");
            put("value", "");
            put("uuid", "2a26");
            put("extra", "");
            put("type","0");
            put("convert",true);

        }
    }, new HashMap<String, Object>() {
        {
            put("title", "Software Version");
            put("value", "");
            put("uuid", "2a28");
            put("extra", "");
            put("type","0");
            put("convert",true);

        }
    }, new HashMap<String, Object>() {
        {
            put("title", "Training Status");
            put("value", "");
            put("uuid", "2ad3");
            put("extra", "");
            put("type","0");
            put("convert",false);
        }
    }));

    //保存要订阅的uuid
    private ArrayList<BluetoothGattCharacteristic> readCharacteristics = new ArrayList<>();
    /**
     * Created on the main thread, so the countdown, the poll and the retries all run on the UI
     * thread next to the EventBus MAIN subscribers. None of them needs locking.
     */
    private Handler  handler = new Handler();
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private ImageView imBack;
    private int readIndex = -1;//初始化读取第几个特征值
    /**
     * The training-status characteristic, kept from the first scan that finds it, and re-read
     * every second by delayRunnable. It is assigned only while null, so it carries over when the
     * test restarts.
     */
    private BluetoothGattCharacteristic replayReadCharacteristic;

    /**
     * True from startAutoTest until a 5002 cancel or onDestroy. onEventMainThread drops all data
     * while it is false.
     */
    private boolean iscurrent = false;

    private String ScanRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_ftms);
        // Registered before the test can start, so the replies the test triggers are delivered.
        EventBus.getDefault().register(this);
        strAdress = getIntent().getStringExtra(SampleGattAttributes.DEVICE_ADDRESS);
        deviceType = getIntent().getStringExtra(SampleGattAttributes.DEVICE_BROADCAST);
        deviceName = getIntent().getStringExtra(SampleGattAttributes.DEVICE_NAME);
        ScanRecord = getIntent().getStringExtra("ScanRecord");
        scan_bleLock = getIntent().getStringExtra("scan_bleLock");

        // initFindView builds the fragment and title lists that initViewPager2 reads, so this
        // order is required.
        initFindView();
        initViewPager2();

        // A non-empty lock string means the screen was opened for an automatic test.
        if(scan_bleLock != null && scan_bleLock.length() > 0 && !scan_bleLock.equals("")){
            //说明是自动测试
            Log.d("ftmsStatus", "onCreate: "+scan_bleLock);
            startAutoTest();
        }
    }

    /**
     * 自动测试结束
     */
    private void testFinshed() {
        // Once enabled, the button finishes the activity when tapped (see initFindView).
        TestFinshedBtn.setBackground(getResources().getDrawable(R.color.app_color_theme_1));
        TestFinshedBtn.setText("Test Finished");
        TestFinshedBtn.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(Message msg) {
        int what = msg.what;
        if(what == 5001){
            startAutoTest();
        }else if(what == 5002){
            iscurrent = false;
            handler.removeCallbacks(delayRunnable);
            autoTestBgView.setVisibility(View.GONE);
            handler.removeCallbacks(delayAutoTestResult);
        }
    }

    /**
     * 自动测试超时倒计时
     */
    private Runnable delayAutoTestResult = new Runnable() {
        @Override
        public void run() {
            if(autoTestTime > 0){
                autoTestTime--;
                handler.postDelayed(this, 1000);
            }else {
                handler.removeCallbacks(delayRunnable);
                if(step < 8){
                    //测试中超时
                    progressText.setText("Step：Test Timeout");
                    testFinshed();
                }
            }
        }
    };

    /**
     * 开始测试
     */
    private void startAutoTest() {
        iscurrent = true;
        autoTestBgView.setVisibility(View.VISIBLE);
        readIndex = -1;
        step = 0;
        isAutoTestSuccess = false;
        autoTestTime = 30;
        readCharacteristics = new ArrayList<>();
        scan_bleLock = getIntent().getStringExtra("scan_bleLock");
        handler.removeCallbacks(delayRunnable);
        progressText.setText("Step：Prepareing to test");
        // 500 ms later the countdown starts, and 1 s after that the services are scanned. A
        // countdown still running from an earlier start is dropped, so only one chain ticks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //倒计时
                handler.removeCallbacks(delayAutoTestResult);
                handler.postDelayed(delayAutoTestResult, 1000);
                progressText.setText("Step：Start Test");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllService();
                    }
                }, 1000);
            }
        }, 500);
    }

    /**
     * Retries every second until the BLE service exists and has discovered services. It then sends
     * the lock frame once per test and schedules reads of the characteristics listed in listData.
     */
    private void getAllService() {
        if(BleManager.mBluetoothLeService == null || BleManager.mBluetoothLeService.getSupportedGattServices() == null || BleManager.mBluetoothLeService.getSupportedGattServices().size() == 0){
            handler.postDelayed(new Runnable() {
                public void run() {
                    getAllService();
                }
            }, 1000);
            return;
        }
        boolean status = true;
        // Runs only at step 0, so the frame is sent once. Step 1 marks the send in progress and
        // step 2 marks it done.
        if(scan_bleLock != null && scan_bleLock.length() > 0 && !scan_bleLock.equals("") && step == 0) {
            step = 1;
            // The frame is 01, then 00, then each lock character prefixed with 0. For example,
            // lock 123 gives 0100010203.
            String str = "01";
            str += "00";
            for (int i = 0; i < scan_bleLock.length(); i++) {
                str += "0" + scan_bleLock.substring(i, i + 1);
            }
            status = BleManager.sendTreadmillData(str);
            // On a failed send the step drops back to 0 and the whole method runs again in 1 s,
            // resending the frame. The status check below skips the scan for this call.
            if(!status) {
                step = 0;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getAllService();
                    }
                }, 1000);
            } else {
                step = 2;
                // Clearing the lock keeps later getAllService calls of this run from resending
                // the frame; startAutoTest takes it from the intent again.
                scan_bleLock = "";
            }
        }
        if(!status)
            return;
        // The GATT classes used here need API 18. On older versions nothing is read and the test
        // can only time out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            for (BluetoothGattService gattService : BleManager.mBluetoothLeService.getSupportedGattServices()) {
                for (final BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                    String uuidChar = gattCharacteristic.getUuid().toString();
                    // Only readable characteristics are matched. A characteristic with a listed
                    // uuid but no read property is skipped.
                    if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        // Characters 4 to 7 of the 128-bit UUID string are the 16-bit short form.
                        // For example, 00002a27-0000-1000-8000-00805f9b34fb gives 2a27.
                        uuidChar = uuidChar.substring(4, 8);
                        for (final Map<String, Object> map : listData) {
                            final int index = listData.indexOf(map);
                            if (map.get("uuid").equals(uuidChar)) {
                                if(map.get("uuid").equals("2ad3") && replayReadCharacteristic == null){
                                    replayReadCharacteristic = gattCharacteristic;
                                }
                                // Reads are staggered by list position at 0, 100, 200 and 300 ms
                                // so they are not issued together. The break ends the search after
                                // the first matching entry.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BleManager.mBluetoothLeService.readCharacteristic(gattCharacteristic);
                                    }
                                }, 100 * index);
                                readCharacteristics.add(gattCharacteristic);
                                listData.set(index, map);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataEvent de) {
        if(!iscurrent)
            return;

        String eventType = de.getEventType();
        String str = de.getMessage();
        Log.d("读取到的服务111", "onEventMainThread: "+str);
        if (eventType.equals("receive_read_data")) {
            String[] datas = de.getMessage().split(",");
            String strData = datas[0];
            String strUUID = datas[1].substring(4, 8);
            if (strUUID.equals("2a27")) { //硬件版本号
                String convertEn = decode(strData);
                hardwareText.setText("Hard Version："+convertEn);
            } else if (strUUID.equals("2a26")) { //固件版本号
                String convertEn = decode(strData);
                firmwareText.setText("Firm Version："+convertEn);
            } else if (strUUID.equals("2a28")) { //软件版本号
                String convertEn = decode(strData);
                softwareText.setText("Soft Version："+convertEn);
            }else if (strUUID.equals("2ad3")) { //训练状态
                // The status is the second byte of the hex data. For example, 010D gives 0D.
                String value = strData.substring(2,4);
                String message = "";
                if(value.equals("00")){
                    message = "其他未知状态";
                }else if(value.equals("01")){
                    message = "IDLE状态";
                    // Only the first IDLE before control is requested moves to step 3 and asks for
                    // control after 500 ms. If that send fails, delayAutoSendControll retries it
                    // every second.
                    if (step < 3) {
                        step = 3;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ftmsStatus", "发送请求控制");
                                //请求控制
                                progressText.setText("Step：Request Control");
                                if(!BleManager.sendData("00")){
                                    handler.postDelayed(delayAutoSendControll, 1000);
                                }
                            }
                        }, 500);
                    }else if (step > 5) {
                        // IDLE seen after the machine was seen running stops the status polling.
                        // Right after the run request (step 5) it may still be idle.
                        handler.removeCallbacks(delayRunnable);
                    }
                }else if(value.equals("0D")){
                    message = "正在跑步状态";
                    // A running state after the run request (step 5) moves to step 6, and 500 ms
                    // later the stop request is sent at step 7.
                    if (step == 5) {
                        step = 6;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                step = 7;
                                Log.d("ftmsStatus", "发送结束运行");
                                progressText.setText("Step：Request To Stop");
                                BleManager.sendData("0801");
                            }
                        }, 500);
                    }else if (step == 0){
                        handler.removeCallbacks(delayRunnable);
                        handler.removeCallbacks(delayAutoTestResult);
                        progressText.setText("Error：the device is running, it's not testable");
                        testFinshed();
                    }
                }else if(value.equals("0E")){
                    message = "Pre-workout,开启前读秒时状态";
                    if (step == 0){
                        handler.removeCallbacks(delayRunnable);
                        handler.removeCallbacks(delayAutoTestResult);
                        progressText.setText("Error：the device is running, it's not testable");
                        testFinshed();
                    }
                }else if(value.equals("0F")){
                    message = "Pre-workout,结束后读秒时状态";
                    // The post-workout state after the stop request, reached before the countdown
                    // ends, is the only success path. It stops the countdown, but the status poll
                    // keeps running until IDLE is read above step 5 or the activity ends.
                    if (step == 7 && autoTestTime > 0){
                        step = 8;
                        handler.removeCallbacks(delayAutoTestResult);
                        progressText.setText("Step：Test Success");
                        isAutoTestSuccess = true;
                        testFinshed();
                        Log.d("ftmsStatus", "测试结束");
                    }else if (step == 0){
                        handler.removeCallbacks(delayRunnable);
                        handler.removeCallbacks(delayAutoTestResult);
                        progressText.setText("Error：the device is running, it's not testable");
                        testFinshed();
                    }
                }else {
                    message = "保留";
                }
                trainingText.setText("Training Status："+message);
            }
        }else if(str.startsWith("80")){
            Log.d("ftmsStatus", "onEventMainThread: "+str);
            // Acts only while waiting on the control request. The same reply to later requests is
            // ignored.
            if(str.equals("800001")){
                if (step == 3) {
                    step = 5;
                    handler.postDelayed(delayRunnable, 1000);
                    Log.d("ftmsStatus", "发送开始运行");
                    progressText.setText("Step：Request To Run");
                    if(!BleManager.sendData("07")){
                        handler.postDelayed(delayAutoSendRun, 1000);
                    }
                }
            }else if(str.equals("800005")){
                //设备拒绝控制
                handler.removeCallbacks(delayAutoTestResult);
                // A refusal closes the BLE link and ends the test as failed.
                BleManager.closeBle();
                progressText.setText("Error: device refused to control");
                isAutoTestSuccess = false;
                testFinshed();
            }
        }
    }

    /**
     * Re-posts itself every second until removed. The cancel, timeout, error and IDLE paths, a
     * restart and onDestroy remove it.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is read until a status characteristic has been found, but the poll keeps
            // re-posting itself regardless.
            if(replayReadCharacteristic != null){
                Log.d("ftmsStatus", "run: 执行重复读取");
                BleManager.mBluetoothLeService.readCharacteristic(replayReadCharacteristic);
            }
            handler.postDelayed(this, 1000);// 1s后执行check
        }
    };

    /**
     * Retries the run request every second until a send succeeds or the countdown reaches zero.
     */
    private Runnable delayAutoSendRun = new Runnable() {
        @Override
        public void run() {
            if(autoTestTime > 0) {
                if(!BleManager.sendData("07")){
                    handler.postDelayed(this, 1000);
                }
            }else {
                handler.removeCallbacks(delayAutoSendRun);
            }
        }
    };

    /**
     * Retries the control request every second until a send succeeds or the countdown reaches
     * zero.
     */
    private Runnable delayAutoSendControll = new Runnable() {
        @Override
        public void run() {
            if(autoTestTime > 0) {
                if(!BleManager.sendData("00")){
                    handler.postDelayed(this, 1000);
                }
            }else {
                handler.removeCallbacks(delayAutoSendControll);
            }
        }
    };


    /**
     * Binds the views and builds the four pages and their titles in the same order, because each
     * tab takes its title by page position.
     */
    private void initFindView() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager2 = findViewById(R.id.viewpager2);
        autoTestBgView = findViewById(R.id.autoTestBgView);

        hardwareText = findViewById(R.id.hardwareText);
        firmwareText = findViewById(R.id.firmwareText);
        softwareText = findViewById(R.id.softwareText);
        trainingText = findViewById(R.id.trainingText);
        progressText = findViewById(R.id.progressText);

        TestFinshedBtn = findViewById(R.id.TestFinshedBtn);
        TestFinshedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null listener still makes the overlay clickable, so while it is shown it absorbs taps
        // meant for the views beneath it.
        autoTestBgView.setOnClickListener(null);

        fragments = new ArrayList<>();
        Ftms_Hardware_Fragment hardware = new Ftms_Hardware_Fragment();
        hardware.setData(strAdress, deviceType, deviceName);
        HardwareInfoFragment deviceinfo = new HardwareInfoFragment();
        deviceinfo.setData(deviceType, ScanRecord);
        Ftms_Status_Fragment status = new Ftms_Status_Fragment();
        status.setData(deviceType);
        Ftms_Workout_Fragment workout = new Ftms_Workout_Fragment();
        workout.setData(deviceType);
        fragments.add(hardware);
        fragments.add(deviceinfo);
        fragments.add(status);
        fragments.add(workout);

        titles = new ArrayList<>();
        titles.add("Device");
        titles.add("Hardware");
        titles.add("Status");
        titles.add("Workout");

        imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewPager2() {
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps all four pages alive: the Device page holds the connection (it closes it when destroyed).
        viewPager2.setOffscreenPageLimit(fragments.size() - 1);
        ViewPager2Adapter adapter = new ViewPager2Adapter(this, fragments);
        viewPager2.setAdapter(adapter);
        // Tab text comes from titles by position. attach needs the adapter to be set first.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(titles.get(position));
            }
        }).attach();

        //给 ViewPager2 设置监听
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //页面滚动时的回调。position 当前页码
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                //页面滚动后的回调（滑动后停留在某一个页码）
                super.onPageSelected(position);
                viewPager2.requestLayout();
                Log.d("amy", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //页面滚动的时的状态回调
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     *     解码
     * @param hex 十六进制字符串
     * @return 解码后的文本，长度为奇数时返回 "Error"
     */
    public String decode(String hex) {
        if (hex.length() % 2 != 0) {
            ToastUtil.showToast(getBaseContext(), "数据不完整！");
            return "Error";
        }
        StringBuilder strbu = new StringBuilder();
        String str = "";
        try {
            for (int i = 0; i < hex.length(); ) {

                str = hex.substring(i, i + 2);
                i = i + 2;
                strbu.append((char) Integer.parseInt(str, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strbu.toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ftmsStatus", "onDestroy: 销毁界面");
        // Unregistering keeps EventBus from delivering to a destroyed activity. Removing
        // delayRunnable stops its endless 1 s re-posting; clearing the handler also drops the
        // countdown, the send and service retries and the pending reads and requests of a test.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(delayRunnable != null)
            handler.removeCallbacks(delayRunnable);
        handler.removeCallbacksAndMessages(null);
        iscurrent = false;
    }
}
