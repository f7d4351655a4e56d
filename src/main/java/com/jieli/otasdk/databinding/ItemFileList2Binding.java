/*
 * Holds the ConstraintLayout root of item_file_list_2 and the TextView for the file name. Both
 * inflate overloads go through bind, which looks up that single view and either returns the holder
 * or throws a NullPointerException naming the missing id.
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

public final class ItemFileList2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvItemFileName;

  private ItemFileList2Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvItemFileName) {
    this.rootView = rootView;
    this.tvItemFileName = tvItemFileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileList2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params from one, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_file_list_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileList2Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.tv_item_file_name;
      // findViewById searches the root and all its descendants, so this id may sit at any depth of
      // the layout.
      TextView tvItemFileName = rootView.findViewById(id);
      if (tvItemFileName == null) {
        break missingId;
      }

      return new ItemFileList2Binding((ConstraintLayout) rootView, tvItemFileName);
    }
    // Only the break above reaches here, so the message always names tv_item_file_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
