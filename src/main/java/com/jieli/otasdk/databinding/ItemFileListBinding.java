/*
 * Holds the ConstraintLayout root of item_file_list with one image view and three text views.
 * inflate builds the tree, optionally adds it to parent, and delegates to bind. bind looks each
 * view up in a fixed order and throws on the first missing one; callers then use the public fields
 * directly.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class ItemFileListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFileLogo;

  /**
   * Typed as TextView, so the view under iv_item_file_select must be a TextView or a subclass, or
   * the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final TextView ivItemFileSelect;

  @NonNull
  public final TextView tvFilePath;

  @NonNull
  public final TextView tvItemFileName;

  private ItemFileListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFileLogo,
      @NonNull TextView ivItemFileSelect, @NonNull TextView tvFilePath,
      @NonNull TextView tvItemFileName) {
    this.rootView = rootView;
    this.ivFileLogo = ivFileLogo;
    this.ivItemFileSelect = ivItemFileSelect;
    this.tvFilePath = tvFilePath;
    this.tvItemFileName = tvItemFileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens through addView.
    View root = inflater.inflate(R.layout.item_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // The order is iv_file_logo, iv_item_file_select, tv_file_path, tv_item_file_name; if
    // tv_file_path is missing the block exits there and tv_item_file_name is never searched.
    missingId: {
      id = R.id.iv_file_logo;
      ImageView ivFileLogo = rootView.findViewById(id);
      if (ivFileLogo == null) {
        break missingId;
      }

      id = R.id.iv_item_file_select;
      TextView ivItemFileSelect = rootView.findViewById(id);
      if (ivItemFileSelect == null) {
        break missingId;
      }

      id = R.id.tv_file_path;
      TextView tvFilePath = rootView.findViewById(id);
      if (tvFilePath == null) {
        break missingId;
      }

      id = R.id.tv_item_file_name;
      TextView tvItemFileName = rootView.findViewById(id);
      if (tvItemFileName == null) {
        break missingId;
      }

      return new ItemFileListBinding((ConstraintLayout) rootView, ivFileLogo, ivItemFileSelect,
          tvFilePath, tvItemFileName);
    }
    // getResourceName converts the int id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
