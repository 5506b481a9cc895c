/*
 * Binds the activity_vehicle_status layout, whose root ConstraintLayout is exposed twice: through
 * getRoot and as customToastLayout, which is the same object. The only child lookup is the
 * WearableRecyclerView. The inflate overloads pass the inflated tree to bind, which either returns
 * the instance or throws naming the missing id.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.WearableRecyclerView;

import com.peldera.pvcvp.R;

public final class ActivityVehicleStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout customToastLayout;

  @NonNull
  public final WearableRecyclerView rvVehiclestatus;

  private ActivityVehicleStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout customToastLayout,
      @NonNull WearableRecyclerView rvVehiclestatus) {
    this.rootView = rootView;
    this.customToastLayout = customToastLayout;
    this.rvVehiclestatus = rvVehiclestatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vehicle_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleStatusBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The root itself is cast here before any lookup, so a root of the wrong type throws
      // ClassCastException at this point, ahead of the missing-view check.
      ConstraintLayout customToastLayout = (ConstraintLayout) rootView;

      id = R.id.rv_vehiclestatus;
      WearableRecyclerView rvVehiclestatus = ViewBindings.findChildViewById(rootView, id);
      if (rvVehiclestatus == null) {
        break missingId;
      }

      return new ActivityVehicleStatusBinding((ConstraintLayout) rootView, customToastLayout,
          rvVehiclestatus);
    }
    // This is reached only when rv_vehiclestatus was not found; getResourceName turns the numeric
    // id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
