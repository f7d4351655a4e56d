package wi.www.wltspeedtestsoftware.ota8761MB;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.R;

/**
 * Binds BluetoothBean rows into item_device_list_2. Clicks on card_view go to the adapter's child
 * click listener.
 */
public class WltBluetoothAdapter8761 extends BaseQuickAdapter<BluetoothBean, BaseViewHolder> {

    public WltBluetoothAdapter8761(List<BluetoothBean> data) {
        super(R.layout.item_device_list_2, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BluetoothBean item) {
        helper.addOnClickListener(R.id.card_view);
        // Matches the literal text "null", which string concatenation produces for a missing
        // device name.
        if(item.getName().equals("null")){
            helper.setText(R.id.bluetooth_name,"Unknown device");
        }
        else {
            helper.setText(R.id.tv_name, item.getName());
        }
        helper.setText(R.id.tv_mac, item.getMac());
        helper.setText(R.id.tv_rssi, "Rssi: "+item.getRssi() + " dBm");

    }



}
