// Plain stand-in written for this project for the IndicatorSeekBar library view (not served):
// a platform SeekBar, inflated from layouts; the code calls none of its own members.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
