/*
 * Shows live readings from one Bluetooth fitness machine and keeps trying to stay connected to it.
 * The host passes the address, machine type and name through setData, or they are restored from
 * saved state. onCreateView draws a header for that machine type, subscribes to EventBus,
 * registers the shared GATT receiver, connects, and then retries every 2 seconds until a
 * connect-success event arrives. DataEvents, handled on the main thread, update the status line
 * and the auto-test button, and parse hex data payloads whose flag bits decide which fields
 * follow. onDestroy posts a what-5002 Message, stops the timer, and closes the link and the
 * receiver.
 */
package wi.www.wltspeedtestsoftware.ui.ftms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.utils.HexUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ftms.bleService.BleManager;
import wi.www.wltspeedtestsoftware.ftms.model.eventModel.DataEvent;
import wi.www.wltspeedtestsoftware.ftms.util.BleUtils;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;
import wi.www.wltspeedtestsoftware.ftms.util.UiUtils;

/**
 * deviceType must be set before onCreateView runs, because initFindView calls equals on it and a
 * null value throws there.
 */
public class Ftms_Hardware_Fragment extends Fragment {
    private TextView tvCalorie;
    private TextView tvHeart;
    private TextView tvResistance;
    private TextView tvRate;
    private TextView tvTime;
    /**
     * Bluetooth address used by every connect attempt and shown in tvMac.
     */
    private String strAdress;
    /**
     * Matched with equals against exactly four strings, in the header and in the data parser. Any
     * other value leaves the image and title unset, and every data payload is ignored.
     */
    private String deviceType;
    private String deviceName;
    private Button autoTest;
    private TextView testCommunication;
    private ImageView imageProduct;
    private ImageView imBack;
    private TextView tvMac;
    private TextView tvState;
    private TextView tvTitle;
    /**
     * Created in onCreateView on the main thread, so timeoutRunnable runs on the main thread as
     * well.
     */
    private Handler handler;
    /**
     * Self-rescheduling retry task. Removing it from handler is the only way the 2-second
     * reconnect loop stops.
     */
    private Runnable timeoutRunnable;

    public Ftms_Hardware_Fragment() {

    }

    /**
     * Plain field assignment with no checks. It must be called before the view is created, and
     * onCreate calls it again with the values restored from the Bundle.
     */
    public void setData(String address, String device, String name) {
        strAdress = address;
        this.deviceType = device;
        deviceName = name;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilds (rotation, process restore) gets no setData call.
        if (savedInstanceState != null) {
            setData(savedInstanceState.getString("address"), savedInstanceState.getString("deviceType"),
                    savedInstanceState.getString("deviceName"));
        }
    }

