/*
 * Turns the activity_enter_pin layout into a holder of seventeen typed references under a
 * BoxInsetLayout root. inflate builds the view tree and hands it to bind, which looks up sixteen
 * views directly by ID. For include_network_error, bind passes the found view to
 * ActivityNetworkErrorBinding.bind, so the included layout is reached through its own binding.
 * Lookups run one at a time in a fixed order, and the first that returns null ends bind with a
 * NullPointerException naming that ID. Several IDs, such as btn_okexecuted, pb_commond,
 * rl_executing and tv_executed_message, are also bound by ActivityExecuteCommandBinding against
 * its own layout.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public final class ActivityEnterPinBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnConfirmationCancel;

  @NonNull
  public final Button btnConfirmationYes;

  @NonNull
  public final Button btnOkexecuted;

  @NonNull
  public final RelativeLayout enterpin;

  @NonNull
  public final ImageView imgscuess;

  /**
   * Holds the ActivityNetworkErrorBinding made from the include_network_error view, not that view
   * itself.
   */
  @NonNull
  public final ActivityNetworkErrorBinding includeNetworkError;

  @NonNull
  public final LinearLayout llConfirmPin;

  @NonNull
  public final LinearLayout llConfirmationBtns;

  @NonNull
  public final ProgressBar pbCommond;

  @NonNull
  public final RelativeLayout rlExecuted;

  @NonNull
  public final RelativeLayout rlExecuting;

  @NonNull
  public final SwipeDismissFrameLayout swipeDismissRootPin;

  @NonNull
  public final TextView tvConfirmationMsg;

  @NonNull
  public final TextView tvExecuteCircle;

  @NonNull
  public final TextView tvExecuteTitle;

  @NonNull
  public final TextView tvExecutedMessage;

  @NonNull
  public final TextView tvpintitle;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind passes each
   * argument only after checking that it is non-null.
   */
  private ActivityEnterPinBinding(@NonNull BoxInsetLayout rootView,
      @NonNull Button btnConfirmationCancel, @NonNull Button btnConfirmationYes,
      @NonNull Button btnOkexecuted, @NonNull RelativeLayout enterpin, @NonNull ImageView imgscuess,
      @NonNull ActivityNetworkErrorBinding includeNetworkError, @NonNull LinearLayout llConfirmPin,
      @NonNull LinearLayout llConfirmationBtns, @NonNull ProgressBar pbCommond,
      @NonNull RelativeLayout rlExecuted, @NonNull RelativeLayout rlExecuting,
      @NonNull SwipeDismissFrameLayout swipeDismissRootPin, @NonNull TextView tvConfirmationMsg,
      @NonNull TextView tvExecuteCircle, @NonNull TextView tvExecuteTitle,
      @NonNull TextView tvExecutedMessage, @NonNull TextView tvpintitle) {
    this.rootView = rootView;
    this.btnConfirmationCancel = btnConfirmationCancel;
    this.btnConfirmationYes = btnConfirmationYes;
    this.btnOkexecuted = btnOkexecuted;
    this.enterpin = enterpin;
    this.imgscuess = imgscuess;
    this.includeNetworkError = includeNetworkError;
    this.llConfirmPin = llConfirmPin;
    this.llConfirmationBtns = llConfirmationBtns;
    this.pbCommond = pbCommond;
    this.rlExecuted = rlExecuted;
    this.rlExecuting = rlExecuting;
    this.swipeDismissRootPin = swipeDismissRootPin;
    this.tvConfirmationMsg = tvConfirmationMsg;
    this.tvExecuteCircle = tvExecuteCircle;
    this.tvExecuteTitle = tvExecuteTitle;
    this.tvExecutedMessage = tvExecutedMessage;
    this.tvpintitle = tvpintitle;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnterPinBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a parent, so the root's layout_ attributes have nothing to build
    // layout params against.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is then called on it. With
   * attachToRoot false, the inflater still uses parent to give the root its layout params.
   */
  @NonNull
  public static ActivityEnterPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_enter_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnterPinBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // id is reassigned before each of the seventeen lookups, so after a break it names the view
    // that was not found. Only the earliest missing view in this order is reported.
    missingId: {
      id = R.id.btn_confirmation_cancel;
      Button btnConfirmationCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmationCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirmation_yes;
      Button btnConfirmationYes = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmationYes == null) {
        break missingId;
      }

      id = R.id.btn_okexecuted;
      Button btnOkexecuted = ViewBindings.findChildViewById(rootView, id);
      if (btnOkexecuted == null) {
        break missingId;
      }

      id = R.id.enterpin;
      RelativeLayout enterpin = ViewBindings.findChildViewById(rootView, id);
      if (enterpin == null) {
        break missingId;
      }

      id = R.id.imgscuess;
      ImageView imgscuess = ViewBindings.findChildViewById(rootView, id);
      if (imgscuess == null) {
        break missingId;
      }

      id = R.id.include_network_error;
      // This is typed as View because it is only handed to the nested bind. As with every lookup
      // here, ViewBindings.findChildViewById searches the root's descendants but not the root
      // itself.
      View includeNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (includeNetworkError == null) {
        break missingId;
      }
      // This runs before llConfirmPin and the later lookups. Any exception it throws is not
      // caught, so it leaves bind directly instead of going through the missing-ID message below.
      ActivityNetworkErrorBinding binding_includeNetworkError = ActivityNetworkErrorBinding.bind(includeNetworkError);

      id = R.id.llConfirmPin;
      LinearLayout llConfirmPin = ViewBindings.findChildViewById(rootView, id);
      if (llConfirmPin == null) {
        break missingId;
      }

      id = R.id.ll_confirmation_btns;
      LinearLayout llConfirmationBtns = ViewBindings.findChildViewById(rootView, id);
      if (llConfirmationBtns == null) {
        break missingId;
      }

      id = R.id.pb_commond;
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

      id = R.id.swipe_dismiss_root_pin;
      // The SwipeDismissFrameLayout must be a descendant of the BoxInsetLayout root, because this
      // lookup never matches the root itself.
      SwipeDismissFrameLayout swipeDismissRootPin = ViewBindings.findChildViewById(rootView, id);
      if (swipeDismissRootPin == null) {
        break missingId;
      }

      id = R.id.tv_confirmation_msg;
      TextView tvConfirmationMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmationMsg == null) {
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

      id = R.id.tvpintitle;
      TextView tvpintitle = ViewBindings.findChildViewById(rootView, id);
      if (tvpintitle == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. The BoxInsetLayout cast throws
      // ClassCastException if the layout root is of another class.
      return new ActivityEnterPinBinding((BoxInsetLayout) rootView, btnConfirmationCancel,
          btnConfirmationYes, btnOkexecuted, enterpin, imgscuess, binding_includeNetworkError,
          llConfirmPin, llConfirmationBtns, pbCommond, rlExecuted, rlExecuting,
          swipeDismissRootPin, tvConfirmationMsg, tvExecuteCircle, tvExecuteTitle, tvExecutedMessage,
          tvpintitle);
    }
    // This is reached only by a break, with id holding the failed lookup; for example, a missing
    // tvpintitle gives a message ending id/tvpintitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
