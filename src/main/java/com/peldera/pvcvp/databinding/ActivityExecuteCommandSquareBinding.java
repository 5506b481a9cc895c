/*
 * Binds the views of the activity_execute_command_square layout to typed final fields so callers
 * reach them without repeated lookups. Either inflate overload inflates the layout and hands its
 * top view to bind, or a caller passes an existing root to bind directly. bind resolves eight
 * children by ID under a BoxInsetLayout root and builds the object only when every one is found;
 * otherwise it throws. Nothing is reassigned after construction, so one instance stays tied to one
 * view tree.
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

public final class ActivityExecuteCommandSquareBinding implements ViewBinding {
    /**
     * Private and typed as BoxInsetLayout so getRoot can return the layout's exact top-view type.
     */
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
     * Private so instances come only from bind, after all eight lookups have succeeded.
     */
    private ActivityExecuteCommandSquareBinding(@NonNull BoxInsetLayout rootView,
            @NonNull Button btnOkexecuted, @NonNull ImageView imgscuess,
            @NonNull ProgressBar pbCommond, @NonNull RelativeLayout rlExecuted,
            @NonNull RelativeLayout rlExecuting, @NonNull TextView tvExecuteCircle,
            @NonNull TextView tvExecuteTitle, @NonNull TextView tvExecutedMessage) {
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
    public static ActivityExecuteCommandSquareBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the inflated root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExecuteCommandSquareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here because with true LayoutInflater would return parent
        // instead of the layout's root, and bind would search the wrong tree. A non-null parent
        // only supplies layout params, and attaching is done below.
        View root = inflater.inflate(R.layout.activity_execute_command_square, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent; the one-argument overload never
            // takes this branch.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExecuteCommandSquareBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // id is reassigned before each lookup, so a break leaves it on the failing ID. For
            // example, with btn_okexecuted found and imgscuess absent, id is R.id.imgscuess when
            // the block exits.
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

            // The cast assumes the layout's top view is a BoxInsetLayout; any other type fails
            // with ClassCastException, not the missing-view error.
            return new ActivityExecuteCommandSquareBinding((BoxInsetLayout) rootView, btnOkexecuted,
                    imgscuess, pbCommond, rlExecuted, rlExecuting, tvExecuteCircle, tvExecuteTitle,
                    tvExecutedMessage);
        }
        // Reached only by a break; getResourceName turns the int ID back into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
