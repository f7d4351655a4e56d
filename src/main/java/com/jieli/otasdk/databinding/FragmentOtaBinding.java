/*
 * Gives typed access to every view of the OTA layout, whose root is a ScrollView holding a Button,
 * a ConstraintLayout, a FrameLayout, an ImageView, a RecyclerView and nine TextViews. inflate
 * builds the tree and passes its root to bind, which resolves all fourteen children by id in a
 * fixed order. An instance exists only after every lookup succeeds; the first missing id ends the
 * lookups and raises a NullPointerException naming that resource.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class FragmentOtaBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnUpgrade;

  @NonNull
  public final ConstraintLayout clDeviceMsg;

  @NonNull
  public final FrameLayout cvOtaFileContainer;

  @NonNull
  public final ImageView ibtnFileOperation;

  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TextView tvConnectDevAddressKey;

  @NonNull
  public final TextView tvConnectDevAddressVale;

  @NonNull
  public final TextView tvConnectDevNameKey;

  @NonNull
  public final TextView tvConnectDevNameVale;

  @NonNull
  public final TextView tvConnectDevTypeKey;

  @NonNull
  public final TextView tvConnectDevTypeVale;

  @NonNull
  public final TextView tvConnectStatus;

  @NonNull
  public final TextView tvConnectStatusTitle;

  @NonNull
  public final TextView tvFileSelection;

  /**
   * Only bind calls this private constructor, and only after all fourteen lookups returned a view,
   * so none of the final fields is null.
   */
  private FragmentOtaBinding(@NonNull ScrollView rootView, @NonNull Button btnUpgrade,
      @NonNull ConstraintLayout clDeviceMsg, @NonNull FrameLayout cvOtaFileContainer,
      @NonNull ImageView ibtnFileOperation, @NonNull RecyclerView rvFileList,
      @NonNull TextView tvConnectDevAddressKey, @NonNull TextView tvConnectDevAddressVale,
      @NonNull TextView tvConnectDevNameKey, @NonNull TextView tvConnectDevNameVale,
      @NonNull TextView tvConnectDevTypeKey, @NonNull TextView tvConnectDevTypeVale,
      @NonNull TextView tvConnectStatus, @NonNull TextView tvConnectStatusTitle,
      @NonNull TextView tvFileSelection) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.clDeviceMsg = clDeviceMsg;
    this.cvOtaFileContainer = cvOtaFileContainer;
    this.ibtnFileOperation = ibtnFileOperation;
    this.rvFileList = rvFileList;
    this.tvConnectDevAddressKey = tvConnectDevAddressKey;
    this.tvConnectDevAddressVale = tvConnectDevAddressVale;
    this.tvConnectDevNameKey = tvConnectDevNameKey;
    this.tvConnectDevNameVale = tvConnectDevNameVale;
    this.tvConnectDevTypeKey = tvConnectDevTypeKey;
    this.tvConnectDevTypeVale = tvConnectDevTypeVale;
    this.tvConnectStatus = tvConnectStatus;
    this.tvConnectStatusTitle = tvConnectStatusTitle;
    this.tvFileSelection = tvFileSelection;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView the layout was inflated with, not a copy of the tree.
    return rootView;
  }

  @NonNull
  public static FragmentOtaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout's root params are not resolved and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the ScrollView itself; inflating with
    // true would return the parent instead and make bind's root cast fail.
    View root = inflater.inflate(R.layout.fragment_ota, parent, false);
    if (attachToParent) {
      // The view is added only after inflation, and its root params then apply within parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookups run in alphabetical order of the field names; that order only decides which id
    // is reported when more than one is missing.
    missingId: {
      id = R.id.btn_upgrade;
      // findViewById searches the whole subtree, so a view may sit at any depth under the
      // ScrollView.
      Button btnUpgrade = (Button) rootView.findViewById(id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.cl_device_msg;
      // Each cast is checked at run time, so a view with the right id but another class raises
      // ClassCastException rather than the missing-view error.
      ConstraintLayout clDeviceMsg = (ConstraintLayout) rootView.findViewById(id);
      if (clDeviceMsg == null) {
        break missingId;
      }

      id = R.id.cv_ota_file_container;
      FrameLayout cvOtaFileContainer = (FrameLayout) rootView.findViewById(id);
      if (cvOtaFileContainer == null) {
        break missingId;
      }

      id = R.id.ibtn_file_operation;
      ImageView ibtnFileOperation = (ImageView) rootView.findViewById(id);
      if (ibtnFileOperation == null) {
        break missingId;
      }

      id = R.id.rv_file_list;
      RecyclerView rvFileList = (RecyclerView) rootView.findViewById(id);
      if (rvFileList == null) {
        break missingId;
      }

      id = R.id.tv_connect_dev_address_key;
      TextView tvConnectDevAddressKey = (TextView) rootView.findViewById(id);
      if (tvConnectDevAddressKey == null) {
        break missingId;
      }

      id = R.id.tv_connect_dev_address_vale;
      TextView tvConnectDevAddressVale = (TextView) rootView.findViewById(id);
      if (tvConnectDevAddressVale == null) {
        break missingId;
      }

      id = R.id.tv_connect_dev_name_key;
      TextView tvConnectDevNameKey = (TextView) rootView.findViewById(id);
      if (tvConnectDevNameKey == null) {
        break missingId;
      }

      id = R.id.tv_connect_dev_name_vale;
      TextView tvConnectDevNameVale = (TextView) rootView.findViewById(id);
      if (tvConnectDevNameVale == null) {
        break missingId;
      }

      id = R.id.tv_connect_dev_type_key;
      TextView tvConnectDevTypeKey = (TextView) rootView.findViewById(id);
      if (tvConnectDevTypeKey == null) {
        break missingId;
      }

      id = R.id.tv_connect_dev_type_vale;
      TextView tvConnectDevTypeVale = (TextView) rootView.findViewById(id);
      if (tvConnectDevTypeVale == null) {
        break missingId;
      }

      id = R.id.tv_connect_status;
      TextView tvConnectStatus = (TextView) rootView.findViewById(id);
      if (tvConnectStatus == null) {
        break missingId;
      }

      id = R.id.tv_connect_status_title;
      TextView tvConnectStatusTitle = (TextView) rootView.findViewById(id);
      if (tvConnectStatusTitle == null) {
        break missingId;
      }

      id = R.id.tv_file_selection;
      TextView tvFileSelection = (TextView) rootView.findViewById(id);
      if (tvFileSelection == null) {
        break missingId;
      }

      // Every argument is non-null here because each failed lookup leaves the block before this
      // line.
      return new FragmentOtaBinding((ScrollView) rootView, btnUpgrade, clDeviceMsg,
          cvOtaFileContainer, ibtnFileOperation, rvFileList, tvConnectDevAddressKey,
          tvConnectDevAddressVale, tvConnectDevNameKey, tvConnectDevNameVale, tvConnectDevTypeKey,
          tvConnectDevTypeVale, tvConnectStatus, tvConnectStatusTitle, tvFileSelection);
    }
    // id is left at the failed lookup; if tv_connect_status were absent, the eleven lookups before
    // it succeed, the final two are never made, and the message names tv_connect_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
