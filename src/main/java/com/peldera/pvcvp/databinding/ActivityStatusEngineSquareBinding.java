/*
 * Wraps the views of the activity_status_engine_square layout in typed, non-null fields, with a
 * ScrollView as the root. It has the same fields and lookup order as ActivityStatusEngineBinding
 * but inflates a separate layout, so the two are bound independently. Both inflate overloads
 * inflate the layout and pass it to bind. bind walks twelve child ids in order and throws at the
 * first one that is missing. Otherwise it takes the root itself as viewScrollView and calls the
 * private constructor, the only path that creates an instance.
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

public final class ActivityStatusEngineSquareBinding implements ViewBinding {
  /**
   * Returned by getRoot, and identical to viewScrollView because bind fills both from the same
   * cast view.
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
   * Never found by id: bind assigns the root view here, so this field and getRoot() refer to one
   * ScrollView.
   */
  @NonNull
  public final ScrollView viewScrollView;

  /**
   * Private, so callers must go through bind, which fills every argument only after its null check
   * has passed.
   */
  private ActivityStatusEngineSquareBinding(@NonNull ScrollView rootView,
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
   * Delegates with a null parent and attachToParent false, leaving the new root unattached and
   * without parent layout params.
   */
  @NonNull
  public static ActivityStatusEngineSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatusEngineSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false gives the root layout params from parent
    // while still returning the root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_status_engine_square, parent, false);
    if (attachToParent) {
      // With attachToParent true and parent null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatusEngineSquareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The labeled block ends at the first break, so control reaches the throw below only when a
    // required child is missing.
    missingId: {
      // The order of these checks decides which id is reported: with both ac_progressBar and
      // tv_duration absent, only ac_progressBar is named.
      id = R.id.ac_progressBar;
      // Because findChildViewById is generic, a view of another class under this id throws
      // ClassCastException on assignment rather than yielding null.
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

      // The root is cast rather than looked up, so a root that is not a ScrollView fails here with
      // ClassCastException only after all twelve lookups succeed.
      ScrollView viewScrollView = (ScrollView) rootView;

      return new ActivityStatusEngineSquareBinding((ScrollView) rootView, acProgressBar, addBtn,
          cancelBtn, decrementACBtn, decrementButton, incrementACBtn, incrementButton, llTemp,
          progressBar, toggleButton, tvDuration, tvTempreture, viewScrollView);
    }
    // id still holds the last lookup tried, e.g. if tv_tempreture alone is missing, eleven checks
    // pass and that id is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
