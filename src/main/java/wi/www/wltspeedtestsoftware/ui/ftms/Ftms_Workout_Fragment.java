/*
 * Shows live workout readings from a fitness machine as a list of rows, with one table of rows for
 * each machine type, and fills the rows from hex-encoded packets delivered over EventBus. setData
 * supplies the machine type before the view is built, and the saved state keeps it across
 * recreation; onCreateView picks the matching table, hands that same list object to the adapter
 * and registers for events. For each receive_chance_data packet, the handler first writes the time
 * since the previous packet into the first row. It then reads a little-endian flag and walks the
 * table top to bottom, taking bytes from one moving cursor for every row whose flag bit marks the
 * field as present. The raw hex of each field goes into the row's value, and the adapter is told
 * to redraw.
 */
package wi.www.wltspeedtestsoftware.ui.ftms;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wi.www.wltspeedtestsoftware.R;
import wi.www.wltspeedtestsoftware.ftms.model.eventModel.DataEvent;
import wi.www.wltspeedtestsoftware.ftms.util.BleUtils;

/**
 * Between packets the instance keeps the four row tables, the machine type and the time of the
 * previous packet. The EventBus registration lasts from the first view until onDestroy, so it can
 * outlive a single view.
 */
public class Ftms_Workout_Fragment extends Fragment {

    /**
     * Must be one of Treadmill, Cross Trainer, Rower or Indoor Bike to select a table. It stays
     * null until setData or the restored state sets it, and both onCreateView and the packet
     * handler call equals on it, so it must be set before the view is created. Any other non-null
     * value shows an empty list and makes the handler use the Treadmill layout.
     */
    private String deviceType;

    /**
     * Assigned in onCreateView from R.id.recycler before initData runs, because initData sets the
     * layout manager and adapter on it.
     */
    private RecyclerView listView;
    /**
     * Built anew by each initData call over the chosen table. The handler only calls
     * notifyDataSetChanged on it; the rows change through the shared map objects that the adapter
     * already holds.
     */
    private HardwareInfoAdapter hardwareInfoAdapter;
    /**
     * Wall-clock milliseconds of the previous packet, or 0 before the first one. As an instance
     * field it carries across packets, and a fragment rebuilt by the system starts again at 0
     * because the field is not saved.
     */
    private Long lastTime = 0L;


