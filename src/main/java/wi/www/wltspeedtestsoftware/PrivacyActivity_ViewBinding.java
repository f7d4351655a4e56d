/*
 * Binds PrivacyActivity's tv_web WebView to its pdfView field, by default looking it up under the
 * window's decor view. unbind nulls that field and throws if called a second time.
 */
package wi.www.wltspeedtestsoftware;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PrivacyActivity_ViewBinding implements Unbinder {
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    // The lookup fails if tv_web is absent or is not a WebView.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.tv_web, "field 'pdfView'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
  }

  private PrivacyActivity target;
}
