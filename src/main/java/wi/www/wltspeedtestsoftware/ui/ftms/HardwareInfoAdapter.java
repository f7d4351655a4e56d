/*
 * Feeds a RecyclerView with rows taken from a list of string-keyed maps, drawn in one of three
 * ways picked by the page type given at construction: hardware, status or workout. That same page
 * type chooses the layout in onCreateViewHolder, the views the holder looks up, and the branch
 * onBindViewHolder runs, so all three places must agree. Hardware rows show a title with a value
 * or a value pair, plus an optional pop-up list of details. Status rows wire edit fields and
 * buttons that post FTMS_SetData events on the default EventBus. Workout rows can turn a
 * little-endian hex value into a decimal number.
 */
package wi.www.wltspeedtestsoftware.ui.ftms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ftms.model.eventModel.DataEvent;

/**
 * Each map in the list is one row, and the keys read from it are type, title, value, extra and
 * bits, depending on the page type.
 */
public class HardwareInfoAdapter extends RecyclerView.Adapter<HardwareInfoAdapter.HardwareInfoViewHolder> {
    private Context context;
    private List<Map<String,Object>> list;
    /**
     * Holds the view that onCreateViewHolder inflated most recently; it goes straight into the new
     * holder and is not read anywhere else.
     */
    private View itemView;
    /**
     * Compared in three places against the exact strings hardware, status and workout; any other
     * string matches none of the branches.
     */
    private String pageType;
    private String deviceType;

    public HardwareInfoAdapter(Context context, String deviceType, String pageType, List<Map<String, Object>> list){
        this.context = context;
        this.list = list;
        this.deviceType = deviceType;
        this.pageType = pageType;
    }

    /**
     * Inflates the layout that matches the page type and passes the same page type to the holder,
     * so the holder looks up only that layout's views.
     */
    @Override
    public HardwareInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (pageType.equals("hardware")){
            itemView = LayoutInflater.from(context).inflate(R.layout.hardware_info_adapter, viewGroup, false);
        }else if (pageType.equals("status")){
            itemView = LayoutInflater.from(context).inflate(R.layout.status_info_adapter, viewGroup, false);
        }else if (pageType.equals("workout")){
            itemView = LayoutInflater.from(context).inflate(R.layout.workout_info_adapter, viewGroup, false);
        }

