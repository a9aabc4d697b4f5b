// Stand-in for the Ezviz SDK's CustomTouchListener (not served by any registry): turns touches on
// the play view into taps, double taps, one-finger drags (direction 0 left, 1 right, 2 up, 3 down)
// and two-finger zooms up to the scale set by setSacaleRect.
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private static final int NO_DIRECTION = -1;

    private float maxScale = 1;
    private CustomRect rect = new CustomRect(0, 0, 0, 0);
    private float scale = 1;
    private float startScale;
    private float startDistance;
    private float downX;
    private float downY;
    private int direction = NO_DIRECTION;
    private boolean dragAllowed;
    private boolean moved;
    private boolean zooming;
    private long lastTapTime;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onZoomChange(float scale, CustomRect oldRect, CustomRect newRect);

    public abstract void onDrag(int direction, float offsetX, float offsetY);

    public abstract void onZoom(float scale);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(View view, MotionEvent event);

    public abstract void onEnd(int direction);

    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        this.rect = new CustomRect(left, top, right, bottom);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                direction = NO_DIRECTION;
                moved = false;
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    zooming = true;
                    startScale = scale;
                    startDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    if (event.getPointerCount() >= 2 && startDistance > 0) {
                        zoomTo(startScale * distance(event) / startDistance);
                    }
                } else {
                    drag(v, event.getX() - downX, event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !zooming) {
                    click(v, event);
                }
                onEnd(direction);
                break;
            default:
                break;
        }
        return true;
    }

    private void drag(View v, float dx, float dy) {
        if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
            return;
        }
        moved = true;
        int d = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 0 : 1) : (dy < 0 ? 2 : 3);
        if (d != direction) {
            direction = d;
            dragAllowed = canDrag(d);
        }
        if (dragAllowed) {
            onDrag(d, dx, dy);
        }
    }

    private void click(View v, MotionEvent event) {
        long now = event.getEventTime();
        if (now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            lastTapTime = 0;
            onDoubleClick(v, event);
        } else {
            lastTapTime = now;
            onSingleClick();
        }
    }

    private void zoomTo(float newScale) {
        newScale = Math.max(1, Math.min(maxScale, newScale));
        if (newScale == scale || !canZoom(newScale)) {
            return;
        }
        CustomRect oldRect = scaledRect(scale);
        scale = newScale;
        onZoomChange(newScale, oldRect, scaledRect(newScale));
        onZoom(newScale);
    }

    private CustomRect scaledRect(float s) {
        float cx = (rect.left + rect.right) / 2, cy = (rect.top + rect.bottom) / 2;
        float hw = (rect.right - rect.left) * s / 2, hh = (rect.bottom - rect.top) * s / 2;
        return new CustomRect(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