    /**
     * Four row tables in the fixed order Treadmill, Cross Trainer, Rower, Indoor Bike; positions 0
     * to 3 are the WorkOutIndex values the handler uses. Within a table, row order is packet byte
     * order: the parser walks rows top to bottom with one shared cursor, so rows sharing an index
     * must stay in the order their bytes arrive. Each fragment instance builds its own copies, and
     * written values last as long as the instance.
     */
    private List<List<Map<String, Object>>> listData = new ArrayList<List<Map<String, Object>>>(Arrays.asList(
            //Treadmill
            new ArrayList<Map<String, Object>>(Arrays.asList(
                    new HashMap<String, Object>() {{
                        // The first row of every table has neither bits nor index, so the parser
                        // passes over it. The handler writes the packet interval into position 0
                        // directly, so this row has to stay first.
                        put("title", "Refresh Interval");
                        put("value", "0");
                        put("extra", "ms");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Instantaneous Speed");
                        put("value", "0");
                        // extra holds the unit text for the row. The parser never reads it and
                        // stores the value as raw hex, with no scaling applied here.
                        put("extra", "0.01 KM/H");
                        // Index 0 entries are read when bit 0 ("More Data") is 0.
                        put("bits", 2);
                        put("index", 0);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Speed");
                        put("value", "0");
                        put("extra", "0.01 KM/H");
                        put("bits", 2);
                        put("index", 1);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Total Distance");
                        put("value", "0");
                        put("extra", "M");
                        // Three bytes, six hex characters. With flag 0x0006, bit 0 is clear and
                        // bits 1 and 2 are set: Instantaneous Speed takes hex 4..7, Average Speed
                        // takes 8..11, and this field takes 12..17, leaving the cursor at 18.
                        put("bits", 3);
                        put("index", 2);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Inclination and Ramp Angle Setting below both use bit 3, so that one bit
                        // pulls four bytes, with Inclination's two first; swapping the two rows
                        // would swap their values.
                        put("title", "Inclination");
                        put("value", "0");
                        put("extra", "0.1 Percent");
                        put("bits", 2);
                        put("index", 3);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Ramp Angle Setting");
                        put("value", "0");
                        put("extra", "0.1 Degree");
                        put("bits", 2);
                        put("index", 3);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Positive and Negative Elevation Gain both use bit 4 and are read back to
                        // back, two bytes each, in this order.
                        put("title", "Positive Elevation Gain");
                        put("value", "0");
                        put("extra", "0.1M");
                        put("bits", 2);
                        put("index", 4);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Negative Elevation Gain");
                        put("value", "0");
                        put("extra", "0.1M");
                        put("bits", 2);
                        put("index", 4);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Instantaneous Pace and Average Pace take a single byte each, two hex
                        // characters, under bits 5 and 6.
                        put("title", "Instantaneous Pace");
                        put("value", "0");
                        put("extra", "0.1 KM/Min");
                        put("bits", 1);
                        put("index", 5);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Pace");
                        put("value", "0");
                        put("extra", "0.1 KM/Min");
                        put("bits", 1);
                        put("index", 6);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Total Energy, Energy Per Hour and Energy Per Minute share bit 7. When it
                        // is set they take 2 + 2 + 1 = 5 bytes, ten hex characters, in that order.
                        put("title", "Total Energy");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 7);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Energy Per Hour");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 7);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Energy Per Minute");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 1);
                        put("index", 7);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Heart Rate and Metabolic Equivalent below take one byte each, under bits
                        // 8 and 9.
                        put("title", "Heart Rate");
                        put("value", "0");
                        put("extra", "Beat/Min");
                        put("bits", 1);
                        put("index", 8);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Metabolic Equivalent");
                        put("value", "0");
                        put("extra", "0.1");
                        put("bits", 1);
                        put("index", 9);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Elapsed Time");
                        put("value", "0");
                        put("extra", "Sec");
                        put("bits", 2);
                        put("index", 10);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Remaining Time");
                        put("value", "0");
                        put("extra", "Sec");
                        put("bits", 2);
                        put("index", 11);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Force On Belt and Power Output share bit 12 and together take four
                        // bytes, Force first.
                        put("title", "Force On Belt");
                        put("value", "0");
                        put("extra", "N");
                        put("bits", 2);
                        put("index", 12);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Power Output");
                        put("value", "0");
                        put("extra", "Watts");
                        put("bits", 2);
                        put("index", 12);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Bit 13 is the highest bit the Treadmill table reads, so its two-byte
                        // flag covers every row.
                        put("title", "Total Step");
                        put("value", "0");
                        put("extra", "steps");
                        put("bits", 3);
                        put("index", 13);
                        put("special", "");
                    }}
            )),
            //Cross Trainer
            new ArrayList<Map<String, Object>>(Arrays.asList(
                    new HashMap<String, Object>() {{
                        // Cross Trainer rows use bits 0 to 14, one more bit than two bytes can
                        // hold after bit 0, and the handler reads a three-byte flag and starts the
                        // cursor at hex 6 for this table.
                        put("title", "Refresh Interval");
                        put("value", "0");
                        put("extra", "ms");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Instantaneous Speed");
                        put("value", "0");
                        put("extra", "0.01 KM/H");
                        // Example: a packet starting 0c0000 gives flag 00000c, so bit 0 is clear
                        // and bits 2 and 3 are set. Speed takes hex 6..9, Total Distance 10..15,
                        // Set Per Minute 16..19 and Average Step Rate 20..23, leaving the cursor
                        // at 24.
                        put("bits", 2);
                        put("index", 0);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Speed");
                        put("value", "0");
                        put("extra", "0.01 KM/H");
                        put("bits", 2);
                        put("index", 1);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Total Distance");
                        put("value", "0");
                        put("extra", "metre");
                        put("bits", 3);
                        put("index", 2);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Set Per Minute and Average Step Rate share bit 3 and are read in this
                        // order, two bytes each.
                        put("title", "Set Per Minute");
                        put("value", "0");
                        put("extra", "step_per_minute");
                        put("bits", 2);
                        put("index", 3);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Step Rate");
                        put("value", "0");
                        put("extra", "step_per_minute");
                        put("bits", 2);
                        put("index", 3);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Stride Count");
                        put("value", "0");
                        put("extra", "Unitless");
                        put("bits", 2);
                        put("index", 4);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // Positive and Negative Elevation Gain share bit 5 here, and Inclination
                        // and Ramp Angle Setting below share bit 6, so each set bit pulls four
                        // bytes.
                        put("title", "Positive Elevation Gain");
                        put("value", "0");
                        put("extra", "0.1M");
                        put("bits", 2);
                        put("index", 5);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Negative Elevation Gain");
                        put("value", "0");
                        put("extra", "0.1M");
                        put("bits", 2);
                        put("index", 5);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Inclination");
                        put("value", "0");
                        put("extra", "0.1 Percent");
                        put("bits", 2);
                        put("index", 6);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Ramp Angle Setting");
                        put("value", "0");
                        put("extra", "0.1 Degree");
                        put("bits", 2);
                        put("index", 6);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Resistance Level");
                        put("value", "0");
                        put("extra", "0.1 unitless");
                        put("bits", 2);
                        put("index", 7);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Instantaneous Power");
                        put("value", "0");
                        put("extra", "Watt");
                        put("bits", 2);
                        put("index", 8);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Power");
                        put("value", "0");
                        put("extra", "Watt");
                        put("bits", 2);
                        put("index", 9);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // The three energy rows share bit 10 and take 5 bytes in the order listed.
                        put("title", "Total Energy");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 10);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Energy Per Hour");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 10);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Energy Per Minute");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 1);
                        put("index", 10);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Heart Rate");
                        put("value", "0");
                        put("extra", "Beat/Min");
                        put("bits", 1);
                        put("index", 11);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Metabolic Equivalent");
                        put("value", "0");
                        put("extra", "0.1");
                        put("bits", 1);
                        put("index", 12);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Elapsed Time");
                        put("value", "0");
                        put("extra", "Sec");
                        put("bits", 2);
                        put("index", 13);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Remaining Time");
                        put("value", "0");
                        put("extra", "Sec");
                        put("bits", 2);
                        put("index", 14);
                        put("special", "");
                    }})),
            //Rower
            new ArrayList<Map<String, Object>>(Arrays.asList(
                    new HashMap<String, Object>() {{
                        // Rower rows use bits up to 12 with a two-byte flag, so the cursor starts
                        // at hex 4.
                        put("title", "Refresh Interval");
                        put("value", "0");
                        put("extra", "ms");
                    }},
                    new HashMap<String, Object>() {{
                        // Both Stroke Rate and Stroke Count use index 0, so both are read when bit
                        // 0 is 0: three bytes right after the flag.
                        put("title", "Stroke Rate");
                        put("value", "0");
                        put("extra", "0.5 stroke/m");
                        // One byte under bit 0. Example: with flag 0x0004, Stroke Rate takes hex
                        // 4..5, Stroke Count 6..9 and Total Distance 10..15, leaving the cursor at
                        // 16.
                        put("bits", 1);
                        put("index", 0);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Stroke Count");
                        put("value", "0");
                        put("extra", "Unitless");
                        put("bits", 2);
                        put("index", 0);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        // One byte under bit 1, unlike Stroke Count, which takes two.
                        put("title", "Average Stroke Rate");
                        put("value", "0");
                        put("extra", "0.5 stroke/m");
                        put("bits", 1);
                        put("index", 1);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Total Distance");
                        put("value", "0");
                        put("extra", "metre");
                        put("bits", 3);
                        put("index", 2);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Instantaneous Pace");
                        put("value", "0");
                        put("extra", "Seconds(500m)");
                        put("bits", 2);
                        put("index", 3);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Average Pace");
                        put("value", "0");
                        put("extra", "Seconds(500m)");
                        put("bits", 2);
                        put("index", 4);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Instantaneous Power");
                        put("value", "0");
                        put("extra", "Watt");
                        put("bits", 2);
                        put("index", 5);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Average Power");
                        put("value", "0");
                        put("extra", "Watt");
                        put("bits", 2);
                        put("index", 6);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Resistance Level");
                        put("value", "0");
                        put("extra", "Unitless");
                        put("bits", 2);
                        put("index", 7);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        // The three energy rows share bit 8 and take 2 + 2 + 1 bytes in this
                        // order.
                        put("title", "Total Energy");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 8);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Energy Per Hour");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 8);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Energy Per Minute");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 1);
                        put("index", 8);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Heart Rate");
                        put("value", "0");
                        put("extra", "Beat/Min");
                        put("bits", 1);
                        put("index", 9);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Metabolic Equivalent");
                        put("value", "0");
                        put("extra", "0.1 meta");
                        put("bits", 1);
                        put("index", 10);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Elapsed Time");
                        put("value", "0");
                        put("extra", "second");
                        put("bits", 2);
                        put("index", 11);
                        put("special", "");
                    }}
                    , new HashMap<String, Object>() {{
                        put("title", "Remaining Time");
                        put("value", "0");
                        put("extra", "second");
                        put("bits", 2);
                        put("index", 12);
                        put("special", "");
                    }}
            )),
            //Indoor Bike
            new ArrayList<Map<String, Object>>(Arrays.asList(
                    new HashMap<String, Object>() {{
                        // Indoor Bike rows use bits up to 12 with a two-byte flag, so the cursor
                        // starts at hex 4.
                        put("title", "Refresh Interval");
                        put("value", "0");
                        put("extra", "ms");
                    }},
                    new HashMap<String, Object>() {{
                        // Example: a packet starting 4400 gives flag 0044, so bit 0 is clear and
                        // bits 2 and 6 are set. Speed takes hex 4..7, Instantaneous Cadence 8..11
                        // and Instantaneous Power 12..15, leaving the cursor at 16.
                        put("title", "Instantaneous Speed");
                        put("value", "0");
                        put("extra", "0.01 KM/H");
                        put("bits", 2);
                        put("index", 0);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Speed");
                        put("value", "0");
                        put("extra", "0.01 KM/H");
                        put("bits", 2);
                        put("index", 1);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Instantaneous Cadence");
                        put("value", "0");
                        put("extra", "0.5/min");
                        put("bits", 2);
                        put("index", 2);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Cadence");
                        put("value", "0");
                        put("extra", "0.5/min");
                        put("bits", 2);
                        put("index", 3);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Total Distance");
                        put("value", "0");
                        put("extra", "metre");
                        put("bits", 3);
                        put("index", 4);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Resistance Level");
                        put("value", "0");
                        put("extra", "1 unitless");
                        put("bits", 2);
                        put("index", 5);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Instantaneous Power");
                        put("value", "0");
                        put("extra", "1 Watt");
                        put("bits", 2);
                        put("index", 6);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Average Power");
                        put("value", "0");
                        put("extra", "1 Watt");
                        put("bits", 2);
                        put("index", 7);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        // The three energy rows share bit 8 and take 5 bytes in total, Total
                        // Energy first.
                        put("title", "Total Energy");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 8);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Energy Per Hour");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 2);
                        put("index", 8);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Energy Per Minute");
                        put("value", "0");
                        put("extra", "KCal");
                        put("bits", 1);
                        put("index", 8);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Heart Rate");
                        put("value", "0");
                        put("extra", "Beat/Min");
                        put("bits", 1);
                        put("index", 9);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Metabolic Equivalent");
                        put("value", "0");
                        put("extra", "0.1 meta");
                        put("bits", 1);
                        put("index", 10);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Elapsed Time");
                        put("value", "0");
                        put("extra", "Sec");
                        put("bits", 2);
                        put("index", 11);
                        put("special", "");
                    }},
                    new HashMap<String, Object>() {{
                        put("title", "Remaining Time");
                        put("value", "0");
                        put("extra", "Sec");
                        put("bits", 2);
                        put("index", 12);
                        put("special", "");
                    }}
            ))
    ));

    /**
     * Only stores the string; the table is picked later in onCreateView. It must run before the
     * view is created, because onCreateView calls equals on deviceType.
     */
    public void setData(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilds (rotation, process restore) gets no setData call.
        if (savedInstanceState != null) {
            // Reads back the key written in onSaveInstanceState; the two methods must use the same
            // key string.
            deviceType = savedInstanceState.getString("deviceType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the type is saved. lastTime and the row values are not, so a fragment rebuilt by
        // the system shows the initial values until packets arrive.
        outState.putString("deviceType", deviceType);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration starts in onCreateView but ends only here, so packets keep reaching the
        // handler, and keep changing the row maps, while the fragment has no view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ftms__workout, container, false);
        // Delivery is in MAIN mode on the main thread. No packet can be handled until this method
        // returns, and by then initData has created the adapter the handler uses. A view built
        // again for the same fragment finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //初始化布局
        this.listView = view.findViewById(R.id.recycler);
        List<Map<String, Object>> list = new ArrayList<>();
        // These four strings must match the ones in onEventMainThread. The list chosen here is the
        // same object the handler edits, which is how its writes reach the adapter.
        if (deviceType.equals("Treadmill")) {
            list = listData.get(0);
        } else if (deviceType.equals("Cross Trainer")) {
            list = listData.get(1);
        } else if (deviceType.equals("Rower")) {
            list = listData.get(2);
        } else if (deviceType.equals("Indoor Bike")) {
            list = listData.get(3);
        }
        // Needs listView assigned above, since initData attaches the layout manager and adapter to
        // it.
        initData(list);
        hardwareInfoAdapter.notifyItemInserted(list.size());
        return view;
    }

    private void initData(List<Map<String, Object>> listData) {
        // The adapter receives the same list object, not a copy made here, so values the handler
        // writes show up on the next notify call.
        hardwareInfoAdapter = new HardwareInfoAdapter(getContext(), deviceType, "workout", listData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(hardwareInfoAdapter);
    }


    /**
     * MAIN thread mode runs this handler on the main thread, so it never runs at the same time as
     * the view code that reads the same row maps and adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataEvent dataEvent) {
        // Only this event type is handled. Any other DataEvent changes nothing, not even the
        // interval row.
        if (dataEvent.getEventType().equals("receive_chance_data")) {

            // WorkOutIndex selects the table. The default 0 also applies to any type outside the
            // four names, which then parse with the Treadmill table and cursor.
            int WorkOutIndex = 0;
            // The cursor into the hex string starts just past the
            // flag: 4 hex characters (2 bytes), or 6 for the 3-byte Cross Trainer flag. It moves
            // forward 2 per byte read. It is local, so it restarts for every packet.
            int currentIndex = 4;
            if (!deviceType.equals("Treadmill")) {
                if (deviceType.equals("Cross Trainer")) {
                    WorkOutIndex = 1;
                    currentIndex = 6;
                } else if (deviceType.equals("Rower")) {
                    WorkOutIndex = 2;
                } else if (deviceType.equals("Indoor Bike")) {
                    WorkOutIndex = 3;
                }
            }

            //更新refresh interval
            Long timeInterval;
            // The first packet after creation only sets lastTime. From the second on, for example
            // lastTime 1000 and now 1250, the first row shows 250.
            Long currentTime = getTimestamp();
            if (lastTime != 0L) {
                timeInterval = currentTime - lastTime;
                // Position 0 is the Refresh Interval row. Unlike the parsed rows, it holds a
                // decimal string, not hex.
                listData.get(WorkOutIndex).get(0).put("value", String.valueOf(timeInterval));
                hardwareInfoAdapter.notifyDataSetChanged();
            }

            // Updated before the length check, so a packet that is too short still counts as the
            // latest one for the next interval.
            lastTime = currentTime;

            // The message is hex text, two characters per byte, beginning with the flag bytes.
            String data = dataEvent.getMessage();

            // Messages under 40 hex characters, that is under 20 bytes, are dropped after the
            // interval is recorded. For them only the first row changes, and the other rows keep
            // their earlier values.
            if (data.length() < 40)
                return;
            Log.d("workout数据", "onEventMainThread: " + data);
            //完整的可用参数标志字
            String dataFlag;
            //标志字为小端序，Cross Trainer为3字节，其余为2字节
            if (WorkOutIndex == 1) {
                // The three flag bytes are reversed before conversion: a packet starting 0c0000
                // becomes 00000c, so the last flag byte leads and the handler counts bit numbers
                // from the right end of dataFlag.
                dataFlag = BleUtils.hexString2binaryString(data.substring(4, 6) + data.substring(2, 4) + data.substring(0, 2));
            } else {
                // The two flag bytes are swapped: a packet starting 0400 becomes 0004 before
                // conversion.
                dataFlag = BleUtils.hexString2binaryString(data.substring(2, 4) + data.substring(0, 2));
            }
            Log.d("workout数据", "flag: " + dataFlag);
            // Rows are visited in list order; that order, together with the flag bits, fixes every
            // field's byte offset.
            for (Map<String, Object> item : listData.get(WorkOutIndex)) {

                String title = (String) item.get("title");
                // Found by map equality. Titles differ within each table, so the match is the
                // item's own position.
                int index = listData.get(WorkOutIndex).indexOf(item);

                //跳过刷新时间
                if (item.containsKey("bits")) {

                    // Every row that carries bits also carries an Integer index, so the cast only
                    // meets Integer values.
                    int flagIndex = (int) item.get("index");

                    //根据标志字进行判断，是否使用
                    String flag = dataFlag.substring(dataFlag.length() - flagIndex - 1, dataFlag.length() - flagIndex);

                    // Index 0 fields are present when bit 0 is 0, all others when their bit is 1.
                    // Treadmill example, flag 0x0004: Instantaneous Speed takes hex 4..7, Average
                    // Speed is skipped, and Total Distance takes hex 8..13. The cursor ends at 14.
                    if (flagIndex != 0 ? flag.equals("1") : flag.equals("0")) {
                        int byteCount = (int) item.get("bits");
                        String itemData = "";
                        // The flag bits alone decide how far the cursor moves. A field the packet
                        // does not hold in full ends the parsing; the fields before it are shown.
                        if (currentIndex + byteCount * 2 > data.length())
                            break;
                        // Copies bytes in packet order without swapping them, so a little-endian
                        // field stays as sent, with its low byte first.
                        for (int i = 0; i < byteCount; i++) {
                            itemData += data.substring(currentIndex, currentIndex + 2);
                            currentIndex += 2;
                        }

                        // The map is the same object the adapter holds, so this write is what the
                        // view shows. set then puts the object back at its own position.
                        item.put("value", itemData);
                        listData.get(WorkOutIndex).set(index, item);

                        Log.d("workout数据", title + ": " + byteCount + ",数据:" + itemData);
                    }
                }
            }

            // Also runs after a break, so fields read before an incomplete one still appear.
            hardwareInfoAdapter.notifyDataSetChanged();
        }
    }

    //获取当前时间的时间戳
    public Long getTimestamp() {
        // Round-tripping through a string returns the same value as System.currentTimeMillis,
        // which is wall-clock time, so a change to the system clock between packets shows up in
        // the interval.
        String str = String.valueOf(System.currentTimeMillis());
        return Long.valueOf(str);
    }
}
