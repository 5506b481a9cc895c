// Stand-in for com.warkiz.widget.IndicatorSeekBar (warkiz IndicatorSeekBar library, not served by
// any registry). A platform SeekBar (android:min/max/progress from XML) that holds its progress,
// reports every change, touch start and touch stop to an OnSeekChangeListener with a SeekParams,
// and keeps its indicator text, the format with "${PROGRESS}" replaced by the progress, as the
// view's content description.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private static final String PROGRESS_PLACEHOLDER = "${PROGRESS}";
    private OnSeekChangeListener mSeekChangeListener;
    private String mIndicatorTextFormat;

    public IndicatorSeekBar(Context context) {
        super(context);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateIndicatorText();
                if (mSeekChangeListener != null) {
                    mSeekChangeListener.onSeeking(new SeekParams(IndicatorSeekBar.this, fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSeekChangeListener != null) mSeekChangeListener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekChangeListener != null) mSeekChangeListener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mSeekChangeListener = listener;
    }

    public void setIndicatorTextFormat(String format) {
        mIndicatorTextFormat = format;
        updateIndicatorText();
    }

    public String getIndicatorText() {
        if (mIndicatorTextFormat == null) return String.valueOf(getProgress());
        return mIndicatorTextFormat.replace(PROGRESS_PLACEHOLDER, String.valueOf(getProgress()));
    }

    private void updateIndicatorText() {
        setContentDescription(getIndicatorText());
    }
}
