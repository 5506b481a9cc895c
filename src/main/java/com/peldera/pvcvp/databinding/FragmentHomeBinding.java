/*
 * Wraps the views of the fragment_home layout in typed final fields. The inflate overloads build
 * the tree and pass its root to bind. bind resolves sixteen children by id in a fixed order and
 * throws on the first one not found. Otherwise it hands them, with the root, to the private
 * constructor. The root is itself the ScrollView exposed as viewScrollView, so getRoot and that
 * field return the same object.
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

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imgFuelpercentage;

  @NonNull
  public final ImageView ivFuel;

  @NonNull
  public final ImageView ivLockstatus;

  @NonNull
  public final ImageView ivNextPage;

  @NonNull
  public final ImageView ivPrevPage;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final LinearLayout llPart1;

  /**
   * A RelativeLayout despite the ll prefix, since the type follows the layout and not the id
   * ll_part2; the square layout has no such view at all.
   */
  @NonNull
  public final RelativeLayout llPart2;

  @NonNull
  public final ProgressBar pbHome;

  @NonNull
  public final RelativeLayout rlMain;

  /**
   * A LinearLayout here but a RelativeLayout in FragmentHomeSquareBinding, so code shared between
   * the two bindings can only treat it as a plain ViewGroup.
   */
  @NonNull
  public final LinearLayout rlProgress;

  @NonNull
  public final TextView txtFull;

  @NonNull
  public final TextView txtKm;

  @NonNull
  public final TextView txtSyncdata;

  @NonNull
  public final TextView txtVehiclename;

  /**
   * Same object as rootView; bind takes it from the root, not from a lookup.
   */
  @NonNull
  public final ScrollView viewScrollView;

  /**
   * Called only from bind, once every lookup has returned non-null.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull ImageView imgFuelpercentage,
      @NonNull ImageView ivFuel, @NonNull ImageView ivLockstatus, @NonNull ImageView ivNextPage,
      @NonNull ImageView ivPrevPage, @NonNull ImageView ivTitle, @NonNull LinearLayout llIndicator,
      @NonNull LinearLayout llPart1, @NonNull RelativeLayout llPart2, @NonNull ProgressBar pbHome,
      @NonNull RelativeLayout rlMain, @NonNull LinearLayout rlProgress, @NonNull TextView txtFull,
      @NonNull TextView txtKm, @NonNull TextView txtSyncdata, @NonNull TextView txtVehiclename,
      @NonNull ScrollView viewScrollView) {
    this.rootView = rootView;
    this.imgFuelpercentage = imgFuelpercentage;
    this.ivFuel = ivFuel;
    this.ivLockstatus = ivLockstatus;
    this.ivNextPage = ivNextPage;
    this.ivPrevPage = ivPrevPage;
    this.ivTitle = ivTitle;
    this.llIndicator = llIndicator;
    this.llPart1 = llPart1;
    this.llPart2 = llPart2;
    this.pbHome = pbHome;
    this.rlMain = rlMain;
    this.rlProgress = rlProgress;
    this.txtFull = txtFull;
    this.txtKm = txtKm;
    this.txtSyncdata = txtSyncdata;
    this.txtVehiclename = txtVehiclename;
    this.viewScrollView = viewScrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root is not attached and its layout params are not derived
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because attaching inside inflate
    // makes it return the parent instead of the ScrollView root that bind expects. The parent
    // still lets layout params be generated for the root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Needs a non-null parent when true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // The order fixes which view is named when several are missing: without iv_fuel and txt_km,
    // the message reports iv_fuel only.
    missingId: {
      id = R.id.img_fuelpercentage;
      // findChildViewById searches only below the root, so the root's own id could not be found
      // this way.
      ImageView imgFuelpercentage = ViewBindings.findChildViewById(rootView, id);
      if (imgFuelpercentage == null) {
        break missingId;
      }

      id = R.id.iv_fuel;
      ImageView ivFuel = ViewBindings.findChildViewById(rootView, id);
      if (ivFuel == null) {
        break missingId;
      }

      id = R.id.iv_lockstatus;
      ImageView ivLockstatus = ViewBindings.findChildViewById(rootView, id);
      if (ivLockstatus == null) {
        break missingId;
      }

      id = R.id.ivNextPage;
      ImageView ivNextPage = ViewBindings.findChildViewById(rootView, id);
      if (ivNextPage == null) {
        break missingId;
      }

      id = R.id.ivPrevPage;
      ImageView ivPrevPage = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevPage == null) {
        break missingId;
      }

      id = R.id.iv_title;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ll_indicator;
      LinearLayout llIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llIndicator == null) {
        break missingId;
      }

      id = R.id.ll_part1;
      LinearLayout llPart1 = ViewBindings.findChildViewById(rootView, id);
      if (llPart1 == null) {
        break missingId;
      }

      id = R.id.ll_part2;
      RelativeLayout llPart2 = ViewBindings.findChildViewById(rootView, id);
      if (llPart2 == null) {
        break missingId;
      }

      id = R.id.pb_home;
      ProgressBar pbHome = ViewBindings.findChildViewById(rootView, id);
      if (pbHome == null) {
        break missingId;
      }

      id = R.id.rl_main;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      LinearLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.txt_full;
      TextView txtFull = ViewBindings.findChildViewById(rootView, id);
      if (txtFull == null) {
        break missingId;
      }

      id = R.id.txt_km;
      TextView txtKm = ViewBindings.findChildViewById(rootView, id);
      if (txtKm == null) {
        break missingId;
      }

      id = R.id.txt_syncdata;
      TextView txtSyncdata = ViewBindings.findChildViewById(rootView, id);
      if (txtSyncdata == null) {
        break missingId;
      }

      id = R.id.txt_vehiclename;
      TextView txtVehiclename = ViewBindings.findChildViewById(rootView, id);
      if (txtVehiclename == null) {
        break missingId;
      }

      // The root needs no lookup because it is the scroll view itself. A root that is not a
      // ScrollView throws ClassCastException here, after all sixteen children were found.
      ScrollView viewScrollView = (ScrollView) rootView;

      // Passes the root twice, once as rootView and once as viewScrollView.
      return new FragmentHomeBinding((ScrollView) rootView, imgFuelpercentage, ivFuel, ivLockstatus,
          ivNextPage, ivPrevPage, ivTitle, llIndicator, llPart1, llPart2, pbHome, rlMain,
          rlProgress, txtFull, txtKm, txtSyncdata, txtVehiclename, viewScrollView);
    }
    // Turns the numeric id into its resource name, such as "com.peldera.pvcvp:id/txt_km", so
    // the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is raised as a NullPointerException carrying the resource name rather than the raw
    // integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
