/*
 * Wraps the views of the activity_temprature layout in typed, non-null fields, with a
 * BoxInsetLayout as the root. Both inflate overloads inflate the layout and pass it to bind. bind
 * checks four child ids in order and either constructs the binding through the private constructor
 * or throws with the first missing id.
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

public final class ActivityTempratureBinding implements ViewBinding {
  /**
   * Exposed via getRoot; bind casts the root view to BoxInsetLayout to fill it.
   */
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnCancelSelected;

  @NonNull
  public final Button btnOkSelected;

  /**
   * Typed as HorizontalCarouselRecyclerView, so the view with id rv_temp must be of that class, or
   * ClassCastException is thrown when bind assigns it.
   */
  @NonNull
  public final HorizontalCarouselRecyclerView rvTemp;

  @NonNull
  public final TextView tvDuration;

  /**
   * Only bind creates instances, and it does so only once all four lookups have returned non-null
   * views.
   */
  private ActivityTempratureBinding(@NonNull BoxInsetLayout rootView,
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

  /**
   * Passes a null parent and attachToParent false, so the root is neither attached nor given
   * parent layout params.
   */
  @NonNull
  public static ActivityTempratureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTempratureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the root itself while still using parent, if
    // any, for its layout params.
    View root = inflater.inflate(R.layout.activity_temprature, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTempratureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The first null lookup breaks out to the throw below; a full set of views returns from inside
    // the block.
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

      // The root is cast only after all four lookups succeed, so a root of another class throws
      // ClassCastException here.
      return new ActivityTempratureBinding((BoxInsetLayout) rootView, btnCancelSelected,
          btnOkSelected, rvTemp, tvDuration);
    }
    // id is left at the failed lookup, e.g. if rv_temp is absent, two checks pass and the message
    // names rv_temp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
