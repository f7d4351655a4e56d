package wi.www.wltspeedtestsoftware.ftms.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @类名 BleDeviceBean
 * @描述 蓝牙信号参数bean类
 **/
public class BleDeviceBean implements Parcelable {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public BleDeviceBean(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }


    /**
     * Fields are read back in exactly the order writeToParcel writes them: device, rssi, array
     * length, then the bytes. Any field added or moved must change both methods together.
     */
    public BleDeviceBean(Parcel in) {
        device = in.readParcelable(getClass().getClassLoader());
        rssi = in.readInt();
        int length = in.readInt();
        // The array is sized from the length written just before the bytes, because readByteArray
        // fills an array of the matching size.
        scanRecord = new byte[length];
        in.readByteArray(scanRecord);
        }


    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, 0);
        dest.writeInt(rssi);
        // scanRecord must not be null here, because reading its length would throw.
        dest.writeInt(scanRecord.length);
        dest.writeByteArray(scanRecord);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BleDeviceBean> CREATOR = new Parcelable.Creator<BleDeviceBean>() {

        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param in The Parcel to read the object's data from.
         *
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public BleDeviceBean createFromParcel(Parcel in) {
            return new BleDeviceBean(in);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size 数组长度
         *
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public BleDeviceBean[] newArray(int size) {
            return new BleDeviceBean[size];
        }
    };
}
