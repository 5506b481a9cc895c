/*
 * Wraps the pin dialog layout in typed references to its card root, code entry field and three
 * text views. Either inflate overload builds the tree and passes its root to bind, which resolves
 * each child by id and throws on the first absent one, so an instance never holds a missing view.
 */
package com.peldera.pvcvp.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mukesh.OtpView;
import com.peldera.pvcvp.R;

public final class LayoutPinDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView: bind casts the layout root to CardView for both.
   */
  @NonNull
  public final CardView alertContainer;

  @NonNull
  public final OtpView otpView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMsg;

  private LayoutPinDialogBinding(@NonNull CardView rootView, @NonNull CardView alertContainer,
      @NonNull OtpView otpView, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.alertContainer = alertContainer;
    this.otpView = otpView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPinDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, LayoutInflater returns the layout's own root rather than the parent, so bind
    // gets the view it expects.
    View root = inflater.inflate(R.layout.layout_pin_dialog, parent, false);
    // True with a null parent fails here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPinDialogBinding bind(@NonNull View rootView) {
    @SuppressLint("ResourceType")
    CardView alertContainer = (CardView) rootView;

    int id;
    // Each step sets id before looking up, so a break leaves id on the missing view and the
    // message below names it.
    missingId: {
      id = R.id.otp_view;
      OtpView otpView = ViewBindings.findChildViewById(rootView, id);
      if (otpView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      return new LayoutPinDialogBinding((CardView) rootView, alertContainer, otpView, tvCancel,
          tvConfirm, tvMsg);
    }
    // getResourceName gives the id's full package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
