// Small replacement of the FastBle library (com.clj.fastble), written for this project (stubs/).
// Only the members the app calls are provided.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of BleManager.setMtu. Called on the main thread.
 */
public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
