// Stand-in for com.arsy.maps_library.MapRadar (arsy maps radar library, not served by any
// registry): a radar animation over a GoogleMap, drawn as one circle around a centre whose radius
// grows from 0 to the set radius and repeats, with the Maps API's Circle.
package com.arsy.maps_library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

public class MapRadar {
    private final GoogleMap googleMap;
    private LatLng center;
    private double radius = 1000;
    private long duration = 2000;
    private int fillColor = Color.parseColor("#3300BCD4");
    private int strokeColor = Color.parseColor("#8000BCD4");
    private Circle circle;
    private ValueAnimator animator;

    public MapRadar(GoogleMap googleMap, LatLng center, Context context) {
        this.googleMap = googleMap;
        this.center = center;
    }

    public MapRadar withRadius(double radius) { this.radius = radius; return this; }

    public MapRadar withDistance(double radius) { return withRadius(radius); }

    public MapRadar withDuration(long duration) { this.duration = duration; return this; }

    public MapRadar withFillColor(int color) { this.fillColor = color; return this; }

    public MapRadar withStrokeColor(int color) { this.strokeColor = color; return this; }

    public MapRadar withLatLng(LatLng center) {
        this.center = center;
        if (circle != null) circle.setCenter(center);
        return this;
    }

    public void startRadarAnimation() {
        stopRadarAnimation();
        circle = googleMap.addCircle(new CircleOptions().center(center).radius(0)
                .fillColor(fillColor).strokeColor(strokeColor).strokeWidth(2f));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            if (circle != null) circle.setRadius(radius * (float) a.getAnimatedValue());
        });
        animator.start();
    }

    public void stopRadarAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (circle != null) {
            circle.remove();
            circle = null;
        }
    }

    public boolean isAnimationRunning() {
        return animator != null && animator.isRunning();
    }
}
