/*
 * Turns the activity_duration layout into a holder of typed views: the BoxInsetLayout root, two
 * buttons, the rv_duration HorizontalCarouselRecyclerView and the tv_duration TextView. inflate
 * builds the view tree and passes it to bind, which resolves the four children by ID one after
 * another. The first lookup that returns null stops the search and raises a NullPointerException
 * naming that ID, so a returned holder has every field set.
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

public final class ActivityDurationBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnCancelSelected;

  @NonNull
  public final Button btnOkSelected;

  @NonNull
  public final HorizontalCarouselRecyclerView rvDuration;

  @NonNull
  public final TextView tvDuration;

  private ActivityDurationBinding(@NonNull BoxInsetLayout rootView,
      @NonNull Button btnCancelSelected, @NonNull Button btnOkSelected,
      @NonNull HorizontalCarouselRecyclerView rvDuration, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.btnCancelSelected = btnCancelSelected;
    this.btnOkSelected = btnOkSelected;
    this.rvDuration = rvDuration;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parent, so the root's layout_ attributes have no parent to build layout params
   * from, and the caller must set them if it needs them.
   */
  @NonNull
  public static ActivityDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDurationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Lookup order is btn_cancelSelected, btn_okSelected, rv_duration, tv_duration. If several are
    // missing, the earliest one in this order is the one reported.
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

      id = R.id.rv_duration;
      // The generic return type is cast at this assignment. A view of another class under
      // rv_duration therefore fails with ClassCastException rather than reaching the missing-ID
      // path.
      HorizontalCarouselRecyclerView rvDuration = ViewBindings.findChildViewById(rootView, id);
      if (rvDuration == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      return new ActivityDurationBinding((BoxInsetLayout) rootView, btnCancelSelected,
          btnOkSelected, rvDuration, tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
