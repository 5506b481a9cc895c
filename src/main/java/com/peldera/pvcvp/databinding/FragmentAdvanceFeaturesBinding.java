/*
 * Binds the fragment_advance_features layout: a BoxInsetLayout root holding two buttons, a
 * LinearLayout and a RelativeLayout, all resolved by id when bind runs. Both inflate overloads end
 * in bind, so any tree handed in, whether inflated here or elsewhere, must contain all four ids.
 * The lookups run in declaration order and stop at the first miss.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class FragmentAdvanceFeaturesBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnClimatecontrol;

  @NonNull
  public final Button btnVehicleStatus;

  @NonNull
  public final LinearLayout llBtn1;

  @NonNull
  public final RelativeLayout rlMain;

  private FragmentAdvanceFeaturesBinding(@NonNull BoxInsetLayout rootView,
      @NonNull Button btnClimatecontrol, @NonNull Button btnVehicleStatus,
      @NonNull LinearLayout llBtn1, @NonNull RelativeLayout rlMain) {
    this.rootView = rootView;
    this.btnClimatecontrol = btnClimatecontrol;
    this.btnVehicleStatus = btnVehicleStatus;
    this.llBtn1 = llBtn1;
    this.rlMain = rlMain;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvanceFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvanceFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_advance_features, parent, false);
    // When attaching, the root is added with the single-argument addView after inflation, so it
    // becomes the parent's last child and is then bound the same way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvanceFeaturesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Order matters for the error: if both btn_climatecontrol and rl_main are absent, only
      // btn_climatecontrol is named, because the block exits at the first null.
      id = R.id.btn_climatecontrol;
      Button btnClimatecontrol = ViewBindings.findChildViewById(rootView, id);
      if (btnClimatecontrol == null) {
        break missingId;
      }

      id = R.id.btn_vehicleStatus;
      Button btnVehicleStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnVehicleStatus == null) {
        break missingId;
      }

      id = R.id.ll_btn1;
      LinearLayout llBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (llBtn1 == null) {
        break missingId;
      }

      id = R.id.rl_main;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      return new FragmentAdvanceFeaturesBinding((BoxInsetLayout) rootView, btnClimatecontrol,
          btnVehicleStatus, llBtn1, rlMain);
    }
    // Only a break lands here, since the success path returns inside the labeled block; id still
    // holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
