/*
 * Wraps the activity_temprature_square layout tree in typed, non-null references to its root
 * BoxInsetLayout, two buttons, a HorizontalCarouselRecyclerView and a TextView. Callers either
 * inflate the layout through an inflate overload or hand an already inflated tree to bind. Both
 * paths end in bind, which resolves every child by id and builds the instance. The fields are set
 * once in the private constructor, so each instance reflects only the tree it was bound against.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;
import com.peldera.pvcvp.views.HorizontalCarouselRecyclerView;

public final class ActivityTempratureSquareBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnCancelSelected;

  @NonNull
  public final Button btnOkSelected;

  @NonNull
  public final HorizontalCarouselRecyclerView rvTemp;

  @NonNull
  public final TextView tvDuration;

  private ActivityTempratureSquareBinding(@NonNull BoxInsetLayout rootView,
      @NonNull Button btnCancelSelected, @NonNull Button btnOkSelected,
      @NonNull HorizontalCarouselRecyclerView rvTemp, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.btnCancelSelected = btnCancelSelected;
    this.btnOkSelected = btnOkSelected;
    this.rvTemp = rvTemp;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTempratureSquareBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTempratureSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can create matching layout params; attaching is
    // done by hand below. A true flag with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_temprature_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTempratureSquareBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_cancelSelected;
      Button btnCancelSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSelected == null) {
        break missingId;
      }

      id = R.id.btn_okSelected;
      Button btnOkSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnOkSelected == null) {
        break missingId;
      }

      id = R.id.rv_temp;
      HorizontalCarouselRecyclerView rvTemp = ViewBindings.findChildViewById(rootView, id);
      if (rvTemp == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups succeed, so a root that is not a
      // BoxInsetLayout shows up as a ClassCastException, not as a missing-view error.
      return new ActivityTempratureSquareBinding((BoxInsetLayout) rootView, btnCancelSelected,
          btnOkSelected, rvTemp, tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
