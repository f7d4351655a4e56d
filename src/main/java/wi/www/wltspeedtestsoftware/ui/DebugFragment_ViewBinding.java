/*
 * Sets DebugFragment's LLBle and LLSpp to the LinearLayouts with ids ll_ble_debug and ll_spp_debug
 * under source, and fails if either view is absent. unbind nulls both fields and its own target,
 * so a second call throws IllegalStateException.
 */
package wi.www.wltspeedtestsoftware.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wi.www.wltspeedtestsoftware.R;

public class DebugFragment_ViewBinding implements Unbinder {
  private DebugFragment target;

  public DebugFragment_ViewBinding(DebugFragment target, View source) {
    this.target = target;

    target.LLBle = Utils.findRequiredViewAsType(source, R.id.ll_ble_debug, "field 'LLBle'", LinearLayout.class);
    target.LLSpp = Utils.findRequiredViewAsType(source, R.id.ll_spp_debug, "field 'LLSpp'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DebugFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LLBle = null;
    target.LLSpp = null;
  }
}
