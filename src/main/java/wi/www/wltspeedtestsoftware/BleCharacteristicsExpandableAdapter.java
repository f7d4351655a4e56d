/*
 * Shows the connected device's GATT services as list groups and their characteristics as child
 * rows. Each row has read, write-select, notify and indicate buttons that call the FastBle
 * BleManager. A successful state change updates the flags in the DataEntity list and is reported
 * to the CheckBoxListener. Results are also posted as android.os.Message objects on the default
 * EventBus, told apart by their what code. The notify and write UUIDs last chosen are saved in
 * SPUtil under the device MAC, and the first matching row drawn by a new adapter replays that
 * click.
 */
package wi.www.wltspeedtestsoftware;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import wi.www.wltspeedtestsoftware.Bean.DataEntity;
import wi.www.wltspeedtestsoftware.ftms.util.ToastUtil;
import wi.www.wltspeedtestsoftware.tools.BleUtil;
import wi.www.wltspeedtestsoftware.tools.SPUtil;
import wi.www.wltspeedtestsoftware.ui.ble.BleInteractiveFragment;

/**
 * 两层可扩展的ListView适配器
 *
 */
public class BleCharacteristicsExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DataEntity> dataEntity;
    private LayoutInflater inflater;
    private CheckBoxListener checkBoxListener;
    /**
     * One-shot guards, set true only in the constructor, so the saved notify and write selections
     * are replayed by a simulated click at most once per adapter instance; reFreshData does not
     * reset them.
     */
    private boolean isfirst_notify, isfirst_write;

    public BleCharacteristicsExpandableAdapter(Context context, List<DataEntity> dataEntity) {
        this.context = context;
        this.dataEntity = dataEntity;
        inflater = LayoutInflater.from(context);
        isfirst_notify = true;
        isfirst_write = true;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the list never calls the other accessors, which index
        // dataEntity without a null check.
        return dataEntity == null ? 0 : dataEntity.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the DataEntity child list, but getChildView picks the
        // characteristic from service.getCharacteristics() at the same childPosition, so both
        // lists must match in length and order.
        return dataEntity.get(groupPosition).getChildrenDataList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataEntity.get(groupPosition).getService();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataEntity.get(groupPosition).getChildrenDataList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        // A fresh view is inflated on every call and convertView is ignored, so the holder set as
        // tag is never read back; inflating with a null parent drops the root's layout params.
        view = inflater.inflate(R.layout.service_characteristic, null);
        ParentHolder holder = new ParentHolder();
        holder.ivLogo = view.findViewById(R.id.iv_logo);
        holder.tvTitle = view.findViewById(R.id.tv_title);
        holder.tvSubTitle = view.findViewById(R.id.tv_subtitle);
        view.setTag(holder);
        String uuid = dataEntity.get(groupPosition).getService().getUuid().toString();
        // BleUtil maps the UUID to a display name; true selects the service lookup, while child
        // rows pass false.
        holder.tvTitle.setText(BleUtil.selectServiceOrCharacteristicType(uuid, true));

        holder.tvSubTitle.setText("UUID:" + uuid);
        // The arrow icon is turned 90 degrees while the group is expanded.
        if (isExpanded) {
            holder.ivLogo.setRotation(90);
        } else {
            holder.ivLogo.setRotation(0);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Captured now for its MAC in the preference keys, while the BleManager calls in the click
        // handlers read BluetoothFragment.connectedDevice again at click time.
        BleDevice bleDevice = BluetoothFragment.connectedDevice;
        View view;
        view = inflater.inflate(R.layout.characteristic_adapter_layout, parent, false);
        ChildrenHolder childrenHolder = new ChildrenHolder();
        childrenHolder.tvItem = view.findViewById(R.id.tv_item);
        childrenHolder.tvUUID = view.findViewById(R.id.tv_uuid);
        childrenHolder.tvProperties = view.findViewById(R.id.tv_properties);
        childrenHolder.tvValue = view.findViewById(R.id.tv_value);
        childrenHolder.indicate = view.findViewById(R.id.indicate);
        childrenHolder.notify = view.findViewById(R.id.notify);
        childrenHolder.write = view.findViewById(R.id.write);
        childrenHolder.read = view.findViewById(R.id.read);
        view.setTag(childrenHolder);
        BluetoothGattService service = dataEntity.get(groupPosition).getService();
        // These flags are final snapshots taken at render time, and each click handler branches on
        // them. After a toggle the row must be redrawn (for example through the listener and
        // notifyDataSetChanged) before a second click will take the opposite action; otherwise it
        // repeats the same one.
        final boolean isCheckNotify = dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).isNotify();
        final boolean isCheckIndicate = dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).isIndicate();
        final boolean isCheckWrite = dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).isWrite();

        //显示数据
        String readData = dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).getReadData();
        // With no stored value the text view keeps whatever the layout gives it.
        if (readData != null) {
            childrenHolder.tvValue.setText("Value：" + readData);
        }

        if (isCheckWrite) {
            childrenHolder.write.setImageResource(R.drawable.write_selected);
        } else {
            childrenHolder.write.setImageResource(R.drawable.char_write);
        }

        //设置单个特征
        BluetoothGattCharacteristic item = service.getCharacteristics().get(childPosition);

        int properties = item.getProperties();
        String properties_str = "";


        // Plain substring test on the whole UUID string. For a matching service the action buttons
        // are never made visible here, though the property text is still built.
        Boolean isHidService = service.getUuid().toString().contains("1812");


        // Property bits are tested in a fixed order: READ, WRITE, WRITE_NO_RESPONSE, NOTIFY,
        // INDICATE. For example properties 0x12 (PROPERTY_READ 0x02 plus PROPERTY_NOTIFY 0x10)
        // gives "READ,NOTIFY".
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            properties_str = "READ";
            if (!isHidService) {
                childrenHolder.read.setVisibility(View.VISIBLE);
            }
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
            // The reference comparison works because properties_str is still the same "" literal
            // until the first bit matches, and every later value is a different string.
            if (properties_str == "") {
                properties_str = "WRITE";
            } else {
                properties_str = properties_str + (",WRITE");
            }
            if (!isHidService) {
                childrenHolder.write.setVisibility(View.VISIBLE);
            }
        }
        // Both write kinds share the one write button.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            if (properties_str == "") {
                properties_str = "WRITE_NO_RESPONSE";
            } else {
                properties_str = properties_str + (",WRITE_NO_RESPONSE");
            }
            if (!isHidService) {
                childrenHolder.write.setVisibility(View.VISIBLE);
            }
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            if (properties_str == "") {
                properties_str = "NOTIFY";
            } else {
                properties_str = properties_str + (",NOTIFY");
            }
            if (!isHidService) {
                childrenHolder.notify.setVisibility(View.VISIBLE);
                if (isCheckNotify) {
                    childrenHolder.notify.setImageResource(R.drawable.notify_selected);
                } else {
                    childrenHolder.notify.setImageResource(R.drawable.notify_normal);
                }
            }

        }

        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0){
            if (properties_str == ""){
                properties_str = "INDICATE";
            }else{
                properties_str = properties_str + (",INDICATE");
            }
            if (!isHidService) {
                childrenHolder.indicate.setVisibility(View.VISIBLE);
                if (isCheckIndicate) {
                    childrenHolder.indicate.setImageResource(R.drawable.indicate_notify);
                } else {
                    childrenHolder.indicate.setImageResource(R.drawable.indicate_normal);
                }
            }

        }

        childrenHolder.tvProperties.setText("Properties：" + properties_str);
        final String uuid = item.getUuid().toString();
        childrenHolder.tvItem.setText(BleUtil.selectServiceOrCharacteristicType(uuid, false));
        childrenHolder.tvUUID.setText("UUID:" + uuid);

        childrenHolder.notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off: stopNotify returns its result at once. Only on success is the flag
                // flipped and the listener told; either way a what=10010 message with the status
                // text is posted.
                if (isCheckNotify) {
                    Message msg = new Message();
                    msg.what = 10010;
                    Bundle bundle = new Bundle();
                    // The first dash-separated group serves as a short label, e.g.
                    // "00002a37-0000-1000-8000-00805f9b34fb" becomes "00002a37".
                    bundle.putString("uuid",uuid.split("-")[0]);

                    if (BleManager.getInstance().stopNotify(BluetoothFragment.connectedDevice, service.getUuid().toString(), uuid)) {
                        dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).setNotify(!isCheckNotify);
                        checkBoxListener.checkStateListener(groupPosition, childPosition, dataEntity);
                        bundle.putString("value","notify关闭");
                    } else {
                        ToastUtil.showToast(context, "notify 关闭失败");
                        bundle.putString("value","notify关闭失败");
                    }

                    msg.setData(bundle);
                    EventBus.getDefault().post(msg);
                } else {
                    // Turning on is asynchronous, so the row flag and the listener are changed
                    // only inside onNotifySuccess, never at click time.
                    BleManager.getInstance().notify(BluetoothFragment.connectedDevice, service.getUuid().toString(), uuid,
                            new BleNotifyCallback() {
                                @Override
                                public void onNotifySuccess() {
                                    // Saving the UUID under the MAC lets a later adapter replay
                                    // this click; the key is not cleared when notify is turned
                                    // off.
                                    SPUtil.put(context, bleDevice.getMac() + "_notify_uuid", uuid);
                                    dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).setNotify(!isCheckNotify);
                                    checkBoxListener.checkStateListener(groupPosition, childPosition, dataEntity);
                                    Message msg = new Message();
                                    msg.what = 10010;
                                    Bundle bundle = new Bundle();
                                    String uuidlast = uuid.split("-")[0];
                                    bundle.putString("value","notify开启");
                                    bundle.putString("uuid",uuidlast);
                                    msg.setData(bundle);
                                    EventBus.getDefault().post(msg);
                                }

                                @Override
                                public void onNotifyFailure(BleException exception) {
                                    ToastUtil.showToast(context, "notify 开启失败");
                                    Message msg = new Message();
                                    msg.what = 10010;
                                    Bundle bundle = new Bundle();
                                    String uuidlast = uuid.split("-")[0];
                                    bundle.putString("value","notify开启失败");
                                    bundle.putString("uuid",uuidlast);
                                    msg.setData(bundle);
                                    EventBus.getDefault().post(msg);
                                }

                                @Override
                                public void onCharacteristicChanged(byte[] data) {
                                    // Each incoming value goes through the static helper, which
                                    // posts it with what=1001.
                                    postNotification(uuid, data);
                                }
                            });
                }
            }
        });


        childrenHolder.indicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as notify, with state messages under what=10020; unlike notify, the
                // indicate choice is not saved to preferences.
                if (isCheckIndicate) {
                    boolean indicate = BleManager.getInstance().stopIndicate(BluetoothFragment.connectedDevice, service.getUuid().toString(), uuid);
                    Message msg = new Message();
                    msg.what = 10020;
                    Bundle bundle = new Bundle();
                    String uuidlast = uuid.split("-")[0];
                    bundle.putString("uuid",uuidlast);
                    if (indicate) {
                        bundle.putString("value","indicate关闭");
                        dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).setIndicate(!isCheckIndicate);
                        checkBoxListener.checkStateListener(groupPosition, childPosition, dataEntity);
                    } else {
                        bundle.putString("value","indicate关闭失败");
                        ToastUtil.showToast(context, "indicate 关闭失败");
                    }
                    msg.setData(bundle);
                    EventBus.getDefault().post(msg);
                } else {
                    BleManager.getInstance().indicate(BluetoothFragment.connectedDevice, service.getUuid().toString(), uuid,
                            new BleIndicateCallback() {
                                @Override
                                public void onIndicateSuccess() {
                                    dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).setIndicate(!isCheckIndicate);
                                    checkBoxListener.checkStateListener(groupPosition, childPosition, dataEntity);
                                    Message msg = new Message();
                                    msg.what = 10020;
                                    Bundle bundle = new Bundle();
                                    String uuidlast = uuid.split("-")[0];
                                    bundle.putString("uuid",uuidlast);
                                    bundle.putString("value","indicate开启");
                                    msg.setData(bundle);
                                    EventBus.getDefault().post(msg);
                                }

                                @Override
                                public void onIndicateFailure(BleException exception) {
                                    ToastUtil.showToast(context, "indicate 开启失败");
                                    Message msg = new Message();
                                    msg.what = 10020;
                                    Bundle bundle = new Bundle();
                                    String uuidlast = uuid.split("-")[0];
                                    bundle.putString("uuid",uuidlast);
                                    bundle.putString("value","indicate开启失败");
                                    msg.setData(bundle);
                                    EventBus.getDefault().post(msg);
                                }

                                @Override
                                public void onCharacteristicChanged(byte[] data) {
                                    // Indicated values are posted inline with what=1002, separate
                                    // from notification data.
                                    String hex = HexUtil.bytes2HexString(data);
                                    Message msg = new Message();
                                    msg.what = 1002;
                                    Bundle bundle = new Bundle();
                                    String uuidlast = uuid.split("-")[0];
                                    bundle.putString("value",hex);
                                    bundle.putString("uuid",uuidlast);
                                    msg.setData(bundle);
                                    EventBus.getDefault().post(msg);
                                }
                            });
                }
            }
        });


        childrenHolder.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message and bundle are made once per click and filled later by whichever
                // read callback runs.
                Message msg = new Message();
                msg.what = 1006;
                Bundle bundle = new Bundle();
                String uuidlast = uuid.split("-")[0];

                BleReadCallback readCallback = new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // The bundle gets the raw hex before any text conversion, so the posted
                        // value and the displayed value can differ.
                        String hex = HexUtil.bytes2HexString(data);
                        bundle.putString("value", hex);

                        //Transfer to string
                        if (uuid.contains("2a00") || uuid.contains("2a29") || uuid.contains("2a24") || uuid.contains("2a25") || uuid.contains("2a26")
                                || uuid.contains("2a27") || uuid.contains("2a28")) {
                            hex = BleUtil.decode(hex);
                        }
                        // Storing the result in the DataEntity lets a redrawn row show it through
                        // the readData branch above.
                        dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).setReadData(hex);
                        childrenHolder.tvValue.setText("Value：" + hex);
                        bundle.putString("uuid", uuidlast);
                        msg.setData(bundle);
                        EventBus.getDefault().post(msg);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        // On failure the stored text is "invalid data", but the posted value also
                        // carries the "Value：" prefix, unlike on success.
                        childrenHolder.tvValue.setText("Value：invalid data");
                        dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).setReadData("invalid data");
                        bundle.putString("uuid", uuidlast);
                        bundle.putString("value", "Value：invalid data");
                        msg.setData(bundle);
                        EventBus.getDefault().post(msg);
                        //移除读回调
                        BleManager.getInstance().removeReadCallback(BluetoothFragment.connectedDevice, uuid);
                    }
                };
                // 1.确保BleDevice处于连接状态；
                // 2.传递的uuid需要与给定的固件程序代码提供的uuid同步
                // 3. read异步特性
                BleManager.getInstance().read(BluetoothFragment.connectedDevice, service.getUuid().toString(), uuid, readCallback);
            }
        });

        childrenHolder.write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a row that is already the write target does nothing; there is no way to
                // clear the selection here.
                if (!isCheckWrite) {
                    // Clears the previous write target before setting the new one. The inner break
                    // stops at the first set flag in each group, so this expects at most one
                    // flagged child per group, which holds while this handler is the only place
                    // that sets the flag.
                    for (int i = 0; i < dataEntity.size(); i++) {
                        for (int j = 0; j < dataEntity.get(i).getChildrenDataList().size(); j++) {
                            if (dataEntity.get(i).getChildrenDataList().get(j).isWrite()) {
                                dataEntity.get(i).getChildrenDataList().get(j).setWrite(false);
                                break;
                            }
                        }
                    }
                    // Saved under the MAC key so a later adapter reselects this characteristic at
                    // first render.
                    SPUtil.put(context, bleDevice.getMac() + "_write_uuid", uuid);
                    dataEntity.get(groupPosition).getChildrenDataList().get(childPosition).setWrite(true);
                    childrenHolder.write.setImageResource(R.drawable.write_selected);
                    // The chosen service and characteristic go into static fields of
                    // BleInteractiveFragment, shared across the process rather than passed as
                    // arguments.
                    BleInteractiveFragment.writeService = service;
                    BleInteractiveFragment.writeCharacteristic = item;
                    checkBoxListener.checkStateListener(groupPosition, childPosition, dataEntity);

                    Message msg = new Message();
                    // Selecting a write target posts what=1004 with a fixed text rather than any
                    // data.
                    msg.what = 1004;
                    Bundle bundle = new Bundle();
                    String uuidlast = uuid.split("-")[0];
                    bundle.putString("value","select write characteristic");
                    bundle.putString("uuid", uuidlast);
                    msg.setData(bundle);
                    EventBus.getDefault().post(msg);
                }
            }
        });

        // Both lookups default to "", which never equals a real UUID, so nothing is replayed until
        // a choice has been saved.
        String notify_uuid = (String) SPUtil.get(context, bleDevice.getMac() + "_notify_uuid", "");
        String write_uuid = (String) SPUtil.get(context, bleDevice.getMac() + "_write_uuid", "");
        //首次进入界面默认打开notify功能
        if (isfirst_notify) {
            if ((Objects.equals(notify_uuid, uuid))) {
                isfirst_notify = false;
                childrenHolder.notify.callOnClick();
            }
        }

        // Same replay for the write target; it has an effect only if the row is not already
        // selected.
        if (isfirst_write) {
            if ((Objects.equals(write_uuid, uuid))) {
                isfirst_write = false;
                childrenHolder.write.callOnClick();
            }
        }

        return view;
    }

    /** Posts what a notify characteristic sent to the receive log (what=1001). */
    public static void postNotification(String uuid, byte[] data) {
        String hex = HexUtil.bytes2HexString(data);
        Message msg = new Message();
        msg.what = 1001;
        Bundle bundle = new Bundle();
        String uuidlast = uuid.split("-")[0];
        bundle.putString("value",hex);
        bundle.putString("uuid",uuidlast);
        msg.setData(bundle);
        EventBus.getDefault().post(msg);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list to deliver child click events.
        return true;
    }

    /**
     * Holder types are set as view tags, but since every view is inflated fresh these tags are
     * never read back.
     */
    static class ParentHolder {
        public ImageView ivLogo;
        public TextView tvTitle;
        public TextView tvSubTitle;
    }

    static class ChildrenHolder {
        public TextView tvItem;
        public TextView tvUUID;
        public TextView tvProperties;
        public TextView tvValue;
        public ImageView indicate;
        public ImageView notify;
        public ImageView write;
        public ImageView read;
    }

    /**
     * Must be called before any toggle or write selection succeeds, because the handlers call
     * checkBoxListener with no null check.
     */
    public void setCheckBoxListener(CheckBoxListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    public interface CheckBoxListener {
        /**
         * Called only after a successful state change, with the whole list, so the host can redraw
         * the rows and refresh the snapshot flags.
         */
        void checkStateListener(int groupPosition, int childPosition, List<DataEntity> dataEntity);
    }

    /**
     * Swaps in a new list and redraws; the first-time guards keep their values, so a saved
     * selection already replayed is not replayed again.
     */
    public void reFreshData(List<DataEntity> dataEntity) {
        this.dataEntity = dataEntity;
        this.notifyDataSetChanged();
    }
}
