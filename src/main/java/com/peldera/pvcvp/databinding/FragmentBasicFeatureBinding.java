/*
 * Binds the fragment_basic_feature layout, whose root is a ScrollView holding five ImageView
 * controls, five LinearLayouts, a ProgressBar, a RelativeLayout and two TextViews. The inflate
 * overloads produce the tree and hand it to bind. bind checks fourteen child ids in a fixed order
 * and, at the first one absent, throws a NullPointerException carrying that id's resource name.
 * All fifteen public fields are final and filled once by the private constructor; viewScrollView
 * is the root itself rather than a child.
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

import com.peldera.pvcvp.R;

public final class FragmentBasicFeatureBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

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
   * This refers to the same ScrollView object that getRoot returns; bind sets both from rootView,
   * so calls through either act on one view.
   */
  @NonNull
  public final ScrollView viewScrollView;

  private FragmentBasicFeatureBinding(@NonNull ScrollView rootView, @NonNull ImageView btnHonk,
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
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root ScrollView gets no layout params from a container, so its layout_
    // attributes are not read into params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag to the inflater stays false even when attaching is requested, so the addView below
    // is the one place the root joins the parent.
    View root = inflater.inflate(R.layout.fragment_basic_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicFeatureBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The lookups run top to bottom: a layout missing both llHonk and txt_lock reports llHonk,
      // and the views after it are never searched.
      id = R.id.btn_honk;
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

      // The ids mix underscore and camel-case names, as here and in llHonk above; each R.id
      // constant comes from the layout's android:id, so a renamed id in the layout breaks the
      // reference here.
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

      // This is not a lookup: the root itself is cast, so this value and the one passed as the
      // root name one object. A root that is not a ScrollView throws ClassCastException here,
      // after every child was already found.
      ScrollView viewScrollView = (ScrollView) rootView;

      return new FragmentBasicFeatureBinding((ScrollView) rootView, btnHonk, btnLights, btnUnlock,
          btnVehicleStatus, ivEngineStart, llEngineStatus, llHonk, llLight, llUnlock,
          llVehicleStatus, pbHome, rlProgress, tvEngineStartStop, txtLock, viewScrollView);
    }
    // getResourceName gives the full package:type/name form, so the message names which of the
    // fourteen ids the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
