/*
 * Holds the LinearLayout root of item_settings_simple with a SwitchButton and a TextView. inflate
 * builds the tree, optionally attaches it to parent, and calls bind. bind finds both children in
 * order and builds the holder, or throws a NullPointerException naming the first missing id.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class ItemSettingsSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchButton swSettingOp;

  @NonNull
  public final TextView tvSettingOpName;

  private ItemSettingsSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchButton swSettingOp, @NonNull TextView tvSettingOpName) {
    this.rootView = rootView;
    this.swSettingOp = swSettingOp;
    this.tvSettingOpName = tvSettingOpName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the returned root is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done by addView below.
    View root = inflater.inflate(R.layout.item_settings_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsSimpleBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.sw_setting_op;
      // The SwitchButton is searched first, so if both views are missing the message names
      // sw_setting_op.
      SwitchButton swSettingOp = rootView.findViewById(id);
      if (swSettingOp == null) {
        break missingId;
      }

      id = R.id.tv_setting_op_name;
      TextView tvSettingOpName = rootView.findViewById(id);
      if (tvSettingOpName == null) {
        break missingId;
      }

      // This root must be a LinearLayout, not a ConstraintLayout as in several of the other
      // holders; any other root type throws ClassCastException.
      return new ItemSettingsSimpleBinding((LinearLayout) rootView, swSettingOp, tvSettingOpName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
