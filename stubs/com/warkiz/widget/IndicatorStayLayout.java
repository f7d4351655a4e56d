// Plain stand-in written for this project for the IndicatorStayLayout library view (not served):
// a vertical LinearLayout that holds an IndicatorSeekBar; the code calls none of its own members.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class IndicatorStayLayout extends LinearLayout {
    public IndicatorStayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
