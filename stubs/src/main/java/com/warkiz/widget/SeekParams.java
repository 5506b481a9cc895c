// Stand-in for com.warkiz.widget.SeekParams (warkiz IndicatorSeekBar library, not served by any
// registry): the state an IndicatorSeekBar reports while it is moved.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = seekBar.getProgress();
        this.progressFloat = seekBar.getProgress();
        this.fromUser = fromUser;
    }
}
