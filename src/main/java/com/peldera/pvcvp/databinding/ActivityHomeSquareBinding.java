/*
 * Binds the activity_home_square layout to typed fields the same way as the activity_home binding,
 * with a ViewPager2 found by home_pager_square in place of home_pager. inflate hands the inflated
 * root to bind, which looks up three children by ID under a SwipeDismissFrameLayout root and
 * throws on the first one absent. rootView and swipeDismissRoot end up as the same object.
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

public final class ActivityHomeSquareBinding implements ViewBinding {
    @NonNull
    private final SwipeDismissFrameLayout rootView;

    @NonNull
    public final ViewPager2 homePagerSquare;

    @NonNull
    public final LinearLayout llPager;

    @NonNull
    public final SwipeDismissFrameLayout swipeDismissRoot;

    @NonNull
    public final IndicatorView wormDotsIndicator;

    /**
     * Private so an instance exists only once bind has found every child.
     */
    private ActivityHomeSquareBinding(@NonNull SwipeDismissFrameLayout rootView,
            @NonNull ViewPager2 homePagerSquare, @NonNull LinearLayout llPager,
            @NonNull SwipeDismissFrameLayout swipeDismissRoot,
            @NonNull IndicatorView wormDotsIndicator) {
        this.rootView = rootView;
        this.homePagerSquare = homePagerSquare;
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
    public static ActivityHomeSquareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeSquareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so root is the layout's top view even when a parent is given;
        // attaching, if requested, is a separate addView.
        View root = inflater.inflate(R.layout.activity_home_square, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeSquareBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.home_pager_square;
            ViewPager2 homePagerSquare = ViewBindings.findChildViewById(rootView, id);
            if (homePagerSquare == null) {
                break missingId;
            }

            // R.id constants are shared by name across layouts, so the same ll_pager and
            // worm_dots_indicator IDs serve this layout and activity_home.
            id = R.id.ll_pager;
            LinearLayout llPager = ViewBindings.findChildViewById(rootView, id);
            if (llPager == null) {
                break missingId;
            }

            // The root is cast rather than searched for, since the lookup helper only visits views
            // below rootView.
            SwipeDismissFrameLayout swipeDismissRoot = (SwipeDismissFrameLayout) rootView;

            id = R.id.worm_dots_indicator;
            IndicatorView wormDotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (wormDotsIndicator == null) {
                break missingId;
            }

            return new ActivityHomeSquareBinding((SwipeDismissFrameLayout) rootView,
                    homePagerSquare, llPager, swipeDismissRoot, wormDotsIndicator);
        }
        // Example: a layout lacking worm_dots_indicator passes the first two checks, breaks with
        // id at R.id.worm_dots_indicator, and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
