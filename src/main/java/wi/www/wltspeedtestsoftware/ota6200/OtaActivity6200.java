/*
 * Updates a device's firmware over BLE by streaming a .bin file in 256-byte chunks to a service
 * and write characteristic, then sending a 4-byte checksum. onCreate connects through FastBle, and
 * a successful connection requests an MTU of 270. In automatic mode (autoFile set), the MTU answer
 * presses the start button itself. The start button starts a worker thread that reads the file,
 * writes one chunk, then spins until the write callback sets SendSuccess or FailFlag, so only one
 * chunk is in flight at a time. A Handler polls the connection state every second to update the
 * connect button and status text, and it closes the progress dialog when the link drops.
 */
package wi.www.wltspeedtestsoftware.ota6200;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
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
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

public class OtaActivity6200 extends Activity implements View.OnClickListener {
    /**
     * Passed to the FilePicker by btnChoose and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_OTA_BIN = 1;
    private TextView selectFile;
    private Button btnChoose;
    private TextView tv_info;
    private TextView tv_progress;
    private Button startOta;
    private BluetoothDevice device;
    private BleDevice bleDevice;
    /**
     * Default service UUID. The custom UUID dialog replaces it and OTA_WRITE_UUID, and every write
     * reads the current values.
     */
    private String OTA_SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    private String OTA_WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    private Button btn_connect_action;
    private TextView tv_connection;
    boolean isConnected = false;
    private TextView tv_device_info;
    private ProgressBar pb_connecting;
    private TextView tv_fw_info;
    private boolean isGetStatus = true;
    private ImageView image_back;
    private TextView tv_service;
    private TextView tv_char;
    private TextView tv_uuid_ed;
    private String firmwareDataStr;
    private byte[] firmwareData;
    private static final int MSG_CONNECTION = 2;
    private Toast toast;
    private Dialog mDialog;
    private TextView precenttv;
    private LayoutInflater layoutinflater;
    private TextView tv_speed_desc;
    private SeekBar sb_speed;
    /**
     * Percent shown in the progress dialog, computed on the UI thread from fileLengthFlag and
     * fileLength.
     */
    private int writeProgress;
    /**
     * Volatile because the write callbacks set these flags while the worker thread spins reading
     * them; without it, the worker might never see the change.
     */
    volatile boolean FailFlag = false;
    volatile boolean SendSuccess = false;
    /**
     * Bytes reported available when the worker opens the file; the divisor of the progress
     * percentage.
     */
    private int fileLength;
    /**
     * Counts down by 256 for each acknowledged chunk, starting from fileLength.
     */
    private int fileLengthFlag;
    private FileInputStream inputStream;
    /**
     * Running sum of the unsigned value of every byte sent, padding included. Its low 32 bits are
     * sent big-endian after the last chunk.
     */
    long checksum = 0;
    /**
     * The file of the automatic task (OtaTaskFragment), null otherwise: the update then starts once
     * the MTU is set and closes when it ends, RESULT_OK when it succeeded.
     */
    private String autoFile;
    /** MTU requests that failed on this connection; the request is repeated twice at most. */
    private int mtuFailures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        // initViews reads this device's name and address, so the extra must be read first.
        device = getIntent().getParcelableExtra("device");
        initViews();
        autoFile = getIntent().getStringExtra("autoFile");
        // Must follow initViews, which may already have set pathFile from the saved preference;
        // the automatic file takes precedence over it.
        if (autoFile != null) pathFile = autoFile;
        // The FastBle handle used for every connect, write, state query and disconnect in this
        // activity.
        bleDevice = BleManager.getInstance().convertBleDevice(device);
        connectDevice();
        // Starts the status poll, which reposts itself every second until onDestroy removes it.
        this.mInfoHandler.post(this.getDeviceStatuRunable);
        this.setTitle("OTA");
    }

    private void connectDevice() {
        // Called once on create and again from the connect button.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // In automatic mode the activity closes without setResult, so the caller receives
                // RESULT_CANCELED.
                if (autoFile != null) finish();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Resets the counter so each new connection gets its own two MTU retries.
                mtuFailures = 0;
                setMtu(bleDevice, 270);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

            }
        });
    }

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
        // Falls back to "Unknown" when the name is null or empty.
        tv_device_info.setText((device.getName() == null || device.getName().equals("") ? "Unknown" : device.getName()) + "(" + device.getAddress() + ")");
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

        //返回主页
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initDialog();

        //自定义服务与写入特征的UUID
        tv_uuid_ed = findViewById(R.id.tv_edUuid);
        tv_uuid_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtaActivity6200.this);
                LayoutInflater inflater = LayoutInflater.from(OtaActivity6200.this);
                View view = inflater.inflate(R.layout.input_uuid_layout, null);
                EditText edServiceUuidEd = view.findViewById(R.id.ed_service_uuid);
                EditText edWriteUuidEd = view.findViewById(R.id.ed_write_uuid);
                builder.setView(view);
                Dialog dialog = builder.create();
                view.findViewById(R.id.btn_uuid_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uuidServiceStr = edServiceUuidEd.getText().toString();
                        String uuidWriteStr = edWriteUuidEd.getText().toString();
                        if (uuidServiceStr.equals("") || uuidWriteStr.equals("")) {
                            Toast.makeText(OtaActivity6200.this, "输入正确内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The typed text fills the four hex digits after "0000" in the Bluetooth
                        // base UUID; for example "ff00" and "ff01" rebuild the defaults. Only
                        // emptiness is checked.
                        OTA_SERVICE_UUID = "0000" + uuidServiceStr + "-0000-1000-8000-00805f9b34fb";
                        OTA_WRITE_UUID = "0000" + uuidWriteStr + "-0000-1000-8000-00805f9b34fb";
                        Toast.makeText(OtaActivity6200.this, "UUID设置成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_uuid_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Restores the path last saved by onActivityResult; with the empty default, pathFile stays
        // "".
        String spFile = (String) SPUtil.get(this, "filePath6200", "");
        if (!TextUtils.isEmpty(spFile)) {
            pathFile = spFile;
            selectFile.setText(spFile);
        }
    }

    //设置mtu
    private void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                // A failure asks again for 270, whatever mtu was passed in, twice at most: a
                // device that refuses it or a dropped link would be asked forever.
                if (mtuFailures++ < 2) setMtu(bleDevice, 270);
                else if (autoFile != null) finish();
            }

            @Override
            public void onMtuChanged(int mtu) {
                // Starts the update through the button's own click path, so automatic and manual
                // runs share the same code.
                if (autoFile != null) startOta.performClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the once-a-second poll so it does not keep posting after the activity is gone.
        mInfoHandler.removeCallbacks(getDeviceStatuRunable);
        // Disconnects every device FastBle holds, not only this one.
        BleManager.getInstance().disconnectAllDevice();
    }


    private String pathFile = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startOta:
                // pathFile is empty unless the saved preference, the picker or autoFile supplied a
                // path.
                if (pathFile.equals("")) {
                    toastMsg("请选择bin文件");
                    return;
                }
                // The dialog cannot be cancelled by the user; only completion, a failure or the
                // disconnect poll closes it.
                mDialog.show();
                // A retry after a failed write starts afresh: the sum from the file's start.
                checksum = 0;
                FailFlag = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // File reads and the spin wait below run on this worker thread so the
                            // UI thread stays free for the FastBle callbacks.
                            inputStream = new FileInputStream(pathFile);
                            byte[] buffer = new byte[256];
                            int bytesRead = 0;
                            try {
                                // available() is taken as the file's total size for the progress
                                // calculation.
                                fileLength = inputStream.available();
                                Log.d("总长度", "长度" + fileLength);
                                fileLengthFlag = fileLength;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            int i = 0;
                            // Each pass reads up to 256 bytes. At end of file it sends the
                            // checksum and stops; otherwise it pads, writes, waits for the
                            // callback, adds to the checksum and pauses.
                            do {
                                try {
                                    bytesRead = inputStream.read(buffer);
                                    Log.d("取出的数据" + i++, HexUtil.formatHexString(buffer));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // A 600-byte file, for example, gives chunks of 256, 256 and 88
                                // bytes; the next read returns -1, so three chunks and then the
                                // checksum are written.
                                if (bytesRead == -1) {
                                    try {
                                        Log.d("执行到这里", "执行到这里");
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Big-endian, low 32 bits: a checksum of 0x1234 is sent as 00
                                    // 00 12 34.
                                    byte[] checksumByte = new byte[]{(byte) (checksum >> 24), (byte) (checksum >> 16), (byte) (checksum >> 8), (byte) (checksum)};
                                    // Success disconnects, sets RESULT_OK and closes the activity,
                                    // in both manual and automatic mode.
                                    BleManager.getInstance().write(bleDevice,
                                            OTA_SERVICE_UUID, OTA_WRITE_UUID,
                                            checksumByte, false, new BleWriteCallback() {
                                                @Override
                                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                    Log.d("文件发送状态", "发送完成");
                                                    toastMsg("完成");
                                                    mDialog.dismiss();
                                                    if (BleManager.getInstance().isConnected(bleDevice)) {
                                                        BleManager.getInstance().disconnect(bleDevice);
                                                    }
                                                    setResult(RESULT_OK);
                                                    OtaActivity6200.this.finish();
                                                }

                                                @Override
                                                public void onWriteFailure(BleException exception) {
                                                    // The update is incomplete: the dialog closes
                                                    // and the user is told.
                                                    mDialog.dismiss();
                                                    toastMsg("升级失败");
                                                    if (autoFile != null) finish();
                                                    return;
                                                }
                                            });
                                    return;
                                }
                                // The buffer is reused, so without zeroing, a short last chunk
                                // would carry bytes left over from the previous one. Zeros add
                                // nothing to the checksum.
                                if (bytesRead < 256) {
                                    for (int j = bytesRead; j < 256; j++) {
                                        buffer[j] = 0;
                                    }
                                }
                                // The false flag asks FastBle not to split the data, so each
                                // 256-byte chunk goes as one write within the MTU requested on
                                // connect.
                                BleManager.getInstance().write(bleDevice, OTA_SERVICE_UUID,
                                        OTA_WRITE_UUID, buffer, false, new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                SendSuccess = true;
                                                FailFlag = false;
                                                Log.d("已发送数据", HexUtil.formatHexString(justWrite));
                                                OtaActivity6200.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Progress is the share already sent: with 1000
                                                        // bytes, after one chunk 744 remain, 74400 / 1000 =
                                                        // 74, shown as 26%. It stops at 0, so a short
                                                        // last chunk shows 100%.
                                                        fileLengthFlag = Math.max(0, fileLengthFlag - 256);
                                                        int filelenFlag = fileLengthFlag * 100;
                                                        writeProgress = 100 - filelenFlag / fileLength;
                                                        precenttv.setText("写入..." + writeProgress + "%");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                if (mDialog.isShowing())
                                                    mDialog.dismiss();
                                                FailFlag = true;
                                                if (autoFile != null) finish();
                                            }
                                        });
                                // Busy-waits for the callback of this chunk. On failure the thread
                                // closes the file and ends, leaving the dialog to the failure
                                // callback.
                                while (!SendSuccess) {
                                    if (FailFlag) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                                // Cleared so the next chunk waits for its own acknowledgement.
                                SendSuccess = false;
                                // All 256 bytes are summed, padding included, which matches the
                                // bytes actually written.
                                for (int ii = 0; ii < 256; ii++) {
                                    //二进制数先转为无符号整型数（0-255）
                                    //再将所有的数相加做校验和
                                    checksum += buffer[ii] & 0xFF;
                                }
                                // A 100 ms pause between chunks.
                                SystemClock.sleep(100);
                            } while (true);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // For example the restored file is gone: the dialog closes and the
                            // user is told.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    toastMsg("升级失败");
                                    if (autoFile != null) finish();
                                }
                            });
                        }
                    }
                }).start();
                break;
            case R.id.btn_connect_action:
                // Compares against the labels the status handler sets, so the button connects or
                // disconnects according to the last polled state.
                if (btn_connect_action.getText().equals("连接")) {
                    connectDevice();
                } else if (btn_connect_action.getText().equals("断开连接")) {
                    BleManager.getInstance().disconnect(bleDevice);
                }
                break;
            case R.id.btnChoose:
                // The picker's result returns to onActivityResult with this request code.
                new FilePicker().withActivity(this).withRequestCode(REQUEST_CODE_SELECT_OTA_BIN)
                        .start(Environment.getExternalStorageDirectory().getPath());
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 初始化自定义dialog
     */
    private void initDialog() {
        // precenttv is the text that the progress runnable updates during the update.
        layoutinflater = LayoutInflater.from(this);
        View view = layoutinflater.inflate(R.layout.loading_process_dialog, null);
        precenttv = view.findViewById(R.id.precenttv);
        mDialog = new Dialog(this, R.style.loadingDialog);//样式
        mDialog.setCancelable(false);//Dialog以外不是否可弹出
        mDialog.setContentView(view);//设置布局
    }

    //打开"选择ota升级包" 页面并回传数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps the current path.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_OTA_BIN:
                String otaFileName = data.getStringArrayListExtra(Constant.RESULT_INFO).get(0);
                // A name not ending in ".bin" is refused, and the previous path stays.
                if (!otaFileName.substring(otaFileName.length() - 4).equals(".bin")) {
                    Toast.makeText(this, "请选择bin文件", Toast.LENGTH_SHORT).show();
                    return;
                }

                this.pathFile = otaFileName;
                // Saved so that the next opening restores this path in initViews.
                SPUtil.put(this, "filePath6200", otaFileName);
                File file = new File(otaFileName);
                selectFile.setText(file.toString());
                break;
        }
    }

    //使用toast显示内容
    private void toastMsg(CharSequence info) {
        // One shared Toast is reused, so a new message replaces the one on screen instead of
        // queueing behind it.
        if (toast != null) {
            toast.setView(toast.getView());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(info);
            toast.show();
        }
    }

    /**
     * Maps a BluetoothProfile state to the status text; any other value gives the unknown-state
     * label.
     */
    public String getConnectionDesc(int status) {
        switch (status) {
            case BluetoothProfile.STATE_CONNECTED:
                return "已连接";
            case BluetoothProfile.STATE_CONNECTING:
                return "连接中...";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "已断开";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "断开中...";
            default:
                return "未知状态";
        }
    }

    //每秒查询一次设备连接状态
    Runnable getDeviceStatuRunable = new Runnable() {
        @Override
        public void run() {
            int connectionState = BleManager.getInstance().getConnectState(bleDevice);
            Message msg = new Message();
            msg.what = MSG_CONNECTION;
            msg.obj = connectionState;
            mInfoHandler.sendMessage(msg);
            mInfoHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * update views.
     */
    private Handler mInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONNECTION) {
                int connectionState = (int) msg.obj;
                btn_connect_action.setText(connectionState == BluetoothProfile.STATE_CONNECTED ? "断开连接" : "连接");
                tv_connection.setText(getConnectionDesc(connectionState));
                // A dropped link closes the progress dialog whatever the worker thread is doing.
                if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                }
            }
        }
    };
}
