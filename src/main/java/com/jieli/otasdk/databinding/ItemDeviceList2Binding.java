/*
 * Wraps the root RelativeLayout of the item_device_list2 layout so callers can inflate it or bind
 * an existing view and reach it through getRoot. Both inflate overloads end in bind, which checks
 * for null and casts, and no child views are looked up.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class ItemDeviceList2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ItemDeviceList2Binding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from parent without
    // adding the view; the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.item_device_list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceList2Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemDeviceList2Binding((RelativeLayout) rootView);
  }
}
