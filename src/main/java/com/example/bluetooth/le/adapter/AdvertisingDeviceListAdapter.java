/*
 * Shows a list of AdvertisingDevice entries as rows of name, address and signal strength. Taps are
 * reported through the position listener that BaseRecyclerViewAdapter installs on each row.
 */
package com.example.bluetooth.le.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bluetooth.le.R;

import java.util.List;

/**
 * Rows of scanned devices: name, MAC address and RSSI.
 */
public class AdvertisingDeviceListAdapter extends BaseRecyclerViewAdapter<AdvertisingDeviceListAdapter.ViewHolder> {

    private final Context context;
    private final List<AdvertisingDevice> devices;

    /**
     * The caller's list is kept as given, so the rows follow its contents once the caller notifies
     * the adapter of a change.
     */
    public AdvertisingDeviceListAdapter(Context context, List<AdvertisingDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_advertising_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Installs the base class's tap listener before the row is filled.
        super.onBindViewHolder(holder, position);
        AdvertisingDevice device = devices.get(position);
        String name = device.device.getName();
        // A device without a name shows the unknown_device string instead.
        holder.tvName.setText(name == null ? context.getString(R.string.unknown_device) : name);
        holder.tvMac.setText(device.device.getAddress());
        // For example, an rssi of -67 shows as "-67 dBm".
        holder.tvRssi.setText(device.rssi + " dBm");
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvMac;
        final TextView tvRssi;

        /**
         * The three text views are looked up once per holder and reused on every later bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMac = itemView.findViewById(R.id.tv_mac);
            tvRssi = itemView.findViewById(R.id.tv_rssi);
        }
    }
}
