/*
 * Binds the fragment_advanced_square layout: a BoxInsetLayout root with one Button, a LinearLayout
 * and a RelativeLayout, like the advance-features binding without its vehicle-status button.
 * inflate builds the tree and passes it to bind. bind resolves the three children by id and throws
 * a NullPointerException naming the first one absent.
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

public final class FragmentAdvancedSquareBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnClimatecontrol;

  @NonNull
  public final LinearLayout llBtn1;

  @NonNull
  public final RelativeLayout rlMain;

  private FragmentAdvancedSquareBinding(@NonNull BoxInsetLayout rootView,
      @NonNull Button btnClimatecontrol, @NonNull LinearLayout llBtn1,
      @NonNull RelativeLayout rlMain) {
    this.rootView = rootView;
    this.btnClimatecontrol = btnClimatecontrol;
    this.llBtn1 = llBtn1;
    this.rlMain = rlMain;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvancedSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvancedSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; when attachToParent is true the root is added to the
    // parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_advanced_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvancedSquareBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The lookup is scoped to rootView's descendants, so a view with the same id elsewhere in
      // the window is not picked up.
      id = R.id.btn_climatecontrol;
      Button btnClimatecontrol = ViewBindings.findChildViewById(rootView, id);
      if (btnClimatecontrol == null) {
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

      // The instance holds references into this one tree; a freshly inflated copy of the layout
      // needs its own bind call.
      return new FragmentAdvancedSquareBinding((BoxInsetLayout) rootView, btnClimatecontrol,
          llBtn1, rlMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
