/*
 * Binds the last sync status row, a relative-layout root with a sync image and two text views.
 * inflate creates that tree and calls bind, which requires all three children by id and throws a
 * NullPointerException naming the first that is absent.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldera.pvcvp.R;

public final class RowVehiclelastsyncstatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSyncico;

  @NonNull
  public final TextView tvLastsync;

  @NonNull
  public final TextView tvLastsynctime;

  /**
   * Private; bind calls it only once every lookup has returned a view.
   */
  private RowVehiclelastsyncstatusBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSyncico, @NonNull TextView tvLastsync,
      @NonNull TextView tvLastsynctime) {
    this.rootView = rootView;
    this.ivSyncico = ivSyncico;
    this.tvLastsync = tvLastsync;
    this.tvLastsynctime = tvLastsynctime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVehiclelastsyncstatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVehiclelastsyncstatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; passing false makes it return the row root, which bind then
    // casts.
    View root = inflater.inflate(R.layout.row_vehiclelastsyncstatus, parent, false);
    if (attachToParent) {
      // NullPointerException here if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVehiclelastsyncstatusBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor call, so a partial binding is never
    // created.
    missingId: {
      id = R.id.iv_syncico;
      ImageView ivSyncico = ViewBindings.findChildViewById(rootView, id);
      if (ivSyncico == null) {
        break missingId;
      }

      id = R.id.tv_lastsync;
      TextView tvLastsync = ViewBindings.findChildViewById(rootView, id);
      if (tvLastsync == null) {
        break missingId;
      }

      id = R.id.tv_lastsynctime;
      TextView tvLastsynctime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastsynctime == null) {
        break missingId;
      }

      return new RowVehiclelastsyncstatusBinding((RelativeLayout) rootView, ivSyncico, tvLastsync,
          tvLastsynctime);
    }
    // getResourceName renders id as its full resource name; id is the value set just before the
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
