/*
 * Binds the vehicle fuel status row: a relative-layout root holding two images, an indicator
 * linear layout and three text views. The inflate overloads produce the tree and pass its root to
 * bind, which looks up all six children in order and either returns them with the root or throws
 * on the first one missing, so every public field of an instance is non-null.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldera.pvcvp.R;

public final class RowVehiclefuelstatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFuel;

  @NonNull
  public final ImageView ivFuelPercentage;

  /**
   * Container found by id among the root's descendants; any views inside it are not bound here.
   */
  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final TextView tvStatusKm;

  @NonNull
  public final TextView tvStatusRange;

  @NonNull
  public final TextView txtFull;

  private RowVehiclefuelstatusBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivFuel,
      @NonNull ImageView ivFuelPercentage, @NonNull LinearLayout llIndicator,
      @NonNull TextView tvStatusKm, @NonNull TextView tvStatusRange, @NonNull TextView txtFull) {
    this.rootView = rootView;
    this.ivFuel = ivFuel;
    this.ivFuelPercentage = ivFuelPercentage;
    this.llIndicator = llIndicator;
    this.tvStatusKm = tvStatusKm;
    this.tvStatusRange = tvStatusRange;
    this.txtFull = txtFull;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVehiclefuelstatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout parameters from a container and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVehiclefuelstatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_vehiclefuelstatus, parent, false);
    // Requires a non-null parent when true; the root is added with whatever layout parameters
    // inflate derived from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVehiclefuelstatusBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in declaration order; for example, if ll_indicator and txt_full are both
    // missing, the third lookup breaks out and only ll_indicator is reported.
    missingId: {
      id = R.id.iv_fuel;
      ImageView ivFuel = ViewBindings.findChildViewById(rootView, id);
      if (ivFuel == null) {
        break missingId;
      }

      id = R.id.iv_fuelPercentage;
      ImageView ivFuelPercentage = ViewBindings.findChildViewById(rootView, id);
      if (ivFuelPercentage == null) {
        break missingId;
      }

      id = R.id.ll_indicator;
      LinearLayout llIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llIndicator == null) {
        break missingId;
      }

      id = R.id.tv_status_km;
      TextView tvStatusKm = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusKm == null) {
        break missingId;
      }

      id = R.id.tv_status_range;
      TextView tvStatusRange = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusRange == null) {
        break missingId;
      }

      id = R.id.txt_full;
      TextView txtFull = ViewBindings.findChildViewById(rootView, id);
      if (txtFull == null) {
        break missingId;
      }

      // The root cast succeeds only when bind was given a RelativeLayout; other views throw
      // ClassCastException even after all six lookups pass.
      return new RowVehiclefuelstatusBinding((RelativeLayout) rootView, ivFuel, ivFuelPercentage,
          llIndicator, tvStatusKm, tvStatusRange, txtFull);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
