/*
 * Binds the activity_home layout, whose top view is a SwipeDismissFrameLayout, to typed fields for
 * a ViewPager2, a LinearLayout, an IndicatorView and the root itself. The inflate overloads
 * inflate the layout and pass its root to bind, which finds the three children by ID and throws
 * naming the first one missing. The root is held twice, as the private rootView returned by
 * getRoot and as the public swipeDismissRoot, and both refer to the same object.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.peldera.pvcvp.R;
import com.zhpan.indicator.IndicatorView;

public final class ActivityHomeBinding implements ViewBinding {
    @NonNull
    private final SwipeDismissFrameLayout rootView;

    @NonNull
    public final ViewPager2 homePager;

    @NonNull
    public final LinearLayout llPager;

    /**
     * Set from the same root as rootView, giving callers a public field for it under the layout's
     * own name.
     */
    @NonNull
    public final SwipeDismissFrameLayout swipeDismissRoot;

    @NonNull
    public final IndicatorView wormDotsIndicator;

    private ActivityHomeBinding(@NonNull SwipeDismissFrameLayout rootView,
            @NonNull ViewPager2 homePager, @NonNull LinearLayout llPager,
            @NonNull SwipeDismissFrameLayout swipeDismissRoot,
            @NonNull IndicatorView wormDotsIndicator) {
        this.rootView = rootView;
        this.homePager = homePager;
        this.llPager = llPager;
        this.swipeDismissRoot = swipeDismissRoot;
        this.wormDotsIndicator = wormDotsIndicator;
    }

    @Override
    @NonNull
    public SwipeDismissFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the return value the layout's own root, which
        // bind needs; parent, when given, only supplies layout params.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The order home_pager, ll_pager, worm_dots_indicator decides which ID is reported
            // when several are missing.
            id = R.id.home_pager;
            ViewPager2 homePager = ViewBindings.findChildViewById(rootView, id);
            if (homePager == null) {
                break missingId;
            }

            id = R.id.ll_pager;
            LinearLayout llPager = ViewBindings.findChildViewById(rootView, id);
            if (llPager == null) {
                break missingId;
            }

            // Taken by cast, not lookup, because findChildViewById searches only below rootView,
            // so the root's own ID would not be found there. id is left unchanged, so a root of
            // the wrong type raises ClassCastException rather than the missing-view error.
            SwipeDismissFrameLayout swipeDismissRoot = (SwipeDismissFrameLayout) rootView;

            id = R.id.worm_dots_indicator;
            IndicatorView wormDotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (wormDotsIndicator == null) {
                break missingId;
            }

            return new ActivityHomeBinding((SwipeDismissFrameLayout) rootView, homePager, llPager,
                    swipeDismissRoot, wormDotsIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
