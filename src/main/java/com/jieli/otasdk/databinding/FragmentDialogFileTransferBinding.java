/*
 * Exposes the views of fragment_dialog_file_transfer through the data binding runtime, not the
 * plain view binding the other dialogs use. The class is abstract: its inflate and bind methods
 * hand the layout resource to ViewDataBinding, which creates the concrete binding for that layout
 * and passes the mapped views into this constructor. Overloads without a component supply
 * DataBindingUtil's default component and forward to the deprecated Object-typed overloads, which
 * do the actual work.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jieli.otasdk.R;

public abstract class FragmentDialogFileTransferBinding extends ViewDataBinding {
  @NonNull
  public final TextView btLeft;

  @NonNull
  public final TextView btRight;

  @NonNull
  public final ImageView ivFileTransferBg;

  @NonNull
  public final TextView tvFileTransferTip;

  @NonNull
  public final TextView tvHttpUrl;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks; the concrete
   * binding passes 0, as it observes nothing.
   */
  protected FragmentDialogFileTransferBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btLeft, TextView btRight, ImageView ivFileTransferBg,
      TextView tvFileTransferTip, TextView tvHttpUrl, TextView tvTitle, View view1, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.ivFileTransferBg = ivFileTransferBg;
    this.tvFileTransferTip = tvFileTransferTip;
    this.tvHttpUrl = tvHttpUrl;
    this.tvTitle = tvTitle;
    this.view1 = view1;
    this.view2 = view2;
  }

  @NonNull
  public static FragmentDialogFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers who never set one get the same result as passing it
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and handles attachToRoot itself, unlike the ViewBinding
    // classes that call addView by hand.
    return ViewDataBinding.<FragmentDialogFileTransferBinding>inflateInternal(inflater, R.layout.fragment_dialog_file_transfer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached with a null parent, like the one-argument inflate of the other
    // bindings.
    return ViewDataBinding.<FragmentDialogFileTransferBinding>inflateInternal(inflater, R.layout.fragment_dialog_file_transfer, null, false, component);
  }

  @NonNull
  public static FragmentDialogFileTransferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentDialogFileTransferBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to the runtime with this layout's ID and casts the result; a view from another
    // layout would not yield this type.
    return (FragmentDialogFileTransferBinding)bind(component, view, R.layout.fragment_dialog_file_transfer);
  }
}
