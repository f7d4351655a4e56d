/*
 * Binds five views of OtaTaskFragment's layout to the fragment's fields by id: a scroll view, a
 * log text view, two buttons and a check box. Binding fails if any id is missing or has another
 * type. unbind clears those fields once, and a second call throws because target is already null.
 */
package wi.www.wltspeedtestsoftware;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OtaTaskFragment_ViewBinding implements Unbinder {
  private OtaTaskFragment target;

  public OtaTaskFragment_ViewBinding(OtaTaskFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.logTextView = Utils.findRequiredViewAsType(source, R.id.logTextView, "field 'logTextView'", TextView.class);
    target.stopTask = Utils.findRequiredViewAsType(source, R.id.stopTask, "field 'stopTask'", Button.class);
    target.autoScrollBox = Utils.findRequiredViewAsType(source, R.id.autoScrollBox, "field 'autoScrollBox'", CheckBox.class);
    target.nextTask = Utils.findRequiredViewAsType(source, R.id.nextTask, "field 'nextTask'", Button.class);
  }

  @Override
  public void unbind() {
    OtaTaskFragment target = this.target;
    // target is nulled before the fields are cleared, so this check catches every repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.logTextView = null;
    target.stopTask = null;
    target.autoScrollBox = null;
    target.nextTask = null;
  }
}
