/*
 * Wraps the views of the activity_network_error_square layout in typed fields, with a
 * BoxInsetLayout as the root. Both inflate overloads inflate the layout and pass the result to
 * bind. bind looks up each child by id in a fixed order, then either builds the binding or throws
 * an exception naming the first id it could not find. The constructor is private, so instances
 * come only from bind, and every field is set and non-null once a caller holds one.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class ActivityNetworkErrorSquareBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; typed as BoxInsetLayout because bind casts the
   * root view to that class.
   */
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnOkNetworkSelected;

  @NonNull
  public final ImageView ivNetworkError;

  @NonNull
  public final RelativeLayout mainNetworkError;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvErrordesc;

  private ActivityNetworkErrorSquareBinding(@NonNull BoxInsetLayout rootView,
      @NonNull Button btnOkNetworkSelected, @NonNull ImageView ivNetworkError,
      @NonNull RelativeLayout mainNetworkError, @NonNull TextView tvError,
      @NonNull TextView tvErrordesc) {
    this.rootView = rootView;
    this.btnOkNetworkSelected = btnOkNetworkSelected;
    this.ivNetworkError = ivNetworkError;
    this.mainNetworkError = mainNetworkError;
    this.tvError = tvError;
    this.tvErrordesc = tvErrordesc;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityNetworkErrorSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkErrorSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the inflater use parent to build the root's layout params, but
    // it returns the root itself rather than the parent; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_network_error_square, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkErrorSquareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this labeled block and reaches the throw below; if all views are
    // found, the method returns from inside the block instead.
    missingId: {
      id = R.id.btnOkNetworkSelected;
      Button btnOkNetworkSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnOkNetworkSelected == null) {
        break missingId;
      }

      id = R.id.iv_network_error;
      ImageView ivNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkError == null) {
        break missingId;
      }

      id = R.id.main_network_error;
      RelativeLayout mainNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (mainNetworkError == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_errordesc;
      TextView tvErrordesc = ViewBindings.findChildViewById(rootView, id);
      if (tvErrordesc == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a root that is not a BoxInsetLayout
      // fails here with ClassCastException rather than the missing-view exception.
      return new ActivityNetworkErrorSquareBinding((BoxInsetLayout) rootView, btnOkNetworkSelected,
          ivNetworkError, mainNetworkError, tvError, tvErrordesc);
    }
    // id still holds the failed lookup, e.g. if iv_network_error is absent the checks stop at the
    // second step and the message names that id, never a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