    /**
     * The keys written here must match the ones onCreate reads back, or a rebuilt fragment ends up
     * with null fields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("address", strAdress);
        outState.putString("deviceType", deviceType);
        outState.putString("deviceName", deviceName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id that initFindView looks up.
        View fragView = inflater.inflate(R.layout.fragment_ftms_hardware, container, false);
        // Unregistered in onDestroy. A second onCreateView on the same instance would register it
        // again while it is still registered.
        EventBus.getDefault().register(this);

        initFindView(fragView);


        // The receiver and its filter are static members of BleManager. BleManager.closeReceiver
        // in onDestroy is the matching teardown.
        getActivity().registerReceiver(BleManager.mGattUpdateReceiver, BleManager.makeGattUpdateIntentFilter());
        // First connect attempt happens right away. The loop below only covers later attempts.
        connectBle();

        handler = new Handler();
        // Each run makes a new connect attempt and posts itself again 2 seconds later. Attempts
        // therefore follow at roughly 0 s, 2 s, 4 s and so on until connect success or onDestroy
        // removes the callback.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                connectBle();
                // 重新调度下一次任务
                handler.postDelayed(this, 2000);
            }
        };
        // Starts the loop one period after the first attempt, so the two attempts don't overlap.
        handler.postDelayed(timeoutRunnable, 2000);
        return fragView;
    }

    /**
     * Binds the views and fills in the static header. Its only input is the fields set by setData.
     */
    private void initFindView(View view) {
        tvTime = view.findViewById(R.id.tv_time);
        tvRate = view.findViewById(R.id.tv_rate);
        tvResistance = view.findViewById(R.id.tv_resistance);
        tvCalorie = view.findViewById(R.id.tv_calorie);
        tvHeart = view.findViewById(R.id.tv_heart);
        testCommunication = view.findViewById(R.id.test_communication);
        imageProduct = view.findViewById(R.id.product_img);
        imBack = view.findViewById(R.id.im_back);
        autoTest = view.findViewById(R.id.autoTest);
        tvState = view.findViewById(R.id.tv_state);
        tvTitle = view.findViewById(R.id.tv_title);

        // Chooses the product image and the title prefix from the exact type string. For example,
        // "Rower" with name "R1" shows the image d1 and the title "Rower:R1".
        if (deviceType.equals("Treadmill")) {
            imageProduct.setBackground(getResources().getDrawable(R.drawable.d4));
            tvTitle.setText("Treadmill:" + deviceName);
        } else if (deviceType.equals("Cross Trainer")) {
            imageProduct.setBackground(getResources().getDrawable(R.drawable.d3));
            tvTitle.setText("Cross Trainer:" + deviceName);
        } else if (deviceType.equals("Rower")) {
            imageProduct.setBackground(getResources().getDrawable(R.drawable.d1));
            tvTitle.setText("Rower:" + deviceName);
        } else if (deviceType.equals("Indoor Bike")) {
            imageProduct.setBackground(getResources().getDrawable(R.drawable.d2));
            tvTitle.setText("Indoor Bike:" + deviceName);
        }

        tvMac = view.findViewById(R.id.tv_mac);
        //展示设备地址
        tvMac.setText(strAdress);

        testCommunication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed hex command is passed to BleManager.sendData as it is, and the toast
                // echoes the same string back to the user.
                String testCommand = "574CFF000102030454"; // 测试通信
                BleManager.sendData(getContext(), testCommand, true);
                ToastUtil.showToast(getContext(), "已发送一条数据：" + testCommand);
            }
        });

        autoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a Message with what = 5001 on the default EventBus, for any subscriber to
                // Message events. This fragment only subscribes to DataEvent.
                Message message = new Message();
                message.what = 5001;
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * Runs on the main thread, so it can touch views directly. It branches on three event type
     * strings, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataEvent event) {
        String eventType = event.getEventType();
        if (eventType.equals("notice_connect_success")) { //通知连接成功
            // Each connect attempt starts the HexUtil timer, so the timer is cancelled as soon as
            // the outcome is known.
            HexUtil.cancelTimer();

            ToastUtil.showToast(getContext(), getString(R.string.ftms_info11));
            tvState.setText(getString(R.string.ftms_info11));
            // Connection is up, so the periodic reconnect loop is stopped. A later disconnect does
            // not post the runnable again; it makes one connectBle call of its own.
            handler.removeCallbacks(timeoutRunnable);

            // Auto-test is only usable while connected. The disconnect branch disables it again
            // and greys its background.
            autoTest.setEnabled(true);
            autoTest.setBackground(getResources().getDrawable(R.color.app_color_theme_1));
        } else if (eventType.equals("notice_disconnect_success")) { //通知丢失连接
            HexUtil.cancelTimer();

            ToastUtil.showToast(getContext(), getString(R.string.ftms_info12));
            tvState.setText(getString(R.string.ftms_info12));
            // The timer is restarted, and then connectBle starts it once more, before a single
            // reconnect attempt.
            HexUtil.startTimer();
            connectBle();

            autoTest.setEnabled(false);

            // Same what = 5002 Message that onDestroy posts, sent when the link drops.
            Message message = new Message();
            message.what = 5002;
            EventBus.getDefault().post(message);

            autoTest.setBackground(getResources().getDrawable(R.color.line_color));
        } else if (eventType.equals("receive_chance_data")) { //接收到含有Data的消息
            // msg is a hex string with two characters per byte. Multi-byte fields are
            // little-endian, so each field is rebuilt by swapping byte pairs. currentIndex counts
            // characters, so +4 skips two bytes. A payload shorter than its flags promise throws
            // StringIndexOutOfBoundsException in substring.
            String msg = event.getMessage();
            if (deviceType.equals("Treadmill")) { //跑步机
                // Two flag bytes are swapped to big-endian. For example, a payload starting "8401"
                // gives "0184", which is 0x0184, with bits 2, 7 and 8 set and bit 0 clear.
                String strFlags = msg.substring(2, 4) + msg.substring(0, 2);
                String bin = BleUtils.hexString2binaryString(strFlags);
                // The checks read bit n at index length-1-n, so they rely on the binary string
                // ending with the lowest bit. It must also be at least 14 characters long, or the
                // later charAt calls go out of range.
                int length = bin.length();
                // Fields start after the 2-byte flags, which are 4 hex characters.
                int currentIndex = 4;

                //判断该BIT是否为1
                if (bin.charAt(length - 1) == '0') { // Instantaneous Speed
                    String instantaneousSpeed = msg.substring(currentIndex + 2, currentIndex + 4) + msg.substring(currentIndex, currentIndex + 2);
                    tvRate.setText(getString(R.string.ftms_info31) + Integer.parseInt(instantaneousSpeed, 16) * 0.01 + "km/h");
                    currentIndex += 4;
                }
                // Parsed but not shown. The index still has to advance so that every later field
                // stays aligned.
                if (bin.charAt(length - 2) == '1') {
                    String averageSpeed = msg.substring(currentIndex, currentIndex + 2);
                    averageSpeed = msg.substring(currentIndex + 2, currentIndex + 4) + averageSpeed;
                    currentIndex += 4;
                }
                // Three-byte value, built by prepending the higher bytes in turn, so it advances 6
                // characters.
                if (bin.charAt(length - 3) == '1') { //Total Distance
                    String totalDistance = msg.substring(currentIndex, currentIndex + 2);
                    totalDistance = msg.substring(currentIndex + 2, currentIndex + 4) + totalDistance;
                    totalDistance = msg.substring(currentIndex + 4, currentIndex + 6) + totalDistance;
                    currentIndex += 6;
                }
                // Two 2-byte values, 8 characters in all.
                if (bin.charAt(length - 4) == '1') {
                    String stepPerMinute = msg.substring(currentIndex + 2, currentIndex + 4) + msg.substring(currentIndex, currentIndex + 2);
                    String averageStepPerMinute = msg.substring(currentIndex + 6, currentIndex + 8) + msg.substring(currentIndex + 4, currentIndex + 6);
                    currentIndex += 8;
                }
                if (bin.charAt(length - 5) == '1') {
                    String strideCount = msg.substring(currentIndex + 2, currentIndex + 4) + msg.substring(currentIndex, currentIndex + 2);
                    String averageStride = msg.substring(currentIndex + 6, currentIndex + 8) + msg.substring(currentIndex + 4, currentIndex + 6);
                    currentIndex += 8;
                }
                // Both elevation fields are read here as a single byte each.
                if (bin.charAt(length - 6) == '1') { // Elevation Gain
                    String totalPostiveElevationGain = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                if (bin.charAt(length - 7) == '1') { // Elevation Gain
                    String totalNegativeElevationGain = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                // Three subfields take 2 + 2 + 1 bytes. Only the first is shown; for example,
                // "6400" becomes "0064", which is 100 kcal. The other two are read only to advance
                // the index.
                if (bin.charAt(length - 8) == '1') { // Expended Energy
                    String instEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    instEnergyExp = instEnergyExp + msg.substring(currentIndex, currentIndex + 2);
                    tvCalorie.setText(getString(R.string.ftms_info51) + Integer.parseInt(instEnergyExp, 16) + "kcal");
                    currentIndex += 4;

                    String avgEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    avgEnergyExp = msg.substring(currentIndex, currentIndex + 2) + avgEnergyExp;
                    currentIndex += 4;

                    String totEnergyExp = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                // A single byte, so no swap is needed. For example, "48" shows as 72.
                if (bin.charAt(length - 9) == '1') { // Heart Rate
                    String heartRate = msg.substring(currentIndex, currentIndex + 2);
                    tvHeart.setText(getString(R.string.ftms_info61) + Integer.parseInt(heartRate, 16));
                    currentIndex += 2;
                }
                if (bin.charAt(length - 10) == '1') { // Metabolic Equivalent
                    String metabolicEquivalent = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                // Value in seconds, handed to UiUtils.timeConversion for display. For example,
                // "3C00" becomes "003C", which is 60.
                if (bin.charAt(length - 11) == '1') { // Elapsed Time
                    String elapsedTime = msg.substring(currentIndex + 2, currentIndex + 4);
                    elapsedTime = elapsedTime + msg.substring(currentIndex, currentIndex + 2);
                    tvTime.setText(getString(R.string.ftms_info21) + UiUtils.timeConversion(Integer.parseInt(elapsedTime, 16))); //单位：秒
                    currentIndex += 4;
                }
                if (bin.charAt(length - 12) == '1') { // Remaining Time
                    String remainingTime = msg.substring(currentIndex + 2, currentIndex + 4);
                    remainingTime = msg.substring(currentIndex, currentIndex + 2) + remainingTime;
                    currentIndex += 4;
                }
                // Two 2-byte values, each with the byte pair swapped.
                if (bin.charAt(length - 13) == '1') { // Force on Belt and Power Output
                    String forceOnBelt = msg.substring(currentIndex + 2, currentIndex + 4);
                    forceOnBelt = msg.substring(currentIndex, currentIndex + 2) + forceOnBelt;
                    currentIndex += 4;

                    String powerOutput = msg.substring(currentIndex + 2, currentIndex + 4);
                    powerOutput = msg.substring(currentIndex, currentIndex + 2) + powerOutput;
                    currentIndex += 4;
                }
                // Last field in the list, so the index is not advanced after reading it.
                if (bin.charAt(length - 14) == '1') {
                    String stp = msg.substring(currentIndex + 4, currentIndex + 6);
                    String endp = msg.substring(currentIndex + 2, currentIndex + 4);
                    endp = msg.substring(currentIndex, currentIndex + 2) + endp;
                }
                // This layout has no resistance field, so each treadmill payload sets the
                // resistance label to a fixed text.
                tvResistance.setText(getString(R.string.ftms_info41) + "无");
            } else if (deviceType.equals("Cross Trainer")) { //椭圆机
                // Three flag bytes, reversed into big-endian order. For example, a payload
                // starting "840200" gives "000284", with bits 2, 7 and 9 set and bit 0 clear.
                String strFlags = msg.substring(4, 6) + msg.substring(2, 4) + msg.substring(0, 2);
                String bin = BleUtils.hexString2binaryString(strFlags);
                int length = bin.length();
                // Fields start after the 3-byte flags, which are 6 hex characters.
                int currentIndex = 6;
                if (bin.charAt(length - 1) == '0') { // Instantaneous Speed
                    String instantaneousSpeed = msg.substring(currentIndex + 2, currentIndex + 4) + msg.substring(currentIndex, currentIndex + 2);
                    tvRate.setText(getString(R.string.ftms_info31) + Integer.parseInt(instantaneousSpeed, 16) * 0.01 + "km/h");
                    currentIndex += 4;
                }
                if (bin.charAt(length - 2) == '1') {
                    String averageSpeed = msg.substring(currentIndex, currentIndex + 2);
                    averageSpeed = msg.substring(currentIndex + 2, currentIndex + 4) + averageSpeed;
                    currentIndex += 4;
                }
                // Three bytes in all. Only the top two are combined, and the lowest byte is read
                // into ste on its own.
                if (bin.charAt(length - 3) == '1') {
                    String totalDistance = msg.substring(currentIndex + 4, currentIndex + 6);
                    totalDistance = msg.substring(currentIndex + 2, currentIndex + 4) + totalDistance;
                    String ste = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 6;
                }
                if (bin.charAt(length - 4) == '1') {
                    String cts = msg.substring(currentIndex + 2, currentIndex + 4);
                    cts = msg.substring(currentIndex, currentIndex + 2) + cts;
                    String averageCts = msg.substring(currentIndex + 6, currentIndex + 8) + msg.substring(currentIndex + 4, currentIndex + 6);
                    currentIndex += 8;
                }
                // Skips two bytes without reading them, to keep the later offsets aligned.
                if (bin.charAt(length - 5) == '1') {
                    currentIndex += 4;
                }
                if (bin.charAt(length - 6) == '1') {
                    String ste = msg.substring(currentIndex + 2, currentIndex + 4);
                    ste = msg.substring(currentIndex, currentIndex + 2) + ste;
                    String ste2 = msg.substring(currentIndex + 6, currentIndex + 8) + msg.substring(currentIndex + 4, currentIndex + 6);
                    currentIndex += 8;
                }
                if (bin.charAt(length - 7) == '1') {
                    String ste = msg.substring(currentIndex + 2, currentIndex + 4);
                    ste = msg.substring(currentIndex, currentIndex + 2) + ste;
                    String ste2 = msg.substring(currentIndex + 6, currentIndex + 8) + msg.substring(currentIndex + 4, currentIndex + 6);
                    currentIndex += 8;
                }
                // On this machine resistance sits behind bit 7. The two swapped bytes are parsed
                // as unsigned, so the range is 0 to 65535.
                if (bin.charAt(length - 8) == '1') {
                    String resistance = msg.substring(currentIndex + 2, currentIndex + 4);
                    resistance = resistance + msg.substring(currentIndex, currentIndex + 2);
                    tvResistance.setText(getString(R.string.ftms_info41) + Integer.parseInt(resistance, 16));
                    currentIndex += 4;
                }
                if (bin.charAt(length - 9) == '1') {
                    String ste = msg.substring(currentIndex + 2, currentIndex + 4);
                    ste = msg.substring(currentIndex, currentIndex + 2) + ste;
                    currentIndex += 4;
                }
                if (bin.charAt(length - 10) == '1') {
                    String ste = msg.substring(currentIndex + 2, currentIndex + 4);
                    ste = msg.substring(currentIndex, currentIndex + 2) + ste;
                    currentIndex += 4;
                }
                // Same 5-byte energy block as on the treadmill, but behind bit 10.
                if (bin.charAt(length - 11) == '1') { // Expended Energy
                    String instEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    instEnergyExp = instEnergyExp + msg.substring(currentIndex, currentIndex + 2);
                    tvCalorie.setText(getString(R.string.ftms_info51) + Integer.parseInt(instEnergyExp, 16) + "kcal");
                    currentIndex += 4;

                    String avgEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    avgEnergyExp = msg.substring(currentIndex, currentIndex + 2) + avgEnergyExp;
                    currentIndex += 4;

                    String totEnergyExp = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                if (bin.charAt(length - 12) == '1') { // Heart Rate
                    String heartRate = msg.substring(currentIndex, currentIndex + 2);
                    tvHeart.setText(getString(R.string.ftms_info61) + Integer.parseInt(heartRate, 16));
                    currentIndex += 2;
                }
                if (bin.charAt(length - 13) == '1') { // Metabolic Equivalent
                    String metabolicEquivalent = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                // Elapsed time is behind bit 13 here, and the remaining check reads the final
                // field without advancing.
                if (bin.charAt(length - 14) == '1') { // Elapsed Time
                    String elapsedTime = msg.substring(currentIndex + 2, currentIndex + 4);
                    elapsedTime = elapsedTime + msg.substring(currentIndex, currentIndex + 2);
                    tvTime.setText(getString(R.string.ftms_info21) + UiUtils.timeConversion(Integer.parseInt(elapsedTime, 16))); //单位：秒
                    currentIndex += 4;
                }
                if (bin.charAt(length - 15) == '1') {
                    String stp = msg.substring(currentIndex + 2, currentIndex + 4);
                    String endp = msg.substring(currentIndex, currentIndex + 2);
                }
            } else if (deviceType.equals("Rower")) { //划船机
                // Two flag bytes, swapped as in the treadmill branch. Fields start at character 4.
                String strFlags = msg.substring(2, 4) + msg.substring(0, 2);
                String bin = BleUtils.hexString2binaryString(strFlags);
                int length = bin.length();
                int currentIndex = 4;
                // A clear bit 0 means this 3-byte group is present. Only its first byte is shown,
                // times 0.5; for example, "3C" is 60, which shows as 30.0. The other two bytes are
                // read and skipped.
                if (bin.charAt(length - 1) == '0') {
                    String instantTimePer500m = msg.substring(currentIndex, currentIndex + 2);
                    int timePer500m = Integer.parseInt(instantTimePer500m, 16);
                    tvRate.setText("浆频：" + timePer500m * 0.5);
                    String averageTimePer500m = msg.substring(currentIndex + 4, currentIndex + 6);
                    String instantSliderSpeed = msg.substring(currentIndex + 2, currentIndex + 4);
                    currentIndex += 6;
                }
                if (bin.charAt(length - 2) == '1') {
                    String Stroking = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                // Three bytes: the lowest is read as instantStrokeRate, and the upper two form
                // totalDistance.
                if (bin.charAt(length - 3) == '1') { //Total Distance
                    String totalDistance = msg.substring(currentIndex + 4, currentIndex + 6);
                    totalDistance = msg.substring(currentIndex + 2, currentIndex + 4) + totalDistance;
                    String instantStrokeRate = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 6;
                }
                if (bin.charAt(length - 4) == '1') {
                    String dragFactor = msg.substring(currentIndex + 2, currentIndex + 4);
                    dragFactor = msg.substring(currentIndex, currentIndex + 2) + dragFactor;
                    currentIndex += 4;
                }
                if (bin.charAt(length - 5) == '1') {
                    String instantTime = msg.substring(currentIndex + 2, currentIndex + 4);
                    instantTime = msg.substring(currentIndex, currentIndex + 2) + instantTime;
                    currentIndex += 4;
                }
                if (bin.charAt(length - 6) == '1') {
                    String averageCycleDuration = msg.substring(currentIndex + 2, currentIndex + 4);
                    averageCycleDuration = msg.substring(currentIndex, currentIndex + 2) + averageCycleDuration;
                    currentIndex += 4;
                }
                if (bin.charAt(length - 7) == '1') {
                    String ste = msg.substring(currentIndex + 2, currentIndex + 4);
                    ste = msg.substring(currentIndex, currentIndex + 2) + ste;
                    currentIndex += 4;
                }
                // Resistance sits behind bit 7 on the rower too. For example, "0A00" becomes
                // "000A" and shows as 10.
                if (bin.charAt(length - 8) == '1') {
                    String resistance = msg.substring(currentIndex + 2, currentIndex + 4);
                    resistance = resistance + msg.substring(currentIndex, currentIndex + 2);
                    tvResistance.setText(getString(R.string.ftms_info41) + Integer.parseInt(resistance, 16));
                    currentIndex += 4;
                }
                // The 5-byte energy block is behind bit 8 here, and heart rate follows behind bit
                // 9.
                if (bin.charAt(length - 9) == '1') { // Expended Energy
                    String instEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    instEnergyExp = instEnergyExp + msg.substring(currentIndex, currentIndex + 2);
                    tvCalorie.setText(getString(R.string.ftms_info51) + Integer.parseInt(instEnergyExp, 16) + "kcal");
                    currentIndex += 4;

                    String avgEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    avgEnergyExp = msg.substring(currentIndex, currentIndex + 2) + avgEnergyExp;
                    currentIndex += 4;

                    String totEnergyExp = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                if (bin.charAt(length - 10) == '1') { // Heart Rate
                    String heartRate = msg.substring(currentIndex, currentIndex + 2);
                    tvHeart.setText(getString(R.string.ftms_info61) + Integer.parseInt(heartRate, 16));
                    currentIndex += 2;
                }
                if (bin.charAt(length - 11) == '1') {
                    String ste = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                // Elapsed time is behind bit 11, and only the final field at bit 12 is read
                // without advancing.
                if (bin.charAt(length - 12) == '1') { // Elapsed Time
                    String elapsedTime = msg.substring(currentIndex + 2, currentIndex + 4);
                    elapsedTime = elapsedTime + msg.substring(currentIndex, currentIndex + 2);
                    tvTime.setText(getString(R.string.ftms_info21) + UiUtils.timeConversion(Integer.parseInt(elapsedTime, 16))); //单位：秒
                    currentIndex += 4;
                }
                if (bin.charAt(length - 13) == '1') {
                    String stp = msg.substring(currentIndex + 2, currentIndex + 4);
                    String endp = msg.substring(currentIndex, currentIndex + 2);
                }
            } else if (deviceType.equals("Indoor Bike")) { //动感单车
                // Indoor bike flags use the same two-byte swap and the same start at character 4
                // as the treadmill and the rower.
                String strFlags = msg.substring(2, 4) + msg.substring(0, 2);
                String bin = BleUtils.hexString2binaryString(strFlags);
                int length = bin.length();
                int currentIndex = 4;

                //判断该BIT是否为1
                if (bin.charAt(length - 1) == '0') { // Instantaneous Speed
                    String instantaneousSpeed = msg.substring(currentIndex + 2, currentIndex + 4) + msg.substring(currentIndex, currentIndex + 2);
                    tvRate.setText(getString(R.string.ftms_info31) + Integer.parseInt(instantaneousSpeed, 16) * 0.01 + "km/h");
                    currentIndex += 4;
                }
                if (bin.charAt(length - 2) == '1') {
                    String averageSpeed = msg.substring(currentIndex, currentIndex + 2);
                    averageSpeed = msg.substring(currentIndex + 2, currentIndex + 4) + averageSpeed;
                    currentIndex += 4;
                }
                // Cadence and average cadence are read as one byte each, 4 characters together.
                if (bin.charAt(length - 3) == '1') {
                    String cadence = msg.substring(currentIndex, currentIndex + 2);
                    String averageCadence = msg.substring(currentIndex + 2, currentIndex + 4);
                    currentIndex += 4;
                }
                if (bin.charAt(length - 4) == '1') {
                    String strideCount = msg.substring(currentIndex, currentIndex + 2);
                    String averageStride = msg.substring(currentIndex + 2, currentIndex + 4);
                    currentIndex += 4;
                }
                // Three-byte distance, assembled and then skipped.
                if (bin.charAt(length - 5) == '1') { //Total Distance
                    String totalDistance = msg.substring(currentIndex, currentIndex + 2);
                    totalDistance = msg.substring(currentIndex + 2, currentIndex + 4) + totalDistance;
                    totalDistance = msg.substring(currentIndex + 4, currentIndex + 6) + totalDistance;
                    currentIndex += 6;
                }
                // Resistance comes earlier on the bike, behind bit 5.
                if (bin.charAt(length - 6) == '1') {
                    String resistance = msg.substring(currentIndex + 2, currentIndex + 4);
                    resistance = resistance + msg.substring(currentIndex, currentIndex + 2);
                    tvResistance.setText(getString(R.string.ftms_info41) + Integer.parseInt(resistance, 16));
                    currentIndex += 4;
                }
                if (bin.charAt(length - 7) == '1') {
                    String inPower = msg.substring(currentIndex + 2, currentIndex + 4);
                    inPower = msg.substring(currentIndex, currentIndex + 2) + inPower;
                    currentIndex += 4;
                }
                if (bin.charAt(length - 8) == '1') {
                    String averagePower = msg.substring(currentIndex + 2, currentIndex + 4);
                    averagePower = msg.substring(currentIndex, currentIndex + 2) + averagePower;
                    currentIndex += 4;
                }
                // The energy block is behind bit 8, followed by heart rate behind bit 9 and
                // elapsed time behind bit 11.
                if (bin.charAt(length - 9) == '1') { // Expended Energy
                    String instEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    instEnergyExp = instEnergyExp + msg.substring(currentIndex, currentIndex + 2);
                    tvCalorie.setText(getString(R.string.ftms_info51) + Integer.parseInt(instEnergyExp, 16) + "kcal");
                    currentIndex += 4;

                    String avgEnergyExp = msg.substring(currentIndex + 2, currentIndex + 4);
                    avgEnergyExp = msg.substring(currentIndex, currentIndex + 2) + avgEnergyExp;
                    currentIndex += 4;

                    String totEnergyExp = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                if (bin.charAt(length - 10) == '1') { // Heart Rate
                    String heartRate = msg.substring(currentIndex, currentIndex + 2);
                    tvHeart.setText(getString(R.string.ftms_info61) + Integer.parseInt(heartRate, 16));
                    currentIndex += 2;
                }
                if (bin.charAt(length - 11) == '1') {
                    String ste = msg.substring(currentIndex, currentIndex + 2);
                    currentIndex += 2;
                }
                if (bin.charAt(length - 12) == '1') { // Elapsed Time
                    String elapsedTime = msg.substring(currentIndex + 2, currentIndex + 4);
                    elapsedTime = elapsedTime + msg.substring(currentIndex, currentIndex + 2);
                    tvTime.setText(getString(R.string.ftms_info21) + UiUtils.timeConversion(Integer.parseInt(elapsedTime, 16))); //单位：秒
                    currentIndex += 4;
                }
                if (bin.charAt(length - 13) == '1') {
                    String stp = msg.substring(currentIndex + 2, currentIndex + 4);
                    String endp = msg.substring(currentIndex, currentIndex + 2);
                }
            }
        }
    }

    /**
     * Teardown for everything onCreateView set up: the Message, the timer, the EventBus
     * registration, the BLE link, the receiver, and the retry loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts the same what = 5002 Message that the disconnect branch sends.
        Message message = new Message();
        message.what = 5002;
        EventBus.getDefault().post(message);
        HexUtil.cancelTimer();
        // Unregistered before the link is closed, so any disconnect event the close produces no
        // longer reaches this fragment's views.
        EventBus.getDefault().unregister(this);
        BleManager.closeBle();
        BleManager.closeReceiver(getActivity());

        // Removes any pending retry so the runnable cannot call connectBle after the fragment is
        // gone.
        handler.removeCallbacks(timeoutRunnable);
        if (timeoutRunnable != null) {
            timeoutRunnable = null;
        }
    }

    /**
     * One connect attempt to strAdress, followed by starting the HexUtil timer. The connect and
     * disconnect branches and onDestroy all cancel that timer.
     */
    private void connectBle() {
        BleManager.connectionBle(getActivity(), strAdress);
        HexUtil.startTimer();
    }
}
