// Small replacement of the FastBle library (com.clj.fastble), written for this project (stubs/).
// Only the members the app calls are provided.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of BleManager.read. Called on the main thread.
 */
public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
