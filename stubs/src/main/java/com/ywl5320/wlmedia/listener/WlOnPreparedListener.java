// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): told
// when a source is ready to start.
package com.ywl5320.wlmedia.listener;

public interface WlOnPreparedListener {
    void onPrepared();
}
