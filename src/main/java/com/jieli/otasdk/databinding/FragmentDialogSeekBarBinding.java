/*
 * Gives typed, non-null final access to the views of the fragment_dialog_seek_bar layout,
 * including an IndicatorSeekBar inside an IndicatorStayLayout. Static factories either inflate
 * that layout or wrap a view already inflated from it. Overloads without a component fetch
 * DataBindingUtil's default one and delegate to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_dialog_seek_bar.
 * Instances are built through the protected constructor by the subclass below, which passes the
 * nine views in parameter order.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jieli.otasdk.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;

public abstract class FragmentDialogSeekBarBinding extends ViewDataBinding {
  @NonNull
  public final TextView btLeft;

  @NonNull
  public final TextView btRight;

  @NonNull
  public final IndicatorStayLayout indicatorStayLayout;

  @NonNull
  public final IndicatorSeekBar seekBar;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvMax;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  /**
   * The superclass is initialised first with the observable field count. The nine views must
   * arrive in this exact order, because the subclass supplies them by position.
   */
  protected FragmentDialogSeekBarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btLeft, TextView btRight,
      IndicatorStayLayout indicatorStayLayout, IndicatorSeekBar seekBar, TextView tvDialogTitle,
      TextView tvMax, TextView tvMin, View view1, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.indicatorStayLayout = indicatorStayLayout;
    this.seekBar = seekBar;
    this.tvDialogTitle = tvDialogTitle;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
    this.view1 = view1;
    this.view2 = view2;
  }

  /**
   * With attachToRoot true, the hierarchy joins root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentDialogSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form, and with its no-parent twin and the two-argument bind, the only place
   * naming the layout id.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogSeekBarBinding>inflateInternal(inflater, R.layout.fragment_dialog_seek_bar, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so no container layout parameters are applied.
   */
  @NonNull
  public static FragmentDialogSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogSeekBarBinding>inflateInternal(inflater, R.layout.fragment_dialog_seek_bar, null, false, component);
  }

  /**
   * Wraps an existing view, which must be the root of a fragment_dialog_seek_bar hierarchy.
   */
  public static FragmentDialogSeekBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDialogSeekBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-type result of ViewDataBinding.bind is cast to this class.
    return (FragmentDialogSeekBarBinding)bind(component, view, R.layout.fragment_dialog_seek_bar);
  }
}
