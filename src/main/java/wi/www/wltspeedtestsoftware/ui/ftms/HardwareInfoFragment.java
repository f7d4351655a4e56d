/*
 * Shows the hardware details of a connected fitness machine, filled from two sources: the
 * advertising scan record passed in through setData, and GATT characteristics read over the
 * connection. Each row of listData is a map whose value and extra text are rewritten in place and
 * drawn by HardwareInfoAdapter. Once the view exists, delayRunnable runs every 2 s: getAllService
 * collects the readable characteristics whose short UUID matches a row and reads the first one.
 * Each read result that arrives on EventBus fills its row and starts the next read, so only one
 * read is in flight at a time. Auto-test start and stop messages turn the polling and the handling
 * of results off and on.
 */
package wi.www.wltspeedtestsoftware.ui.ftms;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ftms.bleService.BleManager;
import wi.www.wltspeedtestsoftware.ftms.model.eventModel.DataEvent;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;

public class HardwareInfoFragment extends Fragment {

    /**
     * Passed to the adapter, and kept across recreation through the saved-state bundle.
     */
    private String deviceType;


    /**
     * Rows are addressed both by position and by uuid, so their order matters. Position 0 gets the
     * connection time, and positions 1, 3 and 4 are written by parseScanRecodeData. The Target
     * Seeting Feature row must directly follow the Fitness Machine Feature row, because one 2acc
     * read fills both. "uuid" is the four-hex-digit short form matched against characteristic
     * UUIDs, and an empty uuid never matches. "convert" true means the read bytes are decoded as
     * ASCII text. "extra" holds decoded flag names, one per line. "type" travels to the adapter
     * with the row and is never read in this class.
     */
    private List<Map<String, Object>> listData = new ArrayList<>(Arrays.asList(

            new HashMap<String, Object>() {{
                put("title", "Connection Time(s)");
                put("value", "");
                put("uuid", "");
                put("extra", "");
                put("type", "0");
                put("convert", false);
            }},
            new HashMap<String, Object>() {{
                put("title", "Service UUID AD Type");
                put("value", "");
                put("uuid", "");
                put("extra", "");
                put("type", "0");
                put("convert", false);
            }},
            new HashMap<String, Object>() {{
                put("title", "Broadcast Name");
                put("value", "");
                put("uuid", "2a00");
                put("extra", "");
                put("type", "0");
                put("convert", true);
            }},
            new HashMap<String, Object>() {{
                put("title", "Service Data ADType");
                put("value", "");
                put("uuid", "");
                put("extra", "");
                put("type", "1");
                put("convert", false);
            }},
            new HashMap<String, Object>() {{
                put("title", "DFH Flag");
                put("value", "");
                put("uuid", "");
                put("extra", "");
                put("type", "0");
                put("convert", false);
            }},
            new HashMap<String, Object>() {{
                put("title", "Manufacturer");
                put("value", "");
                put("uuid", "2a29");
                put("extra", "");
                put("type", "0");
                put("convert", true);
            }},
            new HashMap<String, Object>() {{
                put("title", "Model");
                put("value", "");
                put("uuid", "2a24");
                put("extra", "");
                put("type", "0");
                put("convert", true);
            }},
            new HashMap<String, Object>() {{
                put("title", "SN");
                put("value", "");
                put("uuid", "2a25");
                put("extra", "");
                put("type", "0");
                put("convert", true);
            }},
            new HashMap<String, Object>() {{
                put("title", "Hardware Version");
                put("value", "");
                put("uuid", "2a27");
                put("extra", "");
                put("type", "0");
                put("convert", true);
            }},
            new HashMap<String, Object>() {{
                put("title", "Firmware Version");
                put("value", "");
                put("uuid", "2a26");
                put("extra", "");
                put("type", "0");
                put("convert", true);
            }},
            new HashMap<String, Object>() {{
                put("title", "Software Version");
                put("value", "");
                put("uuid", "2a28");
                put("extra", "");
                put("type", "0");
                put("convert", true);
            }},
            new HashMap<String, Object>() {{
                put("title", "System ID");
                put("value", "");
                put("uuid", "2a23");
                put("extra", "");
                put("type", "0");
                put("convert", false);
            }},

            new HashMap<String, Object>() {{
                put("title", "Fitness Machine Feature");
                put("value", "");
                put("uuid", "2acc");
                put("extra", "");
                put("type", "1");
                put("convert", false);

            }},
            new HashMap<String, Object>() {{
                put("title", "Target Seeting Feature");
                put("value", "");
                put("uuid", "2acc");
                put("extra", "");
                put("type", "1");
                put("convert", false);

            }},

            new HashMap<String, Object>() {{
                put("title", "Speed Range(0.01km/H)");
                put("value", "");
                put("uuid", "2ad4");
                put("extra", "");
                put("type", "2");
                put("convert", false);

            }},
            new HashMap<String, Object>() {{
                put("title", "Inclination Range(0.1%)");
                put("value", "");
                put("uuid", "2ad5");
                put("extra", "");
                put("type", "2");
                put("convert", false);

            }},
            new HashMap<String, Object>() {{
                put("title", "Resistance Level(0.1 unitless)");
                put("value", "");
                put("uuid", "2ad6");
                put("extra", "");
                put("type", "2");
                put("convert", false);

            }},
            new HashMap<String, Object>() {{
                put("title", "HeartRate Range(Beats/min)");
                put("value", "");
                put("uuid", "2ad7");
                put("extra", "");
                put("type", "2");
                put("convert", false);

            }},
            new HashMap<String, Object>() {{
                put("title", "Power Range(Watts)");
                put("value", "");
                put("uuid", "2ad8");
                put("extra", "");
                put("type", "2");
                put("convert", false);

            }}


            ));

