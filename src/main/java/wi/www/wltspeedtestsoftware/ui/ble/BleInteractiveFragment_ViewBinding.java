/*
 * Connects a BleInteractiveFragment to its views. The constructor looks up eleven views under
 * source by id and stores each in the matching fragment field; construction fails if any view is
 * missing or has the wrong class. Only btn_clear gets a listener, which forwards clicks to
 * target.onViewClicked. unbind reverses all of this: it nulls every field, detaches that listener
 * and drops its own references, so the fragment holds no views afterwards and this binding cannot
 * be used again.
 */
package wi.www.wltspeedtestsoftware.ui.ble;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wi.www.wltspeedtestsoftware.R;

public class BleInteractiveFragment_ViewBinding implements Unbinder {
  private BleInteractiveFragment target;

  /**
   * Kept apart from target.btnClear because unbind nulls that field first but still needs the view
   * to remove its listener.
   */
  private View btnClearView;

  public BleInteractiveFragment_ViewBinding(final BleInteractiveFragment target, View source) {
    this.target = target;

    target.tvRecTotal = Utils.findRequiredViewAsType(source, R.id.tv_rec_total, "field 'tvRecTotal'", TextView.class);
    target.formatSpinner = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'formatSpinner'", Spinner.class);
    target.tvShowRec = Utils.findRequiredViewAsType(source, R.id.tv_show_rec, "field 'tvShowRec'", TextView.class);
    // Uses findRequiredView and then castView, not findRequiredViewAsType, so the plain View stays
    // at hand for attaching the listener and storing it in btnClearView.
    View view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onViewClicked'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", Button.class);
    btnClearView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the one before it, so a
    // quick double tap clears only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.autoScroll = Utils.findRequiredViewAsType(source, R.id.auto_scroll, "field 'autoScroll'", CheckBox.class);
    target.showSend = Utils.findRequiredViewAsType(source, R.id.show_send, "field 'showSend'", CheckBox.class);
    target.showRecive = Utils.findRequiredViewAsType(source, R.id.show_recive, "field 'showRecive'", CheckBox.class);
    target.showTime = Utils.findRequiredViewAsType(source, R.id.show_time, "field 'showTime'", CheckBox.class);
    target.tvAcceptsRate = Utils.findRequiredViewAsType(source, R.id.tv_accepts_rate, "field 'tvAcceptsRate'", TextView.class);
    target.tvAcceptsAverageRate = Utils.findRequiredViewAsType(source, R.id.tv_accepts_average_rate, "field 'tvAcceptsAverageRate'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    BleInteractiveFragment target = this.target;
    // target is nulled at the end of the first unbind, so this check makes any later call fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecTotal = null;
    target.formatSpinner = null;
    target.tvShowRec = null;
    target.btnClear = null;
    target.autoScroll = null;
    target.showSend = null;
    target.showRecive = null;
    target.showTime = null;
    target.tvAcceptsRate = null;
    target.tvAcceptsAverageRate = null;
    target.scrollView = null;

    // The listener captures target, so removing it means the button no longer holds a reference to
    // the fragment.
    btnClearView.setOnClickListener(null);
    btnClearView = null;
  }
}
