/*
 * Binds OtaActivity's views with ButterKnife. The constructor looks up each view by id under the
 * given root. It stores six of them on the activity as CardViews and the back button as an
 * ImageView, and routes clicks from eight views to the activity's onClickOta. The clickable views
 * are also kept in fields here so that unbind can detach their listeners. unbind then clears the
 * activity's fields and this object's references, and it may run only once.
 */
package wi.www.wltspeedtestsoftware;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the bound activity and every view that got a click listener, so unbind can undo both.
 */
public class OtaActivity_ViewBinding implements Unbinder {
  public OtaActivity_ViewBinding(OtaActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set for the lookups to find anything.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws, naming the field or method from its description string, if the id
   * is not under source. castView likewise throws if the view is not a CardView, so a layout
   * missing any of these ids cannot be bound.
   */
  public OtaActivity_ViewBinding(final OtaActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ota_contact, "field 'otaLayout' and method 'onClickOta'");
    target.otaLayout = Utils.castView(view, R.id.ota_contact, "field 'otaLayout'", CardView.class);
    otaContactView = view;
    // DebouncingOnClickListener drops a click that follows another on any bound view until the
    // main thread has run once, so a quick double tap reaches onClickOta only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_8828, "field 'ota8828' and method 'onClickOta'");
    target.ota8828 = Utils.castView(view, R.id.ota_8828, "field 'ota8828'", CardView.class);
    ota8828View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_tl_contact, "field 'otaTlLayout' and method 'onClickOta'");
    target.otaTlLayout = Utils.castView(view, R.id.ota_tl_contact, "field 'otaTlLayout'", CardView.class);
    otaTlContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_8761MB, "field 'ota8761Mb' and method 'onClickOta'");
    target.ota8761Mb = Utils.castView(view, R.id.ota_8761MB, "field 'ota8761Mb'", CardView.class);
    ota8761MbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_6200, "field 'ota6200' and method 'onClickOta'");
    target.ota6200 = Utils.castView(view, R.id.ota_6200, "field 'ota6200'", CardView.class);
    ota6200View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_8761MA, "field 'ota8761Ma' and method 'onClickOta'");
    target.ota8761Ma = Utils.castView(view, R.id.ota_8761MA, "field 'ota8761Ma'", CardView.class);
    ota8761MaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
    // The back button is bound as a field only; no click handler is attached here.
    target.imBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imBack'", ImageView.class);
    // ota_3036 and ota_3266 get a click handler but no field on the activity, so their views are
    // kept only in this object, for unbind.
    view = Utils.findRequiredView(source, R.id.ota_3036, "method 'onClickOta'");
    ota3036View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_3266, "method 'onClickOta'");
    ota3266View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOta(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OtaActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otaLayout = null;
    target.ota8828 = null;
    target.otaTlLayout = null;
    target.ota8761Mb = null;
    target.ota6200 = null;
    target.ota8761Ma = null;
    target.imBack = null;

    // Removing the listeners stops these views from holding the anonymous listeners, each of which
    // references the activity.
    otaContactView.setOnClickListener(null);
    otaContactView = null;
    ota8828View.setOnClickListener(null);
    ota8828View = null;
    otaTlContactView.setOnClickListener(null);
    otaTlContactView = null;
    ota8761MbView.setOnClickListener(null);
    ota8761MbView = null;
    ota6200View.setOnClickListener(null);
    ota6200View = null;
    ota8761MaView.setOnClickListener(null);
    ota8761MaView = null;
    ota3036View.setOnClickListener(null);
    ota3036View = null;
    ota3266View.setOnClickListener(null);
    ota3266View = null;
  }

  private OtaActivity target;
  private View otaContactView;

  private View ota8828View;

  private View otaTlContactView;

  private View ota8761MbView;

  private View ota6200View;

  private View ota8761MaView;

  private View ota3036View;

  private View ota3266View;
}
