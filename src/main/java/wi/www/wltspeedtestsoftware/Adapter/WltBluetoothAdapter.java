/*
 * Shows BluetoothBean scan results as list rows. When BluetoothFragment.showRaw is set, each row
 * also gets a button that opens a dialog of the device's raw advertising data. getraw hex-encodes
 * the scan record with bytesToHex, splits it into length-type-value structures, and stores each
 * one as a DataItem in the shared dataItems list. initTable then turns that list into table rows.
 * dataItems and tableLayout are instance fields, so each dialog clears the list before parsing and
 * its OK button clears it again.
 */
package wi.www.wltspeedtestsoftware.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.BluetoothFragment;
import wi.www.wltspeedtestsoftware.R;

public class WltBluetoothAdapter extends BaseQuickAdapter<BluetoothBean, BaseViewHolder> {


    /**
     * Registers card_view as a child-click view, so taps on it go to the base adapter's
     * child-click listener and are not handled in this class.
     */
    public WltBluetoothAdapter(List<BluetoothBean> data) {
        super(R.layout.adapter_ble, data);
        addChildClickViewIds(R.id.card_view);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BluetoothBean item) {

        // A name equal to the literal text "null" is shown as "Unknown device". getName() itself
        // must not return null, or equals throws.
        if (item.getName().equals("null")) {
            helper.setText(R.id.bluetooth_name, "Unknown device");
        } else {
            helper.setText(R.id.bluetooth_name, item.getName());
        }
        helper.setText(R.id.bluetooth_mac, item.getMac());

        helper.setText(R.id.bluetooth_info, item.getInfo());

        // showRaw is read only when a row is bound, so rows already on screen keep their old button
        // state until they are rebound.
        if (BluetoothFragment.showRaw) {
            helper.setVisible(R.id.bluetooth_raw, true);
            // The listener is set again on every bind and captures this row's item, so a recycled
            // view opens the data of the device it now shows.
            helper.getView(R.id.bluetooth_raw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getraw(item);
                }
            });
        } else {
            helper.setVisible(R.id.bluetooth_raw, false);
        }


    }

    //传入扫描数据
    public static void parseScanRecodeData(String adv_data) {
        // Logs each advertising structure in a hex string. A structure is one length byte (two hex
        // characters) followed by that many bytes, the first of which is the type. For example,
        // "020106" gives length 2, type 01 and value 06.
        int adv_len = 0;
        String adv_type, value;
        for (int i = 0; i < adv_data.length(); ) {
            adv_len = Integer.valueOf(adv_data.substring(i, i + 2), 16);//16进制转10进制
            adv_len *= 2;//字符转16进制
            // A zero length byte marks the end of the data, so the trailing zero padding is not
            // parsed; so does a length byte that runs past the end of the string.
            if (adv_len == 0 || i + 2 + adv_len > adv_data.length()) {
                Log.e("广播包数据", "总数据=" + adv_data.substring(0, i));
                break;
            }
            i += 2;
            String strTmp = adv_data.substring(i, i + adv_len);
            adv_type = strTmp.substring(0, 2);
            value = strTmp.substring(2, strTmp.length());
            i += adv_len;

            Log.e("广播包数据", "len=" + adv_len / 2 + ",type=0x" + adv_type + ",value=0x" + value);
        }
    }

    TableLayout tableLayout;
    private List<DataItem> dataItems = new ArrayList<>();

    /**
     * Parses the same structure format as parseScanRecodeData, but collects the results into
     * dataItems for the dialog table and shows the record's used prefix in raw_text.
     */
    private void getraw(final BluetoothBean item) {
        Context mContext = getContext();
        dataItems.clear();
        String adv_data;
        adv_data = "";
        // The scan record becomes upper-case hex with two characters per byte, so every index
        // below counts characters, not bytes.
        adv_data += bytesToHex(item.getBleDevice().getScanRecord());
        View view = View.inflate(mContext, R.layout.dialog_raw, null);
        tableLayout = view.findViewById(R.id.tableLayout);
        TextView raw_text = view.findViewById(R.id.raw_text);
        Button dialog_ok = view.findViewById(R.id.dialog_ok);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        int adv_len = 0;
        String value, addtype;
        // Trace for "0201060303AA": at i=0, "02" gives 4 characters, so type "01" and value "06",
        // and i moves to 6. At i=6, "03" gives 6 characters, so type "03" and value "03AA", and i
        // moves to 14.
        for (int i = 0; i < adv_data.length(); ) {
            adv_len = Integer.valueOf(adv_data.substring(i, i + 2), 16);
            adv_len *= 2;
            // raw_text is set only when a zero length byte, or one that runs past the data, is
            // reached. A record with no padding leaves it empty.
            if (adv_len == 0 || i + 2 + adv_len > adv_data.length()) {
                String string = adv_data.substring(0, i);
                // Pads the shown hex with '0' characters to 62 (31 bytes). A 20-character prefix
                // gets 42 zeros; a prefix of 62 or more is left as is.
                if (string.length() < 62) {
                    int quantity = 62 - string.length();
                    for (int j = 0; j < quantity; j++) {
                        string += "0";
                    }
                }
                Log.e("广播包数据1", "总数据=" + string);

                raw_text.setText(string);
                break;
            }
            i += 2;
            String strTmp = adv_data.substring(i, i + adv_len);
            addtype = strTmp.substring(0, 2);
            value = strTmp.substring(2, strTmp.length());
            i += adv_len;
            // The length shown counts the type byte too, so "020106" yields len "2", type "0x01"
            // and value "0x06".
            DataItem dataItem = new DataItem("" + adv_len / 2, "0x" + addtype, "0x" + value);
            dataItems.add(dataItem);
        }

        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dataItems.clear();
            }
        });

        // The rows are built only after the loop, so the table gets every structure found.
        initTable(view);
    }


    final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0 to 255 before indexing. For 0xA5, v
            // is 165, v >>> 4 is 10 ('A') and v & 0x0F is 5 ('5').
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * Converts dp to pixels, rounded to the nearest pixel. With density 2.75, 1dp gives 2.75 + 0.5
     * = 3.25, truncated to 3.
     */
    private int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 初始化TableLayout
     */
    private void initTable(View view) {
        Context mContext = getContext();

        tableLayout = view.findViewById(R.id.tableLayout);

        // Zero dp, so every cell below gets no padding.
        int padding = dip2px(mContext, 0);

        for (int i = 0; i < dataItems.size(); i++) {
            DataItem dataItem = dataItems.get(i);
            TableRow tr1 = new TableRow(mContext);
            tr1.setLayoutParams(new TableRow.LayoutParams());

            LinearLayout linearLayout = new LinearLayout(mContext);

            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            int bom = dip2px(mContext, 1);
            // Each row has a 1dp bottom gap under its length and type cells; the last row's gap is
            // 2dp.
            if (i == dataItems.size() - 1) {
                bom = dip2px(mContext, 2);
            }

            TextView tv1 = new TextView(mContext);
            tv1.setGravity(Gravity.CENTER);
            tv1.setSingleLine();
            // The length, type and value columns share the row width by weights 1:2:4, with width
            // 0 so the weights set it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.setMargins(0, 0, dip2px(mContext, 1), bom);
            tv1.setLayoutParams(layoutParams);
            tv1.setPadding(padding, padding, padding, padding);
            tv1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv1.setText(dataItem.getLen());
            tv1.setTextSize(12);


            TextView tv2 = new TextView(mContext);
            tv2.setGravity(Gravity.CENTER);
            tv2.setSingleLine();
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);
            layoutParams2.setMargins(0, 0, dip2px(mContext, 1), bom);
            tv2.setLayoutParams(layoutParams2);
            tv2.setPadding(padding, padding, padding, padding);
            tv2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv2.setText(dataItem.getType());
            tv2.setTextSize(12);


            TextView tv3 = new TextView(mContext);
            // Only the value column wraps, up to 100 lines, and sets the row height. The
            // single-line length and type cells use MATCH_PARENT to stretch to that height.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4);
            layoutParams3.setMargins(0, 0, dip2px(mContext, 2), 0);
            tv3.setLayoutParams(layoutParams3);

            tv3.setPadding(padding, padding, padding, padding);
            tv3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv3.setText(dataItem.getValue());
            tv3.setTextSize(12);
            tv3.setMaxLines(100);

            linearLayout.addView(tv1);

            linearLayout.addView(tv2);
            linearLayout.addView(tv3);


            tr1.addView(linearLayout);

            tableLayout.addView(tr1);
        }


    }

    /**
     * One parsed structure held as display strings. It is an inner class, so an instance needs an
     * enclosing adapter.
     */
    public class DataItem {
        private String len;
        private String type;
        private String value;

        public String getLen() {
            return len;
        }

        public void setLen(String len) {
            this.len = len;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public DataItem(String len, String type, String value) {
            this.len = len;
            this.type = type;
            this.value = value;
        }
    }


}
