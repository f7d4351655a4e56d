/*
 * Wraps the views of the dialog_add_file_operation layout so callers reach them as typed fields
 * instead of repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * looks up the seven child views by ID and constructs the object only once every one is found;
 * otherwise it throws a NullPointerException naming the first ID it could not find. The root must
 * be a ConstraintLayout, because bind casts it to that type.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

/**
 * Immutable holder: every field is assigned once in the private constructor, so the only way to
 * get an instance is through bind.
 */
public final class DialogAddFileOperationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final View grayLine1;

  @NonNull
  public final View grayLine2;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final TextView tvLogFileHttpTransfer;

  @NonNull
  public final TextView tvUpgradeFileBrowseLocal;

  @NonNull
  public final TextView tvUpgradeFileHttpTransfer;

  private DialogAddFileOperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull View grayLine1, @NonNull View grayLine2,
      @NonNull ImageView ivTriangle, @NonNull TextView tvLogFileHttpTransfer,
      @NonNull TextView tvUpgradeFileBrowseLocal, @NonNull TextView tvUpgradeFileHttpTransfer) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.grayLine1 = grayLine1;
    this.grayLine2 = grayLine2;
    this.ivTriangle = ivTriangle;
    this.tvLogFileHttpTransfer = tvLogFileHttpTransfer;
    this.tvUpgradeFileBrowseLocal = tvUpgradeFileBrowseLocal;
    this.tvUpgradeFileHttpTransfer = tvUpgradeFileHttpTransfer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFileOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root's params are not resolved against any container and the
    // returned root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFileOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the new root rather than the
    // parent, and the parent only supplies layout params; attaching is done by hand below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_add_file_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddFileOperationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before the null check, so a break leaves id holding the
    // first ID that was not found. For example, if gray_line_1 is absent, cardView is found, id
    // becomes R.id.gray_line_1, the check breaks, and the message below names that entry.
    missingId: {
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

      id = R.id.gray_line_2;
      View grayLine2 = rootView.findViewById(id);
      if (grayLine2 == null) {
        break missingId;
      }

      id = R.id.iv_triangle;
      ImageView ivTriangle = rootView.findViewById(id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.tv_log_file_http_transfer;
      TextView tvLogFileHttpTransfer = rootView.findViewById(id);
      if (tvLogFileHttpTransfer == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_file_browse_local;
      TextView tvUpgradeFileBrowseLocal = rootView.findViewById(id);
      if (tvUpgradeFileBrowseLocal == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_file_http_transfer;
      TextView tvUpgradeFileHttpTransfer = rootView.findViewById(id);
      if (tvUpgradeFileHttpTransfer == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view; the cast throws ClassCastException if
      // the root passed in is not a ConstraintLayout.
      return new DialogAddFileOperationBinding((ConstraintLayout) rootView, cardView, grayLine1,
          grayLine2, ivTriangle, tvLogFileHttpTransfer, tvUpgradeFileBrowseLocal,
          tvUpgradeFileHttpTransfer);
    }
    // getResourceName turns the numeric ID into its package:type/entry form so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
