/*
 * Finds the activity's four views in a source view and assigns them to its fields. It also sends
 * clicks on change_aisle to onViewClicked. unbind clears those fields and that listener, and it
 * may run only once.
 */
package wi.www.wltspeedtestsoftware.operation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wi.www.wltspeedtestsoftware.R;

/**
 * Binds OperationActivity's name, MAC, channel list and close button, whose click goes to
 * onViewClicked; unbind undoes both.
 */
public class OperationActivity_ViewBinding implements Unbinder {
  private OperationActivity target;

  private View changeAisleClickView;

  public OperationActivity_ViewBinding(OperationActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public OperationActivity_ViewBinding(final OperationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtMac = Utils.findRequiredViewAsType(source, R.id.txt_mac, "field 'txtMac'", TextView.class);
    target.listService = Utils.findRequiredViewAsType(source, R.id.list_service, "field 'listService'", ListView.class);
    view = Utils.findRequiredView(source, R.id.change_aisle, "field 'changeAisle' and method 'onViewClicked'");
    target.changeAisle = Utils.castView(view, R.id.change_aisle, "field 'changeAisle'", ImageView.class);
    // Kept so unbind can remove the click listener.
    changeAisleClickView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OperationActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtMac = null;
    target.listService = null;
    target.changeAisle = null;

    // The listener is removed so the view no longer refers to the activity after unbind.
    changeAisleClickView.setOnClickListener(null);
    changeAisleClickView = null;
  }
}
