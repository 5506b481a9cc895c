/*
 * Turns the activity_execute_command layout into a holder of eight typed views under a
 * BoxInsetLayout root: the btn_okexecuted button, the imgscuess image, the pb_commond progress
 * bar, the rl_executed and rl_executing layouts and three TextViews. inflate creates the tree and
 * passes it to bind, which resolves the eight IDs in order. bind either builds the holder or
 * throws on the first ID not found. The same IDs and view types appear in ActivityEnterPinBinding,
 * which binds them from a different layout.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class ActivityExecuteCommandBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnOkexecuted;

  @NonNull
  public final ImageView imgscuess;

  @NonNull
  public final ProgressBar pbCommond;

  @NonNull
  public final RelativeLayout rlExecuted;

  @NonNull
  public final RelativeLayout rlExecuting;

  @NonNull
  public final TextView tvExecuteCircle;

  @NonNull
  public final TextView tvExecuteTitle;

  @NonNull
  public final TextView tvExecutedMessage;

  /**
   * The constructor is private, so instances come only from bind, after all eight lookups have
   * returned non-null views.
   */
  private ActivityExecuteCommandBinding(@NonNull BoxInsetLayout rootView,
      @NonNull Button btnOkexecuted, @NonNull ImageView imgscuess, @NonNull ProgressBar pbCommond,
      @NonNull RelativeLayout rlExecuted, @NonNull RelativeLayout rlExecuting,
      @NonNull TextView tvExecuteCircle, @NonNull TextView tvExecuteTitle,
      @NonNull TextView tvExecutedMessage) {
    this.rootView = rootView;
    this.btnOkexecuted = btnOkexecuted;
    this.imgscuess = imgscuess;
    this.pbCommond = pbCommond;
    this.rlExecuted = rlExecuted;
    this.rlExecuting = rlExecuting;
    this.tvExecuteCircle = tvExecuteCircle;
    this.tvExecuteTitle = tvExecuteTitle;
    this.tvExecutedMessage = tvExecutedMessage;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExecuteCommandBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from one and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExecuteCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves here only as a source of layout params. Attaching happens below, and only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_execute_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExecuteCommandBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Order is btn_okexecuted, imgscuess, pb_commond, rl_executed, rl_executing,
    // tv_execute_circle, tv_execute_title, tv_executed_message. If pb_commond and rl_executed are
    // both missing, only pb_commond is reported.
    missingId: {
      id = R.id.btn_okexecuted;
      Button btnOkexecuted = ViewBindings.findChildViewById(rootView, id);
      if (btnOkexecuted == null) {
        break missingId;
      }

      id = R.id.imgscuess;
      ImageView imgscuess = ViewBindings.findChildViewById(rootView, id);
      if (imgscuess == null) {
        break missingId;
      }

      id = R.id.pb_commond;
      // The lookup result is cast to ProgressBar at assignment. A view of another class under
      // pb_commond therefore throws ClassCastException instead of the missing-ID error.
      ProgressBar pbCommond = ViewBindings.findChildViewById(rootView, id);
      if (pbCommond == null) {
        break missingId;
      }

      id = R.id.rl_executed;
      RelativeLayout rlExecuted = ViewBindings.findChildViewById(rootView, id);
      if (rlExecuted == null) {
        break missingId;
      }

      id = R.id.rl_executing;
      RelativeLayout rlExecuting = ViewBindings.findChildViewById(rootView, id);
      if (rlExecuting == null) {
        break missingId;
      }

      id = R.id.tv_execute_circle;
      TextView tvExecuteCircle = ViewBindings.findChildViewById(rootView, id);
      if (tvExecuteCircle == null) {
        break missingId;
      }

      id = R.id.tv_execute_title;
      TextView tvExecuteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExecuteTitle == null) {
        break missingId;
      }

      id = R.id.tv_executed_message;
      TextView tvExecutedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvExecutedMessage == null) {
        break missingId;
      }

      // The layout root itself must be a BoxInsetLayout; otherwise this cast throws
      // ClassCastException.
      return new ActivityExecuteCommandBinding((BoxInsetLayout) rootView, btnOkexecuted, imgscuess,
          pbCommond, rlExecuted, rlExecuting, tvExecuteCircle, tvExecuteTitle, tvExecutedMessage);
    }
    // getResourceName returns the form package:type/entry, so a missing rl_executing produces a
    // message ending id/rl_executing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
