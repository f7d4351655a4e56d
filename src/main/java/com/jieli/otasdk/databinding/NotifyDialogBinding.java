/*
 * Holds the LinearLayout root of notify_dialog with ten child views: a checkbox, two plain views,
 * an image, two progress bars, a text view and three buttons. inflate builds the tree, optionally
 * attaches it to parent, and calls bind. bind finds the ten children in a fixed order and either
 * builds the holder or throws a NullPointerException naming the first id it cannot find. Callers
 * then reach every child through the final public fields without further lookups.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class NotifyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Typed as plain View, as is lineId, so any widget type under divider_id passes the lookup.
   */
  @NonNull
  public final View dividerId;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final View lineId;

  @NonNull
  public final ProgressBar pbCircleBar;

  @NonNull
  public final ProgressBar pbHorizonBar;

  @NonNull
  public final TextView tvContent;

  /**
   * These three fields are Buttons, so the views under tv_left, tv_middle and tv_right must be
   * Button or a subclass, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final Button tvLeft;

  @NonNull
  public final Button tvMiddle;

  @NonNull
  public final Button tvRight;

  private NotifyDialogBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull View dividerId, @NonNull ImageView ivImage, @NonNull View lineId,
      @NonNull ProgressBar pbCircleBar, @NonNull ProgressBar pbHorizonBar,
      @NonNull TextView tvContent, @NonNull Button tvLeft, @NonNull Button tvMiddle,
      @NonNull Button tvRight) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.dividerId = dividerId;
    this.ivImage = ivImage;
    this.lineId = lineId;
    this.pbCircleBar = pbCircleBar;
    this.pbHorizonBar = pbHorizonBar;
    this.tvContent = tvContent;
    this.tvLeft = tvLeft;
    this.tvMiddle = tvMiddle;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; addView attaches the root when attachToParent is true.
    View root = inflater.inflate(R.layout.notify_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Lookups follow the field order, checkbox first and tv_right last; when tv_middle is missing
    // the block exits there, tv_right is never searched, and the message names tv_middle alone.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.divider_id;
      View dividerId = rootView.findViewById(id);
      if (dividerId == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.line_id;
      View lineId = rootView.findViewById(id);
      if (lineId == null) {
        break missingId;
      }

      id = R.id.pb_circle_bar;
      ProgressBar pbCircleBar = rootView.findViewById(id);
      if (pbCircleBar == null) {
        break missingId;
      }

      id = R.id.pb_horizon_bar;
      ProgressBar pbHorizonBar = rootView.findViewById(id);
      if (pbHorizonBar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_left;
      Button tvLeft = rootView.findViewById(id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_middle;
      Button tvMiddle = rootView.findViewById(id);
      if (tvMiddle == null) {
        break missingId;
      }

      id = R.id.tv_right;
      Button tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and this cast runs only after all ten lookups succeed, so
      // a wrong root type that also lacks a child reports the missing child first.
      return new NotifyDialogBinding((LinearLayout) rootView, checkbox, dividerId, ivImage, lineId,
          pbCircleBar, pbHorizonBar, tvContent, tvLeft, tvMiddle, tvRight);
    }
    // getResourceName gives the package:type/entry form, which for the case above ends in
    // id/tv_middle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