    private RecyclerView listView;
    private HardwareInfoAdapter hardwareInfoAdapter;
    /**
     * Position in readCharacteristics of the read in flight. -1 means no read has been issued since
     * the last reset.
     */
    private int readIndex = -1;
    /**
     * The characteristics for one polling pass, in the order they are read. It is rebuilt on every
     * pass and stepped through by readIndex.
     */
    private ArrayList<BluetoothGattCharacteristic> readCharacteristics = new ArrayList<>();
    /**
     * Holds the trimmed hex record returned by parseScanRecodeData, not the raw input.
     */
    private String ScanRecord = "";
    /**
     * Set and cleared by the 5001 and 5002 messages. While it is true, polling passes skip their
     * reads and read results are dropped.
     */
    private boolean isAutoTest = false;


    /**
     * Must run before the view is built, so that the rows parsed here and the deviceType given to
     * the adapter are in place when initData runs.
     */
    public void setData(String deviceType, String scanRecord) {
        this.deviceType = deviceType;
        this.ScanRecord = parseScanRecodeData(scanRecord);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilds (rotation, process restore) gets no setData call, so it
        // takes back what onSaveInstanceState kept and fills the record's rows again.
        if (savedInstanceState != null) {
            deviceType = savedInstanceState.getString("deviceType");
            ScanRecord = savedInstanceState.getString("ScanRecord");
            // The return value is discarded here, because the parse is run again only to refill
            // rows 1, 3 and 4. Those rows live in a field initializer and start empty in a rebuilt
            // instance.
            parseScanRecodeData(ScanRecord);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deviceType", deviceType);
        outState.putString("ScanRecord", ScanRecord);
    }

    /**
     * Receives android.os.Message objects posted on EventBus, not Handler messages. Other "what"
     * codes fall through unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(Message message) {

        switch (message.what) {


            case 5001:
                // auto test started
                isAutoTest = true;
                break;
            case 5002:
                // auto test stopped
                isAutoTest = false;
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ftmsStatus", "onDestroyView: 销毁 FTMS hardware 界面");

        // Stops the polling loop, which would otherwise repost itself every 2 s after the fragment
        // is gone.
        handler.removeCallbacks(delayRunnable);

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Collects the readable characteristics whose UUID matches a row, appends them to
     * readCharacteristics in discovery order, and issues only the first read. Each further read is
     * chained from onEventMainThread. The caller must reset readIndex to -1 first, or no read
     * starts.
     */
    private void getAllService() {
        // Serves as a version guard rather than a loop. The return after the scan ends it after
        // one pass, and below API 18 nothing is read.
        while (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            for (BluetoothGattService bluetoothGattService : BleManager.mBluetoothLeService.getSupportedGattServices()) {
                List<BluetoothGattCharacteristic> characters = bluetoothGattService.getCharacteristics();
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characters) {

                    String characterUUID = bluetoothGattCharacteristic.getUuid().toString();
                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {

                        // For a full UUID such as "00002a29-0000-1000-8000-00805f9b34fb",
                        // characters 4 to 8 give "2a29". Only the 16-bit part is compared, and it
                        // is case-sensitive against the lower-case row keys.
                        String key = characterUUID.substring(4, 8);
                        for (Map<String, Object> map : listData) {
                            int index = listData.indexOf(map);
                            // The break stops at the first row with this uuid. Because of that,
                            // 2acc matches only the Fitness Machine Feature row, and the
                            // characteristic is added once.
                            if (map.get("uuid").equals(key)) {


                                // Only the first match is read here. It is also added to
                                // readCharacteristics at index 0, matching readIndex 0.
                                if (readIndex == -1) {

                                    readIndex = 0;
                                    Log.d("读取到的服务333", "getAllService: " + bluetoothGattCharacteristic.getUuid().toString());
                                    BleManager.mBluetoothLeService.readCharacteristic(bluetoothGattCharacteristic);
                                }

                                // Added even when it is the one just read, so position 0 of the
                                // list lines up with readIndex 0.
                                readCharacteristics.add(bluetoothGattCharacteristic);
                                listData.set(index, map);
                                break;
                            }
                        }
                    }
                }
            }
            return;
        }
    }


