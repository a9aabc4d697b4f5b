// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): told
// about seek gestures on the view and when its surface is ready.
package com.ywl5320.wlmedia.listener;

public interface WlOnVideoViewListener {
    void moveSlide(double move);

    void movdFinish(double eachSec);

    void initSuccess();
}
