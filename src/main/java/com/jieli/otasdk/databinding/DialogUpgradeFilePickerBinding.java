/*
 * Gives typed access to the single RecyclerView inside the dialog_upgrade_file_picker layout,
 * whose root is a CardView. Both inflate overloads inflate detached, optionally add the root to
 * the given parent, and pass it to bind, which throws a NullPointerException naming rv_file_list
 * when that view is absent.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class DialogUpgradeFilePickerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView rvFileList;

  private DialogUpgradeFilePickerBinding(@NonNull CardView rootView,
      @NonNull RecyclerView rvFileList) {
    this.rootView = rootView;
    this.rvFileList = rvFileList;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeFilePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeFilePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the root is added to it directly
    // below.
    View root = inflater.inflate(R.layout.dialog_upgrade_file_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeFilePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With a single lookup, id can only hold R.id.rv_file_list when the block is left by break.
    missingId: {
      id = R.id.rv_file_list;
      RecyclerView rvFileList = rootView.findViewById(id);
      if (rvFileList == null) {
        break missingId;
      }

      // The root is cast to CardView, so bind also fails with ClassCastException when handed a
      // view whose root is of another type.
      return new DialogUpgradeFilePickerBinding((CardView) rootView, rvFileList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
