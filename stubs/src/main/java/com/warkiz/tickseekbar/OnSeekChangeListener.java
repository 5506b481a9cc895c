// Stand-in for com.warkiz.tickseekbar.OnSeekChangeListener (warkiz TickSeekBar library, not
// served by any registry): the callbacks a TickSeekBar reports its progress through.
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
