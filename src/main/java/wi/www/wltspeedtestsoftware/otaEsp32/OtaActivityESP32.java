/*
 * Updates a BLE device's firmware from a file picked on the phone, using FastBle to reach the
 * device handed over in the intent. A successful connection requests an MTU; the granted value
 * sets the chunk size and opens notifications on the control characteristic, after which the
 * packet length is written to the write characteristic. Pressing start writes command 01 to the
 * control characteristic. A 02 notification starts sendBleFile, which streams the file in chunks
 * from a background thread and then writes 04; notifications 03, 05 and 06 end the exchange. The
 * sending thread and the write callbacks share offset, validLen and the current chunk through
 * fields, with volatile flags marking when each chunk's write has finished.
 */
package wi.www.wltspeedtestsoftware.otaEsp32;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.telink.lt.TelinkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

@SuppressWarnings("all")
public class OtaActivityESP32 extends Activity implements View.OnClickListener {

    /**
     * The device passed in the intent extra "device"; it supplies the name and address shown and
     * is converted into bleDevice for every FastBle call.
     */
    private BluetoothDevice device;
    private TextView selectFile, tv_info, tv_progress, tv_service, tv_char;
    private Button startOta;
    private Button btnChoose;
    private static final int REQUEST_CODE_SELECT_OTA_BIN = 1;
    private static final int MSG_CONNECTION = 2;
    private LayoutInflater layoutinflater;
    private Dialog mDialog;
    private TextView precenttv;
    /**
     * Whole contents of the chosen file; startOta refuses to begin while this is null.
     */
    private byte[] firmwareData;
    private byte[] firmwareDes;
    /**
     * Chunk length in hex characters, two per byte, so it is twice the bytes sent per write;
     * derived from the MTU and shortened for the last chunk.
     */
    private int validLen;
    /**
     * Percentage of firmwareDataStr acknowledged so far, shown in the dialog.
     */
    private int progress;
    /**
     * firmwareDataStr is the whole file as hex text, and firmwareValidDataStr is the chunk the
     * sending loop writes next.
     */
    private String firmwareDataStr, firmwareValidDataStr, strValidData;
    /**
     * Service holding both characteristics below.
     */
    private String OTA_SERVICE_UUID = "d6f1d96d-594c-4c53-b1c6-144a1dfde6d8";
    /**
     * Receives the little-endian packet length and then the firmware chunks.
     */
    private String OTA_WRITE_UUID = "23408888-1f40-4cd8-9b89-ca8d45f8a5b0";
    /**
     * Takes the one-byte commands 01 and 04 and sends back the one-byte status notifications
     * handled in openNotify.
     */
    private String OTA_CONTROL_UUID = "7ad671aa-21c0-46a4-b722-270e3ae3d830";
    private BleDevice bleDevice;
    boolean isConnected = false;
    private Button btn_connect_action;
    private TextView tv_connection;
    /**
     * The polling thread started in onCreate loops only while this is true; it starts false.
     */
    private boolean isGetStatus = false;
    private TextView tv_device_info;
    private TextView tv_fw_info;
    /**
     * Position in firmwareDataStr, in hex characters, where the next chunk begins; offset / 2 is
     * the byte count sent.
     */
    private int offset = 0;
    /**
     * This is the MTU that is requested. The value actually granted arrives in onMtuChanged and is
     * stored in negotiatedMtu.
     */
    private int mtu = 512;
    private Toast toast;
    private TextView tv_speed_desc;
    private SeekBar sb_speed;
    private ProgressBar pb_connecting;
    private ImageView image_back;
    /**
     * Stays 0 until onMtuChanged stores the granted MTU; sendBleFile and openNotify size their
     * packets from it.
     */
    private int negotiatedMtu = 0;
    /** MTU requests that failed on this connection; the request is repeated twice at most. */
    private int mtuFailures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        // The caller must supply this extra: initViews reads its name and address at once.
        device = getIntent().getParcelableExtra("device");
        initViews();
        firmwareDes = new byte[validLen];
        bleDevice = BleManager.getInstance().convertBleDevice(device);
        // Starts the chain connect, MTU request, notification, packet-length write; nothing can be
        // sent before it completes.
        connectDevice();
        // Posts the current connection state to mInfoHandler over and over, with no pause, for as
        // long as isGetStatus holds.
        final Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isGetStatus) {
                    int mBleStatus = BleManager.getInstance().getConnectState(bleDevice);
                    Message message = new Message();
                    message.what = MSG_CONNECTION;
                    message.obj = mBleStatus;
                    mInfoHandler.sendMessage(message);
                }
            }
        });
        mThread.start();
        OtaActivityESP32.this.setTitle("OTA");
    }

    /**
     * Connects to bleDevice and, on success, moves on to the MTU request; failure and disconnect
     * callbacks do nothing, so the label changes only when a state is posted elsewhere.
     */
    private void connectDevice() {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // Posts the state at once so the label can show the connecting phase.
                getDeviceStatus();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                getDeviceStatus();
                // Resets the retry count so each new connection gets its own MTU retries.
                mtuFailures = 0;
                setMtu(bleDevice, mtu);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

            }
        });
    }


    /**
     * Requests the given MTU; openNotify is reached only from onMtuChanged, so without a granted
     * MTU the device's replies are never heard.
     */
    private void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                // A failed MTU request is re-issued with the same value, twice at most: a device
                // that refuses it would be asked forever.
                if (mtuFailures++ < 2) setMtu(bleDevice, mtu);

            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.d("MTU设置成功", "值是：" + mtu);
                negotiatedMtu = mtu;
                // Two hex characters per byte of payload, after the 3 bytes the ATT header takes;
                // for example MTU 512 gives (512 - 3) * 2 = 1018.
                validLen = (mtu - 3) * 2;
                openNotify();
            }
        });
    }


    /**
     * Binds the views, shows the device label and reloads the last chosen file, so the file must
     * be readable before the user presses start.
     */
    private void initViews() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        selectFile = findViewById(R.id.selectFile);
        btnChoose = findViewById(R.id.btnChoose);
        tv_info = findViewById(R.id.info);
        tv_progress = findViewById(R.id.progress);
        startOta = findViewById(R.id.startOta);
        btn_connect_action = findViewById(R.id.btn_connect_action);
        tv_connection = findViewById(R.id.tv_connection);
        tv_device_info = findViewById(R.id.tv_device_info);
        tv_fw_info = findViewById(R.id.tv_fw_info);
        // A device with a null or empty name is shown as "Unknown" followed by its address.
        String name = "Unknown";
        if (device.getName() != null && !device.getName().equals("")) {
            name = device.getName();
        }
        tv_device_info.setText(name + "(" + device.getAddress() + ")");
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
        image_back = findViewById(R.id.image_back);// 初始化返回键
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initDialog();
        // Reloads the path saved by onActivityResult, so a file chosen earlier is ready again when
        // the screen opens.
        String filePath = (String) SPUtil.get(this, "filePathEsp32", "");
        if (!TextUtils.isEmpty(filePath)) {
            checkSelectedFile(filePath);
        }
    }

    /**
     * 返回指定长度的 16 进制字符串
     *
     * @param num         要转换的数字
     * @param totalLenght 返回的 16 进制字符总长度
     */
    private String toHex(int num, int totalLenght) {
        //先转换数字为 16 进制字符串
        String hexStr = Integer.toHexString(num);
        //返回拼接好的字符串
        return splicingZero(hexStr, totalLenght);
    }

    /**
     * 返回拼接好 0 的字符串
     *
     * @param str         数据
     * @param totalLenght 总长度
     */
    private String splicingZero(String str, int totalLenght) {
        //获取 16 进制字符串的长度
        int strLenght = str.length();
        //总长度不够时，在字符串前面补零
        for (int i = 0; i < totalLenght - strLenght; i++) {
            //向字符串前面拼接 0
            str = "0" + str;
        }
        //返回拼接好的字符串
        return str;
    }

    /**
     * Subscribes to the control characteristic, writes the packet length once the notification is
     * on, and turns each status byte the device sends into the next step.
     */
    private void openNotify() {
        BleManager.getInstance().notify(
                bleDevice,
                OTA_SERVICE_UUID,
                OTA_CONTROL_UUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.d("openNotify", "打开通知操作成功");
                        // The packet length is written only once an MTU has been granted. While
                        // negotiatedMtu is still 0, only the notification is enabled.
                        if (negotiatedMtu != 0) {
                            // Worked example: MTU 512 gives 509, toHex makes "01fd", and swapping
                            // the two halves gives "fd01", so the low byte is sent first.
                            int packageLen = negotiatedMtu - 3;
                            String hexNumber = toHex(packageLen, 4);
                            String firstTwoChars = hexNumber.substring(2, 4);
                            String lastTwoChars = hexNumber.substring(0, 2);
                            String converted = firstTwoChars + lastTwoChars;
                            Log.d("包长", converted);
                            // The two-byte length goes to the write characteristic, the same one
                            // that later receives the chunks.
                            BleManager.getInstance().write(
                                    bleDevice,
                                    OTA_SERVICE_UUID,
                                    OTA_WRITE_UUID,
                                    HexUtil.hexStringToBytes(converted),
                                    new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.d("已发送的数据", Utils.bytesToHexString(justWrite));
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.d("openNotify", "打开通知操作失败");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Status arrives as single bytes compared as hex text: 02 starts sending,
                        // 03 means the request was refused, 05 means done, 06 means the update
                        // failed; other values are only logged.
                        String str = Utils.bytesToHexString(data);
                        if (str.equals("02")) {
                            // Each 02 notification starts a new transfer from the first chunk.
                            sendBleFile();
                        } else if (str.equals("03")) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            toastMsg("升级请求失败，重新尝试");
                            // Stopping the notification after 03, 05 or 06 means later status
                            // bytes from the device are not received on this subscription.
                            BleManager.getInstance().stopNotify(bleDevice, OTA_SERVICE_UUID, OTA_CONTROL_UUID);
                        } else if (str.equals("05")) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            toastMsg("完成");
                            BleManager.getInstance().stopNotify(bleDevice, OTA_SERVICE_UUID, OTA_CONTROL_UUID);
                            // Closing the screen leads to onDestroy, which disconnects the device.
                            finish();
                        } else if (str.equals("06")) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            toastMsg("升级失败");
                            BleManager.getInstance().stopNotify(bleDevice, OTA_SERVICE_UUID, OTA_CONTROL_UUID);
                        }
                        Log.d("接收的数据", str);
                    }
                });
    }


    /**
     * Reads BleManager's state for bleDevice and hands it to mInfoHandler, so the labels change on
     * the thread the handler belongs to even when the sending thread calls this.
     */
    private void getDeviceStatus() {
        int mBleStatus = BleManager.getInstance().getConnectState(bleDevice);
        Message message = new Message();
        message.what = MSG_CONNECTION;
        message.obj = mBleStatus;
        mInfoHandler.sendMessage(message);
    }

    /**
     * Created during field setup in the activity, so it uses the main thread's Looper and
     * handleMessage updates views there.
     */
    private Handler mInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONNECTION) {
                // The state was boxed as an Integer in getDeviceStatus and is unboxed here.
                int value = (int) msg.obj;
                // onClick compares the button text to choose between connect and disconnect, so
                // these labels must match the strings checked there.
                btn_connect_action.setText(value == BluetoothGatt.STATE_CONNECTED ? "断开连接" : "连接");
                tv_connection.setText(getConnectionDesc(value));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The link is released when the screen goes away, whether the update finished or not.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    /**
     * While this is true, sendBleFile keeps writing chunks. It is cleared once the last chunk has
     * been acknowledged, or when a write fails.
     */
    private volatile boolean isSending = true;
    /** True from a chunk's write until its callback has come; sendBleFile waits for it. */
    private volatile boolean isWriting;
    /** Set when a chunk's write fails: sendBleFile then ends without the end-of-data command. */
    private volatile boolean isFailed;

    private void enableUI(boolean enabled) {
        startOta.setEnabled(enabled);
        sb_speed.setEnabled(enabled);
        tv_service.setEnabled(enabled);
        tv_char.setEnabled(enabled);
        selectFile.setEnabled(enabled);
        btnChoose.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startOta:
                // Without a file read by checkSelectedFile there is nothing to send, so the
                // request is not written.
                if (firmwareData == null) {
                    Toast.makeText(this, "select bin !", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mDialog.show();
                    // Gives the device 10 s; if precenttv still shows no text then, which means no
                    // chunk was acknowledged, the dialog is closed and the user told to retry.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (precenttv.getText().equals("")) {
                                mDialog.dismiss();
                                Toast.makeText(OtaActivityESP32.this, "超时，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 10000);
                    // Command 01 asks the device to begin; the transfer itself starts only when
                    // the device answers 02.
                    BleManager.getInstance().write(
                            bleDevice,
                            OTA_SERVICE_UUID,
                            OTA_CONTROL_UUID,
                            HexUtil.hexStringToBytes("01"),
                            new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.d("已发送的数据", Utils.bytesToHexString(justWrite));
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    Log.d("发送失败", exception.toString());
                                }
                            });
                }
                break;
            case R.id.btn_connect_action:
                // The label set by mInfoHandler decides the action: "连接" connects, "断开连接"
                // disconnects.
                if (btn_connect_action.getText().equals("连接")) {
                    connectDevice();
                } else if (btn_connect_action.getText().equals("断开连接")) {
                    BleManager.getInstance().disconnect(bleDevice);
                    // Posts the state right after asking to disconnect, so the label shows
                    // whatever BleManager reports at that moment.
                    getDeviceStatus();
                }
                break;
            case R.id.btnChoose:
                // Opens the picker at the external storage root; the chosen path comes back in
                // onActivityResult with this request code.
                new FilePicker().withActivity(this).withRequestCode(REQUEST_CODE_SELECT_OTA_BIN)
                        .start(Environment.getExternalStorageDirectory().getPath());
                break;
        }
    }


    /**
     * Sends firmwareData to the write characteristic in chunks of at most negotiatedMtu - 3 bytes
     * on a new thread, then writes 04 to the control characteristic unless a chunk failed.
     */
    private void sendBleFile() {
        // Every transfer (also a retry after "06") starts at the first chunk, with chunks of the
        // granted MTU.
        offset = 0;
        validLen = (negotiatedMtu - 3) * 2;
        isSending = true;
        isFailed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called from the background thread; the handler moves the label update to the
                // main thread.
                getDeviceStatus();
                // Hex text doubles the length: a 1500-byte file becomes 3000 characters, and
                // offset and validLen count in these characters.
                firmwareDataStr = Utils.bytesToHexString(firmwareData);
                // A file shorter than one chunk is sent as one chunk.
                validLen = Math.min(validLen, firmwareDataStr.length());
                // The first chunk: offset is 0 here.
                firmwareValidDataStr = firmwareDataStr.substring(offset, validLen);
                // Each pass writes the chunk the latest success callback left in
                // firmwareValidDataStr, and waits for that chunk's callback before the next pass.
                // The 150 ms sleep spaces the writes.
                while (isSending) {
                    isWriting = true;
                    // The false argument tells FastBle not to split the data, so each chunk goes
                    // out as a single write of up to MTU - 3 bytes.
                    BleManager.getInstance().write(
                            bleDevice,
                            OTA_SERVICE_UUID,
                            OTA_WRITE_UUID,
                            HexUtil.hexStringToBytes(firmwareValidDataStr), false,
                            new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.d("已发送的数据", Utils.bytesToHexString(justWrite));
                                    offset += validLen;
                                    // For example, after the first 1018 of 3000 characters,
                                    // progress is 1018 * 100 / 3000 = 33.
                                    progress = offset * 100 / firmwareDataStr.length();
                                    precenttv.setText(" 写入.." + progress + "%");
                                    Log.d("发送数据", "总共：" + firmwareData.length + "字节，当前发送第" + offset / 2 + "字节" + progress + "%");

                                    // The transfer ends only when offset reaches the full hex
                                    // length exactly. Clearing isSending then lets the loop fall
                                    // through to the end-of-data command.
                                    if (offset == firmwareDataStr.length() && progress == 100) {
                                        isSending = false;
                                    } else {
                                        // The last chunk is cut to what is left. For example, a
                                        // 1500-byte file is 3000 hex characters, so with validLen
                                        // 1018 the chunks are 1018, 1018 and 964. validLen keeps
                                        // the shorter value until the next transfer.
                                        if (firmwareDataStr.length() - offset < validLen) {
                                            validLen = firmwareDataStr.length() - offset;
                                        }
                                        // The next chunk is prepared here, in the callback, before
                                        // the sending loop is allowed to continue.
                                        firmwareValidDataStr = firmwareDataStr.substring(offset, offset + validLen);
                                    }
                                    // Cleared last, after offset and the next chunk are set, so
                                    // the waiting loop sees both updated when its wait ends.
                                    isWriting = false;
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    // The transfer ends here (for example the link dropped or the
                                    // screen closed), and the user is told.
                                    isFailed = true;
                                    isSending = false;
                                    isWriting = false;
                                    // Dismissing a dialog of a destroyed activity is avoided by
                                    // the isDestroyed check.
                                    if (mDialog.isShowing() && !isDestroyed()) {
                                        mDialog.dismiss();
                                    }
                                    toastMsg("升级失败");
                                }
                            });
                    // Spaces successive writes by at least 150 ms before waiting for the callback.
                    SystemClock.sleep(150);
                    // A late callback would otherwise see this chunk written again and offset moved
                    // twice. A dropped link forgets the callback; the next write then fails.
                    while (isWriting && BleManager.getInstance().isConnected(bleDevice)) {
                        SystemClock.sleep(10);
                    }
                }
                // A failed chunk ends the thread here, so the device is not told the data is
                // complete.
                if (isFailed) {
                    return;
                }
                // Command 04 marks the end of the data; the device then reports 05 or 06 through
                // the notification.
                BleManager.getInstance().write(
                        bleDevice,
                        OTA_SERVICE_UUID,
                        OTA_CONTROL_UUID,
                        HexUtil.hexStringToBytes("04"),
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.d("已发送的数据", Utils.bytesToHexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
            }
        }).start();
    }

    /**
     * Builds the progress dialog once; precenttv is the text field the chunk callbacks fill with
     * the percentage.
     */
    private void initDialog() {
        layoutinflater = LayoutInflater.from(this);
        View dialogview = layoutinflater.inflate(R.layout.loading_process_dialog, null);
        precenttv = dialogview.findViewById(R.id.precenttv);
        mDialog = new Dialog(this, R.style.loadingDialog);
        // Not cancelable, so the user cannot dismiss it while a transfer runs; status codes, a
        // failed write or the timeout close it.
        mDialog.setCancelable(false);
        mDialog.setContentView(dialogview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current file unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_OTA_BIN) {
            // Only the first path in the picker's result list is used.
            String path = data.getStringArrayListExtra(Constant.RESULT_INFO).get(0);
            TelinkLog.d(path);
            // Saved under "filePathEsp32" so initViews can reload the same file next time.
            SPUtil.put(this, "filePathEsp32", path);
            checkSelectedFile(path);
        }
    }

    /**
     * Shows the path and reads the whole file into firmwareData; read errors are only printed,
     * leaving firmwareData null.
     */
    private void checkSelectedFile(String filePath) {
        File file = new File(filePath);
        selectFile.setText(file.toString());
        // firmwareData is set only after a successful read. On failure it is null, so an earlier
        // file is not sent under this file's name, and startOta asks for a file.
        firmwareData = null;
        try (FileInputStream fis = new FileInputStream(filePath)) {
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            firmwareData = buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the one Toast made in initViews, so a new message replaces the text of the previous
     * one.
     */
    private void toastMsg(CharSequence msg) {
        if (toast != null) {
            toast.setView(toast.getView());
            toast.setDuration(Toast.LENGTH_SHORT); //定义toast停留的时间
            toast.setText(msg); //定义toast显示的字句
            toast.show();
        }
    }

    /**
     * Turns a BluetoothGatt state constant into the label text; any other value shows "unknown".
     */
    public String getConnectionDesc(int mBleStatus) {
        String desc = "unknown";
        switch (mBleStatus) {
            case BluetoothGatt.STATE_CONNECTED:
                desc = "connected";
                break;
            case BluetoothGatt.STATE_CONNECTING:
                desc = "connecting...";
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                desc = "disconnected";
                break;
            case BluetoothGatt.STATE_DISCONNECTING:
                desc = "disconnecting...";
                break;
            default:
        }
        return desc;
    }


}
