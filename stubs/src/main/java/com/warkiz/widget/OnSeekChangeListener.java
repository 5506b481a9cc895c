// Stand-in for com.warkiz.widget.OnSeekChangeListener (warkiz IndicatorSeekBar library, not
// served by any registry): the callbacks an IndicatorSeekBar reports its progress through.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
