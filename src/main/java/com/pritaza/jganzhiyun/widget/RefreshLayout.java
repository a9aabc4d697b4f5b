/*
 * Swipe-to-refresh container that stops intercepting gestures moving more sideways than
 * vertically, so those moves reach its children instead of starting a refresh.
 */
package com.pritaza.jganzhiyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {

    float lastx=0,lasty=0;
    boolean ismovepic=false;
    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastx = ev.getX();
                lasty = ev.getY();
                ismovepic = false;
                break;
            default:
                // Distances are measured from the press point; once sideways travel reaches 100px,
                // e.g. 120 across and 30 down, the flag keeps the rest of the gesture uncaptured
                // even if it turns vertical.
                int di_x = (int) Math.abs(ev.getX() - lastx);
                int di_y = (int) Math.abs(ev.getY() - lasty);
                if (di_x > di_y) {
                    if (di_x >= 100) {
                        ismovepic = true;
                    }
                    return false;
                }
                if (ismovepic)
                    return false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
