/*
 * Holds the CardView root of upgrade_device_item with an image view and three text views. inflate
 * builds the tree, optionally attaches it to parent, and calls bind. bind finds the four children
 * in order and builds the holder, or throws a NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class UpgradeDeviceItemBinding implements ViewBinding {
  /**
   * Unlike the other holders here, this root is a CardView, so bind casts to that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivHook;

  @NonNull
  public final TextView tvChooseFile;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvUpgradeFilename;

  private UpgradeDeviceItemBinding(@NonNull CardView rootView, @NonNull ImageView ivHook,
      @NonNull TextView tvChooseFile, @NonNull TextView tvDeviceName,
      @NonNull TextView tvUpgradeFilename) {
    this.rootView = rootView;
    this.ivHook = ivHook;
    this.tvChooseFile = tvChooseFile;
    this.tvDeviceName = tvDeviceName;
    this.tvUpgradeFilename = tvUpgradeFilename;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UpgradeDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpgradeDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; addView attaches the root when attachToParent is true.
    View root = inflater.inflate(R.layout.upgrade_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpgradeDeviceItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // The order is iv_hook, tv_choose_file, tv_device_name, tv_upgrade_filename; a layout lacking
    // tv_choose_file fails at the second lookup and the last two ids are never searched.
    missingId: {
      id = R.id.iv_hook;
      ImageView ivHook = rootView.findViewById(id);
      if (ivHook == null) {
        break missingId;
      }

      id = R.id.tv_choose_file;
      TextView tvChooseFile = rootView.findViewById(id);
      if (tvChooseFile == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_filename;
      TextView tvUpgradeFilename = rootView.findViewById(id);
      if (tvUpgradeFilename == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after all four lookups have
      // succeeded.
      return new UpgradeDeviceItemBinding((CardView) rootView, ivHook, tvChooseFile, tvDeviceName,
          tvUpgradeFilename);
    }
    // getResourceName gives the id's package:type/entry name, so the message ends with the missing
    // view's entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
