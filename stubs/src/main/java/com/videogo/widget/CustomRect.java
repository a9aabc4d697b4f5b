// Stand-in for the Ezviz SDK's CustomRect (not served by any registry): a rectangle of the play
// view while zooming.
package com.videogo.widget;

public class CustomRect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
