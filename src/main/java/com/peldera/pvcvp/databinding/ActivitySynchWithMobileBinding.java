/*
 * Wraps the views of the activity_synch_with_mobile layout in typed, non-null fields, with a
 * BoxInsetLayout as the root. Both inflate overloads inflate the layout and pass it to bind. bind
 * finds five children by id in a fixed order and throws at the first missing one, naming its
 * resource id. The constructor is private, so bind's checks are what guarantee every field is
 * non-null.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.peldera.pvcvp.R;

public final class ActivitySynchWithMobileBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the root view to BoxInsetLayout before storing it.
   */
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final ProgressBar pbHome;

  @NonNull
  public final RelativeLayout rlMain;

  /**
   * Declared as LinearLayout, so bind requires the view with id rl_progress to be a LinearLayout
   * or a subclass of it.
   */
  @NonNull
  public final LinearLayout rlProgress;

  @NonNull
  public final SwipeDismissFrameLayout swipeDismissSyncActivity;

  @NonNull
  public final TextView txtMessage;

  /**
   * Called only from bind, after all five lookups have returned non-null views.
   */
  private ActivitySynchWithMobileBinding(@NonNull BoxInsetLayout rootView,
      @NonNull ProgressBar pbHome, @NonNull RelativeLayout rlMain, @NonNull LinearLayout rlProgress,
      @NonNull SwipeDismissFrameLayout swipeDismissSyncActivity, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.pbHome = pbHome;
    this.rlMain = rlMain;
    this.rlProgress = rlProgress;
    this.swipeDismissSyncActivity = swipeDismissSyncActivity;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root is returned free of any container.
   */
  @NonNull
  public static ActivitySynchWithMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySynchWithMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false so that the returned view is the root rather than parent; parent, if
    // given, still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_synch_with_mobile, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySynchWithMobileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break on any null lookup skips the return and falls through to the throw after this block.
    missingId: {
      id = R.id.pb_home;
      ProgressBar pbHome = ViewBindings.findChildViewById(rootView, id);
      if (pbHome == null) {
        break missingId;
      }

      id = R.id.rl_main;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      // findChildViewById is generic, so a view of another class under rl_progress throws
      // ClassCastException on this assignment rather than returning null.
      LinearLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.swipe_dismiss_sync_activity;
      SwipeDismissFrameLayout swipeDismissSyncActivity = ViewBindings.findChildViewById(rootView, id);
      if (swipeDismissSyncActivity == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // The root cast happens only after every child is found, so a root that is not a
      // BoxInsetLayout surfaces here as ClassCastException.
      return new ActivitySynchWithMobileBinding((BoxInsetLayout) rootView, pbHome, rlMain,
          rlProgress, swipeDismissSyncActivity, txtMessage);
    }
    // id holds the failing lookup, e.g. if rl_main is missing the message names rl_main and no
    // later id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
