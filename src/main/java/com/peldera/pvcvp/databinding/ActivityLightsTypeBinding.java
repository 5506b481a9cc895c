/*
 * Binds the activity_lights_type layout, a BoxInsetLayout root holding three ImageButtons and a
 * SwipeRefreshLayout, to typed final fields. Callers inflate through either inflate overload or
 * give an existing root to bind. bind finds each child by ID and only then constructs the object;
 * otherwise it throws with the first missing ID. Every field is set once in the constructor and
 * exposed as is.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.peldera.pvcvp.R;

public final class ActivityLightsTypeBinding implements ViewBinding {
    @NonNull
    private final BoxInsetLayout rootView;

    @NonNull
    public final ImageButton ibHighbeam;

    @NonNull
    public final ImageButton ibLowbeam;

    @NonNull
    public final ImageButton ibParking;

    /**
     * Found by ID like the buttons, so it sits somewhere below the root rather than being the root
     * itself.
     */
    @NonNull
    public final SwipeRefreshLayout swiperefresh;

    private ActivityLightsTypeBinding(@NonNull BoxInsetLayout rootView,
            @NonNull ImageButton ibHighbeam, @NonNull ImageButton ibLowbeam,
            @NonNull ImageButton ibParking, @NonNull SwipeRefreshLayout swiperefresh) {
        this.rootView = rootView;
        this.ibHighbeam = ibHighbeam;
        this.ibLowbeam = ibLowbeam;
        this.ibParking = ibParking;
        this.swiperefresh = swiperefresh;
    }

    @Override
    @NonNull
    public BoxInsetLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLightsTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLightsTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps root as the layout's top view so bind sees the expected
        // BoxInsetLayout; parent at most supplies layout params.
        View root = inflater.inflate(R.layout.activity_lights_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLightsTypeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // Lookups run ib_highbeam, ib_lowbeam, ib_parking, swiperefresh; only the first absent
            // one is reported even if more are missing.
            id = R.id.ib_highbeam;
            ImageButton ibHighbeam = ViewBindings.findChildViewById(rootView, id);
            if (ibHighbeam == null) {
                break missingId;
            }

            id = R.id.ib_lowbeam;
            ImageButton ibLowbeam = ViewBindings.findChildViewById(rootView, id);
            if (ibLowbeam == null) {
                break missingId;
            }

            id = R.id.ib_parking;
            ImageButton ibParking = ViewBindings.findChildViewById(rootView, id);
            if (ibParking == null) {
                break missingId;
            }

            id = R.id.swiperefresh;
            SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
            if (swiperefresh == null) {
                break missingId;
            }

            // Cast to BoxInsetLayout; a layout with another top-view type fails here with
            // ClassCastException.
            return new ActivityLightsTypeBinding((BoxInsetLayout) rootView, ibHighbeam, ibLowbeam,
                    ibParking, swiperefresh);
        }
        // getResourceName maps the failing ID stored in id back to its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
