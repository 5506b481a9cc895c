/*
 * Wraps the views of the activity_status_engine layout in typed, non-null fields, with a
 * ScrollView as the root. Both inflate overloads inflate the layout and hand it to bind. bind
 * checks twelve child ids in a fixed order and stops at the first one that is missing, throwing
 * with that id's resource name. If all twelve are found, bind reuses the root itself as
 * viewScrollView and passes everything to the private constructor, which is the only way an
 * instance is made.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldera.pvcvp.R;

public final class ActivityStatusEngineBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that bind also stores in viewScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar acProgressBar;

  @NonNull
  public final Button addBtn;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button decrementACBtn;

  @NonNull
  public final Button decrementButton;

  @NonNull
  public final Button incrementACBtn;

  @NonNull
  public final Button incrementButton;

  @NonNull
  public final LinearLayout llTemp;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Switch toggleButton;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTempreture;

  /**
   * bind never looks this up by id; it is the cast root view, so this field and getRoot() always
   * return the same ScrollView.
   */
  @NonNull
  public final ScrollView viewScrollView;

  /**
   * Private so that only bind can build an instance, after it has proved each looked-up view is
   * non-null.
   */
  private ActivityStatusEngineBinding(@NonNull ScrollView rootView,
      @NonNull ProgressBar acProgressBar, @NonNull Button addBtn, @NonNull Button cancelBtn,
      @NonNull Button decrementACBtn, @NonNull Button decrementButton,
      @NonNull Button incrementACBtn, @NonNull Button incrementButton,
      @NonNull LinearLayout llTemp, @NonNull ProgressBar progressBar,
      @NonNull Switch toggleButton, @NonNull TextView tvDuration, @NonNull TextView tvTempreture,
      @NonNull ScrollView viewScrollView) {
    this.rootView = rootView;
    this.acProgressBar = acProgressBar;
    this.addBtn = addBtn;
    this.cancelBtn = cancelBtn;
    this.decrementACBtn = decrementACBtn;
    this.decrementButton = decrementButton;
    this.incrementACBtn = incrementACBtn;
    this.incrementButton = incrementButton;
    this.llTemp = llTemp;
    this.progressBar = progressBar;
    this.toggleButton = toggleButton;
    this.tvDuration = tvDuration;
    this.tvTempreture = tvTempreture;
    this.viewScrollView = viewScrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to calling the three-argument overload with a null parent and no attaching.
   */
  @NonNull
  public static ActivityStatusEngineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatusEngineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater still uses parent, when given, to create layout params for the root, but
    // because attachToParent is false here it returns the root and not the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.activity_status_engine, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatusEngineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Leaving this block by break means a required child was not found; only a complete set of
    // twelve views reaches the return inside it.
    missingId: {
      // The checks run from ac_progressBar to tv_tempreture, so when several ids are absent only
      // the earliest in this sequence is reported.
      id = R.id.ac_progressBar;
      // findChildViewById is generic, so if the view with this id is of another class, the
      // assignment to the declared field type throws ClassCastException instead of returning null.
      ProgressBar acProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (acProgressBar == null) {
        break missingId;
      }

      id = R.id.add_btn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.decrementACBtn;
      Button decrementACBtn = ViewBindings.findChildViewById(rootView, id);
      if (decrementACBtn == null) {
        break missingId;
      }

      id = R.id.decrementButton;
      Button decrementButton = ViewBindings.findChildViewById(rootView, id);
      if (decrementButton == null) {
        break missingId;
      }

      id = R.id.incrementACBtn;
      Button incrementACBtn = ViewBindings.findChildViewById(rootView, id);
      if (incrementACBtn == null) {
        break missingId;
      }

      id = R.id.incrementButton;
      Button incrementButton = ViewBindings.findChildViewById(rootView, id);
      if (incrementButton == null) {
        break missingId;
      }

      id = R.id.ll_temp;
      LinearLayout llTemp = ViewBindings.findChildViewById(rootView, id);
      if (llTemp == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      Switch toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_tempreture;
      TextView tvTempreture = ViewBindings.findChildViewById(rootView, id);
      if (tvTempreture == null) {
        break missingId;
      }

      // The root is cast instead of being looked up; a root that is not a ScrollView throws
      // ClassCastException here, after all twelve lookups have passed.
      ScrollView viewScrollView = (ScrollView) rootView;

      return new ActivityStatusEngineBinding((ScrollView) rootView, acProgressBar, addBtn,
          cancelBtn, decrementACBtn, decrementButton, incrementACBtn, incrementButton, llTemp,
          progressBar, toggleButton, tvDuration, tvTempreture, viewScrollView);
    }
    // id is left at the failing lookup, e.g. if toggleButton is absent but earlier views exist,
    // ten checks pass and the message names toggleButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
