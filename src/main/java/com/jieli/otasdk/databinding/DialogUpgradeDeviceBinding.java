/*
 * Binds the dialog_upgrade_device layout, whose root is a CardView, to typed fields for an upgrade
 * list, an OK text, a title, a warning text and a divider. Inflation always goes through bind,
 * which checks the five child IDs in declaration order and either builds the holder or throws a
 * NullPointerException naming the first absent ID. Here getRoot returns the CardView itself, so
 * callers can style the card through the root without a separate field.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

/**
 * Fields are final and set once by the private constructor, which only bind calls.
 */
public final class DialogUpgradeDeviceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView rvUpgradeList;

  @NonNull
  public final TextView tvOkButton;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpgradeWarning;

  /**
   * Declared as a plain View, so any view type under view_line satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  private DialogUpgradeDeviceBinding(@NonNull CardView rootView,
      @NonNull RecyclerView rvUpgradeList, @NonNull TextView tvOkButton, @NonNull TextView tvTitle,
      @NonNull TextView tvUpgradeWarning, @NonNull View viewLine) {
    this.rootView = rootView;
    this.rvUpgradeList = rvUpgradeList;
    this.tvOkButton = tvOkButton;
    this.tvTitle = tvTitle;
    this.tvUpgradeWarning = tvUpgradeWarning;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually below, so the returned binding's root is always the
    // new card, never the parent.
    View root = inflater.inflate(R.layout.dialog_upgrade_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookup order matters only for the error message: with both tv_title and view_line absent,
    // tv_title is reported because it is checked first.
    missingId: {
      id = R.id.rv_upgrade_list;
      RecyclerView rvUpgradeList = rootView.findViewById(id);
      if (rvUpgradeList == null) {
        break missingId;
      }

      id = R.id.tv_ok_button;
      TextView tvOkButton = rootView.findViewById(id);
      if (tvOkButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_warning;
      TextView tvUpgradeWarning = rootView.findViewById(id);
      if (tvUpgradeWarning == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // A root that is not a CardView passes every lookup and then fails here with
      // ClassCastException instead of the NullPointerException used for missing views.
      return new DialogUpgradeDeviceBinding((CardView) rootView, rvUpgradeList, tvOkButton, tvTitle,
          tvUpgradeWarning, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
