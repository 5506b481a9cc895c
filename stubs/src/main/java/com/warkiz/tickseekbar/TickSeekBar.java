// Stand-in for com.warkiz.tickseekbar.TickSeekBar (warkiz TickSeekBar library, not served by any
// registry). A platform SeekBar with a float min/max range, built through TickSeekBar.with(ctx)
// ...build(); it holds its progress and reports every change, touch start and touch stop to an
// OnSeekChangeListener with a SeekParams. Colours are applied as tints; sizes, thumb text and
// tick texts are kept as given.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TickSeekBar extends SeekBar {
    private OnSeekChangeListener mSeekChangeListener;
    private String[] mTickTexts;
    private int mThumbSize;
    private int mTrackProgressSize;
    private int mTrackBackgroundSize;
    private int mThumbTextPosition;
    private int mThumbTextColor;

    public TickSeekBar(Context context) {
        super(context);
        init();
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    TickSeekBar(Builder builder) {
        super(builder.context);
        init();
        // max before min, so a min above the default max of 100 is not clipped
        setMax(Math.round(builder.max));
        setMin(Math.round(builder.min));
        setProgress(builder.progress);
        if (builder.thumbColorStateList != null) setThumbTintList(builder.thumbColorStateList);
        if (builder.trackProgressColor != null) setProgressTintList(ColorStateList.valueOf(builder.trackProgressColor));
        if (builder.trackBackgroundColor != null) setProgressBackgroundTintList(ColorStateList.valueOf(builder.trackBackgroundColor));
        // The sizes and thumb text settings are only kept: this bar draws with the platform's
        // default look and shows no thumb text, unlike the library, which draws them.
        mThumbSize = builder.thumbSize;
        mTrackProgressSize = builder.trackProgressSize;
        mTrackBackgroundSize = builder.trackBackgroundSize;
        mThumbTextPosition = builder.thumbTextPosition;
        mThumbTextColor = builder.thumbTextColor;
    }

    private void init() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mSeekChangeListener != null) {
                    mSeekChangeListener.onSeeking(new SeekParams(TickSeekBar.this, fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSeekChangeListener != null) mSeekChangeListener.onStartTrackingTouch(TickSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekChangeListener != null) mSeekChangeListener.onStopTrackingTouch(TickSeekBar.this);
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public OnSeekChangeListener getOnSeekChangeListener() {
        return mSeekChangeListener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mSeekChangeListener = listener;
    }

    /**
     * Rounds to a whole step, so 2.6 becomes 3, while the library can keep fractional progress.
     */
    public synchronized void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /**
     * Always a whole number here, because the platform SeekBar stores progress as an int.
     */
    public float getProgressFloat() {
        return getProgress();
    }

    /**
     * Stored only; no tick texts are drawn, unlike the library.
     */
    public void customTickTexts(String[] tickTexts) {
        mTickTexts = tickTexts;
    }

    public String[] getTickTexts() {
        return mTickTexts;
    }

    public static class Builder {
        final Context context;
        float max = 100f;
        float min = 0f;
        float progress = 0f;
        ColorStateList thumbColorStateList;
        Integer trackProgressColor;
        Integer trackBackgroundColor;
        int thumbSize;
        int trackProgressSize;
        int trackBackgroundSize;
        int thumbTextPosition;
        int thumbTextColor;

        Builder(Context context) {
            this.context = context;
        }

        public Builder max(float max) { this.max = max; return this; }

        public Builder min(float min) { this.min = min; return this; }

        public Builder progress(float progress) { this.progress = progress; return this; }

        public Builder thumbColorStateList(ColorStateList colors) { this.thumbColorStateList = colors; return this; }

        public Builder thumbSize(int size) { this.thumbSize = size; return this; }

        public Builder trackProgressColor(int color) { this.trackProgressColor = color; return this; }

        public Builder trackProgressSize(int size) { this.trackProgressSize = size; return this; }

        public Builder trackBackgroundColor(int color) { this.trackBackgroundColor = color; return this; }

        public Builder trackBackgroundSize(int size) { this.trackBackgroundSize = size; return this; }

        public Builder thumbTextPosition(int position) { this.thumbTextPosition = position; return this; }

        public Builder thumbTextColor(int color) { this.thumbTextColor = color; return this; }

        public TickSeekBar build() {
            return new TickSeekBar(this);
        }
    }
}
