// Plain stand-in written for this project for the AVLoadingIndicatorView library view (not served):
// an indeterminate ProgressBar, inflated from layouts; the code calls none of its own members.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
