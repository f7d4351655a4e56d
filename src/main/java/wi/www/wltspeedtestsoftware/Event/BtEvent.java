/*
 * Carries one BluetoothSPP instance, given in the constructor and replaceable through the setter.
 */
package wi.www.wltspeedtestsoftware.Event;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;

public class BtEvent {
    BluetoothSPP bluetoothSPP;

    public BluetoothSPP getBluetoothSPP() {
        return bluetoothSPP;
    }

    public void setBluetoothSPP(BluetoothSPP bluetoothSPP) {
        this.bluetoothSPP = bluetoothSPP;
    }

    public BtEvent(BluetoothSPP bluetoothSPP) {
        this.bluetoothSPP = bluetoothSPP;
    }

}
