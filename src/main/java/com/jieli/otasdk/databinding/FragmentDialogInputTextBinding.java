/*
 * Gives typed access to the seven child views of fragment_dialog_input_text: two button texts, an
 * input field, a clear icon, a title and two divider views. It uses plain view binding and shares
 * the bt_left, bt_right, view1 and view2 IDs with the file transfer dialog, but finds them itself
 * with findViewById rather than through a slot table. Both inflate overloads end in bind, which
 * casts the root to ConstraintLayout and throws a NullPointerException naming the first missing
 * ID.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class FragmentDialogInputTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btLeft;

  @NonNull
  public final TextView btRight;

  @NonNull
  public final EditText etDialogInput;

  @NonNull
  public final ImageView ivInputDelete;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  /**
   * Private so every instance comes from bind, which guarantees no field is null.
   */
  private FragmentDialogInputTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btLeft, @NonNull TextView btRight, @NonNull EditText etDialogInput,
      @NonNull ImageView ivInputDelete, @NonNull TextView tvDialogTitle, @NonNull View view1,
      @NonNull View view2) {
    this.rootView = rootView;
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.etDialogInput = etDialogInput;
    this.ivInputDelete = ivInputDelete;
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
  public static FragmentDialogInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the inflater returns this layout's root; the parent, if given, only
    // supplies layout params, and attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_input_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogInputTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // IDs are checked in field order, so if et_dialog_input and view2 are both absent, id is
    // R.id.et_dialog_input at the break and that name appears in the message.
    missingId: {
      id = R.id.bt_left;
      TextView btLeft = rootView.findViewById(id);
      if (btLeft == null) {
        break missingId;
      }

      id = R.id.bt_right;
      TextView btRight = rootView.findViewById(id);
      if (btRight == null) {
        break missingId;
      }

      id = R.id.et_dialog_input;
      // The view under et_dialog_input must be an EditText or subclass; another type throws
      // ClassCastException on assignment instead of taking the missing-ID path.
      EditText etDialogInput = rootView.findViewById(id);
      if (etDialogInput == null) {
        break missingId;
      }

      id = R.id.iv_input_delete;
      ImageView ivInputDelete = rootView.findViewById(id);
      if (ivInputDelete == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = rootView.findViewById(id);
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

      // Built only after all seven lookups succeed; the ConstraintLayout cast is the last step
      // that can fail.
      return new FragmentDialogInputTextBinding((ConstraintLayout) rootView, btLeft, btRight,
          etDialogInput, ivInputDelete, tvDialogTitle, view1, view2);
    }
    // Resolves the recorded ID to its resource name, so the exception identifies the missing view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
