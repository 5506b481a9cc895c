/*
 * Binds the activity_network_error layout, a BoxInsetLayout root holding a Button, an ImageView, a
 * RelativeLayout and two TextViews, to typed final fields. The inflate overloads inflate the
 * layout and hand its root to bind. bind looks the five children up by ID in a fixed order and
 * constructs the object once all are found; otherwise it throws naming the first missing one.
 * Fields are assigned once and never change.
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

public final class ActivityNetworkErrorBinding implements ViewBinding {
    @NonNull
    private final BoxInsetLayout rootView;

    @NonNull
    public final Button btnOkNetworkSelected;

    @NonNull
    public final ImageView ivNetworkError;

    /**
     * Looked up by ID, so this RelativeLayout is a descendant of the root, not the root itself.
     */
    @NonNull
    public final RelativeLayout mainNetworkError;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvErrordesc;

    /**
     * Private so instances come only from bind, which has already checked every argument.
     */
    private ActivityNetworkErrorBinding(@NonNull BoxInsetLayout rootView,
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

    @NonNull
    public static ActivityNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the value stays the layout's own root; with true,
        // LayoutInflater would return parent and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.activity_network_error, parent, false);
        if (attachToParent) {
            // Only reached with attachToParent true, which requires parent to be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNetworkErrorBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The order is btnOkNetworkSelected, iv_network_error, main_network_error, tv_error,
            // tv_errordesc. For example, if tv_error and tv_errordesc are both missing, the break
            // happens at tv_error and only that ID is reported.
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

            // The root is cast to BoxInsetLayout; another top-view type fails with
            // ClassCastException.
            return new ActivityNetworkErrorBinding((BoxInsetLayout) rootView, btnOkNetworkSelected,
                    ivNetworkError, mainNetworkError, tvError, tvErrordesc);
        }
        // The message carries the full resource name from getResourceName for the ID left in id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
