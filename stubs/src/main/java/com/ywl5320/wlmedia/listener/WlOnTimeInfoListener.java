// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): told
// the play position.
package com.ywl5320.wlmedia.listener;

public interface WlOnTimeInfoListener {
    void onTimeInfo(double currentSec);
}
