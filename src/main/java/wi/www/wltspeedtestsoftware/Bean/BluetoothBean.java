package wi.www.wltspeedtestsoftware.Bean;

import com.clj.fastble.data.BleDevice;

import java.util.Objects;

/**
 * One row of a device list: name, MAC, info text, RSSI and the device to connect to. Two beans
 * are equal when their MAC addresses are, so List.contains finds a device already listed.
 */
public class BluetoothBean {
    private String name;
    private String mac;
    private String info;
    private String rssi;
    private BleDevice bleDevice;

    public BluetoothBean() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BluetoothBean)) {
            return false;
        }
        return Objects.equals(mac, ((BluetoothBean) o).mac);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mac);
    }
}
