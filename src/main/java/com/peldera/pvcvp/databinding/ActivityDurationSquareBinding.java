/*
 * Turns the activity_duration_square layout into the same set of typed views as
 * ActivityDurationBinding, under the same IDs and types: a BoxInsetLayout root,
 * btn_cancelSelected, btn_okSelected, rv_duration and tv_duration. The two classes differ only in
 * the layout they inflate and share no type beyond ViewBinding, so code that must accept either
 * has to handle each class on its own. bind checks the four IDs in order and throws on the first
 * one that is absent, naming it.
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

public final class ActivityDurationSquareBinding implements ViewBinding {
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

  private ActivityDurationSquareBinding(@NonNull BoxInsetLayout rootView,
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

  @NonNull
  public static ActivityDurationSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDurationSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. The parent only lends layout
    // params, and the attach happens once, explicitly, below. A true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_duration_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDurationSquareBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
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

      id = R.id.rv_duration;
      HorizontalCarouselRecyclerView rvDuration = ViewBindings.findChildViewById(rootView, id);
      if (rvDuration == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // The cast requires the layout root to be a BoxInsetLayout. Binding any other root view
      // throws ClassCastException after all four lookups have succeeded.
      return new ActivityDurationSquareBinding((BoxInsetLayout) rootView, btnCancelSelected,
          btnOkSelected, rvDuration, tvDuration);
    }
    // getResourceName returns the form package:type/entry, so a missing tv_duration yields a
    // message ending id/tv_duration.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
