/*
 * Binds the duration row: a relative-layout root with an image and a text view, plus the root
 * itself exposed as rlDuration. bind finds the two children by id and throws naming whichever is
 * absent first.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldera.pvcvp.R;

public final class RowDurationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDurationTest;

  /**
   * The root under a second name, not a looked-up child.
   */
  @NonNull
  public final RelativeLayout rlDuration;

  @NonNull
  public final TextView tvDurationmin;

  private RowDurationBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDurationTest,
      @NonNull RelativeLayout rlDuration, @NonNull TextView tvDurationmin) {
    this.rootView = rootView;
    this.ivDurationTest = ivDurationTest;
    this.rlDuration = rlDuration;
    this.tvDurationmin = tvDurationmin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller decides where the root is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the row's root for bind; the branch below adds it
    // when asked, needing a non-null parent.
    View root = inflater.inflate(R.layout.row_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDurationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_duration_test;
      ImageView ivDurationTest = ViewBindings.findChildViewById(rootView, id);
      if (ivDurationTest == null) {
        break missingId;
      }

      // No lookup and no null check for this one: it is the root cast, so only a
      // non-RelativeLayout root can fail, with ClassCastException rather than the missing-view
      // error.
      RelativeLayout rlDuration = (RelativeLayout) rootView;

      id = R.id.tv_durationmin;
      TextView tvDurationmin = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationmin == null) {
        break missingId;
      }

      return new RowDurationBinding((RelativeLayout) rootView, ivDurationTest, rlDuration,
          tvDurationmin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
