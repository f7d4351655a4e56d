// Small replacement of the FastBle library (com.clj.fastble), written for this project (stubs/).
// Only the members the app calls are provided.
package com.clj.fastble.exception;

import java.io.Serializable;

/**
 * Why a BLE operation failed. code is the GATT status when the stack reported one, otherwise -1.
 */
public class BleException implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int code;
    private final String description;

    public BleException(String description) {
        this(-1, description);
    }

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
