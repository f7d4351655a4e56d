/*
 * Connects each view field of AutoOtaTaskActivity to its layout view and clears them again. One
 * constructor defaults the search root to the window's decor view and delegates to the other,
 * which looks up every bound id and casts it to the field's type. unbind may be called once; it
 * drops the activity reference and nulls every field.
 */
package wi.www.wltspeedtestsoftware;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AutoOtaTaskActivity_ViewBinding implements Unbinder {
  private AutoOtaTaskActivity target;

  public AutoOtaTaskActivity_ViewBinding(AutoOtaTaskActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public AutoOtaTaskActivity_ViewBinding(AutoOtaTaskActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class, failing if it
    // is absent; the quoted field name is used in that failure message.
    target.imBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imBack'", ImageView.class);
    target.tvSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'tvSpinner'", Spinner.class);
    target.pathet = Utils.findRequiredViewAsType(source, R.id.pathet, "field 'pathet'", TextView.class);
    target.localbt = Utils.findRequiredViewAsType(source, R.id.localbt, "field 'localbt'", Button.class);
    target.smegmaView = Utils.findRequiredViewAsType(source, R.id.smegma_view, "field 'smegmaView'", LinearLayout.class);
    target.startTask = Utils.findRequiredViewAsType(source, R.id.startTask, "field 'startTask'", Button.class);
    target.logTextView = Utils.findRequiredViewAsType(source, R.id.logTextView, "field 'logTextView'", TextView.class);
    target.bleNameText = Utils.findRequiredViewAsType(source, R.id.bleNameText, "field 'bleNameText'", TextView.class);
    target.topLinear = Utils.findRequiredViewAsType(source, R.id.topLinear, "field 'topLinear'", LinearLayout.class);
    target.bleList = Utils.findRequiredViewAsType(source, R.id.bleList, "field 'bleList'", RecyclerView.class);
    target.bgView = Utils.findRequiredViewAsType(source, R.id.bgView, "field 'bgView'", LinearLayout.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", EditText.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    target.closeBleList = Utils.findRequiredViewAsType(source, R.id.closeBleList, "field 'closeBleList'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.successText = Utils.findRequiredViewAsType(source, R.id.successText, "field 'successText'", TextView.class);
    target.otaLayout = Utils.findRequiredViewAsType(source, R.id.otaLayout, "field 'otaLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AutoOtaTaskActivity target = this.target;
    // A second call finds target already null and throws, so bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imBack = null;
    target.tvSpinner = null;
    target.pathet = null;
    target.localbt = null;
    target.smegmaView = null;
    target.startTask = null;
    target.logTextView = null;
    target.bleNameText = null;
    target.topLinear = null;
    target.bleList = null;
    target.bgView = null;
    target.searchText = null;
    target.searchBtn = null;
    target.closeBleList = null;
    target.scrollView = null;
    target.progressBar = null;
    target.successText = null;
    target.otaLayout = null;
  }
}
