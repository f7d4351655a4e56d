// Small replacement of the FastBle library (com.clj.fastble), written for this project (stubs/).
// Only the members the app calls are provided.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of BleManager.write. onWriteSuccess is called once per packet: current counts from 1 to
 * total, justWrite is the packet that was written. Called on the main thread.
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
