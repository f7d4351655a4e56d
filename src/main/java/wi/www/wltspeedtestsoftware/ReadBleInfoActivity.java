/*
 * Reads and shows a connected BLE device's information. onCreate fills a map from known 16-bit
 * characteristic ids to labels. getAllService then walks the GATT services held by
 * BluetoothFragment and queues each readable characteristic whose id is in that map into two
 * parallel lists. initReadHard reads one entry; its callback formats the bytes, appends a bold
 * label and the value to textContentView, and starts the next read. Reads therefore run one at a
 * time in list order until the list is exhausted, and then the total connection time is shown. A
 * disconnect reported through BluetoothFragment closes the screen.
 */
package wi.www.wltspeedtestsoftware;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wi.www.wltspeedtestsoftware.Event.BtEvent;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;

/**
 * Implements the BluetoothFragment callback that onCreate passes to
 * BluetoothFragment.setConnectionFailed.
 */
public class ReadBleInfoActivity extends AppCompatActivity implements BluetoothFragment.onConnectionFailed {
    //下一个要读取的特征位置
    private int readIndex = 0;
    /**
     * servicesUUIDs and charUUIDs are parallel lists: entry i of each names the service and
     * characteristic of the same read, and readIndex indexes both.
     */
    private ArrayList<String> servicesUUIDs = new ArrayList<>();
    private ArrayList<String> charUUIDs = new ArrayList<>();
    /**
     * Keys are the four hex digits cut from a full UUID string. The map both labels results and
     * filters them: a characteristic whose id is not a key is never read.
     */
    private Map<String, String> bleInfoUUIDs = new HashMap<>();
    @BindView(R.id.device_status)
    TextView deviceStatus;

    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.textContentView)
    TextView textContentView;

    @BindView(R.id.im_back)
    ImageView imBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_ble_info);
        ButterKnife.bind(this);
        // Balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        bleInfoUUIDs.put("2a29", "Manufacturer Name String");
        bleInfoUUIDs.put("2a24", "Model Number String");
        bleInfoUUIDs.put("2a25", "Serial Number String");
        bleInfoUUIDs.put("2a26", "Firmware Revision String");
        bleInfoUUIDs.put("2a27", "Hardware Revision String");
        bleInfoUUIDs.put("2a28", "Software Revision String");
        bleInfoUUIDs.put("2a23", "System ID");
        bleInfoUUIDs.put("2a50", "PnP ID");

        bleInfoUUIDs.put("2a00", "Device Name");
        bleInfoUUIDs.put("2a01", "Apperance");

        //跑步机相关
        bleInfoUUIDs.put("2ad3","Training Status");
        bleInfoUUIDs.put("2ad4","Supported Speed Range");
        bleInfoUUIDs.put("2ad5","Supported Inclination Range");
        bleInfoUUIDs.put("2ad7","Supported Heart Rate Range");
        bleInfoUUIDs.put("2acc","Fitness Machine Feature");





        //文本内容可滚动
        textContentView.setMovementMethod(new ScrollingMovementMethod() {
        });

        BluetoothFragment.setConnectionFailed(this);

        Intent intent = getIntent();
        // Prefixing "" turns a missing extra into the text "null" instead of a null reference.
        String blueName = "" + intent.getStringExtra("name");
        Log.e("蓝牙名称：", "onCreate: " + blueName);
        deviceName.setText(blueName);
        // Runs last because it filters by the map filled above, and the first read it starts
        // writes into the already bound textContentView.
        getAllService();
    }

    @OnClick({R.id.im_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                // Leaving by the back button also drops the connection, not just the screen.
                BleManager.getInstance().disconnectAllDevice();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("////","11111");
        // Disconnecting here as well covers every way of leaving, not only the back button.
        BleManager.getInstance().disconnectAllDevice();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConnectionChanged(int state) {
        // State 0 is treated as disconnected: the status turns red, then the screen closes and all
        // devices are disconnected.
        if (state == 0) {
            deviceStatus.setText(getResources().getString(R.string.bluetooth_disconnect));
            deviceStatus.setTextColor(Color.RED);
            finish();
            BleManager.getInstance().disconnectAllDevice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(BtEvent event) {
    }


    //16进制转ascii,错误数据为error
    public String decode(String bytes) {
        // Each character needs two hex digits, so an odd length means a partial byte; the user
        // gets a toast and "Error" is returned.
        if (bytes.length() % 2 != 0) {
            ToastUtil.showToast(ReadBleInfoActivity.this, "数据不完整！");
            return "Error";
        }
        StringBuilder ret = new StringBuilder();
        try {
            // Each pair is parsed as base 16 and cast to char, so "4142" becomes "AB". If a pair
            // is not hex, the loop stops and the characters decoded so far are returned.
            for (int i = 0; i < bytes.length(); i += 2) {
                ret.append((char) (Integer.parseInt(bytes.substring(i, i + 2), 16)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    //蓝牙读取操作
    private void initReadHard(int index) {
        // In a UUID string such as 0000xxxx-0000-1000-8000-00805f9b34fb, characters 4 to 8 are the
        // 16-bit id used as the map key; type is its label.
        String charUUID = charUUIDs.get(index).substring(4, 8);
        String type = bleInfoUUIDs.get(charUUID);
        // The callback captures index, charUUID and type for this request. readIndex is advanced
        // just after the request is issued, so the callback's check of readIndex already points at
        // the next entry.
        BleManager.getInstance().read(
                BluetoothFragment.connectedDevice,
                servicesUUIDs.get(index),
                charUUIDs.get(index),
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        Log.e("读取到的服务", "onRead:" + charUUID);
                        // data is null when onReadFailure forwards here; display is then skipped,
                        // but the chaining below still runs.
                        if (type != null && data != null) {

                            String hexData = HexUtil.bytes2HexString(data);
                            // These ids hold text, so their hex is turned back into characters.
                            // Other ids read fields little-endian by swapping byte pairs: for
                            // 2ad4, bytes 2c 01 give "012c" = 300, times 0.01 = 3.0 km/h. 2ad5
                            // uses steps of 0.1 with the first field cast to short, so ce ff gives
                            // -50, shown as -5.0. 2ad7 fields are single bytes, taken as they are.
                            if (charUUID.equals("2a00") || charUUID.equals("2a29") || charUUID.equals("2a24") ||
                                    charUUID.equals("2a25") || charUUID.equals("2a26") || charUUID.equals("2a27") ||
                                    charUUID.equals("2a28")) {
                                hexData = decode(hexData) + "\n";
                            } else {
                                //跑步机--UUID解析
                                if (charUUID.equals("2ad4")){
                                    //最小步速
                                    hexData = "Minimum Speed："+(Integer.valueOf(hexData.substring(2, 4) + hexData.substring(0, 2), 16) * 0.01) + " km/h" +
                                            //最大步速
                                            "\nMaximum Speed："+(Integer.valueOf(hexData.substring(6,8) + hexData.substring(4, 6), 16) * 0.01) + " km/h" +
                                            //步速增量
                                            "\nMinimum Increment："+(Integer.valueOf(hexData.substring(10,12) + hexData.substring(8, 10),16) * 0.01)+" km/h";
                                }else if (charUUID.equals("2ad5")){
                                    //最小坡度 (signed: a machine with decline reports it below zero)
                                    hexData = "Minimum Inclination："+((short) Integer.parseInt(hexData.substring(2, 4) + hexData.substring(0, 2), 16) * 0.1) +
                                            //最大坡度
                                            "\nMaximum Inclination："+(Integer.valueOf(hexData.substring(6,8) +hexData.substring(4, 6), 16) * 0.1) +
                                            //坡度增量
                                            "\nMinimum Increment："+(Integer.valueOf(hexData.substring(10,12) + hexData.substring(8, 10),16) * 0.1);
                                }else if (charUUID.equals("2ad7")){
                                    //最小心率
                                    hexData = "Minimum Heart："+Integer.valueOf(hexData.substring(0, 2), 16) +
                                            //最大心率
                                            "\nMaximum Heart："+Integer.valueOf(hexData.substring(2,4), 16) +
                                            //心律增量
                                            "\nHeart Step："+Integer.valueOf(hexData.substring(4,6), 16);
                                }else if (charUUID.equals("2ad3")){
                                    //训练状态
                                    if (hexData.substring(2,4).equals("00")){
                                        // For 2ad3, only the second byte (hex digits 2 to 4)
                                        // decides the status text; the first byte is not examined.
                                        hexData = "其他未知状态";
                                    }else if (hexData.substring(2,4).equals("01")){
                                        hexData = "IDLE状态";
                                    }else if (hexData.substring(2,4).equals("0d")){
                                        hexData = "正在跑步状态";
                                    }else if (hexData.substring(2,4).equals("0e")){
                                        hexData = "Pre-workout,开启前读秒时状态";
                                    }else if (hexData.substring(2,4).equals("0f")){
                                        hexData = "Pre-workout,结束后读秒时状态";
                                    }else {
                                        hexData = "保留";
                                    }
                                } else if (charUUID.equals("2acc")){
                                    // Each index in fms equals its feature bit number, starting at
                                    // bit 0. The last entry also labels every bit from 17 upward.
                                    List<String> fms = new ArrayList<>();
                                    //Fitness Machine Feature
                                    fms.add("Average Speed Supported");
                                    fms.add("Cadence Supported");
                                    fms.add("Total Distance Supported");
                                    fms.add("Inclination Supported");
                                    fms.add("Elevation Gain Supported");
                                    fms.add("Pace Supported");
                                    fms.add("Step Count Supported");
                                    fms.add("Resistance Level Supported");
                                    fms.add("Stride Count Supported");
                                    fms.add("Expended Energy Supported");
                                    fms.add("Heart Rate Measurement Supported");
                                    fms.add("Metabolic Equivalent Supported");
                                    fms.add("Elapsed Time Supported");
                                    fms.add("Remaining Time Supported");
                                    fms.add("Power Measurement Supported");
                                    fms.add("Force on Belt and Power Output Supported");
                                    fms.add("User Data Retention Supported");
                                    fms.add("Reserved for Future Use");
                                    //保留原始16进制数据，hexData随后被替换为显示文本
                                    String featureHex = hexData;
                                    // The first four bytes are reversed into big-endian order, so
                                    // the rightmost binary digit is bit 0. For example, 05 00 00
                                    // 00 becomes 00000005, ending in 101, which lists Average
                                    // Speed and Total Distance.
                                    String hexBinaryone = HexUtil.hexString2binaryString(hexData.substring(6,8) + hexData.substring(4, 6)+hexData.substring(2, 4) + hexData.substring(0,2));
                                    // With no feature bit set, hexData becomes empty, so the
                                    // Target Setting block starts without leftover hex.
                                    if (hexBinaryone.contains("1")){
                                        hexData = "Fitness Machine Feature："+"\n";
                                        int hexBinaryLenth = hexBinaryone.length() - 1;
                                        for (int i = hexBinaryLenth; i >= 0; i--) {
                                            //检测某位是不是1
                                            int bin = Integer.valueOf(hexBinaryone.substring(i, i + 1));
                                            // poistion counts from the right end, so it equals the
                                            // bit number whatever the length of the binary string.
                                            int poistion =hexBinaryone.length()-i-1;
                                            if (bin == 1) {
                                                // Bits past the end of the list all take its last
                                                // label instead of indexing out of range.
                                                int nameIndex = (poistion >= fms.size()) ? (fms.size() - 1) : poistion;
                                                String tip =fms.get(nameIndex);
                                                hexData = hexData +"  "+tip+ "\n";
                                            }
                                        }
                                    }else {
                                        hexData ="";
                                    }
                                    // targetSettings uses the same bit-to-index rule, applied to
                                    // the next four bytes.
                                    List<String> targetSettings = new ArrayList<>();
                                    //Target Setting Features
                                    targetSettings.add("Speed Target Setting Supported");
                                    targetSettings.add("Inclination Target Setting Supported");
                                    targetSettings.add("Resistance Target Setting Supported");
                                    targetSettings.add("Power Target Setting Supported");
                                    targetSettings.add("Heart Rate Target Setting Supported");
                                    targetSettings.add("Targeted Expended Energy Configuration Supported");
                                    targetSettings.add("Targeted Step Number Configuration Supported");
                                    targetSettings.add("Targeted Stride Number Configuration Supported");
                                    targetSettings.add("Targeted Distance Configuration Supported");
                                    targetSettings.add("Targeted Training Time Configuration Supported");
                                    targetSettings.add("Targeted Time in Two Heart Rate Zones Configuration Supported");
                                    targetSettings.add("Targeted Time in Three Heart Rate Zones Configuration Supported");
                                    targetSettings.add("Targeted Time in Five Heart Rate Zones Configuration Supported");
                                    targetSettings.add("Indoor Bike Simulation Parameters Supported");
                                    targetSettings.add("Wheel Circumference Configuration Supported");
                                    targetSettings.add("Spin Down Control Supported");
                                    targetSettings.add("Targeted Cadence Configuration Supported");
                                    targetSettings.add("Reserved for Future Use");
                                    // Reads bytes 4 to 7 from featureHex, the raw hex saved before
                                    // hexData was overwritten; the value must hold at least 8
                                    // bytes for these substrings.
                                    String hexBinaryTwo = HexUtil.hexString2binaryString(featureHex.substring(14,16) +featureHex.substring(12,14)+featureHex.substring(10, 12) + featureHex.substring(8,10));
                                    // If no target bit is set, nothing is added, so only the
                                    // feature list remains, and it may be empty.
                                    if (hexBinaryTwo.contains("1")){
                                        hexData = hexData + "Target Setting Features："+"\n";
                                        int hexBinaryLenth = hexBinaryTwo.length() - 1;
                                        for (int i = hexBinaryLenth; i >= 0; i--) {
                                            //检测某位是不是1
                                            int bin = Integer.valueOf(hexBinaryTwo.substring(i, i + 1));
                                            int poistion =hexBinaryTwo.length()-i-1;
                                            if (bin == 1) {
                                                int nameIndex = (poistion >= targetSettings.size()) ? (targetSettings.size() - 1) : poistion;
                                                String tip =targetSettings.get(nameIndex);
                                                hexData = hexData +"  "+tip+ "\n";
                                            }

                                        }
                                    }
                                }
                                // Every non-text id gets a trailing newline. Ids in the map that
                                // no branch formats, such as 2a23, 2a50 and 2a01, are shown as raw
                                // hex.
                                hexData = hexData + "\n";
                            }
                            Log.e("读取到的服务", bleInfoUUIDs.get(charUUID) + "=" + hexData);

                            // Only the title gets the bold span, across its whole length; the
                            // value stays plain.
                            String title = bleInfoUUIDs.get(charUUID) + "：";
                            String con = "\n" + hexData + "\n";
                            SpannableString sstitle = new SpannableString(title);
                            //设置字体（`为Typeface.BOLD`时为加粗）
                            sstitle.setSpan(new StyleSpan(Typeface.BOLD), 0, sstitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableString sscon = new SpannableString(con);

                            // The builder copies the current text, spans included, and then adds
                            // the new entry, so results accumulate in read order.
                            SpannableStringBuilder text = new SpannableStringBuilder();
                            //首先添加原来TextView里面的内容
                            text.append(textContentView.getText());
                            text.append(sstitle);
                            text.append(sscon);

                            textContentView.setText(text);
                        }
                        Log.e("当前取值位置：", "onReadSuccess: " + readIndex + "," + servicesUUIDs.size());
                        // The next read starts only from this callback (run after a failure too),
                        // so reads never overlap; after the last one the total time is printed.
                        if (readIndex < servicesUUIDs.size()) {
                            initReadHard(readIndex);
                        } else {
                            // Reached once the last queued read has finished: appends a bold label
                            // and HexUtil.connectAndReadTimes in milliseconds, then calls
                            // HexUtil.cancelTimer.
                            String time = "Total Connection Time：\n";
                            SpannableString sstime = new SpannableString(time);
                            //设置字体（`为Typeface.BOLD`时为加粗）
                            sstime.setSpan(new StyleSpan(Typeface.BOLD), 0, sstime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                            String tis = HexUtil.connectAndReadTimes + " ms" + "\n\n";
                            SpannableString sstis = new SpannableString(tis);
                            //将连接时间打印出来
                            SpannableStringBuilder text1 = new SpannableStringBuilder();
                            text1.append(textContentView.getText());
                            text1.append(sstime);
                            text1.append(sstis);
                            textContentView.setText(text1);
                            HexUtil.cancelTimer();
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        // A failed read is shown, then the chain goes on as after a success, with
                        // no data to show.
                        Log.e("读取到的服务", "onReadFailure:" + servicesUUIDs.get(index) + "\n" + charUUIDs.get(index));
                        if (type != null) {
                            // Shown as label=description, using the text from the exception.
                            String w = bleInfoUUIDs.get(charUUID) + "=" + exception.getDescription().toString();
                            textContentView.setText(textContentView.getText() + "\n" + w);
                        }
                        onReadSuccess(null);
                    }
                });
        // Advanced here rather than in the callback. getAllService relies on this as well: once
        // readIndex is no longer 0, it does not start a second chain.
        readIndex = readIndex + 1;
    }

    /**
     * getServices lists only what discovery on BluetoothFragment.blegatt has found; below API 18,
     * nothing is queued and no read starts.
     */
    private void getAllService() {
        BluetoothGatt blegatt = BluetoothFragment.blegatt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            List<BluetoothGattService> bluetoothservices = blegatt.getServices();
            for (BluetoothGattService ser : bluetoothservices) {
                String ser_uuid = ser.getUuid().toString();
                List<BluetoothGattCharacteristic> gattchars = ser.getCharacteristics();
                for (BluetoothGattCharacteristic temp : gattchars) {
                    String cha_uuid = temp.getUuid().toString();
                    // Only characteristics with the read property are queued, so every queued
                    // entry can be requested with a read.
                    if ((temp.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        String uuid = cha_uuid.substring(4, 8);
                        if (bleInfoUUIDs.get(uuid) != null) {
                            servicesUUIDs.add(ser_uuid);
                            charUUIDs.add(cha_uuid);
                            // The first match starts the chain and initReadHard moves readIndex to
                            // 1. Later matches are only appended, and the callback chain reaches
                            // them; for example, three matches give reads 0, 1 and 2 in list
                            // order.
                            if (readIndex == 0) {
                                initReadHard(readIndex);
                            }
                        }
                    }
                }
            }
        }
    }
}
