/*
 * Shows one FTMS row, "Training Status", and keeps it current by polling. A one-second Handler
 * loop issues a GATT read for the readable characteristic whose short UUID matches the row, and
 * the result comes back through EventBus as "receive_read_data". The same subscriber turns
 * "FTMS_SetData" requests into writes through BleManager. Until isControl is set, it first sends
 * an unlock code or the request-control opcode "00". After that, sendSetData encodes the stored
 * request. Replies starting with "80" set isControl and report success or failure. lastSendData
 * carries the pending request between these events.
 */
package wi.www.wltspeedtestsoftware.ui.ftms;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import wi.www.wltspeedtestsoftware.ftms.util.BleUtils;

public class Ftms_Status_Fragment extends Fragment {

    /**
     * Each map is one adapter row. "uuid" holds four hex digits compared against characters 4–8 of
     * a characteristic UUID, and "value" and "extra" are overwritten on each read.
     */
    private List<Map<String, Object>> listData = new ArrayList<>(Arrays.asList(//FTMS
            new HashMap<String,Object>() {{
                put("title", "Training Status");
                put("value", "");
                put("uuid","2ad3");
                put("extra","");
                put("type","0");
                put("convert",false);
            }}
    ));
    private HardwareInfoAdapter hardwareInfoAdapter;
    private RecyclerView listView;
    private Handler handler = new Handler();
    /**
     * Passed to the adapter. The value "Treadmill" selects the unlock path for request type 6.
     */
    private String deviceType;
    /**
     * Holds the characteristic last matched and read by getAllService.
     */
    private BluetoothGattCharacteristic gattCharacteristic;
    public void setData(String deviceType){
        this.deviceType=deviceType;
    }

