/*
 * Wraps the views of the fragment_basic_square layout so callers reach them through typed final
 * fields instead of repeated findViewById calls. Either inflate overload builds the view tree and
 * hands its root to bind. bind looks up each required child by id, and stops and throws at the
 * first one that is missing. Otherwise it passes every found view to the private constructor. The
 * binding keeps the references it was given and never searches the tree again, so views swapped in
 * later are not seen.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

/**
 * Instances come only from bind, since the constructor is private, so every public field is set
 * once and is non-null when bind returns.
 */
public final class FragmentBasicSquareBinding implements ViewBinding {
  /**
   * Root of the layout; it is typed as a BoxInsetLayout because bind casts the given view to that
   * type.
   */
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final ImageView btnHonk;

  @NonNull
  public final ImageView btnLights;

  @NonNull
  public final ImageView btnUnlock;

  @NonNull
  public final ImageView btnVehicleStatus;

  @NonNull
  public final ImageView ivEngineStart;

  @NonNull
  public final LinearLayout llEngineStatus;

  @NonNull
  public final LinearLayout llHonk;

  @NonNull
  public final LinearLayout llLight;

  @NonNull
  public final LinearLayout llUnlock;

  @NonNull
  public final LinearLayout llVehicleStatus;

  @NonNull
  public final ProgressBar pbHome;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final TextView tvEngineStartStop;

  @NonNull
  public final TextView txtLock;

  /**
   * Found as a descendant of the root rather than being the root itself, unlike the scroll views
   * in the two home bindings.
   */
  @NonNull
  public final ScrollView viewScrollView;

  private FragmentBasicSquareBinding(@NonNull BoxInsetLayout rootView, @NonNull ImageView btnHonk,
      @NonNull ImageView btnLights, @NonNull ImageView btnUnlock,
      @NonNull ImageView btnVehicleStatus, @NonNull ImageView ivEngineStart,
      @NonNull LinearLayout llEngineStatus, @NonNull LinearLayout llHonk,
      @NonNull LinearLayout llLight, @NonNull LinearLayout llUnlock,
      @NonNull LinearLayout llVehicleStatus, @NonNull ProgressBar pbHome,
      @NonNull RelativeLayout rlProgress, @NonNull TextView tvEngineStartStop,
      @NonNull TextView txtLock, @NonNull ScrollView viewScrollView) {
    this.rootView = rootView;
    this.btnHonk = btnHonk;
    this.btnLights = btnLights;
    this.btnUnlock = btnUnlock;
    this.btnVehicleStatus = btnVehicleStatus;
    this.ivEngineStart = ivEngineStart;
    this.llEngineStatus = llEngineStatus;
    this.llHonk = llHonk;
    this.llLight = llLight;
    this.llUnlock = llUnlock;
    this.llVehicleStatus = llVehicleStatus;
    this.pbHome = pbHome;
    this.rlProgress = rlProgress;
    this.tvEngineStartStop = tvEngineStartStop;
    this.txtLock = txtLock;
    this.viewScrollView = viewScrollView;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicSquareBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the root is
    // left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when attachToParent is true, because attaching inside
    // inflate would return the parent instead of the layout's root, and bind needs the root. The
    // parent is still passed so the root gets layout params that fit it.
    View root = inflater.inflate(R.layout.fragment_basic_square, parent, false);
    // A true attachToParent requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicSquareBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Lookups run in a fixed order and the first missing view ends the search, so a layout lacking
    // both btn_honk and txt_lock reports only btn_honk.
    missingId: {
      id = R.id.btn_honk;
      // findChildViewById searches the root's descendants only, never the root itself.
      ImageView btnHonk = ViewBindings.findChildViewById(rootView, id);
      if (btnHonk == null) {
        break missingId;
      }

      id = R.id.btn_lights;
      ImageView btnLights = ViewBindings.findChildViewById(rootView, id);
      if (btnLights == null) {
        break missingId;
      }

      id = R.id.btn_unlock;
      ImageView btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.btn_vehicleStatus;
      ImageView btnVehicleStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnVehicleStatus == null) {
        break missingId;
      }

      id = R.id.ivEngineStart;
      ImageView ivEngineStart = ViewBindings.findChildViewById(rootView, id);
      if (ivEngineStart == null) {
        break missingId;
      }

      id = R.id.llEngineStatus;
      LinearLayout llEngineStatus = ViewBindings.findChildViewById(rootView, id);
      if (llEngineStatus == null) {
        break missingId;
      }

      id = R.id.llHonk;
      LinearLayout llHonk = ViewBindings.findChildViewById(rootView, id);
      if (llHonk == null) {
        break missingId;
      }

      id = R.id.llLight;
      LinearLayout llLight = ViewBindings.findChildViewById(rootView, id);
      if (llLight == null) {
        break missingId;
      }

      id = R.id.llUnlock;
      LinearLayout llUnlock = ViewBindings.findChildViewById(rootView, id);
      if (llUnlock == null) {
        break missingId;
      }

      id = R.id.llVehicleStatus;
      LinearLayout llVehicleStatus = ViewBindings.findChildViewById(rootView, id);
      if (llVehicleStatus == null) {
        break missingId;
      }

      id = R.id.pb_home;
      ProgressBar pbHome = ViewBindings.findChildViewById(rootView, id);
      if (pbHome == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.tvEngineStartStop;
      TextView tvEngineStartStop = ViewBindings.findChildViewById(rootView, id);
      if (tvEngineStartStop == null) {
        break missingId;
      }

      id = R.id.txt_lock;
      TextView txtLock = ViewBindings.findChildViewById(rootView, id);
      if (txtLock == null) {
        break missingId;
      }

      id = R.id.view_ScrollView;
      ScrollView viewScrollView = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollView == null) {
        break missingId;
      }

      // The cast to BoxInsetLayout happens only after all fifteen views are found, so a root of
      // another type throws ClassCastException here rather than the missing-view error.
      return new FragmentBasicSquareBinding((BoxInsetLayout) rootView, btnHonk, btnLights,
          btnUnlock, btnVehicleStatus, ivEngineStart, llEngineStatus, llHonk, llLight, llUnlock,
          llVehicleStatus, pbHome, rlProgress, tvEngineStartStop, txtLock, viewScrollView);
    }
    // Turns the numeric id into its resource name, such as "com.peldera.pvcvp:id/btn_honk", so
    // the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, but its message carries the resource name
    // rather than the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
