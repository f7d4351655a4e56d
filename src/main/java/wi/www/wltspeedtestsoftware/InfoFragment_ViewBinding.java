/*
 * Connects InfoFragment's fields to the views of an inflated layout and sends clicks on eight
 * cards and the download view to one handler. The click views are kept in an array so that unbind
 * can detach every listener, after it has nulled all fields. Calling unbind twice throws an
 * exception.
 */
package wi.www.wltspeedtestsoftware;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds InfoFragment's texts and cards to its fields and sends each card's click, and the readme
 * link's, to onViewClicked; unbind undoes both.
 */
public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  private View[] clickViews;

  public InfoFragment_ViewBinding(final InfoFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws an exception that names the field, so layout
    // and fields must stay in step.
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvInternet = Utils.findRequiredViewAsType(source, R.id.tv_internet, "field 'tvInternet'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.cdCompany = Utils.findRequiredViewAsType(source, R.id.cd_company, "field 'cdCompany'", CardView.class);
    target.cdInternet = Utils.findRequiredViewAsType(source, R.id.cd_internet, "field 'cdInternet'", CardView.class);
    target.cdTelephone = Utils.findRequiredViewAsType(source, R.id.cd_telephone, "field 'cdTelephone'", CardView.class);
    target.cdEmail = Utils.findRequiredViewAsType(source, R.id.cd_email, "field 'cdEmail'", CardView.class);
    target.cdHelp = Utils.findRequiredViewAsType(source, R.id.cd_help, "field 'cdHelp'", CardView.class);
    target.cdContact = Utils.findRequiredViewAsType(source, R.id.cd_contact, "field 'cdContact'", CardView.class);
    target.cdYszc = Utils.findRequiredViewAsType(source, R.id.cd_yszc, "field 'cdYszc'", CardView.class);
    target.cdIntroduction = Utils.findRequiredViewAsType(source, R.id.cd_introduction, "field 'cdIntroduction'", CardView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);

    // Nine ids are listed; tv_download has no field and is bound only for its click.
    int[] ids = {R.id.cd_company, R.id.cd_internet, R.id.cd_telephone, R.id.cd_email, R.id.cd_help,
        R.id.cd_contact, R.id.cd_yszc, R.id.cd_introduction, R.id.tv_download};
    // The views are kept so that unbind can remove each listener it set here.
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i] = view;
      // The debouncing listener drops a second click that arrives before the first one has been
      // handled, so onViewClicked runs once per burst.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    InfoFragment target = this.target;
    // A second unbind fails here, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCompany = null;
    target.tvInternet = null;
    target.tvPhone = null;
    target.tvEmail = null;
    target.cdCompany = null;
    target.cdInternet = null;
    target.cdTelephone = null;
    target.cdEmail = null;
    target.cdHelp = null;
    target.cdContact = null;
    target.cdYszc = null;
    target.cdIntroduction = null;
    target.tvVersion = null;
    target.title = null;
    target.top = null;

    // Removes every listener, so the views no longer hold this binding or the fragment.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
