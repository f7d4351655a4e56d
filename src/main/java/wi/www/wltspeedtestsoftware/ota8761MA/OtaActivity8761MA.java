/*
 * Runs a firmware update over BLE: it connects to the device passed in the intent, asks for a
 * 512-byte MTU, subscribes to the notify characteristic, sends the version query and the start
 * command, and once the device answers 00020000 streams the chosen file as numbered, CRC-checked
 * packets on a worker thread. Each notification lands in dataByte, which both the click handler
 * and the worker loop read to decide when to start and when to stop. SendSuccess and FailFlag
 * carry each write result from the BLE callback back to the worker. A Handler polls the link state
 * every second and writes the labels that the buttons compare against. With an autoFile extra the
 * sequence runs without taps, finishing the activity on the failures it handles and after success
 * with RESULT_OK.
 */
package wi.www.wltspeedtestsoftware.ota8761MA;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertisingSet;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.AdvertisingSetParameters;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jieli.filepicker.FilePicker;
import com.jieli.filepicker.constant.Constant;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.example.bluetooth.le.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.BleUtil;
import wi.www.wltspeedtestsoftware.tools.DigitalTrans;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

/**
 * Handles its own button clicks in onClick; the back icon and the UUID label get separate
 * listeners in initViews.
 */
public class OtaActivity8761MA extends Activity implements View.OnClickListener {

    /**
     * Request code given to the file picker and checked in onActivityResult; results with other
     * codes are ignored there.
     */
    private static final int REQUEST_CODE_SELECT_OTA_BIN = 1;
    /**
     * Message type posted by getDeviceStatuRunable; the message obj carries the BluetoothGatt
     * state int.
     */
    private static final int MSG_CONNECTION = 2;

    private BleDevice bleDevice;
    private TextView  selectFile, tv_info, tv_progress, tv_connection, tv_device_info, tv_speed_desc,
            tv_fw_info, tv_service, tv_char,tvUuidEd,VersionText;
    private ImageView image_back;
    private Button btnChoose, startOta,btn_connect_action;
    private LayoutInflater layoutinflater;
    private Dialog mDialog = null;
    private Toast toast;
    private TextView precenttv;
    private ProgressBar pb_connecting;
    private SeekBar sb_speed;

    private BluetoothDevice device;

    /**
     * Short 16-bit values inside the Bluetooth base UUID. The UUID dialog can replace only the
     * service and write entries, so the notify and data characteristics always stay ffd1 and ffd3.
     */
    private String OTA_SERVICE_UUID = "0000ffd0-0000-1000-8000-00805f9b34fb";
    private String OTA_NOTIFY_UUID = "0000ffd1-0000-1000-8000-00805f9b34fb";
    /**
     * Commands (version query 01, start 02) go to the write characteristic, while firmware packets
     * go to the data characteristic.
     */
    private String OTA_WRITE_UUID = "0000ffd2-0000-1000-8000-00805f9b34fb";
    private String OTA_DATA_UUID = "0000ffd3-0000-1000-8000-00805f9b34fb";

