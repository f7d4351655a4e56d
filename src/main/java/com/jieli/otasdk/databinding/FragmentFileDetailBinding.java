/*
 * Declares the fields and static factories for the file detail layout: a LinearLayout, a
 * RecyclerView and the binding of an included top bar. Each overload without a component argument
 * forwards to its deprecated twin with DataBindingUtil's default component. Those twins pass the
 * fragment_file_detail layout id to ViewDataBinding, which creates the concrete binding for that
 * layout. The fields are final and set once by the constructor, which the concrete subclass calls
 * with the views it has mapped.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jieli.otasdk.R;

public abstract class FragmentFileDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout frameLayout;

  @NonNull
  public final RecyclerView rvFileDetail;

  @NonNull
  public final ViewTopBarBinding viewMainTopBar;

  protected FragmentFileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout frameLayout, RecyclerView rvFileDetail, ViewTopBarBinding viewMainTopBar) {
    // The local field count passed up tells ViewDataBinding how many observed slots to reserve for
    // onFieldChange in the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.rvFileDetail = rvFileDetail;
    this.viewMainTopBar = viewMainTopBar;
  }

  @NonNull
  public static FragmentFileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether ViewDataBinding adds the inflated view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFileDetailBinding>inflateInternal(inflater, R.layout.fragment_file_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned binding's root is detached and the caller
    // must place it in a hierarchy.
    return ViewDataBinding.<FragmentFileDetailBinding>inflateInternal(inflater, R.layout.fragment_file_detail, null, false, component);
  }

  public static FragmentFileDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFileDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the binding ViewDataBinding creates for fragment_file_detail is of
    // this type.
    return (FragmentFileDetailBinding)bind(component, view, R.layout.fragment_file_detail);
  }
}
