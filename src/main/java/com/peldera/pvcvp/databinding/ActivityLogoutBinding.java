/*
 * Binds the activity_logout layout, a BoxInsetLayout root with a Button and a TextView, to typed
 * fields. The inflate overloads inflate the layout and pass its root to bind, which looks up both
 * children by ID. It constructs the object only if both exist; otherwise it throws with the
 * missing ID.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class ActivityLogoutBinding implements ViewBinding {
    @NonNull
    private final BoxInsetLayout rootView;

    @NonNull
    public final Button btnLogookSelected;

    @NonNull
    public final TextView txtLogout;

    private ActivityLogoutBinding(@NonNull BoxInsetLayout rootView,
            @NonNull Button btnLogookSelected, @NonNull TextView txtLogout) {
        this.rootView = rootView;
        this.btnLogookSelected = btnLogookSelected;
        this.txtLogout = txtLogout;
    }

    @Override
    @NonNull
    public BoxInsetLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the layout's root, not parent; a given parent
        // only lends layout params.
        View root = inflater.inflate(R.layout.activity_logout, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLogoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // If btn_logookSelected is absent, the block exits before txt_logout is tried, so the
            // message names btn_logookSelected.
            id = R.id.btn_logookSelected;
            Button btnLogookSelected = ViewBindings.findChildViewById(rootView, id);
            if (btnLogookSelected == null) {
                break missingId;
            }

            id = R.id.txt_logout;
            TextView txtLogout = ViewBindings.findChildViewById(rootView, id);
            if (txtLogout == null) {
                break missingId;
            }

            // The root cast assumes a BoxInsetLayout top view; another type throws
            // ClassCastException instead.
            return new ActivityLogoutBinding((BoxInsetLayout) rootView, btnLogookSelected,
                    txtLogout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
