/*
 * Entry points for the view_top_bar binding. The inflate overloads create the layout together with
 * its binding, and bind wraps a view that already holds that layout. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated ones. Those hand
 * R.layout.view_top_bar to the ViewDataBinding runtime, which builds the concrete
 * ViewTopBarBindingImpl through the registered mapper.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jieli.otasdk.R;

/**
 * Base type for the view_top_bar binding, included by fragment_file_detail and fragment_file_list.
 * The bar names no views by id, so the binding holds only its root.
 */
public abstract class ViewTopBarBinding extends ViewDataBinding {

  /**
   * _localFieldCount is the number of observable fields the binding watches; ViewTopBarBindingImpl
   * passes 0.
   */
  protected ViewTopBarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated bar is added to root; in both cases root supplies the
    // layout parameters of the bar's root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewTopBarBinding>inflateInternal(inflater, R.layout.view_top_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the bar is not attached and no layout parameters are generated for its root.
    return ViewDataBinding.<ViewTopBarBinding>inflateInternal(inflater, R.layout.view_top_bar, null, false, component);
  }

  public static ViewTopBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTopBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the mapper pick the view_top_bar binding class for the given view.
    return (ViewTopBarBinding)bind(component, view, R.layout.view_top_bar);
  }
}
