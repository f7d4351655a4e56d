/*
 * Loads a firmware .bin file into memory and writes it over BLE to the device whose MAC arrives in
 * the launching intent. onCreate turns the MAC into bleDevice, builds the views and a BluetoothSPP
 * instance, and reloads the last chosen file path. The connect button opens both the SPP link and
 * the BLE GATT link. gattCallback and getDeviceStatus post the BLE state to mInfoHandler, which
 * relabels the button and the status text. Starting OTA needs firmwareData to be loaded first. It
 * shows a non-cancelable progress dialog and passes the whole image to BleManager.write on a
 * worker thread, closing the dialog at 100% or on failure.
 */
package wi.www.wltspeedtestsoftware.ota8761MB;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;
import app.akexorcist.bluetotohspp.library.BluetoothState;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.jieli.filepicker.FilePicker;
import com.jieli.filepicker.constant.Constant;
import com.telink.lt.SharedPreferencesHelper;
import com.telink.lt.TelinkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import wi.www.wltspeedtestsoftware.R;

public class OtaActivity8761 extends Activity implements View.OnClickListener {
    private TextView selectFile, tv_info, tv_progress, tv_connection, tv_fw_info, tv_device_info;
    private SeekBar sb_speed;
    private TextView tv_speed_desc;
    private Button btnChoose;
    private Button startOta;
    private Button btn_connect_action;

    /**
     * Service and characteristic passed to every BleManager.write call for the image; the
     * connected device must expose this pair for the write to go through.
     */
    private String OTA_SERVICE_UUID = "14839ac4-7d7e-415c-9a42-167340cf2339";
    private String OTA_WRITE_UUID = "8b00ace7-eb0b-49b0-bbe9-9aee0a26e1a3";

    /**
     * Matched in onActivityResult to know the result came from the file picker started by
     * btnChoose.
     */
    private static final int REQUEST_CODE_SELECT_OTA_BIN = 1;
    private TextView tv_service, tv_char, precenttv;
    private ProgressBar pb_connecting;
    private BleDevice bleDevice;
    /**
     * The entire image held in memory. null means no usable file, and startOta then refuses to
     * run.
     */
    private byte[] firmwareData;

    /**
     * What code for connection-state messages; obj carries the int state returned by
     * BleManager.getConnectState.
     */
    private static final int MSG_CONNECTION = 0x02;

    private Dialog mDialog;
    private LayoutInflater layoutinflater;

    private Toast toast;
    private String firmwareDataStr;
    private String sspName;
    private String sspMac;
    BluetoothSPP bt;
    private ImageView image_back;
    boolean isConnected = false;


