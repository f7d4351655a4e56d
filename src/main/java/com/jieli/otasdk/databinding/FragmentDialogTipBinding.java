/*
 * Holds typed references to the views of the dialog tip layout: three TextViews and two plain
 * Views under a ConstraintLayout root. Callers either inflate the layout, which hands the new root
 * straight to bind, or call bind on a view tree they already have. bind looks up each child by id
 * and builds the holder only when all five are found, so once an instance exists every public
 * field refers to a real view.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class FragmentDialogTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btLeft;

  @NonNull
  public final TextView btRight;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  private FragmentDialogTipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btLeft,
      @NonNull TextView btRight, @NonNull TextView tvDialogTitle, @NonNull View view1,
      @NonNull View view2) {
    this.rootView = rootView;
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.tvDialogTitle = tvDialogTitle;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root params are not resolved against any container
    // and the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand when asked, because
    // inflating with true would return the parent instead of the layout's root, and bind needs
    // that root.
    View root = inflater.inflate(R.layout.fragment_dialog_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogTipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bt_left;
      TextView btLeft = (TextView) rootView.findViewById(id);
      if (btLeft == null) {
        break missingId;
      }

      id = R.id.bt_right;
      TextView btRight = (TextView) rootView.findViewById(id);
      if (btRight == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = (TextView) rootView.findViewById(id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another class would
      // fail here with ClassCastException rather than the missing-view error.
      return new FragmentDialogTipBinding((ConstraintLayout) rootView, btLeft, btRight,
          tvDialogTitle, view1, view2);
    }
    // id still holds the last id tried, so if bt_right were absent, bt_left would have been found,
    // the three later lookups would be skipped, and the message would name bt_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
