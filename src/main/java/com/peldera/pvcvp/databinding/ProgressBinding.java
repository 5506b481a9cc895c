/*
 * Binds the progress layout, whose root is a wear BoxInsetLayout containing a progress bar, a
 * loading message and an inner relative layout. bind resolves the three by id beneath the root and
 * returns them with it, throwing if any lookup fails.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class ProgressBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final TextView loadingMsg;

  /**
   * A descendant found by id, not the root itself.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  private ProgressBinding(@NonNull BoxInsetLayout rootView, @NonNull ProgressBar loader,
      @NonNull TextView loadingMsg, @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.loader = loader;
    this.loadingMsg = loadingMsg;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind needs to cast to
    // BoxInsetLayout.
    View root = inflater.inflate(R.layout.progress, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the exception after the block names the exact view that
    // returned null.
    missingId: {
      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loading_msg;
      TextView loadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (loadingMsg == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind was handed a view whose class is not
      // BoxInsetLayout or a subclass.
      return new ProgressBinding((BoxInsetLayout) rootView, loader, loadingMsg, progressLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
