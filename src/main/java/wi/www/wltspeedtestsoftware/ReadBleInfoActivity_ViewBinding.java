/*
 * Connects ReadBleInfoActivity's three text fields and its back button to views, either within a
 * given view or within the activity's window. The back button's click goes to onViewClicked.
 * unbind nulls the fields, removes the listener and throws if it is called again.
 */
package wi.www.wltspeedtestsoftware;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ReadBleInfoActivity's status, name and readout texts and its back button, whose click goes
 * to onViewClicked; unbind undoes both.
 */
public class ReadBleInfoActivity_ViewBinding implements Unbinder {
  private ReadBleInfoActivity target;

  private View imBackClickView;

  /**
   * Binds against the window's decor view, so it works only after the activity has set its content
   * view.
   */
  public ReadBleInfoActivity_ViewBinding(ReadBleInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReadBleInfoActivity_ViewBinding(final ReadBleInfoActivity target, View source) {
    this.target = target;

    View view;
    target.deviceStatus = Utils.findRequiredViewAsType(source, R.id.device_status, "field 'deviceStatus'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.textContentView = Utils.findRequiredViewAsType(source, R.id.textContentView, "field 'textContentView'", TextView.class);
    // A single lookup serves both the field and the click, and fails if im_back is missing.
    view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    // Throws if the view found is not an ImageView.
    target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
    imBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReadBleInfoActivity target = this.target;
    // Clearing target first makes a second unbind fail here rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceStatus = null;
    target.deviceName = null;
    target.textContentView = null;
    target.imBack = null;

    // Removing the listener frees the activity from the button's click handler.
    imBackClickView.setOnClickListener(null);
    imBackClickView = null;
  }
}