    boolean isConnected = false;
    private boolean isGetStatus = true;
    /**
     * Volatile because the BLE write callback sets them while the transfer thread spins on them:
     * SendSuccess releases the thread for the next packet, and FailFlag makes it close the file
     * and exit.
     */
    volatile boolean FailFlag = false;
    volatile boolean SendSuccess = false;
    /**
     * Running sum of the unsigned values of the first 256 bytes of each sent buffer, zero padding
     * included; the transfer start does not reset it.
     */
    long checksum = 0;
    /**
     * Firmware path. Empty means none chosen, and the start button then refuses. It is filled from
     * saved preferences, the picker or the autoFile extra.
     */
    private String pathFile = "";
    /**
     * Granted MTU, 0 until onMtuChanged; the packet payload size is derived from it as
     * negotiatedMtu - 10.
     */
    private int negotiatedMtu = 0;
    /** MTU requests that failed on this connection; the request is repeated twice at most. */
    private int mtuFailures;
    /**
     * Hex text of the latest notification: 00020000 lets the transfer begin and 01030000 stops the
     * send loop.
     */
    private String dataByte = "";
    /**
     * The file of the automatic task (OtaTaskFragment), null otherwise: the update then starts when
     * the device accepts the start command and closes when it ends, RESULT_OK when it succeeded.
     */
    private String autoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);

       // The BluetoothDevice extra has to be present, because initViews reads its name and address
       // and the BleManager conversion uses it.
       device = getIntent().getParcelableExtra("device");

        initViews();
        // Read after initViews, so an automatic task's file replaces any path that initViews
        // restored from preferences.
        autoFile = getIntent().getStringExtra("autoFile");
        if (autoFile != null) pathFile = autoFile;
        bleDevice = BleManager.getInstance().convertBleDevice(device);
        // Connect, MTU, notify, then commands: each step is started from the previous step's
        // success callback.
        connectDevice();
        // Starts the once-a-second state poll; onDestroy removes it.
        mInfoHandler.post(getDeviceStatuRunable);
        setTitle("OTA");
    }

    private void connectDevice() {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // An automatic task has no one to press connect again, so a failed connection ends
                // the activity.
                if (autoFile != null) finish();
            }

            @Override
            public void onConnectSuccess(final BleDevice device, BluetoothGatt gatt, int status) {
                 // Reset on every connection so each new link gets the full retry budget for its
                 // MTU request.
                 mtuFailures = 0;
                 setMtu(device, 512);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

            }


        });
    }

    private void initViews() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        selectFile = findViewById(R.id.selectFile);
        btnChoose = findViewById(R.id.btnChoose);
        VersionText = findViewById(R.id.VersionText);
        tv_info = findViewById(R.id.info);
        tv_progress = findViewById(R.id.progress);
        startOta = findViewById(R.id.startOta);
        btn_connect_action = findViewById(R.id.btn_connect_action);
        tv_connection = findViewById(R.id.tv_connection);
        tv_device_info = findViewById(R.id.tv_device_info);
        tv_fw_info = findViewById(R.id.tv_fw_info);
        // Falls back to Unknown for a null or empty name.
        String deviceName = device.getName() != null && !device.getName().equals("") ? device.getName() : "Unknown";
        tv_device_info.setText(deviceName+"("+device.getAddress()+")");

        btnChoose.setOnClickListener(this);
        startOta.setOnClickListener(this);
        btn_connect_action.setOnClickListener(this);
        findViewById(R.id.stopOta).setOnClickListener(this);

        tv_speed_desc = findViewById(R.id.tv_speed_desc);
        sb_speed = findViewById(R.id.sb_speed);
        tv_service = findViewById(R.id.tv_service);
        tv_char = findViewById(R.id.tv_characteristic);
        tv_service.setOnClickListener(this);
        tv_char.setOnClickListener(this);
        pb_connecting = findViewById(R.id.pb_connecting);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Builds the progress dialog, which has to exist before any write callback touches mDialog
        // or precenttv.
        initDialog();

        tvUuidEd = findViewById(R.id.tv_edUuid);
        tvUuidEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtaActivity8761MA.this);
                View dialogView = LayoutInflater.from(OtaActivity8761MA.this).inflate(R.layout.input_uuid_layout, null);
                final EditText edService = dialogView.findViewById(R.id.ed_service_uuid);
                final EditText edWrite = dialogView.findViewById(R.id.ed_write_uuid);
                builder.setView(dialogView);
                final Dialog dialog = builder.create();
                dialogView.findViewById(R.id.btn_uuid_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String serviceUUid = edService.getText().toString();
                        String writeUUid = edWrite.getText().toString();
                        // Only emptiness is checked. The text is placed as is between 0000 and the
                        // base suffix, so entering ffd0 gives
                        // 0000ffd0-0000-1000-8000-00805f9b34fb.
                        if(serviceUUid.equals("") || writeUUid.equals("")){
                            Toast.makeText(OtaActivity8761MA.this,"输入正确内容",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        OTA_SERVICE_UUID = "0000" + serviceUUid + "-0000-1000-8000-00805f9b34fb";
                        OTA_WRITE_UUID = "0000" + writeUUid + "-0000-1000-8000-00805f9b34fb";
                        Toast.makeText(OtaActivity8761MA.this,"UUID设置成功",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.btn_uuid_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Restores the last accepted file, which onActivityResult saves under filePath8761MA.
        String filePath = (String) SPUtil.get(OtaActivity8761MA.this,"filePath8761MA","");
        if (!TextUtils.isEmpty(filePath)) {
            pathFile = filePath;
            selectFile.setText(filePath);
        }
    }

    /**
     * 设置最大传输单元
     * @param bleDevice
     * @param mtu
     */
    private void setMtu(final BleDevice bleDevice,final int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.e("MTUerror", "onSetMTUFailure: "+exception.toString() );
                // Retries with the same MTU twice at most: a device that refuses it or a dropped
                // link would be asked forever.
                if (mtuFailures++ < 2) setMtu(bleDevice,mtu);
                else if (autoFile != null) finish();
            }

            @Override
            public void onMtuChanged(int grantedMtu) {
                // The granted value can be below the 512 requested. openNotify starts only after
                // this, so the payload size is known before any packet can be built.
                negotiatedMtu = grantedMtu;
                Log.e("SETMTU", "onMtuChanged: "+grantedMtu+"--"+negotiatedMtu );
                /**
                 *  监听订阅蓝牙数据
                 */
                openNotify();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every reply from the device, including the start acceptance and the abort code, arrives
     * through onCharacteristicChanged on this subscription.
     */
    private void openNotify() {
            BleManager.getInstance().notify(
                bleDevice,
                OTA_SERVICE_UUID,
                OTA_NOTIFY_UUID,
                new BleNotifyCallback() {

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        String hexStr = Utils.bytesToHexString(data);
                        Log.e("接收的数据", hexStr);
                        // dataByte is stored before the performClick below because the click
                        // handler starts the transfer only when dataByte already equals 00020000;
                        // in automatic mode that reply starts the transfer by itself.
                        dataByte = hexStr;
                        if (autoFile != null && "00020000".equals(hexStr)) startOta.performClick();
                        // The second byte of the reply gives its type. For type 01 the hex after
                        // the first four bytes (eight characters) holds the version, which
                        // DigitalTrans turns into the text shown in VersionText.
                        String replyType = hexStr.substring(2, 4);
                        if (replyType.equals("01")){
                            String versionHex = dataByte.substring(8);
                           String version =  DigitalTrans.hexStringToString(versionHex,2);
                            VersionText.setVisibility(View.VISIBLE);
                            VersionText.setText("当前蓝牙版本号："+version);
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.e("接收的数据", exception.toString());
                        // Without notifications no reply could ever arrive, so the activity closes
                        // rather than waiting.
                        finish();
                        toastMsg("打开通知失败,请重新连接");
                    }

                    @Override
                    public void onNotifySuccess() {
                        Log.d("openNotify","打开通知操作成功");
                        // Once notifications are on, the version query 01 is written, and then the
                        // start command 02 is written straight after it without waiting for the
                        // first write's callback (the automatic task waits for it, as the link
                        // refuses a write while one is pending).
                        BleManager.getInstance().write(bleDevice, OTA_SERVICE_UUID, OTA_WRITE_UUID, BleUtil.hex2byte("010000".getBytes()), new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("已发送的数据", Utils.bytesToHexString(justWrite));
                                if (autoFile != null) StartOTA();
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                Log.e("已发送的数据 版本号",  exception.toString());
                                toastMsg("获取版本号失败！");
                                if (mDialog.isShowing()){
                                    mDialog.dismiss();
                                }
                                if (autoFile != null) finish();
                            }
                        });
                        if (autoFile == null) StartOTA();
                    }
                });
    }

    /**
     * 开始升级
     */
    public void StartOTA() {
        // Success only logs, because the device's acceptance comes back separately as notification
        // 00020000.
        BleManager.getInstance().write(bleDevice, OTA_SERVICE_UUID, OTA_WRITE_UUID, BleUtil.hex2byte("020000".getBytes()), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.e("已发送的数据", Utils.bytesToHexString(justWrite));
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.e("已发送的数据 开始升级", exception.toString());
                toastMsg("开始升级指令发送失败！");
                if (autoFile != null) finish();
                if (mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Transfer bookkeeping shared by the worker thread and the UI-thread progress update:
     * fileLength is the size read at the start, and fileLengthFlag counts down by n for each
     * acknowledged packet.
     */
    private int fileLength;
    private FileInputStream inputStream;
    private int fileLengthFlag;
    private int writeProgress;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startOta:
                // Compares against the label mInfoHandler writes from the polled state, so this
                // check can lag the real link by up to a second.
                if(tv_connection.getText().equals("已断开")){
                    toastMsg("设备未连接！");
                    return;
                }
                if (pathFile.equals("")) {
                    toastMsg("请选择文件");
                    return;
                }
                Log.e("dataByte", dataByte + "");
                // Each packet adds 7 bytes (type 1, length 2, index 2, CRC 2) to n payload bytes,
                // and an ATT write carries MTU - 3 bytes, so n = MTU - 10 fills one write exactly:
                // MTU 512 gives n = 502 and a 509-byte packet.
                int n = negotiatedMtu - 10;
                // Sending begins only once the last notification is the acceptance 00020000;
                // otherwise the start command is sent again, and the button has to be pressed once
                // more after the reply arrives (automatic mode does this press itself in
                // onCharacteristicChanged).
                if ("00020000".equals(dataByte) ) {
                    // Every transfer (also a retry after a failed write) starts at packet 1.
                    number = 1;
                    FailFlag = false;
                    // The file is read and sent on a worker thread because each packet waits for
                    // its write callback and then sleeps; view updates go through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run(){

                            try {
                                Random rand = new Random();
                                // nextInt(30) returns 0 to 29, so the pause after each packet is
                                // 250 to 279 ms, picked once per transfer.
                                int num = 250 + rand.nextInt(280 - 250);
                                Log.d("//////", "随机睡眠时间num:"+ num);
                                // Opened fresh for each transfer and closed on the success,
                                // write-failure and abort paths.
                                inputStream = new FileInputStream(pathFile);

                                byte[] bytes = new byte[n];
                                int size = 0;
                                try {
                                    /**
                                     * 文件总长度
                                     */
                                    fileLength = inputStream.available();

                                    Log.d("总长度","长度"+fileLength);
                                    // available() is taken as the file size; fileLengthFlag starts
                                    // from it so the progress can count down.
                                    fileLengthFlag = fileLength;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Runs until the device sends 01030000. Reaching the end of the
                                // file leaves through the else branch and returns, so the code
                                // after the loop runs only for that notification.
                                while (!"01030000".equals(dataByte)){
                                    try {
                                        size = inputStream.read(bytes);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (size != -1){
                                        // The buffer is reused, so a short last chunk has the
                                        // previous packet's leftover bytes overwritten with zeros
                                        // and every packet carries n bytes. A 1200-byte file with
                                        // n = 502 sends 502, 502, then 196 data bytes plus 306
                                        // zeros.
                                        if (size < bytes.length){
                                            for (int j = size; j < n; j++) {
                                                bytes[j] = 00;
                                            }
                                        }

                                        // The packet number's string is left-padded to four
                                        // characters and its halves swapped so the low byte comes
                                        // first: 12C becomes 012C and then 2C01, and packet 1
                                        // becomes 0100.
                                        String hexString = DigitalTrans.algorismToHEXString(number);
                                        int zeroLength = 4 - hexString.length();
                                        for (int j = 0; j < zeroLength; j++) {
                                            hexString = 0 + hexString;
                                        }
                                        /**
                                         * 索引号的高低位/////////////////////////////////
                                         */
                                        String index = hexString.substring(2, 4) + hexString.substring(0, 2);
                                        // The CRC covers the index and the payload, not the 03
                                        // type byte or the length field.
                                        String crc = CRC16_MODBUS(index + BleUtil.bytesToHexString(bytes));
                                        /**
                                         * 获取包长度/////////////////////////////////
                                         */
                                        String packetLength = DigitalTrans.algorismToHEXString(n + 2 + 2);
                                        if (packetLength.length() < 4) {
                                            packetLength = packetLength +"00";
                                        } else {
                                           packetLength =  packetLength.substring(2, 4) + packetLength.substring(0, 2);
                                        }
                                        // Field order on the wire: type 03, length, index,
                                        // payload, CRC.
                                        String packet = "03" + packetLength + index + BleUtil.bytesToHexString(bytes) + crc;
                                        Log.e("取出的数据", packet+"======"+crc);
                                        Log.e("index的数据", number+"--" + index);
                                        // Passing false turns off the library's splitting, so the
                                        // whole packet goes out as one write and must fit in the
                                        // MTU. That is why n is taken from negotiatedMtu.
                                        BleManager.getInstance().write(bleDevice, OTA_SERVICE_UUID,OTA_DATA_UUID, BleUtil.hex2byte(packet.getBytes()),false, new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                // number advances only when a write succeeds, so the
                                                // next loop pass builds the next index.
                                                number++;
                                                SendSuccess =true;
                                                FailFlag =false;
                                                Log.d("已发送数据", HexUtil.formatHexString(justWrite));
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // With fileLength 5020 and n 502, the first success
                                                        // leaves 4518 and shows 100 - 451800 / 5020 = 10%.
                                                        fileLengthFlag = fileLengthFlag - n;
                                                        writeProgress = 100 - fileLengthFlag * 100 / fileLength;
                                                        precenttv.setText("写入..."+writeProgress+"%");
                                                    }
                                                });
                                            }
                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                if (mDialog.isShowing()){
                                                    mDialog.dismiss();
                                                }
                                                // Set before the dialog and the disconnect so the
                                                // spinning worker sees it and closes the file.
                                                FailFlag =true;
                                                BleManager.getInstance().disconnect(bleDevice);
                                                Log.e("失败", "失败" + exception.toString());
                                                if (autoFile != null) {
                                                    finish();
                                                    return;
                                                }
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(OtaActivity8761MA.this);
                                                dialog.setTitle("");
                                                dialog.setMessage("升级失败");
                                                dialog.setPositiveButton(android.R.string.ok,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                dialog.setCancelable(false);
                                                dialog.create().show();
                                            }
                                        });

                                        // Busy-waits for this packet's callback, so only one data
                                        // write is pending at a time; it ends with the next packet
                                        // on success or returns on failure.
                                        while (!SendSuccess) {
                                            if (FailFlag){
                                                try {
                                                    Log.e("弹出", "错误2");
                                                    inputStream.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }
                                        }
                                        // Cleared so the next packet waits for its own callback
                                        // and not this one's.
                                        SendSuccess = false;
                                        for (int i = 0; i < 256 && i < bytes.length; i++) {
                                            checksum += bytes[i] & 0xff;
                                        }
                                        Thread.sleep(num);
                                    } else {
                                        try {
                                            // Running out of file counts as success once the last
                                            // packet's write has been confirmed; RESULT_OK reaches
                                            // an automatic caller when the activity finishes.
                                            toastMsg("升级成功");
                                            setResult(RESULT_OK);
                                            if (autoFile != null) finish();
                                            if (mDialog.isShowing()){
                                                mDialog.dismiss();
                                            }
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                                // Reached only after the device sends 01030000 mid-transfer. In
                                // manual mode the start command goes out again and numbering is
                                // reset, so the next accepted start begins at packet 1.
                                inputStream.close();
                                toastMsg("写入文件失败");
                                mDialog.dismiss();
                                if (autoFile != null) {
                                    finish();
                                    return;
                                }
                                StartOTA();
                                number =1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Shown on the UI thread right after the worker starts. Write callbacks, the
                    // success path and the disconnect handler dismiss it.
                    mDialog.show();
                } else {
                    StartOTA();
                }
                break;
            case R.id.btn_connect_action:
                // The label that mInfoHandler sets from the polled state decides whether a press
                // connects or disconnects; any other label does nothing.
                if (btn_connect_action.getText().equals("连接")) {
                    connectDevice();
                }
                else if (btn_connect_action.getText().equals("断开连接")){
                    BleManager.getInstance().disconnect(bleDevice);
                }

                break;
            case R.id.btnChoose:
                // Opens at external storage; the chosen path comes back through onActivityResult
                // with REQUEST_CODE_SELECT_OTA_BIN.
                new FilePicker().withActivity(this).withRequestCode(REQUEST_CODE_SELECT_OTA_BIN)
                        .start(Environment.getExternalStorageDirectory().getPath());
                break;
        }
    }
    String data = "";
    /**
     * Sequence number of the next packet, set to 1 before each transfer and again after a 01030000
     * abort.
     */
    int number = 1;
    boolean isOtaing = false;
    /**
     * CRC16_MODBUS校验算法
     * @param CRC16
     * @return
     */
    public static String CRC16_MODBUS(String CRC16) {
        // Two hex characters make one byte, high nibble first; halving the length means a trailing
        // odd character is ignored.
        byte[] decodes = new byte[CRC16.length() / 2];
        for (int i = 0, j = 0; i < decodes.length; i++) {
            decodes[i] = (byte) (((byte) (0xff & Character.digit(CRC16.charAt(j++), 16))) << 4);
            decodes[i] |= (byte) (0xff & Character.digit(CRC16.charAt(j++), 16));
        }
        // Starts at 0xFFFF and shifts right with the reflected polynomial 0xA001, with no final
        // XOR. For the input 01 the register becomes 0xFFFE and then, after eight shifts, 0x807E.
        int CRC16_MODBUS = 0xffff;
        int CRC16_POLY = 0xA001;//1010 0000 0000 0001
        for (int i = 0; i < decodes.length; i++) {
            CRC16_MODBUS = CRC16_MODBUS ^ (0xff & decodes[i]);
            for (int n = 0; n < 8; n++) {
                if ((CRC16_MODBUS & 0x0001) != 0) {
                    CRC16_MODBUS >>= 1;
                    CRC16_MODBUS = CRC16_MODBUS ^ CRC16_POLY;
                } else {
                    CRC16_MODBUS >>= 1;
                }
            }
        }
        // The register never exceeds 16 bits, so the text is at most four characters, and shorter
        // results are zero-padded: 7e becomes 007e.
        String value = Integer.toHexString(CRC16_MODBUS);// hex
        String hex = value; // 转换成4位16进制
        int len = 4 - value.length();
        while (len > 0) {
            hex = "0" + hex;
            len--;
        }
        // 低位在前
        value = hex.substring(2, 4) + hex.substring(0, 2);
        // The 0x807E of the input 01 comes back as 7e80.
        return value;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current path untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // REQUEST_CODE_SELECT_OTA_BIN is the code used when the file picker is started.
        if (requestCode == REQUEST_CODE_SELECT_OTA_BIN) {
            // Only the first picked path is used.
            String result = data.getStringArrayListExtra(Constant.RESULT_INFO).get(0);
            // The last four characters are checked case-sensitively: .bin, .mva and .MVA are
            // accepted, while .BIN or .Mva are rejected.
            String suffix = result.substring(result.length()-4);
            if (suffix.equals(".bin")||suffix.equals(".mva")||suffix.equals(".MVA")){
                pathFile = result;

                // Saved so initViews restores it the next time the activity opens.
                SPUtil.put(OtaActivity8761MA.this,"filePath8761MA",result);
                selectFile.setText(new File(result).toString());
            }else {
                Toast.makeText(this, "请选择正确的文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the non-cancelable progress dialog once; precenttv is the text the write callbacks
     * update with the percentage.
     */
    private void initDialog() {
        layoutinflater = LayoutInflater.from(this);
        View v = layoutinflater.inflate(R.layout.loading_process_dialog, null);
        precenttv = v.findViewById(R.id.precenttv);
        mDialog = new Dialog(this, R.style.loadingDialog);
        mDialog.setCancelable(false);
        mDialog.setContentView(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the state poll so it no longer reposts itself for a finished activity, then drops
        // all BLE links.
        mInfoHandler.removeCallbacks(getDeviceStatuRunable);
        BleManager.getInstance().disconnectAllDevice();
    }

    /**
     * The only message handled carries the polled connection state from getDeviceStatuRunable.
     */
    private Handler mInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTION:
                    int status = (int) msg.obj;
                    // These labels are the strings the connect button and the start button compare
                    // against, so both sides have to stay in step.
                    btn_connect_action.setText(status == BluetoothGatt.STATE_CONNECTED ? "断开连接" : "连接");
                    tv_connection.setText(getConnectionDesc(status));
                    // A dropped link also hides the progress dialog.
                    if(status == BluetoothGatt.STATE_DISCONNECTED){
                        if (mDialog != null&& mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Reads the state from BleManager, hands it to mInfoHandler and reschedules itself every 1000
     * ms until onDestroy removes it.
     */
    Runnable getDeviceStatuRunable = new Runnable() {
        @Override
        public void run() {
            int status = BleManager.getInstance().getConnectState(bleDevice);
            Message msg = new Message();
            msg.what = MSG_CONNECTION;
            msg.obj = status;
            mInfoHandler.sendMessage(msg);
            mInfoHandler.postDelayed(getDeviceStatuRunable, 1000);
        }
    };
    /**
     * Maps BluetoothGatt states to the status labels; the 已断开 label is the one the start button
     * refuses to send on.
     */
    public String getConnectionDesc(int status) {
        String desc;
        switch (status) {
            case BluetoothGatt.STATE_CONNECTED:
                desc = "已连接";
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                desc = "已断开";
                break;
            case BluetoothGatt.STATE_CONNECTING:
                desc = "连接中...";
                break;
            case BluetoothGatt.STATE_DISCONNECTING:
                desc = "断开中...";
                break;
            default:
                desc = "未知状态";
                break;
        }
        return desc;
    }
    /**
     * Reuses the single Toast from initViews so a new message replaces the one on screen rather
     * than queueing; it does nothing before initViews has run.
     */
    private void toastMsg(CharSequence text) {
        if (toast != null) {
            toast.setView(toast.getView());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        }
    }
    /**
     * Another example of an implementation of multiple advertisements with both
     * legacy advertisements (31 byte max sized) and the new extended data sized
     * advertisements (up to max. ~1650 bytes) on devices supporting this feature.
     */

    private AdvertisingSet currentAdvertisingSet;
    /**
     * Each step is guarded for Android O. It returns early with a log line when the adapter lacks
     * 2M PHY or extended advertising.
     */
    public void example2() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !bluetoothAdapter.isLe2MPhySupported()) {
            Log.e("OTA8761", "2M PHY not supported!");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !bluetoothAdapter.isLeExtendedAdvertisingSupported()) {
            Log.e("OTA8761", "LE Extended Advertising not supported!");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bluetoothAdapter.getLeMaximumAdvertisingDataLength();
        }

        AdvertisingSetParameters.Builder parameters = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Extended (non-legacy) advertising with a high interval, medium power, primary PHY 1M
            // and secondary PHY 2M; the builder is kept so its power can be changed later.
            parameters = (new AdvertisingSetParameters.Builder())
                    .setLegacyMode(false)
                    .setInterval(AdvertisingSetParameters.INTERVAL_HIGH)
                    .setTxPowerLevel(AdvertisingSetParameters.TX_POWER_MEDIUM)
                    .setPrimaryPhy(BluetoothDevice.PHY_LE_1M)
                    .setSecondaryPhy(BluetoothDevice.PHY_LE_2M);
        }

        // Service data under a fresh random UUID, longer than a legacy advertisement can carry.
        AdvertiseData data = new AdvertiseData.Builder()
                .addServiceData(new ParcelUuid(UUID.randomUUID()), "You should be able to fit large amounts of data up to maxDataLength. This goes up to 1650 bytes. For legacy advertising this would not work".getBytes())
                .build();

        AdvertisingSetCallback callback = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callback = new AdvertisingSetCallback() {
                @Override
                public void onAdvertisingSetStarted(AdvertisingSet advertisingSet, int txPower, int status) {
                    Log.i("OTA8761", "onAdvertisingSetStarted(): txPower:" + txPower + " , status: " + status);
                    currentAdvertisingSet = advertisingSet;
                }

                @Override
                public void onAdvertisingSetStopped(AdvertisingSet advertisingSet) {
                    Log.i("OTA8761", "onAdvertisingSetStopped():");
                }
            };
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The calls below act on currentAdvertisingSet, which onAdvertisingSetStarted assigns,
            // to change the data, pause, resume, lower the TX power, resume and finally stop.
            advertiser.startAdvertisingSet(parameters.build(), data, null, null, null, callback);
        }
        //change data of already running extended advertisement
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentAdvertisingSet.setAdvertisingData(new AdvertiseData.Builder().addServiceData(new ParcelUuid(UUID.randomUUID()), "Without disabling the advertiser first, you can set the data, if new data is less than 251 bytes long.".getBytes()).build());
        }
        //pause advertising
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentAdvertisingSet.enableAdvertising(false, 0, 0);
        }
        //continue advertising
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentAdvertisingSet.enableAdvertising(true, 0, 0);
        }
        //pause advertising again
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentAdvertisingSet.enableAdvertising(false, 0, 0);
        }
        //set new parameters using the builder, that is already set up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reuses the builder from above, changing only its power to TX_POWER_LOW.
            currentAdvertisingSet.setAdvertisingParameters(parameters.setTxPowerLevel(AdvertisingSetParameters.TX_POWER_LOW).build());
        }
        //continue advertising again
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentAdvertisingSet.enableAdvertising(true, 0, 0);
        }
        //stop advertising finally
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            advertiser.stopAdvertisingSet(callback);
        }
    }

}
