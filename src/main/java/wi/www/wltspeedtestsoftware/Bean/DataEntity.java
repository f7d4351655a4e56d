/*
 * Pairs one BluetoothGattService with a list of ChildrenData, each wrapping one characteristic
 * with a selection flag, three capability flags and the last read text. The constructor stores the
 * list reference it is given, so later changes to that list show through getChildrenDataList.
 */
package wi.www.wltspeedtestsoftware.Bean;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public class DataEntity {
    private BluetoothGattService service;
    private List<ChildrenData> childrenDataList;

    public DataEntity(BluetoothGattService service, List<ChildrenData> childrenDataList) {
        this.service = service;
        this.childrenDataList = childrenDataList;
    }

    public List<ChildrenData> getChildrenDataList() {
        return childrenDataList;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public void setService(BluetoothGattService service) {
        this.service = service;
    }

    public void setChildrenDataList(List<ChildrenData> childrenDataList) {
        this.childrenDataList = childrenDataList;
    }

    /**
     * All three booleans start false and readData starts null; only subContent and select are set
     * at construction.
     */
    public static class ChildrenData {
        private boolean isIndicate;
        private boolean isNotify;
        private boolean isWrite;

        public String getReadData() {
            return readData;
        }

        public void setReadData(String readData) {
            this.readData = readData;
        }

        /**
         * Text of the last read for this characteristic, set by callers through setReadData.
         */
        private String readData;

        public boolean isIndicate() {
            return isIndicate;
        }

        public void setIndicate(boolean indicate) {
            isIndicate = indicate;
        }

        public boolean isNotify() {
            return isNotify;
        }

        public void setNotify(boolean notify) {
            isNotify = notify;
        }

        public boolean isWrite() {
            return isWrite;
        }

        public void setWrite(boolean write) {
            isWrite = write;
        }

        private BluetoothGattCharacteristic subContent;
        private boolean select;

        public ChildrenData(BluetoothGattCharacteristic subContent, boolean select) {
            this.subContent = subContent;
            this.select = select;
        }

        public BluetoothGattCharacteristic getSubContent() {
            return subContent;
        }

        public void setSubContent(BluetoothGattCharacteristic subContent) {
            this.subContent = subContent;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

}
