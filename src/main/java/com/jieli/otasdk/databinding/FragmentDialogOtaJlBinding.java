/*
 * Holds typed, non-null final references to the views of the fragment_dialog_ota_jl layout and
 * provides static factories that inflate that layout or wrap a view already inflated from it.
 * Overloads without a component use DataBindingUtil.getDefaultComponent() and pass through to the
 * deprecated overloads. Those reach ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_dialog_ota_jl. The protected constructor is reached only through a concrete
 * subclass such as the Impl below, which supplies the resolved views in parameter order. Each
 * field is set once and keeps pointing at the same view for the binding's lifetime.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jieli.otasdk.R;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class FragmentDialogOtaJlBinding extends ViewDataBinding {
  @NonNull
  public final AVLoadingIndicatorView avScanDeviceLoading;

  @NonNull
  public final ConstraintLayout clOtaContent;

  @NonNull
  public final Group groupAutoTestTitle;

  /**
   * ConstraintLayout Group: its visibility is applied to every referenced view, so one call
   * toggles a whole section, and groupAutoTestTitle, groupUpgrade and groupUpgradeResult behave
   * alike.
   */
  @NonNull
  public final Group groupScanDeviceLoading;

  @NonNull
  public final Group groupUpgrade;

  @NonNull
  public final Group groupUpgradeResult;

  @NonNull
  public final ImageView ivUpgradeResultLogo;

  @NonNull
  public final ProgressBar pbUpgradeProgress;

  @NonNull
  public final TextView tvAutoTestTitle;

  @NonNull
  public final TextView tvOtaFileName;

  @NonNull
  public final TextView tvScanDeviceLoading;

  @NonNull
  public final TextView tvSureBtn;

  @NonNull
  public final TextView tvUpgradeHint;

  @NonNull
  public final TextView tvUpgradeProgress;

  @NonNull
  public final TextView tvUpgradeResultHit;

  @NonNull
  public final TextView tvUpgradeResultReason;

  @NonNull
  public final TextView tvUpgradeResultTip;

  @NonNull
  public final View view3;

  /**
   * Calls the superclass before assigning any field; _localFieldCount tells ViewDataBinding how
   * many observable fields to track. Parameter order is a contract with the subclass, which passes
   * views by position.
   */
  protected FragmentDialogOtaJlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AVLoadingIndicatorView avScanDeviceLoading, ConstraintLayout clOtaContent,
      Group groupAutoTestTitle, Group groupScanDeviceLoading, Group groupUpgrade,
      Group groupUpgradeResult, ImageView ivUpgradeResultLogo, ProgressBar pbUpgradeProgress,
      TextView tvAutoTestTitle, TextView tvOtaFileName, TextView tvScanDeviceLoading,
      TextView tvSureBtn, TextView tvUpgradeHint, TextView tvUpgradeProgress,
      TextView tvUpgradeResultHit, TextView tvUpgradeResultReason, TextView tvUpgradeResultTip,
      View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avScanDeviceLoading = avScanDeviceLoading;
    this.clOtaContent = clOtaContent;
    this.groupAutoTestTitle = groupAutoTestTitle;
    this.groupScanDeviceLoading = groupScanDeviceLoading;
    this.groupUpgrade = groupUpgrade;
    this.groupUpgradeResult = groupUpgradeResult;
    this.ivUpgradeResultLogo = ivUpgradeResultLogo;
    this.pbUpgradeProgress = pbUpgradeProgress;
    this.tvAutoTestTitle = tvAutoTestTitle;
    this.tvOtaFileName = tvOtaFileName;
    this.tvScanDeviceLoading = tvScanDeviceLoading;
    this.tvSureBtn = tvSureBtn;
    this.tvUpgradeHint = tvUpgradeHint;
    this.tvUpgradeProgress = tvUpgradeProgress;
    this.tvUpgradeResultHit = tvUpgradeResultHit;
    this.tvUpgradeResultReason = tvUpgradeResultReason;
    this.tvUpgradeResultTip = tvUpgradeResultTip;
    this.view3 = view3;
  }

  /**
   * When attachToRoot is true, the new hierarchy is added to root; when false, root only
   * contributes layout parameters and the caller must attach the view.
   */
  @NonNull
  public static FragmentDialogOtaJlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form. Together with its no-parent twin and the two-argument bind, it is the
   * only code that names R.layout.fragment_dialog_ota_jl.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogOtaJlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogOtaJlBinding>inflateInternal(inflater, R.layout.fragment_dialog_ota_jl, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view gets no layout parameters from a container.
   */
  @NonNull
  public static FragmentDialogOtaJlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogOtaJlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogOtaJlBinding>inflateInternal(inflater, R.layout.fragment_dialog_ota_jl, null, false, component);
  }

  /**
   * The view passed in must be the root of a hierarchy inflated from fragment_dialog_ota_jl; the
   * default component is used.
   */
  public static FragmentDialogOtaJlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDialogOtaJlBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind yields the base class, so the result is cast to this binding's type.
    return (FragmentDialogOtaJlBinding)bind(component, view, R.layout.fragment_dialog_ota_jl);
  }
}
