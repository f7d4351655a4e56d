/*
 * Gives typed access to the files layout: a LinearLayout root holding two TextViews and a
 * RecyclerView. inflate creates the view tree and passes its root to bind. bind resolves the three
 * children by id and builds the holder only when all are found; otherwise it throws, naming the
 * first missing id.
 */
package com.jieli.otasdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

public final class FragmentFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivAddFileTips;

  @NonNull
  public final TextView ivFileEmpty;

  @NonNull
  public final RecyclerView rvFileList;

  private FragmentFilesBinding(@NonNull LinearLayout rootView, @NonNull TextView ivAddFileTips,
      @NonNull TextView ivFileEmpty, @NonNull RecyclerView rvFileList) {
    this.rootView = rootView;
    this.ivAddFileTips = ivAddFileTips;
    this.ivFileEmpty = ivFileEmpty;
    this.rvFileList = rvFileList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout's root params are not resolved and the view comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root; it is
    // added to parent afterwards only when asked.
    View root = inflater.inflate(R.layout.fragment_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_add_file_tips;
      // The cast is checked at run time, so a view with this id but another class fails with
      // ClassCastException instead of the missing-view error.
      TextView ivAddFileTips = (TextView) rootView.findViewById(id);
      if (ivAddFileTips == null) {
        break missingId;
      }

      id = R.id.iv_file_empty;
      TextView ivFileEmpty = (TextView) rootView.findViewById(id);
      if (ivFileEmpty == null) {
        break missingId;
      }

      id = R.id.rv_file_list;
      RecyclerView rvFileList = (RecyclerView) rootView.findViewById(id);
      if (rvFileList == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentFilesBinding((LinearLayout) rootView, ivAddFileTips, ivFileEmpty,
          rvFileList);
    }
    // id holds the last id tried; if iv_file_empty were absent, iv_add_file_tips would already be
    // found, the RecyclerView lookup would be skipped, and the message would name iv_file_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
