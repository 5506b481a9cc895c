/*
 * Binds the activity_main_square layout to a typed ImageView field in the same way as the
 * activity_main binding, reusing the img_splash ID. bind finds that single child under a
 * BoxInsetLayout root and throws with its resource name when it is absent.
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

public final class ActivityMainSquareBinding implements ViewBinding {
    @NonNull
    private final BoxInsetLayout rootView;

    @NonNull
    public final ImageView imgSplash;

    /**
     * Private so only bind, after a successful lookup, can build an instance.
     */
    private ActivityMainSquareBinding(@NonNull BoxInsetLayout rootView,
            @NonNull ImageView imgSplash) {
        this.rootView = rootView;
        this.imgSplash = imgSplash;
    }

    @Override
    @NonNull
    public BoxInsetLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainSquareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainSquareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so bind gets the layout root; the next branch attaches
        // it only on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main_square, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainSquareBinding bind(@NonNull View rootView) {
        // The required child is looked up; if missing, it is reported by its ID.
        int id;
        missingId: {
            id = R.id.img_splash;
            // findChildViewById returns null when no view below rootView has this ID, which
            // triggers the break.
            ImageView imgSplash = ViewBindings.findChildViewById(rootView, id);
            if (imgSplash == null) {
                break missingId;
            }

            return new ActivityMainSquareBinding((BoxInsetLayout) rootView, imgSplash);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
