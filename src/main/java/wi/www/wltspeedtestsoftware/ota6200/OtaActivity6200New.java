/*
 * Runs a firmware upgrade over Bluetooth LE for the one device passed in the launching intent. On
 * creation it connects through FastBle and asks for an MTU of 260. Only when that change succeeds
 * does it subscribe to the notify characteristic. A runnable on the main-looper handler polls the
 * connection state every second and mirrors it into the status text and the connect button. A
 * chosen .bin file is held as a lowercase hex string and cut into slices of 490 characters.
 * Starting the upgrade sends the first framed packet, and each matching acknowledgement from the
 * device sends the next one, until the device confirms the last packet number or an error closes
 * the progress dialog.
 */
package wi.www.wltspeedtestsoftware.ota6200;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

public class OtaActivity6200New extends Activity implements View.OnClickListener{

    private TextView selectFile, tv_info,tv_progress,tv_connection,tv_device_info,tv_fw_info;
    private TextView tv_speed_desc,tv_service,tv_char;
    private TextView tvUuidEd;
    private Button startOta, btn_connect_action,btnChoose;
    private ImageView image_back;
    /**
     * Passed to the file picker and checked again in onActivityResult to recognise its result.
     */
    private static final int REQUEST_CODE_SELECT_OTA_BIN = 1;
    private byte[] firmwareData;
    private Dialog mDialog;
    private FileInputStream inputStream;
    private int fileLength, fileLengthFlag,writeProgress,intNowPackage;
    private String firmwareDataStr;
    private LayoutInflater layoutinflater;
    private Toast toast;
    private SeekBar sb_speed;
    private ProgressBar pb_connecting;
    /**
     * Each UUID is a 16-bit id placed into the Bluetooth base UUID. The UUID dialog can replace
     * the service and write UUIDs, but the notify UUID stays fixed.
     */
    private String OTA_SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    private String OTA_WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    private String OTA_NOTIFY_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    boolean isConnected = false;
    private static final int MSG_CONNECTION = 2;
    private boolean isGetStatus = true, FailFlag = false;
    private BleDevice bleDevice;
    private BluetoothDevice device;
    boolean SendSuccess = false;
    long checksum = 0;
    /**
     * An ATT payload is MTU minus 3, which is 257 bytes here. A full packet is 2 + 1 + 2 + 2 + 2 +
     * 245 + 2 = 256 bytes, so it fits.
     */
    private int mtu = 260;
    /** MTU requests that failed on this connection; the request is repeated twice at most. */
    private int mtuFailures;
    /**
     * The whole firmware file as lowercase hex, two characters per byte. It is "" until a file
     * loads, and onClick uses that to refuse a start.
     */
    private String strfileDatas = "";
    /**
     * Fields of the packet in flight. The total count and packet number are four lowercase hex
     * digits. The rest are the data slice, its length field, the checksum and the final uppercase
     * frame.
     */
    private String strAllPackages,strNowPackage,strValidData,strValidDataLength,strCs,strAllSendData;
    /**
     * Index in strfileDatas, counted in hex characters, where the slice last sent begins.
     */
    private int offset =0 ;
    /**
     * 490 hex characters are 245 bytes. loadFile and a start reset it to 490, and the
     * acknowledgement handler shrinks it for the last slice.
     */
    private int validLen = 490;//每包490个十六进制字符的数据
    private TextView precenttv;//用于显示升级进度的控件
    /**
     * Header and type of outgoing frames. Acknowledgements from the device use type 7d instead of
     * 7B.
     */
    private String strHead="55AA",strType="7B";

