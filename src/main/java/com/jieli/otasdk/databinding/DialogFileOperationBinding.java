/*
 * Gives typed access to the two views of the dialog_file_operation layout: a card and a
 * delete-file text view. Both inflate overloads inflate the layout detached, optionally add it to
 * the parent, and hand the root to bind. bind looks up the two IDs in order, casts the root to
 * ConstraintLayout and throws a NullPointerException naming the first ID it could not find.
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

public final class DialogFileOperationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView tvDeleteFile;

  private DialogFileOperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull TextView tvDeleteFile) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvDeleteFile = tvDeleteFile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens in the next step, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_file_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileOperationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If cardView is absent the block is left before tv_delete_file is checked, so only that first
    // missing ID is reported even when both are absent.
    missingId: {
      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.tv_delete_file;
      TextView tvDeleteFile = rootView.findViewById(id);
      if (tvDeleteFile == null) {
        break missingId;
      }

      // findViewById searches only under the given root, so the cardView ID that
      // DialogAddFileOperationBinding also uses does not mix views between the two dialogs.
      return new DialogFileOperationBinding((ConstraintLayout) rootView, cardView, tvDeleteFile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
