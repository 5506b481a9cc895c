/*
 * Gives typed access to the single dialog layout: its card root, a title row and four text views
 * for title, message, cancel and confirm. inflate builds the tree and delegates to bind, which
 * checks the five children in a fixed order and either returns a complete binding or throws naming
 * the first one not found.
 */
package com.peldera.pvcvp.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldera.pvcvp.R;

public final class LayoutSingleDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Alias of rootView with no lookup made for it, so it can't be reported missing, but a root that
   * isn't a CardView throws ClassCastException in bind.
   */
  @NonNull
  public final CardView alertContainer;

  @NonNull
  public final LinearLayout linTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTitle;

  private LayoutSingleDialogBinding(@NonNull CardView rootView, @NonNull CardView alertContainer,
      @NonNull LinearLayout linTitle, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvMsg, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.alertContainer = alertContainer;
    this.linTitle = linTitle;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSingleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so the returned root gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSingleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_single_dialog, parent, false);
    // Attaching is done here rather than by the inflater so the inflated root, not the parent,
    // stays in hand for bind; a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSingleDialogBinding bind(@NonNull View rootView) {
    @SuppressLint("ResourceType")
    CardView alertContainer = (CardView) rootView;

    int id;
    // The labeled block is a single exit for every failed lookup; the return at its end is reached
    // only when all five were found.
    missingId: {
      id = R.id.linTitle;
      LinearLayout linTitle = ViewBindings.findChildViewById(rootView, id);
      if (linTitle == null) {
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

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutSingleDialogBinding((CardView) rootView, alertContainer, linTitle, tvCancel,
          tvConfirm, tvMsg, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
