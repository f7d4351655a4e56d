/*
 * Inflates or binds the item_device_list layout and holds its ConstraintLayout root plus one image
 * view and two text views. inflate creates the view tree, optionally attaches it to parent, and
 * passes it to bind. bind looks up each child by id in a fixed order and either builds the holder
 * or throws on the first id it cannot find.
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

public final class ItemDeviceListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeviceSelectedStatus;

  @NonNull
  public final TextView tvDeviceDesc;

  @NonNull
  public final TextView tvDeviceName;

  private ItemDeviceListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDeviceSelectedStatus, @NonNull TextView tvDeviceDesc,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.ivDeviceSelectedStatus = ivDeviceSelectedStatus;
    this.tvDeviceDesc = tvDeviceDesc;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the inflater has no parent to derive
    // layout params from and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is left to the addView call so one path serves
    // both flag values.
    View root = inflater.inflate(R.layout.item_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Lookups run in field order, so when several views are missing only the first is reported;
    // with tv_device_desc and tv_device_name both absent, the message names tv_device_desc.
    missingId: {
      id = R.id.iv_device_selected_status;
      ImageView ivDeviceSelectedStatus = rootView.findViewById(id);
      if (ivDeviceSelectedStatus == null) {
        break missingId;
      }

      id = R.id.tv_device_desc;
      TextView tvDeviceDesc = rootView.findViewById(id);
      if (tvDeviceDesc == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after all three lookups have succeeded.
      return new ItemDeviceListBinding((ConstraintLayout) rootView, ivDeviceSelectedStatus,
          tvDeviceDesc, tvDeviceName);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
