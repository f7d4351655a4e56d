/*
 * Builds an expandable list of the GATT services of the first connected BLE device, one group per
 * service with one unchecked child per characteristic. onCreateView inflates the layout, fills
 * dataEntityList through initData and then calls initAdapter. initAdapter picks a notify and a
 * write characteristic, either by scanning properties and saving their UUIDs under the device's
 * MAC, or by finding the UUIDs already saved. It then attaches the adapter and expands the chosen
 * groups. onResume refreshes the adapter, which relies on onCreateView having created it first.
 */
package wi.www.wltspeedtestsoftware;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import wi.www.wltspeedtestsoftware.Bean.DataEntity;
import wi.www.wltspeedtestsoftware.tools.SPUtil;

public class BleCharacteristicsFragment extends Fragment {
    public ExpandableListView bleServicesListView;
    /**
     * One entry per service, in the order the device reports them. The adapter is built on this
     * same list.
     */
    private List<DataEntity> dataEntityList = new ArrayList<>();
    /**
     * Set to true in onCreateView just before initAdapter reads it.
     */
    private boolean isfirst;

    private BleCharacteristicsExpandableAdapter bleCharacteristicsExpandableAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume in the fragment lifecycle, so the adapter is already
        // created here.
        bleCharacteristicsExpandableAdapter.notifyDataSetChanged();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("amy", "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ble_characteristics, null);
        bleServicesListView = rootView.findViewById(R.id.listView);
        isfirst=true;
        initData();
        initAdapter();
        return rootView;
    }

    private void initData() {
        // A new view lists the services afresh instead of adding them to the last view's list.
        dataEntityList.clear();
        // Takes the first connected device, so at least one must be connected or get(0) throws.
        BleDevice bleDevice = BleManager.getInstance().getAllConnectedDevice().get(0);
        List<BluetoothGattService> bluetoothGattServices = BleManager.getInstance().getBluetoothGattServices(bleDevice);
        for (int i = 0; i < bluetoothGattServices.size(); i++) {
            BluetoothGattService bluetoothGattService = bluetoothGattServices.get(i);

            List<DataEntity.ChildrenData> childrenDataList = new ArrayList<>();
            for (int k = 0; k < bluetoothGattService.getCharacteristics().size(); k++) {
                childrenDataList.add(new DataEntity.ChildrenData(bluetoothGattService.getCharacteristics().get(k), false));
            }
            DataEntity dataEntity = new DataEntity(bluetoothGattService, childrenDataList);
            dataEntityList.add(dataEntity);
        }
    }

    private void initAdapter() {
        BleDevice bleDevice = BleManager.getInstance().getAllConnectedDevice().get(0);
        // The keys join the MAC with a suffix, so each device keeps its own saved pair of UUIDs.
        String notify_uuid = (String) SPUtil.get(getContext(), bleDevice.getMac() + "_notify_uuid", "");
        String write_uuid = (String) SPUtil.get(getContext(), bleDevice.getMac() + "_write_uuid", "");
        boolean isNotify=false,isWrite=false;
        int notify_group_position=0,write_group_position=0;
        // This branch discovers the pair from characteristic properties and saves it. The else
        // branch only locates UUIDs saved earlier.
        if (notify_uuid == ""&& write_uuid == "") {
            outerloop:
            for (DataEntity dataEntity : dataEntityList) {
                // both characteristics are looked for within a single service
                isNotify=false;
                // Each service resets the flags, so UUIDs saved for an earlier service may be
                // overwritten by a later one. Example: service 0 has notify only and service 1 has
                // notify and write. Service 0 saves its notify UUID; service 1 then saves both and
                // the loop stops with both positions at 1.
                isWrite=false;
                for (DataEntity.ChildrenData childrenData : dataEntity.getChildrenDataList()) {
                    int property=childrenData.getSubContent().getProperties();
                    // A characteristic with both notify and write properties counts only as notify
                    // while notify is still unset.
                    if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0&&!isNotify) {
                        notify_group_position=dataEntityList.indexOf(dataEntity);
                        String notify_uuid_temp = childrenData.getSubContent().getUuid().toString();
                        SPUtil.put(getContext(), bleDevice.getMac() + "_notify_uuid", notify_uuid_temp);
                        // The write group is taken to be the notify group, since the search ends
                        // only when one service supplies both.
                        write_group_position=notify_group_position;
                        isNotify=true;
                    }else if(!isWrite&&((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0|| (property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)){
                        isWrite=true;
                        String write_uuid_temp = childrenData.getSubContent().getUuid().toString();
                        SPUtil.put(getContext(), bleDevice.getMac() + "_write_uuid", write_uuid_temp);
                    }
                    if(isNotify&&isWrite){
                        break outerloop;
                    }
                }
            }
        } else {
            // The flags are not reset per service here, so the two UUIDs may sit in different
            // groups.
            outerloop:
            for (DataEntity dataEntity : dataEntityList) {
                for (DataEntity.ChildrenData childrenData : dataEntity.getChildrenDataList()) {
                    if (Objects.equals(notify_uuid, childrenData.getSubContent().getUuid().toString())) {
                        isNotify=true;
                        notify_group_position=dataEntityList.indexOf(dataEntity);
                    }else if(Objects.equals(write_uuid, childrenData.getSubContent().getUuid().toString())){
                        isWrite=true;
                        write_group_position=dataEntityList.indexOf(dataEntity);
                    }
                    if(isNotify&&isWrite){
                        break outerloop;
                    }
                }
            }
        }
        bleCharacteristicsExpandableAdapter = new BleCharacteristicsExpandableAdapter(getContext(), dataEntityList);
        bleServicesListView.setAdapter(bleCharacteristicsExpandableAdapter);
        bleCharacteristicsExpandableAdapter.setCheckBoxListener(new BleCharacteristicsExpandableAdapter.CheckBoxListener() {
            @Override
            public void checkStateListener(int groupPosition, int childPosition, List<DataEntity> dataEntityList) {
                // The checkbox callback returns the list to the adapter, which redraws with the
                // updated check states.
                bleCharacteristicsExpandableAdapter.reFreshData(dataEntityList);

            }
        });
        // Groups expand only when both characteristics were found. If both are in one service, the
        // same group is expanded twice.
        if(isfirst&&isWrite&&isNotify){
            isfirst=false;
            bleServicesListView.expandGroup(notify_group_position);
            bleServicesListView.expandGroup(write_group_position);
        }
    }

}
