/*
 * Binds BluetoothBean items to item_device_list_2 rows: the name, or "Unknown device" when it is
 * missing, then the MAC and the RSSI. Clicks on card_view are reported as child clicks.
 */
package wi.www.wltspeedtestsoftware.ota8761MB;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.R;

public class WltBluetoothAdapter8761 extends BaseQuickAdapter<BluetoothBean, BaseViewHolder> {

    public WltBluetoothAdapter8761(List<BluetoothBean> data) {
        super(R.layout.item_device_list_2, data);
        addChildClickViewIds(R.id.card_view);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BluetoothBean item) {
        // A missing device name: null, or the text "null" that string concatenation produces.
        if(String.valueOf(item.getName()).equals("null")){
            helper.setText(R.id.tv_name,"Unknown device");
        }
        else {
            helper.setText(R.id.tv_name, item.getName());
        }
        helper.setText(R.id.tv_mac, item.getMac());
        // An RSSI of -60 shows as "Rssi: -60 dBm".
        helper.setText(R.id.tv_rssi, "Rssi: "+item.getRssi() + " dBm");

    }



}
