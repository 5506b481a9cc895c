/*
 * Binds the activity_main layout, a BoxInsetLayout root with a single ImageView, to a typed field.
 * inflate inflates the layout and hands its root to bind, which finds img_splash by ID and throws
 * naming it if absent.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final BoxInsetLayout rootView;

    @NonNull
    public final ImageView imgSplash;

    private ActivityMainBinding(@NonNull BoxInsetLayout rootView, @NonNull ImageView imgSplash) {
        this.rootView = rootView;
        this.imgSplash = imgSplash;
    }

    @Override
    @NonNull
    public BoxInsetLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so no layout params come from one and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is this layout's root, which bind casts;
        // attaching to parent happens separately.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The required child is looked up; if missing, it is reported by its ID.
        int id;
        missingId: {
            // With one lookup, id can only be R.id.img_splash when the block is left by break.
            id = R.id.img_splash;
            ImageView imgSplash = ViewBindings.findChildViewById(rootView, id);
            if (imgSplash == null) {
                break missingId;
            }

            // The cast requires a BoxInsetLayout root; otherwise ClassCastException is thrown.
            return new ActivityMainBinding((BoxInsetLayout) rootView, imgSplash);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