    /**
     * Loop condition of the polling thread started in onCreate; the loop runs only while this is
     * true.
     */
    private boolean isGetStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);

        Intent intent = getIntent();
        sspName = intent.getStringExtra("SSPName");
        sspMac = intent.getStringExtra("SSPMac");
        // ScanActivity8761 passes the device itself; the firmware goes over BLE to this MAC.
        BluetoothDevice device = intent.getParcelableExtra("device");
        // A device extra takes precedence over the SSPName and SSPMac strings when both are
        // present.
        if (device != null) {
            sspName = device.getName();
            sspMac = device.getAddress();
        }
        if (sspMac != null) {
            // Wraps the platform device so the same bleDevice serves connect, write, disconnect
            // and state queries. It stays null when neither extra carried a MAC.
            bleDevice = BleManager.getInstance().convertBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(sspMac));
        }

        initViews();
        initSPP();

        // Each pass reads the BLE state and posts it to mInfoHandler, so the label can follow the
        // link without waiting for gattCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isGetStatus) {
                    int s = BleManager.getInstance().getConnectState(bleDevice);
                    Message message = new Message();
                    message.what = MSG_CONNECTION;
                    message.obj = s;
                    mInfoHandler.sendMessage(message);
                }
            }
        }).start();
        setTitle("OTA");
        // Restores the path saved in onActivityResult, so the last chosen image is loaded again
        // without reopening the picker.
        String filePath = SharedPreferencesHelper.getFile(this);
        if (filePath != null) {
            checkSelectedFile(filePath);
        }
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

        // Shows name(MAC) as resolved in onCreate; either part prints as null if the intent lacked
        // it.
        tv_device_info.setText(sspName + "(" + sspMac + ")");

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
            public void onClick(View v) {
                finish();
            }
        });

        initDialog();
    }

    /**
     * Reads the state synchronously and hands it to the main-thread handler. This lets the worker
     * thread in startOta and the gattCallback events share one path for updating the UI.
     */
    private void getDeviceStatus() {
        int s = BleManager.getInstance().getConnectState(bleDevice);
        Message message = new Message();
        message.what = MSG_CONNECTION;
        message.obj = s;
        mInfoHandler.sendMessage(message);
    }

    /**
     * Maps BluetoothGatt state constants to label text; for example, 2 (STATE_CONNECTED) gives
     * "connected", and any value outside the four states gives "unknown".
     */
    public String getConnectionDesc(int connectState) {
        switch (connectState) {
            case BluetoothGatt.STATE_CONNECTING:
                return "connecting...";
            case BluetoothGatt.STATE_CONNECTED:
                return "connected";
            case BluetoothGatt.STATE_DISCONNECTING:
                return "disconnecting...";
            case BluetoothGatt.STATE_DISCONNECTED:
                return "disconnected";
            default:
                return "unknown";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The BLE link is closed only if it is up; stopService then ends the SPP service and its
        // link.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().disconnect(bleDevice);
        }
        bt.stopService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startOta:
                if (firmwareData == null) {
                    Toast.makeText(OtaActivity8761.this, "select bin !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shown before the worker starts, so the progress text is visible from the first
                // packet.
                mDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getDeviceStatus();
                        // The whole array goes in one call. The callback reports progress as a
                        // current count out of a total count.
                        BleManager.getInstance().write(bleDevice, OTA_SERVICE_UUID, OTA_WRITE_UUID, firmwareData, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                // Multiplying before dividing keeps precision. For example, packet
                                // 3 of 12 gives 300/12 = 25, whereas 3/12*100 would give 0 in
                                // integer math.
                                int pencent = (current * 100) / total;
                                precenttv.setText(" 写入.." + pencent + "%");
                                Log.e("发送数据", "总共：" + total + "包，当前发送第" + current + "包" + pencent + "%");
                                // With integer division this equals 100 only once current reaches
                                // total, so completion handling runs after the last packet.
                                if (pencent == 100) {
                                    if (mDialog.isShowing())
                                        mDialog.dismiss();
                                    toastMsg("完成");
                                    getDeviceStatus();
                                }
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                // On failure the dialog closes and the library's own description
                                // is shown as the message.
                                if (mDialog.isShowing())
                                    mDialog.dismiss();
                                toastMsg(exception.getDescription());
                            }
                        });
                    }
                }).start();
                break;
            case R.id.btn_connect_action:
                // The branch is chosen by the button text, which mInfoHandler sets: the disconnect
                // label when BLE is connected, and the connect label for every other state.
                if (btn_connect_action.getText().equals("连接")) {
                    // Opens both links: SPP through bt, and BLE with gattCallback reporting each
                    // step.
                    bt.connect(sspMac);
                    BleManager.getInstance().connect(bleDevice, gattCallback);
                    Log.e("btss", "连接中");
                } else if (btn_connect_action.getText().equals("断开连接")) {
                    bt.disconnect();
                    BleManager.getInstance().disconnect(bleDevice);
                    // Refreshes the label at once instead of waiting for a callback.
                    getDeviceStatus();
                }
                break;
            case R.id.btnChoose:
                // The picker returns the chosen path, which is handled in onActivityResult.
                new FilePicker().withActivity(this).withRequestCode(REQUEST_CODE_SELECT_OTA_BIN)
                        .start(Environment.getExternalStorageDirectory().getPath());
                break;
            case R.id.tv_service:
                break;
        }
    }

    private void initDialog() {
        layoutinflater = LayoutInflater.from(this);
        // precenttv lives in this dialog layout and is updated by the write callback.
        View v = layoutinflater.inflate(R.layout.loading_process_dialog, null);// 加载布局
        precenttv = v.findViewById(R.id.precenttv);
        mDialog = new Dialog(this, R.style.loadingDialog);
        // Not cancelable, so the back key cannot hide it mid-write; only the write callbacks close
        // it.
        mDialog.setCancelable(false);
        mDialog.setContentView(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without a result, so nothing is read from data.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_SELECT_OTA_BIN:
                // Only the first path of the picker's result list is used.
                String result = data.getStringArrayListExtra(Constant.RESULT_INFO).get(0);
                // Takes the last four characters; for example, "/sdcard/fw.bin" gives ".bin". The
                // comparison is case-sensitive, so ".BIN" is rejected.
                String suffix = result.substring(result.length() - 4);
                if (!(suffix.equals(".bin"))) {
                    Toast.makeText(OtaActivity8761.this, "请选择bin文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                TelinkLog.d(result);
                // Saved so the next onCreate reloads this image automatically.
                SharedPreferencesHelper.saveFile(this, result);
                checkSelectedFile(result);
                break;
        }
    }

    /**
     * Reads the whole file into memory. If opening or reading throws, no image stays loaded (the
     * previous one is dropped), while the label shows the new path.
     */
    private void checkSelectedFile(String filePath) {
        selectFile.setText(new File(filePath).toString());
        firmwareData = null;
        try {
            InputStream stream = new FileInputStream(filePath);
            // available() on a freshly opened FileInputStream gives the bytes left in the file, so
            // the buffer is sized to the whole file.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            this.firmwareData = data;
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the single toast created in initViews, so a new message replaces the current text
     * instead of queuing another toast.
     */
    private void toastMsg(CharSequence msg) {
        if (toast != null) {
            toast.setView(toast.getView());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If Bluetooth is off it is only enabled here. The SPP service is set up and started once,
        // on a start where the adapter is already on and the service is not yet available.
        if (!bt.isBluetoothEnabled()) {
            bt.enable();
        } else {
            if (!bt.isServiceAvailable()) {
                bt.setupService();
                bt.startService(BluetoothState.DEVICE_OTHER);
            }
        }
    }

    /**
     * Creates the SPP helper; its listeners here only log state changes and toast on disconnect or
     * connection failure.
     */
    private void initSPP() {
        bt = new BluetoothSPP(this);

        if (!bt.isBluetoothAvailable()) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_SHORT).show();
        }
        //当蓝牙状态有变化的话，用来通知显示
        bt.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
            public void onServiceStateChanged(int state) {
                if (state == BluetoothState.STATE_CONNECTED) {
                    Log.e("main1", "success");
                } else if (state == BluetoothState.STATE_CONNECTING) {
                    Log.e("main1", "33333");
                } else if (state == BluetoothState.STATE_LISTEN) {
                    Log.e("main1", "22222");
                } else if (state == BluetoothState.STATE_NONE) {
                    Log.e("main1", "11111");
                }
            }
        });
        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
            }

            public void onDeviceDisconnected() {
                Toast.makeText(OtaActivity8761.this, getString(R.string.active_disconnected), Toast.LENGTH_LONG).show();
            }

            public void onDeviceConnectionFailed() {
                Toast.makeText(OtaActivity8761.this, getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
            }
        });

        bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {
            }
        });

        bt.setOnWriteResultListener(new BluetoothSPP.OnWriteResultListener() {
            @Override
            public void onWriteSuccess(byte[] datas) {
            }
        });
    }


    private Handler handler = new Handler();

    /** The BLE link that carries the firmware; each event refreshes the connection label. */
    private final BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            getDeviceStatus();
        }

        @Override
        public void onConnectFail(BleDevice device, BleException exception) {
            getDeviceStatus();
        }

        @Override
        public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
            getDeviceStatus();
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            getDeviceStatus();
        }
    };

    /**
     * Created on the main thread, so every connection-label update funnels through here even when
     * posted from worker threads.
     */
    private Handler mInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTION:
                    // Unboxes the Integer put into obj by getDeviceStatus or the polling thread.
                    int connectionState = (int) msg.obj;
                    // 2 = connected
                    if (connectionState == BluetoothGatt.STATE_CONNECTED) {
                        btn_connect_action.setText("断开连接");
                    } else {
                        btn_connect_action.setText("连接");
                    }
                    tv_connection.setText(getConnectionDesc(connectionState));
                    break;
            }
        }
    };
}
