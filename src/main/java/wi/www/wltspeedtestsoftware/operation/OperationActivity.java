/*
 * Shows the BLE device passed in the intent and lists its writable and notifiable characteristics
 * as rows. Tapping a row makes it the channel used for sending or receiving. After views are
 * bound, showData reads the device and fills the list 200 ms later from BleManager's service list.
 * A Write tap stores the service and characteristic in BleInteractiveFragment's static fields,
 * looked up on BluetoothFragment.blegatt. A Notify tap enables notifications through BleManager;
 * on success it stores notifyCharacteristic and forwards each incoming packet to
 * BleCharacteristicsExpandableAdapter. Those static fields and blegatt are shared with other
 * screens, and getView reads them back to decide which rows show a checked box.
 */
package wi.www.wltspeedtestsoftware.operation;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import wi.www.wltspeedtestsoftware.Bean.Aisle;
import wi.www.wltspeedtestsoftware.BleCharacteristicsExpandableAdapter;
import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ui.ble.BleInteractiveFragment;

public class OperationActivity extends AppCompatActivity {

    /**
     * Intent extra key under which callers pass the BleDevice; RssiChartActivity reads the same
     * key.
     */
    public static final String KEY_DATA = "key_data";

    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_mac)
    TextView txtMac;
    @BindView(R.id.list_service)
    ListView listService;
    @BindView(R.id.change_aisle)
    ImageView changeAisle;

    private BleDevice bleDevice;
    private ResultAdapter mResultAdapter;
    /**
     * Created with the activity on the main thread, so the delayed list fill in showData runs on
     * the main thread and may touch the adapter and views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
        ButterKnife.bind(this);

        mResultAdapter = new ResultAdapter(this);
        listService.setAdapter(mResultAdapter);
        // initView installs the click listener before showData schedules the list fill.
        initView();
        showData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.change_aisle)
    public void onViewClicked(View view) {
        // Only the change_aisle button is bound, so this tap always closes the screen.
        switch (view.getId()) {
            case R.id.change_aisle:
                finish();
        }
    }

    private void initView() {
        // This adapter replaces the one set in onCreate; showData, the click handler and getView
        // all reach it through mResultAdapter.
        mResultAdapter = new ResultAdapter(this);
        listService.setAdapter(mResultAdapter);
        listService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row names come only from addResult in showData, so a tap is either "Write" or
                // "Notify"; any other name would leave the tap without effect.
                final String name = mResultAdapter.getName(position);
                if (name.equals("Write")) {
                    // Every row loses its mark and only the tapped one is marked; on the redraw,
                    // getView marks again any row matching the current write or notify
                    // characteristic.
                    for (int i = 0; i < mResultAdapter.getCount(); i++) {
                        mResultAdapter.aisle.get(i).setCheck_box(R.drawable.checkbox_unchecked);
                    }
                    mResultAdapter.aisle.get(position).setCheck_box(R.drawable.checkbox_choose);
                    mResultAdapter.notifyDataSetChanged();
                    // Both static flags are set on BleInteractiveFragment before its write service
                    // and characteristic are replaced.
                    BleInteractiveFragment.writeFlag = true;
                    BleInteractiveFragment.writeNORESPONEFlag = true;
                    // The row's characteristic becomes the one the terminals write to.
                    Aisle row = mResultAdapter.aisle.get(position);
                    // The UUID strings are resolved against the GATT held by BluetoothFragment,
                    // not against bleDevice, so both must refer to the same connection.
                    BleInteractiveFragment.writeService = BluetoothFragment.blegatt.getService(UUID.fromString(row.getAisle_service()));
                    BleInteractiveFragment.writeCharacteristic = BleInteractiveFragment.writeService.getCharacteristic(UUID.fromString(row.getAisle_uuid()));
                    Toast.makeText(OperationActivity.this, "通道更改成功！", Toast.LENGTH_SHORT).show();
                } else if (name.equals("Notify")) {
                    for (int i = 0; i < mResultAdapter.getCount(); i++) {
                        mResultAdapter.aisle.get(i).setCheck_box(R.drawable.checkbox_unchecked);
                    }
                    mResultAdapter.aisle.get(position).setCheck_box(R.drawable.checkbox_choose);
                    mResultAdapter.notifyDataSetChanged();
                    // Set at tap time, before BleManager reports whether enabling notify
                    // succeeded.
                    BleInteractiveFragment.notifyFlag = true;
                    // The row's characteristic becomes the terminal's receive channel.
                    final Aisle row = mResultAdapter.aisle.get(position);
                    // BleManager enables notification on the row's service and characteristic; its
                    // three callbacks report the result and each later packet.
                    BleManager.getInstance().notify(bleDevice, row.getAisle_service(), row.getAisle_uuid(), new BleNotifyCallback() {
                        @Override
                        public void onNotifySuccess() {
                            // notifyCharacteristic changes only on success, so a failed enable
                            // keeps the previous receive channel.
                            BleInteractiveFragment.notifyCharacteristic = BluetoothFragment.blegatt
                                    .getService(UUID.fromString(row.getAisle_service())).getCharacteristic(UUID.fromString(row.getAisle_uuid()));
                            // The old receive channel loses its mark: only this row and the write
                            // channel (marked again on each redraw) stay checked.
                            for (int i = 0; i < mResultAdapter.getCount(); i++) {
                                mResultAdapter.aisle.get(i).setCheck_box(R.drawable.checkbox_unchecked);
                            }
                            row.setCheck_box(R.drawable.checkbox_choose);
                            mResultAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            // A failure only shows a message; the static fields keep their earlier
                            // values.
                            Toast.makeText(getApplicationContext(), "notify 开启失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Each packet is forwarded with the characteristic UUID string as its
                            // key.
                            BleCharacteristicsExpandableAdapter.postNotification(row.getAisle_uuid(), data);
                        }
                    });
                    // Shown at once, before the notify result arrives; a later failure adds its
                    // own message.
                    Toast.makeText(OperationActivity.this, "通道更改成功！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showData() {
        // Without the extra the screen closes and returns before the delayed fill is scheduled.
        bleDevice = getIntent().getParcelableExtra(KEY_DATA);
        if (bleDevice == null) {
            finish();
            return;
        }
        String name = bleDevice.getName();
        String mac = bleDevice.getMac();
        txtName.setText(name);
        txtMac.setText(mac);
        // Runs once, 200 ms after showData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps a repeated fill from adding the same rows twice.
                mResultAdapter.clear();
                // Lists the device passed in the intent; nothing while it is not connected.
                List<BluetoothGattService> serviceList = BleManager.getInstance().getBluetoothGattServices(bleDevice);
                for (BluetoothGattService service : serviceList) {
                    List<BluetoothGattCharacteristic> characteristicList = BleManager.getInstance().getBluetoothGattCharacteristics(service);
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        // A characteristic adds one row per matching property bit. For example,
                        // properties 0x1C (write-no-response 0x04, write 0x08 and notify 0x10) add
                        // two Write rows and one Notify row, all with the same UUIDs.
                        int charaProp = characteristic.getProperties();
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            mResultAdapter.addResult(
                                    service.getUuid().toString(),
                                    characteristic.getUuid().toString(),
                                    "Write");

                        }
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                            mResultAdapter.addResult(
                                    service.getUuid().toString(),
                                    characteristic.getUuid().toString(),
                                    "Write");

                        }
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            mResultAdapter.addResult(
                                    service.getUuid().toString(),
                                    characteristic.getUuid().toString(),
                                    "Notify");

                        }
                    }
                }
                // One redraw after all rows are added.
                mResultAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    /**
     * Keeps the list rows as Aisle objects. The click handler reads and changes aisle directly,
     * and getView rewrites the check marks on each redraw.
     */
    private class ResultAdapter extends BaseAdapter {
        private Context context;
        public List<Aisle> aisle = new ArrayList<>();
        private int write;
        private int notify;

        ResultAdapter(Context context) {
            this.context = context;
        }

        /**
         * Appends without checking for an existing row, so duplicates are kept; the order of calls
         * is the row order.
         */
        void addResult(String aisle_service, String aisle_uuid, String aisle_name) {
            aisle.add(new Aisle(aisle_service, aisle_uuid, aisle_name));
        }

        void clear() {
            aisle.clear();
        }

        /**
         * Throws IndexOutOfBoundsException if position is not below getCount().
         */
        public String getName(int position) {
            return aisle.get(position).getAisle_name();
        }

        public int getCheck(int position) {
            return aisle.get(position).getCheck_box();
        }

        @Override
        public int getCount() {
            return aisle.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read through aisle, getName or getCheck instead of this method.
            return null;
        }


        @Override
        public long getItemId(int position) {
            // The row id is its position, so ids change whenever the list is refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view carries its ViewHolder as its tag; a new view is inflated and its
            // child views are looked up once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.adapter_service, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.txt_title = convertView.findViewById(R.id.txt_title);
                holder.aisle_uuid = convertView.findViewById(R.id.aisle_uuid);
                holder.aisle_service = convertView.findViewById(R.id.aisle_service);
                holder.aisle_name = convertView.findViewById(R.id.aisle_name);
                holder.check_box = convertView.findViewById(R.id.check_box);
                holder.img_next = convertView.findViewById(R.id.img_next);
            }
            // The title uses the zero-based position, so the first row reads "通道：(0)".
            holder.txt_title.setText("通道：(" + position + ")");
            holder.aisle_service.setText(aisle.get(position).getAisle_service());
            holder.aisle_uuid.setText(aisle.get(position).getAisle_uuid());
            holder.aisle_name.setText(aisle.get(position).getAisle_name());
            // On each redraw every row is checked against the current write and notify
            // characteristics, matching by characteristic UUID only. The two Write rows that one
            // characteristic with both write bits produces are therefore both marked. The box then
            // takes this row's mark after those updates.
            for (int i = 0; i < mResultAdapter.getCount(); i++) {
                if (BleInteractiveFragment.writeCharacteristic != null && BleInteractiveFragment.writeCharacteristic.getUuid().toString().equals(aisle.get(i).getAisle_uuid())) {
                    mResultAdapter.aisle.get(i).setCheck_box(R.drawable.checkbox_choose);
                }
                if (BleInteractiveFragment.notifyCharacteristic != null && BleInteractiveFragment.notifyCharacteristic.getUuid().toString().equals(aisle.get(i).getAisle_uuid())) {
                    mResultAdapter.aisle.get(i).setCheck_box(R.drawable.checkbox_choose);
                }
                holder.check_box.setBackgroundResource(aisle.get(position).getCheck_box());
            }
            return convertView;
        }

        /**
         * Holds the child views looked up when a row view is inflated, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            TextView aisle_name;
            TextView aisle_service;
            TextView aisle_uuid;
            TextView txt_title;
            ImageView check_box, img_next;

        }
    }
}
