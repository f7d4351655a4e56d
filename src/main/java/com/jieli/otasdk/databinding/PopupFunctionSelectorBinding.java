/*
 * Holds the ConstraintLayout root of popup_function_selector with a CardView, a plain View and two
 * text views. inflate builds the tree, optionally adds it to parent, and passes it to bind. bind
 * looks up the four children in order and either returns the holder or throws a
 * NullPointerException naming the first missing id.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class PopupFunctionSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Typed View, so any widget under gray_line_1 satisfies the lookup.
   */
  @NonNull
  public final View grayLine1;

  @NonNull
  public final TextView tvMultipleOta;

  @NonNull
  public final TextView tvSingleOta;

  private PopupFunctionSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull View grayLine1, @NonNull TextView tvMultipleOta,
      @NonNull TextView tvSingleOta) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.grayLine1 = grayLine1;
    this.tvMultipleOta = tvMultipleOta;
    this.tvSingleOta = tvSingleOta;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFunctionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFunctionSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; addView attaches the root on request.
    View root = inflater.inflate(R.layout.popup_function_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFunctionSelectorBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    missingId: {
      // cardView is looked up first, so a layout missing both it and tv_single_ota reports
      // cardView.
      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.gray_line_1;
      View grayLine1 = rootView.findViewById(id);
      if (grayLine1 == null) {
        break missingId;
      }

      id = R.id.tv_multiple_ota;
      TextView tvMultipleOta = rootView.findViewById(id);
      if (tvMultipleOta == null) {
        break missingId;
      }

      id = R.id.tv_single_ota;
      TextView tvSingleOta = rootView.findViewById(id);
      if (tvSingleOta == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; the CardView is a child found above, not the
      // root.
      return new PopupFunctionSelectorBinding((ConstraintLayout) rootView, cardView, grayLine1,
          tvMultipleOta, tvSingleOta);
    }
    // Only reached by a break, with id naming the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
