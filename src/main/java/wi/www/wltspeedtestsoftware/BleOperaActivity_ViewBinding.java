/*
 * Binds BleOperaActivity's view fields to views found by id in its layout. Clicks on six of those
 * views are routed to target.onViewClicked through Butterknife's DebouncingOnClickListener. Each
 * required lookup throws, naming the quoted field, if the id is absent or the view has the wrong
 * type. The one-argument constructor searches the window's decor view, so it must run after the
 * activity's content view is set. unbind is single-use: it nulls every bound field, detaches the
 * six listeners, and throws if called again.
 */
package wi.www.wltspeedtestsoftware;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BleOperaActivity_ViewBinding implements Unbinder {
  private BleOperaActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View imBackClickView;
  private View repeatCheckClickView;
  private View btnClearClickView;
  private View btnSemdEtClickView;
  private View btnSendFileClickView;
  private View imMenuClickView;

  public BleOperaActivity_ViewBinding(BleOperaActivity target) {
    // Binding against the decor view covers the whole window, so every id below must appear in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public BleOperaActivity_ViewBinding(final BleOperaActivity target, View source) {
    this.target = target;

    View view;
    // For a view that is both a field and a click target, the view is looked up once. That same
    // instance is then cast into the field, remembered here and given the listener.
    view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
    imBackClickView = view;
    // The debouncing listener ignores clicks that follow one another too quickly, so a rapid
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the single handler receives which of the six views
        // fired.
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which looks up and casts in one
    // call; no reference is kept for unbind.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceStatus = Utils.findRequiredViewAsType(source, R.id.device_status, "field 'deviceStatus'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.tvRecTotal = Utils.findRequiredViewAsType(source, R.id.tv_rec_total, "field 'tvRecTotal'", TextView.class);
    target.tvShowRec = Utils.findRequiredViewAsType(source, R.id.tv_show_rec, "field 'tvShowRec'", TextView.class);
    target.tvSendTotal = Utils.findRequiredViewAsType(source, R.id.tv_send_total, "field 'tvSendTotal'", TextView.class);
    target.cbHex = Utils.findRequiredViewAsType(source, R.id.cb_hex, "field 'cbHex'", CheckBox.class);
    target.etInputSend = Utils.findRequiredViewAsType(source, R.id.et_input_send, "field 'etInputSend'", EditText.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.repeat_check, "field 'repeatCheck' and method 'onViewClicked'");
    target.repeatCheck = Utils.castView(view, R.id.repeat_check, "field 'repeatCheck'", CheckBox.class);
    repeatCheckClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.repeatEdit = Utils.findRequiredViewAsType(source, R.id.repeat_edit, "field 'repeatEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onViewClicked'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", Button.class);
    btnClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id and field name are used exactly as the layout and activity declare them; renaming
    // either breaks this lookup.
    view = Utils.findRequiredView(source, R.id.btn_semd_et, "field 'btnSemdEt' and method 'onViewClicked'");
    target.btnSemdEt = Utils.castView(view, R.id.btn_semd_et, "field 'btnSemdEt'", Button.class);
    btnSemdEtClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_file, "field 'btnSendFile' and method 'onViewClicked'");
    target.btnSendFile = Utils.castView(view, R.id.btn_send_file, "field 'btnSendFile'", Button.class);
    btnSendFileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This group keeps the same order as the fields cleared in unbind, which makes a missing clear
    // easy to spot.
    target.operationRelative1 = Utils.findRequiredViewAsType(source, R.id.operation_relative_1, "field 'operationRelative1'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.im_menu, "field 'imMenu' and method 'onViewClicked'");
    target.imMenu = Utils.castView(view, R.id.im_menu, "field 'imMenu'", ImageView.class);
    imMenuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbNotifyHex = Utils.findRequiredViewAsType(source, R.id.cb_notify_hex, "field 'cbNotifyHex'", CheckBox.class);
    target.tvShowNotification = Utils.findRequiredViewAsType(source, R.id.tv_show_notification, "field 'tvShowNotification'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
    target.tvAcceptsRate = Utils.findRequiredViewAsType(source, R.id.tv_accepts_rate, "field 'tvAcceptsRate'", TextView.class);
    target.tvAcceptsAverageRate = Utils.findRequiredViewAsType(source, R.id.tv_accepts_average_rate, "field 'tvAcceptsAverageRate'", TextView.class);
    target.tvSendAverageRate = Utils.findRequiredViewAsType(source, R.id.tv_send_average_rate, "field 'tvSendAverageRate'", TextView.class);
    // After this line every listed field of the activity is non-null, or construction has already
    // thrown.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // The field is copied and then cleared before the views are, so a second call meets the null
    // check instead of failing part-way.
    BleOperaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's hold on views of a layout that is being torn down.
    target.imBack = null;
    target.deviceName = null;
    target.deviceStatus = null;
    target.top = null;
    target.tvRecTotal = null;
    target.tvShowRec = null;
    target.tvSendTotal = null;
    target.cbHex = null;
    target.etInputSend = null;
    target.startTime = null;
    target.repeatCheck = null;
    target.repeatEdit = null;
    target.btnClear = null;
    target.btnSemdEt = null;
    target.btnSendFile = null;
    target.operationRelative1 = null;
    target.imMenu = null;
    target.cbNotifyHex = null;
    target.tvShowNotification = null;
    target.tvRate = null;
    target.tvAcceptsRate = null;
    target.tvAcceptsAverageRate = null;
    target.tvSendAverageRate = null;
    target.scrollView = null;

    // Each listener captures the activity, so the listeners are removed from the views as well as
    // the references dropped here.
    imBackClickView.setOnClickListener(null);
    imBackClickView = null;
    repeatCheckClickView.setOnClickListener(null);
    repeatCheckClickView = null;
    btnClearClickView.setOnClickListener(null);
    btnClearClickView = null;
    btnSemdEtClickView.setOnClickListener(null);
    btnSemdEtClickView = null;
    btnSendFileClickView.setOnClickListener(null);
    btnSendFileClickView = null;
    imMenuClickView.setOnClickListener(null);
    imMenuClickView = null;
  }
}