    /**
     * The handler is bound to the main looper, so status messages posted by getDeviceStatuRunable
     * may update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mInfoHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTION:
                    int status = (int) msg.obj;
                    // The button label doubles as connection state, because onClick reads this
                    // exact text to choose between connecting and disconnecting.
                    btn_connect_action.setText(status == BluetoothProfile.STATE_CONNECTED ? "断开连接" : "连接");
                    tv_connection.setText(getConnectionDesc((int) msg.obj));
                    // Only the disconnected state closes a running progress dialog.
                    if (status == BluetoothProfile.STATE_DISCONNECTED && mDialog!=null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
            }
        }
    };
    private String pathFile = "";//OTA升级文件的路径
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        Intent intent = getIntent();
        // device must be read here, before initViews, which shows its name and address, and before
        // it is converted into a FastBle BleDevice.
        device = intent.getParcelableExtra("device");
        initViews();
        bleDevice = BleManager.getInstance().convertBleDevice(device);
        connectDevice();
        // Starts the status poll at once. It reschedules itself and only stops when onDestroy
        // removes it.
        mInfoHandler.post(getDeviceStatuRunable);
        setTitle("OTA");
    }

    /**
     * Control continues in a chain: onConnectSuccess, then setMtu, then onMtuChanged, then
     * openNotify. No acknowledgement can arrive before the MTU change succeeds.
     */
    private void connectDevice(){
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                tv_connection.setText("连接中...");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                tv_connection.setText("连接失败");
                // Retries immediately, with no delay or limit, until a connection succeeds or the
                // screen closes.
                if (!isDestroyed()) connectDevice();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                //连接成功后设置MTU
                mtuFailures = 0;
                setMtu(bleDevice, mtu);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Sets the text only. The status poll rewrites the same label within a second
                // anyway.
                tv_connection.setText("已断开");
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
        tv_connection.setText("连接中...");
        tv_device_info = findViewById(R.id.tv_device_info);
        tv_fw_info = findViewById(R.id.tv_fw_info);
        // A null or empty device name is shown as Unknown.
        String deviceName = device.getName() == null || device.getName().equals("")?"Unknown":device.getName();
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
        tvUuidEd = findViewById(R.id.tv_edUuid);
        tvUuidEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a dialog for 16-bit service and write ids. The new values apply to the
                // next write, not to a subscription already open.
                AlertDialog.Builder builder = new AlertDialog.Builder(OtaActivity6200New.this);
                View dialogView = LayoutInflater.from(OtaActivity6200New.this).inflate(R.layout.input_uuid_layout, null);//自定义一个布局
                EditText edServiceUuid = dialogView.findViewById(R.id.ed_service_uuid);
                EditText edWriteUuid = dialogView.findViewById(R.id.ed_write_uuid);

                builder.setView(dialogView);
                AlertDialog dialog = builder.create();

                dialogView.findViewById(R.id.btn_uuid_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String serviceUuid = edServiceUuid.getText().toString();
                        String writeUuid = edWriteUuid.getText().toString();
                        if (serviceUuid.equals("") || writeUuid.equals("")){
                            Toast.makeText(OtaActivity6200New.this,"输入正确内容",Toast.LENGTH_SHORT).show();
                        }else {
                            // An entry of ff01, for example, becomes
                            // 0000ff01-0000-1000-8000-00805f9b34fb.
                            OTA_SERVICE_UUID = "0000"+serviceUuid+"-0000-1000-8000-00805f9b34fb";
                            OTA_WRITE_UUID = "0000"+writeUuid+"-0000-1000-8000-00805f9b34fb";
                            Toast.makeText(OtaActivity6200New.this,"UUID设置成功",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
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
        //文件路径如果存在
        String filePath = (String) SPUtil.get(this,"filePath","");
        // Reloads the file last chosen in onActivityResult, so a start works without picking the
        // file again.
        if (!TextUtils.isEmpty(filePath)){
            loadFile(filePath);
        }
    }

    /**
     * 设置MTU，失败时重试
     */
    private void setMtu(BleDevice bleDevice, int mtu) {
        // Every retry reuses the same mtu value. After the third failure no further request is
        // made and openNotify is never reached.
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                // Retries twice at most: a device that refuses the MTU would be asked forever.
                if (mtuFailures++ < 2) setMtu(bleDevice, mtu);
            }

            @Override
            public void onMtuChanged(int mtu) {
                // The link is up now: open the acknowledgement notifications.
                openNotify();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the self-rescheduling poll before all devices are disconnected.
        mInfoHandler.removeCallbacks(getDeviceStatuRunable);
        BleManager.getInstance().disconnectAllDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openNotify() {
        // All upgrade progress is driven from onCharacteristicChanged. Success or failure of the
        // subscription itself is not acted on.
        BleManager.getInstance().notify(bleDevice, OTA_SERVICE_UUID, OTA_NOTIFY_UUID, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(final BleException exception) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onCharacteristicChanged(byte[] data) {
                String strStateData = bytesToHexString(data);
                // Lower-case hex, as are the constants and strNowPackage/strAllPackages it is compared with.
                Log.d("接收的数据", strStateData);
                // An acknowledgement is 9 bytes, or 18 hex characters. It holds 55aa, type 7d, a
                // two-byte packet number, a two-byte status (6f6b success, 6e6f failure) and a
                // two-byte checksum. Frames of any other length are ignored.
                if (strStateData.length()==18) {
                    // The checksum covers characters 4 to 14, the type, number and status. For 7d
                    // 0001 6f6b the sum is 125+0+1+111+107 = 344, and 344 % 256 = 88, so the frame
                    // must end in 0058.
                    if (strStateData.substring(0,6).equals("55aa7d") && strStateData.substring(14,18).equals(makeChecksum(strStateData.substring(4,14)))){//数据校验成功
                        //确认的是最后一包，升级完成 (a failure status on it is handled below)
                        if (strStateData.substring(6,10).equals(strAllPackages) && strStateData.substring(10,14).equals("6f6b")){
                            // Checked before the packet-number match, because on the last packet
                            // strNowPackage equals strAllPackages too.
                            if (mDialog.isShowing()){mDialog.dismiss();}
                            Toast.makeText(OtaActivity6200New.this,"写入完成",Toast.LENGTH_SHORT).show();
                            OtaActivity6200New.this.finish();
                        }else if (strStateData.substring(6,10).equals(strNowPackage)){//判断累加包数的数据头是否正确
                            if (strStateData.substring(10,14).equals("6f6b")) { //判断状态码是否成功,2个字节，4个字符
                                // Progress is computed from offset before it advances, so it is
                                // the share of data before the slice just confirmed. With 2000
                                // characters, the ack for packet 3 gives 980*100/2000 = 49%. The
                                // long cast keeps offset*100 from overflowing an int.
                                writeProgress = (int) ((long) offset * 100 / strfileDatas.length());
                                precenttv.setText("写入.."+writeProgress+"%");
                                //将升级文件分包 将下一包的数据赋值给当前要升级的这包数据
                                // Offset is the start of the slice last sent; adding validLen
                                // moves it to the slice that follows.
                                offset = offset + validLen;
                                //剩余数据不足一包时缩短包长
                                if((strfileDatas.length()-offset)<(validLen)){
                                    validLen = strfileDatas.length() - offset;
                                }
                                // For a 2000-character file, the slice after packet 4 runs from
                                // 1960 to 2000 with validLen 40.
                                strValidData = strfileDatas.substring(offset, validLen + offset);
                                //发送下一包数据的累加包id头
                                intNowPackage++;
                                // Packet numbers are padded to four hex digits: 12 becomes "c",
                                // then "000c".
                                strNowPackage = Integer.toHexString(intNowPackage);
                                if (strNowPackage.length() == 1){
                                    strNowPackage = "000"+strNowPackage;
                                }else if (strNowPackage.length() == 2){
                                    strNowPackage = "00"+strNowPackage;
                                }else if (strNowPackage.length() == 3){
                                    strNowPackage = "0"+strNowPackage;
                                }
                                //发送下一包数据的长度
                                strValidDataLength = Integer.toHexString(strValidData.length());
                                if (strValidDataLength.length() == 1){
                                    strValidDataLength = "000"+strValidDataLength;
                                }else if (strValidDataLength.length() == 2){
                                    strValidDataLength = "00"+strValidDataLength;
                                }else if (strValidDataLength.length() == 3){
                                    strValidDataLength = "0"+strValidDataLength;
                                }
                                // The checksum covers type, count, number, length and data but not
                                // the 55AA header. The frame is then upper-cased and turned into
                                // bytes.
                                String strCC = strType+strAllPackages+strNowPackage+strValidDataLength+strValidData;
                                strCs = makeChecksum(strCC);
                                strAllSendData = (strHead + strCC + strCs).toUpperCase();
                                //发送OTA升级数据
                                BleManager.getInstance().write(
                                        bleDevice,
                                        OTA_SERVICE_UUID,
                                        OTA_WRITE_UUID,
                                        HexUtil.hexStringToBytes(strAllSendData),
                                        false,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                Log.d("已发送数据", HexUtil.formatHexString(justWrite));
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                // A failed write ends the run. Nothing is resent, so
                                                // the user must start again from the first packet.
                                                if ((mDialog!=null && mDialog.isShowing()))mDialog.dismiss();
                                                Toast.makeText(OtaActivity6200New.this,"数据发送失败，请重新尝试",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }else if (strStateData.substring(10,14).equals("6e6f")){//判断状态码是否失败
                                if ((mDialog!=null && mDialog.isShowing()))mDialog.dismiss();
                                Toast.makeText(OtaActivity6200New.this,"状态码失败，请重试",Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            if ((mDialog!=null && mDialog.isShowing()))mDialog.dismiss();
                            Toast.makeText(OtaActivity6200New.this,"累加包数不正确，请重试",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        if ((mDialog!=null && mDialog.isShowing()))mDialog.dismiss();
                        Toast.makeText(OtaActivity6200New.this,"数据校验失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startOta://点击开始
                // Compares with the exact text that getConnectionDesc and onDisConnected write for
                // a lost link.
                if (tv_connection.getText().equals("已断开")){
                    toastMsg("设备未连接！");
                }else if (strfileDatas.equals("")){
                    toastMsg("请选择文件!");
                }else {
                    // Every start (also a retry after a failed one) begins at the first slice; the
                    // acknowledgement handler advances offset after each confirmed packet.
                    offset = 0;
                    validLen = 490;
                    // A file shorter than one packet goes out whole as the only packet.
                    strValidData = strfileDatas.substring(offset,Math.min(validLen, strfileDatas.length()));
                    // Packet numbers start at 1, so the last one equals the total count in
                    // strAllPackages.
                    intNowPackage = 1;
                    strNowPackage = Integer.toHexString(intNowPackage);
                    if (strNowPackage.length() == 1){
                        strNowPackage = "000"+strNowPackage;
                    }else if (strNowPackage.length() == 2){
                        strNowPackage = "00"+strNowPackage;
                    }else if (strNowPackage.length() == 3){
                        strNowPackage = "0"+strNowPackage;
                    }
                    //本包数据的长度
                    strValidDataLength = Integer.toHexString(strValidData.length());
                    if (strValidDataLength.length() == 1){
                        strValidDataLength = "000"+strValidDataLength;
                    }else if (strValidDataLength.length() == 2){
                        strValidDataLength = "00"+strValidDataLength;
                    }else if (strValidDataLength.length() == 3){
                        strValidDataLength = "0"+strValidDataLength;
                    }
                    // For a 2000-character file the first frame is 55AA 7B 0005 0001 01EA, then
                    // 490 data characters and the checksum.
                    String strCC = strType+strAllPackages+strNowPackage+strValidDataLength+strValidData;
                    strCs = makeChecksum(strCC);
                    strAllSendData = (strHead + strCC + strCs).toUpperCase();
                    //发送OTA升级数据
                    BleManager.getInstance().write(
                            bleDevice,
                            OTA_SERVICE_UUID,
                            OTA_WRITE_UUID,
                            HexUtil.hexStringToBytes(strAllSendData),
                            false,
                            new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.d("已发送数据", HexUtil.formatHexString(justWrite));
                                    // The progress dialog, with its five-second timeout, opens
                                    // only after the first write succeeds. The acknowledgement
                                    // handler then updates its text.
                                    showDialog();//打开显示升级进度的弹窗
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {

                                    if ((mDialog!=null && mDialog.isShowing()))mDialog.dismiss();
                                    Toast.makeText(OtaActivity6200New.this,"数据发送失败，请重新尝试",Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                break;
            case R.id.btn_connect_action:
                // The label set from the polled state decides the action. Any other text does
                // nothing.
                if (btn_connect_action.getText().equals("连接")){
                    connectDevice();
                }else if(btn_connect_action.getText().equals("断开连接")){
                    BleManager.getInstance().disconnect(bleDevice);
                }
                break;
            case R.id.btnChoose:
                // The picker opens at the external storage root and returns its choice to
                // onActivityResult under this request code.
                new FilePicker().withActivity(this).withRequestCode(REQUEST_CODE_SELECT_OTA_BIN)
                        .start(Environment.getExternalStorageDirectory().getPath());
                break;
        }
    }

    /**
     * 显示固件升级进度
     */
    private void showDialog() {
        layoutinflater = LayoutInflater.from(OtaActivity6200New.this);
        View customView = layoutinflater.inflate(R.layout.loading_process_dialog, null);//自定义一个布局
        precenttv = customView.findViewById(R.id.precenttv);
        precenttv.setText("写入..0%");
        // The dialog cannot be cancelled by the user. It only closes on completion, an error, a
        // disconnect or the timeout.
        mDialog = new Dialog(OtaActivity6200New.this,R.style.loadingDialog);
        mDialog.setCancelable(false);
        mDialog.setContentView(customView);
        mDialog.show();

        // The check runs once. Since the first acknowledgement reports offset 0, the text still
        // reads 写入..0% until a later acknowledgement changes it.
        final Handler mHandler = new Handler();
        final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {//五秒后进度仍为0%则判定超时
                if (precenttv.getText().equals("写入..0%")){
                    mDialog.dismiss();
                    Toast.makeText(OtaActivity6200New.this,"超时，请重试",Toast.LENGTH_SHORT).show();
                }
            }
        };
        mHandler.postDelayed(mRunnable, 5000);//五秒后执行一次runnable.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_OTA_BIN) {
            // Only the first selected path is used.
            String rPath = data.getStringArrayListExtra(Constant.RESULT_INFO).get(0);
            // The suffix test is case-sensitive, so a name ending in .BIN is refused.
            String str = rPath.substring(rPath.length() - 4);
            //认别选择到的文件是否为bin文件
            if (!str.equals(".bin")) {
                Toast.makeText(this,"请选择bin文件",Toast.LENGTH_SHORT).show();
            }else {
                pathFile = rPath;
                // Stores the path so initViews can reload it on the next launch.
                SPUtil.put(this,"filePath",rPath);
                loadFile(rPath);
            }

        }
    }

    private void loadFile(String rPath) {
        selectFile.setText(rPath);
        //读取升级文件数据
        File file = new File(rPath);
        byte[] bytes = fileToByteArray(file);
        // Doubles the length: a 1000-byte file gives 2000 hex characters.
        strfileDatas = bytesToHexString(bytes);
        // A missing, unreadable or empty file loads nothing, so a start asks for a file.
        if (strfileDatas == null) strfileDatas = "";
        //计算升级包数 (a last partial packet counts too; an earlier upload may have shortened validLen)
        validLen = 490;
        // Ceiling division. 2000 characters give (2000+489)/490 = 5 packets, four of 490 and one
        // of 40. An empty file gives 0.
        int packageCount = (strfileDatas.length() + validLen - 1) / validLen;
        strAllPackages = Integer.toHexString(packageCount);
        //不足4位前面补0操作
        if (strAllPackages.length() == 1){
            strAllPackages = "000"+strAllPackages;
        }else if (strAllPackages.length() == 2){
            strAllPackages = "00"+strAllPackages;
        }else if (strAllPackages.length() == 3){
            strAllPackages = "0"+strAllPackages;
        }
    }

    /**
     * 通过获取文件路径 将文件转化成字节数组输出
     */
    private byte[] fileToByteArray(File filePath){
        // Stays null if opening or reading throws, and bytesToHexString turns null into null.
        byte[] result = null;
        try {
            FileInputStream is = new FileInputStream(filePath);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((len=is.read(b))!=-1){
                bs.write(b, 0, len);
            }
            result = bs.toByteArray();
            is.close();
            bs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 将byte[]转换成十六进制String，数组为空时返回null
     *
     * @param bytes 需要转换的byte数组
     */
    private String bytesToHexString(byte[] bytes) {
        String result = null;
        // Null or empty input returns null, not "".
        if (bytes != null && bytes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns a signed byte such as -1 into 255, giving "ff" rather than a
                // negative hex value.
                int _byte = bytes[i] & 0xff;
                String hex = Integer.toHexString(_byte);
                // Single-digit values get a leading zero, so 10 becomes "0a" and every byte takes
                // two characters.
                if (hex.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hex);
            }

            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * 计算校验和：各字节之和对256取余，补足4位
     */
    private String makeChecksum(String sourseData) {
        // Empty or null input returns "", so no four-digit checksum is produced.
        if (sourseData == null || sourseData.equals("")) {
            return "";
        }
        int total = 0;
        int len = sourseData.length();
        int num = 0;
        while (num < len) {
            // Reads two hex characters, one byte, per step and advances num by 2.
            String _substring = sourseData.substring(num, num += 2);
            int i = Integer.parseInt(_substring,16);
            total += i;
        }
        // Only the low byte of the sum is kept, padded to four digits. A sum of 344 gives 88,
        // "58", then "0058".
        String hex = Integer.toHexString(total % 256);
        int strlength = hex.length();
        //不足4位前面补0操作
        if (strlength == 1){
            hex = "000"+hex;
        }else if (strlength == 2){
            hex = "00"+hex;
        }else if (strlength == 3){
            hex = "0"+hex;
        }
        return hex;
    }

    /**
     * 更新toast消息
     */
    private void toastMsg(CharSequence msg) {
        // Reuses the single Toast made in initViews and only changes its text, so a new message
        // replaces the old one on screen.
        if (toast != null) {
            toast.setView(toast.getView());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.show();
        }
    }

    /**
     * Reads the FastBle connection state, hands it to mInfoHandler as MSG_CONNECTION and reposts
     * itself one second later.
     */
    Runnable getDeviceStatuRunable = new Runnable() {
        @Override
        public void run() {

            int status = BleManager.getInstance().getConnectState(bleDevice);
            Message message = new Message();
            message.what = MSG_CONNECTION;
            message.obj = status;
            mInfoHandler.sendMessage(message);
            mInfoHandler.postDelayed(getDeviceStatuRunable, 1000);
        }
    };

    /**
     * The labels returned here are the same strings that onClick compares against, so they must
     * stay identical.
     */
    public String getConnectionDesc(int status) {
        String desc = "未知状态";
        switch (status) {
            case BluetoothProfile.STATE_DISCONNECTED:
                desc = "已断开";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                desc = "连接中...";
                break;
            case BluetoothProfile.STATE_CONNECTED:
                desc = "已连接";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                desc = "断开中...";
                break;
            default:
                break;
        }
        return desc;
    }
}