    public Ftms_Status_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilds (rotation, process restore) gets no setData call.
        if (savedInstanceState != null) {
            deviceType = savedInstanceState.getString("deviceType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deviceType", deviceType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events keep arriving while the view is
        // torn down and rebuilt.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ftms__status, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        // Unregistered only in onDestroy, so a view built again for the same fragment finds it
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listView = view.findViewById(R.id.recycler);
        initData(listData);
        hardwareInfoAdapter.notifyItemInserted(listData.size());
        // The first read happens one second after the view is built. onDestroyView cancels the
        // loop.
        handler.postDelayed(delayRunnable,1000);
        return view;
    }

    private void initData(List<Map<String, Object>> listData) {
            // Rebuilt on every onCreateView over the same listData, so values already read survive
            // view recreation.
            hardwareInfoAdapter = new HardwareInfoAdapter(getContext(),deviceType,"status", listData);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(hardwareInfoAdapter);
    }

    /**
     * Starts false and becomes true on a reply ending in "0001". Nothing in this class resets it,
     * so after the first grant every FTMS_SetData goes straight to sendSetData.
     */
    private boolean isControl=false;
    /**
     * Raw "type,value" text of the pending request. The reply handler reads its type to tell an
     * unlock reply from a request-control reply.
     */
    private String lastSendData = "";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataEvent dataEvent) {
        String eventType=dataEvent.getEventType();
        String message = dataEvent.getMessage();
        if(eventType.equals("receive_read_data")) {
            // The message is "value,uuid": a hex string of the read bytes, then the full UUID
            // whose characters 4–8 give the short form.
            String[] split = message.split(",");
            String value=split[0];
            String uuid = split[1].substring(4,8);
            for (Map<String, Object> map : listData) {
                int idx = listData.indexOf(map);
                if (map.get("uuid").equals(uuid)) {
                    Log.d("上报数据", "onEventMainThread: "+message);
                    // Characters 2–3 are the second byte, which is treated as the status code; the
                    // first byte is skipped. For example, a value "000D" gives s "0D", which maps
                    // to the running label.
                    String s = value.substring(2,4);
                    String extra="";
                    if(s.equals("00")) extra="其他未知状态";
                    else if(s.equals("01")) extra="IDLE状态";
                    else if(s.equals("0D")) extra="正在跑步状态";
                    else if(s.equals("0E")) extra="Pre-workout,开启前读秒时状态";
                    else if(s.equals("0F")) extra="Pre-workout,结束后读秒时状态";
                    else extra="保留";
                    map.put("value",s);
                    map.put("extra",extra);
                    // The map was already changed in place. notifyItemChanged with the map as
                    // payload redraws only this row.
                    listData.set(idx, map);
                    hardwareInfoAdapter.notifyItemChanged(idx,map);
                    // Each uuid appears once in listData, so the search stops at the first match.
                    break;
                }
            }
        }else if("FTMS_SetData".equals(eventType)){
            lastSendData = message;
            // Throws NumberFormatException if the part before the comma is not a decimal integer.
            int type=Integer.valueOf(message.split(",")[0]);
            if(!isControl){
                if (deviceType.equals("Treadmill")&&type==6){
                    // Unlock code: "0100" followed by each digit prefixed with "0"
                    String data=lastSendData.split(",")[1];
                    String temp = "0100";
                    // Example: a value "1234" yields "0100" + "01" + "02" + "03" + "04" =
                    // "010001020304".
                    for (int i = 0; i < data.length(); i++) {
                        temp = temp + "0" + data.substring(i, i + 1);
                    }
                    BleManager.sendTreadmillData(temp);
                    Log.d("时间戳", "发送解锁码" + temp);
                }else {
                    // Covers every type except 6 on a treadmill. Only the request-control opcode
                    // is written here, not the requested value.
                    BleManager.sendData("00");
                    Log.d("时间戳", "发送请求控制00" );
                }
            }else {
                sendSetData();
            }
        }else if("receive_data".equals(eventType)&&message.startsWith("80")){
            Log.d("时间戳", "收到数据：" + message);
            // This check runs before the result byte is examined, so any "80" reply ending in
            // these digits takes the control path.
            if (message.endsWith("0001")){
                // Type 6 is the unlock request. On its success reply isControl becomes true, and
                // the request-control opcode is sent next.
                if("6".equals(lastSendData.split(",")[0])&&!isControl){
                    Log.d("时间戳", "跑步机解锁成功" );
                    isControl=true;
                    if (deviceType.equals("Treadmill"))
                    Toast.makeText(getContext(), "跑步机解锁成功", Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(getContext(), "请求控制成功", Toast.LENGTH_SHORT).show();
                    }
                    // By the time this reply arrives, lastSendData has been cleared below. Its
                    // split yields only "", so the reply falls into the else branch.
                    BleManager.sendData("00");
                }else {
                    Log.d("时间戳", "请求控制成功" );
                    // Control granted to a plain request-control, so the next request sends its
                    // value.
                    isControl=true;
                    Toast.makeText(getContext(), "请求控制成功", Toast.LENGTH_SHORT).show();
                }
            }else {
                // Characters 4–5 are the result byte; "01" counts as success. For example,
                // "800201" has state "01" and shows success.
                String state = message.substring(4, 6);
                if(state.equals("01")){
                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("时间戳", "操作失败: "+message );
                    Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared after every "80" reply, so a later reply cannot reuse the type of a request
            // already answered.
            lastSendData="";
        }
    }

    /**
     * Builds one payload from lastSendData: an opcode byte followed by the value with its bytes
     * reversed. Type 6 instead rebuilds the unlock code and sends it with sendTreadmillData.
     */
    private void sendSetData() {
        int type=Integer.valueOf(this.lastSendData.split(",")[0]);
        String result="";
        if (type==6){
            String data=lastSendData.split(",")[1];
            String temp = "0100";
            for (int i = 0; i < data.length(); i++) {
                temp = temp + "0" + data.substring(i, i + 1);
            }
            BleManager.sendTreadmillData(temp);
            Log.d("时间戳", "sendSetData: " + temp);
        }else {
            // The part after the comma must be a decimal integer for every type except 6.
            int data=Integer.valueOf(this.lastSendData.split(",")[1]);
            if(type==0){
                result = BleUtils.TenToHex(""+data, 4);
                // The substrings swap the two bytes of the 4-digit hex string. For example, "03E8"
                // becomes "E803", giving "02E803".
                result = "02" + result.substring(2, 4)
                        + result.substring(0, 2);
            }else if(type==1){
                result = BleUtils.TenToHex(""+data, 4);
                result = "03" + result.substring(2, 4)
                        + result.substring(0, 2);
            }else if(type==2){
                result = BleUtils.TenToHex(""+data, 4);
                // Types 2 and 4 keep only the last two hex digits, which is one byte.
                result = "04" + result.substring(2, 4);
            }else if(type==3){
                result = BleUtils.TenToHex(""+data, 4);
                result = "05" + result.substring(2, 4)
                        + result.substring(0, 2);
            }else if(type==4){
                result = BleUtils.TenToHex(""+data, 4);
                result = "06" + result.substring(2, 4);
            }else if(type==5){
                result = BleUtils.TenToHex(""+data, 4);
                result = "0A" + result.substring(2, 4)
                        + result.substring(0, 2);
            }else if(type==7){
                result = BleUtils.TenToHex(""+data, 4);
                // The swapped value sits between a fixed "0000" and a fixed "2833" after opcode
                // "11".
                result = "11" + "0000" + result.substring(2, 4)
                        + result.substring(0, 2) + "2833";
            }else if (type==8){
                result = BleUtils.TenToHex(""+data, 4);
                result = "0D" + result.substring(2, 4)
                        + result.substring(0, 2);
            }else if (type==9){
                result = BleUtils.TenToHex(""+data, 4);
                result = "09" + result.substring(2, 4)
                        + result.substring(0, 2);
            }else if (type==10){
                result = BleUtils.TenToHex(""+data, 6);
                // Six hex digits are reversed as three bytes. For example, "0186A0" becomes
                // "A08601" after "0C".
                result = "0C" + result.substring(4, 6)
                        + result.substring(2, 4)
                        + result.substring(0,2);
            }else if (type==11){
                result = BleUtils.TenToHex(""+data, 4);
                result = "14" + result.substring(2, 4)
                        + result.substring(0, 2);
            }else if (type==12){
                // Types 12–14 send the text after the comma unchanged, so the caller supplies the
                // full hex payload.
                result = lastSendData.split(",")[1];
            }else if (type==13){
                result = lastSendData.split(",")[1];
            }else if (type==14){
                result = lastSendData.split(",")[1];
            }
            BleManager.sendData(result);
            Log.d("时间戳", "sendSetData: " + result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The runnable reposts itself on each run. Without this call, reads would continue after
        // the view is gone.
        handler.removeCallbacks(delayRunnable);
        Log.d("ftmsStatus", "onDestroyView: 销毁 FTMS Status 界面" );
    }

    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (gattCharacteristic!=null){
            }
            getAllService();
            // Reschedules itself, so one read is issued roughly every second until it is removed.
            handler.postDelayed(this,1000);
        }
    };

    private void getAllService() {
        // Below API 18, returns without reading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        // Walks every service's characteristics and reads the first readable one whose short UUID
        // matches a row. The value arrives later as "receive_read_data".
        List<BluetoothGattService> services = BleManager.mBluetoothLeService.getSupportedGattServices();
        for (int i = 0; i < services.size(); i++) {
            BluetoothGattService gattService = services.get(i);
            List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
            for (int j = 0; j < characteristics.size(); j++) {
                BluetoothGattCharacteristic gattCharacteristic = characteristics.get(j);
                String chaUuid = gattCharacteristic.getUuid().toString();
                int properties = gattCharacteristic.getProperties();
                if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    // In the standard UUID string, characters 4–8 are the 16-bit short form. For
                    // example, "00002ad3-0000-1000-8000-00805f9b34fb" gives "2ad3".
                    String uuid = chaUuid.substring(4, 8);

                    for (Map<String, Object> map : listData) {
                        int idx = listData.indexOf(map);
                        if (map.get("uuid").equals(uuid)) {
                            this.gattCharacteristic = gattCharacteristic;
                            BleManager.mBluetoothLeService.readCharacteristic(gattCharacteristic);
                            listData.set(idx, map);
                            // Returning on the first match keeps the request to one read per tick.
                            return;
                        }
                    }
                }
            }
        }
    }

}
