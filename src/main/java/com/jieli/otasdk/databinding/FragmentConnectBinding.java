/*
 * Holds the views of the fragment_connect layout: a list, a searching progress bar, a filter
 * switch from the kyleduo SwitchButton library, a swipe-refresh container and two status text
 * views. The inflate overloads feed the inflated root into bind, which resolves the six IDs one by
 * one and builds the holder only when every one is present, casting the root to LinearLayout. The
 * list is found by the platform ID android.R.id.list rather than an app ID, so the layout must
 * declare it under the android namespace.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class FragmentConnectBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout so callers get that type
   * without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar pbSearchingBt;

  @NonNull
  public final SwitchButton sbBleFilter;

  @NonNull
  public final SwipeRefreshLayout srlSwipeRefresh;

  @NonNull
  public final TextView tvScanStatus;

  @NonNull
  public final TextView tvScanningFilter;

  private FragmentConnectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull ProgressBar pbSearchingBt, @NonNull SwitchButton sbBleFilter,
      @NonNull SwipeRefreshLayout srlSwipeRefresh, @NonNull TextView tvScanStatus,
      @NonNull TextView tvScanningFilter) {
    this.rootView = rootView;
    this.list = list;
    this.pbSearchingBt = pbSearchingBt;
    this.sbBleFilter = sbBleFilter;
    this.srlSwipeRefresh = srlSwipeRefresh;
    this.tvScanStatus = tvScanStatus;
    this.tvScanningFilter = tvScanningFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the manual addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The framework ID goes through the same getResourceName path, so a missing list is reported
      // with the android package prefix rather than the app's.
      id = android.R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pb_searching_bt;
      ProgressBar pbSearchingBt = rootView.findViewById(id);
      if (pbSearchingBt == null) {
        break missingId;
      }

      // findViewById's result is cast to SwitchButton on assignment, so a view of another class
      // under this ID throws ClassCastException rather than taking the missing-ID path.
      id = R.id.sb_ble_filter;
      SwitchButton sbBleFilter = rootView.findViewById(id);
      if (sbBleFilter == null) {
        break missingId;
      }

      id = R.id.srl_swipeRefresh;
      SwipeRefreshLayout srlSwipeRefresh = rootView.findViewById(id);
      if (srlSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_scan_status;
      TextView tvScanStatus = rootView.findViewById(id);
      if (tvScanStatus == null) {
        break missingId;
      }

      id = R.id.tv_scanning_filter;
      TextView tvScanningFilter = rootView.findViewById(id);
      if (tvScanningFilter == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the LinearLayout cast is the last thing that
      // can fail.
      return new FragmentConnectBinding((LinearLayout) rootView, list, pbSearchingBt, sbBleFilter,
          srlSwipeRefresh, tvScanStatus, tvScanningFilter);
    }
    // id still holds the ID whose lookup returned null, which names the missing view in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
