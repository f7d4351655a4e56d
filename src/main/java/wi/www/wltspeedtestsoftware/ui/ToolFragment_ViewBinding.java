/*
 * Sets ToolFragment.gridView to the GridView with id grid_view_tool under source, and fails if
 * that view is absent. unbind nulls the field and its own target, so calling it twice throws
 * IllegalStateException.
 */
package wi.www.wltspeedtestsoftware.ui;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wi.www.wltspeedtestsoftware.R;

public class ToolFragment_ViewBinding implements Unbinder {
  private ToolFragment target;

  public ToolFragment_ViewBinding(ToolFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view_tool, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    ToolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