    /**
     * Created when the fragment is constructed and used only to schedule delayRunnable.
     */
    private Handler handler = new Handler();//全局定义一个handler
    /**
     * Each pass throws away the previous pass's list and starts over from the first matching
     * characteristic. Any read of the old pass that is still pending then lands in the new pass's
     * indexing.
     */
    private Runnable delayRunnable = new Runnable() {//全局定义一个延迟执行的方法
        @Override
        public void run() {
            if (!isAutoTest) {
                readIndex = -1;
                readCharacteristics = new ArrayList<>();
                getAllService();
            }
            // Reposts itself whether or not a test is running, so polling goes on until onDestroy
            // removes it.
            handler.postDelayed(this, 2000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_hardware_info, container, false);

        // Registered here and unregistered in onDestroy; a view built again for the same fragment
        // finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        listView = root.findViewById(R.id.recycler);
        // Wires the adapter to the same listData instance. Later in-place edits of the rows only
        // need a notify call to show up.
        initData(listData);
        //重新设置连接时间
        Map<String, Object> map = listData.get(0);
        // The stored time is divided by 1000 and shown with two decimals, so 1234 becomes "1.23".
        String timesText = String.format("%.2f", HexUtil.connectAndReadTimes / 1000.0);
        map.put("value", timesText);
        listData.set(0, map);
        hardwareInfoAdapter.notifyItemInserted(listData.size());
        hardwareInfoAdapter.notifyDataSetChanged();


        // First pass 1 s after the view is built, then every 2 s. A poll left from an earlier view
        // is dropped, so only one runs.
        handler.removeCallbacks(delayRunnable);
        handler.postDelayed(delayRunnable, 1000);

        return root;
    }

    /**
     * Walks the hex string as advertising structures: a length byte as two hex digits, then that
     * many bytes, where the first byte is the AD type. It fills the DFH Flag row from type FF and
     * the FTMS rows from type 16, and skips other types. The return value is the prefix before the
     * first zero length byte. If the string ends without such a byte, the empty result is
     * returned. AD types are compared in upper-case hex.
     */
    public String parseScanRecodeData(String scanRecord) {
        String result = "";

        int len = 0;
        int index = 0;
        /**
         * 获取 Advertising data 和 Scan response data长度
         */
        while (index < scanRecord.length()) {
            // Example: "020106" gives len 2. index then moves to 2, len becomes 4 hex digits,
            // accessCode is "0106" with type "01", neither branch runs, and index ends at 6.
            len = Integer.valueOf(scanRecord.substring(index, index + 2), 16);
            // a zero length marks the end of the meaningful data
            if (len == 0) {
                // A zero length is the padding after the last structure. The record up to this
                // point is what setData stores and what onSaveInstanceState keeps.
                return scanRecord.substring(0, index);
            }

            index += 2;//指向data头与长度串的终点，即其accessCode的起点
            // The length counts bytes, and each byte is two hex digits.
            len *= 2;

            String accessCode = scanRecord.substring(index, index + len);

            String typeCode = accessCode.substring(0, 2);
            String value = accessCode.substring(2, accessCode.length());
            // For manufacturer data, the first three bytes after the type are dropped and the rest
            // is shown as the DFH Flag value.
            if (typeCode.equals("FF")) {
                Map<String, Object> map = listData.get(4);
                map.put("value", value.substring(6, value.length()));
                listData.set(4, map);
            } else if (typeCode.equals("16")) {
                // value starts with the two-byte service UUID (four hex digits), so the byte after
                // it decides whether FTMS is shown as present. Example: record "051626180120"
                // gives value "26180120". That byte is "01", so the row reads "FTMS Exist".
                String ifExistFTMS = value.substring(4, 6);
                Map<String, Object> map = listData.get(1);
                map.put("value", ifExistFTMS.equals("01") ? "FTMS Exist" : "FTMS Not Exist");
                listData.set(1, map);

                List<String> subTypes = new ArrayList<>();
                subTypes.add("Treadmill Supported");
                subTypes.add("Cross Trainer Supported");
                subTypes.add("Step Climber Supported");
                subTypes.add("Stair Climber Supported");
                subTypes.add("Rower Supported");
                subTypes.add("Indoor Bike Supported");
                subTypes.add("保留");
                // The next byte holds one bit per machine type. Bit 0 is read from the right end
                // of the binary string.
                String typeFlags = value.substring(6, 8);

                String binaryTypeFlags = HexUtil.hexString2binaryString(typeFlags);

                Map<String, Object> map2 = listData.get(3);
                if (binaryTypeFlags.contains("1")) {
                    String extra = "";

                    // Walks from the rightmost digit, so listIndex is the bit number. With
                    // typeFlags "20", bit 5 is set and the entry is "Indoor Bike Supported". Bits
                    // 6 and above all fall on the last entry.
                    for (int i = binaryTypeFlags.length() - 1; i >= 0; i--) {
                        int status = Integer.valueOf(binaryTypeFlags.substring(i, i + 1));
                        if (status == 1) {
                            int listIndex = binaryTypeFlags.length() - i - 1;
                            listIndex = listIndex >= subTypes.size() ? subTypes.size() - 1 : listIndex;
                            extra += "  " + subTypes.get(listIndex) + "\n";
                        }
                    }
                    map2.put("extra", extra);

                }
                listData.set(3, map2);

                // The same row gets the raw hex after the service UUID as its value; "26180120"
                // shows as "0120". Its extra list is kept only when some flag bit was set.
                String dataTypeValue = value.substring(4, value.length());
                Map<String, Object> map3 = listData.get(3);
                map3.put("value", dataTypeValue);
                listData.set(3, map3);
            }

            index = index + len;
        }
        return result;
    }

    private void initData(List<Map<String, Object>> listData) {
        // listView must already be found, because the adapter and layout manager are attached to
        // it here.
        hardwareInfoAdapter = new HardwareInfoAdapter(getContext(), deviceType, "hardware", listData);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setAdapter(hardwareInfoAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataEvent dataEvent) {

        // Skipped results do not advance readIndex, so the read chain stops until the next polling
        // pass resets it.
        if (isAutoTest)
            return;

        if (dataEvent.getEventType().equals("receive_read_data")) {


            // The message is expected as "hexdata,fullUuid". The same four-digit slice as in
            // getAllService picks the row.
            String[] datas = dataEvent.getMessage().split(",");

            String data = datas[0];
            String charactarUUID = datas[1];
            String cUUID = charactarUUID.substring(4, 8);
            for (Map<String, Object> map : listData) {
                String key = (String) map.get("uuid");
                int index = listData.indexOf(map);
                if (key.equals(cUUID)) {
                    // The flag is stored as a Boolean in every row, so the unboxing cast holds for
                    // each row that matches.
                    boolean needConvert = (boolean) map.get("convert");
                    if (needConvert) {

                        data = decode(data);

                        map.put("value", data);
                        listData.set(index, map);
                    } else {
                        // The Fitness Machine Feature value is two little-endian 32-bit fields:
                        // the machine features in bytes 0 to 3 and the target setting features in
                        // bytes 4 to 7. It needs at least 16 hex digits.
                        if (key.equals("2acc")) {

                            List<String> flagFTMS = new ArrayList<>();
                            flagFTMS.add("Average Speed Supported");
                            flagFTMS.add("Cadence Supported");
                            flagFTMS.add("Total Distance Supported");
                            flagFTMS.add("Inclination Supported");
                            flagFTMS.add("Elevation Gain Supported");
                            flagFTMS.add("Pace Supported");
                            flagFTMS.add("Step Count Supported");
                            flagFTMS.add("Resistance Level Supported");
                            flagFTMS.add("Stride Count Supported");
                            flagFTMS.add("Expended Energy Supported");
                            flagFTMS.add("Heart Rate Measurement Supported");
                            flagFTMS.add("Metabolic Equivalent Supported");
                            flagFTMS.add("Elapsed Time Supported");
                            flagFTMS.add("Remaining Time Supported");
                            flagFTMS.add("Power Measurement Supported");
                            flagFTMS.add("Force on Belt and Power Output Supported");
                            flagFTMS.add("User Data Retention Supported");
                            flagFTMS.add("Reserved for Future Use");

                            String reverseData = "";

                            // The four bytes are reversed into most-significant-first order before
                            // the bit walk. "0A540000" becomes "0000540A".
                            reverseData += data.substring(6, 8) + data.substring(4, 6) + data.substring(2, 4) + data.substring(0, 2);
                            // Only the low two bytes, swapped, are shown as the value, so
                            // "0A54..." shows "540A".
                            String typeValue = data.substring(2, 4) + data.substring(0, 2);

                            String binaryFlag = HexUtil.hexString2binaryString(reverseData);

                            if (binaryFlag.contains("1")) {
                                String extra = "";
                                for (int i = binaryFlag.length() - 1; i >= 0; i--) {
                                    int status = Integer.valueOf(binaryFlag.substring(i, i + 1));
                                    if (status == 1) {
                                        int listIndex = binaryFlag.length() - i - 1;
                                        // Bits past the named list, from bit 17 up, all map to
                                        // "Reserved for Future Use". The loop below uses the same
                                        // rule.
                                        listIndex = listIndex >= flagFTMS.size() ? flagFTMS.size() - 1 : listIndex;
                                        extra += "  " + flagFTMS.get(listIndex) + "\n";
                                    }
                                }
                                map.put("extra", extra);

                            }
                            map.put("value", typeValue);
                            listData.set(index, map);

                            List<String> targetFTMS = new ArrayList<>();
                            targetFTMS.add("Speed Target Setting Supported");
                            targetFTMS.add("Inclination Target Setting Supported");
                            targetFTMS.add("Resistance Target Setting Supported");
                            targetFTMS.add("Power Target Setting Supported");
                            targetFTMS.add("Heart Rate Target Setting Supported");
                            targetFTMS.add("Targeted Expended Energy Configuration Supported");
                            targetFTMS.add("Targeted Step Number Configuration Supported");
                            targetFTMS.add("Targeted Stride Number Configuration Supported");
                            targetFTMS.add("Targeted Distance Configuration Supported");
                            targetFTMS.add("Targeted Training Time Configuration Supported");
                            targetFTMS.add("Targeted Time in Two Heart Rate Zones Configuration Supported");
                            targetFTMS.add("Targeted Time in Three Heart Rate Zones Configuration Supported");
                            targetFTMS.add("Targeted Time in Five Heart Rate Zones Configuration Supported");
                            targetFTMS.add("Indoor Bike Simulation Parameters Supported");
                            targetFTMS.add("Wheel Circumference Configuration Supported");
                            targetFTMS.add("Spin Down Control Supported");
                            targetFTMS.add("Targeted Cadence Configuration Supported");
                            targetFTMS.add("Reserved for Future Use");

                            String targetData = "";
                            // Bytes 4 to 7 are reversed in the same way for the target setting
                            // flags.
                            targetData += data.substring(14, 16) + data.substring(12, 14) + data.substring(10, 12) + data.substring(8, 10);
                            String targetFlag = HexUtil.hexString2binaryString(targetData);

                            // Writes into the row that follows, which is why listData keeps the
                            // two feature rows next to each other.
                            Map<String, Object> targetMap = listData.get(index + 1);
                            // Unlike the feature row, only the single low byte of the target field
                            // is shown, without any swap.
                            String targetTypeValue = data.substring(8, 10);
                            if (targetFlag.contains("1")) {
                                String extra = "";
                                for (int i = targetFlag.length() - 1; i >= 0; i--) {
                                    int status = Integer.valueOf(targetFlag.substring(i, i + 1));
                                    if (status == 1) {
                                        int listIndex = targetFlag.length() - i - 1;
                                        listIndex = listIndex >= targetFTMS.size() ? targetFTMS.size() - 1 : listIndex;
                                        extra += "  " + targetFTMS.get(listIndex) + "\n";
                                    }
                                }
                                targetMap.put("extra", extra);

                            }
                            targetMap.put("value", targetTypeValue);
                            listData.set(index + 1, targetMap);

                        } else {
                            if (cUUID.equals("2ad4")) {
                                //获取最大速度和最小速度
                                String data1 = data.substring(2, 4) + data.substring(0, 2);
                                String data2 = data.substring(6, 8) + data.substring(4, 6);
                                data = Integer.valueOf(data1, 16) + "," + Integer.valueOf(data2, 16);
                            } else if (cUUID.equals("2ad5")) {
                                //获取倾斜度
                                String data1 = data.substring(2, 4) + data.substring(0, 2);
                                String data2 = data.substring(6, 8) + data.substring(4, 6);

                                // The minimum is signed: a machine with decline reports it below zero.
                                data = (short) Integer.parseInt(data1, 16) + "," + Integer.valueOf(data2, 16);
                            } else if (cUUID.equals("2ad6")) {
                                //获取阻力
                                String data1 = data.substring(2, 4) + data.substring(0, 2);
                                String data2 = data.substring(6, 8) + data.substring(4, 6);

                                data = Integer.valueOf(data1, 16) + "," + Integer.valueOf(data2, 16);
                            } else if (cUUID.equals("2ad7")) {
                                //获取心率
                                data = Integer.valueOf(data.substring(0, 2), 16) + "," + Integer.valueOf(data.substring(2, 4), 16);
                            } else if (cUUID.equals("2ad8")) {
                                //获取功率
                                String data1 = data.substring(2, 4) + data.substring(0, 2);
                                String data2 = data.substring(6, 8) + data.substring(4, 6);

                                data = Integer.valueOf(data1, 16) + "," + Integer.valueOf(data2, 16);
                            }

                            // Any other UUID stores the raw hex unchanged.
                            map.put("value", data);
                            listData.set(index, map);
                        }
                    }
                    Log.d("读取到特征值的数据，", "title: " + listData.get(index).get("title") + ",value: " + data);
                    break;
                }
            }
            hardwareInfoAdapter.notifyDataSetChanged();

            // Advances for every read result, whether or not it matched a row, then issues the
            // next read in the list. When the list is used up, the chain ends until the next 2 s
            // pass.
            readIndex = readIndex + 1;
            if (readIndex < readCharacteristics.size()) {
                Log.d("读取到的服务333", "onEventMainThread: " + readCharacteristics.get(readIndex).getUuid().toString());
                BleManager.mBluetoothLeService.readCharacteristic(readCharacteristics.get(readIndex));
            } else {
                Log.d("读取到的服务111", "onEventMainThread: " + listData);
            }

            for (BluetoothGattCharacteristic characteristic : readCharacteristics) {
                Log.d("读取到的服务22", "onEventMainThread: " + characteristic.getUuid().toString());
            }
        }
    }

    /***将十六进制转为ASCII字符串***/
    public String decode(String bytes) {
        // Each character takes two hex digits, so an odd length cannot be split evenly. The caller
        // then shows "Error" as the row value.
        if (bytes.length() % 2 != 0) {
            ToastUtil.showToast(getContext(), "数据不完整！");
            return "Error";

        } else {
            StringBuilder ascii = new StringBuilder();
            try {
                // Example: "4142" gives "AB". Each byte becomes the char with that code, with no
                // charset decoding.
                for (int i = 0; i < bytes.length(); i += 2) {
                    String str = bytes.substring(i, i + 2);
                    ascii.append((char) Integer.parseInt(str, 16));
                }
            } catch (Exception e) {
                // A non-hex pair stops the loop, and the characters decoded before it are still
                // returned.
                e.printStackTrace();
            }


            return ascii.toString();

        }

    }


}