        return new HardwareInfoViewHolder(itemView,pageType);
    }

    @Override
    public void onBindViewHolder(HardwareInfoViewHolder holder, int position) {
        // Each entry is read with a String cast, so the map values for these keys must be strings,
        // or absent, which gives null.
        if (pageType.equals("hardware")){
            String type = (String) list.get(position).get("type");
            String title = (String) list.get(position).get("title");
            String value = (String) list.get(position).get("value");
            String extra = (String) list.get(position).get("extra");
            holder.card_title.setText(title);

            // Type 0 shows only the value, type 1 adds the info icon, and type 2 hides the value
            // and shows the left/right pair. Each branch sets the visibility of all three views
            // because a recycled holder may still carry the visibility of an earlier row.
            if ("0".equals(type)){
                holder.card_value.setVisibility(View.VISIBLE);
                holder.botView.setVisibility(View.GONE);
                holder.card_value.setText(value);
                holder.infoImage.setVisibility(View.GONE);
            }else if ("1".equals(type)) {
                holder.infoImage.setVisibility(View.VISIBLE);
                holder.botView.setVisibility(View.GONE);
                holder.card_value.setVisibility(View.VISIBLE);
                holder.card_value.setText(value);
            } else if ("2".equals(type)) {
                holder.infoImage.setVisibility(View.GONE);
                holder.card_value.setVisibility(View.GONE);
                holder.botView.setVisibility(View.VISIBLE);
                // A type "2" value is shown as a "left,right" pair, and only the first two parts
                // are used; an empty right part is kept. A value without a comma leaves both
                // labels as they were.
                if (value.contains(",")){
                    String[] values = value.split(",", -1);
                    String left = values[0];
                    String right = values[1];
                    holder.leftValue.setText(left);
                    holder.rightValue.setText(right);
                }
            }

            // The listener is set on every row, but the icon is visible only on type 1 rows. For
            // example, an extra of "a,b" opens a dialog titled with the row's title that lists a
            // and b, and an empty extra opens nothing. The positive button has no listener, so it
            // just closes the dialog.
            holder.infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!"".equals(extra)) {
                        String[] data = extra.split(",");
                        AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(context);
                        alertbBuilder.setTitle(title);
                        alertbBuilder.setItems(data, null);
                        alertbBuilder.setPositiveButton("确定", null);
                        Dialog dialog = alertbBuilder.create();
                        // Places the dialog at the bottom of the screen instead of the default
                        // centre.
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.show();
                    }
                }
            });
        }else if (pageType.equals("status")){
            String value = (String) list.get(position).get("value");
            String extra = (String) list.get(position).get("extra");

            holder.tipLab3.setText(value);
            holder.tipLab5.setText(extra);

            // The order matters, because a button's position in this list is both the index sent
            // in the event and the key to its EditText. The twelve line buttons line up with the
            // twelve edit fields, so lineButton8 is at index 5 and sends "5,<text>", not 8.
            List<Button> buttonList = new ArrayList<>(Arrays.asList(holder.lineButton1,holder.lineButton2, holder.lineButton3, holder.lineButton4, holder.lineButton5,
                    holder.lineButton8,holder.lineButton9, holder.lineButton10, holder.lineButton12, holder.lineButton13,
                    holder.lineButton14, holder.lineButton15, holder.startButton, holder.pauseButton, holder.stopButton));
            List<EditText> editTextList = new ArrayList<>(Arrays.asList(holder.lineEdit1, holder.lineEdit2, holder.lineEdit3, holder.lineEdit4, holder.lineEdit5,
                    holder.lineEdit8, holder.lineEdit9, holder.lineEdit10, holder.lineEdit12, holder.lineEdit13, holder.lineEdit14,holder.lineEdit15));
            for (Button button : buttonList){
                // The index is taken outside the listener so each listener keeps a fixed value.
                // The buttons are distinct objects, so each one gets its own position.
                int index = buttonList.indexOf(button);
                // This replaces any listener left from an earlier bind of the same recycled
                // holder.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (index < editTextList.size()) {
                            String text = editTextList.get(index).getText().toString();
                            // An empty field sends nothing.
                            if (text.length() > 0) {
                                EventBus.getDefault().post(new DataEvent("FTMS_SetData", index + "," + text));
                            }
                        }else {
                            // Indexes 12 to 14 belong to start, pause and stop, which send fixed
                            // codes with no text: start sends "12,07", pause sends "13,0802" and
                            // stop sends "14,0801".
                            if (button.getId() == R.id.startButton){
                                EventBus.getDefault().post(new DataEvent("FTMS_SetData", index + ",07"));
                            }else if (button.getId() == R.id.pauseButton){
                                EventBus.getDefault().post(new DataEvent("FTMS_SetData", index + ",0802"));
                            }else if (button.getId() == R.id.stopButton){
                                EventBus.getDefault().post(new DataEvent("FTMS_SetData", index + ",0801"));
                            }

                        }

                    }
                });
            }

        }else if (pageType.equals("workout")){
            String extra = (String) list.get(position).get("extra");
            String title = (String) list.get(position).get("title");
            String value = (String) list.get(position).get("value");

            holder.card_title.setText(title);
            holder.unitValue.setText(extra);
            // A bits entry gives the field width in bytes and must be stored as an Integer for the
            // cast. Only a value of exactly bits*2 characters is converted, and any other length
            // is shown as it is. A converted value must hold hex digits only, or parseLong throws.
            if (list.get(position).containsKey("bits")){
                int bits = (int) list.get(position).get("bits");
                if (value.length() == bits * 2){
                    // Hex value is little-endian: reverse the byte order before parsing
                    String str = "";
                    // Walks back from the end in two-character steps. With bits 2 and value
                    // "3412", i=4 takes "12" and i=2 takes "34", which gives "1234" and parses to
                    // 4660.
                    for (int i = bits * 2; i > 0; i -= 2){
                        str += value.substring(i - 2, i);
                    }
                    // Parsed as a long, so a four-byte value with its top bit set fits too.
                    value = String.valueOf(Long.parseLong(str, 16));
                }
            }

            holder.card_value.setText(value);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only the fields for the page type passed in are looked up, and the rest stay null, so each
     * bind branch may touch only its own page's views.
     */
    class HardwareInfoViewHolder extends RecyclerView.ViewHolder{
        TextView card_title, card_value, tipLab3, tipLab5, leftValue, rightValue, unitValue;
        ImageView infoImage;
        RelativeLayout botView;
        Button lineButton1, lineButton2, lineButton3, lineButton4, lineButton5;
        Button lineButton8, lineButton9, lineButton10;
        Button lineButton12, lineButton13, lineButton14, lineButton15;
        EditText lineEdit1, lineEdit2, lineEdit3, lineEdit4, lineEdit5;
        EditText lineEdit8, lineEdit9, lineEdit10;
        EditText lineEdit12, lineEdit13, lineEdit14, lineEdit15;
        Button startButton, pauseButton,stopButton;

        public HardwareInfoViewHolder(View view, String pageType) {
            super(view);
            if (pageType.equals("hardware")){
                card_title = view.findViewById(R.id.card_title);
                card_value = view.findViewById(R.id.card_value);
                infoImage = view.findViewById(R.id.infoImage);
                botView = view.findViewById(R.id.botView);
                leftValue = view.findViewById(R.id.leftValue);
                rightValue = view.findViewById(R.id.rightValue);
            }else if (pageType.equals("status")){
                 // The status layout must contain every one of these ids. A missing id leaves its
                 // field null, and the bind then fails when it sets a listener on that button or
                 // reads that field.
                 tipLab3 = view.findViewById(R.id.tipLab3);
                 tipLab5 = view.findViewById(R.id.tipLab5);
                 lineEdit1 = view.findViewById(R.id.lineEdit1);
                 lineEdit2 = view.findViewById(R.id.lineEdit2);
                 lineEdit3 = view.findViewById(R.id.lineEdit3);
                 lineEdit4 = view.findViewById(R.id.lineEdit4);
                 lineEdit5 = view.findViewById(R.id.lineEdit5);
                 lineEdit8 = view.findViewById(R.id.lineEdit8);
                 lineEdit9 = view.findViewById(R.id.lineEdit9);
                 lineEdit10 = view.findViewById(R.id.lineEdit10);
                 lineEdit12 = view.findViewById(R.id.lineEdit12);
                 lineEdit13 = view.findViewById(R.id.lineEdit13);
                 lineEdit14 = view.findViewById(R.id.lineEdit14);
                 lineEdit15 = view.findViewById(R.id.lineEdit15);

                 lineButton1 = view.findViewById(R.id.lineButton1);
                 lineButton2 = view.findViewById(R.id.lineButton2);
                 lineButton3 = view.findViewById(R.id.lineButton3);
                 lineButton4 = view.findViewById(R.id.lineButton4);
                 lineButton5 = view.findViewById(R.id.lineButton5);
                 lineButton8 = view.findViewById(R.id.lineButton8);
                 lineButton9 = view.findViewById(R.id.lineButton9);
                 lineButton10 = view.findViewById(R.id.lineButton10);
                 lineButton12 = view.findViewById(R.id.lineButton12);
                 lineButton13 = view.findViewById(R.id.lineButton13);
                 lineButton14 = view.findViewById(R.id.lineButton14);
                 lineButton15 = view.findViewById(R.id.lineButton15);
                 startButton = view.findViewById(R.id.startButton);
                 pauseButton = view.findViewById(R.id.pauseButton);
                 stopButton = view.findViewById(R.id.stopButton);
            }else if (pageType.equals("workout")){
                card_title = view.findViewById(R.id.card_title);
                card_value = view.findViewById(R.id.card_value);
                unitValue = view.findViewById(R.id.unitValue);
            }
        }

    }
}
