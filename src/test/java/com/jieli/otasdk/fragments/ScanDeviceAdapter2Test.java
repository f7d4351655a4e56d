/*
 * Feeds scan results to the device list adapter and checks the rows it builds. It must keep one
 * row per device address, ignore a null result, order rows by signal strength and show either a
 * name or the address. The adapter writes into the list the caller passed, so both report the same
 * size.
 */
package com.jieli.otasdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.TextView;

import com.jieli.otasdk.R;
import com.jieli.otasdk.model.ScanDevice;
import com.jieli.otasdk.viewmodel.ConnectViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Scan results become one row per device, strongest signal first. */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceAdapter2Test {

    @Test
    public void duplicatesFoldIntoOneRowAndStrongestComesFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Reading a device name on recent Android versions needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice a = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        BluetoothDevice b = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        BluetoothDevice c = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        // Only a gets a name; b and c stay unnamed.
        shadowOf(a).setName("Near later");
        ArrayList<ScanDevice> list = new ArrayList<>();
        // The adapter works on this list directly.
        ScanDeviceAdapter2 rows = new ScanDeviceAdapter2(app, list, new ConnectViewModel(app));

        // Signals of -80, -50 and -65; stronger means closer to zero, so the order so far is b, c,
        // a.
        rows.addDevice(new ScanDevice(a, -80));
        rows.addDevice(new ScanDevice(b, -50));
        rows.addDevice(new ScanDevice(c, -65));
        // A null result is dropped and adds no row.
        rows.addDevice(null);
        // a seen again, stronger: its row is refreshed, not repeated, and moves to the top.
        rows.addDevice(new ScanDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -40));

        // Re-adding a at -40 replaced its row, so three rows remain, ordered -40, -50, -65.
        assertEquals(3, rows.getCount());
        assertEquals(a, ((ScanDevice) rows.getItem(0)).getDevice());
        assertEquals(b, ((ScanDevice) rows.getItem(1)).getDevice());
        assertEquals(c, ((ScanDevice) rows.getItem(2)).getDevice());
        assertEquals(3, list.size()); // the caller's list is the adapter's data

        // A null convertView and parent make the adapter inflate a fresh row.
        View top = rows.getView(0, null, null);
        assertEquals("Near later", ((TextView) top.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("rssi : -40, address : AA:BB:CC:DD:EE:01",
                ((TextView) top.findViewById(R.id.tv_device_desc)).getText().toString());
        // A device without a name is shown by its address.
        View second = rows.getView(1, null, null);
        assertEquals("AA:BB:CC:DD:EE:02", ((TextView) second.findViewById(R.id.tv_device_name)).getText().toString());
    }
}
