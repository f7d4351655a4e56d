/*
 * Backs a list view of scanned Bluetooth devices, showing each one's name, signal strength and
 * address, with a check icon when the view model reports it connected. Rows reuse inflated views
 * through a holder kept in the view's tag. Data arrives either by replacing the whole list or by
 * merging one scan result at a time, and both paths refresh the view. The list given to the
 * constructor is held by reference and changed in place.
 */
package com.jieli.otasdk.fragments

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.jieli.otasdk.R
import com.jieli.otasdk.model.ScanDevice
import com.jieli.otasdk.util.AppUtil
import com.jieli.otasdk.viewmodel.ConnectViewModel
import java.util.Locale

class ScanDeviceAdapter2(private val mContext:Context, private val itemList: ArrayList<ScanDevice>, private val viewModel:ConnectViewModel) : BaseAdapter() {
    /**
     * Starts as the caller's own list, so addDevice also changes the list the caller holds.
     */
    private var dataList = itemList
    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var convertView = view
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_list, null)
            holder.iv_device_selected_status = convertView.findViewById(R.id.iv_device_selected_status)
            holder.tv_device_name = convertView.findViewById(R.id.tv_device_name)
            holder.tv_device_desc = convertView.findViewById(R.id.tv_device_desc)
            convertView.tag = holder
        } else {
            // A recycled row already carries its holder, so the lookups are skipped.
            holder = convertView.tag as ViewHolder
        }
        val device = dataList[position]
        holder.tv_device_name!!.text = AppUtil.getDeviceName(mContext, device.device)
        holder.tv_device_desc!!.text = getDeviceDesc(device)

        // Resource id zero leaves the row without the check icon, which clears any icon left from
        // a reused row.
        holder.iv_device_selected_status!!.setImageResource(if (isConnectedDevice(device.device)) R.drawable.ic_device_choose else 0)
        return convertView!!
    }

    inner class ViewHolder {
        var iv_device_selected_status: ImageView? = null
        var tv_device_name: TextView? = null
        var tv_device_desc: TextView? = null
    }

    private fun isConnectedDevice(device: BluetoothDevice): Boolean {
        return viewModel.isDeviceConnected(device)
    }

    private fun getDeviceDesc(device: ScanDevice?): String {
        if (device == null) {
            return ""
        }
        return String.format(Locale.getDefault(),
            "rssi : %d, address : %s",
            device.rssi, device.device.address)
    }

    /**
     * Later addDevice calls add to and sort this new list.
     */
    fun setNewData(data: ArrayList<ScanDevice>) {
        this.dataList = data
        notifyDataSetChanged()
    }

    fun addDevice(device: ScanDevice?) {
        val list: MutableList<ScanDevice> = dataList
        val obj = device?:return
        // A repeat scan of the same device updates its rssi rather than adding a duplicate row.
        val scanDevice = list.firstOrNull { it.device == obj.device }
        if (scanDevice == null) {
            list.add(obj)
        } else {
            scanDevice.rssi = obj.rssi
        }
        // Sorts the strongest signal first, so rssi -40 comes before -70.
        list.sortWith(Comparator { o1: ScanDevice, o2: ScanDevice -> Integer.compare(o2.rssi, o1.rssi) })
        notifyDataSetChanged()
    }
}
