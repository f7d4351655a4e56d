/*
 * Connects a BleOperaActivity1 to views in its layout. The two-argument constructor looks up each
 * id under source, fills 25 view fields on the activity, and wires eight views to
 * target.onViewClicked through debounced listeners. Each view that gets a listener is also kept in
 * a private field, so unbind can detach its listener after the activity's fields are nulled. A
 * missing view, or one of the wrong class, makes construction throw, so the layout must contain
 * every id listed here.
 */
package wi.www.wltspeedtestsoftware.ui.ble;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wi.www.wltspeedtestsoftware.R;

public class BleOperaActivity1_ViewBinding implements Unbinder {
  private BleOperaActivity1 target;

  /**
   * These eight fields hold the views whose listeners this class sets. unbind clears the listeners
   * through them because it nulls the target's fields first. moreSureBtnView has no matching
   * target field at all.
   */
  private View imBackView;

  private View imMenuView;

  private View btnSemdEtView;

  private View btnSendFileView;

  private View moreCancelBtnView;

  private View localbtView;

  private View radioButton1View;

  private View moreSureBtnView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the activity's whole view
   * tree. It must run after the content view is set, or every required lookup fails.
   */
  public BleOperaActivity1_ViewBinding(BleOperaActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleOperaActivity1_ViewBinding(final BleOperaActivity1 target, View source) {
    this.target = target;

    // view is reused for each id that also gets a listener. It holds the uncast View, which is
    // stored and given the listener, while castView supplies the typed field.
    View view;
    view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
    imBackView = view;
    // All eight listeners call the same target.onViewClicked, so that method has to tell the
    // clicks apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceStatus = Utils.findRequiredViewAsType(source, R.id.device_status, "field 'deviceStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_menu, "field 'imMenu' and method 'onViewClicked'");
    target.imMenu = Utils.castView(view, R.id.im_menu, "field 'imMenu'", ImageView.class);
    imMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.repeatCheck = Utils.findRequiredViewAsType(source, R.id.repeat_check, "field 'repeatCheck'", CheckBox.class);
    target.etInputSend = Utils.findRequiredViewAsType(source, R.id.et_input_send, "field 'etInputSend'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_semd_et, "field 'btnSemdEt' and method 'onViewClicked'");
    target.btnSemdEt = Utils.castView(view, R.id.btn_semd_et, "field 'btnSemdEt'", Button.class);
    btnSemdEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.smegmaView = Utils.findRequiredViewAsType(source, R.id.smegma_view, "field 'smegmaView'", LinearLayout.class);
    target.bottomToolView = Utils.findRequiredViewAsType(source, R.id.bottom_tool, "field 'bottomToolView'", RelativeLayout.class);
    // These three buttons, like the other fields filled with findRequiredViewAsType, are only
    // looked up; no listener is attached to them here.
    target.charDefaultBtn = Utils.findRequiredViewAsType(source, R.id.char_default_btn, "field 'charDefaultBtn'", Button.class);
    target.charNoResponseBtn = Utils.findRequiredViewAsType(source, R.id.char_noResponse_btn, "field 'charNoResponseBtn'", Button.class);
    target.charSignedBtn = Utils.findRequiredViewAsType(source, R.id.char_signed_btn, "field 'charSignedBtn'", Button.class);
    target.repeatEdit = Utils.findRequiredViewAsType(source, R.id.repeat_edit, "field 'repeatEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_file, "field 'btnSendFile' and method 'onViewClicked'");
    target.btnSendFile = Utils.castView(view, R.id.btn_send_file, "field 'btnSendFile'", Button.class);
    btnSendFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.moreView = Utils.findRequiredViewAsType(source, R.id.moreView, "field 'moreView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.moreCancelBtn, "field 'moreCancelBtn' and method 'onViewClicked'");
    target.moreCancelBtn = Utils.castView(view, R.id.moreCancelBtn, "field 'moreCancelBtn'", Button.class);
    moreCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pathet = Utils.findRequiredViewAsType(source, R.id.pathet, "field 'pathet'", TextView.class);
    view = Utils.findRequiredView(source, R.id.localbt, "field 'localbt' and method 'onViewClicked'");
    target.localbt = Utils.castView(view, R.id.localbt, "field 'localbt'", Button.class);
    localbtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only radioButton1 is wired to onViewClicked; radioButton2 below is bound without a listener.
    view = Utils.findRequiredView(source, R.id.radiobutton1, "field 'radioButton1' and method 'onViewClicked'");
    target.radioButton1 = Utils.castView(view, R.id.radiobutton1, "field 'radioButton1'", RadioButton.class);
    radioButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radiobutton2, "field 'radioButton2'", RadioButton.class);
    target.fileProgress = Utils.findRequiredViewAsType(source, R.id.fileProgress, "field 'fileProgress'", ProgressBar.class);
    target.tvSendTotal = Utils.findRequiredViewAsType(source, R.id.total_send, "field 'tvSendTotal'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.send_rate, "field 'tvRate'", TextView.class);
    target.tvSendAverageRate = Utils.findRequiredViewAsType(source, R.id.send_average_rate, "field 'tvSendAverageRate'", TextView.class);
    // The lookup text names only the method, so this view is fetched just to attach its listener.
    // No target field receives it, and moreSureBtnView is the only reference kept.
    view = Utils.findRequiredView(source, R.id.moreSureBtn, "method 'onViewClicked'");
    moreSureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BleOperaActivity1 target = this.target;
    // this.target is cleared on the first unbind, so any later call stops here with an exception
    // instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all 25 fields lets the activity drop its references to the views once unbinding is
    // done.
    target.imBack = null;
    target.deviceName = null;
    target.deviceStatus = null;
    target.imMenu = null;
    target.spinner = null;
    target.repeatCheck = null;
    target.etInputSend = null;
    target.btnSemdEt = null;
    target.smegmaView = null;
    target.bottomToolView = null;
    target.charDefaultBtn = null;
    target.charNoResponseBtn = null;
    target.charSignedBtn = null;
    target.repeatEdit = null;
    target.btnSendFile = null;
    target.moreView = null;
    target.moreCancelBtn = null;
    target.pathet = null;
    target.localbt = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.fileProgress = null;
    target.tvSendTotal = null;
    target.tvRate = null;
    target.tvSendAverageRate = null;

    // Each listener captures target, so detaching all eight stops the views from keeping the
    // activity reachable. This runs after the target fields are nulled, which works because the
    // views are held in this class's own fields.
    imBackView.setOnClickListener(null);
    imBackView = null;
    imMenuView.setOnClickListener(null);
    imMenuView = null;
    btnSemdEtView.setOnClickListener(null);
    btnSemdEtView = null;
    btnSendFileView.setOnClickListener(null);
    btnSendFileView = null;
    moreCancelBtnView.setOnClickListener(null);
    moreCancelBtnView = null;
    localbtView.setOnClickListener(null);
    localbtView = null;
    radioButton1View.setOnClickListener(null);
    radioButton1View = null;
    moreSureBtnView.setOnClickListener(null);
    moreSureBtnView = null;
  }
}
