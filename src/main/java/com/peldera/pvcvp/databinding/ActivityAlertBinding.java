/*
 * Turns the activity_alert layout into a holder of typed views: its BoxInsetLayout root, the
 * iv_intrusionAlert ImageView and the rl_intrusion RelativeLayout. Both inflate overloads end in
 * bind, which looks up each child by ID in a fixed order. It either builds the holder or throws an
 * exception that names the first ID it could not find.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class ActivityAlertBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final ImageView ivIntrusionAlert;

  @NonNull
  public final RelativeLayout rlIntrusion;

  private ActivityAlertBinding(@NonNull BoxInsetLayout rootView,
      @NonNull ImageView ivIntrusionAlert, @NonNull RelativeLayout rlIntrusion) {
    this.rootView = rootView;
    this.ivIntrusionAlert = ivIntrusionAlert;
    this.rlIntrusion = rlIntrusion;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only when attachToParent is false, because a true flag calls
   * parent.addView. Passing parent to inflate with attachToRoot false still lets it supply the
   * root's layout params.
   */
  @NonNull
  public static ActivityAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // id is set before each lookup, so after a break it holds the missing view's ID. If both views
    // are absent, the message names iv_intrusionAlert.
    missingId: {
      id = R.id.iv_intrusionAlert;
      ImageView ivIntrusionAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivIntrusionAlert == null) {
        break missingId;
      }

      id = R.id.rl_intrusion;
      RelativeLayout rlIntrusion = ViewBindings.findChildViewById(rootView, id);
      if (rlIntrusion == null) {
        break missingId;
      }

      return new ActivityAlertBinding((BoxInsetLayout) rootView, ivIntrusionAlert, rlIntrusion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
