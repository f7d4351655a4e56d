/*
 * Holds the ConstraintLayout root of item_settings_input together with a Space, a SwitchButton,
 * three text views and a plain View. inflate produces the tree and passes it to bind. bind casts
 * the root, finds the six children in order and builds the holder, throwing a NullPointerException
 * that names the first id it fails to find. The root is stored twice, as rootView and as
 * linearLayout, and both fields refer to one object.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class ItemSettingsInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final Space space;

  /**
   * The view under sw_setting_op must be of the imported SwitchButton type or a subclass, or the
   * typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchButton swSettingOp;

  @NonNull
  public final TextView tvSettingInputContent;

  @NonNull
  public final TextView tvSettingInputTip;

  @NonNull
  public final TextView tvSettingOpName;

  /**
   * Typed as plain View, so any widget under R.id.view satisfies the lookup.
   */
  @NonNull
  public final View view;

  private ItemSettingsInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout, @NonNull Space space,
      @NonNull SwitchButton swSettingOp, @NonNull TextView tvSettingInputContent,
      @NonNull TextView tvSettingInputTip, @NonNull TextView tvSettingOpName, @NonNull View view) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.space = space;
    this.swSettingOp = swSettingOp;
    this.tvSettingInputContent = tvSettingInputContent;
    this.tvSettingInputTip = tvSettingInputTip;
    this.tvSettingOpName = tvSettingOpName;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; addView attaches the root when asked.
    View root = inflater.inflate(R.layout.item_settings_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsInputBinding bind(@NonNull View rootView) {
    // The root layout itself is also exposed as linearLayout.
    ConstraintLayout linearLayout = (ConstraintLayout) rootView;

    // On a missing view, id holds the id of the view that was not found.
    int id;
    // The cast above runs first, so a root that is not a ConstraintLayout throws
    // ClassCastException before any child lookup, unlike the holders where the cast comes last.
    missingId: {
      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = R.id.sw_setting_op;
      SwitchButton swSettingOp = rootView.findViewById(id);
      if (swSettingOp == null) {
        break missingId;
      }

      id = R.id.tv_setting_input_content;
      TextView tvSettingInputContent = rootView.findViewById(id);
      if (tvSettingInputContent == null) {
        break missingId;
      }

      id = R.id.tv_setting_input_tip;
      TextView tvSettingInputTip = rootView.findViewById(id);
      if (tvSettingInputTip == null) {
        break missingId;
      }

      id = R.id.tv_setting_op_name;
      TextView tvSettingOpName = rootView.findViewById(id);
      if (tvSettingOpName == null) {
        break missingId;
      }

      // This is the last lookup, and because it is typed View it fails only when the id is absent,
      // never because of the view's type.
      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      return new ItemSettingsInputBinding((ConstraintLayout) rootView, linearLayout, space,
          swSettingOp, tvSettingInputContent, tvSettingInputTip, tvSettingOpName, view);
    }
    // If, say, tv_setting_input_tip is missing, id still holds that id here and the message names
    // it; the ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
